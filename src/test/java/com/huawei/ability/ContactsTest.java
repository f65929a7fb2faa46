/*
 * Gives PimProcess a phone book through the handset.phonebook system property and checks the name
 * and number pairs it returns. Each line of the file holds semicolon-separated fields. The
 * expected pairs show the rules: a full-name field is used when present, otherwise last and first
 * name are joined, otherwise the number itself stands as the name. One pair is produced for each
 * number on the line.
 */
package com.huawei.ability;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.huawei.ability.pim.PimProcess;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Vector;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

public class ContactsTest {
    @BeforeClass
    public static void boot() {
        TestHandset.boot();
    }

    /**
     * Clearing the property after each test keeps one test's phone book out of the next, since
     * JUnit does not fix the order in which they run.
     */
    @After
    public void noPhoneBook() {
        System.clearProperty("handset.phonebook");
    }

    @Test
    public void phoneNumbersWithTheirNames() throws Exception {
        File book = new File("target/phonebook.txt");
        FileOutputStream out = new FileOutputStream(book);
        out.write("Alice Smith;Smith;Alice;111;222\n;王;芳;333\n;;;444\n".getBytes("UTF-8"));
        out.close();
        System.setProperty("handset.phonebook", book.getPath());
        PimProcess pim = new PimProcess();
        assertTrue(pim.isPimSupport());
        Vector numbers = pim.getPhoneNumber();
        assertEquals(4, numbers.size());
        assertArrayEquals(new String[] {"Alice Smith", "111"}, (String[]) numbers.elementAt(0));
        assertArrayEquals(new String[] {"Alice Smith", "222"}, (String[]) numbers.elementAt(1));
        assertArrayEquals(new String[] {"王芳", "333"}, (String[]) numbers.elementAt(2));
        // A contact with no name at all is listed under its own number.
        assertArrayEquals(new String[] {"444", "444"}, (String[]) numbers.elementAt(3));
    }

    @Test
    public void unreadablePhoneBookGivesNull() {
        System.setProperty("handset.phonebook", "target/no-such-phonebook.txt");
        // An unreadable file gives null rather than an empty Vector.
        assertNull(new PimProcess().getPhoneNumber());
    }
}
