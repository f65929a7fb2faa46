package com.huawei.ability.storage;

import java.util.Hashtable;
import java.util.Vector;

/**
 * @brief Processing the save data
 * 
 * Including add,delete, get, list, clear saving data
 */
public interface StorageHandler{

	/**
	 * Add a data
	 * @param key the saving path
	 * @param subKeyAndData key is the sub of the saving path when the value is a path; the value when the key is the sub of the saving path
	 * @return int Execution results
	 */
	public int add( String key, Hashtable subKeyAndData);
	/**
	 * @param key the saving path
	 * @param subKey the sub of the saving path
	 * @return value when the key is the sub of the saving path
	 */
	public byte[] get( String key, String subKey);
	/**
	 * Delete data by key, not include the empty folder
	 * @param key the saving path
	 * @return int Execution results
	 */
	public int delete( String key);
	/**
	 * Add a data which is sorted by type
	 * @param key the saving path
	 * @param type the cache type
	 * @param subKeyAndData key is the sub of the saving path when the value is a path; the value when the key is the sub of the saving path
	 * @return int Execution results
	 */
	public int add( String key, String type, Hashtable subKeyAndData);
	/**
	 * @param key the saving path
	 * @param type the cache type
	 * @param subKey the sub of the saving path
	 * @return value when the key is the sub of the saving path
	 */
	public byte[] get( String key, String type, String subKey);
	/**
	 * Delete data by the specified type, not include the empty folder
	 * @param key the saving path
	 * @param type the cache type
	 * @return int Execution results
	 */
	public int delete( String key, String type);
	/**
	 * Add a data which is sorted by object
	 * @param savable cache object
	 * @return int Execution results
	 */
	public int add( Savable savable);
	/**
	 * @param savable cache object
	 * @return int Execution results
	 */
	public int get( Savable savable);
	/**
	 * @param savable cache object
	 * @return int	Execution results
	 */
	public int delete( Savable savable);
	/**
	 * @param type the cache type
	 * @return the vector contains all the cache paths with the specified type 
	 */
	public Vector list( String type);
	/**
	 * @param key the saving path
	 * @param type the cache type
	 * @return boolean
	 */
	public boolean isContainKey( String key, String type);
	/**
	 * @param key the saving path
	 * @param type the cache type
	 * @param subKey the sub of the saving path
	 * @return boolean
	 */
	public boolean isContainsubKey( String key, String type, String subKey);
	
	/**
	 * Used by StorageManager.clearStorage to wipe all stored data.
	 */
	public void formatStorage();
	
	/**
	 * StorageManager.getAvailableSize returns this value unchanged.
	 */
	public long getAvailableSize();
	
}
