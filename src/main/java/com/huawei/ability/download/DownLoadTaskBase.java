/*
 * Keeps one account's download tasks in per-state queues and moves each task between them as it is
 * added, started, paused, cancelled or finished. init reloads stored records and sorts them by
 * saved state. Every add goes through the private addDownLoadTask, which checks duplicates, the
 * task cap, existing local files, timer mode and the running-thread limit before it queues or
 * starts a DownLoadThread. The thread reports back through onProcess and onDownFinished; each slot
 * freed this way starts the head of the wait queue. State changes are persisted with updateRMS and
 * reported to the registered DownLoadManagerListener.
 */
package com.huawei.ability.download;

import com.huawei.ability.config.DataHandler;
import com.huawei.ability.filemanager.FileBrowserManager;
import com.huawei.ability.rms.StorageHandler;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public abstract class DownLoadTaskBase implements DownLoadThreadListener, HttpListener {

	/**
	 * Result codes, returned as the first element of the Vector from each addDownLoadTask variant.
	 */
	public final static String DOWNLOAD_CODE_SUCC = "0";

	public final static String DOWNLOAD_CODE_TASK_EXIST = "1";

	public final static String DOWNLOAD_CODE_MAX_NUM = "2";

	public final static String DOWNLOAD_CODE_WAITED_3 = "3";

	public final static String DOWNLOAD_CODE_WAITED_4 = "4";

	public final static String DOWNLOAD_CODE_WAITED_5 = "5";

	public final static String DOWNLOAD_CODE_FILE_EXIST = "6";
	
	public final static String DOWNLOAD_CODE_TIMER_FILE_EXIST = "7";

	public final static String DOWNLOAD_CODE_URL_ERROR = "8";
	
	public final static String DOWNLOAD_CODE_URL_INVALID = "9";
	
	public static final String DOWNLOAD_CODE_STORAGE_ERROR = "10";

	public final static String DOWNLOAD_CODE_FAIL = "-1";

	/**
	 * Limit on queued work counted by isMaxNum; finished tasks are not counted.
	 */
	public static final int MAXNUMDOWN = 15;

	/**
	 * With a limit of one, a second task is always sent to the wait queue while one thread runs.
	 */
	public static final int MAXNUMTHREADS = 1;

	/**
	 * Static, so it is shared by every manager instance; init raises it to the highest stored ID
	 * of the account.
	 */
	protected static int nextTaskID = 0;

	/**
	 * Read only by isMaxDownLoadThread.
	 */
	public int maxThreads = 4;

	protected String mAccount;

	/**
	 * Holds DownLoadThread objects; the other queues hold DownLoadTaskInfo records directly.
	 */
	protected Vector threadVector;

	protected Vector failedVector;

	protected Vector pauseVector;

	protected Vector timerVector;

	protected Vector finishVector;

	protected Vector waitVector;

	protected DownLoadManagerListener listener;

	protected WatchTask watchTask;

	/**
	 * One-shot flag from addDownLoadPlayTask, consumed or cleared by the next add.
	 */
	private boolean isDownAndPlay = false;

	private boolean isProcess = false;

	private boolean isNeedCheckLocalExistFile = true;

	/**
	 * One-shot flag from addTimerTask, so the next new task goes to the timer queue instead of
	 * downloading.
	 */
	private boolean isTimer = false;

	/**
	 * Target of the last add refused because the file was already on the device; reDownload
	 * retries it.
	 */
	private String reDownloadFileUrl;

	private String reDownloadUrl;

	public abstract String getTAG();

	public abstract String getTableName();

	/**
	 * Queues are rebuilt empty, then filled from the stored table, keeping only records whose
	 * account matches. A task saved mid-download cannot still be running, so it comes back paused
	 * with high restart level, and startAllTask resumes it before normal-level ones.
	 */
	public void init(String account) {
		mAccount = account;
		threadVector = new Vector();
		waitVector = new Vector();
		pauseVector = new Vector();
		failedVector = new Vector();
		timerVector = new Vector();
		finishVector = new Vector();
		try {
			Vector v = StorageHandler.load(getTableName());
			if (v == null) {
				return;
			}
			if (!v.isEmpty()) {
				DownLoadTaskInfo info;
				for (int i = 0; i < v.size(); i++) {
					info = DownLoadTaskInfo.deserialize((byte[]) v
							.elementAt(i));
					if (!info.account.equals(mAccount)) {
						continue;
					}
					if (info.taskID > nextTaskID) {
						nextTaskID = info.taskID;
					}
					switch (info.state) {
					case DownLoadTaskInfo.DOWNLOADING:
						info.reStartLevel = DownLoadTaskInfo.START_LEVEL_HIGH;
						info.state = DownLoadTaskInfo.DOWNLAOD_PAUSE;
						pauseVector.addElement(info);
						break;

					case DownLoadTaskInfo.DOWNLOAD_WAITTING:
						waitVector.addElement(info);
						break;

					case DownLoadTaskInfo.DOWNLAOD_PAUSE:
						info.state = DownLoadTaskInfo.DOWNLAOD_PAUSE;
						pauseVector.addElement(info);
						break;
					case DownLoadTaskInfo.DOWNLOAD_FAILED:
						failedVector.addElement(info);
						break;
					case DownLoadTaskInfo.DOWNLOAD_TIMER:
						timerVector.addElement(info);
						break;
					case DownLoadTaskInfo.DOWNLOAD_FINISHED:
						finishVector.addElement(info);
						break;
					}
				}
			}
			// Timer tasks need the watcher running, even when none is added in this session.
			if (!timerVector.isEmpty()) {
				watchTask = new WatchTask(this);
				watchTask.start();
			}

		} catch (Exception e) {

		}
	}

	/**
	 * Flags the next add so the new task is also registered in DataHandler as the one to play.
	 */
	public Vector addDownLoadPlayTask(String url, String filePath) {
		isDownAndPlay = true;
		return addDownLoadTask(url, filePath);
	}

	/**
	 * Takes the record out of its current state queue first; its nonzero taskID makes the private
	 * add treat it as a resumed task, reporting onContinue and code 5 instead of 4.
	 */
	public Vector addDownLoadTask(DownLoadTaskInfo info) {
		Vector v = getVector(info.state);
		if (v != null) {
			v.removeElement(info);
		}
		return addDownLoadTask(info, info.url, info.fileUrl, info.taskID);
	}

	public void setNeedCheckLocalExistFile(boolean isCheck) {
		this.isNeedCheckLocalExistFile = isCheck;
	}

	public static void downLoadWaitTask() {
	}

	/**
	 * Returns a two-element Vector: result code, then the record. taskID 0 means a new task, which
	 * gets a fresh ID and the current account; only new tasks are checked for duplicates, the cap,
	 * an existing local file and timer mode. Example: with one thread running, a new play task is
	 * queued as waiting with code 4, a resumed one with 5, a plain one with 3.
	 */
	private synchronized Vector addDownLoadTask(DownLoadTaskInfo info,
			String url, String filePath, int taskID) {
		boolean isNewTask = false;
		Vector ret = new Vector();
		String res = DOWNLOAD_CODE_FAIL;
		if (taskID == 0) {
			isNewTask = true;
			info.taskID = generateTaskID();
			info.account = mAccount;
		} else {
			info.taskID = taskID;
		}
		info.url = url;
		info.fileUrl = filePath;
		info.showName = FileBrowserManager.getFileName(filePath);
		if (isNewTask && isAlreadyExist(info.showName)) {
			recoverAllData();
			res = DOWNLOAD_CODE_TASK_EXIST;
		} else if (isNewTask && isMaxNum()) {
			recoverAllData();
			res = DOWNLOAD_CODE_MAX_NUM;
		} else {
			if (isNewTask && isNeedCheckLocalExistFile
					&& FileBrowserManager.isFileHaveDownLoaded(info.showName, url)) {
				res = DOWNLOAD_CODE_FILE_EXIST;
				if (isTimer) {
					res = DOWNLOAD_CODE_TIMER_FILE_EXIST;
				}
				reDownloadUrl=info.url;
				reDownloadFileUrl=info.fileUrl;
			} else {
				if (isNewTask && isTimer) {
					info.state = DownLoadTaskInfo.DOWNLOAD_TIMER;
					timerVector.addElement(info);
					isTimer = false;
					res = DOWNLOAD_CODE_SUCC;
				} else {
					if (isDownAndPlay) {
						DataHandler.isNeedPlay = true;
						DataHandler.playInfo = info;
						DataHandler.downAndPlayTaskID = info.taskID;
						isDownAndPlay = false;
					}
					if (threadVector.size() >= MAXNUMTHREADS) {
						info.state = DownLoadTaskInfo.DOWNLOAD_WAITTING;
						// Start time and size are cleared while waiting; the size is refilled once
						// the task runs.
						info.startTime = 0;
						info.size = 0;
						waitVector.addElement(info);
						if (DataHandler.isNeedPlay) {
							if (isNewTask)
								res = DOWNLOAD_CODE_WAITED_4;
							else
								res = DOWNLOAD_CODE_WAITED_5;
						} else {
							res = DOWNLOAD_CODE_WAITED_3;
						}
						recoverAllData();
					} else {
						if (isReadyRunTask(info)) {
							info.state = DownLoadTaskInfo.DOWNLOADING;
							info.startTime = System.currentTimeMillis();
							DownLoadThread thread = new DownLoadThread(info,
									this, true);
							threadVector.addElement(thread);
							// the listener hears of the start before the thread's first progress
							if (listener != null) {
								if (isNewTask)
									listener.onStart(info);
								else {
									listener.onContinue(info, true);
								}
							}
							thread.start();
							res = DOWNLOAD_CODE_SUCC;
						} else {
							// Storage or card check failed, so the task is parked as failed and
							// the free slot goes to the next waiting task.
							info.state = DownLoadTaskInfo.DOWNLOAD_FAILED;
							failedVector.addElement(info);
							recoverAllData();
							startOneWaitTask();
						}
					}
				}
				// Persisted for each outcome in this branch: timer, waiting, started or failed.
				updateRMS(false, info);
			}
		}
		// The check is skipped for one call only after setNeedCheckLocalExistFile(false).
		isNeedCheckLocalExistFile=true;
		ret.addElement(res);
		ret.addElement(info);
		return ret;
	}

	/**
	 * Clears the play registration in DataHandler and both one-shot flags, so a refused or queued
	 * task leaves no pending play or timer mode behind.
	 */
	private void recoverAllData() {
		DataHandler.isNeedPlay = false;
		DataHandler.playInfo = null;
		DataHandler.downAndPlayTaskID = -1;
		isDownAndPlay = false;
		isTimer = false;
	}
	/**
	 * The local-file check runs again unless setNeedCheckLocalExistFile(false) is called first, in
	 * which case code 6 or 7 would come back.
	 */
	public Vector reDownload(){
		return addDownLoadTask(reDownloadUrl, reDownloadFileUrl);
	}

	public Vector addDownLoadTask(String url, String filePath) {
		return addDownLoadTask(new DownLoadTaskInfo(), url, filePath, 0);
	}

	/**
	 * Starts the watcher once, on first use, then adds the task in timer mode.
	 */
	public Vector addTimerTask(String httpUrl, String fileUrl) {
		isTimer = true;
		if (watchTask == null) {
			watchTask = new WatchTask(this);
			watchTask.start();
		}
		return addDownLoadTask(new DownLoadTaskInfo(), httpUrl, fileUrl, 0);
	}

	/**
	 * A nonblank notify URI gets a fixed report string posted on its own HttpThread, so cancelling
	 * does not wait for the network. The listener receives the cancel result.
	 */
	public void cancelTask(DownLoadTaskInfo info) {
		if (info == null) {
			return;
		}
		String notifyURI = info.notifyURI;
		if (null != notifyURI && notifyURI.trim().length() > 0) {
			StringBuffer data = new StringBuffer("902");
			HttpThread thread = new HttpThread(notifyURI, this, data.toString());
			thread.start();
		}
		boolean flag = startCancelTask(info);
		if (listener != null) {
			listener.onCancel(info, flag);
		}
	}
	
	/**
	 * getAllTask returns a fresh Vector, so removing entries from the state queues during the loop
	 * does not disturb it; finished tasks are removed too, and no listener is called.
	 */
	public void clearCache() {
		Vector allTasks = getAllTask();
		if (null == allTasks || allTasks.size() == 0) {
			return;
		}

		for (int i = 0; i < allTasks.size(); i++) {
			DownLoadTaskInfo info = (DownLoadTaskInfo) allTasks.elementAt(i);
			startCancelTask(info);
		}
	}
	
	/**
	 * A running task is stopped and its slot given to the next waiting task; any other task is
	 * just dropped from its state queue. Either way the file at playUrl, if any, is deleted along
	 * with the stored record. The result is the thread's cancel result, or true for tasks not
	 * running.
	 */
	private boolean startCancelTask(DownLoadTaskInfo info) {

		boolean flag;
		if (info.state == DownLoadTaskInfo.DOWNLOADING) {
			DownLoadThread thread = getDownLoadThread(info.taskID);
			flag = thread.cancelTask();
			threadVector.removeElement(thread);
			if (!isMaxDownThread()) {
				startOneWaitTask();
			}
		} else {
			flag = true;
		
			getVector(info.state).removeElement(info);
		}
		try {
			if (info.playUrl!=null && !info.playUrl.trim().equals("")) {
				FileConnection fico=(FileConnection) Connector.open(info.playUrl, Connector.READ_WRITE);
				if (fico.exists()) {
					fico.delete();
				}
				fico.close();
			}
		} catch (IOException e) {
		}
		updateRMS(true, info);
		return flag;
	}

	/**
	 * Plays a bundled MIDI clip on its own thread so the finish callback is not held up.
	 */
	private void finishRing() {
		new Thread(new Runnable() {
			public void run() {
				Player player = null;
				try {
					player = Manager.createPlayer(getClass()
							.getResourceAsStream(
									"/resource/download-complete.mid"),
							"audio/midi");
					player.realize();
					player.start();
				} catch (Exception e) {
					return;
				}finally{
					if (player != null) {
						player.close();
						player = null;
					}
				}
			}
		}).start();
	}
	/**
	 * IDs run 1 to 9998: from 9998 the counter reaches 9999 and is reset to 1.
	 */
	private int generateTaskID() {
		nextTaskID++;
		if (nextTaskID == 9999) {
			nextTaskID = 1;
		}
		return nextTaskID;
	}

	/**
	 * Returns a new Vector in order paused, failed, timer, waiting, finished, then running; null
	 * only before init has created the queues.
	 */
	public Vector getAllTask() {
		if (threadVector == null && pauseVector == null
				&& failedVector == null ) {
			return null;
		} else {
			DownLoadThread thread;
			DownLoadTaskInfo info;
			Vector v = new Vector();
			if (pauseVector != null) {
				for (int i = 0; i < pauseVector.size(); i++) {
					v.addElement(pauseVector.elementAt(i));
				}
			}
			if (failedVector != null) {
				for (int i = 0; i < failedVector.size(); i++) {
					v.addElement(failedVector.elementAt(i));
				}
			}
			if (timerVector != null) {
				for (int i = 0; i < timerVector.size(); i++) {
					v.addElement(timerVector.elementAt(i));
				}
			}
			
			if (waitVector != null) {
				for (int i = 0; i < waitVector.size(); i++) {
					v.addElement(waitVector.elementAt(i));
				}
			}
			if (finishVector != null) {
				for (int i = 0; i < finishVector.size(); i++) {
					v.addElement(finishVector.elementAt(i));
				}
			}
			if (threadVector != null) {
				for (int i = 0; i < threadVector.size(); i++) {
					thread = (DownLoadThread) threadVector.elementAt(i);
					info = thread.getTaskInfo();
					v.addElement(info);
				}
			}
			return v;
		}
	}

	public DownLoadThread getDownLoadThread(int taskID) {
		if (threadVector == null) {
			return null;
		}
		DownLoadThread thread = null;
		for (int i = 0; i < threadVector.size(); i++) {
			int id = ((DownLoadThread) threadVector.elementAt(i)).getTaskInfo().taskID;
			if (taskID == id) {
				thread = (DownLoadThread) threadVector.elementAt(i);
				break;
			}
		}
		return thread;
	}

	public Vector getFinishTask() {
		return this.finishVector;
	}

	/**
	 * Returns the first finished task whose finishUrl equals the argument, or null.
	 */
	public DownLoadTaskInfo getFinishTask(String finishurl) {
		DownLoadTaskInfo info = null;
		for (Enumeration e = finishVector.elements(); e.hasMoreElements();) {
			info = (DownLoadTaskInfo) e.nextElement();
			if (info.finishUrl.equals(finishurl)) {
				return info;
			}
		}
		return null;
	}

	/**
	 * Peeks at the head without removing it; the public addDownLoadTask then takes it out of the
	 * wait queue.
	 */
	private DownLoadTaskInfo getOneWaitTask() {
		if (waitVector == null || waitVector.isEmpty()) {
			return null;
		}
		return (DownLoadTaskInfo) waitVector.elementAt(0);
	}

	/**
	 * Running tasks are found through their thread; finished or unknown states give null.
	 */
	public DownLoadTaskInfo getTaskByTaskID(int taskID, int state) {
		DownLoadTaskInfo info = null;
		switch (state) {
		case DownLoadTaskInfo.DOWNLOADING:
			info = getDownLoadThread(taskID).getTaskInfo();
			break;
		case DownLoadTaskInfo.DOWNLAOD_PAUSE:
			info = getPauseTask(taskID);
			break;
		case DownLoadTaskInfo.DOWNLOAD_FAILED:
			info = getFailedTask(taskID);
			break;
		case DownLoadTaskInfo.DOWNLOAD_TIMER:
			info = getTimerTask(taskID);
			break;
		case DownLoadTaskInfo.DOWNLOAD_WAITTING:
			info = getWaitTask(taskID);
			break;
		}
		return info;
	}

	private synchronized DownLoadTaskInfo getPauseTask(int taskID) {
		if (pauseVector == null) {
			return null;
		}
		for (int i = 0; i < pauseVector.size(); i++) {
			int id = ((DownLoadTaskInfo) pauseVector.elementAt(i)).taskID;
			if (taskID == id) {
				return (DownLoadTaskInfo) pauseVector.elementAt(i);
			}
		}
		return null;
	}

	private synchronized DownLoadTaskInfo getFailedTask(int taskID) {
		DownLoadTaskInfo info = null;
		if (failedVector == null || failedVector.isEmpty()) {
			return info;
		}
		for (int i = 0; i < failedVector.size(); i++) {
			if (taskID == ((DownLoadTaskInfo) failedVector.elementAt(i)).taskID) {
				info = (DownLoadTaskInfo) failedVector.elementAt(i);
				break;
			}
		}
		return info;
	}

	private synchronized DownLoadTaskInfo getTimerTask(int taskID) {
		DownLoadTaskInfo info = null;
		if (timerVector == null || timerVector.isEmpty()) {
			return info;
		}
		for (int i = 0; i < timerVector.size(); i++) {
			if (taskID == ((DownLoadTaskInfo) timerVector.elementAt(i)).taskID) {
				info = (DownLoadTaskInfo) timerVector.elementAt(i);
				break;
			}
		}
		return info;
	}

	private synchronized DownLoadTaskInfo getWaitTask(int taskID) {
		if (waitVector == null) {
			return null;
		}
		for (int i = 0; i < waitVector.size(); i++) {
			int id = ((DownLoadTaskInfo) waitVector.elementAt(i)).taskID;
			if (taskID == id) {
				return (DownLoadTaskInfo) waitVector.elementAt(i);
			}
		}
		return null;
	}

	public Vector getThreadVector() {
		return threadVector;
	}

	/**
	 * Maps a task state to the queue holding it, or null for an unknown state.
	 */
	public Vector getVector(int type) {
		Vector v = null;
		switch (type) {
		case DownLoadTaskInfo.DOWNLOADING:
			v = threadVector;
			break;
		case DownLoadTaskInfo.DOWNLAOD_PAUSE:
			v = pauseVector;
			break;
		case DownLoadTaskInfo.DOWNLOAD_FAILED:
			v = failedVector;
			break;
		case DownLoadTaskInfo.DOWNLOAD_TIMER:
			v = timerVector;
			break;
		case DownLoadTaskInfo.DOWNLOAD_WAITTING:
			v = waitVector;
			break;
		case DownLoadTaskInfo.DOWNLOAD_FINISHED:
			v = finishVector;
			break;
		}
		return v;
	}

	/**
	 * Compares file names across all queues except finished, so a finished file can be added again
	 * and is then caught by the local-file check.
	 */
	private boolean isAlreadyExist(String showName) {

		DownLoadThread tempThread;
		String tempName;

		if (threadVector != null && !threadVector.isEmpty()) {
			for (int i = 0; i < threadVector.size(); i++) {
				tempThread = (DownLoadThread) threadVector.elementAt(i);
				tempName = tempThread.getTaskInfo().showName;
				if (showName.equals(tempName)) {
					return true;
				}
			}
		}
		if (pauseVector != null && !pauseVector.isEmpty()) {
			for (int i = 0; i < pauseVector.size(); i++) {

				tempName = ((DownLoadTaskInfo) pauseVector.elementAt(i)).showName;
				if (tempName.equals(showName)) {
					return true;
				}
			}
		}

		if (timerVector != null && !timerVector.isEmpty()) {
			for (int i = 0; i < timerVector.size(); i++) {

				tempName = ((DownLoadTaskInfo) timerVector.elementAt(i)).showName;
				if (tempName.equals(showName)) {
					return true;
				}
			}
		}

		if (waitVector != null && !waitVector.isEmpty()) {
			for (int i = 0; i < waitVector.size(); i++) {

				tempName = ((DownLoadTaskInfo) waitVector.elementAt(i)).showName;
				if (tempName.equals(showName)) {
					return true;
				}
			}
		}

		if (failedVector != null && !failedVector.isEmpty()) {
			for (int i = 0; i < failedVector.size(); i++) {
				tempName = ((DownLoadTaskInfo) failedVector.elementAt(i)).showName;
				if (tempName.equals(showName)) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean isMaxDownThread() {
		return threadVector.size() >= MAXNUMTHREADS;
	}

	/**
	 * Example: 1 running, 10 paused and 4 failed make 15, so a new task is refused with code 2.
	 */
	public boolean isMaxNum() {
		int num = threadVector.size();
		num += pauseVector.size();
		num += waitVector.size();
		num += timerVector.size();
		num += failedVector.size();
		return (num >= MAXNUMDOWN);
	}

	/**
	 * Three cases decide where the file goes. If the target folder exists, progress is reset only
	 * when the partial file is missing. If only the target drive exists, progress restarts at
	 * zero. Otherwise the task falls back to DataHandler.downloadPath: a missing drive there marks
	 * isFailedForCard, and enough space redirects fileUrl to that folder. Each case records
	 * hasFreeStorage from the free-space check on the bytes still needed.
	 */
	private boolean isReadyRunTask(DownLoadTaskInfo info) {
		String fpath = FileBrowserManager.getFatherPath(info.fileUrl);
		
		if (FileBrowserManager.isFileExist(fpath)) {
			if (!FileBrowserManager.isFileExist(fpath + DataHandler.tempPrefix
					+ info.showName)) {
				info.downloadSize = 0;
				info.percent = 0;
				
			}
			if (FileBrowserManager.isHaveFreeMemory(info.fileUrl, info.size
					- info.downloadSize)) {
				info.hasFreeStorage = true;
				
				return true;
			} else {
				info.hasFreeStorage = false;
				return false;
			}

		} else if(FileBrowserManager.isDriverExist(info.fileUrl)){
			info.downloadSize = 0;
			info.percent = 0;
			if (FileBrowserManager.isHaveFreeMemory(info.fileUrl, info.size
					- info.downloadSize)) {
				info.hasFreeStorage = true;
				return true;
			} else {
				info.hasFreeStorage = false;
				return false;
			}
		}else {
			if (!FileBrowserManager.isDriverExist(DataHandler.downloadPath)) {
				info.isFailedForCard = true;
				return false;
			}	
			if (FileBrowserManager.isHaveFreeMemory(DataHandler.downloadPath, info.size
					- info.downloadSize)) {
				info.hasFreeStorage = true;
				info.downloadSize = 0;
				info.percent = 0;
				info.fileUrl = DataHandler.downloadPath + info.showName;
				return true;
			} else {
				info.hasFreeStorage = false;
				return false;
			}
		}
	}

	public void onDownError(DownLoadTaskInfo info, int errorCode) {
		
	}

	/**
	 * Called for the task's thread when it ends. The task moves to failed or finished, is
	 * persisted, and the listener receives the message as the order ID. A free slot then starts
	 * the next waiting task, even when no thread matched the ID.
	 */
	public void onDownFinished(boolean success, String message, int taskID,
			byte[] body) {
		DownLoadThread thread = getDownLoadThread(taskID);
		if (thread != null) {
			DownLoadTaskInfo info = thread.getTaskInfo();
			info.canControl = true;
			threadVector.removeElement(thread);
			
			if (!success) {
				
				info.state = DownLoadTaskInfo.DOWNLOAD_FAILED;
				DataHandler.playInfo = null;
				failedVector.addElement(info);
				updateRMS(false, info);
			} else {
				
				info.state = DownLoadTaskInfo.DOWNLOAD_FINISHED;
				finishVector.addElement(info);
				updateRMS(false, info);
				finishRing();
			}
			if (listener != null) {
				listener.onFinish(thread.getTaskInfo(), message, success);
			}
		}
		if (threadVector.size() < MAXNUMTHREADS) {
			startOneWaitTask();
		}
	}

	public void onError(int index, String message) {
	}

	public void onFinish(byte[] buf, int size) {
		
	}

	/**
	 * Forwards the thread's progress with the percent and elapsed time stored in the record.
	 */
	public void onProcess(DownLoadTaskInfo info) {
		
		if (listener != null) {
			listener.onProcess(info, info.percent, info.usedTime);
		}
	}

	public void onProgress(int progress) {
	}

	public void onSetSize(int length) {
	}

	/**
	 * Returns -1 and changes nothing for paused, failed or finished tasks; otherwise the task
	 * moves to the pause queue, is persisted, reported by onStop, and 0 is returned. Pausing a
	 * running task frees its slot for the next waiting task.
	 */
	public int pauseTask(DownLoadTaskInfo info) {
		if (info.state == DownLoadTaskInfo.DOWNLOADING) {
			DownLoadThread thread = getDownLoadThread(info.taskID);
			thread.cancelTask();
			threadVector.removeElement(thread);
			info.canControl = true;
			if (!isMaxDownThread()) {
				startOneWaitTask();
			}
		} else if (info.state == DownLoadTaskInfo.DOWNLOAD_WAITTING) {
			waitVector.removeElement(info);
		
		} else if (info.state == DownLoadTaskInfo.DOWNLOAD_TIMER) {
			timerVector.removeElement(info);
		} else if (info.state == DownLoadTaskInfo.DOWNLAOD_PAUSE
				|| info.state == DownLoadTaskInfo.DOWNLOAD_FAILED
				|| info.state == DownLoadTaskInfo.DOWNLOAD_FINISHED) {
			return -1;
		}
		info.state = DownLoadTaskInfo.DOWNLAOD_PAUSE;
		pauseVector.addElement(info);
		if (listener != null) {
			listener.onStop(info, true);
		}
		updateRMS(false, info);
		return 0;
	}

	/**
	 * Same as pauseTask, except no waiting task is started after stopping a running one.
	 */
	public int quitTask(DownLoadTaskInfo info) {
		if (info.state == DownLoadTaskInfo.DOWNLOADING) {
			DownLoadThread thread = getDownLoadThread(info.taskID);
			thread.cancelTask();
			threadVector.removeElement(thread);
			info.canControl = true;
		} else if (info.state == DownLoadTaskInfo.DOWNLOAD_WAITTING) {
			waitVector.removeElement(info);
		} else if (info.state == DownLoadTaskInfo.DOWNLOAD_TIMER) {
			timerVector.removeElement(info);
		} else

		if (info.state == DownLoadTaskInfo.DOWNLAOD_PAUSE
				|| info.state == DownLoadTaskInfo.DOWNLOAD_FAILED
				|| info.state == DownLoadTaskInfo.DOWNLOAD_FINISHED) {
			return -1;
		}
		info.state = DownLoadTaskInfo.DOWNLAOD_PAUSE;
		pauseVector.addElement(info);
		if (listener != null) {
			listener.onStop(info, true);
		}
		updateRMS(false, info);
		return 0;
	}

	public void removeFinishTask(DownLoadTaskInfo info) {
		finishVector.removeElement(info);
		updateRMS(true, info);
	}

	/**
	 * Only states and stored records change; the queues keep their entries. Running tasks are
	 * saved with high restart level and waiting ones with normal, so startAllTask later resumes
	 * running ones first.
	 */
	public void saveTask() {
		DownLoadThread thread;
		DownLoadTaskInfo temp;
		DownLoadTaskInfo info;
		for (Enumeration e = threadVector.elements(); e.hasMoreElements();) {
			thread = (DownLoadThread) e.nextElement();
			temp = thread.getTaskInfo();
			thread.cancelTask();
			temp.state = DownLoadTaskInfo.DOWNLAOD_PAUSE;
			temp.reStartLevel = DownLoadTaskInfo.START_LEVEL_HIGH;
			updateRMS(false, temp);
		}
		for (Enumeration e = waitVector.elements(); e.hasMoreElements();) {
			info = (DownLoadTaskInfo) e.nextElement();
			info.state = DownLoadTaskInfo.DOWNLAOD_PAUSE;
			info.reStartLevel = DownLoadTaskInfo.START_LEVEL_NORMAL;
			updateRMS(false, info);
		}
	}

	public void setListener(DownLoadManagerListener listener) {
		this.listener = listener;
	}

	/**
	 * Does nothing offline. Tasks are first copied into two lists because each add removes them
	 * from pauseVector, which must not change while it is enumerated. High-level tasks are
	 * re-added before normal ones; tasks with no restart level stay paused.
	 */
	public void startAllTask() {
		if (!DataHandler.isOnline) {
			return;
		}
		Vector vToDown = new Vector();
		Vector vToDownLater = new Vector();
		for (Enumeration e = pauseVector.elements(); e.hasMoreElements();) {
			DownLoadTaskInfo info = (DownLoadTaskInfo) e.nextElement();
			if (info.reStartLevel == DownLoadTaskInfo.START_LEVEL_NORMAL) {
				vToDownLater.addElement(info);
			} else if (info.reStartLevel == DownLoadTaskInfo.START_LEVEL_HIGH) {
				vToDown.addElement(info);
			}
			info.reStartLevel = DownLoadTaskInfo.START_LEVEL_NONE;
		}

		for (Enumeration e = vToDown.elements(); e.hasMoreElements();) {
			addDownLoadTask((DownLoadTaskInfo) e.nextElement());
		}

		for (Enumeration e = vToDownLater.elements(); e.hasMoreElements();) {
			addDownLoadTask((DownLoadTaskInfo) e.nextElement());
		}
	}

	private void startOneWaitTask() {
		DownLoadTaskInfo info = getOneWaitTask();
		if (info != null) {
			addDownLoadTask(info);
		}
	}

	protected void timerTaskGo() {
		DownLoadTaskInfo info;
		if (timerVector == null || timerVector.isEmpty()) {
			return;
		}
		// addDownLoadTask removes each task from timerVector, so the head is taken until it is empty
		int i = 0;
		while (i < timerVector.size()) {
			info = (DownLoadTaskInfo) timerVector.elementAt(i);
			addDownLoadTask(info);
		}
	}

	/**
	 * Deletes by key and sid, or stores or updates the whole record. A delete always reports true;
	 * a store reports the StorageHandler result.
	 */
	public synchronized boolean updateRMS(boolean isDelete,
			DownLoadTaskInfo info) {
		if (info == null) {
			return false;
		}
		boolean isSucc = false;
		if (isDelete) {
			StorageHandler.deleteRecordStore(info.getKey(),info.sid);
			isSucc = true;
		} else {
			isSucc = StorageHandler.storeOrUpdate(info);
		}
		return isSucc;
	}

	/**
	 * With maxThreads at 4, this is true once 3 or more threads are running.
	 */
	public boolean isMaxDownLoadThread() {
		if (null != threadVector && threadVector.size() >= maxThreads - 1) {
			return true;
		}
		return false;
	}

	/**
	 * Counts bytes other running tasks still need and subtracts what this task already holds, then
	 * adds extraSize. Example: another task of size 100 with 40 done adds 60, this task with 30
	 * done subtracts 30, so 30 plus extraSize is checked.
	 */
	public boolean isHaveFreeMemory(String fileurl, int taskID, long extraSize) {
		long size = 0;

		if (threadVector != null && !threadVector.isEmpty()) {
			DownLoadThread thread = null;
			DownLoadTaskInfo info = null;
			for (int i = 0; i < threadVector.size(); i++) {
				thread = (DownLoadThread) threadVector.elementAt(i);
				info = thread.getTaskInfo();
				if (taskID != info.taskID) {
					size += info.size - info.downloadSize;
				} else {
					size -= info.downloadSize;
				}
				
			}
		}
		
		return FileBrowserManager.isHaveFreeMemory(fileurl, size + extraSize);

	}
}
