/*
 * Wraps one MMAPI Player for a single path and reports its life cycle to a MediaPlayerListener.
 * initAndStart runs creation on a new thread: createPlayer builds the system player, then
 * createPlayerSuccess realizes, prefetches, applies the shared volume, starts, seeks to the start
 * offset and launches an 800 ms progress thread. Platform events enter through playerUpdate, which
 * maps them to the PLAYER_* states and listener callbacks, while pausePlay, resumePlay, stopPlay
 * and seek drive the player from the caller. playState is shared by these threads through
 * synchronized getState/setState, and the CLOSED state set by closePlayer ends the progress thread
 * and aborts a pending creation.
 */
package com.huawei.ability.mediaplayer;

import com.huawei.ability.model.MusicInfoBase;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public class MediaPlayer implements PlayerListener,Runnable {

    /**
     * 调试用TAG
     */
    public static final String TAG = "MediaPlayer";

    /**
     * Static and public, so playerUpdate calls of every instance are serialized on this one
     * object, and other code can lock it too.
     */
    public static final Object PROGRESS_POST_LOCK = new Object();

    /**
     * 初始化状态
     */
    public static final int PLAYER_INITING = 0;
    /**
     * 播放器缓冲状态
     */
    public static final int PLAYER_BUFFERRING = 1;
    /**
     * 播放器停止状态
     */
    public static final int PLAYER_STOPPED = 2;
    /**
     * 播放器关闭状态
     */
    public static final int PLAYER_CLOSED = 3;
    /**
     * 播放器播放状态
     */
    public static final int PLAYER_PLAYING = 4;
    /**
     * 播放器暂停状态
     */
    public static final int PLAYER_PAUSED = 5;

    /**
     * 默认音量
     */
    private static final int DEFAULT_VOLUME = -1;

    /*
     *当前播放器音量
     */
    protected static int playerVolume = 50;
    /*
     *播放器监听器
     */
    protected MediaPlayerListener mListener;
    /*
     * MediaPlayer维护系统播放对象。
     */
    protected Player player = null;
    /**
     * 播放地址
     */
    protected String mPlayPath;

    /**
     * 文件播放的起始Time
     */
    protected long startTime = 0;
    /**
     * 播放器当前状态
     */
    private int playState = PLAYER_INITING;
    /**
     * 暂停时的暂停点。
     */
    private long pausedTime = 0;
    /**
     * 设备是否不可用
     */
    private boolean isDeviceUnavailabled;

    /**
     * progress Thread
     */
    private Thread timeUpdateThread;


    /**
     * startTimes is applied with setMediaTime after the first start; 0 or less means play from the
     * beginning.
     */
    public MediaPlayer(String localPath, MediaPlayerListener listener, final long startTimes) {
        this.mPlayPath = localPath;
        this.mListener = listener;
        this.startTime = startTimes;
    }

    public MediaPlayer(MusicInfoBase info, MediaPlayerListener listener, final long startTimes) {
        this.mPlayPath = info.getPlayPath();
        this.mListener = listener;
        this.startTime = startTimes;
    }

    /**
     * 设置当前播放音量
     *
     * @param vol
     */
    private static void setCurrentPlayVolume(int vol) {
        // Static, so the level carries over into players created later, which apply it in
        // createPlayerSuccess.
        playerVolume = vol;
    }

    /**
     * 准备播放器
     */
    private void prepare() {
        // A failure to create the system player closes this instance (state CLOSED) and reports
        // the error with code 0.
        try {
            createPlayer();
        } catch (Exception e) {
            closePlayer();
            doPlayerError(new StringBuffer().append("create player error: ")
                    .append(e).toString());
        }
    }

    protected final void createPlayerSuccess(Player p) {
        try {
            player = p;
            // closePlayer may have been called while the system player was being created; the new
            // player is then released at once instead of starting.
            if (getState() == PLAYER_CLOSED) {
                closePlayer();
                return;
            }
            if (player == null) {
                doPlayerError("create player failed!");
                return;
            }
            // The listener is added before realize so the STARTED event caused by startPlayer
            // reaches playerUpdate.
            player.addPlayerListener(this);
            player.realize();
            player.prefetch();
            // Volume is applied after prefetch, when a VolumeControl can be fetched; the level is
            // the last one set on any instance.
            setVolume(playerVolume);
            // startPlayer seeks to pausedTime (0 for a fresh player) before starting, and the
            // initial offset is applied separately afterwards.
            startPlayer();
            // startTime goes directly to Player.setMediaTime, which MMAPI measures in
            // microseconds.
            if (startTime >0 && player != null){
                player.setMediaTime(startTime);
            }
            startPlayProgress();
        } catch (Exception e) {
            // 在缓冲时流被切断，则会发生Exception
            closePlayer();
            doPlayerError(new StringBuffer().append(
                    "IOException occured when read meida file: ").append(
                    e.getMessage()).toString());
        }
    }

    /**
     * Only forwards to the listener: unlike doPlayerError it passes the caller's error code, and
     * it does not change the state.
     */
    protected final void createPlayerError(String message, int errorCode) {
        if (mListener != null) {
            mListener.onError(message, errorCode);
        }
        return;
    }

    /**
     * 根据播放地址创建播放器，地址为空时回调错误
     *
     * @throws Exception
     */
    protected void createPlayer() throws Exception {
        // A null or blank path reports an error with code 0 and leaves the state at INITING; no
        // player is created.
        if (isNullOrEmpty(mPlayPath)) {
            createPlayerError("Local Path is Null", 0);
        } else {
            createPlayerSuccess(Manager.createPlayer(mPlayPath));
        }
    }

    public void run() {
        prepare();
    }

    /**
     * 在新线程中准备播放器并开始播放。
     */
    public void initAndStart() {
        // Creation, realize and prefetch block, so they run on a new thread, and callbacks
        // therefore arrive off the caller's thread.
        Thread playThread = new Thread(this);
        playThread.start();
    }

    /**
     * 开始固定时间间隔的 播放进度查询。
     */
    private void startPlayProgress() {
        // Polls every 800 ms, firing onProgressUpdated only while PLAYING, and ends once the state
        // is CLOSED or the thread is interrupted. Other exceptions, including those thrown by the
        // listener, are swallowed so polling continues.
        this.timeUpdateThread = new Thread(new Runnable() {
            public void run() {
                while (getState() != PLAYER_CLOSED) {
                    try {
                        if (getState() == PLAYER_PLAYING) {
                            doPlayerProgress();
                        }
                        Thread.sleep(800);
                    } catch (InterruptedException ire) {
                        // playerUpdate interrupts this thread on the first platform time-update
                        // event, after which progress comes from those events.
                        timeUpdateThread = null;
                        return;
                    } catch (Exception ex) {
                    }
                }
            }
        });
        timeUpdateThread.start();
    }

    /**
     * 暂停播放，当等待时也需要响应此方法。
     */
    public void pausePlay() {
        if (null != player) {
            // Only a started system player is paused; in any other state the call does nothing and
            // no onPause is sent.
            if (player.getState() == Player.STARTED) {
                try {
                    player.stop();
                    // The position is read after stop so that startPlayer restarts from exactly
                    // this point.
                    pausedTime = player.getMediaTime();
                    /**
                     * 状态保持前必须stop();
                     */
                    setState(PLAYER_PAUSED);
                    doPlayerPause();

                } catch (MediaException e) {
                }
            }
        }
    }

    /**
     * 恢复播放，只有在暂停后才能调用此方法。
     */
    public void resumePlay() {
        startPlayer();
    }

    /**
     * 停止播放，在缓冲及输出缓冲时均可调用此方法。
     */
    public void stopPlay() {
        // Reuses pausePlay to halt output, then resets the resume point so the next resumePlay
        // starts from 0. The listener sees onPause (if the player was started) followed by
        // onSetMediaTime(0), and the state ends as STOPPED in every case.
        pausePlay();
        pausedTime = 0;
        postOnSetMediaTime(pausedTime);
        setState(PLAYER_STOPPED);
    }

    /**
     * 获取音频的总播放时长
     *
     * @return
     */
    public long getDuration() {
        // State constants are compared by value: only INITING (0) is below BUFFERRING, so the
        // duration is 0 only before buffering starts. Reordering the constants would change this
        // check.
        if (getState() < PLAYER_BUFFERRING) {
            return 0;
        }
        long dur = 0;
        if (player != null) {
            dur = getDuration(player);
        }
        return dur;
    }

    /**
     * 调整音频播放位置。 可以将在播放音频时调整时间点。
     *
     * @param seconds
     */
    public void seek(long seconds) {
        // The value goes unchanged to Player.setMediaTime, which counts microseconds. Any failure,
        // such as a media type without seeking, is reported as an error without closing the
        // player.
        if (player != null) {
            try {
                setMediaTime(seconds);
            } catch (Exception ise) {
                doPlayerError("Skipping is not supported by current media type.");
            }
        }
    }

    /**
     * 获取播放媒体总时长。
     *
     * @param systemPlayer
     * @return
     */
    protected long getDuration(final Player systemPlayer) {
        if (systemPlayer == null) {
            return 0;
        }

        // MMAPI returns Player.TIME_UNKNOWN (-1) when the length is not known.
        return systemPlayer.getDuration();
    }

    /**
     * 设置播放器的监听器。
     *
     * @param listener
     */
    public void setMediaPlayerListener(final MediaPlayerListener listener) {
        mListener = listener;
    }

    /**
     * 设置播放器音量，并记录为当前播放音量。
     *
     * @param level
     * @return int the new volume if it is changed successfully else -1
     */
    public int setVolume(final int level) {
        // Returns -1 when there is no player or control; otherwise it returns the level the
        // control actually set. The static volume is updated only when a control exists.
        int volume = DEFAULT_VOLUME;
        final VolumeControl vc = getVolumeControl();
        if (vc != null) {
            setCurrentPlayVolume(level);
            volume = vc.setLevel(level);
        }
        return volume;
    }

    /**
     * 获取播放器的当前音量
     *
     * @return
     */
    public int getVolume() {
        VolumeControl vc = getVolumeControl();
        if (vc != null) {
            return vc.getLevel();
        }
        return DEFAULT_VOLUME;
    }

    /**
     * Written only on the platform time-update event in playerUpdate.
     */
    long lastMediatime = 0;

    /**
     * 当前播放时间点，音频播放时有效。
     *
     * @return
     */
    public long getMediaTime() {
        // Only PLAYING (4) and PAUSED (5) are at or above PLAYING, so the position reads 0 while
        // initing, buffering, stopped or closed.
        if (getState() < PLAYER_PLAYING) {
            return 0;
        }
        long dur = 0;
        if (player != null) {
            dur = player.getMediaTime();
        }
        return dur;
    }

    /**
     * 返回当前状态
     *
     * @return
     */
    public synchronized int getState() {
        // Synchronized because the caller, worker, progress and event threads all read and write
        // playState.
        return this.playState;
    }

    protected synchronized void setState(int state) {
        this.playState = state;
    }

    /**
     * PlayerListener接口的逻辑，根据播放器事件更新状态并通知监听器。
     */
    public void playerUpdate(final Player systemPlayer, final String evt,
                             final Object evtData) {
        // Events are handled under the static lock, so events from different players are processed
        // one at a time; any exception inside is swallowed.
        synchronized (PROGRESS_POST_LOCK) {
            try {
                if (PlayerListener.STARTED.equals(evt)) {
                    isDeviceUnavailabled = false;
                    setState(PLAYER_PLAYING);
                    doPlayerStartSuccess();
                } else if (PlayerListener.BUFFERING_STARTED.equals(evt)) {
                    setState(PLAYER_BUFFERRING);
                    doPlayerBufferStart();
                } else if (PlayerListener.BUFFERING_STOPPED.equals(evt)) {
                    // The end of buffering is reported as a fresh start, so onStartSucess can fire
                    // more than once per playback.
                    setState(PLAYER_PLAYING);
                    doPlayerStartSuccess();
                } else if (PlayerListener.END_OF_MEDIA.equals(evt)) {
                    // A natural end sets STOPPED but keeps pausedTime, so a later resumePlay
                    // restarts from the last pause point, or from 0 if never paused.
                    setState(PLAYER_STOPPED);
                    doPlayerEnd(false);
                } else if (PlayerListener.ERROR.equals(evt)) {
                    // Errors only notify the listener; the state and the player are left as they
                    // are.
                    doPlayerError("Error happened.");
                } else if (PlayerListener.DEVICE_UNAVAILABLE.equals(evt)) {
                    isDeviceUnavailabled = true;
                    doPlayerDeviceUnavailable();
                } else if (PlayerListener.DEVICE_AVAILABLE.equals(evt)) {
                    isDeviceUnavailabled = false;
                    doPlayerDeviceAvailable();
                } else if ("com.rim.timeUpdate".equals(evt)) {
                    lastMediatime = systemPlayer.getMediaTime();
                    doPlayerProgress();
                    // Once the platform sends its own time updates, the polling thread is stopped,
                    // so progress callbacks then come only from these events.
                    if (timeUpdateThread != null && timeUpdateThread.isAlive()) {
                        timeUpdateThread.interrupt();
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * 媒体开始播放时
     */
    private void doPlayerStartSuccess() {
        if (mListener != null) {
            mListener.onStartSucess();
        }
    }

    protected void postOnSetMediaTime(long time) {
        if (mListener != null) {
            mListener.onSetMediaTime(time);
        }
    }

    /**
     * 播放结束
     *
     * @param isErrorEvt 此参数在播放完成后始终为false
     */
    private void doPlayerEnd(boolean isErrorEvt) {
        if (mListener != null) {
            mListener.onPlayerEnd(isErrorEvt);
        }
    }

    private void doPlayerPause() {
        if (mListener != null) {
            mListener.onPause();
        }
    }

    protected void doPlayerError(String description) {
        if (mListener != null) {
            mListener.onError(description, 0);
        }
    }

    private void doPlayerBufferStart() {
        if (mListener != null)
            mListener.onBufferStart();
    }

    private void doPlayerProgress() {
        if (mListener != null)
            mListener.onProgressUpdated();
    }

    private void doPlayerDeviceAvailable() {
        if (mListener != null)
            mListener.onDeviceAvailable();
    }

    private void doPlayerDeviceUnavailable() {
        if (mListener != null)
            mListener.onDeviceUnavailable();
    }

    /**
     * 播放器开始播放
     */
    private void startPlayer() {
        if (player != null) {

            try {
                // The base class always returns false, so the player resumes from pausedTime; a
                // subclass returning true skips the seek.
                if (!isStreamingPlay()) {
                    player.setMediaTime(pausedTime);
                }
                player.start();
                // The state is set to PLAYING right after start, before the STARTED event arrives.
                setState(PLAYER_PLAYING);
            } catch (Exception e) {
                // Any failure of the seek or the start reports an error and then closes this
                // instance.
                doPlayerError("Media type is not supported@ ");
                closePlayer();
            }
        }
    }

    /**
     * 关闭播放器并且加速垃圾回收
     */
    public void closePlayer() {
        // CLOSED is set first so the progress thread exits and a createPlayerSuccess still running
        // on the worker thread drops its player.
        setState(PLAYER_CLOSED);
        if (player != null) {

            if (player.getState() == Player.STARTED) {

                try {
                    player.stop();
                } catch (Exception e) {

                }
            }

            // Teardown follows the MMAPI life cycle: stop, then deallocate from PREFETCHED, then
            // close.
            if (player.getState() == Player.PREFETCHED) {
                player.deallocate();
            }

            if (player.getState() != Player.CLOSED) {
                player.close();
            }

            player = null;

            System.gc();
        }
        // Set again after teardown so that a state written by playerUpdate during the shutdown
        // steps does not remain.
        setState(PLAYER_CLOSED);
    }

    protected void setMediaTime(long time) throws Exception {
        if (player == null) {
            return;
        }
        // Starts after seeking, so a seek while paused also resumes playback; the listener is told
        // the new time only if both calls succeed.
        player.setMediaTime(time);
        player.start();
        postOnSetMediaTime(time);
    }

    protected VolumeControl getVolumeControl() {
        try {
            // The short name resolves to javax.microedition.media.control.VolumeControl; an
            // exception, such as one from an unrealized player, yields null.
            return player == null ? null
                    : (VolumeControl) player
                    .getControl("VolumeControl");
        } catch (Exception ise) {
            return null;
        }
    }

    private final boolean isNullOrEmpty(String str) {
        // Whitespace-only paths count as empty.
        return (str == null) || (str.trim().length() == 0);
    }

    public boolean isStreamingPlay() {
        return false;
    }

    /**
     * 播放器是否可以seek操作
     *
     * @return
     */
    public boolean isSeekable() {
        // Seeking is allowed only while PLAYING or PAUSED; STOPPED after the end of media is not
        // seekable.
        if (this.getState() == PLAYER_PLAYING
                || this.getState() == PLAYER_PAUSED) return true;
        return false;
    }

    /**
     * Set by DEVICE_UNAVAILABLE and cleared by DEVICE_AVAILABLE or STARTED events in playerUpdate.
     */
    public boolean isDeviceUnavailabled() {
        return isDeviceUnavailabled;
    }


}
