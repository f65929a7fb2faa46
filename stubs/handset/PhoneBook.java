/*
 * Stand-in for the handset's phone book behind JSR-75 PIM. The contacts are a plain
 * UTF-8 text file named by the system property "handset.phonebook", one contact a
 * line: formatted name;family name;given name;number;number... (an empty field means
 * the contact lacks it). A phone book that can't be read fails with PIMException.
 */
package handset;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.pim.Contact;
import javax.microedition.pim.PIM;
import javax.microedition.pim.PIMException;
import javax.microedition.pim.PIMList;

public class PhoneBook extends PIM {
    public static final String FILE_PROPERTY = "handset.phonebook";
    private static final String LIST_NAME = "Contacts";
    private static final PhoneBook INSTANCE = new PhoneBook();

    public static PIM getInstance() {
        return INSTANCE;
    }

    public String[] listPIMLists(int pimListType) {
        return pimListType == CONTACT_LIST ? new String[] {LIST_NAME} : new String[0];
    }

    public PIMList openPIMList(int pimListType, int mode, String name) throws PIMException {
        if (pimListType != CONTACT_LIST || mode != READ_ONLY || !LIST_NAME.equals(name)) {
            throw new PIMException("no such list: " + name);
        }
        String file = System.getProperty(FILE_PROPERTY);
        if (file == null) {
            throw new PIMException("no phone book");
        }
        final Vector contacts = new Vector();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"))) {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                if (line.trim().length() > 0) {
                    contacts.addElement(new Entry(line.split(";", -1)));
                }
            }
        } catch (IOException e) {
            throw new PIMException("phone book unreadable: " + e.getMessage());
        }
        return new PIMList() {
            public Enumeration items() {
                return contacts.elements();
            }

            public boolean isSupportedField(int field) {
                return field == Contact.TEL || field == Contact.FORMATTED_NAME || field == Contact.NAME;
            }

            public void close() {
            }
        };
    }

    /** One line of the phone book. */
    private static class Entry implements Contact {
        private final String[] fields;

        Entry(String[] fields) {
            this.fields = fields;
        }

        private String field(int i) {
            return i < fields.length && fields[i].trim().length() > 0 ? fields[i].trim() : null;
        }

        private Vector numbers() {
            Vector v = new Vector();
            for (int i = 3; i < fields.length; i++) {
                if (field(i) != null) {
                    v.addElement(field(i));
                }
            }
            return v;
        }

        public int countValues(int field) {
            switch (field) {
                case TEL:
                    return numbers().size();
                case FORMATTED_NAME:
                    return field(0) == null ? 0 : 1;
                case NAME:
                    return field(1) == null && field(2) == null ? 0 : 1;
                // Any other field counts 0 values here, whereas a JSR-75 PIMItem throws
                // UnsupportedFieldException for a field it doesn't support.
                default:
                    return 0;
            }
        }

        public String getString(int field, int index) {
            if (field == TEL) {
                return (String) numbers().elementAt(index);
            }
            if (field == FORMATTED_NAME && index < countValues(field)) {
                return field(0);
            }
            throw new IndexOutOfBoundsException("no value " + index + " of field " + field);
        }

        public String[] getStringArray(int field, int index) {
            if (field != NAME || index >= countValues(field)) {
                throw new IndexOutOfBoundsException("no value " + index + " of field " + field);
            }
            return new String[] {field(1), field(2)};
        }
    }
}
