package com.melrilio.ucdealer.camera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melrilio.ucdealer.bean.LocalImageBean;

import java.util.ArrayList;

/**
 * The app's camera screen: takes up to "imgcount" minus "count" photos (the photos the caller holds
 * already) with the photo kit's camera and answers RESULT_OK with the shots as a list of
 * LocalImageBean under "model" (originalUrl is the file taken; imgPath stays empty until the caller
 * processes it). Nothing taken, or no room left, answers RESULT_CANCELED.
 */
public class CameraActivity extends Activity {

    private static final int REQUEST_KIT_CAMERA = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        int taken = getIntent().getIntExtra("count", 0);
        int limit = getIntent().getIntExtra("imgcount", 1);
        int left = limit - taken;
        if (left <= 0) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        com.calbedor.usedcar.photo.camera.CameraActivity.Builder builder =
                new com.calbedor.usedcar.photo.camera.CameraActivity.Builder();
        builder.setPhotoCount(left);
        builder.setShowPhotographSample(false);
        Intent intent = new Intent(this, com.calbedor.usedcar.photo.camera.CameraActivity.class);
        intent.putExtra(com.calbedor.usedcar.photo.camera.CameraActivity.EXTRA_BUILDER, builder);
        startActivityForResult(intent, REQUEST_KIT_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_KIT_CAMERA) {
            return;
        }
        ArrayList<String> paths = data == null ? null
                : data.getStringArrayListExtra(com.calbedor.usedcar.photo.camera.CameraActivity.KEY_DATA);
        if (resultCode != RESULT_OK || paths == null || paths.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            ArrayList<LocalImageBean> photos = new ArrayList<>();
            for (String path : paths) {
                LocalImageBean bean = new LocalImageBean();
                bean.setOriginalUrl(path);
                photos.add(bean);
            }
            Intent result = new Intent();
            result.putExtra("model", photos);
            setResult(RESULT_OK, result);
        }
        finish();
    }
}
