/*
 * Robolectric tests of the wallet screens: the wallet tile, the payment-detail pages, buying gold
 * beans from the balance or through the cashier with Alipay, the car-wallet page and the
 * dealer-loan pages. The tests sign in, move to the store tab and tap through. They drive web
 * pages by calling the app's script bridge directly and by invoking the web view's client
 * callbacks. Then they compare what shows with the backend's wallet records, which are read by
 * reflection. Because the records persist across tests, expected values are computed from the
 * current records, and values flipped only for one test are restored in a finally block.
 */
package com.melrilio.ucdealer.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.melrilio.ucdealer.R;
import com.melrilio.ucdealer.activity.MainTabActivity;
import com.melrilio.ucdealer.funcmodule.carpay.QianJiaWebFragment;
import com.melrilio.ucdealer.funcmodule.pnloan.PALoanWebFragment;
import com.melrilio.ucdealer.funcmodule.pnloan.PAWebFragment;
import com.melrilio.ucdealer.funcmodule.user.UserModel;
import com.melrilio.ucdealer.funcmodule.walletnew.CashierFragment;
import com.melrilio.ucdealer.funcmodule.walletnew.OrderConfirmActivity;
import com.melrilio.ucdealer.funcmodule.walletnew.WalletActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.DealerBackend;

/**
 * The wallet jobs (shared/jobs/sync.md 8-14) from the signed-in main screen, against the backend
 * stand-in (gangwan, dealer 20001: its wallet under "wallet" in the seed, SMS code 246810).
 * On the shared steps (JobSteps). The stand-in keeps its records between the tests of a run, so
 * they compare what shows with what it holds.
 */
public class WalletJobsTest extends JobSteps {

    @Test
    public void walletTileShowsFundsAndGoldBeansFromTheStandIn() throws Exception {
        Activity main = tab(signIn("gangwan", "gangwan123"), 4);
        JsonObject account = account();
        // The finally puts back 200, the frozen amount that the later balance check in
        // goldBeansBoughtFromTheBalanceAfterAWrongCode also adds.
        account.addProperty("freezeamount", 200.5);                                           // frozen money with cents
        try {
            Activity wallet = tapText(main, "我的钱包");
            assertTrue(wallet instanceof WalletActivity);
            double money = account.get("amount").getAsDouble();
            double beans = usableBeans(account);
            // The balance shown is amount plus frozen money, grouped and to two places. For
            // example, an amount of 1000 shows as "1,200.50".
            assertEquals(String.format("%,.2f", money + 200.5), text(wallet, R.id.wallet_balance_tv)); // money plus the frozen 200.50
            assertEquals("200.50", text(wallet, R.id.wallet_freeze_tv));
            assertEquals(String.format("%,.2f", beans), text(wallet, R.id.wallet_available_gold_beans_TV));
            assertEquals("冻结金豆：30.00", text(wallet, R.id.wallet_freeze_gold_beans_TV));
            assertTrue(link("mywallet") instanceof WalletActivity);                             // the "去充值" link
        } finally {
            account.addProperty("freezeamount", 200);
        }
    }

    @Test
    public void paymentDetailsLoadOnePagePerTab() throws Exception {
        Activity wallet = tapText(tab(signIn("gangwan", "gangwan123"), 4), "我的钱包");
        // The details page first loads type 0; selecting tab 3 reloads the same web view with type
        // 3, so each tab is one page load.
        Activity details = tap(wallet, R.id.wallet_detail_layout);
        WebView web = find(details.getWindow().getDecorView(), WebView.class);
        String page = startBackend() + "/csy/web/v105/ucenter/payment-detail.html?type=";
        assertEquals(page + 0, shadowOf(web).getLastLoadedUrl());
        TabLayout tabs = find(details.getWindow().getDecorView(), TabLayout.class);
        tabs.getTabAt(3).select();
        assertEquals(page + 3, shadowOf(web).getLastLoadedUrl());
        String cookie = android.webkit.CookieManager.getInstance().getCookie(".usedcars.example");  // the app's cookie domain
        // The app's cookie must carry the signed-in user's key and app user id 30001.
        assertTrue(cookie.contains("userkey=" + UserModel.getUserKey()) && cookie.contains("app_userid=30001"));
    }

    @Test
    public void aPhoneLinkOnThePaymentPageOfAPhoneWithNoDialerLeavesThePageOpen() throws Exception {
        Activity details = tap(tapText(tab(signIn("gangwan", "gangwan123"), 4), "我的钱包"), R.id.wallet_detail_layout);
        WebView web = find(details.getWindow().getDecorView(), WebView.class);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);          // no app takes tel: (a tablet)
        // Returning true means the web view does not load the tel: URL itself; with no dialer the
        // screen must stay open.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:4000000000"));
        assertFalse(details.isFinishing());
    }

    @Test
    public void aPaymentPageThatFailedToLoadGivesWayToThePageOpenedAfterIt() throws Exception {
        Activity details = tap(tapText(tab(signIn("gangwan", "gangwan123"), 4), "我的钱包"), R.id.wallet_detail_layout);
        WebView web = find(details.getWindow().getDecorView(), WebView.class);
        WebViewClient client = shadowOf(web).getWebViewClient();
        String page = startBackend() + "/csy/web/v105/ucenter/payment-detail.html?type=";
        // Replays the callbacks in the order a failed load produces them, so the error view shows
        // after the finish callback.
        client.onPageStarted(web, page + 0, null);                                     // as the web view reports it
        client.onReceivedError(web, WebViewClient.ERROR_CONNECT, "net::ERR_CONNECTION_REFUSED", page + 0);
        client.onPageFinished(web, page + 0);
        assertTrue(dump(details).contains("连接失败，点击屏幕重新加载"));
        client.onPageStarted(web, page + 1, null);                                     // the page goes on to another
        client.onPageFinished(web, page + 1);
        assertFalse(dump(details).contains("连接失败，点击屏幕重新加载"));
    }

    @Test
    public void goldBeansBoughtFromTheBalanceAfterAWrongCode() throws Exception {
        double money = account().get("amount").getAsDouble();
        double beans = account().get("beans").getAsDouble();
        // Setting remain equal to the balance lets the order be paid from the balance alone.
        Activity order = goldBeanOrder("{\"gold\":100,\"give\":0,\"price\":100,\"remain\":" + money + "}");
        assertEquals("支付", text(order, R.id.dialog_buy_gold_beans_submitText));
        assertEquals("使用账户余额支付", text(order, R.id.tv_bottom_msg));
        Dialog sms = smsDialog(order);

        // A wrong code shows its error inside the dialog and leaves the order screen in place.
        Activity after = submitCode(order, sms, "111111");
        assertEquals("验证码校验失败", ((TextView) sms.findViewById(R.id.dialog_tip_text)).getText().toString());
        assertTrue(after == order);

        after = submitCode(order, sms, "246810");
        assertEquals("购买成功", toast());
        assertTrue(after instanceof WalletActivity);
        // Gold 100 with give 0 at price 100 takes 100 from the amount and adds 100 beans.
        assertEquals(money - 100, account().get("amount").getAsDouble(), 0.001);
        assertEquals(beans + 100, account().get("beans").getAsDouble(), 0.001);
        // The wallet's balance adds the frozen 200 back to the reduced amount.
        assertEquals(String.format("%,.2f", money - 100 + 200), text(after, R.id.wallet_balance_tv));
        assertEquals(String.format("%,.2f", usableBeans(account())), text(after, R.id.wallet_available_gold_beans_TV));
    }

    @Test
    public void rechargeThroughTheCashierStaysUnpaidUntilAlipayPays() throws Exception {
        double beans = account().get("beans").getAsDouble();
        // Remain 10 is below price 800, so the button offers to recharge and pay, which leads to
        // the cashier instead of a balance payment.
        Activity order = goldBeanOrder("{\"gold\":800,\"give\":80,\"price\":800,\"remain\":10}");
        assertEquals("充值并支付", text(order, R.id.dialog_buy_gold_beans_submitText));
        Activity cashier = submitCode(order, smsDialog(order), "246810");
        CashierFragment fragment = (CashierFragment) hosted((FragmentActivity) cashier);
        String orderNo = cashier.getIntent().getStringExtra(CashierFragment.KEY_ORDER_NO);
        // The newest order in the records is the one just made; its number must be the one handed
        // to the cashier.
        JsonObject kept = orders().get(orders().size() - 1);
        assertEquals(orderNo, kept.get("orderno").getAsString());
        String page = shadowOf(find(cashier.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
        Matcher alipay = Pattern.compile("href=\"(autohome://alipay[^\"]*)\"").matcher(read(page));
        assertTrue(alipay.find());

        fragment.shouldOverrideUrlLoading(null, alipay.group(1));                // the Alipay stand-in: unpaid
        settle(2000);
        // While unpaid, the order keeps status 1.
        assertEquals(1, kept.get("status").getAsInt());
        // This static flag in PayTask makes the pay call succeed. The finally clears it so later
        // tests see unpaid again.
        setStatic(PayTask.class, "sPaidForTests", true);
        try {
            fragment.shouldOverrideUrlLoading(null, alipay.group(1));            // paid: the status is polled
            settle(2000);
        } finally {
            setStatic(PayTask.class, "sPaidForTests", false);
        }
        // Polling after payment moves the order to status 5 and adds 800 beans.
        assertEquals(5, kept.get("status").getAsInt());
        assertEquals(beans + 800, account().get("beans").getAsDouble(), 0.001);
        AlertDialog result = (AlertDialog) dialog();
        assertEquals("支付成功", ((TextView) result.findViewById(android.R.id.message)).getText().toString());
        result.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the success dialog leads to the wallet within 500 ms.
        assertTrue(follow(cashier, 500) instanceof WalletActivity);
    }

    @Test
    public void carWalletOpensFromItsLinkAndFromTheAssetsArea() throws Exception {
        MainTabActivity main = tab(signIn("gangwan", "gangwan123"), 4);
        reachable(main.findViewById(R.id.store_userinfo_remote_billfold)).performClick();   // a link to /earlydrive
        String earlyDrive = shadowOf(main).getNextStartedActivity().getData().toString();
        // Opens the same link the tile started, taken from its earlydrive part on.
        Activity fromStore = link(earlyDrive.substring(earlyDrive.indexOf("earlydrive")));
        assertTrue(hosted((FragmentActivity) fromStore) instanceof QianJiaWebFragment);
        String page = startBackend() + "/csy/web/v120/qianjia/transfer.html?d=20001&m=30001";
        // The tile's link adds type=1 to the page's base query.
        assertEquals(page + "&type=1", shadowOf(find(fromStore.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());

        // The param is URL-encoded JSON; each field appears in the page URL as a query parameter,
        // in the same order.
        Activity fromLink = link("earlydrive?param=" + android.net.Uri.encode("{\"ispay\":\"1\",\"pvareaid\":\"3300\"}"));
        WebView web = find(fromLink.getWindow().getDecorView(), WebView.class);
        assertEquals(page + "&ispay=1&pvareaid=3300", shadowOf(web).getLastLoadedUrl());
        // The page asks for the wallet button with null args; the title bar gains the account
        // button.
        pageCalls(web, "showMyWallet", "null");
        settle(300);
        assertTrue(dump(fromLink).contains("查看账户"));                            // the title bar's account button
    }

    @Test
    public void dealerLoanTileOpensTheApplyStepFromTheStandIn() throws Exception {
        Activity loan = tapText(tab(signIn("gangwan", "gangwan123"), 4), "商家贷款");
        assertTrue(hosted((FragmentActivity) loan) instanceof PAWebFragment);
        String step = startBackend() + "/czy/web/v153/loan/step-01.html";
        // The loan screen receives the apply step's URL as an extra and loads it unchanged.
        assertEquals(step, loan.getIntent().getStringExtra("url"));
        assertEquals(step, shadowOf(find(loan.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
    }

    @Test
    public void loanFormsApplyCallbackClosesItAndTheApplyPage() throws Exception {
        Activity loan = tapText(tab(signIn("gangwan", "gangwan123"), 4), "商家贷款");
        // The applylimit link opens the loan form page from the backend.
        Activity form = link("applylimit");
        assertTrue(hosted((FragmentActivity) form) instanceof PALoanWebFragment);
        WebView web = find(form.getWindow().getDecorView(), WebView.class);
        assertEquals(startBackend() + "/czy/web/v153/loan/apply.html", shadowOf(web).getLastLoadedUrl());
        // applyCallback must finish both the form and the loan screen beneath it.
        pageCalls(web, "applyCallback", "{}");
        settle(300);
        assertTrue(form.isFinishing());
        assertTrue(loan.isFinishing());
    }

    // ---------------------------------------------------------------- steps of these jobs

    /** Store tab, Wallet, "购买金豆": the gold-bean page, which calls setGoldPayment with this order; the order screen. */
    private static Activity goldBeanOrder(String payment) throws Exception {
        Activity wallet = tapText(tab(signIn("gangwan", "gangwan123"), 4), "我的钱包");
        Activity page = tap(wallet, R.id.wallet_buy_gold_beans_Btn);
        WebView web = find(page.getWindow().getDecorView(), WebView.class);
        // The gold-bean page is checked first, so a wrong URL fails here rather than at the order.
        assertEquals(startBackend() + "/csy/web/v150/ucenter/gold-bean.html", shadowOf(web).getLastLoadedUrl());
        pageCalls(web, "setGoldPayment", payment);
        // The bridge call starts the order screen within 500 ms.
        Activity order = follow(page, 500);
        assertTrue(order instanceof OrderConfirmActivity);
        return order;
    }

    /** Taps the order's button: the SMS dialog, which has sent its code. */
    private static Dialog smsDialog(Activity order) throws Exception {
        order.findViewById(R.id.dialog_buy_gold_beans_submit).performClick();
        settle(500);
        Dialog sms = dialog();
        // The backend's smssent record names the signed-in user's phone with the "|125" suffix,
        // showing that the code was requested for that phone.
        assertEquals(UserModel.getUserBean().getPhone() + "|125", account().get("smssent").getAsString());
        return sms;
    }

    /** Types the code into the SMS dialog and submits it; the screen it ends on. */
    private static Activity submitCode(Activity order, Dialog sms, String code) throws Exception {
        ((EditText) sms.findViewById(R.id.dialog_input_code_et)).setText(code);
        sms.findViewById(R.id.dialog_submit).performClick();
        // follow waits up to 1000 ms and returns whatever screen is on top, which may still be the
        // order.
        return follow(order, 1000);
    }

    /** The page calls the app's bridge method as its script does (AHJavascriptBridge.invoke). */
    private static void pageCalls(WebView web, String method, String args) throws Exception {
        // args goes into the message as raw JSON text, so it must already be valid JSON;
        // callbackId null asks for no reply.
        Object bridge = shadowOf(web).getJavascriptInterface("AHJavascriptBridgeNative");
        Method post = bridge.getClass().getMethod("postMessage", String.class);
        post.setAccessible(true);
        post.invoke(bridge, "{\"type\":\"invoke\",\"method\":\"" + method + "\",\"args\":" + args + ",\"callbackId\":null}");
        settle(100);
    }

    private static String read(String url) throws Exception {
        // The \A delimiter makes the whole body one token; an empty body makes next throw.
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.next();
        }
    }

    /** What the stand-in holds for dealer 20001 under "wallet". */
    private static JsonObject account() throws Exception {
        // The first account record is taken as dealer 20001's.
        return walletRecords("accounts").get(0);
    }

    private static double usableBeans(JsonObject account) {
        // Usable beans are total beans minus used and frozen ones. For example, 500 − 100 − 30 =
        // 370.
        return account.get("beans").getAsDouble() - account.get("usedbeans").getAsDouble() - account.get("frozenbeans").getAsDouble();
    }

    private static List<JsonObject> orders() throws Exception {
        return walletRecords("orders");
    }

    @SuppressWarnings("unchecked")
    private static List<JsonObject> walletRecords(String name) throws Exception {
        // Reads JobSteps' static backend and asks it for the WalletArea instance by class. Then it
        // returns that area's named list field, unchecked, as a list of JSON objects.
        Field field = JobSteps.class.getDeclaredField("backend");
        field.setAccessible(true);
        Method area = DealerBackend.class.getDeclaredMethod("area", Class.class);
        area.setAccessible(true);
        Object wallet = area.invoke(field.get(null), Class.forName("backend.WalletArea"));
        Field records = wallet.getClass().getDeclaredField(name);
        records.setAccessible(true);
        return (List<JsonObject>) records.get(wallet);
    }
}
