/*
 * Runs LogManager through CollectAgent against a local server whose handler gunzips each posted
 * body into the posted queue and answers with the current answer text. setUp clears the static
 * manager by reflection, switches logging on, points the event type at the server and registers
 * the post listener, so every test starts from a fresh manager. Writes and posts happen off the
 * test thread, so the tests wait on file record counts and on the queue with five-second deadlines
 * rather than assuming timing.
 */
package com.calbedor.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

/**
 * Logs go to a file per type; postAll posts the file as one JSON array and deletes it only when
 * the server answers "1". With interval 0 a record is posted at once and kept in the file when
 * the post is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class LogManagerTest {

    private HttpServer server;
    private final LinkedBlockingQueue<String> posted = new LinkedBlockingQueue<String>();
    /**
     * volatile because the test thread changes it while server threads read it for each answer.
     */
    private volatile String answer = "1";
    private Application app;
    private LogManager manager;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Bodies are read as gzip; a post that is not gzip-compressed makes the handler
                // throw and nothing is queued.
                posted.add(read(new GZIPInputStream(exchange.getRequestBody())));
                byte[] body = answer.getBytes("utf-8");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        app = RuntimeEnvironment.getApplication();
        // a manager left by an earlier test writes into that test's folders: start with a new one
        Field field = LogManager.class.getDeclaredField("sManager");
        field.setAccessible(true);
        field.set(null, null);
        // A static flag that outlives each test, so it is set again before the manager is created.
        CollectAgent.sIsLogOpen = true;
        manager = LogManager.getManager(app);
        Map<String, String> urls = new HashMap<String, String>();
        // Only the event type gets a URL, so only event logs are posted to this server.
        urls.put(LogManager.LOG_CACHE_DIRECTORY_EVENT, "http://127.0.0.1:" + server.getAddress().getPort() + "/event");
        manager.addLogs(urls);
        CollectAgent.initLogPostlistener(app);
    }

    @After
    public void tearDown() {
        // Released before the server stops so the manager is not left posting to a closed port.
        manager.release();
        server.stop(0);
    }

    @Test
    public void postAllPostsTheFileAndDeletesItOnlyWhenAccepted() throws Exception {
        File dir = new File(app.getFilesDir(), "analytic_logs/" + LogManager.LOG_CACHE_DIRECTORY_EVENT);
        // each write runs on a pool thread: the second event waits for the first, so the order is known
        CollectAgent.onEvent(app, "tab_click", 1, "home");
        // Waiting for one record before the second event fixes the order the assertions below rely
        // on.
        waitFor(new File(dir, "current.log"), 1);
        CollectAgent.onEvent(app, "tab_click", 1, "store");
        waitFor(new File(dir, "current.log"), 2);

        answer = "0";
        JSONArray first = new JSONArray(postAllUntilPosted());
        assertEquals(2, first.length());
        // In write order, the first record's "5" field holds the event name and the second
        // record's "7" field holds its last argument.
        assertEquals("tab_click", first.getJSONObject(0).getString("5"));
        assertEquals("store", first.getJSONObject(1).getString("7"));
        // Gives the refused post time to finish; the folder must still hold just current.log.
        Thread.sleep(300);
        assertEquals("a refused post keeps the file", 1, dir.listFiles().length);

        answer = "1";
        assertEquals(2, new JSONArray(postAllUntilPosted()).length());
        // Deletion follows the accepted answer asynchronously, so the folder is polled until
        // empty.
        long end = System.currentTimeMillis() + 5000;
        while (dir.listFiles().length > 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals("an accepted post deletes the file", 0, dir.listFiles().length);
    }

    @Test
    public void intervalZeroPostsAtOnceAndKeepsARefusedRecord() throws Exception {
        manager.setInterval(0);
        answer = "0";
        CollectAgent.onEvent(app, "refused", 1, "home");
        // Interval 0 posts at once without postAll, so the record appears on the queue directly.
        JSONArray sent = new JSONArray(posted.poll(5, TimeUnit.SECONDS));
        assertEquals("refused", sent.getJSONObject(0).getString("5"));
        File current = new File(app.getFilesDir(), "analytic_logs/" + LogManager.LOG_CACHE_DIRECTORY_EVENT + "/current.log");
        waitFor(current, 1);

        answer = "1";
        CollectAgent.onEvent(app, "accepted", 1, "home");
        assertEquals("accepted", new JSONArray(posted.poll(5, TimeUnit.SECONDS)).getJSONObject(0).getString("5"));
        Thread.sleep(300);
        // After the accepted post the file still holds one record, the refused one, and the
        // accepted record was not added to it.
        assertEquals(1, manager.getLogFileHandle().logFile(current.getPath()).getLogs().size());
        assertFalse(new String(manager.getLogFileHandle().logFile(current.getPath()).getLogs().get(0), "utf-8")
                .contains("accepted"));
    }

    /** postAll skips a file whose refused post has not finished yet: ask again until it goes. */
    private String postAllUntilPosted() throws InterruptedException {
        // Each pass calls postAll and waits up to 100 ms for a post, repeating until one arrives
        // or five seconds pass; a null return means nothing was posted.
        long end = System.currentTimeMillis() + 5000;
        String body;
        do {
            manager.postAll();
            body = posted.poll(100, TimeUnit.MILLISECONDS);
        } while (body == null && System.currentTimeMillis() < end);
        return body;
    }

    private void waitFor(File file, int records) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        // Counts records through the manager's own file handle, so the count matches how it reads
        // the file.
        while (manager.getLogFileHandle().logFile(file.getPath()).getLogs().size() < records
                && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(file + " holds " + records + " records",
                manager.getLogFileHandle().logFile(file.getPath()).getLogs().size() == records);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toString("utf-8");
    }
}
