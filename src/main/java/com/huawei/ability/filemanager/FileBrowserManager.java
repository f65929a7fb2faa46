package com.huawei.ability.filemanager;

import com.huawei.ability.config.DataHandler;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;

public class FileBrowserManager {

    public final static String MEGA_ROOT = "/";

    private static final String TAG = "FileBrowserManager";

    /**
     * Result list shared by searchByDir and every recursive search call; searchByDir replaces it
     * with a new Vector before each search.
     */
    private static Vector vector = null;

    /**
     * Count of subdirectories descended into during the current search; reset to 0 by searchByDir.
     */
    private static int dirNum = 0;

    public static boolean canWrite(String path) {
        FileConnection file = null;
        boolean canWrite = false;

        if (!path.startsWith("file://")) {
            path = "file:///" + path;
        }

        try {
            file = (FileConnection) Connector.open(path);
            if (file.exists()) {
                canWrite = file.canWrite();
            }
            file.close();
        } catch (IOException ioe) {
            if (file != null) {
                try {
                    file.close();
                } catch (IOException ioe2) {}
            }
        }

        return canWrite;
    }

    /**
     * Returns true only when the file existed and delete() returned without throwing; security and
     * I/O errors are swallowed and give false.
     */
    public static boolean deleteFile(String path) {

        boolean result = false;

        if (path.startsWith("file:///")) {

            path = path.substring(8);
        }

        FileConnection file = null;

        try {

            file = (FileConnection) Connector
                    .open(DataHandler.pathPrefixRead
                            + path);

            if (file.exists()) {

                file.delete();

                file.close();

                result = true;

            }

        } catch (SecurityException ex) {

        } catch (IOException e) {

        } catch (Exception e) {

            e.printStackTrace();

        } finally {

            // The finally block releases the connection on every exit path, including the
            // exists-false case that skips the close above.
            if (file != null) {

                try {

                    file.close();

                } catch (IOException e) {

                    e.printStackTrace();

                }
            }
        }
        return result;
    }

    private static String getDriver(String fileurl) {
        if (fileurl.startsWith("file:///")) {
            fileurl = fileurl.substring(8);
        }
        return fileurl.substring(0, fileurl.indexOf('/') + 1);
    }

    /**
     * For a directory, "E:/a/b/" drops its last slash to "E:/a/b", is cut at the slash at index 4
     * to "E:/a" and gets "/" back, giving "E:/a/"; "E:/" becomes "/". For a file, "E:/a/x.mp3"
     * keeps everything through the last slash, "E:/a/"; a name with no slash gives "".
     */
    public static String getFatherPath(String filename) {
        if (filename.endsWith("/")) {

            filename = filename.substring(0, filename.lastIndexOf('/'));

            int num = filename.lastIndexOf('/');

            if (num != -1) {

                filename = filename.substring(0, num);
            } else {

                filename = "";
            }

            filename += "/";

            return filename;
        }

        return filename.substring(0, filename.lastIndexOf('/') + 1);
    }

    /**
     * Returns null for a directory path (trailing slash), else the text after the last slash, or
     * the whole string when there is none.
     */
    public static String getFileName(String fileurl) {
        if (fileurl.endsWith("/")) {
            return null;
        } else {
            return fileurl.substring(fileurl.lastIndexOf('/') + 1);
        }
    }

    /**
     * Returns only subdirectory names (entries ending in "/"). The empty path or "/" lists the
     * file system roots instead of opening a connection. Returns null only when the directory does
     * not exist; other errors return whatever was collected so far.
     */
    public static Vector getFiles(String dirName) {
        Vector v = new Vector();

        FileConnection file = null;

        if (dirName.startsWith("file:///")) {
            dirName = dirName.substring(8);
        }

        if ("".equals(dirName)) {
            dirName = "/";
        }

        try {

            String f = null;

            Enumeration e = null;

            if ("/".equals(dirName)) {

                e = FileSystemRegistry.listRoots();
            } else {

                file = (FileConnection) Connector
                        .open(DataHandler.pathPrefixRead + dirName);

                if (!file.exists()) {

                    return null;
                }

                // The true flag makes the listing include hidden entries.
                e = file.list("*", true);
            }

            while (e.hasMoreElements()) {

                f = (String) e.nextElement();

                if (f.endsWith("/")) {

                    v.addElement(f);
                }

            }

        } catch (SecurityException ex) {

        } catch (Exception ex) {

        } finally {

            if (file != null) {

                try {

                    file.close();

                } catch (IOException e) {

                    e.printStackTrace();

                }
            }
        }
        return v;
    }

    public static synchronized Vector searchByDir(String dirName, int fileType) {

        dirNum = 0;
        vector = new Vector();

        search(dirName, fileType);

        return vector;
    }

    /**
     * FILE_AUDIO and FILE_VIDEO select which extension check search applies; any other type value
     * adds no files.
     */
    public static final int FILE_AUDIO = 0;

    public static final int FILE_VIDEO = 1;

    /**
     * Depth-first walk that appends matching file paths to vector. Each directory's connection is
     * closed only in finally after its whole subtree is searched, so one connection per level
     * stays open down the current branch. A missing directory or any error ends that branch
     * quietly.
     */
    private static void search(String dirName, int fileType) {

        FileConnection file = null;

        if (dirName.startsWith("file:///")) {
            dirName = dirName.substring(8);
        }

        if ("".equals(dirName)) {
            dirName = "/";
        }

        try {

            String f = null;

            Enumeration e = null;

            if ("/".equals(dirName)) {

                e = FileSystemRegistry.listRoots();
            } else {

                // Adds the trailing slash so dirName + f forms a child path, e.g. "E:/music" and
                // "a.mp3" give "E:/music/a.mp3".
                if (!dirName.endsWith("/")) {

                    dirName += "/";
                }

                file = (FileConnection) Connector
                        .open(DataHandler.pathPrefixRead + dirName);

                if (!file.exists()) {

                    return;
                }

                // Plain list() leaves out hidden entries, unlike the list("*", true) used in
                // getFiles.
                e = file.list();
            }

            while (e.hasMoreElements()) {

                f = (String) e.nextElement();

                if (f.endsWith("/")) {

                    // At the root, entries are already full root names such as "E:/", so they are
                    // not prefixed with "/".
                    if ("/".equals(dirName)) {

                        search(f, fileType);
                    }else {

                        search(dirName + f, fileType);
                    }

                    dirNum ++;
                }else {

                    if (fileType == FILE_AUDIO) {

                        if (isAudioFile(f)) {

                            vector.addElement(dirName + f);
                        }
                    }else if (fileType == FILE_VIDEO) {

                        if (isVideoFile(f)) {

                            vector.addElement(dirName + f);
                        }
                    }
                }
            }

        } catch (SecurityException ex) {

        } catch (Exception ex) {

        } finally {

            if (file != null) {

                try {

                    file.close();

                } catch (IOException e) {

                    e.printStackTrace();

                }
            }
        }
    }

    /**
     * Matching ignores case because getFileSuffix lowercases, e.g. "Song.MP3" gives "mp3" and
     * true; a name without a dot gives "" and false.
     */
    public static boolean isAudioFile(String fileName) {

        String fileExt = getFileSuffix(fileName);

        if (fileExt.toLowerCase().equals("mp3")
                || fileExt.toLowerCase().equals("wma")
                || fileExt.toLowerCase().equals("wav")
                || fileExt.toLowerCase().equals("aac")
                || fileExt.toLowerCase().equals("amr")) {

            return true;
        }else {

            return false;
        }
    }

    /**
     * Only the text after the last dot counts, so "clip.tar.mp4" gives "mp4" and true.
     */
    public static boolean isVideoFile(String fileName) {

        String fileExt = getFileSuffix(fileName);

        if (fileExt.toLowerCase().equals("avi")
                || fileExt.toLowerCase().equals("mov")
                || fileExt.toLowerCase().equals("mp4")
                || fileExt.toLowerCase().equals("dat")
                || fileExt.toLowerCase().equals("rmvb")
                || fileExt.toLowerCase().equals("rm")
                || fileExt.toLowerCase().equals("wmv")
                || fileExt.toLowerCase().equals("3gp")
                || fileExt.toLowerCase().equals("vob")
                || fileExt.toLowerCase().equals("flv")
                || fileExt.toLowerCase().equals("dvd")
                || fileExt.toLowerCase().equals("mpg")
                || fileExt.toLowerCase().equals("swf")
                || fileExt.toLowerCase().equals("video")
                || fileExt.toLowerCase().equals("wmp")) {

            return true;
        }else {

            return false;
        }
    }

    /**
     * Returns the lowercased text after the last dot, or "" for null, for no dot, or for a
     * trailing dot as in "a.".
     */
    public static String getFileSuffix(String fileName) {

        String fileExt = "";
        int dot;

        if (fileName == null) {
            return fileExt;
        }

        dot = fileName.lastIndexOf('.');

        if (dot != -1) {

            fileExt = fileName.substring(dot + 1).toLowerCase();

        }

        return fileExt;
    }

    public static boolean isDriverExist(String fileurl) {
        if ((fileurl == null) || "".equals(fileurl)) {
            return false;
        } else {
            String dir = getDriver(fileurl);
            Enumeration e = FileSystemRegistry.listRoots();
            while (e.hasMoreElements()) {
                if (dir.equals(e.nextElement())) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Returns true when the entry exists. Otherwise, for a non-directory path, lists the parent
     * (hidden entries included) and returns true if any entry starts with the name, so "song"
     * counts as found when "song.mp3" is listed.
     */
    public static boolean isFileExist(String filename) {

        if ((filename == null) || "".equals(filename)) {

            return false;

        } else {

            if (!filename.startsWith("file:///")) {

                filename = "file:///" + filename;
            }

            // The bare scheme with no path is reported missing rather than opened.
            if ("file:///".equals(filename)) {

                return false;
            }

            FileConnection file = null;

            try {
                file = (FileConnection) Connector.open(filename);

                if (file.exists()) {

                    file.close();

                    return true;
                } else {

                    file.close();
                    if (!filename.endsWith("/")) {

                        String fp = getFatherPath(filename);

                        file = (FileConnection) Connector.open(fp);

                        Enumeration en = file.list("*", true);

                        String fn = getFileName(filename);

                        while (en.hasMoreElements()) {

                            if (((String) en.nextElement()).startsWith(fn)) {

                                file.close();

                                file = null;

                                return true;
                            }
                        }
                    }

                    return false;
                }

            } catch (Exception ex) {

                // Any failure, including a parent that cannot be opened or listed, is reported as
                // missing.
                return false;
            } finally {

                try {
                    if (file != null) {
                        file.close();
                        file = null;
                    }
                } catch (Exception e) {

                }
            }
        }
    }

    public static boolean isFileHaveDownLoaded(String downLoadName, String url){

        boolean result = false;

        StringBuffer sb = new StringBuffer();

        sb.append(downLoadName);

        if(url.indexOf('?') != -1 ){

            url = url.substring(0, url.indexOf('?'));

            sb.append(url.substring(url.lastIndexOf('.')));

            // url now holds only the extension, such as ".mp3", for the bracketed-copy match
            // below.
            url = url.substring(url.lastIndexOf('.'));

        }else {

            url = url.substring(url.lastIndexOf('.'));

            sb.append(url);
        }

        FileConnection fileCon = null;

        try{

            fileCon = (FileConnection) Connector.open(DataHandler.workDirWrite
                    + DataHandler.basicInfo.downLoadPath, Connector.READ_WRITE);

            Enumeration en = fileCon.list("*", true);

            String fileName = "";

            while(en.hasMoreElements()){

                fileName = (String) en.nextElement();

                if(fileName.equals(sb.toString()))
                {
                    result = true;

                    break;

                } else if(
                        (fileName.indexOf(downLoadName + "[") != -1)
                        &&(fileName.indexOf("]" + url) != -1)){


                    result = true;

                    break;
                }
            }

        }catch(IOException e){

        }finally{

            try {

                if(fileCon != null){

                    fileCon.close();

                    fileCon = null;
                }

            }catch (Exception e2) {

            }

        }

        return result;
    }

    /**
     * True only when the root holding fileurl has more than extraSize plus a 10240-byte margin
     * free, e.g. extraSize 50000 needs more than 60240 bytes. Any failure gives false.
     */
    public static boolean isHaveFreeMemory(String fileurl, long extraSize) {

        boolean result = false;

        FileConnection file = null;

        try {

            file = (FileConnection) Connector.open("file:///"
                    + getDriver(fileurl));

            long margin = file.availableSize();
            if (margin > extraSize + 10240) {
                result = true;
            }

            return result;

        } catch (Exception e) {

            e.printStackTrace();

            return result;

        } finally {

            try {
                file.close();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Return codes: 0 when the names are equal or no entry in fileDir equals newName, 1 when one
     * does (directory entries carry a trailing slash), 2 on a security or I/O error.
     */
    public static int isSameName(String fileDir, String oldName, String newName) {
        if (oldName.equals(newName)) {
            return 0;
        }

        FileConnection file = null;
        try {
            StringBuffer sb = new StringBuffer(DataHandler.pathPrefixRead)
                    .append(fileDir);

            file = (FileConnection) Connector.open(sb.toString());

            Enumeration er = file.list("*", true);

            while (er.hasMoreElements()) {

                if (newName.equals(er.nextElement())) {

                    return 1;
                }
            }

            file.close();

            return 0;
        } catch (SecurityException e) {

            return 2;

        } catch (IOException e) {

            return 2;

        } finally {

            try {

                if (file != null) {

                    file.close();

                    file = null;
                }

            } catch (Exception e2) {

            }
        }
    }

    /**
     * Creates missing parents first, top down, stopping once the parent is "/". E.g. "E:/a/b/"
     * calls makeDir("E:/a/"), which calls makeDir("E:/"), whose parent is "/"; then "E:/" already
     * exists, and "E:/a/" and "E:/a/b/" are created if absent. Errors are swallowed.
     */
    public static void makeDir(String fileurl) {
        if (fileurl.startsWith("file:///")) {
            fileurl = fileurl.substring(8);
        }

        String fp = getFatherPath(fileurl);

        if (!fp.equals("/")) {

            makeDir(fp);
        }

        FileConnection file = null;

        try {

            file = (FileConnection) Connector.open("file:///" + fileurl);

            if (!file.exists()) {

                file.mkdir();

                file.close();
            }

        } catch (IOException e) {

        } finally {

            try {

                if (file != null) {

                    file.close();

                    file = null;
                }

            } catch (Exception e2) {

            }
        }
    }

    /**
     * newName is a bare name in the same directory, as FileConnection.rename expects. Returns true
     * without touching the file when newName equals the current name, and false when the file is
     * missing or anything throws. Unlike the read helpers, this method opens under
     * DataHandler.pathPrefixWrite.
     */
    public static boolean renameFile(String filename, String newName) {

        if (filename.startsWith("file:///")) {

            filename = filename.substring(8);
        }

        String oldName = getFileName(filename);

        if (newName.equals(oldName)) {

            return true;
        }

        FileConnection file = null;

        try {

            StringBuffer sb = new StringBuffer(DataHandler.pathPrefixWrite).append(filename);

            file = (FileConnection) Connector.open(sb.toString());

            sb = null;

            if (file.exists()) {

                file.rename(newName);

                file.close();

                return true;

            } else {

                file.close();

                return false;
            }

        } catch (Exception se) {

            return false;

        } finally {

            try {

                if (file != null) {

                    file.close();

                    file = null;
                }

            } catch (Exception e2) {

            }
        }
    }

    /**
     * Deletes each direct child of filePath, which must be a full URL ending in "/" since child
     * URLs are built as filePath + name. Does not recurse; a child whose delete throws, such as a
     * non-empty directory, is skipped, and filePath itself is left in place.
     */
    public static void deleteDirPath(String filePath){
        FileConnection fc = null;
        try {
            fc = (FileConnection) Connector.open(filePath, Connector.READ_WRITE);
            if (fc.exists()) {
                Enumeration files = fc.list();
                while(files.hasMoreElements()){
                    String file=(String) files.nextElement();
                    FileConnection fileConn = (FileConnection) Connector.open(filePath + file,Connector.READ_WRITE);
                    if (fileConn.exists()) {
                        try {
                            fileConn.delete();
                        } catch (Exception e2) {}
                    }
                    FileBrowserManager.closeFileConnection(fileConn);
                }
            }
        } catch (IOException e) {
        } finally{
            FileBrowserManager.closeFileConnection(fc);
        }
    }

    /**
     * Closes the connection when it is not null and ignores an IOException.
     */
    public static void closeFileConnection(Connection conn) {
        if (conn != null) {
            try {
                conn.close();
            } catch (IOException e) {

            }
        }
    }
}
