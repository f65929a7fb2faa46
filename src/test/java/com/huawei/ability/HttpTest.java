/*
 * Runs HttpTask requests through the shared HttpPoolManager against a local TestServer and checks
 * what reaches the HttpListener. The listener writes each finish or error as one string, "name
 * finish body code" or "name error code", onto a queue, and next waits up to ten seconds for one
 * entry. The server's delay and headerDelay fields slow its answers so tasks can be cancelled or
 * removed mid-request, and each test that raises them sets them back to zero. The pool and queue
 * are shared, so each test must consume every event it causes or a later test will read it.
 */
package com.huawei.ability;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.huawei.ability.net.HttpListener;
import com.huawei.ability.net.HttpPoolManager;
import com.huawei.ability.net.HttpTask;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class HttpTest {
    /**
     * The name at the start of each string is the last HttpTask constructor argument, which comes
     * back as obj.
     */
    static final BlockingQueue<String> events = new LinkedBlockingQueue<String>();
    private static TestServer server;

    static final HttpListener LISTENER = new HttpListener() {
        public void onFinish(Object obj, byte[] result, int code) {
            // The result is decoded with the platform default charset, which is enough for the
            // ASCII bodies served here.
            events.add(obj + " finish " + new String(result) + " " + code);
        }

        public void onError(Object obj, int errorCode, String errorMsg) {
            events.add(obj + " error " + errorCode);
        }

        // Progress is ignored, so only finish and error events reach the queue.
        public void onProgress(Object obj, int currentSize) {
        }
    };

    @BeforeClass
    public static void setUp() throws Exception {
        TestHandset.boot();
        server = new TestServer();
        server.serve("/info", "text/xml", "<info>ok</info>".getBytes());
        // Its 41 KB body is what makes the picture-pool request in errorsReachTheListener end as
        // an error carrying 200.
        server.serve("/big.png", "image/png", new byte[41 * 1024]);
        server.serve("/slow", "text/plain", new byte[8 * 1024]);
    }

    @AfterClass
    public static void tearDown() {
        server.stop();
    }

    private static String next() throws InterruptedException {
        String e = events.poll(10, TimeUnit.SECONDS);
        assertTrue("no event", e != null);
        return e;
    }

    @Test
    public void getAndPostWithTheirHeaders() throws Exception {
        HttpTask get = new HttpTask(server.url("/info"), LISTENER, null, "get");
        get.addHttpHeader("x-hw-sid", "s1");
        HttpPoolManager.getIntance().addCommonPool(get);
        // "<info>ok</info>" is 15 bytes, so the third onFinish argument here equals the body
        // length.
        assertEquals("get finish <info>ok</info> 15", next());
        assertEquals("GET", server.requests.get("/info").getRequestMethod());
        assertEquals("s1", server.requests.get("/info").getRequestHeaders().getFirst("x-hw-sid"));
        // Even a GET without a body is sent with Content-Type text/xml.
        assertEquals("text/xml", server.requests.get("/info").getRequestHeaders().getFirst("Content-Type"));

        HttpTask post = new HttpTask(server.url("/info"), LISTENER, "<req>歌</req>", "post");
        // A header set on the task replaces the default Content-Type.
        post.addHttpHeader("Content-Type", "application/xml");
        HttpPoolManager.getIntance().addCommonPool(post);
        assertEquals("post finish <info>ok</info> 15", next());
        assertEquals("POST", server.requests.get("/info").getRequestMethod());
        assertEquals("application/xml", server.requests.get("/info").getRequestHeaders().getFirst("Content-Type"));
        // The Chinese character in the body checks that the POST body is sent as UTF-8.
        assertEquals("<req>歌</req>", new String(server.bodies.get("/info"), "UTF-8"));
    }

    @Test
    public void requestAfterACancelIsSent() throws Exception {
        server.delay = 200;
        HttpTask slow = new HttpTask(server.url("/slow"), LISTENER, null, "slow");
        HttpPoolManager.getIntance().addCommonPool(slow);
        // The task's thread is set only once the pool starts it, so the loop waits for it so that
        // cancel has something to act on.
        while (slow.thread == null) {
            Thread.sleep(10);
        }
        slow.thread.cancel();
        // A user cancel is reported as an error with CANCEL_REQUEST_USER.
        assertEquals("slow error " + HttpListener.CANCEL_REQUEST_USER, next());
        server.delay = 0;
        HttpPoolManager.getIntance().addCommonPool(new HttpTask(server.url("/info"), LISTENER, null, "after"));
        assertEquals("after finish <info>ok</info> 15", next());
    }

    @Test
    public void removedTasksGiveUpTheirPlace() throws Exception {
        HttpPoolManager pool = HttpPoolManager.getIntance();
        server.delay = 100;
        HttpTask running = new HttpTask(server.url("/slow"), LISTENER, null, "running");
        pool.addCommonPool(running);
        while (running.thread == null) {
            Thread.sleep(10);
        }
        HttpTask queued = new HttpTask(server.url("/info"), LISTENER, null, "queued");
        pool.addCommonPool(queued);
        // Removing a task that is still queued drops it silently: no "queued" event ever arrives.
        pool.removeCommonPool(queued);
        pool.addCommonPool(new HttpTask(server.url("/info"), LISTENER, null, "next"));
        // one request at a time: the next one waits for the running one
        assertTrue(next().startsWith("running finish"));
        assertEquals("next finish <info>ok</info> 15", next());

        HttpTask removed = new HttpTask(server.url("/slow"), LISTENER, null, "removed");
        pool.addCommonPool(removed);
        while (removed.thread == null) {
            Thread.sleep(10);
        }
        pool.removeCommonPool(removed);
        server.delay = 0;
        pool.addCommonPool(new HttpTask(server.url("/info"), LISTENER, null, "after"));
        assertEquals("after finish <info>ok</info> 15", next());
        // A running task that is removed reports nothing at all, which is checked by a second of
        // silence.
        assertNull(events.poll(1, TimeUnit.SECONDS));

        // removed while its server has not answered: its error answer is not reported either
        server.headerDelay = 300;
        HttpTask gone = new HttpTask(server.url("/gone"), LISTENER, null, "gone");
        pool.addCommonPool(gone);
        // Waits until the server has recorded the request, so the removal happens while the server
        // is still holding back its answer.
        while (!server.requests.containsKey("/gone")) {
            Thread.sleep(10);
        }
        pool.removeCommonPool(gone);
        server.headerDelay = 0;
        assertNull(events.poll(1, TimeUnit.SECONDS));
    }

    @Test
    public void aSilentServerTimesOutOnce() throws Exception {
        // The header delay of 40 s is longer than the client's wait, which is expected to end in a
        // timeout within 35 s.
        server.headerDelay = 40000;
        HttpPoolManager.getIntance().addPicturePool(new HttpTask(server.url("/silent"), LISTENER, null, "silent"));
        while (!server.requests.containsKey("/silent")) {
            Thread.sleep(10);
        }
        server.headerDelay = 0;
        assertEquals("silent error " + HttpListener.ERROR_TIME_OUT, events.poll(35, TimeUnit.SECONDS));
        // Two quiet seconds after the timeout show it is reported only once.
        assertNull(events.poll(2, TimeUnit.SECONDS));
    }

    @Test
    public void errorsReachTheListener() throws Exception {
        HttpPoolManager pool = HttpPoolManager.getIntance();
        pool.addCommonPool(new HttpTask(server.url("/none"), LISTENER, null, "missing"));
        // An HTTP error status is passed through as the error code.
        assertEquals("missing error 404", next());
        // An empty URL fails with ERROR_URL.
        pool.addCommonPool(new HttpTask("", LISTENER, null, "empty"));
        assertEquals("empty error " + HttpListener.ERROR_URL, next());
        pool.addPicturePool(new HttpTask(server.url("/big.png"), LISTENER, null, "big"));
        assertEquals("big error 200", next());
    }
}
