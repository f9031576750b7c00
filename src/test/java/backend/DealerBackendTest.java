/*
 * Starts the dealer backend once for the whole class, then drives it over HTTP with form POSTs
 * shaped like the app's own and checks the JSON each endpoint answers. Every answer is read as an
 * object with returncode, message and result, parsed by call into a Gson tree. The first test
 * chains the two endpoints: the userkey returned by a successful login is what unlocks the
 * dealer-info lookup. The second test checks that each refusal keeps the same shape, a code, a
 * non-empty message and a JSON null result, rather than failing at the HTTP level.
 */
package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melrilio.ucdealer.util.SecurityUtil;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/** The stand-in's sign-in over HTTP: the seeded account gets a key that opens its dealer, refusals get the app's codes. */
public class DealerBackendTest {

    /**
     * The two endpoints sit under different version segments; call appends these paths to baseUrl
     * unchanged, so they must match the backend exactly.
     */
    private static final String LOGIN = "/czg/v155/dealer/userlogin.ashx";
    private static final String DEALER_INFO = "/czg/v156/dealer/getdealerinfo.ashx";

    /**
     * Static so the single backend started in start() is shared by every test and stopped once in
     * stop().
     */
    private static DealerBackend backend;

    @BeforeClass
    public static void start() throws Exception {
        backend = new DealerBackend();
        backend.start();
    }

    @AfterClass
    public static void stop() {
        backend.stop();
    }

    @Test
    public void seededAccountSignsInAndItsKeyOpensItsDealer() throws Exception {
        // The password goes through appPassword; the same text sent raw is refused at the third
        // refusal below.
        JsonObject login = call(LOGIN, "user", "gangwan", "pass", appPassword("gangwan123"));
        assertEquals(0, login.get("returncode").getAsInt());
        JsonObject bean = login.getAsJsonObject("result");
        assertEquals(30001, bean.get("userid").getAsLong());
        assertEquals(20001, bean.get("dealerid").getAsLong());
        assertEquals(3, bean.get("carsaleing").getAsInt());

        // The key comes straight from the login answer, so this lookup only passes if login issued
        // a key the backend recognises.
        JsonObject user = call(DEALER_INFO, "userkey", bean.get("userkey").getAsString());
        assertEquals(0, user.get("returncode").getAsInt());
        assertEquals("港湾二手车行", user.getAsJsonObject("result").get("userName").getAsString());
        assertEquals("1", user.getAsJsonObject("result").get("roleids").getAsString());
    }

    @Test
    public void refusalsCarryTheAppsCodesAndAMessage() throws Exception {
        // A wrong password, an unknown user and an unencoded password all get the same code, so
        // the answer does not reveal which part was wrong.
        assertRefused(2049000, call(LOGIN, "user", "gangwan", "pass", appPassword("gangwan124")));
        assertRefused(2049000, call(LOGIN, "user", "nobody", "pass", appPassword("gangwan123")));
        assertRefused(2049000, call(LOGIN, "user", "gangwan", "pass", "gangwan123"));
        // With no pass field at all the code differs from a wrong password.
        assertRefused(101, call(LOGIN, "user", "gangwan"));
        assertRefused(2049002, call(LOGIN, "user", "hexi", "pass", appPassword("hexi789")));
        // A well-formed key that login never issued, and below a missing key, both get the same
        // refusal.
        assertRefused(2049005, call(DEALER_INFO, "userkey", "0123456789ABCDEF"));
        assertRefused(2049005, call(DEALER_INFO));
    }

    private static void assertRefused(int code, JsonObject answer) {
        assertEquals(code, answer.get("returncode").getAsInt());
        // A refusal must still explain itself and carry no result, so callers can test result for
        // null alone.
        assertFalse(answer.get("message").getAsString().isEmpty());
        assertTrue(answer.get("result").isJsonNull());
    }

    /** The password as LoginBusinessActivity sends it. */
    private static String appPassword(String password) {
        // encodeMD5 runs first and encode3Des takes its output; swapping the order gives a form
        // the backend rejects.
        return SecurityUtil.encode3Des(SecurityUtil.encodeMD5(password));
    }

    /** A signed form POST as the app's HttpRequest sends it (the stand-in checks that _appid and _sign are there). */
    private static JsonObject call(String path, String... keyValues) throws Exception {
        // _appid and _sign always lead the form; the remaining arguments are read in key/value
        // pairs, so an odd count throws at keyValues[i + 1].
        StringBuilder form = new StringBuilder("_appid=app&_sign=SIGN");
        for (int i = 0; i < keyValues.length; i += 2) {
            // Only values are URL-encoded; keys are appended as given and must already be
            // form-safe.
            form.append('&').append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(backend.baseUrl() + path).openConnection();
        conn.setRequestMethod("POST");
        // Without setDoOutput the connection refuses to hand out an output stream for the form
        // body.
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        OutputStream out = conn.getOutputStream();
        out.write(form.toString().getBytes("UTF-8"));
        out.close();
        // Refusals are also expected as status 200, since they are signalled inside the JSON and
        // not by the HTTP status.
        assertEquals(200, conn.getResponseCode());
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            body.write(buffer, 0, n);
        }
        in.close();
        // The body is decoded as UTF-8 so the dealer name compares equal to the Java string
        // literal.
        return JsonParser.parseString(body.toString("UTF-8")).getAsJsonObject();
    }
}
