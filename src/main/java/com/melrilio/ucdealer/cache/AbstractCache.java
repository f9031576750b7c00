/*
 * Generic key-value cache whose memory tier holds values either as strong references or as soft
 * references the garbage collector may clear, optionally backed by a file per key on disk.
 * Subclasses supply the file name for a key and how a value is written and read; the base class
 * owns the directory, the locking and the map bookkeeping. enableDiskCache must succeed before put
 * writes files and before remove and clear delete them. On a memory miss get falls back to the
 * subclass's disk read and refills memory with the result.
 */
package com.melrilio.ucdealer.cache;

import android.content.Context;
import android.os.Environment;

import com.melrilio.ucdealer.constants.UsedCarConstants;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.lang.ref.SoftReference;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 缓存
 */
public abstract class AbstractCache<K, V> implements Map<K, V> {

    protected final Class<?> TAG = AbstractCache.class;

    /**
     * Storage choices for enableDiskCache; any value other than DISK_CACHE_SDCARD selects the
     * app's internal cache directory.
     */
    public static final int DISK_CACHE_PHONE = 0;
    public static final int DISK_CACHE_SDCARD = 1;
    /**
     * Format number that CarInfoCache writes first in each file.
     */
    static final int VERSION = 0;

    private String diskCacheDirectory;
    private String dirName;
    private boolean diskCacheEnabled;
    /**
     * Each constructor creates exactly one of cache and softCache, and mUseSoftReference decides
     * which one every other method uses.
     */
    private boolean mUseSoftReference = false;
    protected HashMap<K, V> cache;
    protected HashMap<K, SoftReference<V>> softCache;

    /**
     * Strong-reference mode: entries stay in memory until removed or cleared.
     */
    public AbstractCache(String dirName) {
        this.dirName = dirName;
        cache = new HashMap<K, V>();
    }

    /**
     * With useSoftReference true, values can be collected under memory pressure, and get then
     * reloads them from disk.
     */
    public AbstractCache(String dirName, boolean useSoftReference) {
        mUseSoftReference = useSoftReference;
        this.dirName = dirName;
        softCache = new HashMap<K, SoftReference<V>>();
    }

    public boolean enableDiskCache(Context context, int storageDevice) {
        context = context.getApplicationContext();
        String rootDir;
        // The external root is used only when it was requested and the card is mounted; otherwise
        // the app's internal cache directory is used.
        if (storageDevice == DISK_CACHE_SDCARD && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            rootDir = UsedCarConstants.ROOT_DIR;
        } else {
            rootDir = context.getCacheDir().getAbsolutePath();
        }
        // dirName is appended without a separator, so it needs its own leading slash; a root of
        // /x/cache with dirName /cars gives /x/cache/cars.
        diskCacheDirectory = rootDir + this.dirName;
        File outFile = new File(diskCacheDirectory);
        outFile.mkdirs();
        // mkdirs returns false when the directory already exists, so success is judged by exists()
        // instead.
        diskCacheEnabled = outFile.exists();
        return diskCacheEnabled;
    }

    protected boolean isAuto2Disk() {
        return diskCacheEnabled;
    }

    /**
     * 返回缓存存放目录路径
     */
    public String getDiskCacheDirectory() {
        return diskCacheDirectory;
    }

    /**
     * 缓存到硬盘
     *
     * @param key
     * @param value
     */
    public synchronized void cacheToDisk(K key, V value) {
        File file = new File(diskCacheDirectory + "/" + getFileNameForKey(key));
        try {
            file.createNewFile();
            // The file is marked for deletion when the JVM terminates normally.
            file.deleteOnExit();
            ObjectOutputStream ostream = new ObjectOutputStream(new FileOutputStream(file));
            try {
                writeValueToDisk(ostream, value);
            } finally {
                ostream.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            file.delete();
            e.printStackTrace();
        }
    }

    /**
     * 返回缓存文件路径
     */
    protected File getFileForKey(K key) {
        return new File(diskCacheDirectory + "/" + getFileNameForKey(key));
    }

    public abstract String getFileNameForKey(K key);

    protected abstract V readCacheFromDisk(K key) throws IOException;

    protected abstract void writeValueToDisk(ObjectOutputStream ostream, V value) throws IOException;

    /**
     * 优先从内存缓存中获取数据，如果不存在，则从磁盘中获取，同时更新内存缓存
     */
    public synchronized V get(Object elementKey) {
        K key = (K) elementKey;
        V value = null;

        SoftReference<V> svalue = null;
        // In soft mode a reference whose value was collected counts as a miss and falls through to
        // disk.
        if (mUseSoftReference) {
            svalue = softCache.get(key);
            if (svalue != null && svalue.get() != null) {
                return svalue.get();
            }
        } else {
            value = cache.get(key);
            if (value != null) {
                return value;
            }
        }

        // A read failure is logged and treated as a miss, so get returns null.
        try {
            value = readCacheFromDisk(key);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Only a non-null disk result is stored back, replacing any cleared soft reference.
        if (value != null) {
            if(mUseSoftReference){
                softCache.put(key, new SoftReference<>(value));
            }else{
                cache.put(key, value);
            }
        }
        return value;
    }

    /**
     * 更新内存缓存，如果允许，则更新硬盘缓存
     */
    public synchronized V put(K key, V value) {
        clearDiskCachIfNeeded();
        if (mUseSoftReference) {
            softCache.put(key, new SoftReference<>(value));
        } else {
            cache.put(key, value);
        }
        // The file is written only after enableDiskCache succeeded; put returns the value given,
        // not the previous mapping.
        if (isAuto2Disk()) {
            cacheToDisk(key, value);
        }
        return value;
    }

    @Override
    public synchronized void putAll(Map<? extends K, ? extends V> map) {
        // Bulk insertion is rejected, so every entry has to go through put.
        throw new UnsupportedOperationException("Not support now");
    }

    /**
     * 检测缓存存在性
     */
    public synchronized boolean containsKey(Object key) {
        // Checks memory only; a key stored solely on disk reports false.
        if (mUseSoftReference) {
            return softCache.containsKey(key) && softCache.get(key).get() != null;
        } else {
            return cache.containsKey(key);
        }
    }

    /**
     * 检测内存缓存存在性
     */
    public synchronized boolean containsKeyInMemory(Object key) {
        if (mUseSoftReference) {
            return softCache.containsKey(key) && softCache.get(key).get() != null;
        } else {
            return cache.containsKey(key);
        }
    }

    public synchronized boolean containsValue(Object value) {
        if (mUseSoftReference) {
            // Cleared references are skipped, and the comparison uses the cached value's equals.
            for (SoftReference<V> sr : softCache.values()) {
                V v = sr.get();
                if (v != null && v.equals(value)) {
                    return true;
                }
            }
            return false;
        }
        return cache.containsValue(value);
    }

    /**
     * 移除缓存，如果开启了硬盘缓存，则同时删除硬盘中的缓存文件
     */
    @SuppressWarnings("unchecked")
    public synchronized V remove(Object key) {
        // The returned value comes from memory only, so it is null when the entry lived just on
        // disk or its soft reference was cleared, even though the file is still deleted.
        V value = removeMemoryCache(key);

        if (diskCacheEnabled) {
            File cachedValue = getFileForKey((K) key);
            if (cachedValue.exists()) {
                cachedValue.delete();
            }
        }
        return value;
    }

    /**
     * 只移除内存缓存
     */
    public synchronized V removeMemoryCache(Object key) {
        V value;
        if (mUseSoftReference) {
            SoftReference<V> sr = softCache.remove(key);
            value = sr != null ? sr.get() : null;
        } else {
            value = cache.remove(key);
        }
        return value;
    }

    /**
     * 获取keyset，但不包含硬盘缓存
     */
    public Set<K> keySet() {
        // Returns the live key view of the active map; in soft mode it can include keys whose
        // values were collected, and size counts those too.
        return mUseSoftReference ? softCache.keySet() : cache.keySet();
    }

    public Set<Map.Entry<K, V>> entrySet() {
        throw new UnsupportedOperationException("Not support now");
    }

    /**
     * 获取键值对数量，但不计算硬盘缓存中的数量
     */
    public int size() {
        return mUseSoftReference ? softCache.size() : cache.size();
    }

    /**
     * 检测是否包含键值对，但不包含硬盘缓存
     */
    public boolean isEmpty() {
        return mUseSoftReference ? softCache.isEmpty() : cache.isEmpty();
    }

    /**
     * 清楚缓存，如果开启了硬盘缓存，则彻底清除硬盘中的缓存.
     */
    public synchronized void clear() {
        if (mUseSoftReference) {
            softCache.clear();
        } else {
            cache.clear();
        }
        if (diskCacheEnabled) {
            // listFiles yields null when the directory is missing or unreadable; only direct
            // children are deleted, and a non-empty subdirectory stays.
            File[] cachedFiles = new File(diskCacheDirectory).listFiles();
            if (cachedFiles != null) {
                for (File f : cachedFiles) {
                    f.delete();
                }
            }
        }
    }

    /**
     * 只清理内存缓存
     */
    public synchronized void clearMemoryCache() {
        if (mUseSoftReference) {
            softCache.clear();
        } else {
            cache.clear();
        }
    }

    public Collection<V> values() {
        throw new UnsupportedOperationException("Not support now");
    }

    /**
     * 硬盘缓存空间清理（暂未实现）
     */
    private void clearDiskCachIfNeeded() {
        if (!diskCacheEnabled) {
            return;
        }
    }

}
