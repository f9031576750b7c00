/*
 * Runs PayManager.alipay with a fixed order string and records which callback fires, waiting while
 * the payment completes off the main thread. A static flag on PayTask, set through reflection,
 * decides whether the payment answers as paid. tearDown clears that flag after every test so no
 * test inherits a paid state. The unpaid test expects the failed callback with status 6001 and a
 * memo; the paid one expects success with status 9000 and the order's trade number.
 */
package com.melrilio.ahpaykit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/** A payment goes to success only when Alipay answers "9000"; the stand-in answers unpaid unless a test sets it paid. */
@RunWith(RobolectricTestRunner.class)
public class PayManagerTest {

    /** An order string as the server signs it: values URL-encoded. */
    private static final String ORDER = "app_id=1&biz_content=%7B%22out_trade_no%22%3A%22NO42%22%2C%22total_amount%22%3A%229.90%22%7D";

    /**
     * Each field is written by exactly one callback. JUnit makes a new instance per test, so both
     * fields start null, and the null one proves the other path never ran.
     */
    private PayResult success;
    private PayResult failed;

    @After
    public void tearDown() throws Exception {
        setPaid(false);
    }

    @Test
    public void anUnpaidPaymentGoesToFailedWithItsStatusAndMemo() throws Exception {
        pay();
        assertNull(success);
        assertEquals("6001", failed.getResultStatus());
        assertTrue(failed.toString(), failed.toString().contains("memo={payment not completed"));
    }

    @Test
    public void aPaidPaymentGoesToSuccessWithTheOrdersResult() throws Exception {
        setPaid(true);
        pay();
        assertNull(failed);
        assertEquals("9000", success.getResultStatus());
        // The result's text must hold out_trade_no as plain JSON, not in the URL-encoded form it
        // had in ORDER.
        assertTrue(success.toString(), success.toString().contains("\"out_trade_no\":\"NO42\""));
    }

    private void pay() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PayManager.alipay(activity, ORDER, new PayResultCallback() {
            @Override
            public void success(PayResult result) {
                success = result;
            }

            @Override
            public void failed(PayResult result) {
                failed = result;
            }
        });
        // the payment runs on a background thread; its answer is posted to the main looper
        for (int i = 0; i < 250 && success == null && failed == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void setPaid(boolean paid) throws Exception {
        // getDeclaredField reaches the private static field and setAccessible lifts the access
        // check. setBoolean takes null as its target because the field is static.
        java.lang.reflect.Field flag = PayTask.class.getDeclaredField("sPaidForTests");
        flag.setAccessible(true);
        flag.setBoolean(null, paid);
    }
}
