/*
 * Stand-in for the handset's JSR-135 PlayerListener: MicroEmulator's MIDP 2.0 one
 * lacks the buffering events the library listens for. Same name, so it takes its place.
 */
package javax.microedition.media;

/**
 * The real one also has RECORD_* and SIZE_CHANGED.
 */
public interface PlayerListener {
    String STARTED = "started";
    String STOPPED = "stopped";
    String END_OF_MEDIA = "endOfMedia";
    String DURATION_UPDATED = "durationUpdated";
    String DEVICE_UNAVAILABLE = "deviceUnavailable";
    String DEVICE_AVAILABLE = "deviceAvailable";
    String VOLUME_CHANGED = "volumeChanged";
    String ERROR = "error";
    String CLOSED = "closed";
    String BUFFERING_STARTED = "bufferingStarted";
    String BUFFERING_STOPPED = "bufferingStopped";

    void playerUpdate(Player player, String event, Object eventData);
}
