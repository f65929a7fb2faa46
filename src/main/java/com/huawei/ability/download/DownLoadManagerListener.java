/*
 * Callbacks a download manager invokes as a task starts, makes progress, stops, resumes, is
 * cancelled or finishes, passing the task's record and outcome.
 */
package com.huawei.ability.download;

public interface DownLoadManagerListener {
    public void onFinish(DownLoadTaskInfo info, String orderid, boolean isSuccess);

    public void onStart(DownLoadTaskInfo info);

    public void onCancel(DownLoadTaskInfo info, boolean isSuccess);

    public void onStop(DownLoadTaskInfo info, boolean isSuccess);

    public void onContinue(DownLoadTaskInfo info, boolean isSuccess);

    public void onProcess(DownLoadTaskInfo info, int percent, long usedTime);

}
