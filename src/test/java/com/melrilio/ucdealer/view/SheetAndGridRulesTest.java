/*
 * Robolectric tests for WebDialogUtil's action sheet and for a grid built from RecyclerViewAdapter
 * and DividerGridItemDecoration. The sheet test shows a sheet described by JSON inside the
 * activity's content view, taps its buttons found by text through findText, and advances the main
 * looper so the closing can finish. The grid test builds a laid-out three-column grid with
 * layOutGrid, then reads item taps and the decoration insets that the layout manager records for
 * each cell.
 */
package com.melrilio.ucdealer.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrilio.ucdealer.util.WebDialogUtil;
import com.melrilio.ucdealer.view.recyclerview.DividerGridItemDecoration;
import com.melrilio.ucdealer.view.recyclerview.RecyclerViewAdapter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The action sheet's reported positions, and the grid's item taps and divider rules. */
@RunWith(RobolectricTestRunner.class)
public class SheetAndGridRulesTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void webSheetReportsTheTappedActionOrMinusOneForCancelAndCloses() throws Exception {
        // WebDialogUtil is reached through getInstance, so this listener serves both shows below.
        final List<Integer> positions = new ArrayList<Integer>();
        WebDialogUtil.getInstance().setOnItemClickListener(new WebDialogUtil.WebDialogUtilInterface() {
            @Override
            public void onItemClickListener(int index) {
                positions.add(index);
            }
        });
        // Actions are reported by their index in the action array, so the second label is 1, and
        // the cancel label is reported as -1.
        JSONObject json = new JSONObject("{\"title\":\"选择\",\"cancel\":\"取消\",\"action\":[\"拨打\",\"复制\"]}");
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // The sheet is drawn inside the content view. After it closes, the child count must return
        // to this value.
        int before = content.getChildCount();

        WebDialogUtil.getInstance().show(activity, json);
        findText(content, "复制").performClick();
        // Advances the main looper's clock by one second, so that posts delayed by the closing
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(before, content.getChildCount());

        WebDialogUtil.getInstance().show(activity, json);
        findText(content, "取消").performClick();
        findText(content, "拨打").performClick();   // already closing: not reported again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(Arrays.asList(1, -1), positions);
        // findText finding nothing means the sheet's views are gone from the content view.
        assertNull(findText(content, "取消"));
    }

    /**
     * A depth-first search that returns the first TextView whose text equals the argument, or
     * null. The null result is also used to check that the sheet is gone.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void gridReportsTappedPositionsAndDrawsNoOuterLinesUnlessAsked() {
        RecyclerView grid = layOutGrid(false, false);
        final List<Integer> taps = new ArrayList<Integer>();
        ((RecyclerViewAdapter<?>) grid.getAdapter()).setOnItemClickListener(new RecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                taps.add(position);
            }

            @Override
            public void onItemLongClick(View view, int position) {
                // A long click is stored negated, so both kinds can share one list.
                taps.add(-position);
            }
        });
        grid.getChildAt(4).performClick();
        grid.getChildAt(2).performLongClick();
        assertEquals(Arrays.asList(4, -2), taps);

        // 5 cells in 3 columns; the line drawable is 2 px wide and 3 px high
        GridLayoutManager lm = (GridLayoutManager) grid.getLayoutManager();
        // Cell 0 is in neither the last column nor the last row, so it gets both lines: 2 px on
        // the right and 3 px below.
        assertEquals(2, lm.getRightDecorationWidth(grid.getChildAt(0)));
        assertEquals(3, lm.getBottomDecorationHeight(grid.getChildAt(0)));
        // Five cells in three columns make rows 0-2 and 3-4. Cell 2 ends a row, cells 3 and 4 are
        // in the last row, and cell 4 is also the final cell.
        assertEquals(0, lm.getRightDecorationWidth(grid.getChildAt(2)));    // last column
        assertEquals(0, lm.getBottomDecorationHeight(grid.getChildAt(3)));  // last row
        assertEquals(0, lm.getRightDecorationWidth(grid.getChildAt(4)));    // last cell

        // With drawLastRow true, the last row gains its bottom line, while the last column still
        // has none on the right.
        RecyclerView withBottom = layOutGrid(false, true);
        GridLayoutManager lm2 = (GridLayoutManager) withBottom.getLayoutManager();
        assertEquals(3, lm2.getBottomDecorationHeight(withBottom.getChildAt(3)));
        assertEquals(0, lm2.getRightDecorationWidth(withBottom.getChildAt(2)));
    }

    /**
     * Measures and lays out at exactly 320 by 480 so the children get bound. Two rows of 100 px
     * cells fit, so getChildAt(i) is adapter position i for all five cells.
     */
    private RecyclerView layOutGrid(boolean drawLastColumn, boolean drawLastRow) {
        RecyclerView grid = new RecyclerView(activity);
        grid.setLayoutManager(new GridLayoutManager(activity, 3));
        // Fixes the intrinsic size at 2 by 3 px, since a plain ColorDrawable reports -1. The
        // expected insets depend on these two numbers.
        Drawable line = new ColorDrawable(0xFFDDDDDD) {
            @Override
            public int getIntrinsicWidth() {
                return 2;
            }

            @Override
            public int getIntrinsicHeight() {
                return 3;
            }
        };
        grid.addItemDecoration(new DividerGridItemDecoration(activity, line, drawLastColumn, drawLastRow));
        grid.setAdapter(new RecyclerViewAdapter<RecyclerView.ViewHolder>() {
            @Override
            public Object getItem(int position) {
                // Items are their own positions. The grid tests read only positions and insets.
                return position;
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View cell = new View(parent.getContext());
                cell.setLayoutParams(new RecyclerView.LayoutParams(100, 100));
                return new RecyclerView.ViewHolder(cell) {
                };
            }

            @Override
            public int getItemCount() {
                return 5;
            }
        });
        grid.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 320, 480);
        return grid;
    }
}
