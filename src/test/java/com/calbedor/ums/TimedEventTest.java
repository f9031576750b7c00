/*
 * Drives the ums tasks by calling run directly, so each finishes before the next line, and checks
 * the cache file they write. The first test sets report policy 0, sends an end without a begin, a
 * begin, and two ends, then reads the cache JSON and expects exactly one event holding the begin's
 * attribute and both times. The second test writes a cache file by hand, points preUrl at a local
 * server for one uploadAllLog call, and checks the server decodes the note unchanged and that the
 * cache file is gone afterwards.
 */
package com.calbedor.ums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.calbedor.ums.common.FileUtil;
import com.calbedor.ums.common.UmsConstants;
import com.calbedor.ums.controller.ClientController;
import com.calbedor.ums.tasks.EventBeginTask;
import com.calbedor.ums.tasks.EventEndTask;
import com.calbedor.ums.tasks.ReportPolicyTask;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;

/**
 * A timed event is sent by its end with the start (and attributes) its begin stored; one begin
 * closes one end only. Under a caching policy the record goes to the cache file, which is posted
 * whole.
 */
@RunWith(RobolectricTestRunner.class)
public class TimedEventTest {

    @Test
    public void endCarriesItsBeginOnceAndAnEndWithoutBeginIsDropped() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Under policy 0 the events land in the cache file read below, rather than being posted.
        new ReportPolicyTask(app, 0).run();
        HashMap<String, String> params = new HashMap<String, String>();
        // The key "car#1" comes back under custargv1 in the stored event.
        params.put("car#1", "sedan");

        // No begin is stored yet, so this end is dropped; the last end below is dropped too, since
        // the begin was used by the end before it.
        new EventEndTask(app, "publish", "PublishPage", false).run();
        new EventBeginTask(app, "publish", "PublishPage", params).run();
        new EventEndTask(app, "publish", "PublishPage", false).run();
        new EventEndTask(app, "publish", "PublishPage", false).run();

        File cache = new File(FileUtil.getLogFileNameFull(app));
        JSONObject json = new JSONObject(new String(Files.readAllBytes(cache.toPath()), StandardCharsets.UTF_8));
        JSONArray events = json.getJSONArray(UmsConstants.TYPE_POST_EVENT_INFO);
        assertEquals(1, events.length());
        JSONObject event = events.getJSONObject(0);
        assertEquals("publish", event.getString(UmsConstants.eventid));
        assertEquals("sedan", event.getString(UmsConstants.custargv1));
        assertFalse(event.getString(UmsConstants.starttime).isEmpty());
        assertFalse(event.getString(UmsConstants.endtime).isEmpty());
    }

    @Test
    public void theCacheFileIsPostedWithItsCharactersWhole() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StringBuilder note = new StringBuilder();
        for (int i = 0; i < 1500; i++) {
            note.append("车");                                        // 3 bytes each: some fall across the 4 KB chunks
        }
        File cache = new File(FileUtil.getLogFileNameFull(app));
        cache.getParentFile().mkdirs();
        // The file is 9 prefix bytes, 4500 note bytes and 2 closing bytes; the first 4096-byte
        // chunk holds 4087 note bytes, and 4087 = 3 * 1362 + 1 splits a character.
        Files.write(cache.toPath(), ("{\"note\":\"" + note + "\"}").getBytes(StandardCharsets.UTF_8));
        final ByteArrayOutputStream posted = new ByteArrayOutputStream();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] chunk = new byte[4096];
            // The whole body is collected before decoding, so the chunk boundaries do not matter
            // on the server side.
            for (int n; (n = exchange.getRequestBody().read(chunk)) != -1; ) {
                posted.write(chunk, 0, n);
            }
            // A flag of 1 is the answer after which the cache file is expected to be deleted.
            byte[] answer = "{\"flag\":1}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        // Saved and restored in finally so later tests see the original URL even if the upload
        // throws.
        String preUrl = UmsConstants.preUrl;
        assertTrue(preUrl, preUrl.startsWith("https://"));              // device and session ids go out encrypted
        UmsConstants.preUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        try {
            ClientController.uploadAllLog(app);
        } finally {
            UmsConstants.preUrl = preUrl;
            server.stop(0);
        }
        assertEquals(note.toString(), new JSONObject(posted.toString("UTF-8")).getString("note"));
        // The cache file no longer exists after uploadAllLog has posted it.
        assertFalse(cache.exists());
    }
}
