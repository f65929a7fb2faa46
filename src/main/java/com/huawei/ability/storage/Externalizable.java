package com.huawei.ability.storage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * @brief read and write data from or to specicied entry 
 *
 * read and write data from or to specicied entry 
 */
public interface Externalizable {

	/**
	 * Write data to specified file handler stream
	 * @param dos DataOutputStream
	 */
	void write(DataOutputStream dos) throws IOException;
	
	/**
	 * Read data from specified file handler stream
	 * @param dis DataInputStream
	 */
	void read(DataInputStream dis) throws IOException;
}
