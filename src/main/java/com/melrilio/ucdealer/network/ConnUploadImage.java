package com.melrilio.ucdealer.network;

import android.os.Handler;

import com.melrilio.ucdealer.util.UploadFile;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * One image upload of the photo screens, with progress to the screen's handler and a cancel.
 * The call blocks: run it on an upload thread.
 */
public class ConnUploadImage {

    /** what of the progress messages; arg1 is the percentage (0 to 100), obj is null. */
    public static final int UPDATE_PROGRESS = 5;

    private final UploadFile mUploadFile = new UploadFile(null);

    /**
     * Posts the file as the form field fileKey with params to url. The map holds "result" (the
     * ResultBean), "model" (the UpHead) and "img" (the uploaded image's path) as UploadFile reads
     * them; after a failed or cancelled upload it is empty (never null), so "result" is null.
     */
    public Map<String, Object> toUploadFile(final Handler handler, File file, String fileKey, String url,
                                            Map<String, String> params) {
        try {
            String answer = mUploadFile.upload(file, fileKey, url, params, new UploadFile.ProgressListener() {
                @Override
                public void onProgress(int percent) {
                    handler.obtainMessage(UPDATE_PROGRESS, percent, 0).sendToTarget();
                }
            });
            return UploadFile.parseAnswer(answer);
        } catch (IOException e) {
            return new HashMap<String, Object>();
        }
    }

    /** The salesperson photo upload: the same post, its answer's full path is in the ResultBean. */
    public Map<String, Object> toUploadPersonFile(Handler handler, File file, String fileKey, String url,
                                                  Map<String, String> params) {
        return toUploadFile(handler, file, fileKey, url, params);
    }

    /** Stops the running upload; toUploadFile then returns the empty map. */
    public void cancelUploading() {
        mUploadFile.cancel();
    }
}
