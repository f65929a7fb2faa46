package com.huawei.ability.filemanager;

import com.huawei.ability.config.DataHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;

public class ClientFileManager {

	private static final String TAG = "ClientFileManager";

	/**
	 * 所有路径都已 ／ 为后缀
	 */
	public String clientList = "";

	private static final int BUFFER_SIZE = 1024;

	/**
	 * 路径管理的单例
	 */
	private static ClientFileManager instance = null;

	/**
	 * Set only by the constructor to the picture folder URL, or to the root URL when that
	 * subfolder cannot be created; it stays empty if no root was found.
	 */
	public static String dirPicture = "";

	public static final String CLIENT_LIST_NAME = "IDMAPPS/";

	private ClientFileManager() {

		clientList = createClientDir();
		// createClientDir returns null when every candidate fails, and then neither dirPicture nor
		// downLoadPath is assigned.
		if (null != clientList && !"".equals(clientList)) {
			if (createDir(clientList + "picture" + "/")) {
				dirPicture = clientList + "picture" + "/";
			} else {
				dirPicture = clientList;
			}
			if (createDir(clientList + "download" + "/")) {
				/**
				 * 以下路径为去掉 file:/// 前缀的 download 路径，当
				 * 创建download路径失败时 使用 Client 根路径
				 */
				DataHandler.basicInfo.downLoadPath = clientList
						.substring("file:///".length())
						+ "download"
						+ "/";
			} else {
				DataHandler.basicInfo.downLoadPath = clientList
						.substring("file:///".length());
			}

		}

	}

	/**
	 * The first call does all the directory creation in the constructor; later calls return the
	 * same object without touching the file system.
	 */
	public static ClientFileManager getInstance() {
		if (null == instance) {
			instance = new ClientFileManager();
		}
		return instance;
	}

	/**
	 * 创建Client文件夹，按ROOT列出的先后顺序尝试各盘，路径如 file:///e:/IDMAPPS/
	 */
	private String createClientDir() {
		String root = null;
		Vector fileRoots = new Vector();
		String tempRoot = null;
		/* 只收集带盘符的根目录 */
		for (Enumeration roots = FileSystemRegistry.listRoots(); roots
				.hasMoreElements();) {

			String tempPath = (String) roots.nextElement();
			// Roots such as e:/ contain a colon and are kept here; roots without one are only
			// reached later through their subfolders.
			if (tempPath.indexOf(":") > -1) {
				fileRoots.addElement(tempPath);
			}
		}
		root = createFileRoot(fileRoots);
		if (root != null) {
			return root;
		}

		/*
		 * 无盘符的机型：先尝试系统属性fileconn.dir.photos指向的目录，
		 * 再遍历各分区的子目录，在其中创建CLIENT DIR
		 */
		String temp = System.getProperty("fileconn.dir.photos");
		// When the property is absent this step is skipped and the subfolder search follows.
		if (temp != null) {
			if (temp.length() > "file:///".length()
					&& temp.startsWith("file:///")) {
				temp = temp.substring("file:///".length());
			}
			Vector tempVector = new Vector();
			tempVector.addElement(temp);
			root = createFileRoot(tempVector);
		}
		if (root != null) {
			return root;
		}
		Vector subFileRoots = null;
		// Only the drive-lettered roots collected above are searched; if every subfolder fails,
		// null is returned.
		for (int i = 0; i < fileRoots.size(); i++) {
			tempRoot = (String) fileRoots.elementAt(i);
			subFileRoots = getFolderList("file:///" + tempRoot);
			root = createFileRoot(subFileRoots);
			if (root != null) {
				return root;
			}
		}
		return root;

	}

	/**
	 * 遍历指定Root所有子目录
	 * 
	 * @param url
	 * @return 子目录列表，无file:///前缀
	 */
	public Vector getFolderList(String url) {
		Vector path = new Vector();
		FileConnection fc = null;
		Enumeration enumFolders = null;
		try {
			if (url != null && url.length() > 0) {
				if (!url.startsWith("file:///")) {
					url = "file:///" + url;
				}

				fc = (FileConnection) Connector.open(url);
				// 检查文件目录是否存在
				if (fc.exists()) {

					enumFolders = fc.list();
					// 遍历列表
					while (enumFolders.hasMoreElements()) {
						String str = url + ((String) enumFolders.nextElement());
						if (str.endsWith("/")) {
							path.addElement(str.substring("file:///".length()));
						}
					}
				}

			}
		} catch (SecurityException e) {
			// A permission denial is passed on to the caller, while any other failure returns the
			// list gathered so far, possibly empty.
			throw e;
		} catch (Exception e) {
		} finally {
			if (fc != null) {
				try {
					fc.close();
				} catch (Exception e) {
				}
			}
		}
		return path;
	}

	/**
	 * 根据封装的盘符列表创建文件路径
	 */
	private String createFileRoot(Vector fileRoots) {
		String root = null;
		FileConnection file = null;
		String tempRoot = null;
		for (int i = 0; i < fileRoots.size(); i++) {

			tempRoot = (String) fileRoots.elementAt(i);
			try {
				/** 部分设备不能直接在C盘创建* */
				if (tempRoot.toLowerCase().equals("c:/")) {
					tempRoot = tempRoot + "data" + "/";
				}
				file = (FileConnection) Connector.open("file:///" + tempRoot
						+ CLIENT_LIST_NAME);
				if (!file.exists()) {
					file.mkdir();
				}
				// The first candidate whose folder exists or can be made wins. An exception from
				// open or mkdir moves on to the next entry.
				root = "file:///" + tempRoot + CLIENT_LIST_NAME;
				break;
			} catch (Exception e) {
			} finally {
				if (file != null) {
					try {
						file.close();
					} catch (Exception e) {
					}
				}
			}
		}
		return root;
	}

	/**
	 * 创建目录文件夹
	 */
	public boolean createDir(String path) {

		// The result is also true when the directory already exists. Only an IOException yields
		// false; other exceptions reach the caller.
		boolean iswork = true;
		FileConnection fc = null;
		try {

			fc = (FileConnection) Connector.open(path);
			if (!fc.exists()) {
				fc.mkdir();
				fc.close();
			}

		} catch (IOException e) {
			iswork = false;
		} finally {
			if (fc != null) {
				try {
					fc.close();
				} catch (Exception e) {
				}
			}
		}
		return iswork;
	}

	/**
	 * 判断文件是否存在
	 * 
	 * @param path
	 *            :文件的完整URL
	 * @return 文件存在时为true
	 */
	public boolean judgeFileExist(String path) {

		FileConnection fc = null;
		try {
			fc = (FileConnection) Connector.open(path);
			if (fc.exists())
				return true;
		} catch (IOException e) {

		} finally {
			if (fc != null) {
				try {
					fc.close();
				} catch (Exception e) {
				}
			}
		}
		return false;
	}

	/**
	 * 读取文件内容到bytes数组中
	 * 
	 * @param file
	 *            目标文件名，全路径
	 */
	public byte[] getFileData(String file) {
		FileConnection fc = null;
		byte[] data = null;
		InputStream in = null;
		ByteArrayOutputStream bos = null;
		try {
			// Any failure returns null, the same as a missing file, because data is assigned only
			// after the whole stream is read. An existing empty file gives a zero-length array.
			fc = (FileConnection) Connector.open(file);
			if (fc.exists()) {

				in = fc.openDataInputStream();
				bos = new ByteArrayOutputStream();
				byte[] buffer = new byte[BUFFER_SIZE];
				int index = 0;
				while (-1 != (index = in.read(buffer))) {
					bos.write(buffer, 0, index);
				}
				data = bos.toByteArray();
			}
		} catch (Exception e) {

		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
				}
			}
			if (fc != null) {
				try {
					fc.close();
				} catch (Exception e) {
				}
			}
		}
		return data;

	}

	/**
	 * Support is judged only by whether the optional package's version property is set, whatever
	 * its value.
	 */
	public boolean isSupportFileConnection() {
		String version = System
				.getProperty("microedition.io.file.FileConnection.version");
		if (version == null) {
			return false;
		} else {
			return true;
		}
	}

}
