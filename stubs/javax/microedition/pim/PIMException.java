/*
 * Stand-in for the handset's JSR-75 PIM API (javax.microedition.pim), which
 * MicroEmulator does not have: only the members the library calls.
 */
package javax.microedition.pim;

public class PIMException extends Exception {
    public PIMException(String message) {
        super(message);
    }
}
