/*
 * Runs one HTTP download on its own thread, either for a stored task record or for a bare URL,
 * writing the response into a local file and reporting through a DownLoadThreadListener. The
 * constructors normalise the URL and fix the temporary file path. run checks the URL and calls
 * download, which sends the request, resumes with a Range header when earlier progress exists,
 * streams 512-byte chunks to the file and updates the shared DownLoadTaskInfo before each progress
 * callback. For task downloads with downFlag set, the finished temporary file is encrypted into a
 * final name that does not clash with existing files. cancelTask and setNeedRun flip a volatile
 * flag that the read loop checks after each chunk, and setHttpPreview must be called before start.
 */
package com.huawei.ability.download;

import com.huawei.ability.config.DataHandler;
import com.huawei.ability.encrypt.FileEncrypt;
import com.huawei.ability.filemanager.FileBrowserManager;
import com.huawei.ability.utils.Properties;
import com.huawei.ability.utils.ResourceStreamUtil;
import com.huawei.ability.utils.TimeFormat;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.ContentConnection;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;
import javax.microedition.io.file.FileConnection;

/**
 * A thread that performs a single download and reports its outcome through DownLoadThreadListener;
 * the HttpListener callbacks are left empty.
 */
public class DownLoadThread extends Thread implements HttpListener
{
    /***
     * TAG
     */
    public static final String TAG = "DownLoadThread";
    
    /**
     * 缓冲区最大容量
     */
    private static final int MAX_SIZE = 1024;
    
    //10007 当前订购状态无效(未找到对应的订购记录等原因)需要重新订购。
    private static final String INVALID_PURCHASE = "10007 ";
    //1998 无效链接(当前计费链接找不到对应的资源)
    private static final String INVALID_URL = "1998 ";
    
    /**
     * 文件名称
     */
    private String fileName;
    
    /**
     * 临时下载文件名
     */
    private String tempFileName;
    
    /**
     * 是否下载结束
     */
    public boolean finish;
    
    /**
     * 下载线程监听者
     */
    private DownLoadThreadListener listener;
    
    /**
     * 循环flag
     */
    private volatile boolean isNeedRun = true;
    
    /**
     * 是否运行连接流关闭
     */
    public boolean isCloseedStream = true;
    
    /**
     * Set when run begins; each later elapsed-time figure is measured from it.
     */
    private long startTime = 0;
    
    /**
     * Moment of the last cancel, failure or completion, used to add elapsed time to
     * taskInfo.usedTime.
     */
    private long endTime = 0;
    
    public static final String HTTP_PREVIEW_DIR = "";
    
    /**
     *是否开始http试听
     */
    private boolean isHttpPreview = false;
    
    /**
     * Copied from taskInfo.finishUrl after a successful download.
     */
    public String httpPreviewFileName;
    
    /**
     * 任务对象
     */
    private DownLoadTaskInfo taskInfo;
    
    /**
     * 下载完成后是否从临时文件生成最终文件
     */
    private boolean downFlag = false;
    
    private String notifyURI;
    
    /**
     * 连接字符串
     */
    private String tempUrl;
    
    /**
     * 是否是从订购来下载的
     */
    private boolean isFromOMA = false;
    
    /**
     * 下载类型 //0 订购 1http
     */
    private int type;
    
    /**
     * Declared with no value assigned in this class.
     */
    private int tempType;
    
    /**
     * 构造函数
     * @param downLoadTaskInfo DownLoadTaskInfo
     * @param downLoadThreadListener DownLoadThreadListener
     * @param downFlag boolean
     */
    public DownLoadThread(DownLoadTaskInfo downLoadTaskInfo,
            DownLoadThreadListener downLoadThreadListener, boolean downFlag)
    {
        
        if (downLoadTaskInfo.url.length() < 7)
        {
            downLoadTaskInfo.url = new StringBuffer().append("http://").append(
                    downLoadTaskInfo.url).toString();
        }
        downLoadTaskInfo.url = new StringBuffer().append(
                downLoadTaskInfo.url.substring(0, 4).toLowerCase()).append(
                downLoadTaskInfo.url.substring(4)).toString();
        this.downFlag = downFlag;
        this.taskInfo = downLoadTaskInfo;
        // The task is marked as downloading as soon as the thread is built, before start is
        // called.
        taskInfo.state = DownLoadTaskInfo.DOWNLOADING;
        tempUrl = downLoadTaskInfo.url;
        fileName = taskInfo.showName;
        if (downFlag)
        {
            tempFileName = new StringBuffer().append(
                    taskInfo.fileUrl.substring(0,
                            taskInfo.fileUrl.lastIndexOf('/') + 1)).append(
                    DataHandler.tempPrefix).append(fileName).toString();
        }
        else
        {
            tempFileName = taskInfo.fileUrl;
        }
        this.listener = downLoadThreadListener;
        // Type 0 marks a task download; only that type gets the storage diagnosis in
        // faceDownloadException.
        this.type = 0;
    }
    /**
     * 构造函数
     * @param httpUrl String
     * @param type int
     * @param taskID int
     * @param downLoadThreadListener DownLoadThreadListener
     */
    public DownLoadThread(String httpUrl, int type, int taskID,
            DownLoadThreadListener downLoadThreadListener)
    {
 
        // Same URL normalisation as the task constructor, applied before the record is built from
        // it.
        if (httpUrl.length() < 7)
        {
            httpUrl = new StringBuffer().append("http://").append(httpUrl)
                    .toString();
        }
        httpUrl = new StringBuffer().append(
                httpUrl.substring(0, 4).toLowerCase()).append(
                httpUrl.substring(4)).toString();
        
        // A fresh task record is built here, so downloadSize and size start at zero and no Range
        // header is sent.
        taskInfo = new DownLoadTaskInfo();
        
        taskInfo.url = httpUrl;
        taskInfo.taskID = taskID;
        // saved under its own name in the client's download folder
        taskInfo.showName = FileBrowserManager.getFileName(httpUrl);
        // The destination is the download folder plus the last path segment of the URL.
        taskInfo.fileUrl = DataHandler.downloadPath + taskInfo.showName;
        tempFileName = taskInfo.fileUrl;
        
        tempUrl = taskInfo.url;
        // The caller's type decides the checks: type 1 refuses bodies over 50 KB unless the URL
        // names a .lrc file.
        this.type = type;
        this.listener = downLoadThreadListener;
    }
    
    /**
     * 取消下载进程
     * @return boolean
     */
    public boolean cancelTask()
    {
        // Stops the read loop after the chunk in progress. Once cancelled, download skips every
        // completion step and sends no callback.
        isNeedRun = false;
        endTime = System.currentTimeMillis();
        // Adds the time since run started to the task's running total.
        taskInfo.usedTime += endTime - startTime;
        return true;
    }
    
    /**
     * 下载
     * @return int
     */
    private int download()
    {
        FileConnection fConn = null;
        OutputStream fos = null;
        HttpConnection conn = null;
        InputStream connis = null;
        // Stays empty, so the success callback always receives a zero-length array.
        byte[] resultData = new byte[0];
        String postfix = null;
        long remainSize = 0;
        try 
        {
            isCloseedStream = false;
            // Opened in read-write mode with timeout exceptions enabled, so a stalled connection
            // ends up in faceDownloadException.
            conn = (HttpConnection) Connector
                    .open(tempUrl, Connector.READ_WRITE, true);
            conn.setRequestProperty("Accept", "*/*");
            conn.setRequestProperty("Content-Type", "text/xml");
            conn.setRequestProperty("x-hw-modle-id", "");
            String timeStamp = dealWithTimeStamp();
            conn.setRequestProperty("timestamp", timeStamp);
            // Resume only when both progress and total are known: downloadSize 4096 and size 10000
            // send "bytes=4096-10000".
            if (taskInfo.downloadSize > 0 && taskInfo.size > 0)
            {
                conn.setRequestProperty("Range", new StringBuffer().append(
                        "bytes=").append(taskInfo.downloadSize).append("-")
                        .append(taskInfo.size).toString());
            }
            
            int code = conn.getResponseCode();
            
            // Set once the server has answered, whatever the status.
            taskInfo.canControl = true;
            
            // Only 200 and 206 continue. Otherwise the server's resultCode header is compared
            // against the two known codes, which give a URL-invalid result; any other failure
            // reports the HTTP status as text.
            if (code != HttpConnection.HTTP_OK
                    && code != HttpConnection.HTTP_PARTIAL)
            {
                String resultCode = conn.getHeaderField("resultCode");
                if (null != resultCode
                        && (INVALID_URL.equals(resultCode) || INVALID_PURCHASE
                                .equals(resultCode)))
                {
                    listener
                            .onDownFinished(false, DownLoadTaskBase.DOWNLOAD_CODE_URL_INVALID, taskInfo.taskID, null);
                    return -1;
                }
                endTime = System.currentTimeMillis();
                taskInfo.usedTime += endTime - startTime;
                listener.onDownFinished(false, String.valueOf(code),
                        taskInfo.taskID, null);
                return -1;
            }
            // ContentConnection gives -1 when the server sends no length, which leads to the
            // Content-Range fallback below.
            remainSize = ((ContentConnection) conn).getLength();
            String contentType = null;
            try
            {
                // A missing header makes toLowerCase throw; the empty catch leaves contentType
                // null.
                contentType = conn.getHeaderField("Content-Type").toLowerCase();
            }
            catch (Exception ex)
            {
            
            }
            if (contentType != null)
            {
                // The full MIME type is tried first. If it has parameters, the part before ';' is
                // tried next, so "audio/mpeg; charset=x" is looked up as "audio/mpeg".
                postfix = DownLoadThread.getPostFix(contentType);
                if (postfix == null && contentType.indexOf(";") != -1)
                {
                    postfix = DownLoadThread
                            .getPostFix(contentType.substring(0, contentType
                                    .indexOf(";")));
                }
            }
            // Falls back to ".mp3" when the type is missing or has no entry.
            if (postfix == null)
            {
                postfix = ".mp3";
            }
            // Cuts the name at the first occurrence of the extension, so ".../song.mp3" becomes
            // ".../song" and the file is written without it.
            if (tempFileName.endsWith(postfix))
            {
                tempFileName = tempFileName.substring(0, tempFileName
                        .indexOf(postfix));
            }
            // Creates the parent folder first, because opening a file in a missing folder would
            // throw.
            FileBrowserManager.makeDir(FileBrowserManager
                    .getFatherPath(tempFileName));
            
            fConn = (FileConnection) Connector.open(tempFileName,
                    Connector.READ_WRITE);
            
            if (!fConn.exists()) 
            {
                fConn.create();
            }
            // Opening at offset downloadSize keeps the bytes already saved, so a ranged response
            // continues the same file.
            fos = fConn.openOutputStream(taskInfo.downloadSize);
            // With no Content-Length, the total comes from the part after '/' in Content-Range;
            // "bytes 4096-9999/10000" gives 10000.
            if (remainSize < 0)
            {
                String contentRange = conn.getHeaderField("Content-Range");
                if (null != contentRange)
                {
                    int index = contentRange.indexOf('/');
                    if (index != -1)
                    {
                        String length = contentRange.substring(index + 1,
                                contentRange.length());
                        taskInfo.size = Long.parseLong(length.trim());
                    }
                }
            }
            // A known length counts only the remaining bytes, so the total adds what was already
            // saved: 5904 plus 4096 gives 10000.
            if (taskInfo.size == 0 && remainSize > 0)
            {
                taskInfo.size = remainSize + taskInfo.downloadSize;
            }
            
            // The task manager decides whether the card can hold taskInfo.size; if not, the task
            // is flagged and reported as a storage error.
            if (!DownLoadTaskManager.getInstance().isHaveFreeMemory(
                    taskInfo.fileUrl, taskInfo.taskID, taskInfo.size))
            {
                taskInfo.hasFreeStorage = false;
                listener.onDownFinished(false, DownLoadTaskBase.DOWNLOAD_CODE_STORAGE_ERROR, taskInfo.taskID, null);
                return -1;
            }
            connis = ((InputConnection) conn).openInputStream();
            // Points playback at the growing temp file so it can be played while it downloads.
            taskInfo.playUrl = tempFileName;
            long tmpPercent = 0;
            // Reads in 512-byte chunks.
            int chunkSize = MAX_SIZE / 2;
            long index = taskInfo.downloadSize;
            byte[] data = new byte[chunkSize];
            // Time used before this run; progress time becomes this base plus the time since
            // startTime, so earlier runs are not counted twice.
            long tempUsedTime = taskInfo.usedTime;
            // Type-1 downloads over 51200 bytes, judged by the remaining or the total length, are
            // refused unless the URL contains ".lrc".
            if (type == 1 && (remainSize > 50 * 1024 || taskInfo.size > 50 * 1024)
                    && tempUrl.indexOf(".lrc") == -1)
            {
                listener.onDownFinished(false, DownLoadTaskBase.DOWNLOAD_CODE_STORAGE_ERROR, taskInfo.taskID, null);
                return -1;
            }
            
            while (true)
            {
                int length = connis.read(data, 0, chunkSize);
                if (length != -1)
                {
                    fos.write(data, 0, length);
                    // Progress is reported only when the total is known. For example, 5120 of
                    // 10240 bytes gives percent 50.
                    if (taskInfo.size > 0)
                    {
                        index += length;
                        taskInfo.downloadSize = index;
                        tmpPercent = index * 100 / taskInfo.size;
                        taskInfo.percent = (int) tmpPercent;
                        long currentTime = System.currentTimeMillis();
                        taskInfo.usedTime = tempUsedTime + currentTime - startTime;
                        listener.onProcess(taskInfo);
                    }
                }
                // Ends at end of stream, or after writing the current chunk once cancelled.
                if (length == -1 || !isNeedRun)
                {
                    break;
                }
            }
            
            // A cancelled download skips every completion step and sends no callback.
            if (isNeedRun)
            {
                endTime = System.currentTimeMillis();
                taskInfo.usedTime = tempUsedTime + endTime - startTime;
                
                // Waits while this same task is the one being played, polling once a second, so
                // the temp file is not encrypted and deleted during playback.
                if (downFlag)
                {
                    // 当前是否正在播放
                    while (DataHandler.isNeedPlay
                            && DataHandler.playInfo == taskInfo
                            && DataHandler.downAndPlayTaskID == taskInfo.taskID) 
                    {
                        Thread.sleep(1000);
                    }
                    // Opens the target folder to find a final name that is not taken.
                    FileConnection fcParent = (FileConnection) Connector
                            .open(FileBrowserManager
                                    .getFatherPath(tempFileName));
                    if (fileName.endsWith(postfix))
                    {
                        fileName = fileName.substring(0, fileName
                                .indexOf(postfix));
                    }
                    // If "name.ext" exists, the copy index counts up: each time "name[n].ext" is
                    // found in the listing, n goes up and the listing restarts. With "a.mp3" and
                    // "a[1].mp3" present the result is "a[2].mp3".
                    Enumeration e = fcParent.list(new StringBuffer()
                            .append(fileName).append(postfix).toString(), false);
                    int copyIndex = 0;
                    if (e.hasMoreElements())
                    {
                        copyIndex++;
                        e = fcParent.list(new StringBuffer().append(fileName)
                                .append("[*]").append(postfix).toString(), false);
                        while (e.hasMoreElements())
                        {
                            String fileCopyName = (String) e.nextElement();
                            if (fileCopyName.equals(new StringBuffer()
                                    .append(fileName).append("[").append(
                                            copyIndex).append("]").append(
                                            postfix).toString()))
                            {
                                copyIndex++;
                                e = fcParent.list(new StringBuffer().append(
                                        fileName).append("[*]").append(postfix)
                                        .toString(), false);
                            }
                        }
                    }
                    // Closed here, because the finally block only releases the file and the HTTP
                    // connection.
                    fcParent.close();
                    String finalName = "";
                    if (copyIndex != 0)
                    {
                        finalName = new StringBuffer().append(fileName).append(
                                "[").append(copyIndex).append("]").append(
                                postfix).toString();
                    }
                    else
                    {
                        finalName = new StringBuffer().append(fileName).append(
                                postfix).toString();
                    }
                    
                    // Preview downloads skip encryption and keep their temporary file.
                    boolean isSucc = false;
                    if (!isHttpPreview)
                    {
                        // 加密下载文件
                        String savePath = new StringBuffer().append("file://")
                                .append(fConn.getPath()).append(finalName)
                                .toString();
                        // If encryption succeeds, the temp file is deleted and finishUrl names the
                        // encrypted copy. If it fails, finishUrl names the temp file, which is
                        // kept.
                        isSucc = FileEncrypt.encryptFile(fConn, savePath);
                        if (isSucc)
                        {
                            fConn.delete();
                            taskInfo.finishUrl = new StringBuffer().append(
                                    "file://").append(fConn.getPath()).append(
                                    finalName).toString();
                        }
                        else
                        {
                            taskInfo.finishUrl = new StringBuffer().append(
                                    "file://").append(fConn.getPath()).append(
                                    fConn.getName()).toString();
                        }
                        
                    }
                }
                // Success is reported once cancellation has been ruled out; then finish and
                // httpPreviewFileName are set.
                listener.onDownFinished(true, DownLoadTaskBase.DOWNLOAD_CODE_SUCC, taskInfo.taskID, resultData);
                finish = true;
                httpPreviewFileName = taskInfo.finishUrl;
            }
            return 0;
        }
        catch (Exception e)
        {
            // Any exception, including a failed parse of Content-Range, is reported as a generic
            // failure. The method still returns 0 after the finally block.
            faceDownloadException();
        }
        finally
        {
            // Closes the output stream before its file connection and the input stream before its
            // HTTP connection. Errors while closing are ignored so the flag below is still reset.
            try
            {
                if (fos != null)
                {
                    fos.close();
                    fos = null;
                }
                if (fConn != null)
                {
                    fConn.close();
                    fConn = null;
                }
                if (connis != null)
                {
                    connis.close();
                    connis = null;
                }
                if (conn != null)
                {
                    conn.close();
                    conn = null;
                }
            }
            catch (Exception e)
            {
                
            }
            finally
            {
                // Set again whether or not closing threw.
                isCloseedStream = true;
            }
        }
        return 0;
    }
    
    /**
     * 出现错误后处理
     */
    private void faceDownloadException()
    {
        // Elapsed time is charged to the task before the failure is looked into.
        endTime = System.currentTimeMillis();
        taskInfo.usedTime += endTime - startTime;
        // For task downloads, the cause is recorded on the task before the failure callback.
        if (type == 0)
        {
            // A missing temp file on a drive that exists resets progress so the next run starts
            // from zero. If the drive itself is gone, the failure is blamed on the memory card.
            if (!FileBrowserManager.isFileExist(tempFileName))
            {
                if (FileBrowserManager.isDriverExist(tempFileName))
                {
                    taskInfo.downloadSize = 0;
                    taskInfo.percent = 0;
                }
                else
                {
                    taskInfo.isFailedForCard = true;
                }
            }
            else if (!FileBrowserManager.isHaveFreeMemory(taskInfo.fileUrl,
                    taskInfo.size - taskInfo.downloadSize))
            {
                taskInfo.hasFreeStorage = false;
            }
            else
            {
                taskInfo.hasFreeStorage = true;
            }
        }
        if (listener != null)
        {
            listener.onDownFinished(false, DownLoadTaskBase.DOWNLOAD_CODE_FAIL, taskInfo.taskID, null);
        }
    }
    
    /**
     * 文件重命名
     * @param newName String
     */
    public void renameFinish(String newName)
    {
        new StringBuffer().append(DataHandler.downloadPath).append(newName)
                .toString();
    }
    
    /**
     * Reads the bundled mime.properties table on every call and returns the extension stored for
     * the exact MIME key. Any failure while loading gives null, which download treats like an
     * unknown type.
     */
    public static String getPostFix(String mimeType)
    {
        Properties prop = null;
        InputStream in = null;
        String postFix = "";
        try
        {
            byte[] sData = ResourceStreamUtil
                    .getResourceAsByteArray("/resource/mime.properties");
            in = new ByteArrayInputStream(sData);
            prop = new Properties();
            prop.load(in);
            postFix = prop.getProperty(mimeType);
        }
        catch (Exception ex)
        {
            return null;
        }
        finally
        {
            if (in != null)
            {
                try
                {
                    in.close();
                    in = null;
                }
                catch (IOException e)
                {
                }
            }
            // The table is cleared after each lookup, so nothing is cached between calls.
            if (prop != null)
            {
                prop.clear();
                prop = null;
            }
        }
        return postFix;
    }
    
    private String getRealUrl(byte[] resultData, boolean isFromOTA)
    {
        String url = null;
        // 没有数据接收
        if (resultData == null || resultData.length == 0)
        {
            return null;
        }
        else
        {
            String response = new String(resultData);
            if (!isFromOTA)
            {
                int index = response.indexOf("href=");
                if (index != -1)
                {
                    response = response.substring(index);
                    response = response.substring(response.indexOf("\"") + 1);
                    url = response.substring(0, response.indexOf("\""));
                    response = null;
                }
            }
            else
            {
                String startNodeA = "<objectURI>";
                String endNodeA = "</objectURI>";
                if (response.indexOf("DDVersion=\"2.0\"") != -1)
                {
                    startNodeA = "<server>";
                    endNodeA = "</server>";
                }
                String startNodeB = "<installNotifyURI>";
                String endNodeB = "</installNotifyURI>";
                int index1 = response.indexOf(startNodeA);
                if (index1 != -1)
                {
                    url = response.substring(index1 + startNodeA.length(),
                            response.indexOf(endNodeA));
                    int index2 = response.indexOf(startNodeB);
                    if (index2 != -1)
                    {
                        notifyURI = response.substring(index2
                                + startNodeB.length(), response
                                .indexOf(endNodeB));
                    }
                    response = null;
                }
                startNodeA = null;
                endNodeA = null;
                startNodeB = null;
                endNodeB = null;
                return url;
            }
        }
        return url;
    }
    
    public DownLoadTaskInfo getTaskInfo()
    {
        return taskInfo;
    }
    
    public void onError(int errorCode, String errorMessage)
    {
    
    }
    
    public void onFinish(byte[] result, int status)
    {
    
    }
    
    public void onProgress(int size)
    {
    
    }
    
    public void onSetSize(int fileSize)
    {
    
    }
    
    public void run()
    {
        int result = 0;
        startTime = System.currentTimeMillis();
        
        do
        {
            if (tempUrl == null)
            {
                result = -1;
                if (listener != null)
                {
                    listener.onDownFinished(false, DownLoadTaskBase.DOWNLOAD_CODE_URL_ERROR,
                            taskInfo.taskID, null);
                }
                continue;
            }
            if (tempUrl.trim().length() > 7)
            {
                if (tempUrl.trim().startsWith("http://"))
                {
                    result = download();
                }
                else
                {
                    result = -1;
                    if (listener != null)
                    {
                        listener.onDownFinished(false, DownLoadTaskBase.DOWNLOAD_CODE_URL_ERROR,
                                taskInfo.taskID, null);
                    }
                }
            }
            else
            {
                result = -1;
                if (listener != null)
                {
                    listener.onDownFinished(false, DownLoadTaskBase.DOWNLOAD_CODE_URL_ERROR, taskInfo.taskID,
                            null);
                }
            }
        }
        while (result > 0);
    }
    
    /**
     * Lets a caller stop the read loop, as cancelTask does, but without updating the used time.
     */
    public void setNeedRun(boolean needRun)
    {
        this.isNeedRun = needRun;
    }
    
    private void tempUrlHandler()
    {
        if (tempUrl == null)
        {
            return;
        }
        char[] urlC = new char[tempUrl.length()];
        char[] cc = new char[urlC.length];
        int index = 0;
        tempUrl.getChars(0, tempUrl.length(), urlC, 0);
        for (int i = 6; i < urlC.length; i++)
        {
            if (urlC[i - 4] == '&' && urlC[i - 3] == 'a' && urlC[i - 2] == 'm'
                    && urlC[i - 1] == 'p' && urlC[i] == ';')
            {
                continue;
            }
            if (urlC[i - 3] == '&' && urlC[i - 2] == 'a' && urlC[i - 1] == 'm'
                    && urlC[i] == 'p' && urlC[i + 1] == ';')
            {
                continue;
            }
            if (urlC[i - 2] == '&' && urlC[i - 1] == 'a' && urlC[i] == 'm'
                    && urlC[i + 1] == 'p' && urlC[i + 2] == ';')
            {
                continue;
            }
            if (urlC[i - 1] == '&' && urlC[i] == 'a' && urlC[i + 1] == 'm'
                    && urlC[i + 2] == 'p' && urlC[i + 3] == ';')
            {
                continue;
            }
            else
            {
                cc[index++] = urlC[i];
            }
        }
        StringBuffer sb = new StringBuffer();
        sb.append(tempUrl.substring(0, 6));
        for (int i = 0; i < cc.length; i++)
        {
            sb.append(cc[i]);
        }
        tempUrl = sb.toString().trim();
    }
    
    /**
     * After download this may lack its extension, because download strips it from the name.
     */
    public String getTempFileName()
    {
        return tempFileName;
    }
    
    /**
     * 设置是否启用Http预览
     * @param ishttpPreview boolean
     */
    public void setHttpPreview(boolean ishttpPreview)
    {
        // Before start, makes the temp name unique by appending the time: ".../song" at
        // 3:25:07.120 becomes ".../song3_25_7_120". Calendar.HOUR is on a 12-hour clock.
        this.isHttpPreview = ishttpPreview;
        if (ishttpPreview)
        {
            Calendar c = Calendar.getInstance();
            StringBuffer sb = new StringBuffer();
            sb.append(tempFileName);
            sb.append(c.get(Calendar.HOUR));
            sb.append('_');
            sb.append(c.get(Calendar.MINUTE));
            sb.append('_');
            sb.append(c.get(Calendar.SECOND));
            sb.append('_');
            sb.append(c.get(Calendar.MILLISECOND));
            this.tempFileName = sb.toString();
        }
    }
    /**
     * timestamp规定的时间格式
     * @return String
     */
    private String dealWithTimeStamp()
    {
        // The value sent in the request's timestamp header comes from TimeFormat.getNowtime2(0).
        return TimeFormat.getNowtime2(0);
    }
    
}
