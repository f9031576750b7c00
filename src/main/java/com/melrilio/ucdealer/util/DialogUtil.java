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
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.bean.SaleClueListBean;
import com.melrilio.ucdealer.funcmodule.advertising.AdvertisingBean;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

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

    /**
     * The choice made in a sale-clue dialog: 0 write a remark, 1 set to no intention, 2 view the
     * car, 3 add to pending; view is the row tapped.
     */
    public interface SaleClueListener {
        void onClick(View view, int type);
    }

    /** The remark typed into the remark dialog. */
    public interface SaleClueMarkListener {
        void onClick(String memo);
    }

    /** The two buttons of the call dialog. */
    public interface onClickListener {
        void onPositiveButtClick();

        void onNegativeButtonClick();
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

    /**
     * The choices for a clue of a list type (SaleClueFragment's setType): each list offers the
     * moves out of it. 2 (unhandled): remark, no intention, view car, add to pending; 1 (pending):
     * remark, no intention, view car; 3 (no intention): remark, view car, add to pending; -1 (after
     * a call that did not get through): no intention only. A tap closes the dialog and reports the
     * choice; Cancel only closes it. The dialog is returned unshown.
     */
    public static Dialog createSaleClueDialog(Context context, int type, final SaleClueListener listener) {
        final List<Integer> choices = new ArrayList<Integer>();
        if (type == -1) {
            choices.add(1);
        } else {
            choices.add(0);
            if (type != 3) {
                choices.add(1);
            }
            choices.add(2);
            if (type != 1) {
                choices.add(3);
            }
        }
        int[] labels = {R.string.saleclue_dialog_mark, R.string.saleclue_dialog_ignore,
                R.string.saleclue_dialog_view_car, R.string.saleclue_dialog_pending};
        List<String> items = new ArrayList<String>();
        for (int choice : choices) {
            items.add(context.getString(labels[choice]));
        }
        ListView listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, items));
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setView(listView)
                .setNegativeButton(R.string.saleclue_dialog_cancel, null);
        if (type == -1) {
            builder.setTitle(R.string.saleclue_dialog_not_connected);
        }
        final AlertDialog dialog = builder.create();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(view, choices.get(position));
                }
            }
        });
        return dialog;
    }

    /**
     * A remark box holding the clue's remark; OK closes it and reports the text as typed, Cancel
     * only closes it. Returned unshown.
     */
    public static Dialog createSaleClueMarkDialog(Context context, String mark, final SaleClueMarkListener listener) {
        final EditText editText = new EditText(context);
        editText.setHint(R.string.saleclue_dialog_mark_hint);
        if (mark != null) {
            editText.setText(mark);
            editText.setSelection(mark.length());
        }
        return new AlertDialog.Builder(context)
                .setTitle(R.string.saleclue_dialog_mark)
                .setView(editText)
                .setPositiveButton(R.string.saleclue_dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onClick(editText.getText().toString());
                        }
                    }
                })
                .setNegativeButton(R.string.saleclue_dialog_cancel, null)
                .create();
    }

    /** Asks whether to call the clue's buyer (name and number shown); each button reports itself. */
    public static void showSaleClueCallDialog(Context context, SaleClueListBean.Result.SaleList saleList,
                                              final onClickListener listener) {
        String name = saleList.name == null ? "" : saleList.name;
        new AlertDialog.Builder(context)
                .setMessage(context.getString(R.string.saleclue_dialog_call_message, name, saleList.mobile))
                .setPositiveButton(R.string.saleclue_dialog_call, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onPositiveButtClick();
                        }
                    }
                })
                .setNegativeButton(R.string.saleclue_dialog_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onNegativeButtonClick();
                        }
                    }
                })
                .show();
    }

    /** Asks to confirm setting the clue to no intention; OK calls the listener. */
    public static void showSaleClueIgnorDialog(Context context, final OnPositiveButtonClickListener listener) {
        new AlertDialog.Builder(context)
                .setMessage(R.string.saleclue_dialog_ignore_message)
                .setPositiveButton(R.string.saleclue_dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onClick();
                        }
                    }
                })
                .setNegativeButton(R.string.saleclue_dialog_cancel, null)
                .show();
    }
}
