package com.huawei.ability.download;

/**
 * Receives progress and the final result from DownLoadThread, on the download thread itself.
 */
public interface DownLoadThreadListener
{
    /**
     * 下载结束
     * @param result boolean
     * @param msg String
     * @param taskID int
     * @param data byte[]
     */
    public void onDownFinished(boolean result, String msg, int taskID,
            byte[] data);
    
    /**
     * 进度条处理
     * @param taskInfo DownLoadTaskInfo
     */
    public void onProcess(DownLoadTaskInfo taskInfo);
    
    /**
     * 错误处理
     * @param taskInfo DownLoadTaskInfo
     * @param code int
     */
    public void onDownError(DownLoadTaskInfo taskInfo, int code);
}
