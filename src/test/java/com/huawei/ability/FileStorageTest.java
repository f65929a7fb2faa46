/*
 * Covers StorageManager's typed object store, its temporary byte entries, the lower-level
 * StorageHandler keyed by name and type, and Savable objects. A Savable's Hashtable of named byte
 * arrays is stored as one file per entry inside a folder named by its key. All tests share one
 * StorageManager built after the handset boots, so anything one test writes stays visible to the
 * others; the tests use separate keys so they do not collide.
 */
package com.huawei.ability;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.huawei.ability.download.DownLoadTaskInfo;
import com.huawei.ability.storage.FILEFAT;
import com.huawei.ability.storage.Savable;
import com.huawei.ability.storage.StorageConstant;
import com.huawei.ability.storage.StorageHandler;
import com.huawei.ability.storage.StorageManager;

import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

public class FileStorageTest {
    private static StorageManager storage;

    @BeforeClass
    public static void boot() {
        TestHandset.boot();
        storage = new StorageManager();
    }

    /** A savable object of named entries. */
    static class Entries implements Savable {
        Hashtable table = new Hashtable();

        public String getKey() {
            return "skin";
        }

        public Hashtable getSubKeyAndData() {
            return table;
        }

        public void setData(Hashtable value) {
            table = value;
        }
    }

    @Test
    public void objectsOfEachKindAreStoredAndRemoved() throws Exception {
        Vector v = new Vector();
        v.addElement("x");
        v.addElement(new Integer(7));
        Hashtable h = new Hashtable();
        h.put("list", v);
        h.put("flag", Boolean.TRUE);
        DownLoadTaskInfo task = new DownLoadTaskInfo();
        task.showName = "song";
        task.size = 123;
        // One value of each supported kind: a string, a negative Integer, a Long past 32 bits
        // (2^40 = 1099511627776), a Boolean, a Hashtable nesting a Vector of mixed types, and a
        // DownLoadTaskInfo.
        Object[] values = {"text", new Integer(-5), new Long(1L << 40), Boolean.FALSE, h, task};
        for (int i = 0; i < values.length; i++) {
            assertEquals(StorageConstant.STORAGE_OK, storage.addObject("k" + i, values[i]));
        }
        // The loop stops before the last value because the DownLoadTaskInfo is checked field by
        // field below rather than with equals.
        for (int i = 0; i < values.length - 1; i++) {
            assertEquals(values[i], storage.getObject("k" + i));
        }
        DownLoadTaskInfo read = (DownLoadTaskInfo) storage.getObject("k5");
        assertEquals("song", read.showName);
        assertEquals(123, read.size);
        assertEquals(StorageConstant.STORAGE_OK, storage.addObject("bytes", new byte[] {1, 2, 3}));
        // A byte array comes back as an array with the same contents.
        assertArrayEquals(new byte[] {1, 2, 3}, (byte[]) storage.getObject("bytes"));

        // A plain Object has no stored form, so it is refused with STORAGE_ERROR. Removing a key
        // that is already gone gives STORAGE_NOTFOUND.
        assertEquals(StorageConstant.STORAGE_ERROR, storage.addObject("odd", new Object()));
        assertEquals(StorageConstant.STORAGE_OK, storage.removeObject("k0"));
        assertNull(storage.getObject("k0"));
        assertEquals(StorageConstant.STORAGE_NOTFOUND, storage.removeObject("k0"));
    }

    @Test
    public void tempDataIsListedReadAndDeleted() {
        assertEquals(StorageConstant.STORAGE_OK, storage.addTempData("t1", new byte[] {1}));
        assertEquals(StorageConstant.STORAGE_OK, storage.addTempData("t2", new byte[] {2, 2}));
        // Lists the keys of all temporary entries, whichever test added them.
        Vector keys = storage.listTempKey();
        assertTrue(keys.contains("t1") && keys.contains("t2"));
        assertArrayEquals(new byte[] {2, 2}, storage.getTempData("t2"));
        assertEquals(StorageConstant.STORAGE_OK, storage.delTempData("t1"));
        assertNull(storage.getTempData("t1"));
        // delAllTempData empties the temporary store entirely, so the key list ends up empty.
        storage.delAllTempData();
        assertTrue(storage.listTempKey().isEmpty());
    }

    @Test
    public void dataEntriesAreKeptByKey() {
        // The handler stores a table of named byte arrays under a key and type, and get returns
        // one entry by key, type and sub-key.
        StorageHandler handler = FILEFAT.getDefaultStorageHandler();
        Hashtable a = new Hashtable();
        a.put("a", new byte[] {1});
        Hashtable b = new Hashtable();
        b.put("b", new byte[] {2, 2});
        assertEquals(StorageConstant.STORAGE_OK, handler.add("a", StorageConstant.TYPE_WGTDATA, a));
        assertEquals(StorageConstant.STORAGE_OK, handler.add("b", StorageConstant.TYPE_WGTDATA, b));
        assertArrayEquals(new byte[] {1}, handler.get("a", StorageConstant.TYPE_WGTDATA, "a"));
        assertArrayEquals(new byte[] {2, 2}, handler.get("b", StorageConstant.TYPE_WGTDATA, "b"));
        assertEquals(StorageConstant.STORAGE_OK, handler.delete("a", StorageConstant.TYPE_WGTDATA));
        assertNull(handler.get("a", StorageConstant.TYPE_WGTDATA, "a"));
    }

    @Test
    public void writingToAnInvalidPathFails() {
        assertFalse(storage.fh.writeFile("file://none", new byte[] {1}));
    }

    @Test
    public void savableObjectOfTwoEntries() {
        Entries skin = new Entries();
        skin.table.put("bg.png", new byte[] {9, 8});
        skin.table.put("colors", new byte[] {7});
        assertEquals(StorageConstant.STORAGE_OK, storage.addSavableObject(skin));
        // Each entry becomes a file named by its sub-key under IDMAPPS/wgt/ in a folder named by
        // getKey.
        File folder = new File(TestHandset.FS_ROOT, "e:/IDMAPPS/wgt/skin");
        assertTrue(new File(folder, "colors").exists());
        Entries read = new Entries();
        // The table is primed with both sub-keys as empty arrays before reading; after
        // getSavableObject they hold the stored bytes.
        read.table.put("bg.png", new byte[0]);
        read.table.put("colors", new byte[0]);
        assertEquals(StorageConstant.STORAGE_OK, storage.getSavableObject(read));
        assertArrayEquals(new byte[] {9, 8}, (byte[]) read.table.get("bg.png"));
        assertArrayEquals(new byte[] {7}, (byte[]) read.table.get("colors"));
        assertEquals(StorageConstant.STORAGE_OK, storage.delSavableObject(skin));
        // Once deleted, reading reports STORAGE_NOTFOUND and the whole folder is removed.
        assertEquals(StorageConstant.STORAGE_NOTFOUND, storage.getSavableObject(read));
        assertFalse(folder.exists());
    }
}
