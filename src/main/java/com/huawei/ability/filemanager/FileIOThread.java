/*
 * Runs one file operation on its own thread and reports the outcome to a FileIOListener. The
 * constructor fixes the state code and whichever fields that operation reads. run dispatches on
 * the state code to a private worker, which sets success and fills rcontent, data or result before
 * the matching listener callback fires. Because run and most getters share the instance lock,
 * those getters wait until the operation and its callback have finished.
 */
package com.huawei.ability.filemanager;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/**
 * File IO for Thread
 */
public class FileIOThread extends Thread
{
	/**
	 * Operation codes that run compares against state; a code matching none of them makes run do
	 * nothing and call no listener method.
	 */
	public static final int STATE_READ_FILE = 0;	
	public static final int STATE_WRITE_FILE = 1;
	public static final int STATE_DELETE_FILE = 2;
	public static final int STATE_WRITE_BYTE_FILE = 3;
	public static final int STATE_IS_SAVE = 4;
	public static final int STATE_DELETE_DIR_FILE = 5;
	public static final int STATE_READ_BYTE_FILE = 6;
	public static final int STATE_SEARCH_FILE = 7;
	
	/**
	 * Required free space in bytes, read only by isSave.
	 */
	private int fileSize; 
	private int state;
	
	private String fileName;
	private String url;
	
	private boolean success;
	
	private String rcontent;
	private String wcontent;
	/**
	 * Input for writeByteFile and output of both read operations, which replace it with the file's
	 * contents.
	 */
	private byte[] data; 
	/**
	 * Collects file names across the whole recursive search.
	 */
	private Vector result = new Vector();
	private FileIOListener listener;
	
	/**
	 * Supplies fileSize, so it suits STATE_IS_SAVE, where url is the directory whose free space is
	 * checked.
	 */
	public FileIOThread(String url, int fileSize, int state, FileIOListener listener){
		this.url = url;
		this.fileSize = fileSize;
		this.state = state;
		this.listener = listener;
	}
	/**
	 * Supplies a directory url plus fileName, as deleteFile joins them into one path.
	 */
	public FileIOThread(String url, String fileName, int state, FileIOListener listener){
		this.url = url;
		this.fileName = fileName;
		this.state = state;
		this.listener = listener;
	}
	public FileIOThread(String url, String fileName, byte[] data, 
			int state, FileIOListener listener){
		this.url = url;
		this.fileName = fileName;
		this.data = data;
		this.state = state;
		this.listener = listener;
	}
	
	public FileIOThread(String url, int state, FileIOListener listener){
		this.url = url;
		this.state = state;
		this.listener = listener;
	}
	
	/**
	 * writeFile
	 * @param url directory of the file
	 * @param fileName name of the file
	 * @param content text to write
	 */
	public FileIOThread(String url, String fileName, String content, 
				int state, FileIOListener listener){
		this.url = url;
		this.wcontent = content;
		this.state = state;
		this.fileName = fileName;
		this.listener = listener;
	}
    
    public FileIOThread(){
    }
     
	/**
	 * First creates the url directory if needed, ignoring any error there, then deletes any
	 * existing file so the UTF-8 text replaces the old content rather than being appended. The url
	 * + fileName join assumes url ends with a separator.
	 */
	private void writeFile(){
        try{
            FileConnection  fcd = (FileConnection)Connector.open(url);
            if(!fcd.exists()){
                fcd.mkdir();
            }
            fcd.close();
            fcd = null;
        }catch (IOException e) {
        }
		
        // Reset here so that failure in the directory step does not matter; only the file write
        // decides the result.
        success = false;
        try {
            FileConnection  fc = (FileConnection)Connector.open(url+fileName);
            if(fc.exists()){
                fc.delete();
            }
            fc.create();
            OutputStream os = fc.openOutputStream();
            os.write( wcontent.getBytes("UTF-8"));
            os.flush();
            os.close();
            os = null;
            fc.close();
            fc = null;
            success = true;
         } catch (IOException e) {
        	 success = false;
         }
	}
	
	/**
	 * Same steps as writeFile, but writes the raw data bytes without encoding.
	 */
	private void writeByteFile(){
		try{
            FileConnection  fcd = (FileConnection)Connector.open(url);
            if(!fcd.exists()){
                fcd.mkdir();
            }
            fcd.close();            
            fcd = null;
        }
        catch (IOException e) {
        }
        success = false;
        try {
            FileConnection  fc = (FileConnection)Connector.open(url+fileName);
            if(fc.exists()){
                fc.delete();
            }
            fc.create();
            OutputStream os = fc.openOutputStream();
            os.write( data);
            os.flush();
            os.close();
            os = null;
            fc.close();
            fc = null;
            success = true;
         } catch (IOException e) {
         }
	}
	
    /**
     * Here url is the full file path, not a directory. The whole file is read into data at the
     * size fileSize reports, so a 10-byte file yields a 10-element array decoded as UTF-8. Returns
     * null with success false when the file is missing or reading fails.
     */
    private String readFile(){
    	success = false;
        String ct = null; 
        try {
            FileConnection  fc = (FileConnection)Connector.open(url);
            if(fc.exists()){           DataInputStream is = fc.openDataInputStream();
                int size = (int) fc.fileSize();
                data = new byte[size];
                is.readFully(data);
                ct = new String(data,"UTF-8");
                is.close();
                fc.close();
                success = true;
            }else success = false;
            fc.close();
            fc = null;
        } catch (Exception e) {
            success = false;
        }                
        return ct;
    }
    
    /**
     * Leaves the bytes in data and always returns null, since ct is never assigned.
     */
    private String readbyteFile(){
    	success = false;
        String ct = null; 
        try {
            FileConnection  fc = (FileConnection)Connector.open(url);
            if(fc.exists()){           DataInputStream is = fc.openDataInputStream();
                    int size = (int) fc.fileSize();
            data = new byte[size];
            is.readFully(data);
                        is.close();
                fc.close();
                        success = true;
            }else success = false;
              fc.close();
              fc = null;
        } catch (Exception e) {
            success = false;
        }                
        return ct;
    }
    
	private void deleteDirfile(){
		success = false;
		Enumeration enums = null;
		FileConnection fc = null;
		try {
			fc = (FileConnection) Connector.open(url);
			if(fc.exists()){
				enums = fc.list();
				while (enums.hasMoreElements()) {
					// Overwrites the fileName field so deleteFile can target url plus this entry;
					// the constructor's fileName is lost.
					fileName = enums.nextElement().toString();
					deleteFile();
				}
				fc.delete();
				fc.close();
                fc = null;
				success = true;
			} else {
				fc.close();
			}
		} catch (IOException e) {
			// a file or the folder could not be deleted
			success = false;
			FileBrowserManager.closeFileConnection(fc);
		}
	}
	
	/**
	 * success is true only when the file existed and was deleted; a missing file reports false.
	 */
	private void deleteFile(){
		success = false;
		FileConnection fc = null;
		try {
			fc = (FileConnection) Connector.open(url+fileName);
			if(fc.exists()){
				fc.delete();
				fc.close();
				success = true;
			}
            fc.close();
            fc = null;
		} catch (IOException e) {
			FileBrowserManager.closeFileConnection(fc);
		}
	}
	
	/**
	 * Walks the tree depth first. An entry containing "/" is treated as a sub directory and
	 * searched recursively; other entries add only their bare name, so equal names from different
	 * directories appear more than once. An IOException leaves success as it was.
	 */
	private void searchFile(){
		try {
			FileConnection fc = (FileConnection) Connector.open(url);
			Enumeration e = fc.list();
			while (e.hasMoreElements()) {  
				String name = (String) e.nextElement();
				if(name.indexOf("/")>-1){
					// descend into the sub directory, then continue from this one
					String parent = url;
					// url is changed for the recursive call and restored afterwards so the
					// remaining entries of this directory resolve against it; the recursive call
					// catches its own IOException, so the restore still runs.
					url = url + name;
					searchFile();
					url = parent;
				}else{
					result.addElement(name);
				}
			}
			fc.close();
			fc = null;
			success = true;
		} catch (IOException e) {
		}
		
	}
	
	/**
	 * Creates the directory if needed, then compares free space with fileSize. With totalSize 1000
	 * and usedSize 900, a fileSize of 100 succeeds while 101 fails.
	 */
	private void isSave(){
		try{
            FileConnection  fc = (FileConnection)Connector.open(url);
            if(!fc.exists()){
                fc.mkdir();
            }
            if((fc.totalSize()-fc.usedSize())>= fileSize){
            	success = true;
            }else{
            	success =false;
            }             
            fc.close();            
            fc = null;
        }
        catch (IOException e) {
        }
	}
	
	/**
	 * Exceptions from the workers or the listener are swallowed, so a failing callback is silent.
	 */
	public synchronized void run() {
        try {
	        if(state == STATE_READ_FILE){
	        	rcontent = readFile();
	        	listener.readFile(rcontent,success);
	        }
	        if(state == STATE_WRITE_FILE){
	        	writeFile();
	        	listener.result(success);
	        } 
	        if(state == STATE_DELETE_FILE){
	        	deleteFile();
	        	listener.result(success);
	        }
             if(state == STATE_WRITE_BYTE_FILE){
            	 writeByteFile();
            	 listener.result(success);
	        }
	        if(state == STATE_IS_SAVE){
	        	isSave();
	        	listener.result(success);
	        }
	        if(state == STATE_DELETE_DIR_FILE){
	        	deleteDirfile();
	        	listener.result(success);
	        }
            
             if(state == STATE_READ_BYTE_FILE){
            	 readbyteFile();
            	 // readbyteFile's null return is ignored; the bytes travel through data.
            	 listener.readByteFile(data,success);
            }
             if(state == STATE_SEARCH_FILE){
            	 searchFile();
            	 listener.searchFile(result,success);
            } 
        } catch (Exception e) {
        }
    }
	
	public synchronized String getRcontent(){
		return rcontent;
	}
	
	public synchronized boolean isSuccess(){
		return success;
	}
	
	public synchronized byte[] getData(){
		return data;
	}
	
	/**
	 * Returns the live vector itself, unlike the other getters without holding the lock.
	 */
	public Vector getSearchResult(){
		return result ;
	}
}
