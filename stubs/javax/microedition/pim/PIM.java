/*
 * Stand-in for the handset's JSR-75 PIM API (javax.microedition.pim), which
 * MicroEmulator does not have: only the members the library calls.
 */
package javax.microedition.pim;

public abstract class PIM {
    public static final int CONTACT_LIST = 1;
    public static final int READ_ONLY = 1;

    public static PIM getInstance() {
        return handset.PhoneBook.getInstance();
    }

    public abstract String[] listPIMLists(int pimListType);

    public abstract PIMList openPIMList(int pimListType, int mode, String name) throws PIMException;
}
