/*
 * Part of the dealer backend stand-in (see DealerBackend): account binding and car sync to other car
 * sites (funcmodule/bindingsync, funcmodule/carsync, the publish-success screen). It also plays the
 * other sites' part under /site/{id}/...: their login, post, picture code, phone check and SMS code,
 * so that the login and post URLs it hands out lie on this server.
 * Records under "sync" in the seed: the sites ("sites"), the accounts each site knows
 * ("siteaccounts", with the checks a login or post must pass), the dealers' bound accounts
 * ("bindings"), the posts the sites received ("posts") and the codes a user reads off a picture,
 * an SMS or the phone check ("codes").
 */
package backend;

import static backend.DealerBackend.LACK_REQUEST_PARAM;
import static backend.DealerBackend.ok;
import static backend.DealerBackend.refuse;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.net.URLEncoder;
import java.util.Iterator;

/**
 * Serves the dealer app's account-binding and car-sync requests from a working copy of the seed's
 * "sync" records. It also answers as the outside car sites under /site/{id}/..., so every login
 * and post URL it hands out points back at this server. Unlike a real site, every code a user must
 * type (picture, phone check, SMS) is a fixed value read from the seed's "codes" record rather
 * than one generated per request. Those codes are never delivered anywhere.
 */
class SyncArea extends Area {

    /** Return codes CarSyncFragment checks after a post, and the refusals of binding. */
    static final int NEED_SMS = 2049058;
    static final int SYNC_FAILED = 2049060;
    static final int BIND_REFUSED = 2049061;

    private static final int WEBSIT_58 = 7;

    /** The seed's records, and the working copy that answers change. */
    JsonObject seed;
    JsonObject records;
    private int issued;

    SyncArea(DealerBackend backend) {
        super(backend);
        route("/czg/v14/publishcar/accounthandler.ashx", this::accounts);
        route("/n/czy/v2/publishtool/winappgetdata.ashx", this::boundAccounts);
        route("/n/czy/v2/publishtool/getpublishcarinfo.ashx", this::postData);
        route("/n/czy/v2/publishtool/checkpubcarresult.ashx", this::checkResult);
        route("/n/czy/v2/publishtool/setfingerprint.ashx", this::setFingerprint);
        route("/n/czy/v2/publishtool/getencryptionresult.ashx", Check.NONE, this::encryption);
        route("/site/*", Check.NONE, this::site);
    }

    @Override
    void load(JsonObject records) {
        seed = records;
        this.records = records.deepCopy();
        for (String key : new String[]{"sites", "siteaccounts", "bindings", "posts"}) {
            if (!this.records.has(key)) {
                this.records.add(key, new JsonArray());
            }
        }
    }

    // ------------------------------------------------------------------ the dealer backend's paths

    /** BindingSyncModel: actionType list, info, binding, add, del. */
    private JsonObject accounts(Call call) {
        String action = String.valueOf(call.param("actionType"));
        int site = call.intParam("site", 0);
        if ("list".equals(action)) {
            JsonArray list = new JsonArray();
            for (JsonObject s : records(records, "sites")) {
                JsonObject bound = binding(call.dealer, (int) num(s, "carSiteId"));
                JsonObject row = s.deepCopy();
                row.addProperty("name", bound == null ? "" : str(bound, "name"));
                list.add(row);
            }
            return ok(list);
        }
        if (siteOf(site) == null) {
            return refuse(LACK_REQUEST_PARAM, "缺少网站参数");
        }
        if ("info".equals(action)) {
            return ok(loginInfo(call, site));
        }
        String name = call.param("userName");
        if ("del".equals(action)) {
            JsonObject bound = binding(call.dealer, site);
            if (bound == null || !str(bound, "name").equals(name)) {
                return refuse(BIND_REFUSED, "该帐号未绑定");
            }
            remove(records.getAsJsonArray("bindings"), bound);
            return ok(JsonNull.INSTANCE);
        }
        if ("binding".equals(action) || "add".equals(action)) {
            String password = DealerBackend.decodePassword(String.valueOf(call.param("userPwd")));
            JsonObject account = siteAccount(site, name);
            if (account == null || !str(account, "password").equals(password)) {
                return refuse(BIND_REFUSED, "用户名或密码错误");
            }
            JsonObject old = binding(call.dealer, site);
            if (old != null) {
                remove(records.getAsJsonArray("bindings"), old);
            }
            JsonObject bound = new JsonObject();
            bound.addProperty("dealerid", num(call.dealer, "dealerid"));
            bound.addProperty("site", site);
            bound.addProperty("name", name);
            bound.addProperty("password", password);
            records.getAsJsonArray("bindings").add(bound);
            return ok(JsonNull.INSTANCE);
        }
        return refuse(LACK_REQUEST_PARAM, "缺少actionType");
    }

    /** LoginSyncFragment's client-side login (needCline 1): the site's login URLs and post data. */
    private JsonObject loginInfo(Call call, int site) {
        JsonObject info = new JsonObject();
        if (site == WEBSIT_58) {
            info.addProperty("loginUrl", call.absolute("/site/7/login"));
            info.addProperty("Method", "Post");
            info.addProperty("CheckCode", call.absolute("/site/7/code.png?vcodekey={vcodekey}&nocache={0}"));
            info.add("PostCarHeaders", headers(call, site));
            info.addProperty("GetSecurityCheckParm", call.absolute("/site/7/security?warnkey={warnkey}"));
            info.addProperty("VerSecurityCheckCode", call.absolute("/site/7/verify"));
            info.addProperty("VerSecurityCheckCodePostData", "token={token}&tokencode={tokencode}&warnkey={warnkey}&mobile={mobile}&mobilecode={mobilecode}");
        } else {
            info.addProperty("loginUrl", call.absolute("/site/" + site + "/login?user={0}&pwd={1}&t={2}"));
            info.addProperty("loginUrlWithcode", call.absolute("/site/" + site + "/login?user={0}&pwd={1}&code={2}&t={3}"));
            info.addProperty("Method", "Get");
            info.addProperty("Refurl", call.absolute("/site/" + site + "/"));
            info.addProperty("CheckCode", call.absolute("/site/" + site + "/code.png?nocache={0}"));
            info.addProperty("BodyDada", "");
        }
        return info;
    }

    /** PublishCarSucceedFragment: the dealer's bound accounts as a bare JSON array. */
    private JsonObject boundAccounts(Call call) {
        JsonArray list = new JsonArray();
        for (JsonObject bound : records(records, "bindings")) {
            if (ofDealer(bound, call.dealer)) {
                JsonObject row = new JsonObject();
                row.addProperty("carSiteId", num(bound, "site"));
                row.addProperty("name", str(bound, "name"));
                row.addProperty("password", str(bound, "password"));
                list.add(row);
            }
        }
        return call.reply("application/json; charset=utf-8", utf8(list.toString()));
    }

    /** CarSyncModel.getPublishCarinfo: how to log in to a bound site and post this car there. */
    private JsonObject postData(Call call) {
        int site = call.intParam("websites", 0);
        long infoId = call.intParam("infoid", 0);
        JsonObject post = new JsonObject();
        JsonObject bound = binding(call.dealer, site);
        JsonObject car = null;
        for (JsonObject c : backend.area(InventoryArea.class).cars) {
            if (num(c, "carid") == infoId && ofDealer(c, call.dealer)) {
                car = c;
            }
        }
        post.addProperty("Result", bound != null && car != null);
        if (bound == null || car == null) {
            post.addProperty("Message", bound == null ? "未绑定该网站帐号" : "车源不存在");
            return ok(one(post));
        }
        String fingerprint = str(bound, "fingerprint").isEmpty() ? "{fingerprint}" : enc(str(bound, "fingerprint"));   // setFingerprint's, once the phone is checked
        String account = site == WEBSIT_58 ? "username=" + enc(str(bound, "name")) + "&password=" + enc(str(bound, "password")) + "&fingerprint=" + fingerprint
                : "user=" + enc(str(bound, "name")) + "&pwd=" + enc(str(bound, "password"));
        post.addProperty("LoginUrl", call.absolute("/site/" + site + "/login"));
        post.addProperty("LoginPostData", account);
        post.addProperty("PostCarUrl", call.absolute("/site/" + site + "/post"));
        post.addProperty("PostCarData", "infoid=" + infoId + "&title=" + enc(str(car, "carname")) + "&price=" + str(car, "bookprice")
                + (site == WEBSIT_58 ? "&yzm=%7byzm%7d&type=%7btype%7d&token=%7btoken%7d" : ""));
        post.add("PostCarHeaders", headers(call, site));
        post.addProperty("CarId", String.valueOf(infoId));
        if (site == WEBSIT_58) {
            post.addProperty("VerifyCodeUrl", call.absolute("/site/7/code.png?vcodekey={vcodekey}"));
            post.addProperty("GetSecurityCheckParm", call.absolute("/site/7/security?warnkey={warnkey}"));
            post.addProperty("VerSecurityCheckCode", call.absolute("/site/7/verify"));
            post.addProperty("VerSecurityCheckCodePostData", "token={token}&tokencode={tokencode}&warnkey={warnkey}&mobile={mobile}&mobilecode={mobilecode}");
            post.addProperty("SMSVerifyCodeRequest", call.absolute("/site/7/smskey"));
            post.addProperty("SMSVerifyCodeSend", call.absolute("/site/7/smssend?key={value}"));
        }
        return ok(one(post));
    }

    /** CarSyncFragment.checkResult: what the site received for this car from the dealer's account (or from no account). */
    private JsonObject checkResult(Call call) {
        int site = call.intParam("websiteid", 0);
        String infoId = String.valueOf(call.param("infoid"));
        JsonObject bound = binding(call.dealer, site);
        JsonObject last = null;
        for (JsonObject post : records(records, "posts")) {
            if (bound != null && num(post, "site") == site && str(post, "infoid").equals(infoId)
                    && (str(post, "username").equals(str(bound, "name")) || str(post, "username").isEmpty())) {
                last = post;
            }
        }
        if (last == null) {
            return refuse(SYNC_FAILED, "网站未收到车源");
        }
        if ("needsms".equals(str(last, "state"))) {
            return refuse(NEED_SMS, "需要短信验证码");
        }
        if (!"sent".equals(str(last, "state"))) {
            return refuse(SYNC_FAILED, str(last, "message"));
        }
        JsonObject result = new JsonObject();
        result.addProperty("result", "ok");
        result.addProperty("state", "1");
        result.addProperty("siteurl", str(last, "url"));
        return ok(result);
    }

    /** BindingSyncModel.setFingerPrint: the 58 account's checked device, kept with the binding. */
    private JsonObject setFingerprint(Call call) {
        JsonObject bound = binding(call.dealer, WEBSIT_58);
        if (bound == null || isEmpty(call.param("fingerprint"))) {
            return refuse(LACK_REQUEST_PARAM, "缺少fingerprint");
        }
        bound.addProperty("fingerprint", call.param("fingerprint"));
        return ok(JsonNull.INSTANCE);
    }

    /** CarSyncModel.requestLogin58Body: the 58 login body (type password) or the phone-code URL (type phone). */
    private JsonObject encryption(Call call) {
        String name = call.param("name");
        if (isEmpty(name)) {
            return refuse(LACK_REQUEST_PARAM, "缺少name");
        }
        if ("phone".equals(call.param("type"))) {
            return ok(new JsonPrimitive(call.absolute("/site/7/sendcode?token={token}&warnkey={warnkey}")));
        }
        return ok(new JsonPrimitive("username=" + enc(name) + "&password=" + enc(String.valueOf(call.param("str"))) + "&fingerprint={fingerprint}"));
    }

    // ------------------------------------------------------------------ the other sites' part

    private JsonObject site(Call call) {
        String[] parts = call.path.split("/");   // "", "site", id, page
        int site = parts.length > 2 && parts[2].matches("\\d+") ? Integer.parseInt(parts[2]) : 0;
        String page = parts.length > 3 ? parts[3] : "";
        if (siteOf(site) == null) {
            return null;
        }
        if (page.equals("code.png")) {
            // The same fixed 8x4 image is returned on every request, whatever the vcodekey. A real
            // picture-code page draws the code it expects, but this image does not show the value
            // that login58 compares against "codes".
            return call.reply("image/png", CODE_PNG);
        }
        if (page.equals("login")) {
            return site == WEBSIT_58 ? login58(call) : login(call, site);
        }
        if (page.equals("post")) {
            return post(call, site);
        }
        if (site != WEBSIT_58) {
            return null;
        }
        JsonObject account = null;
        for (JsonObject a : records(records, "siteaccounts")) {
            String warnkey = str(a, "warnkey");
            boolean byKey = warnkey.length() > 0 && warnkey.equals(call.param("warnkey"));
            if (num(a, "site") == site && (byKey || cookieUser(call, site).equals(str(a, "username")))) {
                account = a;
            }
        }
        if (account == null) {
            return jsonp(call, "{\"code\":1,\"msg\":\"参数错误\"}");
        }
        switch (page) {
            case "security":     // the phone-check page that MessageAuthenticationCode58Fragment scrapes
                account.addProperty("token", "tk" + (++issued));
                String mobile = str(account, "mobile");
                return call.reply("text/html; charset=utf-8", utf8("<form><input type=\"hidden\" name=\"token\" id=\"token\" value=\"" + str(account, "token") + "\">"
                        + "<input type=\"hidden\" name=\"warnkey\" id=\"warnkey\" value=\"" + str(account, "warnkey") + "\">"
                        + "<input type=\"text\" name=\"mobile\" value=\"" + mobile.substring(0, 3) + "****" + mobile.substring(7)
                        + "\" id=\"pptmobile\" onpaste=\"return false\" maxlength=\"11\" class=\"inp inpgroup\"></form>"));
            // Unlike a real site, no message goes to the account's mobile. The step only issues a
            // tokencode, and "verify" later compares the typed mobilecode with the fixed "phone"
            // value from the seed's "codes".
            case "sendcode":     // sends the phone-check code to the account's mobile
                if (!str(account, "token").equals(call.param("token"))) {
                    return jsonp(call, "{\"code\":1,\"msg\":\"参数错误\"}");
                }
                account.addProperty("tokencode", "tc" + (++issued));
                return jsonp(call, "{\"code\":0,\"data\":{\"tokencode\":\"" + str(account, "tokencode") + "\"}}");
            case "verify":       // the typed phone-check code: a fingerprint for the next login
                if (!str(account, "tokencode").equals(call.param("tokencode")) || !code("phone").equals(call.param("mobilecode"))) {
                    return jsonp(call, "{\"code\":1,\"msg\":\"验证码错误\"}");
                }
                account.addProperty("fingerprint", "fp" + (++issued));
                return jsonp(call, "{\"code\":0,\"msg\":\"验证成功\",\"data\":{\"fingerprint\":\"" + str(account, "fingerprint") + "\"}}");
            case "smskey":       // the key of the SMS code for a post
                account.addProperty("smskey", "ek" + (++issued));
                return call.reply("application/json; charset=utf-8", utf8("{\"data\":{\"msg_encryptedKey\":\"" + str(account, "smskey") + "\"}}"));
            // No SMS is sent. A matching key only sets the sms7 cookie and answers "sent", and
            // "post" then compares the typed yzm with the fixed "sms" value from the seed's
            // "codes".
            case "smssend":      // sends the SMS code to the account's mobile
                if (!str(account, "smskey").equals(call.param("key"))) {
                    return call.reply("text/plain; charset=utf-8", utf8("key error"));
                }
                call.exchange.getResponseHeaders().add("Set-Cookie", "sms7=" + str(account, "smskey") + "; Path=/");
                return call.reply("text/plain; charset=utf-8", utf8("sent"));
            default:
                return null;
        }
    }

    /** A site's own login (GET from the binding screen, POST from the sync): JSONP status, a cookie when it matches. */
    private JsonObject login(Call call, int site) {
        JsonObject account = siteAccount(site, call.param("user"));
        if (account == null || !str(account, "password").equals(call.param("pwd"))) {
            return jsonp(call, "{\"status\":0,\"error_msg\":\"用户名或密码错误\"}");
        }
        call.exchange.getResponseHeaders().add("Set-Cookie", "site" + site + "=" + enc(str(account, "username")) + "; Path=/");
        return jsonp(call, "{\"status\":1}");
    }

    /** 58's login: the password, then the picture code and the phone check the account asks for. */
    private JsonObject login58(Call call) {
        JsonObject account = siteAccount(WEBSIT_58, call.param("username"));
        if (account == null || !str(account, "password").equals(call.param("password"))) {
            return jsonp(call, "{\"code\":1,\"msg\":\"用户名与密码不符\"}");
        }
        JsonArray checks = account.has("checks") ? account.getAsJsonArray("checks") : new JsonArray();
        if (checks.contains(new JsonPrimitive("image"))) {
            if (str(account, "vcodekey").isEmpty() || !str(account, "vcodekey").equals(call.param("vcodekey"))
                    || !code("image").equals(call.param("validcode"))) {
                account.addProperty("vcodekey", "vk" + (++issued));
                return jsonp(call, "{\"code\":2,\"msg\":\"请输入图片验证码\",\"data\":{\"vcodekey\":\"" + str(account, "vcodekey") + "\"}}");
            }
            checks.remove(new JsonPrimitive("image"));
        }
        if (checks.contains(new JsonPrimitive("phone"))
                && (str(account, "fingerprint").isEmpty() || !str(account, "fingerprint").equals(call.param("fingerprint")))) {
            account.addProperty("warnkey", "wk" + (++issued));
            return jsonp(call, "{\"code\":3,\"msg\":\"请验证手机号\",\"data\":{\"warnkey\":\"" + str(account, "warnkey") + "\"}}");
        }
        call.exchange.getResponseHeaders().add("Set-Cookie", "site7=" + enc(str(account, "username")) + "; Path=/");
        return jsonp(call, "{\"code\":0,\"msg\":\"登录成功\",\"data\":{}}");
    }

    /** A site receives a car: kept in "posts" with its state, which CheckPubCarResult then reports. */
    private JsonObject post(Call call, int site) {
        JsonObject account = siteAccount(site, cookieUser(call, site));
        JsonObject post = new JsonObject();
        post.addProperty("site", site);
        post.addProperty("infoid", String.valueOf(call.param("infoid")));
        post.addProperty("username", account == null ? "" : str(account, "username"));
        post.addProperty("title", String.valueOf(call.param("title")));
        post.addProperty("price", String.valueOf(call.param("price")));
        JsonArray checks = account != null && account.has("checks") ? account.getAsJsonArray("checks") : new JsonArray();
        if (account == null) {
            post.addProperty("state", "failed");
            post.addProperty("message", "未登录，请检查帐号密码");
        } else if (checks.contains(new JsonPrimitive("sms")) && !code("sms").equals(call.param("yzm"))) {
            post.addProperty("state", "needsms");
        } else {
            post.addProperty("state", "sent");
            post.addProperty("url", call.absolute("/site/" + site + "/car/" + call.param("infoid")));
        }
        records.getAsJsonArray("posts").add(post);
        return call.reply("application/json; charset=utf-8", utf8("{\"ok\":" + "sent".equals(str(post, "state")) + "}"));
    }

    // ------------------------------------------------------------------ helpers

    private JsonObject siteOf(int site) {
        for (JsonObject s : records(records, "sites")) {
            if (num(s, "carSiteId") == site) {
                return s;
            }
        }
        return null;
    }

    private JsonObject siteAccount(int site, String username) {
        for (JsonObject a : records(records, "siteaccounts")) {
            if (num(a, "site") == site && str(a, "username").equals(username)) {
                return a;
            }
        }
        return null;
    }

    private JsonObject binding(JsonObject dealer, int site) {
        for (JsonObject b : records(records, "bindings")) {
            if (ofDealer(b, dealer) && num(b, "site") == site) {
                return b;
            }
        }
        return null;
    }

    private String code(String kind) {
        return str(records.getAsJsonObject("codes"), kind);
    }

    private JsonObject headers(Call call, int site) {
        JsonObject headers = new JsonObject();
        headers.addProperty("Referer", call.absolute("/site/" + site + "/"));
        headers.addProperty("Content-Type", "application/x-www-form-urlencoded");
        return headers;
    }

    /** The account name the site's login cookie ("site{id}=name") carries, or "". */
    private static String cookieUser(Call call, int site) {
        String cookie = call.exchange.getRequestHeaders().getFirst("Cookie");
        String key = "site" + site + "=";
        int at = cookie == null ? -1 : cookie.indexOf(key);
        if (at < 0) {
            return "";
        }
        String value = cookie.substring(at + key.length()).split(";")[0];
        try {
            return java.net.URLDecoder.decode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }

    private static JsonObject jsonp(Call call, String json) {
        return call.reply("application/javascript; charset=utf-8", utf8("jsonpcallback(" + json + ")"));
    }

    private static JsonArray one(JsonElement e) {
        JsonArray array = new JsonArray();
        array.add(e);
        return array;
    }

    private static void remove(JsonArray array, JsonObject record) {
        for (Iterator<JsonElement> it = array.iterator(); it.hasNext(); ) {
            if (it.next() == record) {
                it.remove();
            }
        }
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static byte[] utf8(String s) {
        return s.getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    /** The picture code's image: an 8x4 PNG (the code itself is in the seed's "codes"). */
    private static final byte[] CODE_PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAECAIAAAA8r+mnAAAAEUlEQVR4nGPQz7+AFTFQTwIA3DwtwY0FvYYAAAAASUVORK5CYII=");
}
