package com.huawei.ability.mediaplayer;

/**
 * Callbacks from MediaPlayer. They may arrive on the platform event thread, the creation thread or
 * the progress thread.
 */
public interface MediaPlayerListener {

    /**
     * 播放成功时发生的处理
     */
    void onStartSucess();

    /**
     * 当播放位置跳转时发生
     */
    void onSetMediaTime(long time);

    /**
     *
     * @param isErrorEvt 结束方式
     */
    void onPlayerEnd(boolean isErrorEvt);

    /**
     * 暂停时发生的处理
     */
    void onPause();

    /**
     * 发生错误时的处理
     *
     * @param description 错误描述
     * @param errorCode 错误码
     */
    void onError(String description, int errorCode);

    /**
     * 缓冲时发生的处理
     * 即为缓冲开始时的处理
     */
    void onBufferStart();

    /**
     * 视频在播放的进度更新时发生的处理
     * 刷新发生的时间间隔可在MediaPlayer中修改
     */
    void onProgressUpdated();

    /**
     * 设备可用时的回调
     */
    void onDeviceAvailable();

    /**
     * 设备不可用时的回调
     */
    void onDeviceUnavailable();
}
