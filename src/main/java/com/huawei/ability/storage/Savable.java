/*
 * Contract for an object stored under a key as a sub-key-to-data table.
 */
package com.huawei.ability.storage;

import java.util.Hashtable;

public interface Savable {

	String getKey();

	Hashtable getSubKeyAndData();
	
	void setData(Hashtable value);
	
}
