/*
 * Fetches one HTTP resource on its own thread and hands the body to an HttpListener. run() calls
 * sendRequest() up to two times, as limited by count, and accepts the first body whose text does
 * not contain "cache-control"; if no attempt passes, the listener gets onError(-1, "").
 * sendRequest() POSTs the data string as UTF-8, or does a GET when it is null. It drops a leading
 * UTF-8 byte order mark, reports the length and percent progress, and returns the bytes it read.
 * cancel(), called from another thread, stops the read loop and suppresses the final callback.
 */
package com.huawei.ability.download;

import com.huawei.ability.config.DataHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.ContentConnection;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;

public class HttpThread extends Thread {

    private static final String TAG = "HttpThread";

    //最大长度
    private static final int MAX_LENGTH = 20480;

    private String url;

    //http链接请求发送的数据
    private String data;

    private HttpListener listener;
    //发送并下载次数计数
    private int count = 2;
    /**
     * Filled and returned by sendRequest(); each attempt that reaches the body allocates a new
     * array here, so a later attempt replaces the earlier body.
     */
    private byte[] buffer = null;
    /**
     * Volatile because cancel() sets it from another thread while run() and the read loop poll it.
     */
    private volatile boolean mCancel = false;

    /**
     *@description 含参构造函数
     */
    public HttpThread(String url, HttpListener listener, String data) {
        this.url = url;
        this.data = data;
        this.listener = listener;
    }

    public void run() {
        byte[] result = null;
        // sendRequest() decrements count on every call, so a null result followed by continue
        // still moves toward the limit of two attempts.
        while (count != 0) {
            //开始发送并下载
            result = sendRequest();

            if (null == result) {
                continue;
            }

            // The text form is used only for the cache-control check; the listener receives the
            // raw bytes.
            String temp = new String(result);

            boolean checkResult = checkResponse(temp);

            if (checkResult) {
                break;
            }
            // Clearing the result here means a body that fails the check on the last attempt ends
            // in onError, not onFinish.
            result = null;
        }
        // A cancelled download gets neither onFinish nor onError, and exceptions thrown by the
        // listener are swallowed.
        if (!mCancel) {
            try {
                if (result != null) {
                    listener.onFinish(result, result.length);
                } else {
                    listener.onError(-1, "");
                }
            } catch (Exception e) {
            }
        }
        System.gc();
    }

    /**
     *@description 发送http请求，并下载更新事件
     * @return 下载的数据，失败时为null
     */
    private byte[] sendRequest() {
        // Decremented before any I/O, so every attempt uses up one try, including one that fails
        // with an exception.
        count--;

        HttpConnection hc = null;
        InputStream input = null;
        OutputStream output = null;
        int code;
        try {
            hc = (HttpConnection) Connector.open(url, Connector.READ_WRITE, true);
            hc.setRequestProperty("Accept", "*/*");
            hc.setRequestProperty("Pragma", "No-cache");
            hc.setRequestProperty("Cache-Control", "no-cache");
            hc.setRequestProperty("connection", "keep-alive");
            hc.setRequestProperty("accept-charset", "utf-8");
            if (DataHandler.userAgent != null) {
                hc.setRequestProperty("User-Agent", DataHandler.userAgent);
            } else {
                hc.setRequestProperty("User-Agent", "Mozilla/5.0");
            }
            hc.setRequestProperty("x-up-calling-line-id", "13800000");
            hc.setRequestProperty("x-wap-profile", "http://nds1.nds.nokia.com/uaprof/NN95_8GB-1r100.xml");

            // A non-null data string selects POST, with its UTF-8 bytes as the body and a matching
            // Content-Length; null selects GET.
            if (null != data) {
                hc.setRequestMethod(HttpConnection.POST);

                byte[] byteData = data.getBytes("UTF-8");
                hc.setRequestProperty("Content-Length", Integer.toString(byteData.length));
                //写入请求数据
                output = ((OutputConnection) hc).openOutputStream();
                output.write(byteData);
            } else {
                //默认为get
                hc.setRequestMethod(HttpConnection.GET);
            }

            code = hc.getResponseCode();

            // Any status other than 200 ends the attempt with null before the body is read.
            if (code != HttpConnection.HTTP_OK) {
                //下载失败
                return null;
            }
            // getLength() gives -1 when no length is sent; that -1 also goes to onSetSize and
            // selects the fixed-size branch below.
            int size = (int) ((ContentConnection) hc).getLength();
            listener.onSetSize(size); // 设置下载资源的长度

            //是否跳过3字节BOM标记
            boolean bomFlag = false;
            input = ((InputConnection) hc).openInputStream();
            boolean lengthKnownFlag = false;
            //是否长度大于3字节
            boolean lengthOverThree = false;
            if (size != -1) {
                lengthKnownFlag = true;
                // With a known length the array is sized from it: a 1003-byte body that starts
                // with a BOM gets a 1000-byte buffer, otherwise 1003 bytes, with the first three
                // bytes already copied in.
                byte[] bomHead = new byte[3];
                if (size >= 3) {
                    lengthOverThree = true;
                    int readNum = input.read(bomHead, 0, 3);
                    // 如果最开始的3个字节就读不到，那认为长度一定为0
                    if (readNum == -1) {
                        return null;
                    }
                    // 如果最开始的3个字节为BOM标记，那后面读取时候就跳过这3个字节
                    if ((bomHead[0] & 0xFF) == 0xEF &&
                            (bomHead[1] & 0xFF) == 0xBB &&
                            (bomHead[2] & 0xFF) == 0xBF) {
                        bomFlag = true;
                        buffer = new byte[size - 3];
                    } else {
                        buffer = new byte[size];
                        System.arraycopy(bomHead, 0, buffer, 0, 3);
                    }
                } else {
                    // Bodies of 0 to 2 bytes are read in one call and skip the loop, because
                    // lengthOverThree stays false.
                    buffer = new byte[size];
                    input.read(bomHead, 0, size);
                    System.arraycopy(bomHead, 0, buffer, 0, size);
                }
            } else {
                // Without a length the buffer has MAX_LENGTH bytes, or 3 fewer when a BOM is
                // dropped, so a longer body is cut off at that size and a shorter one is trimmed
                // after the loop.
                byte[] bomHead = new byte[3];
                int readNum = input.read(bomHead, 0, 3);
                if (readNum >= 3) {
                    lengthOverThree = true;
                    int tempSize = MAX_LENGTH;
                    if ((bomHead[0] & 0xFF) == 0xEF &&
                            (bomHead[1] & 0xFF) == 0xBB &&
                            (bomHead[2] & 0xFF) == 0xBF) {
                        bomFlag = true;
                        buffer = new byte[tempSize - 3];
                    } else {
                        buffer = new byte[tempSize];
                        System.arraycopy(bomHead, 0, buffer, 0, 3);
                    }
                } else {
                    buffer = new byte[readNum];
                    System.arraycopy(bomHead, 0, buffer, 0, readNum);
                }
            }
            int percent = 0;
            int tmpPercent = 0;
            int singlePacketSize = 128;
            int index = 0;
            int leftLen;
            int reads;
            while (!mCancel && lengthOverThree) {
                // Without a BOM, slots 0 to 2 already hold the header bytes, so index counts the
                // bytes stored after them and the write offset is index + 3; each read asks for at
                // most 128 bytes.
                leftLen = bomFlag ? buffer.length - index : buffer.length - 3 - index;
                leftLen = leftLen >= singlePacketSize ? singlePacketSize : leftLen;
                if (leftLen <= 0) {
                    break;
                }
                reads = input.read(buffer, bomFlag ? index : index + 3, leftLen);
                if (reads <= 0) {
                    break;
                }
                index += reads;
                if (lengthKnownFlag) {
                    if (size >= 3) {
                        // Adds back the 3 header bytes so the percentage covers every byte taken
                        // from the stream: size 1003 and index 500 give 50300 / 1003 = 50.
                        tmpPercent = ((index + 3) * 100) / size;
                    } else {
                        tmpPercent = (index * 100) / size;
                    }
                    // 每次只传送百分比有改变的值
                    if (tmpPercent != percent) {
                        percent = tmpPercent;
                        listener.onProgress(percent);
                    }
                }
            }
            // only the bytes read: a body of unknown length is mostly shorter than the buffer
            int total = bomFlag ? index : index + 3;
            // A 1000-byte body of unknown length without a BOM gives total 3 + 997 = 1000, so the
            // 20480-byte buffer is cut to 1000; a known-length read that ends early or is
            // cancelled is trimmed the same way.
            if (lengthOverThree && total < buffer.length) {
                byte[] read = new byte[total];
                System.arraycopy(buffer, 0, read, 0, total);
                buffer = read;
            }
        } catch (Exception ioe) {
            // Any exception, including a failed cast when the URL does not open an HTTP
            // connection, yields null so run() can retry.
            return null;
        } finally {
            //当使用完之后，关闭相应的链接
            if (input != null) {
                try {
                    input.close();
                    input = null;

                } catch (IOException ioe) {
                }
            }
            if (output != null) {
                try {
                    output.close();
                    output = null;

                } catch (IOException ioe) {
                }
            }
            if (hc != null) {
                try {
                    hc.close();
                    hc = null;
                } catch (IOException ioe) {
                }
            }
        }

        return buffer;
    }

    private boolean checkResponse(String response) {
        // The search ignores case; a body containing cache-control anywhere counts as a bad
        // response and makes run() try again.
        if (response.toLowerCase().indexOf("cache-control") == -1) {
            return true;
        }
        return false;
    }

    public void cancel() {
        mCancel = true;
    }

    public boolean isCancel() {
        return mCancel;
    }
}
