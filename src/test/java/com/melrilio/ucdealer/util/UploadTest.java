/*
 * Runs two multipart upload clients, UploadFile and ConnUploadImage, against an in-process
 * HttpServer that listens on loopback at a port chosen when it starts. The server copies each raw
 * request body into received and builds its JSON answer from the path and the form contents. The
 * tests then check both what was sent, by reading received by index, and what the client parsed
 * from the answer. A fresh server is started before each test and stopped after it, so received
 * starts empty each time. The helpers photo and form build the file and the form fields.
 */
package com.melrilio.ucdealer.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.melrilio.ucdealer.bean.ResultBean;
import com.melrilio.ucdealer.bean.UpHead;
import com.melrilio.ucdealer.network.ConnUploadImage;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Multipart image uploads (UploadFile for the staff photo, ConnUploadImage for the car photos)
 * against a small server on 127.0.0.1 that stores the file part it receives and answers where.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {

    /**
     * Gives each test a fresh directory. Because photo always creates the same name, car.jpg,
     * newFile would throw if photo were called twice in one test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * A new server is created per test in startServer and stopped in stopServer.
     */
    private HttpServer server;
    private String base;
    /**
     * Holds every request body in arrival order, including refused and failing ones. The tests
     * read it by index and compare its size before and after a call.
     */
    private final List<String> received = new ArrayList<>();

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port. A backlog of 0 asks for the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Reads the form: answers with the file name and size of the part "imgfile"/"imagefile",
        // refuses a form without a "title" (returncode 2049005), answers 500 on /broken.
        server.createContext("/", exchange -> {
            // Reads the whole body before answering, because the answer depends on the full form.
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = exchange.getRequestBody();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                body.write(buf, 0, n);
            }
            // ISO-8859-1 maps each byte to exactly one char, so group(3).length() below equals the
            // byte count of the uploaded file.
            String form = body.toString("ISO-8859-1");
            received.add(form);
            String answer;
            int status = 200;
            // Matches only a part named imgfile or imagefile whose Content-Type is exactly
            // image/jpeg. The content is taken lazily up to the next CRLF followed by --, and
            // DOTALL lets it span lines.
            Matcher file = Pattern.compile("name=\"(imgfile|imagefile)\"; filename=\"([^\"]+)\"\r\nContent-Type: image/jpeg\r\n\r\n(.*?)\r\n--",
                    Pattern.DOTALL).matcher(form);
            // The path is checked first, so /broken returns 500 with any form.
            if (exchange.getRequestURI().getPath().equals("/broken")) {
                status = 500;
                answer = "";
            } else if (!form.contains("name=\"title\"")) {
                answer = "{\"returncode\":2049005,\"message\":\"no title\",\"result\":null}";
            } else if (file.find()) {
                // For car.jpg of 3000 bytes this gives /up/car.jpg-3000, and fullimg puts the host
                // in front of it.
                String img = "/up/" + file.group(2) + "-" + file.group(3).length();
                answer = "{\"returncode\":0,\"message\":\"\",\"result\":{\"img\":\"" + img
                        + "\",\"fullimg\":\"http://img.example" + img + "\"}}";
            } else {
                answer = "{\"returncode\":1001,\"message\":\"no file\"}";
            }
            byte[] bytes = answer.getBytes("UTF-8");
            // A length of -1 tells HttpServer there is no body, whereas 0 would switch to chunked
            // encoding. Only the empty /broken answer takes the -1 branch.
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        });
        server.start();
        // The port is read after binding, because the port requested was 0.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        // A delay of 0 stops at once, without waiting for exchanges in progress.
        server.stop(0);
    }

    /**
     * Fills the file with a..z repeating, so byte 27 is b. Since no CR or LF ever appears, the
     * server's pattern cannot end the file part early.
     */
    private File photo(int size) throws IOException {
        File file = folder.newFile("car.jpg");
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            bytes[i] = (byte) ('a' + i % 26);
        }
        FileOutputStream out = new FileOutputStream(file);
        out.write(bytes);
        out.close();
        return file;
    }

    /**
     * A null title leaves the key out, which makes the server refuse the form. The HashMap order
     * is unspecified, so the server looks for fields with contains rather than by position.
     */
    private static Map<String, String> form(String title) {
        Map<String, String> params = new HashMap<>();
        if (title != null) {
            params.put("title", title);
        }
        params.put("userid", "42");
        return params;
    }

    @Test
    public void uploadFileSendsTheFormAndReadsAnswerOrRefusal() throws IOException {
        File file = photo(3000);
        UploadFile upload = new UploadFile(base + "/czg/v1/DealerSeller/UploadSellerImg.ashx");
        Map<String, Object> map = upload.defaultUploadMethod(file, "imgfile", null, form("5"));
        // Index 0 is this test's first request. The title must arrive as its own part, with a
        // blank line between the part header and the value 5.
        assertTrue(received.get(0).contains("name=\"title\"\r\n\r\n5\r\n"));
        ResultBean result = (ResultBean) map.get("result");
        assertEquals(0, result.getReturncode());
        assertEquals("http://img.example/up/car.jpg-3000", result.getFullImg());
        assertEquals("/up/car.jpg-3000", ((UpHead) map.get("model")).getImg());

        // Passes another URL as the third argument. The answer still comes from the missing title,
        // 2049005, because only /broken changes the server's reply.
        ResultBean refused = (ResultBean) upload.defaultUploadMethod(file, "imgfile", base + "/x", form(null)).get("result");
        assertEquals(2049005, refused.getReturncode());
        assertEquals("no title", refused.getMessage());

        // The 500 reply has no body, and the client must turn it into an IOException rather than a
        // result.
        try {
            upload.defaultUploadMethod(file, "imgfile", base + "/broken", form("5"));
            fail("HTTP 500 must throw");
        } catch (IOException expected) {
        }
    }

    @Test
    public void connUploadImageReportsProgressAndFailsWithoutResult() throws IOException {
        // Uses 40000 bytes, enough for the client to post more than two progress updates.
        File file = photo(40000);
        final List<Integer> progress = new ArrayList<>();
        // Progress messages queue on the main looper. Under Robolectric they stay unhandled until
        // the idle call below.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == ConnUploadImage.UPDATE_PROGRESS) {
                    progress.add(msg.arg1);
                }
            }
        };
        Map<String, Object> map = new ConnUploadImage().toUploadFile(handler, file, "imagefile",
                base + "/czg/v1/uploadimage.ashx", form("0"));
        // Runs the queued messages, so that progress is filled before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("/up/car.jpg-40000", map.get("img"));
        assertEquals(0, ((ResultBean) map.get("result")).getReturncode());
        assertTrue(progress.size() > 2);
        assertEquals(100, (int) progress.get(progress.size() - 1));

        // A failed post and a cancelled one give a map without result, never null.
        assertNull(new ConnUploadImage().toUploadFile(handler, file, "imagefile", base + "/broken", form("0"))
                .get("result"));
        // The cancel comes before any upload. An unchanged received size proves that no request
        // reached the server.
        ConnUploadImage cancelled = new ConnUploadImage();
        cancelled.cancelUploading();
        int before = received.size();
        assertNull(cancelled.toUploadFile(handler, file, "imagefile", base + "/x", form("0")).get("result"));
        assertEquals(before, received.size());
    }
}
