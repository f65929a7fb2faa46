/*
 * Front end to persistent storage that hands work to the default StorageHandler from FILEFAT. The
 * constructor detects file-connection support, fetches the handler and also keeps it as a
 * FileHandler, so that handler must implement both interfaces. Objects are serialized with
 * Serializer and stored under their key as both path and sub-key. Temp data goes under the "temp"
 * type, and Savable objects are passed straight to the handler. The add, get and delete methods
 * synchronize on lock; clearStorage, listTempKey, getAvailableRoot and getAvailableSize do not.
 */
package com.huawei.ability.storage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * @brief Storage Manager
 * 
 * Storage Manager
 */
public class StorageManager {
	public static final String RMSTYPE = "RMS";
	public static final String AD_RMS_NAME = "advertisement";
	
	public static boolean isRms = false;

	public static final int MAX_PROCESS_TIME = 60 * 1000;
	/**
	 * Derived value: 5 * 60000 = 300000.
	 */
	public static final int MAX_CONNECT_TIMEOUT = 5 * MAX_PROCESS_TIME;
	public static final int MAX_REQUEST_TIMEOUT = 10 * 1000;

	public static final int MAXRMSNAMELEN = 32;
	public static final int 	MAXTIMELEN = 16;

    public FileHandler fh = null;
	
	/**
	 * Guards the handler calls so that reads and writes made through this manager do not
	 * interleave.
	 */
	public Object lock = new Object();
	public Object aBuf = new Object();
	
	/**
	 * Set only by the constructor; while false, getAvailableRoot returns null without using the
	 * file handler.
	 */
	public boolean isSupportFS = false;

	private StorageHandler storageHandler;
	
	public StorageManager() {
		// Must run before anything reads isSupportFS.
		isSupportFileSystem();
		getFileMode();
		storageHandler = FILEFAT.getDefaultStorageHandler();
		 // Throws ClassCastException at construction if the default handler does not also
		 // implement FileHandler.
		 fh = (FileHandler) storageHandler;
	}
	
	public void clearStorage() {
		storageHandler.formatStorage();
	}
	
	private void getFileMode() {
	}
	
	private void isSupportFileSystem() {
		if(System.getProperty("microedition.io.file.FileConnection.version") != null){
			isSupportFS = true;
		}
	}
	
	/**
	 * add the setting object
	 * @param key
	 * @param object
	 * @return the result of add
	 */
	public int addObject(String key, Object object) {
		synchronized (lock) {
			byte[] data = serialize(object);
			// A serialization failure returns STORAGE_ERROR without touching the handler.
			if (data != null) {
				Hashtable table = new Hashtable();
				// The table key equals the storage key, which is why getObject reads with get(key,
				// key).
				table.put(key, data);
				return storageHandler.add(key, table);
			} else {
				return StorageConstant.STORAGE_ERROR;
			}
		}
	}
	
	/**
	 * remove the key object
	 * @param key
	 * @return the result of delete
	 */
	public int removeObject(String key) {
		synchronized (lock) {
			return storageHandler.delete(key);
		}
	}
	
	/**
	 * get the setting object by key
	 * @param key
	 * @return the object if exists, otherwise null
	 */
	public Object getObject(String key) {
		synchronized (lock){
			Object object = null;
			byte[] data = storageHandler.get(key, key);
			if (data != null) {
				ByteArrayInputStream bais = new ByteArrayInputStream(data);
				DataInputStream dis = new DataInputStream(bais);
				try {
					// Deserialization errors are swallowed, so corrupt data reads as null, the
					// same as a missing key.
					object = Serializer.deserialize(dis);
				} catch (Exception e) {
				} finally {
					try {
						dis.close();
					} catch (IOException ie) {
					}
					try {
						bais.close();
					} catch (IOException ie) {
					}
				}
			}
			return object;
		}
	}
	
	public int addTempData(String key, byte[] data) {
		synchronized (lock) {
			Hashtable table = new Hashtable();
			table.put(key, data);
			return storageHandler.add(key, StorageConstant.TYPE_TEMP, table);
		}
	}
	
	/**
	 * delete the temporal information by key
	 * @param key
	 * @return the result of delete
	 */
	public int delTempData(String key) {
		synchronized (lock){
			return storageHandler.delete(key, StorageConstant.TYPE_TEMP);
		}
	}
	
	/**
	 * delete all the temporal information
	 */
	public void delAllTempData() {
		synchronized (lock){
            // Takes the list of temp keys, then deletes each one; holding the lock keeps other
            // manager calls from changing temp data part way through.
            Vector v = storageHandler.list(StorageConstant.TYPE_TEMP);
			for (int i = 0; i < v.size(); i++) {
				String key = (String)v.elementAt(i);
                storageHandler.delete(key, StorageConstant.TYPE_TEMP);
			}
		}
	}
	
	/**
	 * get the temporal information
	 * @param key
	 * @return if exists, otherwise null
	 */
	public byte[] getTempData(String key) {
		synchronized (lock){
            // The key also serves as the sub-key, matching the table built by addTempData.
            return storageHandler.get(key, StorageConstant.TYPE_TEMP, key);
		}
	}
	
	public Vector listTempKey() {
        return storageHandler.list(StorageConstant.TYPE_TEMP);
	}
	
	public int addSavableObject(Savable st) {
		synchronized (lock){
			return storageHandler.add(st);
		}
	}
	
	public int delSavableObject(Savable st) {
		synchronized (lock){
			return storageHandler.delete(st);
		}
	}
	
	public int getSavableObject(Savable st) {
		synchronized (lock){
			return storageHandler.get(st);
		}
	}
	
	/**
	 * Returns null on any exception; the bytes are taken before the streams are closed.
	 */
	private byte[] serialize(Object object) {
		byte[] data = null;
		try {
			ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(byteOut);
			Serializer.serialize(object, out);
			data = byteOut.toByteArray();
			out.close();
			byteOut.close();
		} catch (Exception e) {
		}
		
		return data;
	}

	public String getAvailableRoot() {
		String root = null;
		if(isSupportFS){
			// Reuses the root cached in the handler; only when it is null is the folder found or
			// created, and a found root is stored back so later calls skip that step.
			root = fh.getRoot();
			if(root == null){
				try {
					root = fh.getAndCreateFileRoot();
					if(root != null){
						fh.setRoot(root);
					}
				} catch (SecurityException se) {

				}
			}
		}
		return root;
	}

	public long getAvailableSize() {
		return storageHandler.getAvailableSize();
	}
}
