package com.calbedor.ahkit.assets;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.calbedor.ahkit.utils.ThreadPoolFactory;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Config and page files the app reads, kept up to date from a directory on the server.
 * <p>
 * The files live under storagePath. "data.txt" there lists them as a JSON object, file path (under
 * the directory) to version. On first use the copy shipped in the app's assets (bundleDir) is put
 * there. Then, on a background thread, the server's dirUrl + "/data.txt" is fetched; each file
 * whose version differs (or that is missing) is downloaded from dirUrl + "/" + path, a ".data" or
 * ".zip" file is unpacked beside itself, and the local list takes the new version of each file
 * that came through. The listener hears (on the main thread): whether the server's list came
 * (onGetConfigStatus), each file's update (onDataUpdateStatus), and, when the local copy is broken
 * (list unreadable, a listed file missing), what is wrong (onErrorDataReady).
 */
public class AssetsManager {

    public interface AssetsManagerListener {
        void onGetConfigStatus(boolean status);

        void onDataUpdateStatus(String filename, boolean status);

        void onErrorDataReady(String data);
    }

    private static final String DATA_FILE = "data.txt";

    private final Context mContext;
    private final String mDirUrl;
    private final String mStoragePath;
    private final String mBundleDir;
    private final AssetsManagerListener mListener;

    public AssetsManager(Context context, String dirUrl, String storagePath, String bundleDir,
                         AssetsManagerListener listener) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mDirUrl = dirUrl;
        mStoragePath = storagePath;
        mBundleDir = bundleDir;
        mListener = listener;
        ThreadPoolFactory.postBackground(new Runnable() {
            @Override
            public void run() {
                update();
            }
        });
    }

    /**
     * The text of fileName (a path under the storage), from the stored copy, else from the copy
     * shipped in the assets, else "".
     */
    public String getConfig(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }
        try {
            File file = getFile(fileName);
            if (file.isFile()) {
                return new String(readAll(new FileInputStream(file)), "UTF-8");
            }
            return new String(readAll(mContext.getAssets().open(mBundleDir + "/" + fileName)), "UTF-8");
        } catch (IOException e) {
            return "";
        }
    }

    /** Where fileName (a path under the storage) is kept. */
    public File getFile(String fileName) {
        return new File(mStoragePath, fileName);
    }

    private void update() {
        File dir = new File(mStoragePath);
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        File dataFile = new File(dir, DATA_FILE);
        if (!dataFile.exists() && !TextUtils.isEmpty(mBundleDir)) {
            copyAssets(mContext.getAssets(), mBundleDir, dir);
        }

        Map<String, String> local = new LinkedHashMap<String, String>();
        String problem = null;
        if (dataFile.exists()) {
            String text = readText(dataFile);
            Map<String, String> parsed = parse(text);
            if (parsed == null) {
                problem = DATA_FILE + " unreadable: " + text;
            } else {
                local = parsed;
                List<String> missing = new ArrayList<String>();
                for (String name : local.keySet()) {
                    if (!getFile(name).exists()) {
                        missing.add(name);
                    }
                }
                if (!missing.isEmpty()) {
                    problem = "files missing: " + TextUtils.join(", ", missing);
                }
            }
        }
        if (problem != null) {
            final String error = problem;
            notifyMain(new Runnable() {
                @Override
                public void run() {
                    mListener.onErrorDataReady(error);
                }
            });
        }

        final Map<String, String> remote = parse(fetch(mDirUrl + "/" + DATA_FILE));
        notifyMain(new Runnable() {
            @Override
            public void run() {
                mListener.onGetConfigStatus(remote != null);
            }
        });
        if (remote == null) {
            return;
        }
        boolean changed = false;
        for (Map.Entry<String, String> entry : remote.entrySet()) {
            final String name = entry.getKey();
            File file = getFile(name);
            if (!isInsideStorage(file)) {
                continue;
            }
            if (entry.getValue().equals(local.get(name)) && file.exists()) {
                continue;
            }
            final boolean[] done = {false};
            DownloadTask task = new DownloadTask(mDirUrl + "/" + name, file.getPath(), new DownloadTask.DownloadListener() {
                @Override
                public void onProgress(DownloadTask t, int totalLength, int currentLength) {
                }

                @Override
                public void onStart(DownloadTask t) {
                }

                @Override
                public void onFinish(DownloadTask t, DownloadTask.DownloadStatus status) {
                    done[0] = status == DownloadTask.DownloadStatus.DONE;
                }
            });
            task.perform();
            boolean ok = done[0];
            if (ok && (name.endsWith(".data") || name.endsWith(".zip"))) {
                ok = ZipUtils.unZip(file.getPath());
            }
            if (ok) {
                local.put(name, entry.getValue());
                changed = true;
            }
            final boolean status = ok;
            notifyMain(new Runnable() {
                @Override
                public void run() {
                    mListener.onDataUpdateStatus(name, status);
                }
            });
        }
        if (changed || !dataFile.exists()) {
            writeText(dataFile, new JSONObject(local).toString());
        }
    }

    private void notifyMain(Runnable runnable) {
        if (mListener != null) {
            ThreadPoolFactory.postMain(runnable);
        }
    }

    private boolean isInsideStorage(File file) {
        try {
            String base = new File(mStoragePath).getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /** The list as a map, or null when text is not a JSON object. */
    private static Map<String, String> parse(String text) {
        if (text == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(text);
            Map<String, String> map = new LinkedHashMap<String, String>();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, json.optString(key));
            }
            return map;
        } catch (JSONException e) {
            return null;
        }
    }

    /** The body of a 200 answer, else null. */
    private static String fetch(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setUseCaches(false);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            return new String(readAll(conn.getInputStream()), "UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** Copies the assets folder path (recursively) into dir. */
    private static void copyAssets(AssetManager assets, String path, File dir) {
        try {
            String[] children = assets.list(path);
            if (children != null && children.length > 0) {
                for (String child : children) {
                    copyAssets(assets, path + "/" + child, new File(dir, child));
                }
                return;
            }
            InputStream in;
            try {
                in = assets.open(path);
            } catch (FileNotFoundException e) {
                return; // an empty or missing folder
            }
            File target = dir;
            if (target.getParentFile() != null) {
                target.getParentFile().mkdirs();
            }
            OutputStream out = new FileOutputStream(target);
            try {
                out.write(readAll(in));
            } finally {
                out.close();
            }
            if (target.getName().endsWith(".data") || target.getName().endsWith(".zip")) {
                ZipUtils.unZip(target.getPath());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static String readText(File file) {
        try {
            return new String(readAll(new FileInputStream(file)), "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    private static void writeText(File file, String text) {
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                out.write(text.getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
