/*
 * Callbacks that deliver a result flag, a found-file list, or byte or string content, each with a
 * maximum-reached flag.
 */
package com.huawei.ability.filemanager;

import java.util.Vector;

public interface FileIOListener {

	public void result(boolean fileMaxOrNot);

	public void searchFile(Vector vector, boolean isVectorMax);

	public void readByteFile(byte[] by, boolean isVectorMax);

	public void readFile(String content, boolean isMax);
}
