/*
 * Checks the one-at-a-time pick of QXKListAdapter. checkedItem(position) sets each bean's checked
 * flag and returns the position now picked, or -1 when the call cleared the pick; getCheckedItem
 * returns the picked bean or null. setData clears any pick.
 */
package com.melrilio.ucdealer.funcmodule.qxk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The QXK car list lets one car at a time be picked for its QR code. */
@RunWith(RobolectricTestRunner.class)
public class QXKListAdapterTest {

    @Test
    public void oneCarIsPickedAtATimeAndPickingItAgainClearsIt() {
        List<QXKInfoBean> cars = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            cars.add(new QXKInfoBean());
        }
        QXKListAdapter adapter = new QXKListAdapter(RuntimeEnvironment.getApplication());
        adapter.setData(cars);

        // Picking 2 after 0 moves the pick, so car 0 is unchecked again.
        assertEquals(0, adapter.checkedItem(0));
        assertEquals(2, adapter.checkedItem(2));
        assertFalse(cars.get(0).isChecked());
        assertTrue(cars.get(2).isChecked());
        assertSame(cars.get(2), adapter.getCheckedItem());

        // Picking the picked car again clears it and reports -1.
        assertEquals(-1, adapter.checkedItem(2));
        assertFalse(cars.get(2).isChecked());
        assertNull(adapter.getCheckedItem());

        // new data drops the pick
        adapter.checkedItem(1);
        // Passing the same list object again still clears the pick.
        adapter.setData(cars);
        assertNull(adapter.getCheckedItem());
    }
}
