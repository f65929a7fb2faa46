/*
 * Stand-in for the handset's JSR-75 PIM API (javax.microedition.pim), which
 * MicroEmulator does not have: only the members the library calls.
 */
package javax.microedition.pim;

public interface PIMItem {
    int countValues(int field);

    String getString(int field, int index);

    String[] getStringArray(int field, int index);
}
