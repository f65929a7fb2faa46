/*
 * Stores keyed byte data on the device file system through the FileConnection API, and also offers
 * general file helpers. An index file named "fat" under the chosen root maps each key (plain, or
 * "name:type") to a flag. Each add or delete first marks the key "1" and writes the index, then
 * changes the files, then marks it "0" or drops it and writes the index again. At start-up the
 * index is reloaded and every key still marked "1" is deleted, which clears data left half-written
 * by an interrupted run. The bFull and bError flags are shared by all reads and writes and become
 * the StorageConstant result codes after each operation.
 */
package com.huawei.ability.storage;

import com.huawei.ability.utils.StringProcess;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;

/**
 * <p>
 * The class is an implementation of StorageHandler by local file system, which stores the data
 * in its own file system. Keys which have the prefix "000_t" are left out when the keys of a
 * type are listed.
 * </p>
 */
public class FILEFAT implements StorageHandler,FileHandler{
    
    /**
     * Keys starting with this prefix are still stored and readable, but list() skips them.
     */
    public static String resId = "000_t";
    
    /**
     * File-helper singleton; the int constructor only resolves the root folder and never loads the
     * index or creates the type folders.
     */
    private static FileHandler fileInstance = new FILEFAT(1);
    
    /**
     * Storage singleton holding the loaded index; formatStorage() sets it to null so the next
     * getDefaultStorageHandler() call rebuilds it.
     */
    private static StorageHandler instance = new FILEFAT();
    
    /**
     * Index flag for a key whose files are being changed; any key still holding it when the index
     * is read back is deleted.
     */
    private String flagOperating = "1";

    /**
     * Index flag for a key whose files were fully written.
     */
    private String flagDone = "0";

    /**
     * Folder created under the chosen file-system root; every other path in this class is built
     * beneath it.
     */
    private String rootFileName = "IDMAPPS";

    private String fatFileName = "fat";

    private String fileSign = "/";

    private String fileRoot = null;

    /**
     * In-memory copy of the index: key to flag string, mirrored to the "fat" file by updateFAT().
     */
    private Hashtable widgets = null;

    // indicate the file is full when writing
    private boolean bFull;

    // indicate that the operation on fs failed
    private boolean bError;

    // stored the keys which have been operating but not done
    private Vector errVector = null;

    /**
     * Full start-up used by the storage singleton: resolves the root, makes the folders and
     * replays the index.
     */
    private FILEFAT() {
        initFAT();
    }
    
    /**
     * The argument only selects this lighter constructor; a SecurityException while probing roots
     * leaves fileRoot null.
     */
    private FILEFAT(int i) {
        try {
            fileRoot = getAndCreateFileRoot();
        } catch(SecurityException e) {
        }
    }

    /**
     * The type folders must exist before any typed add, because saveFile() only creates a file and
     * never its parent folders.
     */
    private void initFAT() {
        try {
            fileRoot = getAndCreateFileRoot();
        } catch(SecurityException e) {
        }
        createDir(fileRoot + "wgt" + fileSign);
        createDir(fileRoot + "zip" + fileSign);
        createDir(fileRoot + "json" + fileSign);
        createDir(fileRoot + "temp" + fileSign);
        createDir(fileRoot + "download" + fileSign);
        createDir(fileRoot + "xml" + fileSign);
        createDir(fileRoot + "data" + fileSign);
        // Creates an empty file, not a folder, because the name has no trailing slash;
        // getAvailableSize() asks for free space through it, and getFreeSize() needs an existing
        // path.
        createFolder(fileRoot + "test");
        widgets = new Hashtable();
        errVector = new Vector();
        // A missing index yields null, so a first run starts with an empty table and nothing to
        // clean up.
        byte[] data = readFile(fileRoot + fatFileName);
        if(null != data) {
            byteArray2FAT(data);
            // Keys left marked "1" are deleted through the normal delete path, which also removes
            // them from the table and rewrites the index.
            if(null != errVector && 0 < errVector.size()) {
                checkout();
            }
            data = null;
        }
    }

    /**
     * Returns the whole file, or null when it is missing or unreadable; bError is true only when
     * an exception occurred, so a missing file counts as success.
     */
    private byte[] readFile(String root) {
        byte[] data = null;
        FileConnection file = null;
        InputStream is = null;
        try {
            file = (FileConnection)Connector.open(root);
            if(file.exists()) {
                is = file.openInputStream();
                // The buffer is sized from the file length and readFully fills it completely, so a
                // file that is shorter than reported ends in an exception and bError.
                data = new byte[(int)file.fileSize()];
                new DataInputStream(is).readFully(data);
            }
            bError = false;
        } catch(Exception e) {
            bError = true;
        } finally {
            close(file, null, is);
        }
        return data;
    }
    
    /**
     * Root search in three stages, where the first stage that yields a usable folder wins: roots
     * whose name holds a colon, then the platform photos folder, then the subfolders of each colon
     * root.
     */
    public String getAndCreateFileRoot() throws SecurityException {
        String root = null;
        Vector fileRoots = new Vector();
        String tempRoot = null;
        Enumeration e = FileSystemRegistry.listRoots();
        while(e.hasMoreElements()) {
            tempRoot = (String)e.nextElement();
            // getPath() accepts only names containing ":", e.g. "E:/" passes and "root1/" does
            // not.
            if(this.getPath(tempRoot)){
                fileRoots.addElement(tempRoot);
            }
        }
        root = createFileRoot(fileRoots);
        if(null == root) {
        	String temp = System.getProperty("fileconn.dir.photos");
        	if(null != temp) {
    			if(temp.length() > 8 && temp.startsWith("file:///")) {
    				temp = temp.substring(8);
    			}
    			Vector v = new Vector();
    			v.addElement(temp);
    			root = createFileRoot(v);       			
        	}
        	if(null != root) {
        		return root;
        	}
        	else {
                Vector subFileRoots = null;
                for(int i = 0; i < fileRoots.size(); i++) {
                    tempRoot = (String)fileRoots.elementAt(i);
                    subFileRoots = getFolderList("file:///" + tempRoot);
                    root = createFileRoot(subFileRoots);
                    if(null != root) {
                        break;
                    }
                }
        	}
        }
        return root;
    }
    /**
     * Tries each candidate in order and returns the URL of the first one whose IDMAPPS folder
     * could be opened and created; any exception moves on to the next candidate, and null means
     * none worked.
     */
    private String createFileRoot(Vector fileRoots) {
    	String root = null;
    	FileConnection file = null;
    	String tempRoot = null;
        for(int i = 0; i < fileRoots.size(); i++) {
            tempRoot = (String)fileRoots.elementAt(i);
            try {
                if(tempRoot.toLowerCase().equals("c:/")) {
                    tempRoot = tempRoot + "data/";
                }
                file = (FileConnection)Connector.open("file:///" + tempRoot + rootFileName
                        + fileSign);
                if(!file.exists()) {
                    file.mkdir();
                }
                root = "file:///" + tempRoot + rootFileName + fileSign;
                // The URL is set only after open and mkdir succeed, so a failing candidate never
                // becomes the root.
                break;
            } catch(Exception exp) {
            } finally {
                close(file, null, null);
            }
        }
        return root;
    }
    
    /**
     * Creates one folder level only; dir needs a trailing slash, and failures are ignored without
     * touching bError.
     */
    private void createDir(String dir) {
        FileConnection file = null;
        try {
            file = (FileConnection)Connector.open(dir);
            if(!file.exists()) {
                file.mkdir();
            }
        } catch(Exception e) {
        } finally {
            close(file, null, null);
        }
    }
    /**
     * Creates a multistage directory in the file system.
     */
    public void createMulDir( String filedir ){
        // The prefix is removed so that the loop splits on the path's own slashes; it is added
        // back through buf.
        if( filedir.length() > 8 && filedir.startsWith("file:///") )
            filedir = filedir.substring( 8 );
        
        int index = -1;
        String newDir = "file:///";
        StringBuffer buf = new StringBuffer( newDir );
        while( (index = filedir.indexOf("/")) != -1 ){
            buf.append( filedir.substring( 0, index + 1 ) );
            filedir = filedir.substring( index + 1 );
            FileConnection file = null;
            try{
                file = (FileConnection)Connector.open( buf.toString() );
                if( !file.exists() )
                    file.mkdir();
            }catch(Exception e){
            }finally{
                close( file, null, null );
            }
        }
    }
    
    /**
     * Rebuilds the singleton after formatStorage() has cleared it, which recreates the folders and
     * reloads the index.
     */
    public static final StorageHandler getDefaultStorageHandler() {
        if(null == instance) {
            instance = new FILEFAT();
        }
        return instance;
    }
    
    /**
     * Always returns the instance built at class load, even after formatStorage().
     */
    public static final FileHandler getDefaultFileHandler() {
        return fileInstance;
    }

    /**
     * Deletes each key collected by byteArray2FAT(); the delete marks the key again, removes its
     * files and drops it from the index.
     */
    private void checkout() {
        int size = errVector.size();
        for(int i = 0; i < size; i++) {
            String key = (String)errVector.elementAt(i);
            // Typed keys are stored as "name:type" and must go through the typed delete so that
            // the type folder is used.
            if(key.indexOf(":") > -1) {
                Vector parts = StringProcess.split(key, ":");
                this.delete(parts.elementAt(0).toString(), parts.elementAt(1).toString());
            }
            else {
                this.delete(key);
            }
        }
    }

    /**
     * The index holds pairs of UTF strings, key then flag, one after another, with no count or
     * header.
     */
    private void byteArray2FAT(byte[] data) {
        if(null == data) {
            return;
        }
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(bais);
        try {
            // Reading stops when the stream ends (EOFException); a partly written last pair ends
            // the loop the same way and is dropped.
            while(true) {
                String key = dis.readUTF();
                String flag = dis.readUTF();
                // Keys caught in the middle of an operation are still put into the table, so the
                // delete in checkout() can find them.
                if(flag.equals(flagOperating)) {
                    errVector.addElement(key);
                }
                widgets.put(key, flag);
            }
        } catch(EOFException ex) {
        } catch(Exception e) {
        } finally {
            close(null,null,dis);
            close(null,null,bais);
        }
    }

    /**
     * Writes every table entry as a key/flag pair of UTF strings, the form byteArray2FAT() reads;
     * returns null if writing fails, and updateFAT() then leaves the file as it was.
     */
    private byte[] fat2ByteArray() {
        byte[] ret = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        Enumeration e = widgets.keys();
        try {
            while(e.hasMoreElements()) {
                String key = (String)e.nextElement();
                dos.writeUTF(key);
                String flag = (String)widgets.get(key);
                dos.writeUTF(flag);
            }
            ret = baos.toByteArray();
        } catch(Exception ex) {
        } finally {
            close(null,dos,null);
            try {
                baos.close();
            } catch(Exception ex) {
                ex.printStackTrace();
            }
        }
        return ret;
    }
    
    public int add(String key, Hashtable table) {
        return addProcess(key, table);
    }
    
    /**
     * Throws IllegalArgumentException for a type outside the five accepted by checkType().
     */
    public int add(String key, String type, Hashtable table) {
        checkType(type);
        return addProcess(key, type, table);
    }

    /**
     * Stores a Savable under its key using its subkey table; a null Savable, an exception from it,
     * or a null key or table gives STORAGE_ERROR.
     */
    public int add(Savable st) {
        String key = null;
        Hashtable table = null;
        try {
            if(null != st) {
                key = st.getKey();
                table = st.getSubKeyAndData();
            }
        } catch(Exception e) {
        }
        if(null != key && null != table) {
            return add(key, table);
        }
        else {
            return StorageConstant.STORAGE_ERROR;
        }
    }

    public int delete(String key) {
        return delProcess(key);
    }
    
    public int delete(String key, String type) {
        checkType(type);
        return delProcess(key, type);
    }

    /**
     * Deletes the untyped entry stored under the Savable's key.
     */
    public int delete(Savable st) {
        String key = st.getKey();
        return delete(key);
    }
    
    /**
     * Untyped read: returns null when the key is not in the index or the file is missing.
     */
    public byte[] get(String key, String subKey) {
        byte[] data = null;
        if(widgets.containsKey(key)) {
            // A subkey equal to the key selects the single file written by addProcess for a
            // one-entry table; any other subkey reads wgt/<key>/<subKey>.
            if(key.equals(subKey)) {
                data = readFile(fileRoot + key);
            }
            else {
                data = readFile(fileRoot + "wgt" + fileSign + key + fileSign + subKey);
            }
        }
        return data;
    }
    
    /**
     * Only the wgt type uses subKey; every other type keeps one file per key, so subKey is
     * ignored.
     */
    public byte[] get(String key, String type, String subKey) {
        checkType(type);
        byte[] data = null;
        String newKey = key + ":" + type;
        if(widgets.containsKey(newKey)) {
            if (type.equals("wgt")){
                data = readFile(fileRoot + type + fileSign + key + fileSign + subKey);
            }else{
                data = readFile(fileRoot + type + fileSign + key);
            }
            
        }
        return data;
    }

    /**
     * Fills each subkey of the Savable's table with data read from disk, then passes the table
     * back through setData().
     */
    public int get(Savable st) {
        String key = st.getKey();
        if(widgets.containsKey(key)) {
            Hashtable table = st.getSubKeyAndData();
            Enumeration e = table.keys();
            while(e.hasMoreElements()) {
                String subKey = (String)e.nextElement();
                byte[] data = get(key, subKey);
                table.put(subKey, data);
            }
            // bError holds the result of the last read in the loop.
            if(bError) {
                return StorageConstant.STORAGE_ERROR;
            }
            else {
                st.setData(table);
                return StorageConstant.STORAGE_OK;
            }
        }
        else {
            return StorageConstant.STORAGE_NOTFOUND;
        }
    }
    
    /**
     * Returns true only when the free space of the wgt folder exceeds the size needed.
     */
    private boolean preaddProcess(String key, Hashtable table) {
        long dataSize = -1;
        // Starting at -1 and adding the length of key + "1" counts the key length once, e.g. key
        // "abc" with two values of 10 and 20 bytes needs -1 + 4 + 30 = 33.
        dataSize += (key + "1").length(); 
        Enumeration e = table.keys();
        while(e.hasMoreElements()) {
            dataSize += ((byte[])table.get((String)e.nextElement())).length;
        }
        // getFreeSize() returns -1 when the folder is missing or the query fails, which makes the
        // check fail and the add report STORAGE_FULL.
        long availableSize = getFreeSize(fileRoot + "wgt" + fileSign);
        if(availableSize > dataSize) {
            return true;
        }
        return false;
    }

    /**
     * Untyped add; any exception, such as a null value in the table, is caught and reported as
     * STORAGE_ERROR.
     */
    private int addProcess(String key, Hashtable table) {
        try {
        if(!preaddProcess(key, table)) {
            return StorageConstant.STORAGE_FULL;
        }
        bFull = false;
        // An existing entry is deleted first, so old files never mix with the new ones.
        addPre(key);
        // Marking the key "1" and writing the index before touching files lets the next start-up
        // remove a partial write.
        widgets.put(key, flagOperating);
        updateFAT();
        // A one-entry table must hold its bytes under the key itself and is written as the file
        // <root><key>; larger tables go to the folder wgt/<key>/.
        if (table.size() == 1){
            byte[] data = (byte[]) table.get(key);
            saveFile(fileRoot + key, data);
        }else{
            saveFileORDir(key, table);
        }
        // The key is marked done even when bFull or bError is set; only the returned code tells
        // the caller about the failure.
        widgets.put(key, flagDone);
        updateFAT();
        if (bFull) {
            return StorageConstant.STORAGE_FULL;
        }
        if (!bError) {
            return StorageConstant.STORAGE_OK;
        }
        else {
            return StorageConstant.STORAGE_ERROR;
        }
        }catch(Exception e) {
        }
        return StorageConstant.STORAGE_ERROR;
    }

    /**
     * Typed add, stored in the index as "name:type"; it follows the same mark, write, mark-done
     * order as the untyped add, but exceptions are not caught here.
     */
    private int addProcess(String key, String type, Hashtable table) {
        // The index key holds the type, but the files are named with the plain key inside the type
        // folder.
        String newKey = key + ":" + type;
        if(!preaddProcess(newKey, table)) {
            return StorageConstant.STORAGE_FULL;
        }
        bFull = false;
        addPre(key, type);
        widgets.put(newKey, flagOperating);
        updateFAT();
        // wgt keeps a folder of files per key; data and other types keep one file taken from
        // table.get(key); temp writes that file hidden.
        if (type.equals("wgt")) {
            saveFileORDir(key, table);
        } else if (type.equals("data")) {
            byte[] data = (byte[]) table.get(key);
        	saveFile(fileRoot + "data" + fileSign + key, data);
        } else if (type.equals("temp")) {
            byte[] data = (byte[]) table.get(key);
            saveHiddenFile(fileRoot + "temp" + fileSign + key, data);
        } else {
            byte[] data = (byte[]) table.get(key);
        	saveFile(fileRoot + type + fileSign + key, data);
        }
        widgets.put(newKey, flagDone);
        updateFAT();
        if (bFull) {
            return StorageConstant.STORAGE_FULL;
        }
        else if (bError) {
            return StorageConstant.STORAGE_ERROR;
        }
        else {
            return StorageConstant.STORAGE_OK;
        } 
    }

    /**
     * Clears an existing untyped entry through the full delete path, which also rewrites the
     * index.
     */
    private void addPre( String key ){
        if(widgets.containsKey(key)) {
            delete(key);
            widgets.remove(key);
        }
    }
    
    /**
     * Typed form of addPre(); it deletes only the file for this type.
     */
    private void addPre( String key, String type ){
        String newKey = key + ":" + type;
        if(widgets.containsKey(newKey)) {
            delete(key, type);
            widgets.remove(newKey);
        }
    }
    
    /**
     * Untyped delete; it removes both forms an untyped add can leave, the wgt/<key>/ folder and
     * the single root file, and reports STORAGE_NOTFOUND for keys not in the index.
     */
    private int delProcess(String key) {
        if(widgets.containsKey(key)) {
            widgets.put(key, flagOperating);
            updateFAT();
            // delFileORDir() succeeds on missing paths, so removing the form that was never
            // written is harmless.
            delFileORDir(fileRoot + "wgt" + fileSign + key + fileSign);
            delFileORDir(fileRoot + key);
            widgets.remove(key);
            updateFAT();
            if(bFull) {
                return StorageConstant.STORAGE_FULL;
            }
            if(bError) {
                return StorageConstant.STORAGE_ERROR;
            }
            else {
                return StorageConstant.STORAGE_OK;
            }
        }
        return StorageConstant.STORAGE_NOTFOUND;
    }
    
    /**
     * Typed delete: removes <type>/<key> between writing the index with the key marked and writing
     * it again without the key.
     */
    private int delProcess(String key, String type) {
        String newKey = key + ":" + type;
        if(widgets.containsKey(newKey)) {
            widgets.put(newKey, flagOperating);
            updateFAT();
            delFileORDir(fileRoot + type + fileSign + key);
            widgets.remove(newKey);
            updateFAT();
            if(bFull) {
                return StorageConstant.STORAGE_FULL;
            }
            if(bError) {
                return StorageConstant.STORAGE_ERROR;
            }
            else {
                return StorageConstant.STORAGE_OK;
            }
        }
        return StorageConstant.STORAGE_NOTFOUND;
    }

    /**
     * Writes the whole table to the "fat" file through saveFile(), so a full disk sets bFull here
     * too.
     */
    private void updateFAT() {
        byte[] data = fat2ByteArray();
        if(null != data) {
            saveFile(fileRoot + fatFileName, data);
        }
        data = null;
    }
    
    /**
     * Writes each table entry as wgt/<key>/<entry>, creating the subfolders named in the entry;
     * names that are absolute or contain a ".." segment set bError and are skipped.
     */
    private void saveFileORDir( String key, Hashtable table ) {
        if( !isRelativeEntry( key ) ) {
            bError = true;
            return;
        }
        String root = fileRoot + "wgt" + fileSign + key + fileSign;
        createDir( root );
        Enumeration e = table.keys();
        byte[] buf = null;
        String filename = null;
        int pos = 0;
        String dirName = null;
        while(e.hasMoreElements()) {
            filename = (String)e.nextElement();
            // One rejected entry does not stop the others from being written.
            if( !isRelativeEntry( filename ) ) {
                bError = true;
                continue;
            }
            pos = 0;
            // Creates every parent level before the file, e.g. "img/icons/a.png" creates "img/"
            // and then "img/icons/"; the search starts at pos + 1, so a slash at index 0 is never
            // treated as a level.
            while ((pos = filename.indexOf(fileSign, pos + 1)) != -1) {
                dirName = filename.substring(0, pos);
                createDir( root + dirName + fileSign);   
            }
            buf = (byte[])table.get(filename);
            saveFile( root + filename, buf );
        }
    }

    /**
     * Accepts a name only when, after turning backslashes into slashes, it has no leading slash
     * and no segment equal to "..": "a/b" passes, "a/../b" and "/a" fail, and null fails.
     */
    private boolean isRelativeEntry(String name) {
        if(null == name) {
            return false;
        }
        String path = name.replace('\\', '/');
        if(path.startsWith("/")) {
            return false;
        }
        int start = 0;
        // Using <= also checks the empty segment after a trailing slash, so "a/" ends with start
        // at 3 and is accepted.
        while(start <= path.length()) {
            int end = path.indexOf('/', start);
            if(end == -1) {
                end = path.length();
            }
            if(path.substring(start, end).equals("..")) {
                return false;
            }
            start = end + 1;
        }
        return true;
    }

    /**
     * Replaces a file with data, setting bFull when it cannot fit and bError on any exception; a
     * null data array ends in an exception and bError.
     */
    private void saveFile(String root, byte[] data) {
        FileConnection file = null;
        OutputStream os = null;
        try {
            file = (FileConnection)Connector.open(root);
            // the old file goes only when the new data fits in place of it
            if(file.availableSize() + (file.exists() ? file.fileSize() : 0) < data.length) {
                // Example: 100 bytes free plus an old file of 50 allows up to 150 bytes; a
                // 200-byte write sets bFull and leaves the old file in place.
                bFull = true;
                return;
            }
            if(file.exists()) {
                file.delete();
            }
            file.create();
            os = file.openOutputStream();
            os.write(data, 0, data.length);
            os.flush();
            bError = false;
        } catch(Exception e) {
            bError = true;
        } finally {
            close(file, os, null);
        }
    }

    /**
     * Same rules as saveFile(), with the new file marked hidden before it is written.
     */
    private void saveHiddenFile(String root, byte[] data) {
        FileConnection file = null;
        OutputStream os = null;
        try {
            file = (FileConnection)Connector.open(root);
            // the old file goes only when the new data fits in place of it
            if(file.availableSize() + (file.exists() ? file.fileSize() : 0) < data.length) {
                bFull = true;
                return;
            }
            if(file.exists()) {
                file.delete();
            }
            file.create();
            file.setHidden(true);
            os = file.openOutputStream();
            os.write(data, 0, data.length);
            os.flush();
            bError = false;
        } catch(Exception e) {
            bError = true;
        } finally {
            close(file, os, null);
        }
    }

    /**
     * Deletes a file or a whole folder tree, children first; returns true also when the path does
     * not exist, and clears bFull and bError on success.
     */
    public boolean delFileORDir(String root) throws SecurityException{
        boolean temp = false;
        FileConnection file = null;
        try {
            file = (FileConnection)Connector.open(root);
            if(file.exists()) {
                if(file.isDirectory()) {
                    Enumeration subFileOrDir = file.list();
                    while(subFileOrDir.hasMoreElements()) {
                        delFileORDir("file://" + file.getPath() + file.getName() + subFileOrDir.nextElement());
                    }
                }
                file.delete();
            }
            temp = true;
            bFull = false;
            bError = false;
        }catch(SecurityException e){
            throw e;
        } catch(Exception e) {
            bError = true;
        } finally {
            close(file, null, null);
        }
        return temp;
    }

    /**
     * Returns true when the path exists; a SecurityException is rethrown and any other failure
     * gives false.
     */
    public boolean isExist(String root)throws SecurityException {
        boolean success = false;
        FileConnection file = null;
        try {
            file = (FileConnection)Connector.open(root);
            if(file.exists()){
                success = true;
            }else{
                success = false;
            }
        }catch(SecurityException e){
            throw e;
        }catch(Exception e){
            success = false;
        }finally{
            close(file, null, null);
        }
        return success;
    }
    /**
     * <p>
     * To close the parameters, you can set the "null" to any parameter for not close it.
     * </p>
     * @param fc the stream need to be closed
     * @param os the stream need to be closed
     * @param is the stream need to be closed
     */
    private void close(FileConnection fc, OutputStream os, InputStream is) {
        // Each close has its own try block, so a failing stream still lets the connection be
        // closed.
        if(os != null) {
            try {
                os.close();
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        if(is != null) {
            try {
                is.close();
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        if(fc != null) {
            try {
                fc.close();
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Accepts only wgt, zip, data, json and temp; xml and download have folders but cannot be used
     * as types.
     */
    private final void checkType(String type) {
        if(!(type.equals("wgt") || type.equals("zip")|| type.equals("data")
        		|| type.equals("json") || type.equals("temp"))) {
            throw new IllegalArgumentException(
                    "type parameter error!");
        }
    }
    
    /**
     * Returns the names of all stored keys of one type, e.g. "news:json" yields "news"; names
     * starting with resId are skipped.
     */
    public Vector list(String type) {
        checkType(type);
        Vector vec = new Vector();
        Enumeration e = widgets.keys();
        while(e.hasMoreElements()) {
            String key = (String)e.nextElement();
            if(key.endsWith(":" + type) && !key.startsWith(resId)) {
            int index = key.indexOf(":");
            vec.addElement(key.substring(0, index));
            }
        }
        return vec;
    }
    
    /**
     * Clears the table and deletes the whole root tree including the index; the folders come back
     * only when getDefaultStorageHandler() builds a new instance.
     */
    public void formatStorage() {
        widgets.clear();
        this.delFileORDir(fileRoot);
        instance = null;
    }
    
    /**
     * Checks the index only, not the file system.
     */
    public boolean isContainKey(String key, String type) {
        checkType(type);
        return widgets.containsKey(key+":"+type);
    }
    
    /**
     * Checks the file system only, not the index; for types other than wgt the subKey is ignored.
     */
    public boolean isContainsubKey(String key, String type, String subKey) {
        checkType(type);
        if (type.equals("wgt")){
            return isExist(fileRoot + type + fileSign + key + fileSign + subKey);
        }else{
            return isExist(fileRoot + type + fileSign + key);
        }
    }

    /**
     * A URL ending in "/" makes the folder if it is missing; any other URL deletes an existing
     * file and creates it again empty.
     */
    public boolean createFolder(String url) throws SecurityException{
        FileConnection fc = null;
        boolean success = false;
        try{
            fc = (FileConnection)Connector.open(url);
            if(url.endsWith("/")){
                if(!fc.exists()){
                    fc.mkdir();
                }
                success = true;
            }else{
                if(fc.exists()){
                    fc.delete();
                }
                fc.create();
                success = true;
            }
        }catch(SecurityException e){
            throw e;
        }catch(Exception e){
            success = false;
        }finally{
            close(fc, null, null);
        }
        return success;
    }

    /**
     * Recursive delete that keeps any folder whose URL ends in "download/"; it returns true for a
     * null or empty URL and false when the path is missing.
     */
    public boolean delFileORDirectory(String url){
        if(url == null || "".equals(url)){
            return true;
        }
        // When a parent is deleted, its download child is skipped here, so that parent is not
        // emptied.
        if(url.endsWith("download/")){
            return true;
        }
        boolean success = false;
        FileConnection file = null;
        try {
            file = (FileConnection)Connector.open(url);
            if(file.exists()) {
                if(file.isDirectory()) {
                    Enumeration subFileOrDir = file.list();
                    while(subFileOrDir.hasMoreElements()) {
                        delFileORDirectory("file://" + file.getPath() + file.getName() + subFileOrDir.nextElement());
                    }
                }
                file.delete();
                success = true;
            }else{
                success = false;
            }
        }catch(SecurityException e){
            throw e;
        } catch(Exception e) {
            success = false;
        } finally {
            close(file, null, null);
        }
        return success;
    }
    
    /**
     * Adds the full URL of every file below url to array, going into subfolders; entries ending in
     * "/" are folders and are walked instead of added.
     */
    public Array getFileList(String url, Array array)
            throws SecurityException {
        FileConnection fc = null;
        Enumeration enumFolders = null;
        try {
            fc = (FileConnection)Connector.open(url);
            if(fc.exists()) {
                enumFolders = fc.list();
                while(enumFolders.hasMoreElements()) {
                    String str = url + enumFolders.nextElement();
                    if(str.endsWith("/") == false) {
                        array.addElement(str);
                    } else {
                        getFileList(str, array);
                    }
                }
            } 
        } catch(SecurityException e) {
            throw e;
        } catch(Exception e) {
        } finally {
            close(fc, null, null);
        }
        return array;
    }

    public Vector getFolderList(String url) throws SecurityException {
        Vector path = new Vector();
        FileConnection fc = null;
        Enumeration enumFolders = null;
        try {
        	if(url != null && url.length() > 0) {
        		if(url.startsWith("file:///") == false) {
        		    url = "file:///" + url;
        		}
                fc = (FileConnection)Connector.open(url);
                if(fc.exists()) {
                    enumFolders = fc.list();
                    while(enumFolders.hasMoreElements()) {
                        String str = url + enumFolders.nextElement();
                        if(str.endsWith("/")) {
                            path.addElement(str.substring(8));
                            continue;
                        }
                    }
                }
            }
        }catch(SecurityException e){
            throw e;
        } catch(Exception e) {
        } finally {
            close(fc, null, null);
        }
        return path;
    }
    
    /**
     * Returns the free bytes of the file system holding url, or -1 when url does not exist or the
     * query fails.
     */
    public long getFreeSize(String url) throws SecurityException{
        FileConnection fc = null;
        long size = -1;
        try{
            fc = (FileConnection)Connector.open(url);
            if(fc.exists()){
                size = fc.availableSize();
            }
        }catch(SecurityException e){
            throw e;
        }catch(Exception e){
        }finally{
            close(fc, null, null);
        }
        return size;
    }

    /**
     * Lists file-system roots whose name holds a colon and ends with "/".
     */
    public Vector getRoots() throws SecurityException {
        Vector fileRoots = new Vector();
        Enumeration enumRoot = null;
        enumRoot = FileSystemRegistry.listRoots();
        String roots;
        while(enumRoot.hasMoreElements()) {
            roots = (String)enumRoot.nextElement();
            if(this.getPath(roots)) {
            	if(roots.endsWith("/")) {
            		fileRoots.addElement(roots);
            	}
            }
        }
        return fileRoots;
    }

    /**
     * Returns the whole file, or null for a directory, a missing path or a read failure.
     */
    public byte[] readFileArray(String url) throws SecurityException {
        byte[] data = null;
        InputStream is = null;
        FileConnection fc = null;
        try {
            fc = (FileConnection)Connector.open(url);
            if(fc.exists()){
                if(fc.isDirectory()){
                }else{
                    is = fc.openInputStream();
                    data = new byte[(int)fc.fileSize()];
                    new DataInputStream(is).readFully(data);
                }
            }
        } catch(SecurityException e) {
            throw e;
        } catch(Exception e) {
        } finally {
            close(fc, null, is);
        }
        return data;
    }
 
    /**
     * The caller owns the returned connection and must close it; null means it could not be
     * opened.
     */
    public FileConnection getFileConnection(String url)throws SecurityException {
        FileConnection fc = null;
        try{
            fc = (FileConnection)Connector.open(url);
        }catch(SecurityException e) {
            throw e;
        }catch(Exception e) {
        }
        return fc;
    }

    /**
     * Opens an input stream on the connection without closing anything; the caller closes both,
     * and null means missing, directory or failure.
     */
    public InputStream readFileStream(FileConnection fc) throws SecurityException{
        InputStream is = null;
        try {
            if(fc.exists()){
                if(fc.isDirectory()){
                }else{
                    is = fc.openInputStream();
                }
            }
        }catch(SecurityException e) {
            throw e;
        }catch(Exception e) {
        }
        return is;
    }

    /**
     * Replaces the file with data; if writing fails, the partly written file is deleted and false
     * is returned.
     */
    public boolean writeFile(String url, byte[] data)
            throws SecurityException {
        FileConnection fc = null;
        OutputStream os = null;
        boolean success = false;
        try {
            fc = (FileConnection)Connector.open(url);
            if(fc.exists()) {
                fc.delete();
            }
            fc.create();
            os = fc.openOutputStream();
            os.write(data);
            os.flush();
            success = true;
        } catch(SecurityException e) {
            throw e;
        } catch(Exception e) {
            // Removing the partial file keeps a later exists() check from finding incomplete data.
            try {
                if(fc != null && fc.exists()) {
                  fc.delete();
                }
            } catch (IOException e1) {
            }
        } finally {
            close(fc, os, null);
        }
        return success;
    }

    /**
     * Appends data at the current end of the file, creating it when missing; unlike writeFile(), a
     * failure leaves what was written.
     */
    public boolean writeFileFormEnd(String url, byte[] data) 
            throws SecurityException {
        FileConnection fc = null;
        OutputStream os = null;
        boolean success = false;
        long index = 0;
        try {
            fc = (FileConnection)Connector.open(url);
            if(fc.exists()) {
                index = fc.fileSize();
            }else{
                fc.create();
            }
            // The offset is the old file size, so earlier content is kept and data follows it.
            os = fc.openOutputStream(index);
            os.write(data);
            os.flush();
            success = true;
        } catch(SecurityException e) {
            throw e;
        } catch(Exception e) {
        } finally {
            close(fc, os, null);
        }
        return success;
    }
    
    /**
     * Same append as writeFileFormEnd(), but returns the number of bytes written, or -1 on
     * failure.
     */
    public int writeCommenFileFormEnd(String url, byte[] data) 
            throws SecurityException {
        FileConnection fc = null;
        OutputStream os = null;
        int length = -1;
        long index = 0;
        try {
            fc = (FileConnection)Connector.open(url);
            if(fc.exists()) {
                index = fc.fileSize();
            }else{
                fc.create();
            }
            os = fc.openOutputStream(index);
            os.write(data);
            os.flush();
            length = data.length;
        } catch(SecurityException e) {
            throw e;
        } catch(Exception e) {
        } finally {
            close(fc, os, null);
        }
        return length;
    }
    
    public String getRoot() {
    	return fileRoot;
    } 
    
    /**
     * Changes the base for every path built later; the loaded index still describes the old root.
     */
    public void setRoot(String root) {
    	fileRoot = root; 
    }
    
    /**
     * Measures free space through the empty "test" file made in initFAT(); -1 when that file is
     * missing.
     */
    public long getAvailableSize() {

    	return this.getFreeSize(fileRoot + "test");
    }

    public Vector getFilesList(String url) throws SecurityException {
        Vector path = new Vector();
        FileConnection fc = null;
        Enumeration enumFolders = null;
        try {
        	if(url != null && url.length() > 0) {
        		if(url.startsWith("file:///") == false) {
        		    url = "file:///" + url;
        		}
                fc = (FileConnection)Connector.open(url);
                if(fc.exists()) {
                	path.addElement("...");
                    enumFolders = fc.list();
                    while(enumFolders.hasMoreElements()) {
                        String str = url + enumFolders.nextElement();
                        path.addElement(str.substring(8));
                    }
                }
            }
        }catch(SecurityException e){
            throw e;
        } catch(Exception e) {
        } finally {
            close(fc, null, null);
        }
        return path;
    }

    /**
     * Returns true for any text holding a colon, e.g. "E:/"; used to filter root names.
     */
    public boolean getPath(String url) {
        if(url.indexOf(":") > -1) {
            return true;
        } else {
            return false;
        }
    }
}
