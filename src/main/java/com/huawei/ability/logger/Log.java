package com.huawei.ability.logger;

import com.huawei.ability.filemanager.FileBrowserManager;
import com.huawei.ability.utils.TimeFormat;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/** 调试类，打印调试信息 */
public final class Log {
    public static final int LOG_MAX_SIZE = 10000;
    public static final int LOG_FILE_MAX_SIZE = 1000000;
    public static final int LOG_MAX_QUANTITY = 15;
    public static final boolean MEMORY_INFO = false; // 系统已用内存和剩余内存信息
    
    public static final int VERBOSE = 1;
    public static final int DEBUG = 2;
    public static final int INFO = 3; 
    public static final int WARN = 4; 
    public static final int ERROR = 5;
    
    public static boolean isPrintLog = false;

    private static long curT;
    private static long preT;
    private static Vector logQueue = new Vector();
    private static Thread writeThread = null;
    // 写日志线程运行标志位
    private static volatile boolean threadRun = false;

    private static int maxLogSize = 200;
    private static int logLevel = INFO;

    private static String logDir = "file:///root1/hwodp_log/";
    private static StringBuffer logs;
    private static StringBuffer outLogs = new StringBuffer();
    private static File logFile = null;
    private static String logFileName = "";
    
    private Log() {
    }

    public static synchronized void initLog() {
        // A level below VERBOSE (1) keeps the writer from starting; the null check allows only one
        // writer thread at a time.
        if (logLevel < VERBOSE) {
            return;
        }
        if (writeThread == null) {
            threadRun = true;
            writeThread = new WriteThread();
            writeThread.start();
        }
    }
    
    public static void initLogFile(){
        StringBuffer root = null;
        if (FileSystem.isDirExists(logDir) == false) {
            FileSystem.createDir(logDir);
        }
        // isDirExists may itself switch logDir to a parent directory; false here turns off all
        // file logging.
        isPrintLog = FileSystem.isDirExists(logDir);
        System.out.println("Log initLog isPrintLog = " + isPrintLog);

        Vector historyLog = getHistoryLog(logDir);
        // At 15 or more entries in the directory, only the first listed one is deleted before a
        // new file opens.
        if (historyLog != null && historyLog.size() >= LOG_MAX_QUANTITY) {
            System.out.println("delete log file name = " + historyLog.elementAt(0));
            FileBrowserManager.deleteFile((String) historyLog.elementAt(0));
        }

        if (isPrintLog && !("".equals(logDir))) {
            root = new StringBuffer(logDir);
        }
        if (root == null) {
            return;
        }
        // 若有存储权限
        if (isPrintLog) {
            // The name is "log_" plus TimeFormat.getNowtime2(0) plus ".log"; an existing file of
            // that name is appended to.
            logFileName = (new StringBuffer()).append("log_").append(TimeFormat.getNowtime2(0)).append(".log").toString();
            logFile = FileSystem.openAddFile(root.append(logFileName).toString());
        } else {
            System.out.println("Log initLog failure");
        }
    }

    private static class WriteThread extends Thread {
        public void run() {
            System.out.println("WriteThread start");
            while (threadRun) {
                StringBuffer lg = null;
                synchronized (logQueue) {
                    // Only the dequeue runs under logQueue; the file write happens outside it, so
                    // trace2 callers never wait on file I/O.
                    if (logQueue.size() > 0) {
                        lg = (StringBuffer) logQueue.elementAt(0);
                        logQueue.removeElementAt(0);
                    }
                }
                if (lg != null) {
                    write(lg);

                } else {
                    try {
                        // Polls every 200 ms when idle; entries left when threadRun clears are
                        // written only by closeLog(true).
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private static Vector getHistoryLog(String filePath) {
        FileConnection fc = null;
        Enumeration enumer;
        Vector v = new Vector();
        String fileName;

        try {
            fc = (FileConnection) Connector.open(filePath, Connector.READ_WRITE);
            // Lists every entry in the directory, prefixed with filePath; on failure the vector is
            // empty, not null.
            for (enumer = fc.list(); enumer.hasMoreElements();) {
                fileName = (String) enumer.nextElement();
                v.addElement(filePath + fileName);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fc != null) {
                    fc.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return v;
    }

    /**
     * 设置打印信息的等级
     */
    public static void setLogLevel(int level) {
        // Only entries at or above this level reach the file; above ERROR (5) none do.
        logLevel = level;
    }

    /**
     * 设置日志记录的路径
     */
    public static void setLogDir(String dir) {
        logDir = dir;
    }

    public static String getLogDir() {
        return logDir;
    }

    /** 关闭日志文件 */
    public static synchronized void closeLog(boolean flag) {
        // The writer stops after its current write or 200 ms sleep; clearing writeThread lets a
        // later initLog start a new one.
        threadRun = false;
        writeThread = null;
        closeLogWrite(flag);
    }

    public static synchronized void closeLogWrite(boolean flag) {
        if (logFile != null) {
            // With flag true, queued entries go to the current file before it closes; with false
            // they stay queued for the next file.
            if (flag) {
                // the messages the writer has not yet taken
                synchronized (logQueue) {
                    for (int i = 0; i < logQueue.size(); i++) {
                        write((StringBuffer) logQueue.elementAt(i));
                    }
                    logQueue.removeAllElements();
                }
            }

            logFile.close();
            logFile = null;
        }
    }

    /**
     * Send a VERBOSE log message.
     * @param tag
     *            Used to identify the source of a log message.The class that is
     *            logging.
     * @param msg
     *            The message you would like logged.
     */
    public static int v(String tag, String msg) {
        return println(VERBOSE, tag, msg, null);
    }

    /**
     * Send a VERBOSE log message and log the exception.
     * @param tag
     *            Used to identify the source of a log message.The class that is
     *            logging.
     * @param msg
     *            The message you would like logged.
     * @param tr
     *            An exception to log
     */
    public static int v(String tag, String msg, Throwable tr) {
        return println(VERBOSE, tag, msg, tr);
    }

    /**
     * Send a VERBOSE log message and log the exception.
     * @param tag
     *            Used to identify the source of a log message.The class that is
     *            logging.
     * @param tr
     *            An exception to log
     */
    public static int v(String tag, Throwable tr) {
        return println(VERBOSE, tag, null, tr);
    }

    /**
     * Send a DEBUG log message.
     * @param tag
     *            Used to identify the source of a log message.The class that is
     *            logging.
     * @param msg
     *            The message you would like logged.
     */
    public static int d(String tag, String msg) {
        return println(DEBUG, tag, msg, null);
    }

    /**
     * Send a DEBUG log message and log the exception.
     * @param tag
     *            Used to identify the source of a log message.The class that is
     *            logging.
     * @param msg
     *            The message you would like logged.
     * @param tr
     *            An exception to log
     */
    public static int d(String tag, String msg, Throwable tr) {
        return println(DEBUG, tag, msg, tr);
    }

    /**
     * Send a DEBUG log message and log the exception.
     * @param tag
     *            Used to identify the source of a log message.The class that is
     *            logging.
     * @param tr
     *            An exception to log
     */
    public static int d(String tag, Throwable tr) {
        return println(DEBUG, tag, null, tr);
    }

    /**
     * Send a INFO log message.
     * @param tag
     *            Used to identify the source of a log message.The class that is
     *            logging.
     * @param msg
     *            The message you would like logged.
     */
    public static int i(String tag, String msg) {
        return println(INFO, tag, msg, null);
    }

    /**
     * Send a INFO log message and log the exception.
     * @param tag
     *            Used to identify the source of a log message.The class that is
     *            logging.
     * @param msg
     *            The message you would like logged.
     * @param tr
     *            An exception to log
     */
    public static int i(String tag, String msg, Throwable tr) {
        return println(INFO, tag, msg, tr);
    }

    /**
     * Send a INFO log message and log the exception.
     * @param tag
     *            Used to identify the source of a log message.The class that is
     *            logging.
     * @param tr
     *            An exception to log
     */
    public static int i(String tag, Throwable tr) {
        return println(INFO, tag, null, tr);
    }

    /**
     * Send a WARN log message.
     * @param tag
     *            Used to identify the source of a log message.The class that is
     *            logging.
     * @param msg
     *            The message you would like logged.
     */
    public static int w(String tag, String msg) {
        return println(WARN, tag, msg, null);
    }

    /**
     * Send a WARN log message and log the exception.
     * @param tag
     *            Used to identify the source of a log message.The class that is
     *            logging.
     * @param msg
     *            The message you would like logged.
     * @param tr
     *            An exception to log
     */
    public static int w(String tag, String msg, Throwable tr) {
        return println(WARN, tag, msg, tr);
    }

    /**
     * Send a WARN log message and log the exception.
     * @param tag
     *            Used to identify the source of a log message.The class that is
     *            logging.
     * @param tr
     *            An exception to log
     */
    public static int w(String tag, Throwable tr) {
        return println(WARN, tag, null, tr);
    }

    /**
     * Send an ERROR log message.
     * @param tag
     *            Used to identify the source of a log message.The class that is
     *            logging.
     * @param msg
     *            The message you would like logged.
     */
    public static int e(String tag, String msg) {
        return println(ERROR, tag, msg, null);
    }

    /**
     * Send a ERROR log message and log the exception.
     * @param tag
     *            Used to identify the source of a log message.The class that is
     *            logging.
     * @param msg
     *            The message you would like logged.
     * @param tr
     *            An exception to log
     */
    public static int e(String tag, String msg, Throwable tr) {
        return println(ERROR, tag, msg, tr);
    }

    /**
     * Send a ERROR log message and log the exception.
     * @param tag
     *            Used to identify the source of a log message.The class that is
     *            logging.
     * @param tr
     *            An exception to log
     */
    public static int e(String tag, Throwable tr) {
        return println(ERROR, tag, null, tr);
    }

    private static String getStackTraceString(Throwable tr) {
        return tr.toString();
    }

    private static String getStackMessage(Throwable tr) {
        return tr.getMessage();
    }

    /**
     * Console output happens on every call regardless of level; only the file entry depends on
     * isPrintLog and logLevel. outLogs is shared, hence the lock and the clearing after use.
     */
    private static synchronized int println(int level, String tag, String msg, Throwable tr) {
        if (tr == null) {
            outLogs.append("[").append(levelString(level)).append("][").append(tag).append("]").append(msg);
            System.out.println(outLogs.toString());            
        } else {
            outLogs.append("[").append(levelString(level)).append("][").append(tag).append("]").append(msg).append("\n");
            System.out.println(outLogs.toString());
            tr.printStackTrace();        
        }
        outLogs.delete(0, outLogs.length());
        if (isPrintLog && level >= logLevel) {
            // A new buffer per entry, because write empties the queued buffer once it is saved.
            logs = new StringBuffer();
            logs.append(" [").append(levelString(level)).append("]");
            logs.append(" [").append(Thread.currentThread()).append("]");
            // Entry shape: " [Err] [thread] Net: timeout\n". Without a message the tag is left out
            // and only the exception text follows.
            if ((msg != null) && (!msg.equals(""))) {
                logs.append(" ").append(tag).append(": ").append(msg);
                if (tr != null) {
                    logs.append('\n');
                    logs.append(getStackTraceString(tr));
                    logs.append(" | ").append(getStackMessage(tr));
                }
            } else if (tr != null) {
                logs.append(getStackTraceString(tr));
                logs.append(" | ").append(getStackMessage(tr));
            }
            logs.append("\n");
            trace2(logs);
            return 0;
        }
        return 0;
    }

    /**
     * Unknown levels print as "NoLevel".
     */
    private static String levelString(int level) {
        switch (level) {
            case VERBOSE:
                return "Ver";
            case DEBUG:
                return "Deb";
            case INFO:
                return "Inf";
            case WARN:
                return "War";
            case ERROR:
                return "Err";
            default:
                return "NoLevel";
        }
    }

    private static synchronized void write(StringBuffer logString) {
        try {
            // Rotates before writing once the file passes LOG_FILE_MAX_SIZE (1,000,000 bytes), so
            // a file can end one entry over the limit. changeFileOut re-enters closeLogWrite under
            // the same lock, which Java locks allow.
            while (logFile.size() > LOG_FILE_MAX_SIZE) {
                System.out.println("changeFileOut start");
                changeFileOut();
            }
            logFile.write(logString.toString().getBytes("UTF-8"));
            logString.delete(0, logString.length());
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a null logFile, reopens a fresh file; the failed entry is not
            // retried.
            changeFileOut();
            // catch掉异常时，进行异常处理，改变日志文件，使继续输出log
        }
    }

    private static void changeFileOut() {
        closeLogWrite(false);
        initLogFile();
    }

    /** 测试开始时间(毫秒) */
    public static void startTime() {
        // preT is shared, so start/end pairs can't be nested.
        preT = System.currentTimeMillis();
    }

    /** 测试结束时间(毫秒) */
    public static void endTime(String info) {
        curT = System.currentTimeMillis();
        System.out.println(info + " time cost:" + (curT - preT) + " ms.");
    }

    public static void trace2(StringBuffer s) {
        synchronized (logQueue) {
            // Above 200 entries the oldest is dropped before adding, so at most 201 wait; bursts
            // lose old entries rather than block callers.
            if (logQueue.size() > maxLogSize) {
                logQueue.removeElementAt(0);
            }
            logQueue.addElement(s);
        }
    }    
}
