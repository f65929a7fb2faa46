package com.huawei.ability.storage;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.file.FileConnection;

/**
 * the FileHandler is the interface for file operation. 
 */
public interface FileHandler {

    /**
     * Check whether the "wgt" folder exists, 
     * if not exist, create a new folder. 
     * @return the wgt folder path.
     */
    public String getAndCreateFileRoot() throws SecurityException;

    /**
     * May return null. StorageManager treats null as not yet set, then calls getAndCreateFileRoot
     * and setRoot.
     */
    public String getRoot();

    /**
     * StorageManager passes the root from getAndCreateFileRoot here so that later calls reuse it.
     */
    public void setRoot(String root);

    /**
     * Get root of device, which includes inner storage
     * and external storage.
     * @return the root of device.
     * @throws SecurityException
     *             Required permission are
     *             not granted for this file.
     */
    public Vector getRoots() throws SecurityException;

    /**
     * Like the other methods here, throws SecurityException when file access permission is denied.
     */
    public Vector getFolderList(String pathStr) throws SecurityException;

    public Vector getFilesList(String pathStr) throws SecurityException;

    /**
     * Get file list of a given path.
     * @param mfList store filenames in array.
     * @return store filenames in array.
     */
    public Array getFileList(String root, Array mfList) throws SecurityException;

    /**
     * Read the content of the specified file.
     * @param pathStr
     *            file absolute path.
     * @return the file content.
     */
    public byte[] readFileArray(String pathStr) throws SecurityException;

    /**
     * Write data to specified file.
     * @param pathStr
     *            file absolute path.
     * @param data
     *            data to be stored.
     * @return true if write success.
     * @throws SecurityException
     *             SecurityException.
     */
    public boolean writeFile(String pathStr, byte[] data) throws SecurityException;

    /**
     * Write data to the end of specified file.
     * @param filePath
     *            file absolute path.
     * @param data
     *            data to be stored.
     * @return true if write success.
     * @throws SecurityException
     *             SecurityException.
     */
    public boolean writeFileFormEnd(String filePath, byte[] data) throws SecurityException;

    /**
     * Write data to the end of specified file.
     * @param filePath
     *            file absolute path.
     * @param data
     *            data to be stored.
     * @return offset write size.
     * @throws SecurityException
     *             SecurityException.
     */
    public int writeCommenFileFormEnd(String filePath, byte[] data) throws SecurityException;

    public boolean isExist(String path) throws SecurityException;

    public long getFreeSize(String path) throws SecurityException;

    public boolean createFolder(String path) throws SecurityException;

    public boolean delFileORDirectory(String path) throws SecurityException;

    public InputStream readFileStream(FileConnection fileConnection)
            throws SecurityException;

    public FileConnection getFileConnection(String path)
            throws SecurityException;

}
