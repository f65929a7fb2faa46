/*
 * Background poller that reads the growing size of the file at url every 3 seconds while open is
 * true and reports progress to the listener. Progress is growth since the baseline set by
 * upDateFileSize, divided by bufferSize. The static totalFilesize is the expected final size. The
 * loop ends when open is cleared through setOpen, closeFile or deletFile, or when the connection
 * could not be opened.
 */
package com.huawei.ability.filemanager;

import com.huawei.ability.config.DataHandler;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

public class FileBufferThread extends Thread {

	private String url;

	private FileBufferListener fileBufferListener;

	public static long totalFilesize = 0;

	private long fileSize;

	private long nowFileSize;

	private FileConnection fc;

	private int percent = 0;

	private boolean open;

	public long bufferSize = 1024 * 100;

	public FileBufferThread(String url,
			FileBufferListener fileBufferListener, boolean open) {

		this.url = url;

		this.fileBufferListener = fileBufferListener;

		this.open = open;
	}

	public void run() {
		try {
			fc = (FileConnection) Connector.open(url);
		} catch (IOException e1) {

		}
		while (open) {

			if (fc != null) {

				// bufferSize is at least 102400 bytes, otherwise a tenth of the total, e.g. a
				// 5,000,000-byte total gives 500,000.
				if (totalFilesize / 10 < 1024 * 100) {

					bufferSize = 1024 * 100;

				} else {

					bufferSize = totalFilesize / 10;
				}

				nowFileSize = getfileSize();

				// E.g. 51200 bytes of growth against 102400 gives 50; values above 100 are
				// possible.
				percent = (int) (((nowFileSize - fileSize) * 100) / bufferSize);


				if (nowFileSize == totalFilesize) {

					percent = 1000;
				}

				fileBufferListener.onBufferPercent(percent);

				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
				}
			} else {
				// If the open failed, the loop ends after one pass without calling the listener.
				open = false;
			}
		}
	}

	public synchronized long getfileSize() {
		long nowSize = 0;
		try {
			if (fc != null) {
				nowSize = fc.fileSize();
			}
		} catch (IOException e) {

		}
		return nowSize;
	}

	/**
	 * Moves the baseline to the last polled size, so the next percentages count growth from here.
	 */
	public void upDateFileSize() {
		if (fc != null) {
			fileSize = nowFileSize;
		}
	}

	public void deletFile() {
		if (fc != null) {
			open = false;
			try {
				fc.delete();
			} catch (IOException e) {
			} finally {
				try {
					fc.close();
				} catch (IOException e) {
				}
				DataHandler.playMusicName = "musicclienttemp";
			}
		}
		fc = null;
	}

	public boolean isOpen() {
		return open;
	}

	public void setOpen(boolean isopen) {
		this.open = isopen;
	}

	public void closeFile() {
		if (null != fc) {
			open = false;
			try {
				fc.close();
			} catch (IOException e) {
			} finally {
				fc = null;
			}
		}
	}
}
