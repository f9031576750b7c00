/*
 * Exercises HttpRequest and HttpDownloader against a local HttpServer with four contexts: /echo
 * reflects method, raw query and body, /fail answers 500, /slow holds its answer until the release
 * latch opens or five seconds pass, and /file sends 20000 bytes. Each request reports to a
 * listener that fills a Result; run starts a request and await keeps idling the Robolectric main
 * looper, because callbacks are posted there and only run when the looper is pumped. Between them
 * the tests cover GET and POST encoding, how a 500 and a refused connection map to HttpError
 * values, REPEAT for a duplicate request still in flight, silence after cancel, and the
 * downloader's file, progress and failure cleanup.
 */
package com.calbedor.ahkit.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calbedor.ahkit.network.download.FileResponseHandler;
import com.calbedor.ahkit.network.download.HttpDownloader;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {

    private HttpServer server;
    private String base;
    /**
     * Opened by the slow test and again in tearDown, so no /slow handler stays blocked when the
     * server stops.
     */
    private final CountDownLatch release = new CountDownLatch(1);

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system choose a free port; the chosen one is read back into base after
        // start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // answers "METHOD query body"
        server.createContext("/echo", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                String body = new String(readAll(ex.getRequestBody()), "UTF-8");
                // For a POST getRawQuery is null, which prints as "null"; for a GET the body is
                // empty, so the echo ends in a trailing space.
                send(ex, 200, (ex.getRequestMethod() + " " + ex.getRequestURI().getRawQuery() + " " + body).getBytes("UTF-8"));
            }
        });
        server.createContext("/fail", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                send(ex, 500, "boom".getBytes("UTF-8"));
            }
        });
        server.createContext("/slow", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                try {
                    // The timeout bounds the wait even if nothing ever counts down, so a handler
                    // thread cannot hang forever.
                    release.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
                send(ex, 200, "late".getBytes("UTF-8"));
            }
        });
        server.createContext("/file", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                // Each byte is its index cut to 8 bits, so the pattern repeats every 256 bytes and
                // any position can be checked by arithmetic.
                byte[] data = new byte[20000];
                for (int i = 0; i < data.length; i++) {
                    data[i] = (byte) i;
                }
                send(ex, 200, data);
            }
        });
        // A cached pool lets other requests be served while a /slow handler blocks; the default
        // executor would run every exchange on the server's one dispatch thread.
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        release.countDown();
        server.stop(0);
    }

    @Test
    public void getSendsQueryAndPostSendsFormBothAnsweredOnMainThread() {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("a", "1");
        params.put("b", "x y");
        // The first constructor argument picks the method: 0 produced a GET and 1 a POST in the
        // echoes; "x y" is form-encoded as x+y.
        Result get = run(new HttpRequest(0, base + "/echo", params, null));
        assertEquals("GET a=1&b=x+y ", get.body);
        assertTrue(get.onMainThread);

        Result post = run(new HttpRequest(1, base + "/echo", params, null));
        assertEquals("POST null a=1&b=x+y", post.body);
        assertNull(post.error);
    }

    @Test
    public void serverErrorAndRefusedConnectionAreDeliveredAsHttpError() throws IOException {
        Result failed = run(new HttpRequest(0, base + "/fail", null, null));
        assertEquals(HttpRequest.HttpError.SERVERERROR, failed.error);
        assertNull(failed.body);

        // Binding port 0 and closing it yields a port that most likely has no listener, so
        // connecting to it is refused.
        ServerSocket socket = new ServerSocket(0);
        int closedPort = socket.getLocalPort();
        socket.close();
        Result refused = run(new HttpRequest(0, "http://127.0.0.1:" + closedPort + "/x", null, null));
        assertEquals(HttpRequest.HttpError.NETWORK_ERROR, refused.error);
    }

    @Test
    public void sameRequestWhileRunningIsRepeatAndCancelledOneNeverAnswers() {
        HttpRequest first = new HttpRequest(0, base + "/slow", null, null);
        // listen without run: start must return while /slow is still pending so a second request
        // can overlap it.
        Result firstResult = listen(first);
        first.start();
        // Same method and URL while the first is in flight gets REPEAT, and this run returns
        // because REPEAT is delivered through the listener.
        Result repeat = run(new HttpRequest(0, base + "/slow", null, null));
        assertEquals(HttpRequest.HttpError.REPEAT, repeat.error);

        first.cancel();
        await(firstResult);
        assertEquals(HttpRequest.HttpError.CANCEl, firstResult.error);
        // Releasing /slow after cancel lets its late answer arrive; idling afterwards gives that
        // answer a chance to reach the listener, which calls must show it did not.
        release.countDown();
        idleFor(300);
        assertEquals(1, firstResult.calls);
        assertNull(firstResult.body);
    }

    @Test
    public void downloaderWritesTheFileAndReportsAFailedDownload() throws Exception {
        File dir = Files.createTempDirectory("dl").toFile();
        final List<Object> outcome = new ArrayList<Object>();
        // An array so the anonymous handler can write into it; it keeps only the last progress
        // call.
        final long[] lastProgress = {0, 0};
        // The sub folder does not exist yet, so the length check below also shows the downloader
        // creates missing parent folders.
        File target = new File(dir, "sub/a.bin");
        new HttpDownloader().start(base + "/file", new FileResponseHandler(target) {
            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                lastProgress[0] = bytesWritten;
                lastProgress[1] = totalSize;
            }

            @Override
            public void onSuccess(File file) {
                outcome.add(file);
            }
        });
        File failTarget = new File(dir, "b.bin");
        new HttpDownloader().start(base + "/fail", new FileResponseHandler(failTarget) {
            @Override
            public void onSuccess(File file) {
                outcome.add("unexpected success");
            }

            @Override
            public void onFailure(Throwable throwable, File file) {
                outcome.add(throwable);
            }
        });
        // Both downloads run at once and finish in any order, so the loop waits for two outcomes
        // or five seconds.
        long end = System.currentTimeMillis() + 5000;
        while (outcome.size() < 2 && System.currentTimeMillis() < end) {
            idleFor(10);
        }
        assertTrue(outcome.contains(target));
        assertEquals(20000, target.length());
        // The last byte is 19999 cut to 8 bits: 19999 - 78 * 256 = 31.
        assertEquals(19999 & 0xff, Files.readAllBytes(target.toPath())[19999] & 0xff);
        assertEquals(20000, lastProgress[0]);
        assertEquals(20000, lastProgress[1]);
        // The order of the two outcomes is not fixed, so the failure may sit in either slot.
        assertTrue(outcome.get(0) instanceof IOException || outcome.get(1) instanceof IOException);
        assertFalse(failTarget.exists());
        // After success no a.bin.tmp is left beside the finished file.
        assertFalse(new File(dir, "sub/a.bin.tmp").exists());
    }

    // --- helpers

    private static class Result {
        String body;
        HttpRequest.HttpError error;
        boolean onMainThread;
        /**
         * Counts every callback, so a second answer after cancel would show as 2.
         */
        int calls;
    }

    private Result listen(HttpRequest request) {
        final Result result = new Result();
        request.setHttpRequestListener(new HttpRequest.HttpRequestListener<String>() {
            @Override
            public void onSuccess(String response) {
                result.calls++;
                result.body = response;
                // Recorded so the GET test can assert the listener ran on the main looper and not
                // on a worker.
                result.onMainThread = Looper.myLooper() == Looper.getMainLooper();
            }

            @Override
            public void onError(HttpRequest.HttpError error) {
                result.calls++;
                result.error = error;
                result.onMainThread = Looper.myLooper() == Looper.getMainLooper();
            }
        });
        return result;
    }

    private Result run(HttpRequest request) {
        Result result = listen(request);
        request.start();
        await(result);
        return result;
    }

    private void await(Result result) {
        long end = System.currentTimeMillis() + 5000;
        // Gives up after five seconds with calls still 0, leaving the assertions to fail instead
        // of hanging the test.
        while (result.calls == 0 && System.currentTimeMillis() < end) {
            idleFor(10);
        }
    }

    private static void idleFor(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            // idle runs whatever is queued on the main looper; the short sleep lets worker threads
            // post more before the next pass.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException ignored) {
            }
        } while (System.currentTimeMillis() < end);
    }

    private static void send(HttpExchange ex, int code, byte[] body) throws IOException {
        ex.sendResponseHeaders(code, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }
}
