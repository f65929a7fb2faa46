/*
 * Stand-in for the handset's JSR-75 PIM API (javax.microedition.pim), which
 * MicroEmulator does not have: only the members the library calls.
 */
package javax.microedition.pim;

public interface Contact extends PIMItem {
    int FORMATTED_NAME = 105;
    int NAME = 106;
    int TEL = 115;
    int NAME_FAMILY = 0;
    int NAME_GIVEN = 1;
}
