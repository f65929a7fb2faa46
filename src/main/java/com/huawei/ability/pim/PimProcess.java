/*
 * Reads every contact list on the device through the PIM API and turns each telephone value into a
 * {name, number} pair. getPhoneNumber walks each list, then each contact, then each TEL value. For
 * the name it uses the formatted name first, then elements 0 and 1 of the NAME array, and finally
 * the number itself, and adds each pair to the data field. That field is cleared at the start of
 * every call and returned itself, so the next call replaces the contents a caller already holds.
 * isPimSupport only checks whether the PIM version system property is present.
 */
package com.huawei.ability.pim;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.pim.Contact;
import javax.microedition.pim.PIM;
import javax.microedition.pim.PIMItem;
import javax.microedition.pim.PIMList;

public class PimProcess {

    /**
     * Shared result holder; the same Vector object is returned by every successful call to
     * getPhoneNumber.
     */
    Vector data = new Vector();

    
 /**
     * get contacts phone number
     * 
     * @return phone number vector, each element a String[2] of {name, number}
     */
    public Vector getPhoneNumber() {

        String[] lists;
        PIMList pimList;
        Enumeration e;

        PIMItem contact;
        String[] value;
        // Emptied first so that results from earlier calls do not pile up.
        data.removeAllElements();

        try {
            lists = PIM.getInstance().listPIMLists(PIM.CONTACT_LIST);

            for (int i = 0; i < lists.length; i++) {

                pimList = PIM.getInstance().openPIMList(PIM.CONTACT_LIST,
                        PIM.READ_ONLY, lists[i]);

                e = pimList.items();

                while (e.hasMoreElements()) {
                    contact = (PIMItem) e.nextElement();

                    // Checked per list; contacts in a list without TEL support add nothing.
                    if (pimList.isSupportedField(Contact.TEL)) {
                        for (int j = 0; j < contact.countValues(Contact.TEL); j++) {
                            // A fresh array for each number, so a contact with two numbers gives
                            // two entries with the same name.
                            value = new String[2];
                            value[1] = contact.getString(Contact.TEL, j);

                            if (pimList.isSupportedField(Contact.FORMATTED_NAME) &&
                                    contact.countValues(Contact.FORMATTED_NAME) > 0) {

                                value[0] = contact.getString(Contact.FORMATTED_NAME, 0);
                            }
                            else if (pimList.isSupportedField(Contact.NAME) &&
                                    contact.countValues(Contact.NAME) > 0) {

                                // If only one of elements 0 and 1 is non-null, that one is used;
                                // if both are set they are joined with no separator, e.g. {"Li",
                                // "Ming"} gives "LiMing"; if both are null the name stays null.
                                if (contact.getStringArray(Contact.NAME, 0)[0] == null &&
                                        contact.getStringArray(Contact.NAME, 0)[1] != null) {

                                    value[0] = contact.getStringArray(Contact.NAME, 0)[1];
                                }
                                else if (contact.getStringArray(Contact.NAME, 0)[0] != null &&
                                        contact.getStringArray(Contact.NAME, 0)[1] == null) {

                                    value[0] = contact.getStringArray(Contact.NAME, 0)[0];
                                }
                                else if (contact.getStringArray(Contact.NAME, 0)[0] != null &&
                                        contact.getStringArray(Contact.NAME, 0)[1] != null) {

                                    value[0] = new StringBuffer().append(contact.getStringArray(Contact.NAME, 0)[0]).append(contact.getStringArray(Contact.NAME, 0)[1]).toString();
                                }
                            }

                            // without a name the number itself is used
                            if (value[0] == null) {
                                value[0] = value[1];
                            }

                            // A null number drops the pair; when the name fell back to that
                            // number, both are null together.
                            if (value[0] != null && value[1] != null) {
                                data.addElement(value);
                            }

                        }
                    }
                }
                pimList.close();
            }

        }
        catch (Exception ex) {

            // Any failure, such as a refused permission when a list is opened, returns null
            // instead of the partly filled vector.
            return null;
        }

        return data;
    }
    
    
    /**
     * The method isPimSupport() is used to judge whether the device can support pim or not 
     * @return boolean
     * TRUE:the pim version property is present
     * FALSE:otherwise
     */
    public boolean isPimSupport() {

        String v = null;

        try {
            // The property exists only when the optional PIM package is present; if reading it
            // throws, the device is reported as unsupported.
            v = System.getProperty("microedition.pim.version");
            if (v != null) {
                return true;
            }
            else {
                return false;
            }
        }
        catch (Exception e) {
            return false;
        }

    }
    
}
