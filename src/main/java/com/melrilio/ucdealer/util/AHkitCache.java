/*
 * Keeps Serializable values as one file per key under the cache root directory, each file holding
 * a header of format version, write time in milliseconds and expiry value, then the object. put
 * writes that layout, get reads it back in the same order, remove deletes the file, and getValue
 * casts the result of get. put and remove are synchronized on the class; get is not.
 */
package com.melrilio.ucdealer.util;

import com.melrilio.ucdealer.constants.Constant;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;

public class AHkitCache {

    final static int VERSION = 0;
    final static String DIRPATH = Constant.CACHE_ROOT_DIRPATH;
    final static long EXPIR_TIME = 1471228928L;

    /**
     * 添加缓存数据
     *
     * @param key   缓存key
     * @param value 缓存数据
     */
    public static synchronized void put(String key, Serializable value) {
        FileOutputStream out = null;
        ObjectOutputStream oos = null;
        try {
            // The name is the decimal key.hashCode(), so keys with equal hash codes share one
            // file, and a negative hash gives a name like "-42". A null key throws here and is
            // only logged.
            File file = new File(DIRPATH, key.hashCode() + "");
            if (file.exists()) {
                file.delete();
            }
            // DIRPATH is not created here; if that directory is missing, createNewFile throws and
            // the value is not stored.
            file.createNewFile();
            out = new FileOutputStream(file);
            oos = new ObjectOutputStream(out);
            // get reads int, long, long, then the object; writing in another order would make it
            // fail.
            oos.writeInt(VERSION);
            oos.writeLong(System.currentTimeMillis());
            oos.writeLong(EXPIR_TIME);
            oos.writeObject(value);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (oos != null) {
                try {
                    oos.close();
                    oos.close();
                } catch (IOException e) {
                }
            }
            if (out != null) {
                try {
                    out.flush();
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * @param key 缓存key
     * @return 缓存数据
     */
    public static <T> T getValue(String key) {

        // T is erased, so a wrong type surfaces as ClassCastException at the caller's assignment.
        return (T) get(key);
    }


    /**
     * @param key 缓存key
     * @return 缓存数据
     */
    @SuppressWarnings("resource")
    public static Object get(String key) {
        // Stays null for a missing file or any caught I/O, corrupt-stream or unknown-class
        // failure; a null key throws to the caller instead.
        Object obj = null;
        try {
            File file = new File(DIRPATH, key.hashCode() + "");
            if (file.exists()) {
                FileInputStream in = new FileInputStream(file);
                try {
                    ObjectInputStream ois = new ObjectInputStream(in);
                    int version = ois.readInt();
                    long writeTime = ois.readLong();
                    long expireTime = ois.readLong();
                    if (System.currentTimeMillis() - writeTime > expireTime) {
                    }
                    obj = ois.readObject();
                } finally {
                    in.close();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * 移除该KEY对应的数据
     */
    @SuppressWarnings("resource")
    public static synchronized void remove(String key) {
        File file = new File(DIRPATH, key.hashCode() + "");
        if (file.exists()) {
            file.delete();
        }
    }
}
