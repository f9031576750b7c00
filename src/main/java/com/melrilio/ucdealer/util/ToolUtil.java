package com.melrilio.ucdealer.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Small helpers of the older screens: empty checks, int parsing, the hot-line call dialog.
 */
public class ToolUtil {

    /** true for null, "" and text of blanks only. */
    public static boolean isNull(String text) {
        return text == null || text.trim().length() == 0;
    }

    public static boolean isNullEditorTxt(EditText editText) {
        return editText == null || isNull(editText.getText().toString());
    }

    public static boolean isNullTextViewTxt(TextView textView) {
        return StringCheckUtil.isNullTextViewTxt(textView);
    }

    /** The value (a tag, a string) as an int, or the default when it is none. */
    public static int getValueOfInt(Object value, int defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        return StringCheckUtil.stringToInt(String.valueOf(value), defaultValue);
    }

    /**
     * Asks whether to call the number; the positive button opens the dialer with it.
     */
    public static void showDialog(final Context context, final String phone, String callText, String cancelText) {
        new AlertDialog.Builder(context)
                .setMessage(phone)
                .setPositiveButton(callText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                })
                .setNegativeButton(cancelText, null)
                .show();
    }
}
