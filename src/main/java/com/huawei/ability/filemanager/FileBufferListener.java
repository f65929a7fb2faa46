/*
 * Receives buffering progress as a percentage, or 1000 once the file reaches its expected total
 * size.
 */
package com.huawei.ability.filemanager;

public interface FileBufferListener {

	public void onBufferPercent(int percent);
}
