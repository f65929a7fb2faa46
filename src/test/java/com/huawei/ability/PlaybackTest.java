/*
 * Drives the media player against a generated one-second WAV file and records every listener
 * callback as a short string in one blocking queue. Each test clears the queue, starts a player
 * and awaits events in order. await skips progress updates in between but fails on any other
 * unexpected event, or when five seconds pass with no event. The tests cover play, pause, resume,
 * volume, seek and a normal end; a player whose controls are hidden, together with a device that
 * goes and comes back; and the error callback for an empty path and a missing file.
 */
package com.huawei.ability;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.ability.mediaplayer.MediaPlayer;
import com.huawei.ability.mediaplayer.MediaPlayerListener;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.BeforeClass;
import org.junit.Test;

public class PlaybackTest {
    /**
     * Shared by all tests, and cleared before each player starts so that stale events cannot
     * satisfy an await.
     */
    private static final BlockingQueue<String> events = new LinkedBlockingQueue<String>();

    /**
     * The time and end callbacks include their argument, so awaits can match exact values such as
     * "time 700000" or "end false".
     */
    private static final MediaPlayerListener LISTENER = new MediaPlayerListener() {
        public void onStartSucess() {
            events.add("start");
        }

        public void onSetMediaTime(long time) {
            events.add("time " + time);
        }

        public void onPlayerEnd(boolean isErrorEvt) {
            events.add("end " + isErrorEvt);
        }

        public void onPause() {
            events.add("pause");
        }

        public void onError(String description, int errorCode) {
            events.add("error");
        }

        public void onBufferStart() {
            events.add("buffer");
        }

        public void onProgressUpdated() {
            events.add("progress");
        }

        public void onDeviceAvailable() {
            events.add("available");
        }

        public void onDeviceUnavailable() {
            events.add("unavailable");
        }
    };

    @BeforeClass
    public static void boot() {
        TestHandset.boot();
    }

    /** Waits for the event, skipping progress updates unless that is what is awaited. */
    private static void await(String expected) throws InterruptedException {
        // Any event other than progress that arrives before the expected one fails the test, so
        // the awaits must follow the order in which the player reports events.
        while (true) {
            String e = events.poll(5, TimeUnit.SECONDS);
            assertTrue("no " + expected, e != null);
            if (e.equals(expected)) {
                return;
            }
            assertTrue("got " + e + " awaiting " + expected, e.equals("progress"));
        }
    }

    /** A second of silence as media/tone.wav. */
    private static void writeTone() throws Exception {
        File dir = TestHandset.cleanFolder("media");
        // 8000 Hz, 8-bit, mono, signed, little-endian: 8000 zero frames of one byte each give
        // exactly one second.
        AudioFormat format = new AudioFormat(8000, 8, 1, true, false);
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[8000]), format, 8000),
                AudioFileFormat.Type.WAVE, new File(dir, "tone.wav"));
    }

    @Test
    public void wavPlaysPausesSeeksAndEnds() throws Exception {
        writeTone();

        events.clear();
        MediaPlayer player = new MediaPlayer(TestHandset.ROOT + "media/tone.wav", LISTENER, 0);
        player.initAndStart();
        await("start");
        await("progress");
        // Duration is in microseconds, so one second is 1,000,000.
        assertEquals(1000000, player.getDuration());
        player.pausePlay();
        await("pause");
        assertEquals(MediaPlayer.PLAYER_PAUSED, player.getState());
        player.resumePlay();
        await("start");
        assertEquals(MediaPlayer.PLAYER_PLAYING, player.getState());
        assertEquals(30, player.setVolume(30));
        assertEquals(30, player.getVolume());
        // The target is 0.7 s in microseconds; the listener reports the same value, then playback
        // runs the remaining 0.3 s to a normal end and the state becomes stopped.
        player.seek(700000);
        await("time 700000");
        assertTrue(player.getMediaTime() >= 700000);
        await("end false");
        assertEquals(MediaPlayer.PLAYER_STOPPED, player.getState());
        player.closePlayer();
    }

    @Test
    public void aPlayerWithoutVolumeAndADeviceThatComesAndGoes() throws Exception {
        writeTone();
        events.clear();
        // createPlayer is overridden to wrap the real player in a dynamic proxy and pass it to
        // createPlayerSuccess.
        MediaPlayer player = new MediaPlayer(TestHandset.ROOT + "media/tone.wav", LISTENER, 0) {
            protected void createPlayer() throws Exception {
                // a player of a media type with no volume control
                final Player real = Manager.createPlayer(mPlayPath);
                createPlayerSuccess((Player) Proxy.newProxyInstance(getClass().getClassLoader(),
                        new Class[] {Player.class}, new InvocationHandler() {
                            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                                // Every getControl call answers null, so the player has no volume
                                // or other control; every other method is forwarded to the real
                                // player.
                                return method.getName().startsWith("getControl") ? null : method.invoke(real, args);
                            }
                        }));
            }
        };
        player.initAndStart();
        await("start");
        // Device events are fed straight into playerUpdate with a null player, and each must raise
        // its callback and switch the unavailable flag.
        player.playerUpdate(null, PlayerListener.DEVICE_UNAVAILABLE, null);
        await("unavailable");
        assertTrue(player.isDeviceUnavailabled());
        player.playerUpdate(null, PlayerListener.DEVICE_AVAILABLE, null);
        await("available");
        assertFalse(player.isDeviceUnavailabled());
        player.closePlayer();
    }

    @Test
    public void missingOrEmptyPathGivesError() throws Exception {
        events.clear();
        // An empty path and a missing file must each end in the error callback.
        new MediaPlayer("", LISTENER, 0).initAndStart();
        await("error");
        new MediaPlayer(TestHandset.ROOT + "media/none.wav", LISTENER, 0).initAndStart();
        await("error");
    }
}
