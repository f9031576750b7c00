/*
 * A dialog that shows either an upgrade offer or a notice, and passes button presses back as
 * click-type codes. It is built only after super.show(). updateType 1 gives the upgrade layout and
 * any other value gives the notice layout. A forced bean locks the dialog open and hides its close
 * control. Callers set a click listener, and can change the button later through setButtonText.
 */
package com.melrilio.ucdealer.funcmodule.upgradeApp;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calbedor.ahkit.utils.ScreenUtil;
import com.melrilio.ucdealer.R;

/**
 * 车商宝自定义升级弹出框
 *
 */
public class UpgradeAppDialog extends AlertDialog {

    /**
     * Only the three-argument constructor sets these.
     */
    private Context mContext;
    private UpgradeAppBean mUpgradeBean;
    private Button mButton;
    /**
     * True when the package is already on disk, which turns the upgrade button into an install
     * button.
     */
    private boolean isDownload = false;
    private UpgradeAppDialogInterface mUpgradeAppDialogInterface;

    /**
     * The codes sent to UpgradeAppDialogInterface.onClick: AFFIRM for a notice, INSTALL for a
     * downloaded package, UPGRADE to begin a download.
     */
    public static final int CLICK_TYPE_AFFIRM = 257;
    public static final int CLICK_TYPE_INSTALL = 258;
    public static final int CLICK_TYPE_UPGRADE = 259;

    public interface UpgradeAppDialogInterface {
        public void onClick(int type);
    }

    public UpgradeAppDialog(Context context) {
        super(context);
    }

    public UpgradeAppDialog(Context context, UpgradeAppBean upgradeAppBean, boolean isDownload) {
        super(context);
        this.mContext = context;
        this.mUpgradeBean = upgradeAppBean;
        this.isDownload = isDownload;
    }

    @Override
    public void show() {
        // The window is sized and its content replaced only after super.show(), so the layout
        // below takes the place of the dialog's own content.
        super.show();
        // With empty text the dialog stays up with its default content, and no button or close
        // listeners are attached.
        if (mUpgradeBean.isEmpty())
            return;

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        // Integer arithmetic, multiply first: a 1080-pixel screen gives 1080 * 9 / 10 = 972.
        lp.width = ScreenUtil.getScreenWidth(mContext) * 9 / 10;//设置宽度
        window.setAttributes(lp);

        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_dialog_upgrade_or_notification, null);
        window.setContentView(view);

        FrameLayout topFrameLayout = (FrameLayout) view.findViewById(R.id.layout_top);
        TextView versionTextView = (TextView) view.findViewById(R.id.text_version);
        TextView updateTextView = (TextView) view.findViewById(R.id.text_content_upgrade);
        TextView notificationTextView = (TextView) view.findViewById(R.id.text_content_notification);
        mButton = (Button) view.findViewById(R.id.button_ok);
        FrameLayout closeFrameLayout = (FrameLayout) view.findViewById(R.id.layout_close);

        // A forced update blocks back and outside-touch cancelling and hides close, so the main
        // button is the only way out.
        if (mUpgradeBean.isForce()) {
            setCancelable(false);
            setCanceledOnTouchOutside(false);
            closeFrameLayout.setVisibility(View.GONE);
        } else {
            setCancelable(true);
            setCanceledOnTouchOutside(true);
            closeFrameLayout.setVisibility(View.VISIBLE);
        }
        if (mUpgradeBean.getUpdateType() == 1) {
            topFrameLayout.setBackgroundResource(R.drawable.upgrade);
            versionTextView.setVisibility(View.VISIBLE);
            updateTextView.setVisibility(View.VISIBLE);
            notificationTextView.setVisibility(View.GONE);

            versionTextView.setText(mUpgradeBean.getVersion());
            updateTextView.setText(mUpgradeBean.getUpdatetext());

            String buttonText = isDownload ? "立即安装" : "立即升级";
            mButton.setText(buttonText);
        } else {
            topFrameLayout.setBackgroundResource(R.drawable.announcement);
            versionTextView.setVisibility(View.GONE);
            updateTextView.setVisibility(View.GONE);
            notificationTextView.setVisibility(View.VISIBLE);

            notificationTextView.setText(mUpgradeBean.getUpdatetext());

            mButton.setText("我知道了");
        }

        mButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Type 1 with a package on disk gives INSTALL, type 1 without one gives UPGRADE,
                // and any other type gives AFFIRM. The dialog never dismisses itself here; the
                // listener decides.
                int clickType = CLICK_TYPE_AFFIRM;
                if (mUpgradeBean.getUpdateType() == 1) {
                    clickType = isDownload ? CLICK_TYPE_INSTALL : CLICK_TYPE_UPGRADE;
                } else {
                    clickType = CLICK_TYPE_AFFIRM;
                }

                if (mUpgradeAppDialogInterface != null) {
                    mUpgradeAppDialogInterface.onClick(clickType);
                }
            }

        });

        closeFrameLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }

        });
    }

    public void setClickListener(UpgradeAppDialogInterface upgradeAppDialogInterface) {
        mUpgradeAppDialogInterface = upgradeAppDialogInterface;
    }

    /**
     * Does nothing until show has inflated the layout, and also when show returned early for empty
     * text, because mButton is still null then.
     */
    public void setButtonText(String text, boolean isEnabled) {
        if (mButton != null) {
            mButton.setText(text);
            mButton.setEnabled(isEnabled);
        }
    }

}
