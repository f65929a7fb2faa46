/*
 * Stand-in for a handset's JSR-135 Player, playing without sound: the MIDP states,
 * media time running with the clock while started, the duration read from a WAV
 * header (TIME_UNKNOWN for other media), the player events, and a VolumeControl.
 */
package handset;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

public class SilentPlayer implements Player, VolumeControl {
    private final byte[] media;
    private final String type;
    private final Vector listeners = new Vector();
    private int state = UNREALIZED;
    private long duration = TIME_UNKNOWN;
    /** Media time (microseconds) when last stopped or set. */
    private long mediaTime = 0;
    /** Clock time (milliseconds) when last started, while STARTED. */
    private long startedAt;
    private Thread clock;
    private int level = 100;
    private boolean muted;

    public SilentPlayer(InputStream in, String type) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n = in.read(buf); n != -1; n = in.read(buf)) {
            out.write(buf, 0, n);
        }
        this.media = out.toByteArray();
        this.type = type;
    }

    private void event(String event, Object data) {
        Vector copy = (Vector) listeners.clone();
        for (int i = 0; i < copy.size(); i++) {
            ((PlayerListener) copy.elementAt(i)).playerUpdate(this, event, data);
        }
    }

    private void checkOpen() {
        if (state == CLOSED) {
            throw new IllegalStateException("player closed");
        }
    }

    public synchronized void realize() throws MediaException {
        checkOpen();
        if (state != UNREALIZED) {
            return;
        }
        try {
            AudioInputStream audio = AudioSystem.getAudioInputStream(new ByteArrayInputStream(media));
            AudioFormat format = audio.getFormat();
            if (audio.getFrameLength() > 0 && format.getFrameRate() > 0) {
                duration = (long) (audio.getFrameLength() * 1000000L / format.getFrameRate());
            }
        } catch (Exception e) {
            duration = TIME_UNKNOWN;
        }
        state = REALIZED;
    }

    public synchronized void prefetch() throws MediaException {
        realize();
        if (state == REALIZED) {
            state = PREFETCHED;
        }
    }

    public void start() throws MediaException {
        synchronized (this) {
            prefetch();
            if (state == STARTED) {
                return;
            }
            if (duration != TIME_UNKNOWN && mediaTime >= duration) {
                mediaTime = 0;
            }
            state = STARTED;
            startedAt = System.currentTimeMillis();
            clock = new Thread(new Runnable() {
                public void run() {
                    runClock(Thread.currentThread());
                }
            });
            clock.start();
        }
        event(PlayerListener.STARTED, new Long(getMediaTime()));
    }

    /** Ends the media when the media time reaches a known duration. */
    private void runClock(Thread self) {
        while (true) {
            synchronized (this) {
                if (clock != self || state != STARTED) {
                    return;
                }
                if (duration != TIME_UNKNOWN && getMediaTime() >= duration) {
                    mediaTime = duration;
                    state = PREFETCHED;
                    clock = null;
                    break;
                }
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
        event(PlayerListener.END_OF_MEDIA, new Long(duration));
    }

    public void stop() throws MediaException {
        synchronized (this) {
            checkOpen();
            if (state != STARTED) {
                return;
            }
            mediaTime = getMediaTime();
            state = PREFETCHED;
            clock = null;
        }
        event(PlayerListener.STOPPED, new Long(mediaTime));
    }

    public synchronized void deallocate() {
        checkOpen();
        // Calling this while STARTED leaves the state unchanged here, whereas a JSR-135 Player
        // implicitly calls stop first.
        if (state == PREFETCHED) {
            state = REALIZED;
        }
    }

    public void close() {
        synchronized (this) {
            if (state == CLOSED) {
                return;
            }
            state = CLOSED;
            clock = null;
        }
        event(PlayerListener.CLOSED, null);
    }

    public synchronized long setMediaTime(long now) throws MediaException {
        checkOpen();
        if (state == UNREALIZED) {
            throw new IllegalStateException("player unrealized");
        }
        long time = Math.max(0, duration == TIME_UNKNOWN ? now : Math.min(now, duration));
        mediaTime = time;
        startedAt = System.currentTimeMillis();
        return time;
    }

    public synchronized long getMediaTime() {
        if (state == STARTED) {
            return mediaTime + (System.currentTimeMillis() - startedAt) * 1000;
        }
        return mediaTime;
    }

    public synchronized int getState() {
        return state;
    }

    public synchronized long getDuration() {
        return duration;
    }

    public String getContentType() {
        return type;
    }

    /**
     * The count is ignored, so the media always plays once and 0 is accepted; a JSR-135 Player
     * plays it count times (-1 without end) and rejects 0 with IllegalArgumentException.
     */
    public void setLoopCount(int count) {
    }

    public void addPlayerListener(PlayerListener listener) {
        if (listener != null) {
            listeners.addElement(listener);
        }
    }

    public void removePlayerListener(PlayerListener listener) {
        listeners.removeElement(listener);
    }

    public Control[] getControls() {
        return new Control[] {this};
    }

    public Control getControl(String name) {
        return "VolumeControl".equals(name) || "javax.microedition.media.control.VolumeControl".equals(name) ? this : null;
    }

    public void setMute(boolean mute) {
        // No VOLUME_CHANGED event goes to listeners here or in setLevel, whereas JSR-135 posts one
        // when the mute state or level changes.
        muted = mute;
    }

    public boolean isMuted() {
        return muted;
    }

    public int setLevel(int newLevel) {
        level = Math.max(0, Math.min(100, newLevel));
        return level;
    }

    public int getLevel() {
        return level;
    }
}
