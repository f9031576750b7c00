/*
 * Builds and owns the system-test screen's view tree and forwards user actions to a
 * SystemTestViewInterface supplied by the caller. The constructor inflates the layout and wires
 * the title-bar back button and four buttons; each click checks the interface for null before
 * calling its matching method. Callers attach getView() themselves. They then use printLog to
 * append results to a scrolling text log, and the dialog helpers for lists, confirmations and
 * blocking progress.
 */
package com.melrilio.ucdealer.funcmodule.systest;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calbedor.ahkit.view.TitleBar;
import com.melrilio.ucdealer.R;

public class SystemTestView {

    private Context mContext;
    private SystemTestViewInterface mSystemTestViewInterface;

    private View mRootView;
    private TextView mContentTv;
    private Button mResetBt;
    private Button mNetworkBt;
    private Button mPushBt;
    private Button mBetaBt;
    private ScrollView mScrollView;

    /**
     * Holds only the most recent progress dialog: each showProgressDialog call replaces it, so
     * dismissProgressDialog reaches only that one.
     */
    private ProgressDialog mProgressDialog;

    public SystemTestView(Context context, SystemTestViewInterface systemTestViewInterface) {
        mContext = context;
        mSystemTestViewInterface = systemTestViewInterface;
        // Inflating with a null parent returns the layout root unattached, which is why getView
        // exists. Layout params declared on that root are not applied until a caller adds it to a
        // parent.
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.activity_system_test, null);
        initView();
    }

    private void initView() {
        TitleBar titleBar = (TitleBar) mRootView.findViewById(R.id.titlebar);
        titleBar.setTitleText("系统测试");
        titleBar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every listener checks the interface for null, so a view built with a null
                // interface still displays, but its clicks do nothing.
                if (mSystemTestViewInterface != null)
                    mSystemTestViewInterface.onBackClick();
            }
        });
        mContentTv = (TextView) mRootView.findViewById(R.id.activity_system_test_textTv);
        mResetBt = (Button) mRootView.findViewById(R.id.activity_system_test_resetBt);
        mNetworkBt = (Button) mRootView.findViewById(R.id.activity_system_test_networkBt);
        mPushBt = (Button) mRootView.findViewById(R.id.activity_system_test_pushBt);
        mBetaBt = (Button) mRootView.findViewById(R.id.activity_system_test_betaBt);
        mScrollView = (ScrollView) mRootView.findViewById(R.id.activity_system_test_ScrollView);

        mResetBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSystemTestViewInterface != null)
                    mSystemTestViewInterface.onResetClick();
            }
        });
        mNetworkBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSystemTestViewInterface != null)
                    mSystemTestViewInterface.onNetworkClick();
            }
        });
        mPushBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSystemTestViewInterface != null)
                    mSystemTestViewInterface.onPushClick();
            }
        });
        mBetaBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSystemTestViewInterface != null) {
                    mSystemTestViewInterface.onBetaClick();
                }
            }
        });
    }

    public View getView() {
        return mRootView;
    }

    public void printLog(String tag, String message) {
        // The log grows by rewriting the whole text. With an empty view, printLog("DNS", "ok")
        // leaves a line of dashes, then DNS, then ok, each ending in a newline; later calls append
        // below.
        String content = mContentTv.getText().toString();
        content += "--------------------------\n";
        content += tag + "\n";

        content += message + "\n";
        mContentTv.setText(content);

        //滚动到底部
        mScrollView.post(new Runnable() {
            @Override
            public void run() {
                // Posted rather than run directly, so the scroll happens after the new text is
                // laid out; scrolling at once could stop short of the last lines.
                mScrollView.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    public void showListDialog(String title, String[] items, DialogInterface.OnClickListener onClickListener) {
        // The items array supplies the rows, and onClickListener receives the index of the chosen
        // row; the list dialog closes after a choice.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(title);
        builder.setItems(items, onClickListener);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public void showAlertDialog(String message,
                                DialogInterface.OnClickListener positiveOnClickListener,
                                DialogInterface.OnClickListener negativeOnClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // Not cancelable, so the dialog closes only through one of its two buttons; a null
        // listener for a button just closes the dialog.
        builder.setCancelable(false);
        builder.setTitle("提示！");
        builder.setMessage(message);
        builder.setPositiveButton("确定", positiveOnClickListener);
        builder.setNegativeButton("取消", negativeOnClickListener);
        builder.create().show();
    }

    public void showProgressDialog(String message) {
        mProgressDialog = new ProgressDialog(mContext);
        // Back presses cannot close it, so the progress dialog stays until dismissProgressDialog
        // is called.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(message);
        mProgressDialog.show();
    }

    public void dismissProgressDialog() {
        // Does nothing when no dialog was ever shown or the latest one is already closed.
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();
    }

    public void showBetaTabBtn() {
        // The only place in this class that changes the beta button's visibility.
        if (mBetaBt != null)
            mBetaBt.setVisibility(View.VISIBLE);
    }


    /**
     * One callback each for the title-bar back button and the four buttons, called on the matching
     * click.
     */
    public interface SystemTestViewInterface {
        void onBackClick();

        void onResetClick();

        void onNetworkClick();

        void onPushClick();

        void onBetaClick();
    }
}
