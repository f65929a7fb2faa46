/*
 * Provides one eagerly created task manager whose table name equals the key
 * DownLoadTaskInfo.getKey returns for NORMAL_DOWNLOAD_FLAG.
 */
package com.huawei.ability.download;

public final class DownLoadTaskManager extends DownLoadTaskBase {

	private DownLoadTaskManager() {
	}

	private static DownLoadTaskManager instance = new DownLoadTaskManager();

	public static DownLoadTaskManager getInstance() {
		return instance;
	}

	/**
	 * Each call replaces the inherited listener on the shared instance, so the most recent
	 * caller's listener is kept.
	 */
	public static DownLoadTaskManager getInstance(DownLoadManagerListener listener) {
		if (instance != null) {
			instance.listener = listener;
		}
		return instance;
	}

	public String getTAG() {
		return "DownLoadTaskManager";
	}

	public String getTableName() {
		return "DownLoadTaskTable";
	}
}
