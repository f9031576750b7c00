/*
 * Builds the camera screen's UI from an inflated layout, sizes six stacked bands from the screen
 * metrics, and forwards button taps to a CameraViewInterface controller that drives the camera
 * itself. Call initView once after construction and before any view getter or other method that
 * touches views, because every view field stays null until then. The sample guide's state is split
 * between mSampleIndex and the text of the sample button: text equal to camera_sample_on means the
 * guide is hidden. Captured photo paths build up in the E list's adapter and are returned through
 * clickFinish or getPhotoPaths.
 */
package com.calbedor.usedcar.photo.camera;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.analytics.CollectAgent;
import com.calbedor.usedcar.photo.R;

import java.util.ArrayList;

/**
 * One onClick serves every button that initView registers, and it dispatches on the view id.
 */
public class CameraView implements View.OnClickListener{

    private Context mContext;

    private View rootView;

    private View mVFocusIndex;
    private TextView mTVCameraLampAuto,mTVCameraLampOpen,mTVCameraLampClose;
    private ImageView mIvCameraLamp,mIvCameraSwitch;
    private View mVCameraLamp;
    private SurfaceView mSurfaceView;
    private RecyclerView mERecyclerView,mBRecyclerView;
    private RelativeLayout mRlC;
    private CameraBAdapter mBAdapter;
    private TextView mTvC;

    /**
     * Set by calculateWithAndHeight to (a_h + b_h) / screenHeight and read through
     * getPhotoCropHScale. It stays 0 until initView runs.
     */
    private float photo_crop_h_scale = 0.0f;
    private int screenWidth = 0,screenHeight = 0;
    private float density = 0.0f;

    /**
     * May be null. Every call through it in onClick is guarded, so taps then do nothing.
     */
    private CameraViewInterface mController;
    private CameraEAdapter mEAdapter;

    /**
     * Starts at 0, so the first shutter tap always passes the 1000 ms check in onClick.
     */
    private long lastTime; //上次拍照时间，用于防止重复点击

    private TextView mTvPhotographSample;
    /**
     * Selected sample position. It survives hiding the guide, so reopening the guide returns to
     * the same sample. showNextSample can raise it as far as the sample list size.
     */
    private int mSampleIndex = 0;

    private CameraBAdapter mPhotographSampleAdapter;


    public interface CameraViewInterface{
        void takePicture();

        void clickFinish(ArrayList<String> pictures);

        void clickLampView();
        void cameraLampOpen();
        void cameraLampClose();
        void cameraLampAuto();
        void cameraSwitch();
        void clickBack();
    }

    /**
     * 闪光灯状态
     */
    public enum CameraLamp {
        AUTO,OPEN,CLOSE
    }

    /**
     * Only reads display metrics here. Band sizes are computed later, in initView.
     */
    public CameraView(Context context, CameraViewInterface controller){
        mContext = context;
        mController = controller;
        rootView = LayoutInflater.from(mContext).inflate(R.layout.ab_activity_camera, null);

        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        density = dm.density;
    }

    public View getRootView(){
        return rootView;
    }

    public SurfaceView getSurfaceView(){
        return mSurfaceView;
    }

    public View getFocusIndex(){
        return mVFocusIndex;
    }

    public float getPhotoCropHScale(){
        return photo_crop_h_scale;
    }

    /**
     * Run once. Each call repeats calculateWithAndHeight, which adds another item decoration to
     * the B list.
     */
    public void initView(){
        mIvCameraLamp = (ImageView) findView(R.id.flashBtn);
        mIvCameraSwitch = (ImageView) findView(R.id.change);
        mVFocusIndex = findView(R.id.focus_index);
        mSurfaceView = (SurfaceView) findView(R.id.surfaceView);
        mBRecyclerView = (RecyclerView) findView(R.id.camera_rl_b_recycler);
        mERecyclerView = (RecyclerView) findView(R.id.camera_rl_e_recycler);
        mTvPhotographSample =  (TextView) findView(R.id.camera_tv_sample);
        mVCameraLamp =  findView(R.id.camera_ll_lamp);
        mTVCameraLampAuto = (TextView) findView(R.id.camera_tv_lamp_auto);
        mTVCameraLampOpen = (TextView) findView(R.id.camera_tv_lamp_open);
        mTVCameraLampClose = (TextView) findView(R.id.camera_tv_lamp_close);
        mTvC = (TextView) findView(R.id.camera_tv_c);
        mRlC = (RelativeLayout) findView(R.id.camera_rl_c);

        // Must run before the default sample is selected, because it creates mBAdapter, which
        // setSelectSamplePosition uses.
        calculateWithAndHeight();//计算各模块宽高

        //设置点击监听事件
        setOnClickListener(R.id.takepicture, R.id.camera_tv_sample, R.id.flashBtn,R.id.camera_tv_lamp_auto, R.id.camera_tv_lamp_open, R.id.camera_tv_lamp_close, R.id.change, R.id.next, R.id.back);

        //设置拍照场景默认选中
        setSelectSamplePosition(mSampleIndex);
    }

    /**
     * @param isHidePhotographSample 是否隐藏拍照示例按钮
     */
    public void setHidePhotographSampleButton(boolean isHidePhotographSample) {
        if (isHidePhotographSample) {
            mTvPhotographSample.setVisibility(View.GONE);//隐藏按钮
        } else {
            mTvPhotographSample.setVisibility(View.VISIBLE);//显示按钮
        }
    }

    /**
     * Worked example for 1080x1920 at density 3: a=135, c=810, f=270, e=135*5/3=225,
     * b=d=(1920-810-135-225-270)/2=240. The six bands then add up to exactly 1920, and since 240
     * >= 225 the B content is shown.
     */
    private void calculateWithAndHeight(){
        /*计算各个模块的大小*/
        int c_h = screenWidth * 3 / 4;
        // A band is 45dp. F is twice A, and E is five thirds of A, rounded down by integer
        // division.
        int a_h = (int)(45 *density);
        int f_h = a_h * 2;
        int e_h = a_h * 5 / 3;
        // The height left after A, C, E and F is split evenly between B and D, so any odd pixel is
        // lost.
        int b_h = (screenHeight - c_h - a_h - e_h - f_h) / 2;
        final int d_h = b_h;

        boolean isShowBContent = true;
        // A B band shorter than E leaves no room for thumbnails. mBAdapter then stays null, and
        // the B list is never filled.
        if(b_h < e_h) {
            isShowBContent = false;
        }
        // With the example numbers this is (135 + 240) / 1920 ≈ 0.195.
        photo_crop_h_scale =  (float)(a_h + b_h) / screenHeight;
        String screenInfo = "w:" + screenWidth + "  h:" + screenHeight +"  density:" + density;
        String valueString = "\nah:" + a_h + "\tbh:" + b_h + "\tch:" + c_h + "\tdh:" + d_h + "\teh:" + e_h + "\tfh:" + f_h;
        String params = "\tphoto_crop_h_scale:" + photo_crop_h_scale ;
        String pamrams1 = "\t是否显示B模块内容:"+ isShowBContent;
        // Prints every computed size to standard output, for checking layouts on real screens.
        System.out.println("hcp_camera->"+screenInfo + valueString + params +pamrams1);

        // Passing null still makes each band clickable, so taps on the bands are consumed instead
        // of reaching the views beneath.
        findView(R.id.camera_rl_a).setOnClickListener(null);
        findView(R.id.camera_rl_b).setOnClickListener(null);
        findView(R.id.camera_rl_d).setOnClickListener(null);
        findView(R.id.camera_rl_e).setOnClickListener(null);
        findView(R.id.camera_rl_f).setOnClickListener(null);

        // The params objects are changed in place on the views. C is kept at 4:3 of the screen
        // width.
        ViewGroup.LayoutParams layput = findView(R.id.camera_rl_a).getLayoutParams();
        layput.width = screenWidth;
        layput.height = a_h;

        layput = findView(R.id.camera_rl_b).getLayoutParams();
        layput.width = screenWidth;
        layput.height = b_h;

        layput = findView(R.id.camera_rl_c).getLayoutParams();
        layput.width = screenWidth;
        layput.height = c_h;

        layput = findView(R.id.camera_rl_d).getLayoutParams();
        layput.width = screenWidth;
        layput.height = d_h;

        layput = findView(R.id.camera_rl_e).getLayoutParams();
        layput.width = screenWidth;
        layput.height = e_h;

        layput = findView(R.id.camera_rl_f).getLayoutParams();
        layput.width = screenWidth;
        layput.height = f_h;

        // The shutter is a square five ninths of the F band's height: 270*5/9 = 150 px in the
        // example.
        int takepicture_w_h = f_h * 5 /9 ;
        layput = findView(R.id.takepicture).getLayoutParams();
        layput.width = takepicture_w_h;
        layput.height = takepicture_w_h;

        // 10dp gap, used both as the B band's left padding and as the space after each thumbnail.
        int ps_padding = (int)(10*density);
        if(isShowBContent) {//B模块显示的任务内容
            findView(R.id.camera_rl_b).setPadding(ps_padding,0,0,0);
            int b_adapter_h = b_h - ps_padding;
            // Thumbnails are 4:3 and as tall as the band minus the padding: 240-30=210 high and
            // 280 wide in the example.
            int b_adapter_w = b_adapter_h * 4 / 3;
            mBAdapter = new CameraBAdapter(mContext, CameraModel.getPhotographSampleData(), b_adapter_w, b_adapter_h);
            mBAdapter.setCameraBInterface(cameraBInterface); //设置示例
            LinearLayoutManager bllManager = new LinearLayoutManager(mContext);
            bllManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mBRecyclerView.setLayoutManager(bllManager);
            // Puts the same 10dp gap on the right of every item, matching the band's left padding.
            mBRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    outRect.right = ps_padding;
                }
            });
            mBRecyclerView.setAdapter(mBAdapter);
        }
        // E thumbnails are also 4:3, with 10dp taken off the band height: 195x260 in the example.
        int e_adapter_h = e_h - (int)(10*density);
        int e_adapter_w = e_adapter_h * 4 / 3;
        mEAdapter = new CameraEAdapter(e_adapter_w,e_adapter_h);
        LinearLayoutManager ellManager = new LinearLayoutManager(mContext);
        ellManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mERecyclerView.setLayoutManager(ellManager);
        mERecyclerView.setAdapter(mEAdapter);
    }

    /**
     * Appends the new path, then scrolls to the last item so the newest photo is visible. Does
     * nothing before initView.
     */
    public void addPreviewPhoto(String path){
        if(mEAdapter != null){
            mEAdapter.add(path);
            int index = mEAdapter.getItemCount();
            if(mERecyclerView != null && index > 0){
                mERecyclerView.scrollToPosition(index-1);
            }
        }
    }

    /**
     * Returns null before initView. Otherwise returns whatever the E adapter's getItems gives.
     */
    public ArrayList<String> getPhotoPaths(){
        ArrayList<String> photoList = null;
        if(mEAdapter != null){
            photoList = mEAdapter.getItems();
        }
        return photoList;
    }

    /**
     * 示例图点击回调
     */
    private CameraBAdapter.CameraBInterface cameraBInterface = new CameraBAdapter.CameraBInterface() {
        @Override
        public void onClick(int position) {
            //参考照片点击，监控埋点
            CollectAgent.onEvent(mContext, "c_app_czy_publicar_photo_guideclick", 1, "publishCarSucceed");
            // A tapped thumbnail becomes the current sample, which updates the overlay, the
            // highlight and the button text.
            mSampleIndex = position;
            setSelectSamplePosition(mSampleIndex);
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.takepicture) {
            if (mController != null) {
                long currentTime = System.currentTimeMillis();
                // Taps within 1000 ms of the last accepted shot are ignored. lastTime moves only
                // when a shot is requested, so taps at 0, 600 and 1200 ms give two shots.
                if (currentTime - lastTime > 1000) {
                    mController.takePicture();
                    lastTime = currentTime;
                }
            }
        }else if(id == R.id.camera_tv_sample) {
            showPhotographSample();
        }else if(id == R.id.flashBtn) {
            //闪光灯
            if(mVCameraLamp.getVisibility() == View.GONE){
                // Toggles the flash options panel from its current visibility.
                showLampUI(true);
            }else{
                showLampUI(false);
            }
            // The controller is told of every flash-button tap, whether the panel opened or
            // closed. The option taps below do not hide the panel.
            if(mController!= null ) mController.clickLampView();
        }else if(id == R.id.camera_tv_lamp_auto) {
            if(mController!= null ) mController.cameraLampAuto();
        }else if(id == R.id.camera_tv_lamp_open) {
            if(mController!= null ) mController.cameraLampOpen();
        }else if(id == R.id.camera_tv_lamp_close) {
            if(mController!= null ) mController.cameraLampClose();
        }else if(id == R.id.change) {
            //摄像头切换
            if(mController!= null ) mController.cameraSwitch();
        }else if(id == R.id.next) {
            // Needs both the controller and the E adapter, and passes the current photo list as
            // finished.
            if (null != mController && null != mEAdapter) {
                mController.clickFinish(mEAdapter.getItems());
            }
        }else if(id == R.id.back) {
            if(mController!= null ) mController.clickBack();
        }
    }

    /**
     * 进入下一张场景图
     */
    public void showNextSample() {
        // The button text doubles as state. If it reads camera_sample_on the guide is hidden, and
        // no advance happens.
        String photoGraphSampleText = mTvPhotographSample.getText().toString();
        if (mContext.getString(R.string.camera_sample_on).equals(photoGraphSampleText)) { //跟进按钮状态来处理事件
            return;
        }
        // The index rises by one but never past the sample list size.
        if(mSampleIndex < CameraModel.getPhotographSampleData().size()){
            mSampleIndex ++;
        }
        setSelectSamplePosition(mSampleIndex);
    }

    /**
     * 设置选中场景，进行场景文字说明匹配；超出范围时关闭示例
     * @param position 场景位置
     */
    public void setSelectSamplePosition(int position){
        // Positions from 0 up to the list size inclusive pass. Anything else clears the overlay
        // and hint, deselects both adapters with -1, hides the B list and sets the button to
        // camera_sample_on, which marks the guide as off.
        if(position < 0 || position > CameraModel.getPhotographSampleData().size()){ // 拍照场景范围判断
            mRlC.setBackgroundResource(0);
            mTvC.setText("");
            if (mBAdapter != null) {
                mBAdapter.setSelectPosition(-1);
            }
            if (mPhotographSampleAdapter != null) {
                mPhotographSampleAdapter.setSelectPosition(-1);
            }
            mBRecyclerView.setVisibility(View.GONE);
            mTvPhotographSample.setText(R.string.camera_sample_on);
            return;
        }
        if(mRlC != null) {
            // Showing a sample switches the button to camera_sample_off, so the next tap on it
            // hides the guide.
            mTvPhotographSample.setText(R.string.camera_sample_off);
            if (mBAdapter != null) {
                mBRecyclerView.setVisibility(View.VISIBLE);
                mBAdapter.setSelectPosition(position);
                // Scrolls so the selected thumbnail is in view.
                mBRecyclerView.scrollToPosition(position);
            }
            if (mPhotographSampleAdapter != null) {
                mPhotographSampleAdapter.setSelectPosition(position);
            }
            // Positions 0–3 and 14 get an overlay image, with 1 and 3 sharing one image. Positions
            // 4–13 clear the image and show a text hint instead. Any other accepted position
            // clears both.
            switch (position) {
                case 0:
                    mRlC.setBackgroundResource(R.mipmap.photograph_example_1);
                    mTvC.setText("");
                    break;
                case 1:
                case 3:
                    mRlC.setBackgroundResource(R.mipmap.photograph_example_2);
                    mTvC.setText("");
                    break;
                case 2:
                    mRlC.setBackgroundResource(R.mipmap.photograph_example_3);
                    mTvC.setText("");
                    break;
                case 4:
                    mRlC.setBackgroundResource(0);
                    mTvC.setText("大灯位于相机中间");
                    break;
                case 5:
                    mRlC.setBackgroundResource(0);
                    mTvC.setText("后灯位于相机中间");
                    break;
                case 6:
                    mRlC.setBackgroundResource(0);
                    mTvC.setText("轮胎位于相机中间");
                    break;
                case 7:
                    mRlC.setBackgroundResource(0);
                    mTvC.setText("车门位于相机中间");
                    break;
                case 8:
                    mRlC.setBackgroundResource(0);
                    mTvC.setText("前排空间位于相机中间");
                    break;
                case 9:
                    mRlC.setBackgroundResource(0);
                    mTvC.setText("中控台位于相机中间");
                    break;
                case 10:
                    mRlC.setBackgroundResource(0);
                    mTvC.setText("后排空间位于相机中间");
                    break;
                case 11:
                    mRlC.setBackgroundResource(0);
                    mTvC.setText("仪表盘位于相机中间");
                    break;
                case 12:
                    mRlC.setBackgroundResource(0);
                    mTvC.setText("发动机整体位于相机中间");
                    break;
                case 13:
                    mRlC.setBackgroundResource(0);
                    mTvC.setText("变速杆位于相机中间");
                    break;
                case 14:
                    mRlC.setBackgroundResource(R.mipmap.photograph_example_4);
                    mTvC.setText("");
                    break;
                default:
                    mRlC.setBackgroundResource(0);
                    mTvC.setText("");
                    break;
            }
        }
    }

    /**
     * A null state is ignored. Otherwise all three labels are reset to white first, so that only
     * the chosen one ends up yellow, and the flash icon is swapped to match.
     */
    public void setLampUI(CameraLamp cameraLamp){
        if(cameraLamp == null){
            return;
        }
        mTVCameraLampAuto.setTextColor(Color.parseColor("#ffffffff"));
        mTVCameraLampOpen.setTextColor(Color.parseColor("#ffffffff"));
        mTVCameraLampClose.setTextColor(Color.parseColor("#ffffffff"));
        switch (cameraLamp){
            case AUTO:
                mIvCameraLamp.setImageResource(R.mipmap.lamp_auto);
                mTVCameraLampAuto.setTextColor(Color.parseColor("#ffff00"));
                break;
            case OPEN:
                mIvCameraLamp.setImageResource(R.mipmap.lamp_light);
                mTVCameraLampOpen.setTextColor(Color.parseColor("#ffff00"));
                break;
            case CLOSE:
                mIvCameraLamp.setImageResource(R.mipmap.lamp_close);
                mTVCameraLampClose.setTextColor(Color.parseColor("#ffff00"));
                break;
        }
    }

    /**
     * Shows or hides the flash options panel. onClick uses its visibility to decide the next
     * toggle.
     */
    public void showLampUI(boolean isShow){
        mVCameraLamp.setVisibility(isShow ? View.VISIBLE :View.GONE);
    }

    /**
     * Lets the controller hide the switch-camera button, for example when there is only one
     * camera.
     */
    public void showCameraSwitchUI(boolean isShow){
        mIvCameraSwitch.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }


    /*拍照场景设置方法*/
    private void showPhotographSample() {
        // A button reading camera_sample_on means the guide is hidden, so reopen it at the stored
        // mSampleIndex. Otherwise hide it with -1 and keep the index. Each direction logs its own
        // analytics event.
        String photoGraphSampleText = mTvPhotographSample.getText().toString();
        if (mContext.getString(R.string.camera_sample_on).equals(photoGraphSampleText)) { //跟进按钮状态来处理事件
            setSelectSamplePosition(mSampleIndex);
            CollectAgent.onEvent(mContext, "c_app_czy_publicar_photo_guideopen", 1, "publishCarSucceed");
        } else {
            CollectAgent.onEvent(mContext, "c_app_czy_publicar_photo_guidecancel", 1, "publishCarSucceed");
            setSelectSamplePosition(-1);
        }
    }

    /**
     * 统一使用这个方法获取View，而不使用原生的findViewById
     */
    protected <T extends View> T findView(int id){
        // Unchecked cast to the caller's type. A wrong T throws ClassCastException at the call
        // site, and an id missing from the layout gives null.
        return (T) getRootView().findViewById(id);
    }

    /**
     * Registers this object as the click listener on each given view.
     */
    public void setOnClickListener(View... views){
        for(View view : views){
            view.setOnClickListener(this);
        }
    }

    /**
     * Looks up each id in the root view and registers this object. An id missing from the layout
     * makes findView return null, and the call then throws.
     */
    public void setOnClickListener(Integer... ids){
        for(int id : ids){
            findView(id).setOnClickListener(this);
        }
    }


}
