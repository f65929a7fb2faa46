/*
 * Wraps one open file connection and its output stream so callers can write bytes, read the file
 * size, rename the file and close it. FileSystem.openFile and openAddFile fill both fields through
 * the setters before returning the object. Every I/O error is printed and swallowed, so callers
 * never see an exception.
 */
package com.huawei.ability.logger;

import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.file.FileConnection;

/** 文件操作类  */
public class File {
    private OutputStream fileOutputStream;
    private FileConnection fileConnection;
    
    /**
     * 写数据
     * @param value 写入的数据值
     */
    public void write(byte[] value){
        // Each call flushes right after writing, so the bytes are pushed through the stream before
        // the method returns.
        try {
            fileOutputStream.write(value);
            fileOutputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 获取file大小
     * @return 文件大小
     */
    public long size(){
        // Starts at 0 so that a failed size query reports 0 instead of throwing.
        long size = 0;
        try {
            size = fileConnection.fileSize();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return size;
    }
    
    public void reName(String newName){
        try {
            fileConnection.rename(newName);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    /**  关闭文件  */
    public void close(){
        try {
            // The stream is closed before its connection, and each field is set to null, so a
            // second close() does nothing.
            if (fileOutputStream != null) {
                fileOutputStream.close();
                fileOutputStream = null;
            }
            if (fileConnection != null) {
                fileConnection.close();
                fileConnection = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    public OutputStream getFileOutputStream() {
        return fileOutputStream;
    }
    public void setFileOutputStream(OutputStream fileOutputStream) {
        this.fileOutputStream = fileOutputStream;
    }
    public FileConnection getFileConnection() {
        return fileConnection;
    }
    public void setFileConnection(FileConnection fileConnection) {
        this.fileConnection = fileConnection;
    }
    
}
