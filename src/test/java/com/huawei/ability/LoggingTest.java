/*
 * Checks that the logger writes lines at or above its level to a single timestamped file, and that
 * the file helpers can open, write, size, probe and delete files under the handset root. The log
 * folder is e:/hwodp_log beneath the handset file system root. logText fails unless exactly one
 * file named log_ followed by 14 digits exists there, so the folder must hold only this run's
 * file.
 */
package com.huawei.ability;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.ability.logger.File;
import com.huawei.ability.logger.FileSystem;
import com.huawei.ability.logger.Log;

import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

public class LoggingTest {
    private static java.io.File dir;

    @BeforeClass
    public static void boot() {
        TestHandset.boot();
        dir = new java.io.File(TestHandset.FS_ROOT, "e:/hwodp_log");
    }

    private static String logText() throws Exception {
        java.io.File[] logs = dir.listFiles();
        assertEquals(1, logs.length);
        assertTrue(logs[0].getName().matches("log_\\d{14}\\.log"));
        return new String(Files.readAllBytes(logs[0].toPath()), "UTF-8");
    }

    @Test
    public void linesAtAndAboveTheLevelReachTheLogFile() throws Exception {
        // Directory and level are set first, then initLog and initLogFile are called in that
        // order, after which printing is expected to be on.
        Log.setLogDir(TestHandset.ROOT + "hwodp_log/");
        Log.setLogLevel(Log.INFO);
        Log.initLog();
        Log.initLogFile();
        assertTrue(Log.isPrintLog);
        Log.d("Test", "debug line");
        Log.i("Test", "info line");
        Log.w("Test", "warn line");
        Log.e("Test", "error line", new IllegalStateException("broken"));
        // Polls for up to about two seconds until the last line appears, because the file fills
        // while the test goes on; closeLog(true) then closes it.
        for (int i = 0; i < 100 && !logText().contains("error line"); i++) {
            Thread.sleep(20);
        }
        Log.closeLog(true);
        String text = logText();
        assertTrue(text.contains("[Inf]") && text.contains("Test: info line"));
        assertTrue(text.contains("[War]") && text.contains("Test: warn line"));
        // The exception follows on the next line as its toString, then " | " and its message.
        assertTrue(text.contains("Test: error line\njava.lang.IllegalStateException: broken | broken"));
        // Debug is below INFO, so its line must not appear.
        assertFalse(text.contains("debug line"));
    }

    @Test
    public void fileHelpers() throws Exception {
        String url = TestHandset.ROOT + "notes.txt";
        File f = FileSystem.openFile(url);
        f.write("abc".getBytes());
        assertEquals(3, f.size());
        f.close();
        assertTrue(FileSystem.isFileExists(url));
        // The handset URL root maps to e:/ under FS_ROOT on the host disk.
        assertEquals("abc", new String(Files.readAllBytes(new java.io.File(TestHandset.FS_ROOT, "e:/notes.txt").toPath())));
        assertTrue(FileSystem.isDirExists(TestHandset.ROOT));
        assertFalse(FileSystem.isDirExists(TestHandset.ROOT + "nodir/"));
        FileSystem.delete(url);
        assertFalse(FileSystem.isFileExists(url));
    }
}
