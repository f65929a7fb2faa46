/*
 * Contract for an object stored as one record: record id, store name, bytes.
 */
package com.huawei.ability.rms;

import java.io.IOException;

public interface Storable {
	int getSid();
	void setSid(int nSid);
	String getKey();
	byte[] serialize() throws IOException;
}
