/*
 * Caches maps of string to CarInfoBean lists, keyed by string, with disk storage requested on the
 * SD card at construction and the internal cache directory used when the card is not mounted. Each
 * file holds an int version, the write time, EXPIR_TIME and then the serialized map.
 */
package com.melrilio.ucdealer.cache;

import android.content.Context;

import com.melrilio.ucdealer.bean.CarInfoBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CarInfoCache extends AbstractCache<String, Map<String, List<CarInfoBean>>> {

    /**
     * 过期时间（毫秒）
     */
   static final long EXPIR_TIME = 1471228928L;

    public CarInfoCache(String dirName, Context context) {
        super(dirName);
        enableDiskCache(context, AbstractCache.DISK_CACHE_SDCARD);
    }

    @Override
    public String getFileNameForKey(String key) {
        // The file name is the key's hash in decimal, e.g. "abc" gives "96354"; keys with equal
        // hashes share one file, so the later write replaces the earlier.
        return String.valueOf(key.hashCode());
    }

    @Override
    protected Map<String, List<CarInfoBean>> readCacheFromDisk(String key) throws IOException {
        HashMap<String, List<CarInfoBean>> value = null;
        File file = getFileForKey(key);
        if (!file.exists()) {
            return value;
        }
        // The header fields are read in the same order writeValueToDisk wrote them, and must stay
        // in step with it.
        FileInputStream fis = new FileInputStream(file);
        try {
        ObjectInputStream istream = new ObjectInputStream(fis);
        // 版本号
        istream.readInt();
        long writeTime = istream.readLong();
        long expiredTime = istream.readLong();

        if (System.currentTimeMillis() - writeTime > expiredTime) {
            // TODO 过期操作
        }

        try {
            Object obj = istream.readObject();
            // An object of another type, or one whose class cannot be found, yields an empty map
            // rather than null.
            if (obj instanceof HashMap) {
                value = (HashMap<String, List<CarInfoBean>>) obj;
            } else {
                value = new HashMap<>();
            }
        } catch (ClassNotFoundException e) {
            value = new HashMap<>();
        }
        } finally {
            fis.close();
        }
        return value;
    }

    @Override
    protected void writeValueToDisk(ObjectOutputStream stream, Map<String, List<CarInfoBean>> value) throws IOException {
        stream.writeInt(VERSION);
        stream.writeLong(System.currentTimeMillis());
        stream.writeLong(EXPIR_TIME);
        stream.writeObject(value);
    }

}
