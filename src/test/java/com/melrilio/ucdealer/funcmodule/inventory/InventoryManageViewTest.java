/*
 * Drives InventoryManageView inside a bare activity, with a dynamic proxy as its callback
 * interface that records each method called. One test checks how the on-sale limit, the balance
 * and the publishing cost decide the hint and whether the publish button is enabled. The other
 * checks the count fields, including a null count bean, and which callback each row click reaches.
 */
package com.melrilio.ucdealer.funcmodule.inventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.melrilio.ucdealer.R;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Inventory tab: who may publish a car, the counts shown, which list a row opens. */
@RunWith(RobolectricTestRunner.class)
public class InventoryManageViewTest {

    /**
     * Names of the callback methods, in call order.
     */
    private final List<String> calls = new ArrayList<>();
    private InventoryManageView view;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Each callback call is recorded and answers null.
        InventoryManageView.InventoryManageViewInterface callbacks = (InventoryManageView.InventoryManageViewInterface)
                Proxy.newProxyInstance(getClass().getClassLoader(),
                        new Class<?>[]{InventoryManageView.InventoryManageViewInterface.class},
                        (proxy, method, args) -> {
                            calls.add(method.getName());
                            return null;
                        });
        view = new InventoryManageView(activity, callbacks);
    }

    private View find(int id) {
        return view.getRootView().findViewById(id);
    }

    /**
     * Arguments in order: cars on sale, on-sale limit, balance, cost of publishing one car.
     */
    private static PublicCarParamsBean params(int onsell, int max, double balance, int cost) {
        PublicCarParamsBean bean = new PublicCarParamsBean();
        bean.setOnsellcar(onsell);
        bean.setMaxonsellcar(max);
        bean.setCanfrebalance(balance);
        bean.setPubliccarvm(cost);
        return bean;
    }

    @Test
    public void publishingIsBlockedAtTheOnSaleLimitFirstThenByTheBalance() {
        TextView hint = (TextView) find(R.id.inventory_manage_DisableHint_TV);
        View publish = find(R.id.inventory_manage_bt_fache);

        // 50 of 50 hits the limit; this hint wins even though the balance of 0 is also too low.
        view.setPublishCarState(params(50, 50, 0, 10));
        assertEquals("您的累计在售车源数量已达限额50辆，暂时无法发车。", hint.getText().toString());
        assertFalse(publish.isEnabled());

        // Under the limit, a balance of 9.5 against a cost of 10 blocks publishing, and the hint
        // shows the balance.
        view.setPublishCarState(params(10, 50, 9.5, 10));
        assertEquals("您当前剩余可用金豆9.5个，请先充值再发车。", hint.getText().toString());
        assertFalse(publish.isEnabled());

        // A balance equal to the cost is enough: the hint is hidden and the button is enabled.
        view.setPublishCarState(params(10, 50, 10, 10));
        assertEquals(View.GONE, hint.getVisibility());
        assertTrue(publish.isEnabled());
        assertEquals("10", ((TextView) find(R.id.inventory_manage_GoldBenasCount_TV)).getText().toString());
    }

    @Test
    public void missingCountsShowZeroAndEachRowOpensItsList() {
        InventoryCountBean counts = new InventoryCountBean();
        counts.setCarsaleing(7);
        view.setSellCarContent(counts);
        assertEquals("7", ((TextView) find(R.id.inventory_manage_tv_zaishou)).getText().toString());
        // A null bean resets every count field to "0" rather than leaving the old value.
        view.setSellCarContent(null);
        assertEquals("0", ((TextView) find(R.id.inventory_manage_tv_zaishou)).getText().toString());
        assertEquals("0", ((TextView) find(R.id.inventory_manage_tv_xiajia)).getText().toString());

        // Each click must reach its own callback, in this order.
        find(R.id.inventory_manage_ly_yishou).performClick();
        find(R.id.inventory_manage_ly_caogao).performClick();
        find(R.id.inventory_manage_bt_fache).performClick();
        assertEquals(Arrays.asList("sold", "draftBox", "sendCar"), calls);
    }
}
