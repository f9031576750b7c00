/*
 * Part of the dealer backend stand-in (see DealerBackend): the wallet, gold beans, the cashier and
 * the dealer loan. Records under "wallet" in the seed: each dealer's account (money, frozen money,
 * gold beans bought, used and frozen, the code its SMS carries, whether the loan is allowed and the
 * step its application has reached), the price of a bean, and the cashier's orders.
 * The cashier's Alipay parameters name this server's notify path, which the Alipay stand-in
 * (stubs/com/alipay/sdk/app/PayTask) calls when test code has switched it to paid.
 */
package backend;

import static backend.DealerBackend.LACK_REQUEST_PARAM;
import static backend.DealerBackend.ok;
import static backend.DealerBackend.refuse;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.net.URLEncoder;
import java.util.List;

class WalletArea extends Area {

    /** Codes the app checks: a wrong or unsent SMS code, too little money, an order or loan that is not there. */
    static final int BAD_CODE = 2049030;
    static final int NOT_ENOUGH = 2049031;
    static final int NO_SUCH = 2049032;

    /** GetOrderStatus: 1 waiting for the payment, 5 paid (CashierFragment). */
    static final int ORDER_WAITING = 1;
    static final int ORDER_PAID = 5;
    /** SmsType.GOLDEN_RECHARGE: the code CreateCarPayOrder carries was sent for it. */
    static final String RECHARGE_SMS = "125";

    List<JsonObject> accounts;
    List<JsonObject> orders;
    private double beanPrice;
    private long nextOrderNo;

    WalletArea(DealerBackend backend) {
        super(backend);
        route("/tradercloud/v101/wallet/getdealerwallet.ashx", call -> ok(wallet(account(call.dealer))));
        route("/tradercloud/v101/dealervm/getvmaccount.ashx", call -> ok(beans(account(call.dealer))));
        route("/tradercloud/v101/verificationcode/sendsms.ashx", this::sendSms);
        route("/tradercloud/v101/verificationcode/validcode.ashx", call -> ok(new JsonPrimitive(validCode(call, call.param("smstype")))));
        route("/tradercloud/v101/dealervm/vmrecharge.ashx", this::buyBeans);
        route("/tradercloud/v150/dealervm/createcarpayorder.ashx", this::createOrder);
        route("/tradercloud/v150/dealervm/getorderstatus.ashx", this::orderStatus);
        route("/cashier/alipay.ashx", Check.NONE, this::alipayParams);
        route("/cashier/notify.ashx", Check.NONE, this::alipayNotify);
        route("/cashier/index.html", Check.NONE, this::cashierPage);
        route("/czg/v153/csd/getapplystatus.ashx", this::loanStatus);
        route("/csy/web/v105/ucenter/*", Check.NONE, this::page);
        route("/csy/web/v150/ucenter/*", Check.NONE, this::page);
        route("/csy/web/v120/qianjia/*", Check.NONE, this::page);
        route("/czy/web/v153/loan/*", Check.NONE, this::page);
    }

    @Override
    void load(JsonObject records) {
        accounts = records(records, "accounts");
        orders = records(records, "orders");
        beanPrice = records.has("beanprice") ? records.get("beanprice").getAsDouble() : 1;
        nextOrderNo = num(records, "nextorderno");
    }

    /** The dealer's wallet record. */
    JsonObject account(JsonObject dealer) {
        for (JsonObject a : accounts) {
            if (ofDealer(a, dealer)) {
                return a;
            }
        }
        JsonObject a = new JsonObject();
        a.addProperty("dealerid", num(dealer, "dealerid"));
        accounts.add(a);
        return a;
    }

    /** UserBean.allowpingan: whether the dealer may apply for the loan. */
    boolean allowsLoan(JsonObject dealer) {
        return num(account(dealer), "allowloan") == 1;
    }

    /** The beans the dealer may spend: bought less used and frozen (GoldBeansInfoBean.getUsableCount). */
    double usableBeans(JsonObject dealer) {
        JsonObject account = account(dealer);
        return money(account, "beans") - money(account, "usedbeans") - money(account, "frozenbeans");
    }

    private static double money(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsDouble() : 0;
    }

    /** WalletInfoBean: balance is the money plus the frozen money. */
    private static JsonObject wallet(JsonObject account) {
        JsonObject result = new JsonObject();
        result.addProperty("balance", money(account, "amount") + money(account, "freezeamount"));
        result.addProperty("freezeamount", money(account, "freezeamount"));
        return result;
    }

    /** GoldBeansInfoBean: beans bought, used and frozen. */
    private static JsonObject beans(JsonObject account) {
        JsonObject result = new JsonObject();
        result.addProperty("amount", money(account, "beans"));
        result.addProperty("usedamount", money(account, "usedbeans"));
        result.addProperty("freezeamount", money(account, "frozenbeans"));
        return result;
    }

    /** SendSmsModel: the account's code goes to the mobile; noted as sent for this mobile and type. */
    private JsonObject sendSms(Call call) {
        if (isEmpty(call.param("mobile")) || isEmpty(call.param("smstype"))) {
            return refuse(LACK_REQUEST_PARAM, "缺少手机号");
        }
        account(call.dealer).addProperty("smssent", call.param("mobile") + "|" + call.param("smstype"));
        return ok(new JsonPrimitive(true));
    }

    /** Whether the code is the one last sent to this mobile for this type. */
    private boolean validCode(Call call, String smsType) {
        JsonObject account = account(call.dealer);
        String sent = call.param("mobile") + "|" + smsType;
        if (!sent.equals(str(account, "smssent")) || !str(account, "smscode").equals(call.param("code"))) {
            return false;
        }
        account.remove("smssent");                  // a code serves once
        return true;
    }

    /** The bean count the request carries (the app sends it as moneyFormat text), or 0. */
    private static double count(Call call) {
        try {
            return Double.parseDouble(call.param("vmcount"));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** WalletModel.payOrder: vmcount beans paid from the money at the bean price. */
    private JsonObject buyBeans(Call call) {
        JsonObject account = account(call.dealer);
        double count = count(call);
        if (count <= 0) {
            return refuse(LACK_REQUEST_PARAM, "缺少金豆数量");
        }
        double price = count * beanPrice;
        if (money(account, "amount") < price) {
            return refuse(NOT_ENOUGH, "账户余额不足");
        }
        account.addProperty("amount", money(account, "amount") - price);
        account.addProperty("beans", money(account, "beans") + count);
        return ok(new JsonPrimitive(true));
    }

    /** WalletModel.createCarPayOrder: checks the SMS code, keeps the order, answers the cashier page and order number as strings. */
    private JsonObject createOrder(Call call) {
        double count = count(call);
        if (count <= 0) {
            return refuse(LACK_REQUEST_PARAM, "缺少金豆数量");
        }
        if (!validCode(call, RECHARGE_SMS)) {
            return refuse(BAD_CODE, "验证码错误");
        }
        JsonObject order = new JsonObject();
        order.addProperty("orderno", String.valueOf(nextOrderNo++));
        order.addProperty("dealerid", num(call.dealer, "dealerid"));
        order.addProperty("vmcount", count);
        order.addProperty("price", count * beanPrice);
        order.addProperty("status", ORDER_WAITING);
        orders.add(order);
        JsonObject result = new JsonObject();
        result.addProperty("cashier_url", call.absolute("/cashier/index.html?orderno=" + str(order, "orderno")));
        result.addProperty("orderno", str(order, "orderno"));
        return ok(result);
    }

    private JsonObject order(String orderNo) {
        for (JsonObject o : orders) {
            if (str(o, "orderno").equals(orderNo)) {
                return o;
            }
        }
        return null;
    }

    /** The cashier page: the order and its Alipay link (autohome://alipay?paramsjson={"jumpurl":..}). */
    private JsonObject cashierPage(Call call) throws Exception {
        JsonObject order = order(call.param("orderno"));
        if (order == null) {
            return null;
        }
        JsonObject params = new JsonObject();
        params.addProperty("jumpurl", call.absolute("/cashier/alipay.ashx?orderno=" + str(order, "orderno")));
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>收银台</title></head><body>"
                + "<p>订单 " + str(order, "orderno") + " 应付 " + money(order, "price") + " 元</p>"
                + "<a href=\"autohome://alipay?paramsjson=" + URLEncoder.encode(params.toString(), "UTF-8") + "\">支付宝支付</a>"
                + "</body></html>";
        return call.reply("text/html; charset=utf-8", html.getBytes("UTF-8"));
    }

    /** The cashier's jump: a string holding {"finalParams": the Alipay order info}, with this server's notify path. */
    private JsonObject alipayParams(Call call) throws Exception {
        JsonObject order = order(call.param("orderno"));
        if (order == null) {
            return refuse(NO_SUCH, "订单不存在");
        }
        JsonObject biz = new JsonObject();
        biz.addProperty("out_trade_no", str(order, "orderno"));
        biz.addProperty("total_amount", String.format("%.2f", money(order, "price")));
        biz.addProperty("subject", "金豆 " + money(order, "vmcount"));
        String info = "biz_content=" + URLEncoder.encode(biz.toString(), "UTF-8")
                + "&notify_url=" + URLEncoder.encode(call.absolute("/cashier/notify.ashx"), "UTF-8");
        JsonObject finalParams = new JsonObject();
        finalParams.addProperty("finalParams", info);
        return ok(new JsonPrimitive(finalParams.toString()));
    }

    /** Alipay's notice of a paid order: the money comes in and buys the order's beans. */
    private JsonObject alipayNotify(Call call) {
        JsonObject order = order(call.param("out_trade_no"));
        if (order == null || num(order, "status") == ORDER_PAID
                || !String.format("%.2f", money(order, "price")).equals(call.param("total_amount"))) {
            return refuse(NO_SUCH, "订单不存在");
        }
        order.addProperty("status", ORDER_PAID);
        for (JsonObject a : accounts) {
            if (num(a, "dealerid") == num(order, "dealerid")) {
                a.addProperty("beans", money(a, "beans") + money(order, "vmcount"));
            }
        }
        return ok(new JsonPrimitive(true));
    }

    /** WalletModel.getOrderStatus: the dealer's order's status. */
    private JsonObject orderStatus(Call call) {
        JsonObject order = order(call.param("orderno"));
        if (order == null || !ofDealer(order, call.dealer)) {
            return refuse(NO_SUCH, "订单不存在");
        }
        JsonObject result = new JsonObject();
        result.addProperty("status", num(order, "status"));
        return ok(result);
    }

    /** LoanModel.getLoanApplyStatus: the page of the step the dealer's application has reached. */
    private JsonObject loanStatus(Call call) {
        JsonObject account = account(call.dealer);
        if (!allowsLoan(call.dealer)) {
            return refuse(NO_SUCH, "您的店铺暂未开通贷款服务");
        }
        JsonObject result = new JsonObject();
        result.addProperty("appurl", call.absolute("/czy/web/v153/loan/step-0" + Math.max(1, num(account, "loanstep")) + ".html"));
        return ok(result);
    }

    /** The wallet's web pages (details, gold beans, quotas, car wallet, loan): the signed-in dealer's figures. */
    private JsonObject page(Call call) throws Exception {
        String cookie = call.exchange.getRequestHeaders().getFirst("Cookie");
        JsonObject member = null;
        for (String part : cookie == null ? new String[0] : cookie.split(";")) {
            String[] kv = part.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equals("userkey")) {
                member = backend.signedIn(kv[1]);
            }
        }
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>");
        if (member == null) {
            html.append("<p>请先登录</p>");
        } else {
            JsonObject dealer = backend.dealerOf(member);
            html.append("<p>可用资金 ").append(money(account(dealer), "amount")).append(" 元</p><p>可用金豆 ")
                    .append(usableBeans(dealer)).append("</p>");
        }
        return call.reply("text/html; charset=utf-8", html.append("</body></html>").toString().getBytes("UTF-8"));
    }
}
