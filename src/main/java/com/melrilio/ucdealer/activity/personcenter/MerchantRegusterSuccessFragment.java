/*
 * Shows the screen that follows a submitted merchant registration. It reads "companytype" and
 * "dealerid" from the intent and logs a page-view event. The main button leads to qualification
 * upload: the personal upload screen with type "person" when companytype is "4", and the company
 * upload screen otherwise, which also closes this screen. The same click handler treats the phone
 * button as a request to show a confirm dialog that dials the configured number.
 */
package com.melrilio.ucdealer.activity.personcenter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.BaseFragment;
import com.melrilio.ucdealer.activity.FragmentRootActivity;
import com.melrilio.ucdealer.constants.UmengConstants;
import com.melrilio.ucdealer.util.statistics.AnalyticAgent;
import com.umeng.analytics.MobclickAgent;

public class MerchantRegusterSuccessFragment extends BaseFragment implements View.OnClickListener {
    private Button register_succes_btn;
    /**
     * Defaults to -1 when the extra is missing, and is forwarded unchanged to either upload
     * screen.
     */
    private int dealerid;
    private String companytype;
    protected Intent mIntent;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.merchantregretsuccess, null);
    }

    @Override
    protected void initView() {
        super.initView();
        mBtLeft1.setText("关闭");
        mBtLeft1.setTextColor(getResources().getColor(R.color.kColorBlue));
        mTvTitle.setTextColor(getResources().getColor(R.color.kColorBlue));
        mTvTitle.setText("提交成功");
        register_succes_btn = (Button) mRoot.findViewById(R.id.register_succes_btn);
        register_succes_btn.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        companytype = getActivity().getIntent().getStringExtra("companytype");
        dealerid = getActivity().getIntent().getIntExtra("dealerid", -1);

        // The page-view event is logged each time initData runs.
        MobclickAgent.onEvent(mContext, UmengConstants.pv_3_6_businessregistrationsuccess);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.register_succes_btn:
                AnalyticAgent.cUploadCertificate(mContext);
                // Only the company branch calls finishActivity; the personal branch leaves this
                // screen open under the upload screen.
                if (companytype.equals("4")) {
                    Intent intent = new Intent(mContext, FragmentRootActivity.class);
                    intent.putExtra("fragment", FragmentRootActivity.LoadFragment.UPLOAD_PERSONAL_QUALIFICATION);
                    intent.putExtra("dealerid", dealerid);
                    intent.putExtra("type", "person");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, FragmentRootActivity.class);
                    intent.putExtra("fragment", FragmentRootActivity.LoadFragment.UPLOAD_QUALIFICATION);
                    intent.putExtra("dealerid", dealerid);
                    startActivity(intent);
                    finishActivity();
                }
                break;
            // Passes from = 0, so the positive button dials the number shown as the message.
            case R.id.personcenter_ibtn_tel:
                showDialog(getString(R.string.phonenumber), getResources().getString(R.string.title_call),
                        getResources().getString(R.string.cancle), 0);
                break;
        }
    }

    /**
     * The dialog cannot be dismissed by back or outside taps, only by its buttons. The positive
     * button dismisses it and, for from = 0, dials the message text, so callers using 0 must pass
     * a phone number as the message.
     */
    protected void showDialog(final String message, String positive, String negative, final int from) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // 0 means the dialog was opened from the call button
                if (from == 0) {
                    goCallPhone(message);
                }

            }

        });
        // The negative button only closes the dialog.
        builder.setNegativeButton(negative, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

}
