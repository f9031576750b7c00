/*
 * Part of the dealer backend stand-in (see DealerBackend): the start and the sign-in. The device
 * registration, the launch ad and its picture, the latest release and its package, the sign-in, the member and dealer
 * details, and the home page. Records under "start" in the seed: the release, the ads, the next device id.
 */
package backend;

import static backend.DealerBackend.LACK_REQUEST_PARAM;
import static backend.DealerBackend.LOGIN_MISMATCHING;
import static backend.DealerBackend.STORE_CLOSE;
import static backend.DealerBackend.decodePassword;
import static backend.DealerBackend.md5Hex;
import static backend.DealerBackend.ok;
import static backend.DealerBackend.refuse;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

class StartArea extends Area {

    private List<JsonObject> ads;
    private JsonObject release;
    private final List<JsonObject> devices = new ArrayList<JsonObject>();
    private int nextDeviceId;

    StartArea(DealerBackend backend) {
        super(backend);
        route("/czg/v149/push/reguser.ashx", Check.SIGNED, this::registerDevice);
        route("/czg/v15/dealer/getappimage.ashx", Check.SIGNED, this::advertising);
        route("/phone/v57/app/getappparam.ashx", Check.SIGNED, this::appRelease);
        route("/czg/v155/dealer/userlogin.ashx", Check.SIGNED, this::login);
        route("/n/czy/v1/saleman/getmemberinfo.ashx", this::memberInfo);
        route("/czg/v156/dealer/getdealerinfo.ashx", call -> ok(userInfo(call)));
        route("/tradercloud/v130/dealer/getdealerdetailinfo.ashx", call -> ok(dealerDetail(call)));
        route("/czy/web/v170/home/index.html", Check.NONE, this::homePage);
        route("/images/*", Check.NONE, this::serveImage);
        route("/download/*", Check.NONE, this::servePackage);
    }

    @Override
    void load(JsonObject records) {
        ads = records(records, "ads");
        release = records.has("release") ? records.getAsJsonObject("release") : null;
        nextDeviceId = records.has("nextdeviceid") ? records.get("nextdeviceid").getAsInt() : 1;
        devices.clear();
    }

    /** PushModel.regUser: records the device and hands out a new device id (DeviceIdNew reads "deviceid"). */
    private JsonObject registerDevice(Call call) {
        if (isEmpty(call.param("udid"))) {
            return refuse(LACK_REQUEST_PARAM, "缺少参数udid");
        }
        JsonObject device = new JsonObject();
        device.addProperty("deviceid", nextDeviceId++);
        for (String key : new String[]{"udid", "pid", "cid", "devicetoken", "syssn", "sysversion", "appname", "manufacturer"}) {
            device.addProperty(key, call.param(key));
        }
        devices.add(device);
        JsonObject result = new JsonObject();
        result.addProperty("deviceid", device.get("deviceid").getAsInt());
        return ok(result);
    }

    /** AdvertisingMoeal.getAdvertising: the ad of the asked type (AdvertisingBean), null when there is none. */
    private JsonObject advertising(Call call) {
        String type = call.param("type");
        if (isEmpty(type)) {
            return refuse(LACK_REQUEST_PARAM, "缺少参数type");
        }
        for (JsonObject ad : ads) {
            if (str(ad, "type").equals(type.trim())) {
                JsonObject result = new JsonObject();
                result.addProperty("adid", str(ad, "adid"));
                result.addProperty("img", call.absolute(str(ad, "img")));
                result.addProperty("url", str(ad, "url"));
                return ok(result);
            }
        }
        return ok(JsonNull.INSTANCE);
    }

    /**
     * UpgradeAppModel.checkUpdate: the latest release (UpgradeAppBean) when it is newer than the
     * asking "version", else no result (the app downloads any release it is given while on Wi-Fi).
     */
    private JsonObject appRelease(Call call) {
        if (isEmpty(call.param("version"))) {
            return refuse(LACK_REQUEST_PARAM, "缺少参数version");
        }
        if (release == null || compareVersions(str(release, "version"), call.param("version")) <= 0) {
            return ok(JsonNull.INSTANCE);
        }
        JsonObject result = new JsonObject();
        for (String key : new String[]{"version", "channel", "buildcode", "updatetext", "updateimage", "versionid"}) {
            result.addProperty(key, str(release, key));
        }
        result.addProperty("url", call.absolute(str(release, "url")));
        result.addProperty("urlmd5", md5Hex(releasePackage()));
        result.addProperty("isforce", num(release, "isforce"));
        result.addProperty("updateType", 1);
        return ok(result);
    }

    // ------------------------------------------------------------------ sign-in

    /**
     * UserModel.requestLogin: "user" is the account name, "pass" the password as
     * SecurityUtil.encode3Des(SecurityUtil.encodeMD5(password)). Answers a LoginBean.
     */
    private JsonObject login(Call call) {
        String user = call.param("user");
        String pass = call.param("pass");
        if (isEmpty(user)) {
            return refuse(LACK_REQUEST_PARAM, "请输入用户名");
        }
        if (isEmpty(pass)) {
            return refuse(LACK_REQUEST_PARAM, "请输入密码");
        }
        JsonObject member = null;
        for (JsonObject m : backend.members) {
            if (str(m, "username").equalsIgnoreCase(user.trim())) {
                member = m;
            }
        }
        String md5 = decodePassword(pass);
        if (member == null || md5 == null || !md5.equalsIgnoreCase(StoreArea.passwordMd5(member))) {
            return refuse(LOGIN_MISMATCHING, "用户名或密码错误");
        }
        JsonObject dealer = backend.dealerOf(member);
        if (dealer == null || "closed".equals(str(dealer, "state"))) {
            return refuse(STORE_CLOSE, "您的店铺已关闭，请联系客服");
        }
        JsonObject counts = backend.area(InventoryArea.class).carCounts(dealer);
        JsonObject result = new JsonObject();
        result.addProperty("userid", num(member, "memberid"));
        result.addProperty("dealerid", num(dealer, "dealerid"));
        result.addProperty("username", str(dealer, "name"));
        for (String key : new String[]{"carsaleing", "carsaled", "carchecking", "carnotpassed", "carinvalid"}) {
            result.add(key, counts.get(key));
        }
        result.addProperty("bdpmstatue", num(dealer, "bdpmstatue"));
        result.addProperty("isbailcar", num(dealer, "bailcar"));
        result.addProperty("logo", str(dealer, "logo"));
        result.addProperty("islogin", member.has("initpassword") && member.get("initpassword").getAsBoolean() ? "0" : "1");
        result.addProperty("type", num(dealer, "type"));
        result.add("salespersonlist", salesPeople(dealer, true));
        result.addProperty("userstate", str(dealer, "state"));
        result.addProperty("userkey", DealerBackend.userKey(member));
        return ok(result);
    }

    /** UserModel.requestMemberInfo: a member of the signed-in dealer (StaffLoginBean). */
    private JsonObject memberInfo(Call call) {
        JsonObject dealer = call.dealer;
        String id = call.param("memberid");
        if (isEmpty(id)) {
            return refuse(LACK_REQUEST_PARAM, "缺少参数memberid");
        }
        for (JsonObject m : backend.members) {
            if (str(m, "memberid").equals(id.trim()) && num(m, "dealerid") == num(dealer, "dealerid")) {
                JsonObject result = new JsonObject();
                result.addProperty("memberId", num(m, "memberid"));
                result.addProperty("memberName", str(m, "name"));
                result.addProperty("contactmobile", str(m, "mobile"));
                result.addProperty("contact400tel", str(m, "tel400"));
                result.addProperty("contactStyle", num(m, "contactstyle"));
                result.addProperty("qq", str(m, "qq"));
                result.addProperty("weixin", str(m, "weixin"));
                result.addProperty("dPicUrl", str(m, "photo"));
                return ok(result);
            }
        }
        return refuse(LOGIN_MISMATCHING, "员工不存在");
    }

    /** UserModel.requestUserInfo: the dealer as the signed-in member sees it (UserBean). */
    private JsonObject userInfo(Call call) {
        JsonObject dealer = call.dealer;
        JsonObject member = call.member;
        JsonObject counts = backend.area(InventoryArea.class).carCounts(dealer);
        JsonObject result = new JsonObject();
        result.addProperty("userId", num(member, "memberid"));
        result.addProperty("userKey", call.param("userkey"));
        result.addProperty("userName", str(dealer, "name"));
        result.addProperty("username", str(dealer, "name"));
        result.addProperty("dealerid", num(dealer, "dealerid"));
        for (String key : new String[]{"mobile", "phone", "linkman", "address", "pname", "pid", "cid", "market", "businesshours",
                "logo", "kindid"}) {
            result.addProperty(key, str(dealer, key));
        }
        result.addProperty("companylogos", str(dealer, "logo"));
        result.addProperty("latitude", dealer.get("latitude").getAsDouble());
        result.addProperty("longtitude", dealer.get("longitude").getAsDouble());
        result.addProperty("islogin", member.has("initpassword") && member.get("initpassword").getAsBoolean() ? "0" : "1");
        result.addProperty("roleids", str(member, "roleids"));
        result.addProperty("isfreetrial", num(dealer, "isfreetrial"));
        result.addProperty("isgoldshop", num(dealer, "isgoldshop"));
        result.addProperty("ispaydealer", num(dealer, "ispaydealer"));
        result.addProperty("bailCar", num(dealer, "bailcar"));
        result.addProperty("bdpmstatue", num(dealer, "bdpmstatue"));
        result.addProperty("isfirstopen", num(dealer, "isfirstopen"));
        result.addProperty("recommendenable", num(dealer, "recommendenable") == 1);
        result.addProperty("openJuneActive", num(dealer, "openjuneactive") == 1);
        result.addProperty("allowpingan", backend.area(WalletArea.class).allowsLoan(dealer) ? 1 : 0);
        result.addProperty("carSaleing", counts.get("carsaleing").getAsInt());
        result.addProperty("carSaled", counts.get("carsaled").getAsInt());
        result.addProperty("carChecking", counts.get("carchecking").getAsInt());
        result.addProperty("carNotPassed", counts.get("carnotpassed").getAsInt());
        result.addProperty("carInvalid", counts.get("carinvalid").getAsInt());
        JsonObject responsible = new JsonObject();
        responsible.addProperty("mobile", str(dealer, "mobile"));
        result.add("responsibleperson", responsible);
        result.add("salesPersonBeanList", salesPeople(dealer, true));
        backend.area(StoreArea.class).shopInfo(dealer, result);
        return result;
    }

    /** UserModel.getDealerInfo (DealerInfoBean: the flags as 0/1). */
    private JsonObject dealerDetail(Call call) {
        JsonObject dealer = call.dealer;
        JsonObject result = new JsonObject();
        result.addProperty("iswhitelist", num(dealer, "iswhitelist"));
        result.addProperty("firstopencallcenterstatus", num(dealer, "callcenter"));
        result.addProperty("isfreetrial", num(dealer, "isfreetrial") == 51 ? 1 : 0);
        result.addProperty("ispay", num(dealer, "ispaydealer"));
        result.addProperty("isfirstopen", num(dealer, "isfirstopen"));
        return result;
    }

    /** The dealer's members as SalesPersonBean rows: those with the sales role (10), or all of them. */
    JsonArray salesPeople(JsonObject dealer, boolean salesRoleOnly) {
        JsonArray list = new JsonArray();
        for (JsonObject m : backend.members) {
            if (ofDealer(m, dealer) && (!salesRoleOnly || ("," + str(m, "roleids") + ",").contains(",10,"))) {
                JsonObject p = new JsonObject();
                p.addProperty("salesid", num(m, "memberid"));
                p.addProperty("salesname", str(m, "name"));
                p.addProperty("salesphone", str(m, "mobile"));
                p.addProperty("salesqq", str(m, "qq"));
                p.addProperty("salesimgurl", str(m, "photo"));
                p.addProperty("wechat", str(m, "weixin"));
                list.add(p);
            }
        }
        return list;
    }

    /** HomeWebFragment's page: the signed-in dealer's summary (the web page takes the userkey from its cookie). */
    private JsonObject homePage(Call call) throws IOException {
        String key = call.param("userkey");
        String cookie = call.exchange.getRequestHeaders().getFirst("Cookie");
        if (isEmpty(key) && cookie != null) {
            for (String part : cookie.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals("userkey")) {
                    key = kv[1];
                }
            }
        }
        JsonObject member = backend.signedIn(key);
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>首页</title></head><body>");
        if (member == null) {
            html.append("<p>请先登录</p>");
        } else {
            JsonObject dealer = backend.dealerOf(member);
            JsonObject counts = backend.area(InventoryArea.class).carCounts(dealer);
            html.append("<h1>").append(DealerBackend.escape(str(dealer, "name"))).append("</h1>")
                    .append("<p>在售车辆 ").append(counts.get("carsaleing").getAsInt()).append("</p>")
                    .append("<p>审核中 ").append(counts.get("carchecking").getAsInt()).append("</p>")
                    .append("<p>新线索 ").append(backend.area(LeadArea.class).newLeadCount(dealer).get("cluecount").getAsString()).append("</p>");
        }
        return call.reply("text/html; charset=utf-8", html.append("</body></html>").toString().getBytes("UTF-8"));
    }

    /** The picture of an ad whose "img" is this path: a PNG of the ad's size in its colour. */
    private JsonObject serveImage(Call call) throws IOException {
        String path = call.path;
        for (JsonObject ad : ads) {
            if (str(ad, "img").equalsIgnoreCase(path)) {
                // A plain PNG of the ad's "width" and "height", filled with its "color", stands in
                // for the ad picture the real service would return.
                BufferedImage image = new BufferedImage((int) num(ad, "width"), (int) num(ad, "height"), BufferedImage.TYPE_INT_RGB);
                int rgb = Color.decode(str(ad, "color")).getRGB();
                for (int y = 0; y < image.getHeight(); y++) {
                    for (int x = 0; x < image.getWidth(); x++) {
                        image.setRGB(x, y, rgb);
                    }
                }
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(image, "png", png);
                return call.reply("image/png", png.toByteArray());
            }
        }
        return null;
    }

    /** The release's package at its "url" (UpgradeAppAgent downloads it and checks its MD5). */
    private JsonObject servePackage(Call call) throws IOException {
        if (release == null || !str(release, "url").equalsIgnoreCase(call.path)) {
            return null;
        }
        // The reply is the short text from releasePackage sent under the Android package type, not
        // a real package as the live service gives; appRelease's "urlmd5" is the MD5 of this same
        // text, so the app's check still matches.
        return call.reply("application/vnd.android.package-archive", releasePackage().getBytes("UTF-8"));
    }

    /** The text of a small generated file that stands for the release's package. */
    private String releasePackage() {
        return "UCDealer " + str(release, "version") + " build " + str(release, "buildcode");
    }

    /** Dotted versions compared part by part as numbers ("1.10" after "1.9"); a part that is no number counts 0. */
    static int compareVersions(String a, String b) {
        String[] pa = a.trim().replaceFirst("^[vV]", "").split("\\.");
        String[] pb = b.trim().replaceFirst("^[vV]", "").split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int x = i < pa.length ? parseOr0(pa[i]) : 0;
            int y = i < pb.length ? parseOr0(pb[i]) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    private static int parseOr0(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
