/*
 * Runs a single download as a MIDlet. startApp first prepares the library's shared state: the
 * language list, the locale, the client file manager and the settings. It then derives a file name
 * from the URL in the system property example.url and hands both to the download task manager,
 * with this object as listener. Progress and outcome come back through the listener callbacks,
 * which only print. onFinish ends the MIDlet whether the download worked or not, and a start that
 * the manager refuses ends it at once.
 */
package example;

import com.huawei.ability.config.DataHandler;
import com.huawei.ability.download.DownLoadManagerListener;
import com.huawei.ability.download.DownLoadTaskBase;
import com.huawei.ability.download.DownLoadTaskInfo;
import com.huawei.ability.download.DownLoadTaskManager;
import com.huawei.ability.filemanager.ClientFileManager;
import com.huawei.ability.model.BasicInfo;
import com.huawei.ability.utils.Locale;
import com.huawei.ability.utils.StringProcess;

import java.util.Vector;

import javax.microedition.midlet.MIDlet;

/**
 * The client app's part, and no more: languages, client folders, settings, then one
 * download of the URL named by the system property "example.url".
 */
public class DownloadExample extends MIDlet implements DownLoadManagerListener {
    protected void startApp() {
        // These four set-up calls keep this order; the download folder printed and used below is
        // read from DataHandler.basicInfo, so the settings must be in place before the manager is
        // used.
        DataHandler.languageResourece = StringProcess.split(DataHandler.languageName, ",");
        Locale.init();
        // Called only for its side effects; the returned instance is not kept.
        ClientFileManager.getInstance();
        BasicInfo.modifySetting(DataHandler.basicInfo);

        String url = System.getProperty("example.url");
        if (url == null || url.length() == 0) {
            System.out.println("No URL to fetch: give one with -Durl=...");
            notifyDestroyed();
            return;
        }
        String name = url.substring(url.lastIndexOf('/') + 1);
        if (name.indexOf('.') > 0) {
            name = name.substring(0, name.lastIndexOf('.'));
        }
        DownLoadTaskManager manager = DownLoadTaskManager.getInstance(this);
        manager.init("");
        // With the local-file check on, adding a URL whose target already exists is refused with
        // DOWNLOAD_CODE_FILE_EXIST (see DownloadTest); switching it off lets the example fetch the
        // same file again.
        manager.setNeedCheckLocalExistFile(false);
        System.out.println("Fetching " + url + " into " + DataHandler.basicInfo.downLoadPath);
        Vector result = manager.addDownLoadTask(url, "file:///" + DataHandler.basicInfo.downLoadPath + name);
        // Only a refused start ends the MIDlet here; on success it stays alive until onFinish is
        // called.
        if (!DownLoadTaskBase.DOWNLOAD_CODE_SUCC.equals(result.elementAt(0))) {
            System.out.println("Download not started, code " + result.elementAt(0));
            notifyDestroyed();
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    public void onStart(DownLoadTaskInfo info) {
        System.out.println("Started " + info.showName);
    }

    public void onProcess(DownLoadTaskInfo info, int percent, long usedTime) {
        System.out.println("Progress " + percent + "%");
    }

    /**
     * On failure, code carries the reason, for example the HTTP status 404 for a missing file; on
     * success finishUrl is the URL of the saved file.
     */
    public void onFinish(DownLoadTaskInfo info, String code, boolean isSuccess) {
        if (isSuccess) {
            System.out.println("Saved " + Locale.getResource("track") + ": " + info.finishUrl);
        } else {
            System.out.println("Download of " + info.url + " failed, code " + code);
        }
        notifyDestroyed();
    }

    /**
     * Cancel, stop and continue need no handling because this example never pauses or cancels its
     * task.
     */
    public void onCancel(DownLoadTaskInfo info, boolean isSuccess) {
    }

    public void onStop(DownLoadTaskInfo info, boolean isSuccess) {
    }

    public void onContinue(DownLoadTaskInfo info, boolean isSuccess) {
    }
}
