/*
 * Stand-in for the handset's JSR-135 Manager: MicroEmulator's createPlayer(String)
 * returns null and this machine has no sound device. Same name, so it takes its place;
 * the players it gives play without sound (handset.SilentPlayer).
 */
package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.ContentConnection;
import javax.microedition.io.InputConnection;

public final class Manager {
    private Manager() {
    }

    public static Player createPlayer(String locator) throws IOException, MediaException {
        if (locator == null || locator.indexOf(':') == -1) {
            throw new MediaException("bad locator: " + locator);
        }
        Connection c = Connector.open(locator, Connector.READ);
        try {
            if (!(c instanceof InputConnection)) {
                throw new MediaException("cannot read " + locator);
            }
            String type = c instanceof ContentConnection ? ((ContentConnection) c).getType() : null;
            InputStream in = ((InputConnection) c).openInputStream();
            try {
                return createPlayer(in, type != null ? type : locator.substring(locator.lastIndexOf('.') + 1));
            } finally {
                in.close();
            }
        } finally {
            c.close();
        }
    }

    public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
        if (stream == null) {
            throw new IllegalArgumentException("no stream");
        }
        // Any type gives a silent player; the real Manager throws MediaException for unsupported
        // types.
        return new handset.SilentPlayer(stream, type);
    }
}
