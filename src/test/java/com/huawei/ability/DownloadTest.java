/*
 * Drives the download library end to end against a local TestServer. Tasks go through one shared
 * DownLoadTaskManager, whose listener turns each callback into a string on a static queue that
 * tests wait on with await. setUp boots the handset, creates the client folders, starts the server
 * and initializes the manager with a phone number before any test runs. The manager, queue, server
 * and DataHandler fields are all static, so a change a test makes to server.delay, DataHandler or
 * the local-file check remains for later tests unless the test undoes it. Saved files are compared
 * with the served bytes after decryption with FileEncrypt.
 */
package com.huawei.ability;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.huawei.ability.config.DataHandler;
import com.huawei.ability.download.DownLoadManagerListener;
import com.huawei.ability.download.DownLoadTaskBase;
import com.huawei.ability.download.DownLoadTaskInfo;
import com.huawei.ability.download.DownLoadTaskManager;
import com.huawei.ability.download.DownLoadThread;
import com.huawei.ability.download.DownLoadThreadListener;
import com.huawei.ability.download.HttpListener;
import com.huawei.ability.download.HttpThread;
import com.huawei.ability.encrypt.FileEncrypt;
import com.huawei.ability.filemanager.ClientFileManager;
import com.huawei.ability.rms.StorageHandler;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class DownloadTest {
    /**
     * Each listener event as text, for example "finish song true 0"; events that a test does not
     * wait for stay queued until a later await skips past them.
     */
    private static final BlockingQueue<String> events = new LinkedBlockingQueue<String>();
    private static TestServer server;
    private static DownLoadTaskManager manager;
    private static String folder;
    private static File dir;

    @BeforeClass
    public static void setUp() throws Exception {
        TestHandset.boot();
        ClientFileManager.getInstance();
        folder = "file:///" + DataHandler.basicInfo.downLoadPath;
        dir = new File(TestHandset.FS_ROOT, DataHandler.basicInfo.downLoadPath);
        server = new TestServer();
        // Callbacks only queue a string, so all assertions run on the test thread.
        manager = DownLoadTaskManager.getInstance(new DownLoadManagerListener() {
            public void onFinish(DownLoadTaskInfo info, String code, boolean isSuccess) {
                events.add("finish " + info.showName + " " + isSuccess + " " + code);
            }

            public void onStart(DownLoadTaskInfo info) {
                events.add("start " + info.showName);
            }

            public void onCancel(DownLoadTaskInfo info, boolean isSuccess) {
                events.add("cancel " + info.showName);
            }

            public void onStop(DownLoadTaskInfo info, boolean isSuccess) {
                events.add("stop " + info.showName);
            }

            public void onContinue(DownLoadTaskInfo info, boolean isSuccess) {
                events.add("continue " + info.showName);
            }

            public void onProcess(DownLoadTaskInfo info, int percent, long usedTime) {
                events.add("process " + info.showName + " " + percent);
            }
        });
        // init is called again in the first test to reload tasks from storage.
        manager.init("13800138000");
    }

    @AfterClass
    public static void tearDown() {
        server.stop();
    }

    /**
     * The Random is seeded with the size, so a given size always serves the same bytes; the
     * content is registered at /name.mp3.
     */
    private static byte[] serve(String name, int size) {
        byte[] data = new byte[size];
        new Random(size).nextBytes(data);
        server.serve("/" + name + ".mp3", "audio/mpeg", data);
        return data;
    }

    /** Waits for the event, skipping the others; answers the skipped progress events' count. */
    private static int await(String expected) throws InterruptedException {
        // Fails once 10 seconds pass with no event. The count lets a test check that progress was
        // reported before the awaited event.
        int progress = 0;
        while (true) {
            String e = events.poll(10, TimeUnit.SECONDS);
            assertTrue("no " + expected, e != null);
            if (e.equals(expected)) {
                return progress;
            }
            progress += e.startsWith("process") ? 1 : 0;
        }
    }

    private static byte[] decrypted(String name) throws Exception {
        // Files are saved encrypted, so their content is compared through a plain copy from
        // FileEncrypt; the copy is deleted so later tests start without it.
        assertTrue(FileEncrypt.decryptFile(folder + name, folder + "plain"));
        byte[] plain = Files.readAllBytes(new File(dir, "plain").toPath());
        new File(dir, "plain").delete();
        return plain;
    }

    @Test
    public void newTaskIsSavedEncryptedAndRemembered() throws Exception {
        byte[] data = serve("song", 40000);
        // The target has no extension; the finished URL checked below ends in .mp3.
        Vector v = manager.addDownLoadTask(server.url("/song.mp3"), folder + "song");
        assertEquals(DownLoadTaskBase.DOWNLOAD_CODE_SUCC, v.elementAt(0));
        DownLoadTaskInfo info = (DownLoadTaskInfo) v.elementAt(1);
        await("start song");
        // At least one progress event must come before the finish, whose code is 0.
        assertTrue(await("finish song true 0") > 0);
        assertEquals(folder + "song.mp3", info.finishUrl);
        // The temporary file named with DataHandler.tempPrefix is removed once the task finishes.
        assertFalse(new File(dir, DataHandler.tempPrefix + "song").exists());
        assertArrayEquals(data, decrypted("song.mp3"));

        // The task is stored under its key, and the last stored element is its serialized info,
        // which must record the finished state.
        Vector stored = StorageHandler.load(info.getKey());
        assertEquals(DownLoadTaskInfo.DOWNLOAD_FINISHED,
                DownLoadTaskInfo.deserialize((byte[]) stored.lastElement()).state);
        // Calling init again reloads stored tasks, which getFinishTask then finds by finish URL;
        // an unknown URL gives null.
        manager.init("13800138000");
        assertEquals(info.finishUrl, manager.getFinishTask(info.finishUrl).finishUrl);
        assertNull(manager.getFinishTask(folder + "none.mp3"));

        // The same URL and target are refused with DOWNLOAD_CODE_FILE_EXIST while the local-file
        // check is on. With the check off, reDownload succeeds and writes the new copy as
        // song[1].mp3 next to the first. The check stays off for later tests.
        v = manager.addDownLoadTask(server.url("/song.mp3"), folder + "song");
        assertEquals(DownLoadTaskBase.DOWNLOAD_CODE_FILE_EXIST, v.elementAt(0));
        manager.setNeedCheckLocalExistFile(false);
        assertEquals(DownLoadTaskBase.DOWNLOAD_CODE_SUCC, manager.reDownload().elementAt(0));
        await("finish song true 0");
        assertArrayEquals(data, decrypted("song[1].mp3"));
    }

    @Test
    public void missingFileFails() throws Exception {
        // Nothing is registered at /missing.mp3, so the finish carries 404 and the task, element 1
        // of the result, is kept in the failed list.
        Vector v = manager.addDownLoadTask(server.url("/missing.mp3"), folder + "missing");
        await("finish missing false 404");
        assertTrue(manager.getVector(DownLoadTaskInfo.DOWNLOAD_FAILED).contains(v.elementAt(1)));
    }

    @Test
    public void pausedTaskContinuesWithRange() throws Exception {
        // 200000 bytes together with server.delay make the transfer slow enough to pause it at 10
        // percent.
        byte[] data = serve("slow", 200000);
        server.delay = 5;
        DownLoadTaskInfo info = (DownLoadTaskInfo) manager.addDownLoadTask(server.url("/slow.mp3"), folder + "slow").elementAt(1);
        await("process slow 10");
        assertEquals(0, manager.pauseTask(info));
        await("stop slow");
        assertEquals(DownLoadTaskInfo.DOWNLAOD_PAUSE, info.state);
        // The pause lets the download thread stop writing before downloadSize is read, so paused
        // is the final partial length.
        Thread.sleep(300);
        long paused = info.downloadSize;
        assertTrue(paused > 0 && paused < data.length);
        server.delay = 0;
        // Adding the paused info again resumes it. The server must then see a Range header
        // starting at the saved size: if 20000 bytes had been written, the header is
        // bytes=20000-200000.
        manager.addDownLoadTask(info);
        await("continue slow");
        await("finish slow true 0");
        assertEquals("bytes=" + paused + "-" + data.length,
                server.requests.get("/slow.mp3").getRequestHeaders().getFirst("Range"));
        assertArrayEquals(data, decrypted("slow.mp3"));
    }

    @Test
    public void pausedTaskIsCancelled() throws Exception {
        // cancelTask on a paused task must emit cancel, remove it from getAllTask and delete its
        // partial temporary file, which has to exist just before the cancel.
        serve("gone", 200000);
        server.delay = 5;
        DownLoadTaskInfo info = (DownLoadTaskInfo) manager.addDownLoadTask(server.url("/gone.mp3"), folder + "gone").elementAt(1);
        await("process gone 5");
        manager.pauseTask(info);
        await("stop gone");
        // The delay is reset at once so that later tests are not slowed.
        server.delay = 0;
        Thread.sleep(300);
        assertTrue(new File(dir, DataHandler.tempPrefix + "gone").exists());
        manager.cancelTask(info);
        await("cancel gone");
        assertFalse(manager.getAllTask().contains(info));
        assertFalse(new File(dir, DataHandler.tempPrefix + "gone").exists());
    }

    @Test
    public void downloadAndPlayWaitsForThePlayer() throws Exception {
        byte[] data = serve("play", 20000);
        // addDownLoadPlayTask sets DataHandler.isNeedPlay and records this task as the one to
        // play; its playUrl points at the temporary file, so playback can begin before the file is
        // final.
        DownLoadTaskInfo info = (DownLoadTaskInfo) manager.addDownLoadPlayTask(server.url("/play.mp3"), folder + "play").elementAt(1);
        assertTrue(DataHandler.isNeedPlay);
        assertEquals(info.taskID, DataHandler.downAndPlayTaskID);
        await("process play 100");
        assertEquals(folder + DataHandler.tempPrefix + "play", info.playUrl);
        // While isNeedPlay stays true the task reaches 100 percent but does not finish: no event
        // may arrive in 300 ms, and the finish comes only after the flag is cleared.
        assertEquals(null, events.poll(300, TimeUnit.MILLISECONDS));
        DataHandler.isNeedPlay = false;
        await("finish play true 0");
        assertArrayEquals(data, decrypted("play.mp3"));
    }

    @Test
    public void downloadsWithNoUsableFolderGoToTheDownloadFolder() throws Exception {
        DataHandler.downloadPath = folder;
        byte[] words = "[00:01]la".getBytes();
        server.serve("/words.lrc", "text/x-lrc", words);
        final BlockingQueue<String> done = new LinkedBlockingQueue<String>();
        // run() executes the thread's body on the test thread, so the callback has fired by the
        // time it returns. The lyric with task ID 77 must then lie unencrypted in the download
        // folder under the name words.
        new DownLoadThread(server.url("/words.lrc"), 1, 77, new DownLoadThreadListener() {
            public void onDownFinished(boolean result, String msg, int taskID, byte[] body) {
                done.add(result + " " + msg + " " + taskID);
            }

            public void onProcess(DownLoadTaskInfo taskInfo) {
            }

            public void onDownError(DownLoadTaskInfo taskInfo, int code) {
            }
        }).run();
        assertEquals("true 0 77", done.poll());
        assertArrayEquals(words, Files.readAllBytes(new File(dir, "words").toPath()));

        byte[] data = serve("lost", 5000);
        // A target on drive x:, which this handset does not have, must end up in the download
        // folder instead.
        DownLoadTaskInfo info = (DownLoadTaskInfo) manager.addDownLoadTask(server.url("/lost.mp3"), "file:///x:/music/lost").elementAt(1);
        await("finish lost true 0");
        assertEquals(folder + "lost.mp3", info.finishUrl);
        assertArrayEquals(data, decrypted("lost.mp3"));
    }

    @Test
    public void anAnswerOfUnknownLengthIsNotPadded() throws Exception {
        // With chunked transfer the reply has no Content-Length. The body must be exactly the 6
        // bytes sent, and the int passed to onFinish with it is 6.
        server.serve("/notify", "text/plain", "902 ok".getBytes());
        server.chunked = true;
        final BlockingQueue<String> done = new LinkedBlockingQueue<String>();
        new HttpThread(server.url("/notify"), new HttpListener() {
            public void onSetSize(int fileSize) {
            }

            public void onProgress(int size) {
            }

            public void onFinish(byte[] result, int status) {
                done.add(new String(result) + " " + status);
            }

            public void onError(int errorCode, String errorMessage) {
                done.add("error " + errorCode);
            }
        }, null).run();
        // HttpThread.run was called directly, so the reply is complete and chunked can be switched
        // off for the other tests.
        server.chunked = false;
        assertEquals("902 ok 6", done.poll());
    }

    @Test
    public void timerTaskRunsInItsWindow() throws Exception {
        byte[] data = serve("night", 10000);
        // Start and over times of 0 and 2400 let the first timer task run at once and finish.
        DataHandler.downloadStartTime = 0;
        DataHandler.downloadOverTime = 2400;
        Vector v = manager.addTimerTask(server.url("/night.mp3"), folder + "night");
        assertEquals(DownLoadTaskBase.DOWNLOAD_CODE_SUCC, v.elementAt(0));
        await("finish night true 0");
        // Start now equals the over time, 2400, so the next timer task is expected to stay waiting
        // instead of running.
        DataHandler.downloadStartTime = 2400;
        assertArrayEquals(data, decrypted("night.mp3"));

        serve("later", 10000);
        Thread.sleep(100);
        DownLoadTaskInfo later = (DownLoadTaskInfo) manager.addTimerTask(server.url("/later.mp3"), folder + "later").elementAt(1);
        // Pausing a timer task that has not started returns 0 and moves it from the DOWNLOAD_TIMER
        // list to the DOWNLAOD_PAUSE list.
        assertEquals(0, manager.pauseTask(later));
        assertFalse(manager.getVector(DownLoadTaskInfo.DOWNLOAD_TIMER).contains(later));
        assertTrue(manager.getVector(DownLoadTaskInfo.DOWNLAOD_PAUSE).contains(later));
    }
}
