/*
 * Stands in for the dealer backend that the app talks to (the hosts in funcmodule.APIHelper's
 * SERVER_ADDRESS_APP, SERVER_ADDRESS_APPS, SERVER_APP_CHE168, SERVER_M_APP_CHE168,
 * HOST_DEALERCLOUD_API and SERVER_M_CHE168). An HTTP server on 127.0.0.1 that keeps its records in
 * memory, seeded from stubs/backend/seed.json, and answers by path (the host is ignored) in the
 * app's envelope {"returncode":0,"message":"","result":...}; a refused request gets a non-zero
 * returncode and a message. Each answer is computed from the request and the records.
 * This class keeps the server, the envelope, the accounts with their user-key check and the dispatch;
 * the answers live by area in the Area classes beside it (StartArea, InventoryArea, LeadArea,
 * AcquisitionArea, StoreArea, ImageArea, WalletArea, SyncArea, HomeArea), each with its records under a key of its own in the seed.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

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
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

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

    /** The accounts every area serves (seed key "accounts"). */
    List<JsonObject> dealers;
    List<JsonObject> members;
    /** The areas, each answering its own paths (seed: one key each). */
    private final Map<String, Area> areas = new HashMap<String, Area>();

    public DealerBackend() {
        this(new File(DEFAULT_SEED));
    }

    public DealerBackend(File seedFile) {
        this.seedFile = seedFile;
        areas.put("start", new StartArea(this));
        areas.put("inventory", new InventoryArea(this));
        areas.put("leads", new LeadArea(this));
        areas.put("acquisition", new AcquisitionArea(this));
        areas.put("store", new StoreArea(this));
        areas.put("images", new ImageArea(this));
        areas.put("wallet", new WalletArea(this));
        areas.put("sync", new SyncArea(this));
        areas.put("home", new HomeArea(this));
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

    /** The area of this type, for an answer that reads another area's records. */
    <T extends Area> T area(Class<T> type) {
        for (Area area : areas.values()) {
            if (type.isInstance(area)) {
                return type.cast(area);
            }
        }
        throw new IllegalArgumentException(type.getName());
    }

    private void loadSeed() throws IOException {
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(seedFile.toPath()), "UTF-8")).getAsJsonObject();
        JsonObject accounts = section(seed, "accounts");
        dealers = Area.records(accounts, "dealers");
        members = Area.records(accounts, "members");
        for (Map.Entry<String, Area> area : areas.entrySet()) {
            area.getValue().load(section(seed, area.getKey()));
        }
    }

    private static JsonObject section(JsonObject seed, String key) {
        return seed.has(key) ? seed.getAsJsonObject(key) : new JsonObject();
    }

    // ------------------------------------------------------------------ HTTP

    private synchronized void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().toLowerCase();
            Map<String, String> params = new HashMap<String, String>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            Area.Call call = new Area.Call(path, params, exchange);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if ("POST".equalsIgnoreCase(exchange.getRequestMethod()) && type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(readAll(exchange.getRequestBody()), type.substring(type.indexOf("boundary=") + 9), call);
            } else if ("POST".equalsIgnoreCase(exchange.getRequestMethod())) {
                parseForm(new String(readAll(exchange.getRequestBody()), "UTF-8"), params);
            }
            JsonObject answer = answer(call);
            if (call.replyBody != null) {
                send(exchange, 200, call.replyType, call.replyBody);
            } else if (answer == null) {
                send(exchange, 404, "text/plain; charset=utf-8", ("no such path: " + path).getBytes("UTF-8"));
            } else {
                send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes("UTF-8"));
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes("UTF-8"));
        }
    }

    /** Hands the call to the area of its path after the checks that path asks for; null for an unknown path. */
    private JsonObject answer(Area.Call call) throws Exception {
        for (Area area : areas.values()) {
            String route = area.find(call.path);
            if (route == null) {
                continue;
            }
            Area.Check check = area.checks.get(route);
            if (check != Area.Check.NONE) {
                if (Area.isEmpty(call.param("_appid"))) {
                    return refuse(LACK_APPID, "缺少_appid");
                }
                if (Area.isEmpty(call.param("_sign"))) {
                    return refuse(LACK_SIGN, "缺少_sign");
                }
            }
            call.member = signedIn(call.param("userkey"));
            call.dealer = call.member == null ? null : dealerOf(call.member);
            if (check == Area.Check.SIGNED_IN && call.member == null) {
                return refuse(AUTH_INVALID, "登录已失效，请重新登录");
            }
            return area.routes.get(route).answer(call);
        }
        return null;
    }

    // ------------------------------------------------------------------ records and helpers

    /** The member whose userkey the request carries, or null. */
    JsonObject signedIn(String key) {
        if (Area.isEmpty(key)) {
            return null;
        }
        for (JsonObject m : members) {
            if (userKey(m).equals(key) && dealerOf(m) != null) {
                return m;
            }
        }
        return null;
    }

    JsonObject dealerOf(JsonObject member) {
        for (JsonObject d : dealers) {
            if (Area.ofDealer(member, d)) {
                return d;
            }
        }
        return null;
    }

    /** The member's key: stable while the account name and password stay the same. */
    static String userKey(JsonObject member) {
        return md5Hex(Area.num(member, "memberid") + "|" + Area.str(member, "username") + "|" + Area.str(member, "password")).toUpperCase();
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

    static JsonObject ok(JsonElement result) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("returncode", OK);
        envelope.addProperty("message", "");
        envelope.add("result", result);
        return envelope;
    }

    static JsonObject refuse(int code, String message) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("returncode", code);
        envelope.addProperty("message", message);
        envelope.add("result", JsonNull.INSTANCE);
        return envelope;
    }

    static String escape(String s) {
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

    /** A multipart/form-data body: text parts into the params, file parts into the call's files by field name. */
    private static void parseMultipart(byte[] body, String boundary, Area.Call call) throws UnsupportedEncodingException {
        String text = new String(body, "ISO-8859-1");
        String delimiter = "--" + boundary;
        for (String part : text.split(java.util.regex.Pattern.quote(delimiter))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) {
                continue;
            }
            if (head.contains("filename=")) {
                call.files.put(name.group(1), content.getBytes("ISO-8859-1"));
            } else {
                call.params.put(name.group(1), new String(content.getBytes("ISO-8859-1"), "UTF-8"));
            }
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
