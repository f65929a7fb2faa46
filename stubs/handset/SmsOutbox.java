/*
 * Stand-in for the handset's SMS sending (JSR-120 behind "sms://<number>"): a sent text
 * message goes into this outbox, where the caller can read it, and is printed as the
 * handset's outgoing SMS. An address with no number is refused, as a handset does.
 */
package handset;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.Connection;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectorAdapter;

public class SmsOutbox extends ConnectorAdapter {
    private static final Vector SENT = new Vector();

    /** The messages sent so far, each a String[] {number, text}. */
    public static Vector sent() {
        synchronized (SENT) {
            return (Vector) SENT.clone();
        }
    }

    public Connection open(String name, int mode, boolean timeouts) throws IOException {
        String address = name.substring(name.indexOf("://") + 3);
        int port = address.indexOf(':');
        String number = port == -1 ? address : address.substring(0, port);
        if (number.length() == 0) {
            throw new IllegalArgumentException("no number in " + name);
        }
        return new SmsConnection(name);
    }

    private static class SmsConnection implements MessageConnection {
        private final String address;
        private boolean open = true;

        SmsConnection(String address) {
            this.address = address;
        }

        public Message newMessage(String type) {
            if (!TEXT_MESSAGE.equals(type)) {
                throw new IllegalArgumentException("unsupported message type " + type);
            }
            return new Text(address);
        }

        /**
         * Unlike a real MessageConnection, nothing goes out as an SMS; the message is only stored
         * and printed.
         */
        public void send(Message msg) throws IOException {
            if (!open) {
                throw new IOException("connection closed");
            }
            String to = msg.getAddress();
            String[] sms = {to.substring(to.indexOf("://") + 3), ((TextMessage) msg).getPayloadText()};
            synchronized (SENT) {
                SENT.addElement(sms);
            }
            System.out.println("SMS to " + sms[0] + ": " + sms[1]);
        }

        public void close() {
            open = false;
        }
    }

    private static class Text implements TextMessage {
        private final String address;
        private String text;

        Text(String address) {
            this.address = address;
        }

        public String getAddress() {
            return address;
        }

        public void setPayloadText(String data) {
            text = data;
        }

        public String getPayloadText() {
            return text;
        }
    }
}
