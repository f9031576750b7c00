/*
 * Drives DialogUtil's sale-clue dialogs under Robolectric. The choice list is probed by tapping
 * one row on each freshly built dialog. The remark dialog is probed by editing its text and
 * pressing the positive button. The find helper walks the dialog's view tree to reach the ListView
 * and EditText without knowing their ids.
 */
package com.melrilio.ucdealer.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The sale-clue dialogs: which choices each clue list offers, and what they report. */
@RunWith(RobolectricTestRunner.class)
public class DialogUtilSaleClueTest {

    /**
     * One started activity hosts every dialog built in a test.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Depth-first search that returns the first view of the given type, the view itself included,
     * or null if none is found beneath it.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps each row of a fresh dialog for the list type and collects the reported choices. */
    private List<Integer> choices(int listType) {
        final List<Integer> reported = new ArrayList<>();
        // A new dialog is built for each row, since each tap closes the dialog it was made on.
        for (int row = 0; ; row++) {
            Dialog dialog = DialogUtil.createSaleClueDialog(activity, listType, new DialogUtil.SaleClueListener() {
                @Override
                public void onClick(View view, int type) {
                    reported.add(type);
                }
            });
            dialog.show();
            // Runs pending main-looper work so the shown dialog's list is ready before it is
            // searched.
            shadowOf(Looper.getMainLooper()).idle();
            ListView list = find(dialog.getWindow().getDecorView(), ListView.class);
            // The row count is read from the dialog itself. Once row passes the last item, the
            // extra dialog is dismissed and the collected types are returned.
            if (row >= list.getAdapter().getCount()) {
                dialog.dismiss();
                return reported;
            }
            // performItemClick fires the dialog's item listener as a real tap would, with the
            // row's own view.
            list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void eachListOffersTheMovesOutOfIt() {
        // 0 remark, 1 no intention, 2 view car, 3 add to pending.
        assertEquals(Arrays.asList(0, 1, 2, 3), choices(2));
        // Type 1 leaves out add to pending, and type 3 leaves out no intention.
        assertEquals(Arrays.asList(0, 1, 2), choices(1));
        assertEquals(Arrays.asList(0, 2, 3), choices(3));
        // After a call that did not get through only "no intention" is offered.
        assertEquals(Arrays.asList(1), choices(-1));
    }

    @Test
    public void remarkDialogReportsTheEditedText() {
        final List<String> memos = new ArrayList<>();
        AlertDialog dialog = (AlertDialog) DialogUtil.createSaleClueMarkDialog(activity, "old remark",
                new DialogUtil.SaleClueMarkListener() {
                    @Override
                    public void onClick(String memo) {
                        memos.add(memo);
                    }
                });
        dialog.show();
        // The dialog's first EditText starts with the remark passed in.
        EditText edit = find(dialog.getWindow().getDecorView(), EditText.class);
        assertEquals("old remark", edit.getText().toString());
        edit.setText("calls back on Monday");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets a callback that the button posts reach the listener before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("calls back on Monday"), memos);
    }
}
