/*
 * Part of the dealer backend stand-in (see DealerBackend): one area of the app's answers. An area
 * reads its records from its own key of stubs/backend/seed.json and names the paths it answers;
 * DealerBackend checks the request (signature, user key) and hands each call to the area of its path.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

abstract class Area {

    /** What a path answers: the envelope, or null when the call sent its own reply (Call.reply). */
    interface Route {
        JsonObject answer(Call call) throws Exception;
    }

    /** How much of the request DealerBackend checks before a route answers. */
    enum Check { SIGNED_IN, SIGNED, NONE }

    /** One request: its path, parameters, and for SIGNED_IN routes the member and dealer whose key it carries. */
    static final class Call {
        final String path;
        final Map<String, String> params;
        final HttpExchange exchange;
        /** The files of a multipart upload, by field name. */
        final Map<String, byte[]> files = new HashMap<String, byte[]>();
        JsonObject member;
        JsonObject dealer;
        String replyType;
        byte[] replyBody;

        Call(String path, Map<String, String> params, HttpExchange exchange) {
            this.path = path;
            this.params = params;
            this.exchange = exchange;
        }

        String param(String key) {
            return params.get(key);
        }

        int intParam(String key, int fallback) {
            try {
                return Integer.parseInt(params.get(key).trim());
            } catch (RuntimeException e) {
                return fallback;
            }
        }

        /** A path of this server as the client reached it (its Host header); other values unchanged. */
        String absolute(String value) {
            if (!value.startsWith("/")) {
                return value;
            }
            String host = exchange.getRequestHeaders().getFirst("Host");
            if (host == null) {
                host = "127.0.0.1:" + exchange.getLocalAddress().getPort();
            }
            return "http://" + host + value;
        }

        /** Answers with this body instead of an envelope (a page, a picture, a file). */
        JsonObject reply(String type, byte[] body) {
            replyType = type;
            replyBody = body;
            return null;
        }
    }

    final DealerBackend backend;
    final Map<String, Route> routes = new HashMap<String, Route>();
    final Map<String, Check> checks = new HashMap<String, Check>();

    Area(DealerBackend backend) {
        this.backend = backend;
    }

    /** Reads this area's records from its key of the seed (an empty object when the seed has none). */
    abstract void load(JsonObject records);

    /** A path that serves the signed-in member of a dealer. */
    void route(String path, Route route) {
        route(path, Check.SIGNED_IN, route);
    }

    /** A path with its check; a path ending in "*" answers every path that starts with the rest. */
    void route(String path, Check check, Route route) {
        routes.put(path, route);
        checks.put(path, check);
    }

    /** The key of the route that answers this (lower-case) path, or null. */
    String find(String path) {
        if (routes.containsKey(path)) {
            return path;
        }
        for (String key : routes.keySet()) {
            if (key.endsWith("*") && path.startsWith(key.substring(0, key.length() - 1))) {
                return key;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ record helpers

    static List<JsonObject> records(JsonObject seed, String name) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        if (seed.has(name)) {
            for (JsonElement e : seed.getAsJsonArray(name)) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    static long num(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsLong() : 0;
    }

    static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    /** Whether the record belongs to this dealer (its "dealerid"). */
    static boolean ofDealer(JsonObject record, JsonObject dealer) {
        return num(record, "dealerid") == num(dealer, "dealerid");
    }
}
