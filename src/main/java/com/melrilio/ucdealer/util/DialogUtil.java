package com.melrilio.ucdealer.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melrilio.ucdealer.bean.SaleClueListBean;
import com.melrilio.ucdealer.funcmodule.advertising.AdvertisingBean;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The app's confirm, message, choice and advertising dialogs.
 */
public class DialogUtil {

    public interface OnPositiveButtonClickListener {
        void onClick();
    }

    public interface OnNegativeButtonButtonClickListener {
        void onClick();
    }

    /** What the advertising dialog reports: closed, opened (image tapped), its link handled. */
    public interface OnADClickListener {
        void close();

        void openAD();

        void handleAD();
    }

    /**
     * A confirm dialog (not shown yet): title (none when empty), message, two buttons with their
     * listeners, and an icon unless iconId is -1.
     */
    public static AlertDialog createConfirmDialog(Context context, String title, String message, String positiveText,
                                                  String negativeText, DialogInterface.OnClickListener positiveListener,
                                                  DialogInterface.OnClickListener negativeListener, int iconId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (iconId != -1) {
            builder.setIcon(iconId);
        }
        return builder.create();
    }

    /** Shows the question; each button closes the dialog and calls its listener (if any). */
    public static void showDialog(Context context, String message, String positiveText, String negativeText,
                                  final OnPositiveButtonClickListener positiveListener,
                                  final OnNegativeButtonButtonClickListener negativeListener) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (positiveListener != null) {
                            positiveListener.onClick();
                        }
                    }
                })
                .setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (negativeListener != null) {
                            negativeListener.onClick();
                        }
                    }
                })
                .show();
    }

    /** Shows a message; both buttons only close it. */
    public static void showCommonDialog(Context context, String message, String positiveText, String negativeText) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(positiveText, null)
                .setNegativeButton(negativeText, null)
                .show();
    }

    /** A list of the items; a tap closes the dialog and goes to the listener. */
    public static void showDisplacementSelectDialog(Context context, String[] items,
                                                    final AdapterView.OnItemClickListener listener) {
        ListView listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, items));
        final AlertDialog dialog = new AlertDialog.Builder(context).setView(listView).create();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onItemClick(parent, view, position, id);
                }
            }
        });
        dialog.show();
    }

    /**
     * Shows the ad's image with a close mark. Closing calls close(); tapping the image calls
     * openAD(), opens the ad's http link in the app's web page ("/web" route, like the launch ad)
     * and then calls handleAD().
     */
    public static void showAd(final Context context, final AdvertisingBean bean, final OnADClickListener listener) {
        if (bean == null || TextUtils.isEmpty(bean.getImg())) {
            return;
        }
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        FrameLayout root = new FrameLayout(context);
        ImageView image = new ImageView(context);
        image.setAdjustViewBounds(true);
        root.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView close = new TextView(context);
        close.setText("×");
        close.setTextSize(24);
        close.setTextColor(Color.WHITE);
        int pad = CommonUtil.dip2px(context, 8);
        close.setPadding(pad, 0, pad, 0);
        root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        dialog.setContentView(root);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        Glide.with(context).load(bean.getImg()).into(image);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.close();
                }
            }
        });
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.openAD();
                }
                String url = bean.getUrl();
                if (!TextUtils.isEmpty(url) && url.toLowerCase().contains("http")) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("url", URLEncoder.encode(url, "UTF-8"));
                        SchemeUtil.startPath(context, "/web", jsonObject.toString());
                    } catch (JSONException | UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                if (listener != null) {
                    listener.handleAD();
                }
            }
        });
        dialog.show();
    }

    // sales-lead dialogs of the older version (activity.salecar.SaleClueFragment)

    /** The two buttons of the call prompt. */
    public interface onClickListener {
        void onPositiveButtClick();

        void onNegativeButtonClick();
    }

    /** A choice in the lead dialog: 0 remark, 1 low intention, 2 view the car, 3 back to pending. */
    public interface SaleClueListener {
        void onClick(View view, int type);
    }

    /** The remark the dealer typed for a lead. */
    public interface SaleClueMarkListener {
        void onClick(String memo);
    }

    /** Asks whether to call the lead's buyer (name and phone number); each button closes it first. */
    public static void showSaleClueCallDialog(Context context, SaleClueListBean.Result.SaleList saleList,
                                              final onClickListener listener) {
        String name = TextUtils.isEmpty(saleList.name) ? "" : saleList.name + " ";
        new AlertDialog.Builder(context)
                .setTitle("拨打电话")
                .setMessage(name + saleList.mobile)
                .setPositiveButton("拨打", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        listener.onPositiveButtClick();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        listener.onNegativeButtonClick();
                    }
                })
                .show();
    }

    /**
     * The choices for a lead of a list (1 handled, 2 unhandled, 3 invalid), or, for -1, after a
     * call that was not answered. Not shown yet; a tap closes it and reports the choice's code.
     */
    public static Dialog createSaleClueDialog(Context context, int listType, final SaleClueListener listener) {
        final String[] items;
        final int[] types;
        if (listType == -1) {
            items = new String[]{"稍后再联系", "设为无意向"};
            types = new int[]{0, 1};
        } else if (listType == 3) {
            items = new String[]{"填写备注", "设为待处理", "查看车辆"};
            types = new int[]{0, 3, 2};
        } else {
            items = new String[]{"填写备注", "设为无意向", "查看车辆"};
            types = new int[]{0, 1, 2};
        }
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(listType == -1 ? "电话未接通" : "销售线索")
                .setItems(items, null)
                .create();
        dialog.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                listener.onClick(view, types[position]);
            }
        });
        return dialog;
    }

    /** Edits a lead's remark (given text preset); OK closes it and hands over the trimmed text. */
    public static Dialog createSaleClueMarkDialog(Context context, String mark, final SaleClueMarkListener listener) {
        final EditText input = new EditText(context);
        input.setHint("填写备注");
        if (!TextUtils.isEmpty(mark)) {
            input.setText(mark);
            input.setSelection(mark.length());
        }
        return new AlertDialog.Builder(context)
                .setTitle("备注")
                .setView(input)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        listener.onClick(input.getText().toString().trim());
                    }
                })
                .setNegativeButton("取消", null)
                .create();
    }

    /** Confirms marking a lead as of low intention; only the positive button calls the listener. */
    public static void showSaleClueIgnorDialog(Context context, final OnPositiveButtonClickListener listener) {
        showDialog(context, "确定将该线索设为无意向吗？", "确定", "取消", listener, null);
    }
}
