/*
 * Drives FileIOThread, which carries out one file operation chosen by a STATE_ constant on its own
 * thread and reports it through a FileIOListener. It also drives FileBufferThread, which reports
 * how much of a growing file is present. The shared listener turns each callback into an array
 * tagged with its kind and queues it, and run starts a thread and waits for the next array. The
 * first test is one ordered sequence: later steps read, search and delete what earlier steps
 * wrote, so its steps cannot be reordered.
 */
package com.huawei.ability;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.ability.filemanager.FileBufferListener;
import com.huawei.ability.filemanager.FileBufferThread;
import com.huawei.ability.filemanager.FileIOListener;
import com.huawei.ability.filemanager.FileIOThread;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

public class FileIOTest {
    private static final String DIR = TestHandset.ROOT + "io/";
    /**
     * Shared by every thread. Each run takes exactly one entry, so an extra callback from one
     * operation would be read as the next step's answer.
     */
    private static final BlockingQueue<Object[]> results = new LinkedBlockingQueue<Object[]>();
    private static File dir;

    private static final FileIOListener LISTENER = new FileIOListener() {
        public void result(boolean ok) {
            results.add(new Object[] {"result", ok});
        }

        public void searchFile(Vector vector, boolean ok) {
            results.add(new Object[] {"search", vector, ok});
        }

        public void readByteFile(byte[] by, boolean ok) {
            results.add(new Object[] {"bytes", by, ok});
        }

        public void readFile(String content, boolean ok) {
            results.add(new Object[] {"text", content, ok});
        }
    };

    @BeforeClass
    public static void boot() {
        TestHandset.boot();
        // dir is the host folder behind DIR, used to check the real files; it is not cleaned
        // first.
        dir = new File(TestHandset.FS_ROOT, "e:/io");
    }

    private static Object[] run(FileIOThread thread) throws InterruptedException {
        thread.start();
        // The timed poll makes a thread that never calls back fail the test instead of hanging it.
        Object[] r = results.poll(10, TimeUnit.SECONDS);
        assertTrue("no result", r != null);
        return r;
    }

    @Test
    public void writeReadSearchCheckAndDelete() throws Exception {
        assertArrayEquals(new Object[] {"result", true},
                run(new FileIOThread(DIR, "a.txt", "歌词 text", FileIOThread.STATE_WRITE_FILE, LISTENER)));
        assertArrayEquals(new Object[] {"result", true},
                run(new FileIOThread(DIR + "sub/", "b.bin", new byte[] {1, 2}, FileIOThread.STATE_WRITE_BYTE_FILE, LISTENER)));
        assertArrayEquals(new Object[] {"text", "歌词 text", true},
                run(new FileIOThread(DIR + "a.txt", FileIOThread.STATE_READ_FILE, LISTENER)));
        Object[] bytes = run(new FileIOThread(DIR + "sub/b.bin", FileIOThread.STATE_READ_BYTE_FILE, LISTENER));
        assertArrayEquals(new byte[] {1, 2}, (byte[]) bytes[1]);
        assertEquals(Boolean.TRUE, bytes[2]);
        // Reading a missing file reports null content and false.
        assertArrayEquals(new Object[] {"text", null, false},
                run(new FileIOThread(DIR + "none.txt", FileIOThread.STATE_READ_FILE, LISTENER)));

        // The search of DIR finds a.txt and also b.bin from sub/, so it descends into subfolders
        // and returns bare names without their folders.
        Object[] search = run(new FileIOThread(DIR, FileIOThread.STATE_SEARCH_FILE, LISTENER));
        assertEquals(Boolean.TRUE, search[2]);
        Vector found = (Vector) search[1];
        assertEquals(2, found.size());
        assertTrue(found.contains("a.txt") && found.contains("b.bin"));

        assertArrayEquals(new Object[] {"result", true},
                run(new FileIOThread(DIR, 1024, FileIOThread.STATE_IS_SAVE, LISTENER)));

        assertArrayEquals(new Object[] {"result", true},
                run(new FileIOThread(DIR, "a.txt", FileIOThread.STATE_DELETE_FILE, LISTENER)));
        assertFalse(new File(dir, "a.txt").exists());
        // The file was just deleted, so deleting it again reports false.
        assertArrayEquals(new Object[] {"result", false},
                run(new FileIOThread(DIR, "a.txt", FileIOThread.STATE_DELETE_FILE, LISTENER)));
        assertArrayEquals(new Object[] {"result", true},
                run(new FileIOThread(DIR + "sub/", FileIOThread.STATE_DELETE_DIR_FILE, LISTENER)));
        assertFalse(new File(dir, "sub").exists());
    }

    @Test
    public void bufferPercentFollowsTheGrowingFile() throws Exception {
        final BlockingQueue<Integer> percents = new LinkedBlockingQueue<Integer>();
        RandomAccessFile file = new RandomAccessFile(new File(TestHandset.FS_ROOT, "e:/buffer.mp3"), "rw");
        // The file is 50 KB of a declared 1000 KB total, and the listener value is in thousandths:
        // 51200 / 1024000 × 1000 = 50.
        file.setLength(50 * 1024);
        // totalFilesize is static, so it is set before the thread is built and applies to every
        // FileBufferThread.
        FileBufferThread.totalFilesize = 1000 * 1024;
        FileBufferThread buffer = new FileBufferThread(TestHandset.ROOT + "buffer.mp3", new FileBufferListener() {
            public void onBufferPercent(int percent) {
                percents.add(percent);
            }
        }, true);
        buffer.start();
        assertEquals(Integer.valueOf(50), percents.poll(5, TimeUnit.SECONDS));
        // After upDateFileSize the file grows to the full 1024000 bytes, so the next report is
        // 1000.
        buffer.upDateFileSize();
        file.setLength(1000 * 1024);
        file.close();
        assertEquals(Integer.valueOf(1000), percents.poll(5, TimeUnit.SECONDS));
        buffer.closeFile();
        // closeFile leaves the thread reporting that the file is not open.
        assertFalse(buffer.isOpen());
    }
}
