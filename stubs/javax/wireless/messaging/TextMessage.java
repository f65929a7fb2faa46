/*
 * Stand-in for the handset's JSR-120 Wireless Messaging API (javax.wireless.messaging),
 * which MicroEmulator does not have: only the members the library calls.
 */
package javax.wireless.messaging;

public interface TextMessage extends Message {
    void setPayloadText(String data);

    String getPayloadText();
}
