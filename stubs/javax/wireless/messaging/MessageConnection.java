/*
 * Stand-in for the handset's JSR-120 Wireless Messaging API (javax.wireless.messaging),
 * which MicroEmulator does not have: only the members the library calls.
 */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {
    String TEXT_MESSAGE = "text";

    Message newMessage(String type);

    void send(Message msg) throws IOException;
}
