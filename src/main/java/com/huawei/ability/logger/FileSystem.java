/*
 * Static helpers over the file connection API, the application's packaged resources and record
 * stores: existence checks, directory creation, image loading, deletion, and opening files for
 * writing. openFile and openAddFile return a File that holds the connection together with its
 * output stream, or null if either could not be opened. isDirExists can also repoint the log
 * directory through Log.setLogDir. Most methods print and swallow I/O errors and report false or
 * null instead.
 */
package com.huawei.ability.logger;

import com.huawei.ability.filemanager.FileBrowserManager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class FileSystem{

	private FileSystem() {
	}
	
	/** 判断文件是否存在  */
	public static boolean isFileExists(String fileName) {
		try {
			// Opened read-only; any IOException is reported as "does not exist".
			FileConnection fc = (FileConnection) Connector.open(fileName, Connector.READ);
			boolean exists = fc.exists();
			fc.close();
			return exists;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
		
	/**
	 * 判断文件夹是否存在
	 * @param dirName 文件夹名字
	 */
	public static boolean isDirExists(String dirName) {
		FileConnection fc = null;
		FileConnection fc1 = null;
		
		try {
			fc = (FileConnection) Connector.open(dirName, Connector.READ_WRITE);
			// 如果文件夹存在
			if (fc.exists() && fc.isDirectory()) {
				return true;
			}			
			// 如果读取的是根目录下的hwmtv_log文件夹
			fc1 = (FileConnection) Connector.open(dirName.substring(0, dirName.length() - 1) + ".txt", Connector.READ_WRITE);
			if (fc1.exists()) {
				int index = dirName.lastIndexOf('/', dirName.length() - 2) + 1;
				Log.setLogDir(dirName.substring(0, index));
				return true;
			}	
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (fc != null) {
					fc.close();
				}
				if (fc1 != null) {
					fc1.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 判断文件夹是否存在
	 * @param dirName 文件夹名字
	 */
	public static boolean isDir(String dirName) {
		FileConnection fc = null;		
		try {
			// Same check as isDirExists, but without the ".txt" fallback and without changing the
			// log directory.
			fc = (FileConnection) Connector.open(dirName, Connector.READ_WRITE);
			// 如果文件夹存在
			if (fc.exists() && fc.isDirectory()) {
				return true;
			}		
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (fc != null) {
					fc.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 加载硬盘下的图片
	 * @param imageName 图片名字
	 */
	public static Image loadImage(String imageName){
		FileConnection fc = null;
		InputStream is = null;
		Image imag = null;
		try{
			fc = (FileConnection) Connector.open(imageName);
			// Returns null when the file is missing or reading fails.
			if (fc.exists()) {
				is = fc.openInputStream();
				imag = Image.createImage(is);
				is.close();
			}
		}catch (IOException e) {
			e.printStackTrace();
		}finally{
			try {
				if (is != null) {
					is.close();
				}
				if (fc != null) {
					fc.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return imag;
	}
	
	/**
	 * 在硬盘目录下创建文件夹
	 * @param dirName 文件夹名字
	 */
	public static void createDir(String dirName){
		FileConnection fc = null;
		try{
			fc = (FileConnection) Connector.open(dirName, Connector.READ_WRITE);
			// mkdir runs only when the path is not already a directory.
			if(!fc.isDirectory()){
				fc.mkdir();
			}
		}catch (IOException e) {
			e.printStackTrace();
		}finally{
			try {
				if (fc != null) {
					fc.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 加载包内图片
	 * @param imageName 图片名字
	 */
	public static Image loadResImage(String imageName){
		InputStream is = null;
		Image imag = null;
		try {
			is = FileSystem.class.getResourceAsStream("/" + imageName);
			// A null stream means the resource is not packaged, and the method returns null.
			if(null != is) {
				imag = Image.createImage(is);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return imag;
	}
	
	/**
	 * 判断包内文件是否存在
	 */
	public static boolean isResFileExists(String fileName) {
		InputStream is = null;
		boolean bRes = false;
		try {
			is = FileSystem.class.getResourceAsStream("/" + fileName);
			// Existence is judged only by whether a stream could be obtained; nothing is read from
			// it.
			if(null != is) {
				bRes = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bRes;
	}
	
	/**
	 * 打开文件
	 * @param fileName 文件名
	 */
	public static File openFile(String fileName){
		File file = new File();
		FileConnection fc = null;
		OutputStream os = null;
		try{
			fc = (FileConnection) Connector.open(fileName, Connector.READ_WRITE);			
			// A missing file is created first, so opening the output stream has a target.
			if(!fc.exists()){
				fc.create();
			}
			// The stream starts at offset 0, so new writes overwrite the file from its beginning.
			os = fc.openOutputStream();			
		}catch (Exception e) {
			e.printStackTrace();
		}
		// If either handle is missing, the connection is passed to
		// FileBrowserManager.closeFileConnection and no half-built File is returned.
		if(fc == null || os == null){
			FileBrowserManager.closeFileConnection(fc);
			return null;
		}
		file.setFileConnection(fc);
		file.setFileOutputStream(os);
		return file;
	}
	
	/** 打开文件，保留原有内容后继续写入 */
	public static File openAddFile(String fileName){
		File file = new File();
		FileConnection fc = null;
		OutputStream os = null;
		try {
			fc = (FileConnection) Connector.open(fileName, Connector.READ_WRITE);			
	        if (!fc.exists()) {
	            fc.create();
	            os = fc.openOutputStream();
	        } else {
	            // The whole current content is read into memory and written back through the new
	            // stream, which starts at offset 0. Later writes therefore land after the old
	            // content. For a 300-byte file, the stream is at byte 300 when the File is
	            // returned.
	            InputStream is = fc.openInputStream();
	            os = fc.openOutputStream();
	            int offset = 0;
	            int len = (int) fc.fileSize();
	            byte[] data = new byte[len];	            
	            while (offset < len) {
	                offset += is.read(data, offset, len - offset);
	            }
	            os.write(data);
	            if (is != null) {
	                is.close();
	                is = null;
	            }
	        }
		}catch (Exception e) {
			e.printStackTrace();
		}
		if(fc == null || os == null){
			FileBrowserManager.closeFileConnection(fc);
			return null;
		}
		file.setFileConnection(fc);
		file.setFileOutputStream(os);
		return file;
	}
	
	/** 删除文件 */
	public static void delete(String path) {
		try {
			FileConnection fc = (FileConnection) Connector.open(path, Connector.READ_WRITE);
			// The connection is closed only after delete() succeeds.
			if(fc != null){
				fc.delete();
				fc.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static InputStream openInputStream(String name) throws IOException {
		if(name.startsWith("file://")) { 
			name = name.substring(7); // remove the "file://" prefix
			InputStream in = Object.class.getResourceAsStream("/" + name);
			if(in == null) {
				in = rmsRead(name);
			}
			return in; 
		}
		return Connector.openInputStream(name);
	}
	
	public static InputStream rmsRead(String f) throws IOException {
		RecordStore fr = null;
		try { 
			// The store is opened without creating it. Only the first record the enumeration
			// yields is returned, as an in-memory stream.
			fr = RecordStore.openRecordStore(f, false, RecordStore.AUTHMODE_PRIVATE, false);
			RecordEnumeration re = fr.enumerateRecords(null, null, false);
			if(re.hasNextElement()) {
				return new ByteArrayInputStream(re.nextRecord());
			} else {
				return null;
			}
		} catch(RecordStoreNotFoundException e) {
			return null;
		} catch(Exception e) {
			throw new IOException("Recordstore read failed for "+f+". " +e.getClass().getName()+": "+e.getMessage()); 
		} finally { 
			try {
				if(fr != null) {
					fr.closeRecordStore();
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
}
