/*
 * Shows the bound account name taken from the intent and, after a confirmation dialog, asks the
 * server to remove that binding. initData reads the BindingSyncBean stored under KEY_BEAN. The
 * title-bar action opens the dialog, and confirming calls releaseUsername. That method passes the
 * site id and name to BindingSyncModel.removeBinding and closes the screen only on a successful
 * reply.
 */
package com.melrilio.ucdealer.funcmodule.bindingsync;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.ahkit.network.HttpRequest;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.BaseFragment;
import com.melrilio.ucdealer.bean.ResponseBean;
import com.melrilio.ucdealer.funcmodule.BaseModel;
import com.melrilio.ucdealer.view.CustomToast;

public class ReleaseSyncFragment extends BaseFragment {
    /**
     * Intent extra key under which the caller must put a serializable
     * BindingSyncModel.BindingSyncBean.
     */
    public static final String KEY_BEAN = "bean";

    private TextView mUsernameTv;
    private BindingSyncModel.BindingSyncBean mBindingSyncBean;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sync_release, null);
    }

    @Override
    protected void initView() {
        super.initView();
        mUsernameTv = (TextView) mRoot.findViewById(R.id.sync_release_username_TV);
        mTitleBar.setTitleText("帐号解绑");
        // The unbind action only opens a confirmation; nothing is sent until the positive button
        // is pressed.
        mTitleBar.setRight2("解除绑定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                        .setTitle("提示")
                        .setMessage("解除绑定后将不能自动将车源同步到该网站，确定要将该帐号解绑？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                releaseUsername();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        mBindingSyncBean = (BindingSyncModel.BindingSyncBean) getActivity().getIntent().getSerializableExtra(KEY_BEAN);
        // Without a bean, the name stays blank and releaseUsername sends nothing.
        if (mBindingSyncBean != null) {
            mUsernameTv.setText(mBindingSyncBean.getName());
        }
    }

    /**
     * The result arrives in the callback; on failure the screen stays open so the user can try
     * again.
     */
    private void releaseUsername() {
        if (mBindingSyncBean != null) {
            BindingSyncModel.removeBinding(mContext, mBindingSyncBean.getCarSiteId(), mBindingSyncBean.getName(), new BaseModel.OnModelRequestCallback() {
                @Override
                public void onSuccess(HttpRequest request, ResponseBean responseBean) {
                    if (responseBean != null) {
                        // A reply the server rejects shows the server's own message text instead
                        // of the generic one.
                        if (responseBean.isSuccess()) {
                            CustomToast.showToastSuccess(mContext, "解绑成功");
                            finishActivity();
                        } else CustomToast.showToastFail(mContext, responseBean.message);
                    } else {
                        // A null response is handled like a transport failure and shows the
                        // generic "解绑失败" toast.
                        onFailure(null, null);
                    }
                }

                @Override
                public void onFailure(HttpRequest request, HttpRequest.HttpError error) {
                    CustomToast.showToastFail(mContext, "解绑失败");
                }
            });
        }
    }

}
