/*
 * Exercises FileBrowserManager's path helpers against a "media" folder of empty files created once
 * before the tests. It covers listing roots and folders, recursive search by audio or video type,
 * existence, drive and free-space checks, making, renaming and deleting, and splitting paths into
 * parent, name and suffix. Paths are given both with the handset prefix DIR and in the bare "e:/"
 * form, and both forms are expected to work. All tests share the same folder, and
 * makeRenameAndDelete changes its contents.
 */
package com.huawei.ability;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.ability.filemanager.FileBrowserManager;

import java.io.File;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

public class FileBrowserTest {
    private static final String DIR = TestHandset.ROOT + "media/";
    private static File dir;

    @BeforeClass
    public static void setUp() throws Exception {
        TestHandset.boot();
        dir = TestHandset.cleanFolder("media");
        new File(dir, "album").mkdirs();
        // The mix of letter case, a nested folder and non-media names sets the search counts.
        // Audio is a.mp3, b.WAV, album/d.aac and voice.amr (4), video is album/e.3gp and f.mp4
        // (2), and c.txt matches neither.
        for (String name : new String[] {"a.mp3", "b.WAV", "c.txt", "album/d.aac", "album/e.3gp", "f.mp4", "voice.amr"}) {
            new File(dir, name).createNewFile();
        }
    }

    @Test
    public void rootsFoldersAndSearches() {
        assertTrue(FileBrowserManager.getFiles("/").contains("e:/"));
        // The folder holds six files and one folder, yet the listing is just "[album/]", so
        // getFiles returns folders alone with a trailing slash. A missing folder gives null rather
        // than an empty list.
        assertEquals("[album/]", FileBrowserManager.getFiles(DIR).toString());
        assertEquals(null, FileBrowserManager.getFiles(DIR + "none/"));
        Vector audio = FileBrowserManager.searchByDir("e:/media", FileBrowserManager.FILE_AUDIO);
        assertEquals(4, audio.size());
        assertTrue(audio.contains("e:/media/a.mp3") && audio.contains("e:/media/b.WAV") && audio.contains("e:/media/album/d.aac"));
        assertTrue(audio.contains("e:/media/voice.amr"));
        Vector video = FileBrowserManager.searchByDir(DIR, FileBrowserManager.FILE_VIDEO);
        assertEquals(2, video.size());
        assertTrue(video.contains("e:/media/album/e.3gp") && video.contains("e:/media/f.mp4"));
    }

    @Test
    public void existenceDriversAndRoom() {
        assertTrue(FileBrowserManager.isFileExist(DIR + "a.mp3"));
        // Passes although the folder has no entry named exactly "a". An empty path gives false.
        assertTrue(FileBrowserManager.isFileExist("e:/media/a"));
        assertFalse(FileBrowserManager.isFileExist(DIR + "x.mp3"));
        assertFalse(FileBrowserManager.isFileExist(""));
        assertTrue(FileBrowserManager.isDriverExist(DIR + "a.mp3"));
        assertFalse(FileBrowserManager.isDriverExist("file:///z:/a.mp3"));
        assertTrue(FileBrowserManager.isHaveFreeMemory(DIR + "a.mp3", 1024));
        // Half of Long.MAX_VALUE bytes exceeds any real free space, so the room check must fail.
        assertFalse(FileBrowserManager.isHaveFreeMemory(DIR + "a.mp3", Long.MAX_VALUE / 2));
        assertTrue(FileBrowserManager.canWrite("e:/media/a.mp3"));
    }

    @Test
    public void makeRenameAndDelete() {
        FileBrowserManager.makeDir(DIR + "new/deep/");
        assertTrue(new File(dir, "new/deep").isDirectory());
        // Moving c.txt into new/ with java.io leaves that tree non-empty, so deleteDirPath later
        // has to remove files as well as folders.
        new File(dir, "c.txt").renameTo(new File(dir, "new/c.txt"));
        // The result is 1 when the new name is already taken in the folder and 0 when it is free
        // or equal to the old name.
        assertEquals(1, FileBrowserManager.isSameName("e:/media/", "b.WAV", "a.mp3"));
        assertEquals(0, FileBrowserManager.isSameName("e:/media/", "b.WAV", "z.mp3"));
        assertEquals(0, FileBrowserManager.isSameName("e:/media/", "b.WAV", "b.WAV"));
        assertTrue(FileBrowserManager.renameFile(DIR + "b.WAV", "b2.wav"));
        assertTrue(new File(dir, "b2.wav").exists());
        assertFalse(FileBrowserManager.renameFile(DIR + "gone.wav", "g.wav"));
        // A folder is renamed from its path with a trailing slash to a bare new name, and it stays
        // in the same parent.
        assertTrue(FileBrowserManager.renameFile(DIR + "new/deep/", "deeper"));
        assertTrue(new File(dir, "new/deeper").isDirectory());
        assertTrue(FileBrowserManager.deleteFile(DIR + "b2.wav"));
        // The file is already gone, so the second delete reports false.
        assertFalse(FileBrowserManager.deleteFile(DIR + "b2.wav"));
        FileBrowserManager.deleteDirPath(DIR + "new/");
        assertFalse(new File(dir, "new/c.txt").exists());
    }

    @Test
    public void pathParts() {
        assertEquals("file:///e:/media/", FileBrowserManager.getFatherPath(DIR + "a.mp3"));
        assertEquals("e:/", FileBrowserManager.getFatherPath("e:/media/"));
        assertEquals("a.mp3", FileBrowserManager.getFileName(DIR + "a.mp3"));
        // A path ending in a slash has no file name, so the result is null.
        assertEquals(null, FileBrowserManager.getFileName(DIR));
        // The suffix is taken after the last dot and lowercased; a name with no dot gives an empty
        // string.
        assertEquals("mp3", FileBrowserManager.getFileSuffix("A.B.MP3"));
        assertEquals("", FileBrowserManager.getFileSuffix("noext"));
        assertTrue(FileBrowserManager.isAudioFile("x.wma"));
        assertFalse(FileBrowserManager.isVideoFile("x.mp3"));
    }
}
