/*
 * Builds an OptionBar with three items and checks how selection and reporting relate. Each item
 * becomes one child view and the first is selected at once; a click selects its child and reports
 * position and item to the OnTabClickListener, while setCurrentItem only selects and ignores a
 * position outside the items. assertSelected checks getCurrentItem and that exactly that one child
 * reports isSelected.
 */
package com.calbedor.ahkit.view.optionbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OptionBarTest {

    @Test
    public void clickSelectsAndReportsTheTabWhileSetCurrentItemOnlySelects() {
        OptionBar bar = new OptionBar(RuntimeEnvironment.getApplication());
        final List<Object[]> clicks = new ArrayList<Object[]>();
        bar.setOnTabClickListener(new OptionBar.OnTabClickListener() {
            @Override
            public void onItemClick(int position, Object item) {
                clicks.add(new Object[]{position, item});
            }
        });
        ArrayList<OptionBarItem> items = new ArrayList<OptionBarItem>();
        for (String tag : new String[]{"home", "buycar", "salecar"}) {
            // The tag is the second argument and is read back through getValue on the reported
            // item.
            items.add(new OptionBarItem("", tag));
        }
        bar.setItemBeans(items);
        assertEquals(3, bar.getChildCount());
        assertSelected(bar, 0);

        bar.getChildAt(2).performClick();
        assertSelected(bar, 2);
        assertEquals(1, clicks.size());
        assertEquals(2, clicks.get(0)[0]);
        assertEquals("salecar", ((OptionBarItem) clicks.get(0)[1]).getValue());

        bar.setCurrentItem(1);
        assertSelected(bar, 1);
        // 7 is past the three items, so the selection stays on 1.
        bar.setCurrentItem(7);
        assertSelected(bar, 1);
        assertEquals("setCurrentItem does not report", 1, clicks.size());

        // New items (e.g. a badge update) keep the selected tab.
        bar.setItemBeans(items);
        assertSelected(bar, 1);
        bar.getChildAt(1).performClick();
        // assertSame: the item reported is the very instance passed to setItemBeans, not a copy.
        assertSame(items.get(1), clicks.get(1)[1]);
    }

    private static void assertSelected(OptionBar bar, int position) {
        assertEquals(position, bar.getCurrentItem());
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (i == position) {
                assertTrue("tab " + i, bar.getChildAt(i).isSelected());
            } else {
                assertFalse("tab " + i, bar.getChildAt(i).isSelected());
            }
        }
    }
}
