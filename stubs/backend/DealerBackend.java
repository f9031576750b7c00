/*
 * Stands in for the dealer backend that the app talks to (the hosts in funcmodule.APIHelper's
 * SERVER_ADDRESS_APP, SERVER_ADDRESS_APPS, SERVER_APP_CHE168, SERVER_M_APP_CHE168,
 * HOST_DEALERCLOUD_API and SERVER_M_CHE168). An HTTP server on 127.0.0.1 that keeps its records in
 * memory, seeded from stubs/backend/seed.json, and answers by path (the host is ignored) in the
 * app's envelope {"returncode":0,"message":"","result":...}; a refused request gets a non-zero
 * returncode and a message. Each answer is computed from the request and the records.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public class DealerBackend {

    /** The seed file, relative to the project root. */
    public static final String DEFAULT_SEED = "stubs/backend/seed.json";

    /** Return codes the app checks (network.ConnConstant, funcmodule.user.UserModel, bean.BaseBean). */
    static final int OK = 0;
    static final int LACK_REQUEST_PARAM = 101;
    static final int LACK_APPID = 103;
    static final int LACK_SIGN = 106;
    static final int LOGIN_MISMATCHING = 2049000;
    static final int STORE_CLOSE = 2049002;
    static final int AUTH_INVALID = 2049005;

    /** The 3DES key that the app's util/SecurityUtil encodes the password with ("先md5再3des"). */
    private static final String PASSWORD_CRYPT_KEY = "YOUR_PASSWORD_CRYPT_KEY";

    private final File seedFile;
    private HttpServer server;

    private List<JsonObject> dealers;
    private List<JsonObject> members;
    private List<JsonObject> cars;
    private List<JsonObject> leads;
    private List<JsonObject> subscriptions;
    private List<JsonObject> notices;
    private List<JsonObject> ads;
    private JsonObject release;
    private final List<JsonObject> devices = new ArrayList<JsonObject>();
    private int nextDeviceId;

    public DealerBackend() {
        this(new File(DEFAULT_SEED));
    }

    public DealerBackend(File seedFile) {
        this.seedFile = seedFile;
    }

    /** Starts on a free port; returns {@link #baseUrl()}. */
    public String start() throws IOException {
        return start(0);
    }

    /** Reads the seed and starts listening on 127.0.0.1:port (0: a free port); returns {@link #baseUrl()}. */
    public synchronized String start(int port) throws IOException {
        if (server != null) {
            return baseUrl();
        }
        loadSeed();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
        return baseUrl();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** "http://127.0.0.1:PORT", with no trailing slash, as the app's host fields are written. */
    public String baseUrl() {
        return server == null ? null : "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Starts the stand-in: [port [seed file]]; prints its address and runs until killed. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        DealerBackend backend = new DealerBackend(new File(args.length > 1 ? args[1] : DEFAULT_SEED));
        System.out.println("Dealer backend stand-in on " + backend.start(port));
    }

    private void loadSeed() throws IOException {
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(seedFile.toPath()), "UTF-8")).getAsJsonObject();
        dealers = records(seed, "dealers");
        members = records(seed, "members");
        cars = records(seed, "cars");
        leads = records(seed, "leads");
        subscriptions = records(seed, "subscriptions");
        notices = records(seed, "notices");
        ads = records(seed, "ads");
        release = seed.has("release") ? seed.getAsJsonObject("release") : null;
        nextDeviceId = seed.has("nextdeviceid") ? seed.get("nextdeviceid").getAsInt() : 1;
    }

    private static List<JsonObject> records(JsonObject seed, String name) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        if (seed.has(name)) {
            for (JsonElement e : seed.getAsJsonArray(name)) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    // ------------------------------------------------------------------ HTTP

    private synchronized void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().toLowerCase();
            Map<String, String> params = new HashMap<String, String>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            if ("POST".equalsIgnoreCase(exchange.getRequestMethod())) {
                parseForm(new String(readAll(exchange.getRequestBody()), "UTF-8"), params);
            }
            if (path.startsWith("/images/")) {
                serveImage(exchange, path);
            } else if (path.equals("/czy/web/v170/home/index.html")) {
                send(exchange, 200, "text/html; charset=utf-8", homePage(exchange, params).getBytes("UTF-8"));
            } else {
                JsonObject answer = answer(path, params, exchange);
                if (answer == null) {
                    send(exchange, 404, "text/plain; charset=utf-8", ("no such path: " + path).getBytes("UTF-8"));
                } else {
                    send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes("UTF-8"));
                }
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes("UTF-8"));
        }
    }

    /** The envelope for a JSON path, or null for a path this stand-in does not know. */
    private JsonObject answer(String path, Map<String, String> params, HttpExchange exchange) {
        if (!isKnown(path)) {
            return null;
        }
        if (isEmpty(params.get("_appid"))) {
            return refuse(LACK_APPID, "缺少_appid");
        }
        if (isEmpty(params.get("_sign"))) {
            return refuse(LACK_SIGN, "缺少_sign");
        }
        if (path.equals("/czg/v149/push/reguser.ashx")) {
            return registerDevice(params);
        } else if (path.equals("/czg/v15/dealer/getappimage.ashx")) {
            return advertising(params, exchange);
        } else if (path.equals("/phone/v57/app/getappparam.ashx")) {
            return appRelease(params, exchange);
        } else if (path.equals("/czg/v155/dealer/userlogin.ashx")) {
            return login(params);
        }
        // every other path serves the signed-in member of a dealer
        JsonObject member = signedIn(params);
        if (member == null) {
            return refuse(AUTH_INVALID, "登录已失效，请重新登录");
        }
        JsonObject dealer = dealerOf(member);
        if (path.equals("/n/czy/v1/saleman/getmemberinfo.ashx")) {
            return memberInfo(dealer, params);
        } else if (path.equals("/czg/v156/dealer/getdealerinfo.ashx")) {
            return ok(userInfo(dealer, member, params.get("userkey")));
        } else if (path.equals("/tradercloud/v130/dealer/getdealerdetailinfo.ashx")) {
            return ok(dealerDetail(dealer));
        } else if (path.equals("/czg/v14/car/getcarcount.ashx")) {
            return ok(carCounts(dealer));
        } else if (path.equals("/tradercloud/v150/dealervm/getdealerpubliccarparams.ashx")) {
            return ok(publishParams(dealer));
        } else if (path.equals("/czg/v160/clue/getcluecount.ashx")) {
            return ok(newLeadCount(dealer));
        } else if (path.equals("/czg/v160/clue/newcluelist.ashx")) {
            return leadList(dealer, params);
        } else if (path.equals("/czg/v1/push/getconcerncount.ashx")) {
            return ok(subscriptionCount(dealer));
        } else {
            return ok(storeNumbers(dealer));
        }
    }

    private static boolean isKnown(String path) {
        return path.equals("/czg/v149/push/reguser.ashx")
                || path.equals("/czg/v15/dealer/getappimage.ashx")
                || path.equals("/phone/v57/app/getappparam.ashx")
                || path.equals("/czg/v155/dealer/userlogin.ashx")
                || path.equals("/n/czy/v1/saleman/getmemberinfo.ashx")
                || path.equals("/czg/v156/dealer/getdealerinfo.ashx")
                || path.equals("/tradercloud/v130/dealer/getdealerdetailinfo.ashx")
                || path.equals("/czg/v14/car/getcarcount.ashx")
                || path.equals("/tradercloud/v150/dealervm/getdealerpubliccarparams.ashx")
                || path.equals("/czg/v160/clue/getcluecount.ashx")
                || path.equals("/czg/v160/clue/newcluelist.ashx")
                || path.equals("/czg/v1/push/getconcerncount.ashx")
                || path.equals("/czg/v14/dealer/getnumberinfo.ashx");
    }

    // ------------------------------------------------------------------ start

    /** PushModel.regUser: records the device and hands out a new device id (DeviceIdNew reads "deviceid"). */
    private JsonObject registerDevice(Map<String, String> params) {
        if (isEmpty(params.get("udid"))) {
            return refuse(LACK_REQUEST_PARAM, "缺少参数udid");
        }
        JsonObject device = new JsonObject();
        device.addProperty("deviceid", nextDeviceId++);
        for (String key : new String[]{"udid", "pid", "cid", "devicetoken", "syssn", "sysversion", "appname", "manufacturer"}) {
            device.addProperty(key, params.get(key));
        }
        devices.add(device);
        JsonObject result = new JsonObject();
        result.addProperty("deviceid", device.get("deviceid").getAsInt());
        return ok(result);
    }

    /** AdvertisingMoeal.getAdvertising: the ad of the asked type (AdvertisingBean), null when there is none. */
    private JsonObject advertising(Map<String, String> params, HttpExchange exchange) {
        String type = params.get("type");
        if (isEmpty(type)) {
            return refuse(LACK_REQUEST_PARAM, "缺少参数type");
        }
        for (JsonObject ad : ads) {
            if (str(ad, "type").equals(type.trim())) {
                JsonObject result = new JsonObject();
                result.addProperty("adid", str(ad, "adid"));
                result.addProperty("img", absolute(exchange, str(ad, "img")));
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
    private JsonObject appRelease(Map<String, String> params, HttpExchange exchange) {
        if (isEmpty(params.get("version"))) {
            return refuse(LACK_REQUEST_PARAM, "缺少参数version");
        }
        if (release == null || compareVersions(str(release, "version"), params.get("version")) <= 0) {
            return ok(JsonNull.INSTANCE);
        }
        JsonObject result = new JsonObject();
        for (String key : new String[]{"version", "channel", "urlmd5", "buildcode", "updatetext", "updateimage", "versionid"}) {
            result.addProperty(key, str(release, key));
        }
        result.addProperty("url", absolute(exchange, str(release, "url")));
        result.addProperty("isforce", num(release, "isforce"));
        result.addProperty("updateType", 1);
        return ok(result);
    }

    // ------------------------------------------------------------------ sign-in

    /**
     * UserModel.requestLogin: "user" is the account name, "pass" the password as
     * SecurityUtil.encode3Des(SecurityUtil.encodeMD5(password)). Answers a LoginBean.
     */
    private JsonObject login(Map<String, String> params) {
        String user = params.get("user");
        String pass = params.get("pass");
        if (isEmpty(user)) {
            return refuse(LACK_REQUEST_PARAM, "请输入用户名");
        }
        if (isEmpty(pass)) {
            return refuse(LACK_REQUEST_PARAM, "请输入密码");
        }
        JsonObject member = null;
        for (JsonObject m : members) {
            if (str(m, "username").equalsIgnoreCase(user.trim())) {
                member = m;
            }
        }
        String md5 = decodePassword(pass);
        if (member == null || md5 == null || !md5.equalsIgnoreCase(md5Hex(str(member, "password")))) {
            return refuse(LOGIN_MISMATCHING, "用户名或密码错误");
        }
        JsonObject dealer = dealerOf(member);
        if (dealer == null || "closed".equals(str(dealer, "state"))) {
            return refuse(STORE_CLOSE, "您的店铺已关闭，请联系客服");
        }
        JsonObject counts = carCounts(dealer);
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
        result.add("salespersonlist", salesPeople(dealer));
        result.addProperty("userstate", str(dealer, "state"));
        result.addProperty("userkey", userKey(member));
        return ok(result);
    }

    /** UserModel.requestMemberInfo: a member of the signed-in dealer (StaffLoginBean). */
    private JsonObject memberInfo(JsonObject dealer, Map<String, String> params) {
        String id = params.get("memberid");
        if (isEmpty(id)) {
            return refuse(LACK_REQUEST_PARAM, "缺少参数memberid");
        }
        for (JsonObject m : members) {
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
    private JsonObject userInfo(JsonObject dealer, JsonObject member, String userKey) {
        JsonObject counts = carCounts(dealer);
        JsonObject result = new JsonObject();
        result.addProperty("userId", num(member, "memberid"));
        result.addProperty("userKey", userKey);
        result.addProperty("userName", str(dealer, "name"));
        result.addProperty("username", str(member, "username"));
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
        result.addProperty("carSaleing", counts.get("carsaleing").getAsInt());
        result.addProperty("carSaled", counts.get("carsaled").getAsInt());
        result.addProperty("carChecking", counts.get("carchecking").getAsInt());
        result.addProperty("carNotPassed", counts.get("carnotpassed").getAsInt());
        result.addProperty("carInvalid", counts.get("carinvalid").getAsInt());
        JsonObject responsible = new JsonObject();
        responsible.addProperty("mobile", str(dealer, "mobile"));
        result.add("responsibleperson", responsible);
        result.add("salesPersonBeanList", salesPeople(dealer));
        return result;
    }

    /** UserModel.getDealerInfo (DealerInfoBean: the flags as 0/1). */
    private JsonObject dealerDetail(JsonObject dealer) {
        JsonObject result = new JsonObject();
        result.addProperty("iswhitelist", num(dealer, "iswhitelist"));
        result.addProperty("firstopencallcenterstatus", num(dealer, "callcenter"));
        result.addProperty("isfreetrial", num(dealer, "isfreetrial") == 51 ? 1 : 0);
        result.addProperty("ispay", num(dealer, "ispaydealer"));
        result.addProperty("isfirstopen", num(dealer, "isfirstopen"));
        return result;
    }

    private JsonArray salesPeople(JsonObject dealer) {
        JsonArray list = new JsonArray();
        for (JsonObject m : members) {
            if (num(m, "dealerid") == num(dealer, "dealerid")) {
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

    // ------------------------------------------------------------------ tabs

    /** InventoryManageModel.getInventoryCount: the dealer's cars by state (1 on sale, 2 sold, 3 in review, 4 not passed, 5 taken down). */
    private JsonObject carCounts(JsonObject dealer) {
        int[] byState = new int[6];
        for (JsonObject car : cars) {
            int state = (int) num(car, "state");
            if (num(car, "dealerid") == num(dealer, "dealerid") && state > 0 && state < byState.length) {
                byState[state]++;
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("carsaleing", byState[1]);
        result.addProperty("carsaled", byState[2]);
        result.addProperty("carchecking", byState[3]);
        result.addProperty("carnotpassed", byState[4]);
        result.addProperty("carinvalid", byState[5]);
        return result;
    }

    /** InventoryManageModel.getDealerPublicCarParams (PublicCarParamsBean). */
    private JsonObject publishParams(JsonObject dealer) {
        int onSale = carCounts(dealer).get("carsaleing").getAsInt();
        int max = (int) num(dealer, "maxonsellcar");
        JsonObject result = new JsonObject();
        result.addProperty("maxonsellcar", max);
        result.addProperty("onsellcar", onSale);
        result.addProperty("canpubliccount", Math.max(0, max - onSale));
        result.addProperty("avgcars", num(dealer, "avgcars"));
        result.addProperty("publiccarvm", num(dealer, "carvm"));
        result.addProperty("canfrebalance", dealer.get("goldbeans").getAsDouble());
        return result;
    }

    /** SaleClueManageModel.getCuleCount: the dealer's new leads; MainTabActivity reads "cluecount" as a string. */
    private JsonObject newLeadCount(JsonObject dealer) {
        int count = 0;
        for (JsonObject lead : leads) {
            if (num(lead, "dealerid") == num(dealer, "dealerid") && lead.get("isnew").getAsBoolean()) {
                count++;
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("cluecount", String.valueOf(count));
        return result;
    }

    /**
     * SaleClueManageModel.getCuleList: one page of the dealer's leads of one "cluetype" (1 new
     * offers, 2 missed calls, 3 answered calls, 4 QXK), newest first, with the counts of each type
     * (SaleClueManagerInfoBean).
     */
    private JsonObject leadList(JsonObject dealer, Map<String, String> params) {
        String type = params.get("cluetype");
        if (isEmpty(type)) {
            return refuse(LACK_REQUEST_PARAM, "缺少参数cluetype");
        }
        int pageIndex = Math.max(1, intParam(params, "pageindex", 1));
        int pageSize = Math.max(1, intParam(params, "pagesize", 20));
        int[] byType = new int[5];
        List<JsonObject> ofType = new ArrayList<JsonObject>();
        for (JsonObject lead : leads) {
            if (num(lead, "dealerid") != num(dealer, "dealerid")) {
                continue;
            }
            int t = (int) num(lead, "cluetype");
            if (t > 0 && t < byType.length) {
                byType[t]++;
            }
            if (str(lead, "cluetype").equals(type.trim())) {
                ofType.add(lead);
            }
        }
        Collections.sort(ofType, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return str(b, "createtime").compareTo(str(a, "createtime"));
            }
        });
        JsonArray page = new JsonArray();
        for (int i = (pageIndex - 1) * pageSize; i < ofType.size() && i < pageIndex * pageSize; i++) {
            JsonObject lead = ofType.get(i);
            JsonObject item = new JsonObject();
            item.addProperty("cdrid", num(lead, "cdrid"));
            for (String key : new String[]{"customer", "phone", "pname", "cname", "carname", "price", "createtime"}) {
                item.addProperty(key, str(lead, key));
            }
            for (String key : new String[]{"orderid", "ordertype", "flag", "isturn", "sourceFrom"}) {
                item.addProperty(key, num(lead, key));
            }
            page.add(item);
        }
        JsonObject result = new JsonObject();
        result.addProperty("cluecount", ofType.size());
        result.addProperty("pagecount", (ofType.size() + pageSize - 1) / pageSize);
        result.addProperty("cluetype", intParam(params, "cluetype", 0));
        result.addProperty("offercount", byType[1]);
        result.addProperty("misscount", byType[2]);
        result.addProperty("answeredcount", byType[3]);
        result.addProperty("firstcount", byType[4]);
        result.add("newcluelist", page);
        return ok(result);
    }

    /** network.APIHelper.getConcernCount: how many car subscriptions the dealer keeps ("allcount" in the result). */
    private JsonObject subscriptionCount(JsonObject dealer) {
        int count = 0;
        for (JsonObject s : subscriptions) {
            if (num(s, "dealerid") == num(dealer, "dealerid")) {
                count++;
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("allcount", count);
        return result;
    }

    /** StoreCenterModel.getNumInfo: points, recommendations left and unread notices (StoreNumInfoBean). */
    private JsonObject storeNumbers(JsonObject dealer) {
        int unread = 0;
        for (JsonObject n : notices) {
            long to = num(n, "dealerid");
            if ((to == 0 || to == num(dealer, "dealerid")) && !n.get("read").getAsBoolean()) {
                unread++;
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("availableintegral", num(dealer, "integral"));
        result.addProperty("localreccount", num(dealer, "localreccount"));
        result.addProperty("remotereccount", num(dealer, "remotereccount"));
        result.addProperty("unreadnoticecount", unread);
        return result;
    }

    /** HomeWebFragment's page: the signed-in dealer's summary (the web page takes the userkey from its cookie). */
    private String homePage(HttpExchange exchange, Map<String, String> params) {
        String key = params.get("userkey");
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        if (isEmpty(key) && cookie != null) {
            for (String part : cookie.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals("userkey")) {
                    key = kv[1];
                }
            }
        }
        Map<String, String> keyOnly = new HashMap<String, String>();
        keyOnly.put("userkey", key);
        JsonObject member = signedIn(keyOnly);
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>首页</title></head><body>");
        if (member == null) {
            html.append("<p>请先登录</p>");
        } else {
            JsonObject dealer = dealerOf(member);
            JsonObject counts = carCounts(dealer);
            html.append("<h1>").append(escape(str(dealer, "name"))).append("</h1>")
                    .append("<p>在售车辆 ").append(counts.get("carsaleing").getAsInt()).append("</p>")
                    .append("<p>审核中 ").append(counts.get("carchecking").getAsInt()).append("</p>")
                    .append("<p>新线索 ").append(newLeadCount(dealer).get("cluecount").getAsString()).append("</p>");
        }
        return html.append("</body></html>").toString();
    }

    /** The picture of an ad whose "img" is this path: a PNG of the ad's size in its colour. */
    private void serveImage(HttpExchange exchange, String path) throws IOException {
        for (JsonObject ad : ads) {
            if (str(ad, "img").equalsIgnoreCase(path)) {
                BufferedImage image = new BufferedImage((int) num(ad, "width"), (int) num(ad, "height"), BufferedImage.TYPE_INT_RGB);
                int rgb = Color.decode(str(ad, "color")).getRGB();
                for (int y = 0; y < image.getHeight(); y++) {
                    for (int x = 0; x < image.getWidth(); x++) {
                        image.setRGB(x, y, rgb);
                    }
                }
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(image, "png", png);
                send(exchange, 200, "image/png", png.toByteArray());
                return;
            }
        }
        send(exchange, 404, "text/plain; charset=utf-8", ("no such image: " + path).getBytes("UTF-8"));
    }

    // ------------------------------------------------------------------ records and helpers

    /** The member whose userkey the request carries, or null. */
    private JsonObject signedIn(Map<String, String> params) {
        String key = params.get("userkey");
        if (isEmpty(key)) {
            return null;
        }
        for (JsonObject m : members) {
            if (userKey(m).equals(key) && dealerOf(m) != null) {
                return m;
            }
        }
        return null;
    }

    private JsonObject dealerOf(JsonObject member) {
        for (JsonObject d : dealers) {
            if (num(d, "dealerid") == num(member, "dealerid")) {
                return d;
            }
        }
        return null;
    }

    /** The member's key: stable while the account name and password stay the same. */
    private static String userKey(JsonObject member) {
        return md5Hex(num(member, "memberid") + "|" + str(member, "username") + "|" + str(member, "password")).toUpperCase();
    }

    /** The MD5 hex that SecurityUtil's 3DES wraps, or null when the text is no such encoding. */
    static String decodePassword(String pass) {
        try {
            byte[] key = new byte[24];
            byte[] given = PASSWORD_CRYPT_KEY.getBytes("UTF-8");
            System.arraycopy(given, 0, key, 0, Math.min(key.length, given.length));
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DESede"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(pass.trim())), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    static String md5Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject ok(JsonElement result) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("returncode", OK);
        envelope.addProperty("message", "");
        envelope.add("result", result);
        return envelope;
    }

    private static JsonObject refuse(int code, String message) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("returncode", code);
        envelope.addProperty("message", message);
        envelope.add("result", JsonNull.INSTANCE);
        return envelope;
    }

    /** A path of this server as the client reached it (its Host header); other values unchanged. */
    private static String absolute(HttpExchange exchange, String value) {
        if (!value.startsWith("/")) {
            return value;
        }
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host == null) {
            host = "127.0.0.1:" + exchange.getLocalAddress().getPort();
        }
        return "http://" + host + value;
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

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static long num(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsLong() : 0;
    }

    private static int intParam(Map<String, String> params, String key, int fallback) {
        try {
            return Integer.parseInt(params.get(key).trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void parseForm(String form, Map<String, String> into) throws UnsupportedEncodingException {
        if (form == null || form.length() == 0) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.put(key, value);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
