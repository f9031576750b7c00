/*
 * Exercises the wallet's cashier fragment and order confirmation screen under Robolectric, with a
 * local HTTP server answering the cashier's jump requests. setUp starts the server and records its
 * base URL, and each /jump request increments the shared jumps counter, which the tests read to
 * tell whether the cashier called out at all. The unpaid or paid Alipay answer is switched by a
 * static boolean on PayTask, set by reflection, so tearDown must clear it or a paid state could
 * carry into later tests. Private fields are read through the field helper, and idle pumps the
 * main looper so answers from other threads get delivered.
 */
package com.melrilio.ucdealer.funcmodule.walletnew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.FragmentRootActivity;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLEncoder;

/** The cashier's links and its handling of an unpaid / paid Alipay answer; the order confirmation's choice of paying or recharging. */
@RunWith(RobolectricTestRunner.class)
public class WalletRulesTest {

    private HttpServer server;
    private String base;
    /**
     * Volatile because the handler increments it on the server's own thread while assertions read
     * it on the test thread.
     */
    private volatile int jumps;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free port and backlog 0 takes the default; base is built
        // from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // the payment server turns the cashier's jumpurl into the order string for Alipay
        server.createContext("/jump", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                jumps++;
                // The body is JSON whose result field is itself a JSON string holding finalParams,
                // which is why the inner quotes are escaped twice.
                String finalParams = "app_id=1&biz_content=%7B%22out_trade_no%22%3A%22NO42%22%7D";
                byte[] body = ("{\"returncode\":0,\"message\":\"\",\"result\":\"{\\\"finalParams\\\":\\\""
                        + finalParams + "\\\"}\"}").getBytes("UTF-8");
                ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
                // The length sent is the byte count of the UTF-8 body, which matches what is
                // written below.
                ex.sendResponseHeaders(200, body.length);
                OutputStream out = ex.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() throws Exception {
        server.stop(0);
        // The flag is static, so it is cleared here even when a test fails before reaching its own
        // reset.
        setPaid(false);
    }

    @Test
    public void cashierTakesOnlyAutohomeLinksAndRefusesWxpay() {
        CashierFragment cashier = openCashier();
        // An ordinary https link returns false, so the WebView goes on to load it itself.
        assertFalse(cashier.shouldOverrideUrlLoadingToWeb(null, "https://pay.example/cashier?order=NO42"));
        assertTrue(cashier.shouldOverrideUrlLoadingToWeb(null, "autohome://wxpay?paramsjson=%7B%7D"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.not_support_wxpay), latestToastText());
        assertTrue(cashier.shouldOverrideUrlLoadingToWeb(null, "autohome://unknown"));
        // None of these links reached the server.
        assertEquals(0, jumps);
    }

    @Test
    public void unpaidLeavesTheCashierAsItIsAndPaidStartsAskingForTheOrdersStatus() throws Exception {
        CashierFragment cashier = openCashier();
        // The jumpurl inside paramsjson points at the local server, and the whole JSON is
        // URL-encoded into the query.
        String link = "autohome://alipay?paramsjson=" + URLEncoder.encode("{\"jumpurl\":\"" + base + "/jump\"}", "UTF-8");

        assertTrue(cashier.shouldOverrideUrlLoadingToWeb(null, link));
        // A fixed 100 rounds of 20 ms sleep plus a looper drain, about 2 s, gives the request and
        // the unpaid answer time to come back.
        for (int i = 0; i < 100; i++) {
            idle();
        }
        assertEquals(1, jumps);
        // When unpaid, no countdown timer is created and no alert is shown, so the cashier stays
        // as it was.
        assertNull(field(cashier, CashierFragment.class, "mCountDownTimer"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        setPaid(true);
        assertTrue(cashier.shouldOverrideUrlLoadingToWeb(null, link));
        // This loop stops as soon as the timer exists, or after 250 rounds of about 20 ms each,
        // roughly 5 s.
        for (int i = 0; i < 250 && field(cashier, CashierFragment.class, "mCountDownTimer") == null; i++) {
            idle();
        }
        assertEquals(2, jumps);
        // A non-null timer is the sign that the paid answer started the polling for the order's
        // status.
        assertNotNull(field(cashier, CashierFragment.class, "mCountDownTimer"));
    }

    @Test
    public void orderConfirmPaysFromABalanceThatCoversThePaymentAndAsksForRechargeOtherwise() {
        // A balance of 100 against a payment of 100 counts as covering it, so the button reads as
        // payment.
        OrderConfirmActivity enough = confirm(100, 100);
        assertEquals(enough.getString(R.string.payment), text(enough, R.id.dialog_buy_gold_beans_submitText));
        assertEquals(enough.getString(R.string.use_account_pay), text(enough, R.id.tv_bottom_msg));
        // 100 bought and 20 given
        TextView total = (TextView) enough.findViewById(R.id.dialog_buy_gold_beans_totalCount).findViewById(R.id.tv_value);
        // The total adds the bought and given counts, 100 + 20 = 120, followed by the unit suffix.
        assertEquals("120个", total.getText().toString());

        // A balance one cent below the payment is enough to switch both texts to recharging.
        OrderConfirmActivity short_ = confirm(99.99, 100);
        assertEquals(short_.getString(R.string.recharge_pay), text(short_, R.id.dialog_buy_gold_beans_submitText));
        assertEquals(short_.getString(R.string.account_not_enough), text(short_, R.id.tv_bottom_msg));

        // with no dealer signed in, submitting asks for no SMS code
        short_.findViewById(R.id.dialog_buy_gold_beans_submit).performClick();
        assertNull(ShadowDialog.getLatestDialog());
    }

    private CashierFragment openCashier() {
        // The CASHIER extra selects the hosted fragment, and about:blank gives its WebView a page
        // that needs no network.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentRootActivity.class);
        intent.putExtra("fragment", FragmentRootActivity.LoadFragment.CASHIER);
        intent.putExtra(CashierFragment.KEY_URL, "about:blank");
        intent.putExtra(CashierFragment.KEY_ORDER_NO, "NO42");
        FragmentRootActivity activity = Robolectric.buildActivity(FragmentRootActivity.class, intent).setup().get();
        // Draining the looper after setup lets the fragment attach before its private mFragment
        // field is read.
        shadowOf(Looper.getMainLooper()).idle();
        return (CashierFragment) field(activity, FragmentRootActivity.class, "mFragment");
    }

    private static OrderConfirmActivity confirm(double remain, double payment) {
        BuyGoldBeansPayBean bean = new BuyGoldBeansPayBean();
        bean.setBuyCount(100);
        bean.setComplimentaryCount(20);
        bean.setPayment(payment);
        bean.setRemain(remain);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderConfirmActivity.class);
        intent.putExtra(OrderConfirmActivity.KEY_ORDER_DATA, bean);
        return Robolectric.buildActivity(OrderConfirmActivity.class, intent).setup().get();
    }

    private static String text(OrderConfirmActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String latestToastText() {
        Toast toast = ShadowToast.getLatestToast();
        // The toast uses a custom view, so its text is read from toast_tv_content rather than from
        // a message.
        return ((TextView) toast.getView().findViewById(R.id.toast_tv_content)).getText().toString();
    }

    private static void idle() throws InterruptedException {
        // The sleep gives the server and worker threads time to post their results, and the idle
        // then runs whatever they posted to the main thread.
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Object field(Object owner, Class<?> type, String name) {
        try {
            // The class is passed separately because getDeclaredField only sees fields declared by
            // that exact class, not those of a subclass or superclass.
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            // A reflection failure becomes an AssertionError, so it reports as a test failure.
            throw new AssertionError(e);
        }
    }

    private static void setPaid(boolean paid) throws Exception {
        java.lang.reflect.Field flag = PayTask.class.getDeclaredField("sPaidForTests");
        flag.setAccessible(true);
        // The receiver is null because the field is static.
        flag.setBoolean(null, paid);
    }
}
