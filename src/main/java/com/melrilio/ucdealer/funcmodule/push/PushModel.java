/*
 * Registers the device for push through two signed server calls and keeps the push client id in
 * config shared preferences. regUser sends the location's province and city ids, the stored client
 * id and device details; regPush sends a signed map built from no fields of its own. A per-user
 * text file logs received push data: savePushRecord appends timestamped entries, getPushRecord
 * returns the whole file, and clearPushRecord deletes it. The client id should be saved before
 * regUser runs, since otherwise an empty devicetoken is sent.
 */
package com.melrilio.ucdealer.funcmodule.push;

import android.content.Context;
import android.text.TextUtils;

import com.melrilio.ucdealer.bean.ResponseBean;
import com.melrilio.ucdealer.funcmodule.APIHelper;
import com.melrilio.ucdealer.funcmodule.BaseModel;
import com.melrilio.ucdealer.funcmodule.cityselect.SelectCityBean;
import com.melrilio.ucdealer.funcmodule.user.UserModel;
import com.melrilio.ucdealer.util.AppConfigUtil;
import com.melrilio.ucdealer.util.DateFormatUtils;
import com.melrilio.ucdealer.util.PhoneInfoUtil;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

public class PushModel extends BaseModel {

    /**
     * Preferences key shared by savePushClientid and getPushClientid.
     */
    private static final String KEY_CLIENTID = "pushClientid";

    private static final String REG_USER_URL = APIHelper.SERVER_ADDRESS_APP + APIHelper.SERVER_ADDRESS_PUBLIC_CZG_V149 +
            "/push/reguser.ashx";

    private static final String REG_PUSH_URL = APIHelper.SERVER_ADDRESS_APP + APIHelper.SERVER_ADDRESS_PUBLIC_CZG_V149 +
            "/push/regpush.ashx";

    /**
     * Name of the record file inside the directory from UserModel.getUserFile; the save, clear and
     * read methods all resolve the same path.
     */
    private static String PUSH_RECORD_FILE_NAME = "pushRecordName.txt";//推送记录文件名

    //注册用户基本信息
    public static void regUser(Context context, OnModelRequestCallback callback) {
        // Both ids stay 0 when no location is stored, so a null city bean sends "0" for cid and
        // pid.
        long pid = 0;
        long cid = 0;
        SelectCityBean cityBean = AppConfigUtil.getLocationGeoInfo();
        if (cityBean != null) {
            pid = cityBean.getPI();
        }
        if (cityBean != null) {
            cid = cityBean.getCI();
        }
        // A TreeMap keeps keys sorted, so toSigndMap receives them as appname, cid, devicetoken,
        // manufacturer, pid, syssn, sysversion.
        TreeMap<String, String> signParams = new TreeMap<>();
        signParams.put("cid", cid + "");
        signParams.put("pid", pid + "");
        // Empty string until savePushClientid has stored a value.
        signParams.put("devicetoken", getPushClientid());
        signParams.put("syssn", PhoneInfoUtil.getPhoneModel());
        signParams.put("sysversion", PhoneInfoUtil.getSystemVersionName());
        signParams.put("appname", PhoneInfoUtil.getAppName(context));
        signParams.put("manufacturer", PhoneInfoUtil.getBrand());//制造商品牌

        Map<String, String> params = APIHelper.toSigndMap(context, signParams);
        request(context, 1, REG_USER_URL, params, new TypeToken<ResponseBean>() {
        }, callback);
    }

    //注册推送参数
    public static void regPush(Context context, OnModelRequestCallback callback) {
        // Carries no fields of its own; the request holds only what toSigndMap adds.
        TreeMap<String, String> signParams = new TreeMap<>();

        Map<String, String> params = APIHelper.toSigndMap(context, signParams);
        request(context, 1, REG_PUSH_URL, params, new TypeToken<ResponseBean>() {
        }, callback);
    }

    //存在本地
    public static void savePushClientid(String data) {
        getConfigSharedPreferences().saveString(KEY_CLIENTID, data);
    }

    //读取本地
    public static String getPushClientid() {
        // Returns "" when nothing was saved.
        return getConfigSharedPreferences().getString(KEY_CLIENTID, "");
    }

    //保存推送记录
    public static void savePushRecord(Context context, String data) {
        // Null or empty data is dropped, so no blank entries are written.
        if (TextUtils.isEmpty(data)) {
            return;
        }
        // Without a user directory nothing is written; clear and read follow the same rule.
        File userFile = UserModel.getUserFile(context);
        if (userFile == null) {
            return;
        }
        File pushRecordFile = new File(userFile.getPath(), PUSH_RECORD_FILE_NAME);
        if (pushRecordFile == null) {
            return;
        }
        // A creation failure is only printed and the write still goes ahead.
        if (!pushRecordFile.exists()) {
            try {
                pushRecordFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        FileWriter fileWriter = null;
        PrintWriter printWriter = null;
        try {
            // Append mode, so each call adds to the end. An entry is a timestamp line ending in a
            // full-width colon, then the data, then a blank line, e.g. "<time>：", "hello", "".
            fileWriter = new FileWriter(pushRecordFile, true);
            printWriter = new PrintWriter(fileWriter);
            printWriter.println(DateFormatUtils.formatDateyyyyMMddHHmm(new Date()) + "：");
            printWriter.println(data);
            printWriter.println("");
            printWriter.flush();
            fileWriter.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Close errors are printed, not rethrown, so callers never learn that a write failed.
            try {
                if (fileWriter != null) {
                    fileWriter.close();
                }
                if (printWriter != null) {
                    printWriter.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    //删除推送记录
    public static void clearPushRecord(Context context) {
        File userFile = UserModel.getUserFile(context);
        if (userFile == null) {
            return;
        }
        File pushRecordFile = new File(userFile.getPath(), PUSH_RECORD_FILE_NAME);
        if (pushRecordFile == null) {
            return;
        }
        // The delete result is ignored; a missing file leaves nothing to do.
        pushRecordFile.delete();
    }

    //获取推送记录
    public static String getPushRecord(Context context) {
        // Stays "" when there is no user directory or no record file.
        String result = "";
        File userFile = UserModel.getUserFile(context);
        if (userFile == null) {
            return result;
        }
        File pushRecordFile = new File(userFile.getPath(), PUSH_RECORD_FILE_NAME);
        if (pushRecordFile == null) {
            return result;
        }
        if (!pushRecordFile.exists()) {
            return result;
        }

        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        try {
            fileReader = new FileReader(pushRecordFile);
            bufferedReader = new BufferedReader(fileReader);
            String line;
            // readLine strips line ends and each line gets "\n" back, so one entry of "hello"
            // reads as "<time>：\nhello\n\n".
            while ((line = bufferedReader.readLine()) != null) {
                result = result + line;
                result += "\n";
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Read errors are printed, and whatever was read before the failure is still returned.
            try {
                if (fileReader != null) {
                    fileReader.close();
                }
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
