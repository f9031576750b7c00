/*
 * Checks HttpRequest's GET and POST calls against an in-process HttpServer on a free loopback
 * port, which is started before each test and stopped after it. Each handler covers one case:
 * /echo sends back the method, raw query, Content-Type, Referer and body joined by "|" and sets
 * two cookies; /login answers 302 with a cookie; /fail answers 500. Recorder keeps what the
 * listener receives, so each test checks both the returned HttpResponceBean and the callback.
 */
package com.melrilio.ucdealer.funcmodule.bindingsync.httprequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** The sync requests to other sites: what goes out, what comes back (body, cookies) and when there is no answer. */
@RunWith(RobolectricTestRunner.class)
public class SyncHttpRequestTest {

    /**
     * Created anew in setUp for every test, so handlers and ports are never shared between tests.
     */
    private HttpServer server;
    /**
     * Scheme, host and the port the server was given, with no trailing slash; tests append the
     * context path.
     */
    private String base;

    /** Remembers what each call gave the listener. */
    private static class Recorder implements HttpRequest.HttpRequestListener {
        /**
         * Last bean passed to onSuccess; stays null if no call succeeded.
         */
        HttpResponceBean success;
        /**
         * Counts failures, so one Recorder can span several failing calls.
         */
        int errors;

        @Override
        public void onSuccess(HttpResponceBean responceBean) {
            success = responceBean;
        }

        @Override
        public void onError() {
            errors++;
        }
    }

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free port, and a backlog of 0 takes the default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // answers "METHOD query|content-type|referer|body" and sets two cookies
        server.createContext("/echo", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                String body = new String(readAll(ex.getRequestBody()), "UTF-8");
                // The header name is lower case and holds two values, so the client must read both
                // under this spelling.
                ex.getResponseHeaders().put("set-cookie", Arrays.asList("a=1", "b=2"));
                send(ex, 200, ex.getRequestMethod() + " " + ex.getRequestURI().getRawQuery() + "|"
                        + ex.getRequestHeaders().getFirst("Content-Type") + "|"
                        + ex.getRequestHeaders().getFirst("Referer") + "|" + body);
            }
        });
        // Sends a redirect that carries a cookie; the cookie only reaches the caller if the client
        // does not follow the Location.
        server.createContext("/login", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                ex.getResponseHeaders().add("Set-Cookie", "sid=42");
                ex.getResponseHeaders().add("Location", "/echo");
                // An empty body makes send pass -1 as the length, so the 302 has no body.
                send(ex, 302, "");
            }
        });
        server.createContext("/fail", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                send(ex, 500, "boom");
            }
        });
        server.start();
        // Reads the port back from the running server because 0 was requested.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        // A delay of 0 closes the server at once so the next test can bind again.
        server.stop(0);
    }

    @Test
    public void getAndPostSendParamsHeadersAndBodyAndReturnBodyWithCookies() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("name", "张三");
        params.put("type", "phone");
        Map<String, String> headers = new HashMap<>();
        headers.put("Referer", "http://ref.example/");
        Recorder listener = new Recorder();

        // The URL already has x=1, so the params are appended after "&", and the UTF-8 name
        // becomes %E5%BC%A0%E4%B8%89; a GET sends no Content-Type, so the echo shows "null".
        HttpResponceBean get = new HttpRequest().doGet(base + "/echo?x=1", params, headers, listener);
        assertEquals("GET x=1&name=%E5%BC%A0%E4%B8%89&type=phone|null|http://ref.example/|", get.getResultString());
        // both cookies of the lower-case header, joined with ";" (in the order the platform lists them)
        String[] cookies = get.getSetCookie().split(";");
        // Sorted because the order the cookies are joined in is not fixed.
        Arrays.sort(cookies);
        assertEquals("[a=1, b=2]", Arrays.toString(cookies));
        assertSame(get, listener.success);

        // Params with no headers are sent form-encoded in the body, so the query and Referer echo
        // as "null".
        HttpResponceBean form = new HttpRequest().doPost(base + "/echo", params, null, null);
        assertEquals("POST null|application/x-www-form-urlencoded; charset=UTF-8|null|name=%E5%BC%A0%E4%B8%89&type=phone",
                form.getResultString());

        // Reuses the same map, so this POST sends both the Referer and the JSON Content-Type, and
        // the string body goes out unchanged.
        headers.put("Content-Type", "application/json");
        HttpResponceBean text = new HttpRequest().doPost(base + "/echo", "{\"u\":\"a\"}", headers, null);
        assertEquals("POST null|application/json|http://ref.example/|{\"u\":\"a\"}", text.getResultString());
    }

    @Test
    public void aLoginRedirectIsNotFollowedSoItsCookieIsKept() {
        HttpResponceBean login = new HttpRequest().doPost(base + "/login", "u=a&p=b", null, null);
        assertNotNull(login);
        assertEquals("sid=42", login.getSetCookie());
    }

    @Test
    public void noAnswerGivesNullAndOnError() throws IOException {
        Recorder listener = new Recorder();
        // A 500 is treated as no answer: the call returns null and reports onError.
        assertNull(new HttpRequest().doGet(base + "/fail", null, null, listener));

        // Takes a free port and closes it at once, so the next connection there is refused.
        ServerSocket socket = new ServerSocket(0);
        int closedPort = socket.getLocalPort();
        socket.close();
        assertNull(new HttpRequest().doPost("http://127.0.0.1:" + closedPort + "/x", "a=1", null, listener));

        // One onError for the 500 and one for the refused connection; onSuccess was never called.
        assertEquals(2, listener.errors);
        assertNull(listener.success);
    }

    /**
     * Sends the status and body; for HttpExchange a length of -1 means no body, which is why an
     * empty string maps to -1 and not 0.
     */
    private static void send(HttpExchange ex, int code, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /**
     * Copies the stream in 4096-byte chunks until read returns -1, so bodies of any length are
     * read.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }
}
