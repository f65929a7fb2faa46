/*
 * Checks that StorageManager roots its data at "IDMAPPS/" on the e: drive, that clearStorage
 * deletes that whole folder, and that the next write through a new StorageManager rebuilds it with
 * its "wgt" subfolder.
 */
package com.huawei.ability;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.ability.storage.StorageConstant;
import com.huawei.ability.storage.StorageManager;

import java.io.File;

import org.junit.Test;

/** Formatting empties the whole storage, so it has a class of its own. */
public class FileStorageFormatTest {
    @Test
    public void rootSizeAndFormat() {
        TestHandset.boot();
        StorageManager storage = new StorageManager();
        assertEquals(TestHandset.ROOT + "IDMAPPS/", storage.getAvailableRoot());
        assertTrue(storage.getAvailableSize() > 0);
        File root = new File(TestHandset.FS_ROOT, "e:/IDMAPPS");
        assertTrue(new File(root, "wgt").isDirectory());
        storage.clearStorage();
        assertFalse(root.exists());
        // A fresh manager is used after clearing, and adding any object is enough to recreate the
        // folder tree.
        assertEquals(StorageConstant.STORAGE_OK, new StorageManager().addObject("k", "v"));
        assertTrue(new File(root, "wgt").isDirectory());
    }
}
