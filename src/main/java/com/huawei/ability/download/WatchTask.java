/*
 * Runs the download manager's timed task while the local clock is inside a configured daily
 * window. Outside the window it sleeps one minute per check; an interrupt during that sleep ends
 * the loop, as isRun() then reports.
 */
package com.huawei.ability.download;

import com.huawei.ability.config.DataHandler;

import java.util.Calendar;

public class WatchTask extends Thread {
    private static final String TAG = "WatchTask";

    private DownLoadTaskBase manager;

    private boolean runFlag = true;

    public WatchTask(DownLoadTaskBase manager) {
        this.manager = manager;
    }

    public void run() {
        while (runFlag) {
            //获取小时时间
            int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            int minute = Calendar.getInstance().get(Calendar.MINUTE);
            // Clock time as HHMM, so 14:05 gives 1405; the window includes its start and excludes
            // its end.
            int currentTime = hour * 100 + minute;

            if (currentTime >= DataHandler.downloadStartTime
                    && currentTime < DataHandler.downloadOverTime) {
                manager.timerTaskGo();
            } else {
                try {
                    sleep(1000 * 60);
                } catch (InterruptedException e) {
                    runFlag = false;
                }
            }
        }
    }

    /**
     * 判断线程是否继续运行 
     * @return
     */
    public boolean isRun() {
        return runFlag;
    }
}
