/*
 * Keeps one list of CarInfoBean per user in three separate caches, chosen by a level number (1, 2
 * or 3), and keys each list by the current user id. Every method that writes reads the whole map
 * from the cache, changes only the current user's entry, and writes the whole map back, so other
 * users' lists are kept. The delete and add helpers pass their result through putListCarInfo or
 * cache.put. Other helpers clear the cache folders or the image cache and report the size of the
 * image cache.
 */
package com.melrilio.ucdealer.model;

import android.content.Context;

import com.melrilio.ucdealer.bean.CarInfoBean;
import com.melrilio.ucdealer.cache.CarInfoCache;
import com.melrilio.ucdealer.constants.UsedCarConstants;
import com.melrilio.ucdealer.funcmodule.user.UserModel;
import com.melrilio.ucdealer.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Has no fields; each call builds its own CarInfoCache for the path that the level selects.
 */
public class CarInfoDao
{
    /**
     * Returns null when the cache holds no map yet, or when the map has no entry for the current
     * user, so callers must check for null.
     */
    public static List<CarInfoBean> getListCarInfo(Context context, int level)
    {
        long userId = UserModel.getUserId();
        // The key is the decimal text of the id, e.g. 1024 becomes "1024", so all users of one
        // level share one cache and each has their own entry.
        String userid = userId + "";
        String cachePath = "";
        // Level 3 maps to the person path, 2 to the merchant path and 1 to the phone path; any
        // other level leaves cachePath empty.
        if (level == 3)
        {
            cachePath = "/person_car_info";
        }
        else
            if (level == 2)
            {
                cachePath = "/car_info";
            }
            else if (level == 1)
            {
                cachePath = "/phone_car_info";
            }
        List<CarInfoBean> list = null;

        CarInfoCache cache = new CarInfoCache(cachePath, context);
        // The same path string is used both to open the cache and as the key inside it.
        Map<String, List<CarInfoBean>> map = cache.get(cachePath);

        if (map != null)
        {
            list = map.get(userid);
        }
        return list;
    }

    /**
     * Replaces the user's whole list with the one given. Because the stored map is read first, the
     * lists of other users survive the write.
     */
    public static void putListCarInfo(Context context, List<CarInfoBean> list, int level)
    {
        long userId = UserModel.getUserId();
        String userid = userId + "";
        String cachePath = "";
        if (level == 3)
        {
            cachePath = "/person_car_info";
        }
        else
            if (level == 2)
            {
                cachePath = "/car_info";
            }
            else if (level == 1)
            {
                cachePath = "/phone_car_info";
            }
        CarInfoCache cache = new CarInfoCache(cachePath, context);
        Map<String, List<CarInfoBean>> map = cache.get(cachePath);
        // On the first write for this level no map exists yet, so an empty one is started.
        if (map == null)
        {
            map = new HashMap<String, List<CarInfoBean>>();
        }
        map.put(userid, list);
        cache.put(cachePath, map);
    }

    /**
     * Needs an existing list for the user and a position in 0..size-1. An int second argument
     * picks this overload; the carId overload is chosen only for a long argument.
     */
    public static void delCarInfo(Context context, int position, int level)
    {
        long userId = UserModel.getUserId();
        String userid = userId + "";
        String cachePath = "";
        if (level == 3)
        {
            cachePath = "/person_car_info";
        }
        else
            if (level == 2)
            {
                cachePath = "/car_info";
            }
            else if (level == 1)
            {
                cachePath = "/phone_car_info";
            }

        CarInfoCache cache = new CarInfoCache(cachePath, context);
        Map<String, List<CarInfoBean>> map = cache.get(cachePath);
        if (map == null)
        {
            map = new HashMap<String, List<CarInfoBean>>();
        }
        List<CarInfoBean> list = map.get(userid);
        // Position is an int, so List.remove(int) removes by index here, not by object.
        list.remove(position);
        // putListCarInfo reads the map again and stores this changed list under the same user key.
        putListCarInfo(context, list, level);
    }

    /**
     * Removes only the first car whose id matches. If no car matches, the unchanged list is
     * written back. If the user has no list, nothing is written.
     */
    public static void delCarInfo(Context context, long carId, int level)
    {
        long userId = UserModel.getUserId();
        String userid = userId + "";
        String cachePath = "";
        if (level == 3)
        {
            cachePath = "/person_car_info";
        }
        else
            if (level == 2)
            {
                cachePath = "/car_info";
            }
            else if (level == 1)
            {
                cachePath = "/phone_car_info";
            }

        CarInfoCache cache = new CarInfoCache(cachePath, context);
        Map<String, List<CarInfoBean>> map = cache.get(cachePath);
        if (map == null)
        {
            map = new HashMap<String, List<CarInfoBean>>();
        }
        List<CarInfoBean> list = map.get(userid);
        if (list != null)
        {
            for (int i = 0; i < list.size(); i++)
            {
                if (carId == list.get(i).getCarId())
                {
                    list.remove(i);
                    // Stopping right after the removal means the shifted indices are never walked,
                    // and later duplicates stay.
                    break;
                }
            }
            putListCarInfo(context, list, level);
        }
    }

    /**
     * Deletes the merchant and person folders for every user at once; the phone folder for level 1
     * is not touched here.
     */
    public static void delCarInfoCache()
    {
        // 删除商家的缓存文件
        String filePath = UsedCarConstants.ROOT_DIR + "/car_info";
        FileUtils.deleteFolderFile(filePath, true);
        // 删除个人的缓存文件
        String filePathPerson = UsedCarConstants.ROOT_DIR + "/person_car_info";
        FileUtils.deleteFolderFile(filePathPerson, true);
    }

    public static void delCarInfoImageCache()
    {
        String filePath = UsedCarConstants.CACHE_IAMGE_DIR;
        FileUtils.deleteFolderFile(filePath, true);
    }

    // 清除商家、个人、手机三类缓存车源中的图片地址
    public static void delCarInfoImagesUrls(Context context)
    {
        // Goes through levels 2, 3 and 1 in that order, for the current user only; a level with no
        // stored list is skipped and not written.
        List<CarInfoBean> merchantList = getListCarInfo(context, 2);
        if (merchantList != null)
        {
            for (int i = 0; i < merchantList.size(); i++)
            {
                merchantList.get(i).setBigImgUrls(null);
                merchantList.get(i).localImageToImageUrl(null);
            }
            putListCarInfo(context, merchantList, 2);
        }
        List<CarInfoBean> personList = getListCarInfo(context, 3);
        if (personList != null)
        {
            for (int i = 0; i < personList.size(); i++)
            {
                personList.get(i).setBigImgUrls(null);
                personList.get(i).localImageToImageUrl(null);
            }
            putListCarInfo(context, personList, 3);
        }
        List<CarInfoBean> phoneList = getListCarInfo(context, 1);
        if (phoneList != null)
        {
            for (int i = 0; i < phoneList.size(); i++)
            {
                phoneList.get(i).setBigImgUrls(null);
                phoneList.get(i).localImageToImageUrl(null);
            }
            putListCarInfo(context, phoneList, 1);
        }
    }

    /**
     * Measures only the image cache directory, not the car-info caches; the unit is whatever
     * FileUtils.getFolderSize returns.
     */
    public static double getCacheSize()
    {
        String filePath = UsedCarConstants.CACHE_IAMGE_DIR;
        return FileUtils.getFolderSize(new File(filePath));
    }

    /**
     * Puts carInfo at the front of the user's list. A car with the same id is replaced, and a new
     * id is inserted at the front.
     */
    public static void addCarInfoToCache(Context context, CarInfoBean carInfo, int level)
    {
        long userId = UserModel.getUserId();
        String userid = userId + "";
        String cachePath = "";
        if (level == 3)
        {
            cachePath = "/person_car_info";
        }
        else
            if (level == 2)
            {
                cachePath = "/car_info";
            }
            else if (level == 1)
            {
                cachePath = "/phone_car_info";
            }
        CarInfoCache cache = new CarInfoCache(cachePath, context);
        Map<String, List<CarInfoBean>> map = cache.get(cachePath);
        if (map == null)
        {
            map = new HashMap<String, List<CarInfoBean>>();
        }
        List<CarInfoBean> list = map.get(userid);
        CarInfoBean car;
        // An empty list and a missing list are handled alike: a new one-element list is created
        // and stored.
        if (list == null || list.size() == 0)
        {
            list = new ArrayList<CarInfoBean>();
            list.add(0, carInfo);
            map.put(userid, list);
            cache.put(cachePath, map);
        }
        else
        {
            for (int i = 0; i < list.size(); i++)
            {
                car = list.get(i);
                if (carInfo.getCarId() == car.getCarId())
                {
                    // This swaps rather than shifts. For [A,B,C] with a new B', index 1 gets A and
                    // index 0 gets B', giving [B',A,C]. A match at index 0 simply replaces A in
                    // place.
                    list.set(i, list.get(0));
                    list.set(0, carInfo);
                    break;
                }
                else
                    if (carInfo.getCarId() != car.getCarId() && i == list.size() - 1)
                    {
                        // Reached only when the last element has been compared without a match.
                        // For [A,B,C] with a new D, the result is [D,A,B,C].
                        list.add(0, carInfo);
                        break;
                    }
            }
            // Both branches end by writing the whole map, so the reordering is persisted.
            map.put(userid, list);
            cache.put(cachePath, map);
        }
    }
}
