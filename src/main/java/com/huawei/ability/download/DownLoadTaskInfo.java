/*
 * Holds the record of one download task and converts it to and from a fixed-order binary form with
 * DataOutputStream and DataInputStream. serialize and the static deserialize work on whole byte
 * arrays, while write and read work on a stream that the caller supplies. All four must keep the
 * same field order and types, or every field after the first mismatch is read wrongly. getKey
 * chooses the storage table from downloadFlag, so a task's flag decides where it is stored.
 */
package com.huawei.ability.download;

import com.huawei.ability.rms.Storable;
import com.huawei.ability.storage.Externalizable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class DownLoadTaskInfo implements Storable, Externalizable {

	public static final int START_LEVEL_NONE = -1;
	public static final int START_LEVEL_NORMAL = 1;
	public static final int START_LEVEL_HIGH = 2;

	public static final int DOWNLOADING = 1;
	public static final int DOWNLAOD_PAUSE = 2;
	public static final int DOWNLOAD_FAILED = 3;
	public static final int DOWNLOAD_TIMER = 4;
	public static final int DOWNLOAD_WAITTING = 5;
	public static final int DOWNLOAD_FINISHED = 6;

	public static final int NORMAL_DOWNLOAD_FLAG = 0;
	public static final int OFFLINE_STREAM_FLAG = 1;

	public String account = "";
	public boolean canControl = true;
	public int taskID = 0;
	public String showName = "";
	public String fileUrl = "";
	public String url = "";
	/**
	 * No default is given, so a new task starts with 0, which matches none of the status constants
	 * above.
	 */
	public int state;

	/**
	 * percent of song which is downloaded 
	 */
	public int percent = 0;
	public String playUrl = "";
	public int reStartLevel = START_LEVEL_NONE;
	/**
	 * These flags, canControl and isFailedForCard are never written by serialize or write, so a
	 * task rebuilt by deserialize comes back with their defaults.
	 */
	public boolean hasFreeStorage = true;
	public boolean downloadFailedForPostfix = false;
	/**
	 * <p>
	 * When the download failed for card,isFailedForCard will be set to true.
	 * </p>
	 */
	public boolean isFailedForCard = false;
	public long startTime = 0;
	public long usedTime = 0;
	public long size = 0;
	public int sid = 0;

	public String notifyURI = "";

	/**
	 * downloaded bytes of the song
	 */
	public long downloadSize = 0;

	public String finishUrl = "";

	public String musicID = "";
	public String lyricurl = "";
	public String picurl = "";
	public long musicTime = 0;
	/**
	 * <p>
	 * If this flag is NORMAL_DOWNLOAD_FLAG, the task is a normal download task,
	 * it will put into the DownLoadTaskTable. If this flag is
	 * OFFLINE_STREAM_FLAG, the task is a offline stream task, it will put into
	 * the OfflineStreamTaskTable.
	 * </p>
	 */
	public int downloadFlag = NORMAL_DOWNLOAD_FLAG;

	public String getKey() {
		// Only 0 selects the normal table; any other flag value, not just OFFLINE_STREAM_FLAG,
		// selects the offline stream table.
		if (downloadFlag == NORMAL_DOWNLOAD_FLAG) {
			return "DownLoadTaskTable";
		} else {
			return "OfflineStreamTaskTable";
		}
	}

	public int getSid() {
		return sid;
	}

	public byte[] serialize() throws java.io.IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		// Null strings are stored as "" so that writeUTF does not throw, so after a round trip a
		// null field reads back as "". A string whose encoded form exceeds 65535 bytes makes
		// writeUTF throw UTFDataFormatException.
		dos.writeUTF(account == null ? "" : account);
		dos.writeInt(taskID);
		dos.writeInt(sid);
		dos.writeUTF(notifyURI == null ? "" : notifyURI);
		dos.writeUTF(showName == null ? "" : showName);
		dos.writeUTF(fileUrl == null ? "" : fileUrl);
		dos.writeUTF(url == null ? "" : url);
		dos.writeInt(state);
		dos.writeInt(percent);
		dos.writeLong(startTime);
		dos.writeLong(usedTime);
		dos.writeLong(size);
		dos.writeUTF(playUrl == null ? "" : playUrl);
		dos.writeUTF(finishUrl == null ? "" : finishUrl);
		dos.writeLong(downloadSize);
		dos.writeInt(reStartLevel);
		dos.writeUTF(musicID == null ? "" : musicID);
		dos.writeUTF(lyricurl == null ? "" : lyricurl);
		dos.writeUTF(picurl == null ? "" : picurl);
		dos.writeLong(musicTime);
		dos.writeInt(downloadFlag);
		// Closing flushes dos into baos, and toByteArray still returns the bytes because closing a
		// ByteArrayOutputStream has no effect.
		dos.close();
		baos.close();
		return baos.toByteArray();
	}

	/**
	 * A null array fails in the ByteArrayInputStream constructor, and an array that ends before
	 * musicTime throws EOFException.
	 */
	public static DownLoadTaskInfo deserialize(byte[] stream)
			throws java.io.IOException {
		ByteArrayInputStream bais = new ByteArrayInputStream(stream);
		DataInputStream dis = new DataInputStream(bais);
		DownLoadTaskInfo ti = new DownLoadTaskInfo();
		ti.account = dis.readUTF();
		ti.taskID = dis.readInt();
		ti.sid = dis.readInt();
		ti.notifyURI = dis.readUTF();
		ti.showName = dis.readUTF();
		ti.fileUrl = dis.readUTF();
		ti.url = dis.readUTF();
		ti.state = dis.readInt();
		ti.percent = dis.readInt();
		ti.startTime = dis.readLong();
		ti.usedTime = dis.readLong();
		ti.size = dis.readLong();
		ti.playUrl = dis.readUTF();
		ti.finishUrl = dis.readUTF();
		ti.downloadSize = dis.readLong();
		ti.reStartLevel = dis.readInt();
		ti.musicID = dis.readUTF();
		ti.lyricurl = dis.readUTF();
		ti.picurl = dis.readUTF();
		ti.musicTime = dis.readLong();
		// records stored before the flag was kept are normal download tasks
		if (dis.available() > 0) {
			ti.downloadFlag = dis.readInt();
		}
		dis.close();
		bais.close();
		return ti;
	}

	public void setSid(int sid) {
		this.sid = sid;
	}

	/**
	 * Writes the same layout as serialize but neither flushes nor closes out, which stays open for
	 * the caller.
	 */
	public void write(DataOutputStream out) throws java.io.IOException {
		out.writeUTF(account == null ? "" : account);
		out.writeInt(taskID);
		out.writeInt(sid);
		out.writeUTF(notifyURI == null ? "" : notifyURI);
		out.writeUTF(showName == null ? "" : showName);
		out.writeUTF(fileUrl == null ? "" : fileUrl);
		out.writeUTF(url == null ? "" : url);
		out.writeInt(state);
		out.writeInt(percent);
		out.writeLong(startTime);
		out.writeLong(usedTime);
		out.writeLong(size);
		out.writeUTF(playUrl == null ? "" : playUrl);
		out.writeUTF(finishUrl == null ? "" : finishUrl);
		out.writeLong(downloadSize);
		out.writeInt(reStartLevel);
		out.writeUTF(musicID == null ? "" : musicID);
		out.writeUTF(lyricurl == null ? "" : lyricurl);
		out.writeUTF(picurl == null ? "" : picurl);
		out.writeLong(musicTime);
		out.writeInt(downloadFlag);
	}

	/**
	 * Unlike deserialize, this always reads downloadFlag, so a record that ends after musicTime
	 * throws EOFException or takes its bytes from whatever follows in the stream. Fields that are
	 * not stored keep their current values on this instance.
	 */
	public void read(DataInputStream in) throws java.io.IOException {
		account = in.readUTF();
		taskID = in.readInt();
		sid = in.readInt();
		notifyURI = in.readUTF();
		showName = in.readUTF();
		fileUrl = in.readUTF();
		url = in.readUTF();
		state = in.readInt();
		percent = in.readInt();
		startTime = in.readLong();
		usedTime = in.readLong();
		size = in.readLong();
		playUrl = in.readUTF();
		finishUrl = in.readUTF();
		downloadSize = in.readLong();
		reStartLevel = in.readInt();
		musicID = in.readUTF();
		lyricurl = in.readUTF();
		picurl = in.readUTF();
		musicTime = in.readLong();
		downloadFlag = in.readInt();
	}
}
