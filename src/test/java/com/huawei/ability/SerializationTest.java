/*
 * Checks the storage helpers. StorageUtil writes nullable strings, longs, integers and vectors to
 * one stream, and they are read back in the same order. It refuses an element type that cannot be
 * instantiated and the long value reserved to mark null. The tests also cover the growable Array
 * and Profile's equality and text form. Download tasks serve as vector elements, and because a
 * task's key depends on its download flag, the flag must survive the round trip.
 */
package com.huawei.ability;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.huawei.ability.download.DownLoadTaskInfo;
import com.huawei.ability.storage.Array;
import com.huawei.ability.storage.Externalizable;
import com.huawei.ability.storage.Profile;
import com.huawei.ability.storage.StorageUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import org.junit.Test;

public class SerializationTest {
    @Test
    public void storageUtilWritesAndReadsValuesAndTasks() throws Exception {
        DownLoadTaskInfo a = new DownLoadTaskInfo();
        a.showName = "a";
        a.size = 10;
        DownLoadTaskInfo b = new DownLoadTaskInfo();
        b.showName = "b";
        b.state = DownLoadTaskInfo.DOWNLOAD_FINISHED;
        b.downloadFlag = DownLoadTaskInfo.OFFLINE_STREAM_FLAG;
        // With the offline stream flag set, the task's key is "OfflineStreamTaskTable" after a
        // round trip.
        assertEquals("OfflineStreamTaskTable", DownLoadTaskInfo.deserialize(b.serialize()).getKey());
        Vector tasks = new Vector();
        tasks.addElement(a);
        tasks.addElement(b);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Each value is read back below with the matching read call, in the order it was written.
        StorageUtil.writeUTF(out, null);
        StorageUtil.writeUTF(out, "text");
        StorageUtil.writeLong(out, null);
        StorageUtil.writeLong(out, new Long(-3));
        StorageUtil.writeInteger(out, null);
        StorageUtil.writeInteger(out, new Integer(42));
        StorageUtil.writeVector(tasks, out);
        // A null vector is written as well and reads back as null.
        StorageUtil.writeVector(null, out);

        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        assertNull(StorageUtil.readUTF(in));
        assertEquals("text", StorageUtil.readUTF(in));
        assertNull(StorageUtil.readLong(in));
        assertEquals(new Long(-3), StorageUtil.readLong(in));
        assertNull(StorageUtil.readInteger(in));
        assertEquals(new Integer(42), StorageUtil.readInteger(in));
        // The element class is passed in so readVector can build each element.
        Vector read = StorageUtil.readVector(DownLoadTaskInfo.class, in);
        assertEquals(2, read.size());
        assertEquals("a", ((DownLoadTaskInfo) read.elementAt(0)).showName);
        assertEquals(10, ((DownLoadTaskInfo) read.elementAt(0)).size);
        assertEquals(DownLoadTaskInfo.DOWNLOAD_FINISHED, ((DownLoadTaskInfo) read.elementAt(1)).state);
        assertEquals("OfflineStreamTaskTable", ((DownLoadTaskInfo) read.elementAt(1)).getKey());
        assertNull(StorageUtil.readVector(DownLoadTaskInfo.class, in));
    }

    @Test(expected = IOException.class)
    public void aVectorOfAnElementTypeThatCannotBeMadeIsRefused() throws Exception {
        Vector tasks = new Vector();
        tasks.addElement(new DownLoadTaskInfo());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        StorageUtil.writeVector(tasks, new DataOutputStream(bytes));
        // Reading with Externalizable.class as the element type must throw IOException.
        StorageUtil.readVector(Externalizable.class, new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
    }

    @Test(expected = IllegalArgumentException.class)
    public void theNullMarkerValueIsRefused() throws Exception {
        // Long.MAX_VALUE must be refused with IllegalArgumentException.
        StorageUtil.writeLong(new DataOutputStream(new ByteArrayOutputStream()), new Long(Long.MAX_VALUE));
    }

    @Test
    public void arrayGrowsInsertsAndRemoves() {
        // Starts with capacity 2 and must grow to hold 25 elements, then 26 after inserting at the
        // front.
        Array array = new Array(2);
        for (int i = 0; i < 25; i++) {
            array.addElement("e" + i);
        }
        array.insert("first", 0);
        assertEquals(26, array.size());
        assertEquals("first", array.elementAt(0));
        assertEquals("e24", array.lastElement());
        // Removing e3 shifts later elements left, so e4 moves to index 4; removing an absent
        // element returns false.
        assertTrue(array.removeElement("e3"));
        assertFalse(array.removeElement("none"));
        assertEquals("e4", array.elementAt(4));
        // After the removal the size is 25, so index 25 is out of range and gives null instead of
        // an exception.
        assertNull(array.elementAt(25));
        // The copy keeps its 25 elements after the original is cleared.
        Array copy = new Array(array);
        array.removeAllElements();
        assertTrue(array.isEmpty());
        assertEquals(25, copy.size());
        assertEquals(2, Array.binarySearch(new Object[] {"a", "c", "e", "g"}, "e"));
        // "d" is missing and its insertion point is 2, before "e", so the result is -(2) - 1 = -3.
        assertEquals(-3, Array.binarySearch(new Object[] {"a", "c", "e", "g"}, "d"));
    }

    @Test
    public void profileEqualityAndText() {
        // Equal when all five values match; a different fourth number, or null, makes it unequal.
        Profile p = new Profile("w1", 2, 3, 40, 50);
        assertTrue(p.equals(new Profile("w1", 2, 3, 40, 50)));
        assertFalse(p.equals(new Profile("w1", 2, 3, 41, 50)));
        assertFalse(p.equals((Profile) null));
        // The number argument comes first, then the name, then the other numbers, each followed by
        // "::", with ";;" at the end.
        assertEquals("2::w1::3::40::50::;;", p.toString());
    }
}
