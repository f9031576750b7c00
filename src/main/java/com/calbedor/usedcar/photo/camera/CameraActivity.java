/*
 * Runs the photo page. The camera is opened once the preview surface exists, released on pause or
 * when the surface goes away, and reopened on resume or on a switch; each callback checks mCamera,
 * mSurfaceReady and mTakingPicture before using it. A shot runs through takePicture, then
 * SavePictureTask crops and saves it off the main thread and adds it to CameraView's list.
 * clickFinish then hands that list on for editing or returns it to the caller.
 */
package com.calbedor.usedcar.photo.camera;

import android.content.Intent;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.calbedor.ahkit.bean.event.PhotoSelectEvent;
import com.calbedor.usedcar.photo.R;
import com.calbedor.usedcar.photo.camera.util.CameraUtil;
import com.calbedor.usedcar.photo.tag.PhotoProcessActivity;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 拍照页：通过 android.hardware.Camera 预览和拍照，CameraView 负责界面。
 * 每张照片由 CameraModel 裁剪保存到 DCIM/Camera；点"下一步"时，需要编辑则交给 PhotoProcessActivity，
 * 否则发出 PhotoSelectEvent（Source.CAMERA）并在结果 Intent 的 "data" 里返回路径。
 * 参数由 Intent 的 "Extra_Builder"（Builder）传入。
 */
public class CameraActivity extends FragmentActivity implements CameraView.CameraViewInterface, SurfaceHolder.Callback {

    /**
     * Intent extra that carries a Builder; when it is missing, default settings are used.
     */
    public static final String EXTRA_BUILDER = "Extra_Builder";
    public static final String KEY_DATA = "data";

    /**
     * 拍照参数
     */
    public static class Builder implements Serializable {
        /**
         * Checked against CameraView's photo list before each shot; the default allows one photo.
         */
        private int photoCount = 1;
        private boolean showGuide;
        private boolean showPhotographSample = true;
        private boolean editPhotoActivity;

        /** 最多拍几张 */
        public void setPhotoCount(int photoCount) {
            this.photoCount = photoCount;
        }

        /** 进入时显示拍照教程 */
        public void setShowGuide(boolean showGuide) {
            this.showGuide = showGuide;
        }

        /** 显示拍照示例按钮和示例图 */
        public void setShowPhotographSample(boolean showPhotographSample) {
            this.showPhotographSample = showPhotographSample;
        }

        /** 拍完后进入贴纸编辑 */
        public void setEditPhotoActivity(boolean editPhotoActivity) {
            this.editPhotoActivity = editPhotoActivity;
        }
    }

    private Builder mBuilder;
    private CameraView mCameraView;
    private Camera mCamera;
    /**
     * The index passed to Camera.open; cameraSwitch cycles it over all cameras.
     */
    private int mCurrentCameraId = 0;
    /**
     * True from surfaceCreated until surfaceDestroyed; opening the camera in onResume and starting
     * the preview both wait for it.
     */
    private boolean mSurfaceReady;
    /**
     * Set from takePicture until SavePictureTask ends or the camera is released; while set, tap
     * focus, a second shot and camera switching are blocked.
     */
    private boolean mTakingPicture;
    /**
     * Kept here, so setCameraParameters applies the chosen mode again after every reopen or
     * switch.
     */
    private CameraView.CameraLamp mLamp = CameraView.CameraLamp.AUTO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Serializable extra = getIntent().getSerializableExtra(EXTRA_BUILDER);
        // A missing extra, or one of another type, falls back to a default Builder.
        mBuilder = extra instanceof Builder ? (Builder) extra : new Builder();

        mCameraView = new CameraView(this, this);
        setContentView(mCameraView.getRootView());
        mCameraView.initView();
        mCameraView.setHidePhotographSampleButton(!mBuilder.showPhotographSample);
        if (!mBuilder.showPhotographSample) {
            // 不显示示例：关掉 initView 默认打开的示例图
            mCameraView.setSelectSamplePosition(-1);
        }
        // The switch button is shown only when there is more than one camera.
        mCameraView.showCameraSwitchUI(Camera.getNumberOfCameras() > 1);
        mCameraView.setLampUI(mLamp);

        // The camera is opened from this callback because the preview needs the holder.
        mCameraView.getSurfaceView().getHolder().addCallback(this);
        mCameraView.getSurfaceView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Focuses only when the finger lifts; returning true consumes the gesture, so its
                // later events still arrive here.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    focusAt(event.getX(), event.getY());
                }
                return true;
            }
        });

        if (mBuilder.showGuide) {
            new CameraUtil(this).showGuide(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first start the surface is not ready yet and surfaceCreated opens the camera;
        // this branch covers a resume where the surface outlived the pause.
        if (mSurfaceReady && mCamera == null) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        // The camera is released on every pause, so nothing holds it while the page is in the
        // background.
        releaseCamera();
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        if (mCamera == null) {
            openCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        startPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceReady = false;
        releaseCamera();
    }

    private void openCamera() {
        try {
            // On failure mCamera stays null, so focusing, shots and flash changes do nothing until
            // a later open succeeds.
            mCamera = Camera.open(mCurrentCameraId);
        } catch (RuntimeException e) {
            e.printStackTrace();
            mCamera = null;
            Toast.makeText(this, R.string.camera_open_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        setCameraParameters();
        startPreview();
    }

    /**
     * 照片取最大的 4:3 尺寸（没有则取最大），预览取与照片比例相同的最大尺寸；竖屏显示
     */
    private void setCameraParameters() {
        try {
            Camera.Parameters parameters = mCamera.getParameters();
            // largestSize returns the first size, in cameraSizeComparator order, whose ratio is
            // within 0.05 of the target: for 4/3 (1.333), 1600x1200 matches and 1920x1080 (1.778)
            // does not.
            Camera.Size pictureSize = largestSize(parameters.getSupportedPictureSizes(), 4f / 3f);
            if (pictureSize != null) {
                parameters.setPictureSize(pictureSize.width, pictureSize.height);
                // The preview uses the picture's own ratio, so a 4000x3000 picture looks for a
                // 1.333 preview size.
                Camera.Size previewSize = largestSize(parameters.getSupportedPreviewSizes(), (float) pictureSize.width / pictureSize.height);
                if (previewSize != null) {
                    parameters.setPreviewSize(previewSize.width, previewSize.height);
                }
            }
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Set only when the device lists the mode, because an unsupported value makes
            // setParameters fail.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
            applyFlashMode(parameters);
            mCamera.setParameters(parameters);
            // Rotates only the on-screen preview for portrait; it does not rotate the JPEG bytes
            // given to onPictureTaken.
            mCamera.setDisplayOrientation(90);
        } catch (RuntimeException e) {
            // A parameter failure is only logged, and the preview still starts with the camera's
            // current parameters.
            e.printStackTrace();
        }
    }

    @SuppressWarnings("unchecked")
    private Camera.Size largestSize(List<Camera.Size> sizes, float ratio) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        List<Camera.Size> sorted = new ArrayList<>(sizes);
        Collections.sort(sorted, new CameraUtil(this).cameraSizeComparator);
        for (Camera.Size size : sorted) {
            if (Math.abs((float) size.width / size.height - ratio) < 0.05f) {
                return size;
            }
        }
        // When no size is near the ratio, the first size in sorted order is used.
        return sorted.get(0);
    }

    private void applyFlashMode(Camera.Parameters parameters) {
        String flashMode;
        switch (mLamp) {
            case OPEN:
                flashMode = Camera.Parameters.FLASH_MODE_ON;
                break;
            case CLOSE:
                flashMode = Camera.Parameters.FLASH_MODE_OFF;
                break;
            default:
                flashMode = Camera.Parameters.FLASH_MODE_AUTO;
                break;
        }
        List<String> flashModes = parameters.getSupportedFlashModes();
        // The flash mode is left unchanged when the camera does not support it;
        // getSupportedFlashModes returns null for a camera without flash.
        if (flashModes != null && flashModes.contains(flashMode)) {
            parameters.setFlashMode(flashMode);
        }
    }

    private void startPreview() {
        // Needs both an open camera and a ready surface; calls made before both are ready simply
        // return.
        if (mCamera == null || !mSurfaceReady) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(mCameraView.getSurfaceView().getHolder());
            mCamera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        // Cleared so that a camera reopened after a pause accepts a new shot, even if no save task
        // clears it.
        mTakingPicture = false;
    }

    /**
     * 点按预览处对焦，对焦框显示在点按处直到对焦结束
     */
    private void focusAt(float x, float y) {
        if (mCamera == null || mTakingPicture) {
            return;
        }
        final View focusIndex = mCameraView.getFocusIndex();
        if (focusIndex != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) focusIndex.getLayoutParams();
            // Centres the focus frame on the tap: a tap at (300, 500) with an 80x80 frame gives
            // margins 260 and 460. The frame's layout params must be margin params.
            params.leftMargin = (int) x - focusIndex.getWidth() / 2;
            params.topMargin = (int) y - focusIndex.getHeight() / 2;
            focusIndex.setLayoutParams(params);
            focusIndex.setVisibility(View.VISIBLE);
        }
        try {
            // Cancelling first lets a new tap restart focusing while an earlier focus is still
            // running.
            mCamera.cancelAutoFocus();
            mCamera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    if (focusIndex != null) {
                        focusIndex.setVisibility(View.INVISIBLE);
                    }
                }
            });
        } catch (RuntimeException e) {
            e.printStackTrace();
            if (focusIndex != null) {
                focusIndex.setVisibility(View.INVISIBLE);
            }
        }
    }

    private int takenCount() {
        ArrayList<String> paths = mCameraView.getPhotoPaths();
        return paths == null ? 0 : paths.size();
    }

    @Override
    public void takePicture() {
        if (mCamera == null || mTakingPicture) {
            return;
        }
        // With photoCount 3 and three photos already kept, a tap only shows the limit toast.
        if (takenCount() >= mBuilder.photoCount) {
            Toast.makeText(this, getString(R.string.camera_over_max_count_tips, mBuilder.photoCount), Toast.LENGTH_SHORT).show();
            return;
        }
        // Set before the call, so a second tap is ignored while this shot is in flight.
        mTakingPicture = true;
        try {
            mCamera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                    // The camera id and crop scale are taken at capture time, and mTakingPicture
                    // stays set until the save task ends.
                    new SavePictureTask(mCurrentCameraId, mCameraView.getPhotoCropHScale()).execute(data);
                    // 保存的同时恢复预览
                    startPreview();
                }
            });
        } catch (RuntimeException e) {
            e.printStackTrace();
            mTakingPicture = false;
        }
    }

    /**
     * 在后台裁剪保存，完成后加入已拍列表并切到下一张示例
     */
    private class SavePictureTask extends AsyncTask<byte[], Void, String> {
        private final int cameraId;
        private final float cropScale;

        SavePictureTask(int cameraId, float cropScale) {
            this.cameraId = cameraId;
            this.cropScale = cropScale;
        }

        @Override
        protected String doInBackground(byte[]... params) {
            // Runs off the main thread; a null path means saving failed.
            return CameraModel.saveToSDCard(params[0], cameraId, cropScale);
        }

        @Override
        protected void onPostExecute(String path) {
            // Cleared before the early returns below, so a failed save still allows the next shot.
            mTakingPicture = false;
            if (isFinishing()) {
                return;
            }
            if (path == null) {
                Toast.makeText(CameraActivity.this, R.string.camera_save_failed, Toast.LENGTH_SHORT).show();
                return;
            }
            mCameraView.addPreviewPhoto(path);
            mCameraView.showNextSample();
        }
    }

    @Override
    public void clickFinish(ArrayList<String> pictures) {
        // When nothing was taken, the page closes without setting a result, which leaves
        // RESULT_CANCELED.
        if (pictures == null || pictures.isEmpty()) {
            finish();
            return;
        }
        // Copied, so later changes to the view's list do not reach the next page.
        ArrayList<String> paths = new ArrayList<>(pictures);
        // With editing on, the paths go to PhotoProcessActivity starting at the first photo, and
        // no event or result is sent from here; otherwise both the event and the result carry
        // them.
        if (mBuilder.editPhotoActivity) {
            Intent intent = new Intent(this, PhotoProcessActivity.class);
            intent.putStringArrayListExtra(PhotoProcessActivity.KEY_DATA, paths);
            intent.putExtra(PhotoProcessActivity.KEY_INDEX, 0);
            startActivity(intent);
        } else {
            PhotoSelectEvent event = new PhotoSelectEvent(PhotoSelectEvent.Source.CAMERA);
            event.setPaths(paths);
            EventBus.getDefault().post(event);
            Intent data = new Intent();
            data.putStringArrayListExtra(KEY_DATA, paths);
            setResult(RESULT_OK, data);
        }
        finish();
    }

    @Override
    public void clickLampView() {
        // 菜单里标出当前模式
        mCameraView.setLampUI(mLamp);
    }

    @Override
    public void cameraLampOpen() {
        setLamp(CameraView.CameraLamp.OPEN);
    }

    @Override
    public void cameraLampClose() {
        setLamp(CameraView.CameraLamp.CLOSE);
    }

    @Override
    public void cameraLampAuto() {
        setLamp(CameraView.CameraLamp.AUTO);
    }

    /**
     * Stores the mode, marks it in the menu and closes the menu; an open camera gets the mode at
     * once, a closed one when it is next opened.
     */
    private void setLamp(CameraView.CameraLamp lamp) {
        mLamp = lamp;
        mCameraView.setLampUI(lamp);
        mCameraView.showLampUI(false);
        if (mCamera != null) {
            try {
                Camera.Parameters parameters = mCamera.getParameters();
                applyFlashMode(parameters);
                mCamera.setParameters(parameters);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void cameraSwitch() {
        int count = Camera.getNumberOfCameras();
        // Ignored during a shot, so a switch cannot release the camera while its capture is in
        // flight.
        if (count < 2 || mTakingPicture) {
            return;
        }
        releaseCamera();
        // Cycles the ids: with two cameras, 0 becomes 1 and 1 becomes 0.
        mCurrentCameraId = (mCurrentCameraId + 1) % count;
        openCamera();
    }

    @Override
    public void clickBack() {
        // Back closes the page without sending a result or an event.
        finish();
    }
}
