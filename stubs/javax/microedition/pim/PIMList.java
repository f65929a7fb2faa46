/*
 * Stand-in for the handset's JSR-75 PIM API (javax.microedition.pim), which
 * MicroEmulator does not have: only the members the library calls.
 */
package javax.microedition.pim;

import java.util.Enumeration;

public interface PIMList {
    Enumeration items() throws PIMException;

    boolean isSupportedField(int field);

    void close() throws PIMException;
}
