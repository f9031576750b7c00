/*
 * Dialog that frames one input step. setData stores the bean, and once the views exist, initData
 * fills the title, subtitle, prompt and up to two buttons from it. It then swaps in a child
 * BaseInputTypeFragment chosen by the bean's input type. If setData comes before the views exist,
 * onActivityCreated runs initData with the stored bean. A button click, accepted at most once per
 * 300 ms, packs the button's label and the child's getInputData array into a JSONObject and passes
 * it to the registered OnInputResultCallback.
 */
package com.melrilio.ucdealer.funcmodule.publishcar.input;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.melrilio.ucdealer.R;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class InputFrameFragment extends DialogFragment implements View.OnClickListener {

    private View mView;
    private TextView mPreTv;
    private TextView mNextTv;
    private TextView mTitleTv;
    private TextView mSubtitleTv;
    private TextView mPromptTv;
    private InputInteractiveBean mInteractiveBean;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 去除dialog标题
        this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflated with a null parent, so the dialog window, not a container, holds the returned
        // view.
        mView = inflater.inflate(R.layout.sale_car_detail_input_frame, null);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        mPreTv = (TextView) mView.findViewById(R.id.sale_car_detail_input_frame_preTv);
        mPreTv.setOnClickListener(this);
        mNextTv = (TextView) mView.findViewById(R.id.sale_car_detail_input_frame_nextTv);
        mNextTv.setOnClickListener(this);
        mTitleTv = (TextView) mView.findViewById(R.id.sale_car_detail_input_frame_titleTv);
        mSubtitleTv = (TextView) mView.findViewById(R.id.sale_car_detail_input_frame_subtitleTv);
        mPromptTv = (TextView) mView.findViewById(R.id.sale_car_detail_input_frame_promptTv);
    }

    /**
     * Ignores empty messages and calls made before initView has found the subtitle view. The hint
     * reuses the subtitle view and replaces any subtitle text.
     */
    public void showHint(String errmsg) {
        if (TextUtils.isEmpty(errmsg) || mSubtitleTv == null) return;
        mSubtitleTv.setVisibility(View.VISIBLE);
        mSubtitleTv.setText(errmsg);
    }

    public void setData(InputInteractiveBean interactiveBean) {
        mInteractiveBean = interactiveBean;
        // Only a visible dialog refreshes at once. Otherwise the stored bean is applied when
        // onActivityCreated calls initData.
        if (isVisible()) {
            initData();
        }
    }

    private void initData() {
        if (mInteractiveBean == null) return;
        // A button whose label is empty is hidden. Its label text is also the "status" that
        // packingData sends when it is pressed.
        if (TextUtils.isEmpty(mInteractiveBean.getBtn_pre())) {
            mPreTv.setVisibility(View.GONE);
        } else {
            mPreTv.setVisibility(View.VISIBLE);
            mPreTv.setText(mInteractiveBean.getBtn_pre());
        }
        if (TextUtils.isEmpty(mInteractiveBean.getBtn_next())) {
            mNextTv.setVisibility(View.GONE);
        } else {
            mNextTv.setVisibility(View.VISIBLE);
            mNextTv.setText(mInteractiveBean.getBtn_next());
        }
        mTitleTv.setText(mInteractiveBean.getTitle());
        if (TextUtils.isEmpty(mInteractiveBean.getSubtitle())) {
            mSubtitleTv.setVisibility(View.GONE);
        } else {
            mSubtitleTv.setVisibility(View.VISIBLE);
            mSubtitleTv.setText(mInteractiveBean.getSubtitle());
        }
        if (TextUtils.isEmpty(mInteractiveBean.getPrompt())) {
            mPromptTv.setVisibility(View.GONE);
        } else {
            mPromptTv.setVisibility(View.VISIBLE);
            mPromptTv.setText(mInteractiveBean.getPrompt());
        }
        initChildView(mInteractiveBean.getInputtype());
    }

    private void initChildView(int inputtype) {
        WeakReference<? extends BaseInputTypeFragment> inputTypeFragment = null;
        // Types 0, 1 and 2 share the text input. Type 4 or any unlisted value leaves
        // inputTypeFragment null, so no replace happens and any child from an earlier bean stays
        // in the container.
        switch (inputtype) {
            case 0:
            case 1:
            case 2:
                inputTypeFragment = new WeakReference<>(new InputTypeTextFragment());
                break;
            case 3:
                inputTypeFragment = new WeakReference<>(new InputTypeRadioButtonFragment());
                break;
            case 5:
                inputTypeFragment = new WeakReference<>(new InputTypeImageFragment());
                break;
            case 6:
                inputTypeFragment = new WeakReference<>(new InputTypeSelectCityFragment());
                break;
            case 7:
                inputTypeFragment = new WeakReference<>(new InputTypeTimeFragment());
                break;
            case 8:
                inputTypeFragment = new WeakReference<>(new InputTypeAddressBookFragment());
                break;
        }
        if (inputTypeFragment != null) {
            // get() returns null once the weakly held fragment has been collected, and then no
            // child is placed.
            BaseInputTypeFragment baseInputTypeFragment = inputTypeFragment.get();
            if (baseInputTypeFragment != null) {
                Bundle bundle = new Bundle();
                bundle.putSerializable(BaseInputTypeFragment.KEY_PREFERENCES, mInteractiveBean);
                baseInputTypeFragment.setArguments(bundle);
                // replace keeps at most one child in the container, which is the fragment
                // packingData finds by the same id. commitAllowingStateLoss lets this commit run
                // even after the state has been saved.
                getChildFragmentManager()
                    .beginTransaction()
                    .replace(R.id.sale_car_detail_input_frame_childFrameLayout, baseInputTypeFragment)
                    .commitAllowingStateLoss();
            }
        }
    }

    /**
     * The body is empty and super is not called, so the dialog adds nothing to outState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sale_car_detail_input_frame_preTv:
                if (executeInterval() && mInteractiveBean != null) {
                    packingData(mInteractiveBean.getBtn_pre());
                }
                break;
            case R.id.sale_car_detail_input_frame_nextTv:
                if (executeInterval() && mInteractiveBean != null) {
                    packingData(mInteractiveBean.getBtn_next());
                }
                break;
        }
    }

    private long lastClickTime;//上次点击时间

    // 防止输入框连续点击
    private boolean executeInterval() {
        // lastClickTime is updated on every click, including rejected ones, so each click must be
        // more than 300 ms after the previous one. For example, clicks at t, t+200, t+400 and
        // t+800 are accepted, rejected, rejected and accepted.
        long curreClickTime = System.currentTimeMillis();
        boolean interval;
        if (curreClickTime - lastClickTime > 300) {
            lastClickTime = curreClickTime;
            interval = true;
        } else {
            lastClickTime = curreClickTime;
            interval = false;
        }
        return interval;
    }

    private void packingData(String btn_type) {
        // The child is looked up by container id and cast to the base type. With no child present,
        // nothing is sent.
        BaseInputTypeFragment fragment = (BaseInputTypeFragment) getChildFragmentManager().findFragmentById(R.id.sale_car_detail_input_frame_childFrameLayout);
        if (fragment == null) return;
        JSONObject jsonObject = new JSONObject();
        try {
            // "status" is the button's label text, not a number, and "result" is the child's
            // array.
            jsonObject.put("status", btn_type);
            jsonObject.put("result", fragment.getInputData());
        } catch (JSONException ignored) {
        }
        // Without a registered callback the packed result is dropped.
        if (mOnInputResultCallback != null && jsonObject != null) {
            mOnInputResultCallback.onInputResultCallback(jsonObject);
        }
    }

    private OnInputResultCallback mOnInputResultCallback;

    public void setOnInputResultCallback(OnInputResultCallback onInputResultCallback) {
        this.mOnInputResultCallback = onInputResultCallback;
    }

    public interface OnInputResultCallback {
        void onInputResultCallback(JSONObject jsonObject);
    }

}
