/*
 * Checks the record-store wrapper with Product records under the key "user.product" and with a
 * small Storable that writes only a module id under "modules". storeOrUpdate gives a new object a
 * record id through setSid and reuses that id on later calls, so an update replaces the record
 * instead of adding one. The load calls return raw byte arrays, which the test turns back into
 * products. The filter-and-sort load takes a result limit as its last argument.
 */
package com.huawei.ability;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.huawei.ability.model.Product;
import com.huawei.ability.rms.Storable;
import com.huawei.ability.rms.StorageHandler;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.rms.RecordComparator;
import javax.microedition.rms.RecordFilter;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

public class RecordStoreTest {
    @BeforeClass
    public static void boot() {
        TestHandset.boot();
    }

    private static Product product(String id, String name) {
        Product p = new Product();
        p.productID = id;
        p.productName = name;
        p.productDesc = "d";
        p.status = "new";
        p.pType = "ms";
        return p;
    }

    /** A record of a module: its module id first, as load(store, moduleID) reads it. */
    static class ModuleRecord implements Storable {
        /**
         * Zero until storeOrUpdate assigns a record id.
         */
        int sid;
        final int module;

        ModuleRecord(int module) {
            this.module = module;
        }

        public String getKey() {
            return "modules";
        }

        public int getSid() {
            return sid;
        }

        public void setSid(int sid) {
            this.sid = sid;
        }

        /**
         * DataOutputStream writes the id as a four-byte big-endian int.
         */
        public byte[] serialize() throws IOException {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            new DataOutputStream(bytes).writeInt(module);
            return bytes.toByteArray();
        }
    }

    @Test
    public void productsAreStoredUpdatedAndLoaded() throws Exception {
        Product a = product("p1", "Monthly");
        assertTrue(StorageHandler.storeOrUpdate(a));
        // The second store of the same object keeps its id, so after two more products the store
        // holds 3 records.
        int sid = a.getSid();
        a.productName = "Weekly";
        assertTrue(StorageHandler.storeOrUpdate(a));
        assertEquals(sid, a.getSid());
        Vector more = new Vector();
        more.addElement(product("p2", "Song"));
        more.addElement(product("p3", "Album"));
        assertTrue(StorageHandler.storeOrUpdate(more));

        assertEquals(3, StorageHandler.getNumRecords("user.product"));
        assertEquals(3, StorageHandler.load("user.product").size());
        // Loading by "p1" finds only that product, and its bytes carry the updated name.
        Vector byId = StorageHandler.load("user.product", "p1");
        assertEquals(1, byId.size());
        assertEquals("Weekly", Product.deserialize((byte[]) byId.elementAt(0)).productName);

        // The filter drops p1, leaving Song and Album; the comparator orders them by name; the
        // limit of 1 keeps only Album.
        Vector sorted = StorageHandler.load("user.product", new RecordFilter() {
            public boolean matches(byte[] candidate) {
                return !"p1".equals(product(candidate).productID);
            }
        }, new RecordComparator() {
            public int compare(byte[] a, byte[] b) {
                int c = product(a).productName.compareTo(product(b).productName);
                // Maps the sign of compareTo to the RecordComparator constants.
                return c < 0 ? PRECEDES : c > 0 ? FOLLOWS : EQUIVALENT;
            }
        }, 1);
        assertEquals(1, sorted.size());
        assertEquals("Album", Product.deserialize((byte[]) sorted.elementAt(0)).productName);

        // The ids handed out were sid, sid+1 and sid+2, and record stores do not reuse ids, so
        // after the delete the next id is sid + 3.
        StorageHandler.deleteRecordStore("user.product", sid);
        assertEquals(2, StorageHandler.getNumRecords("user.product"));
        assertEquals(sid + 3, StorageHandler.getNextRecordID("user.product"));
        // Once the whole store is deleted, load returns null, as it does for a store that never
        // existed.
        StorageHandler.deleteStore("user.product");
        assertNull(StorageHandler.load("user.product"));
    }

    @Test
    public void recordsAreLoadedByModule() {
        // Each new object gets its own id, so all three records are added: two for module 4 and
        // one for module 7.
        StorageHandler.storeOrUpdate(new ModuleRecord(4));
        StorageHandler.storeOrUpdate(new ModuleRecord(7));
        StorageHandler.storeOrUpdate(new ModuleRecord(4));
        assertEquals(2, StorageHandler.load("modules", 4).size());
        assertEquals(1, StorageHandler.load("modules", 7).size());
        assertNull(StorageHandler.load("none"));
        RecordStore rs = StorageHandler.openRecordStore("modules");
        // With no filter or comparator and a limit of 2, two records come back; the directly
        // opened store is closed afterwards.
        assertEquals(2, StorageHandler.load(rs, null, null, 2).size());
        StorageHandler.closeRecordStore(rs);
    }

    /**
     * Wraps the checked IOException so deserialize can be used inside the filter and comparator,
     * whose methods cannot throw it.
     */
    static Product product(byte[] record) {
        try {
            return Product.deserialize(record);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
