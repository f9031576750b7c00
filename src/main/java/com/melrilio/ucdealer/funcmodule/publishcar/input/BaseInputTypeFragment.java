/*
 * Base class for the input-type fragments that InputFrameFragment places in its child container.
 * onCreate reads the InputInteractiveBean from the arguments under KEY_PREFERENCES, so the
 * arguments must be set before the fragment is attached, or getArguments() returns null and the
 * read throws. Each subclass reports what the user entered through getInputData.
 */
package com.melrilio.ucdealer.funcmodule.publishcar.input;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.calbedor.ahkit.utils.KeyBoardUtil;
import com.melrilio.ucdealer.activity.BaseFragment;

import org.json.JSONArray;

abstract class BaseInputTypeFragment extends BaseFragment {

    public static final String KEY_PREFERENCES = "Preferences";

    protected View mView;
    protected InputInteractiveBean mInteractiveBean;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInteractiveBean = (InputInteractiveBean) getArguments().getSerializable(KEY_PREFERENCES);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mView = getView();
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
    }

    /**
     * The cast is unchecked and takes the type the caller assigns the result to. A wrong type
     * fails only at that assignment. It works only once the fragment's view exists.
     */
    @Override
    protected <T extends View> T findView(int id) {
        return (T) getView().findViewById(id);
    }

    /**
     * Gives the entries that InputFrameFragment sends back under "result" when a dialog button is
     * pressed.
     */
    public abstract JSONArray getInputData();

    public static void openKeybord(View view, Context mContext) {
        KeyBoardUtil.openKeybord(view,mContext);
    }

   public void closeKeybord(View view, Context mContext) {
        KeyBoardUtil.closeKeybord(view,mContext);
    }
}
