/*
 * After TestHandset.boot, checks that ClientFileManager lays out its client folders under the
 * memory-card root and reads files there. The file under test is written directly through java.nio
 * below TestHandset.FS_ROOT and read back through the manager's own paths. The test therefore
 * relies on FS_ROOT being the place where those paths are stored.
 */
package com.huawei.ability;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.huawei.ability.config.DataHandler;
import com.huawei.ability.filemanager.ClientFileManager;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

public class ClientFolderTest {
    @BeforeClass
    public static void boot() {
        TestHandset.boot();
    }

    @Test
    public void clientFoldersOnTheMemoryCard() throws Exception {
        ClientFileManager client = ClientFileManager.getInstance();
        assertEquals(TestHandset.ROOT + "IDMAPPS/", client.clientList);
        assertEquals(TestHandset.ROOT + "IDMAPPS/picture/", ClientFileManager.dirPicture);
        // The download path has no root prefix, e:/IDMAPPS/download/, while clientList carries
        // TestHandset.ROOT in front.
        assertEquals("e:/IDMAPPS/download/", DataHandler.basicInfo.downLoadPath);
        File root = new File(TestHandset.FS_ROOT, "e:/IDMAPPS");
        assertTrue(new File(root, "picture").isDirectory() && new File(root, "download").isDirectory());

        Files.write(new File(root, "picture/p.bin").toPath(), new byte[] {5, 6, 7});
        assertArrayEquals(new byte[] {5, 6, 7}, client.getFileData(client.clientList + "picture/p.bin"));
        // A missing file gives null, not an exception.
        assertNull(client.getFileData(client.clientList + "none.bin"));
        assertTrue(client.judgeFileExist(client.clientList + "picture/p.bin"));
        assertFalse(client.judgeFileExist(client.clientList + "none.bin"));
        // getFolderList returns full paths with a trailing slash.
        assertTrue(client.getFolderList("e:/IDMAPPS/").contains("e:/IDMAPPS/picture/"));
        // The client folder holds exactly two subfolders, picture and download, so adding a folder
        // to the layout changes this count.
        assertEquals(2, client.getFolderList(client.clientList).size());
        assertTrue(client.isSupportFileConnection());
    }
}
