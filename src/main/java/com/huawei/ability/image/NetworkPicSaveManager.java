package com.huawei.ability.image;

import com.huawei.ability.net.HttpListener;

import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/**
 * 网络图片保存管理类
 */
class NetworkPicSaveManager implements HttpListener {

    private HttpListener listener = null;
    private String picName = "";
    private String storeDir = "";

    /**
     * 构造方法
     *
     * @param listener listener
     * @param picName picName
     * @param dir dir
     */
    public NetworkPicSaveManager(HttpListener listener, String picName, String dir) {
        // Every callback is passed on to this listener. The class only adds a copy of finished
        // data saved on disk.
        this.listener = listener;
        this.picName = picName;
        this.storeDir = dir;
    }

    /**
     * onFinish
     *
     * @param invoker invoker
     * @param data data
     * @param size size
     * @see com.huawei.ability.net.HttpListener#onFinish(java.lang.Object, byte[], int)
     */
    public void onFinish(Object invoker, final byte[] data, int size) {
        // The caller gets the data before any saving starts. A null or empty storeDir means
        // nothing is saved.
        listener.onFinish(invoker, data, size);
        if ((null == storeDir) || ("".equals(storeDir))) {
            return;
        }
        // The write runs on its own thread so the callback returns at once. Failures are ignored
        // silently.
        new Thread(new Runnable() {
            public void run() {
                FileConnection fc = null;
                try {
                    // The path is plain concatenation, so storeDir must end with its own
                    // separator.
                    fc =
                            (FileConnection) Connector.open(storeDir + picName,
                                    Connector.READ_WRITE);
                    // An existing file is never overwritten. A new one is marked hidden.
                    if (!fc.exists()) {
                        fc.create();
                        fc.setHidden(true);
                        OutputStream os = fc.openOutputStream();
                        os.write(data);
                        os.flush();
                        os.close();
                        fc.close();
                    }
                } catch (Exception e) {

                } finally {
                    try {
                        if (fc != null) {
                            fc.close();
                            fc = null;
                        }
                    } catch (Exception e) {

                    }
                }
            }
        }).start();
    }

    /**
     * onError
     *
     * @param invoker invoker
     * @param code code
     * @param message message
     * @see com.huawei.ability.net.HttpListener#onError(java.lang.Object, int, java.lang.String)
     */
    public void onError(Object invoker, int code, String message) {
        listener.onError(invoker, code, message);
    }

    /**
     * onProgress
     *
     * @param invoker invoker
     * @param percent percent
     * @see com.huawei.ability.net.HttpListener#onProgress(java.lang.Object, int)
     */
    public void onProgress(Object invoker, int percent) {
    }

}
