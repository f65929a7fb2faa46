package com.huawei.ability.image;

import com.huawei.ability.filemanager.ClientFileManager;
import com.huawei.ability.net.HttpListener;
import com.huawei.ability.net.HttpPoolManager;
import com.huawei.ability.net.HttpTask;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public class ImageManager {

	/**
	 * Resource directory of the bundled images
	 */
	private static final String LOCAL_IMG_DIR = "/images/";
	
	/**
	 * Returns null when the bundled resource is missing.
	 */
	public static Image getImage(String name) {
		Image img = null;
		try {
			//The name is given without the .png suffix
			img = Image.createImage(LOCAL_IMG_DIR + name + ".png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return img;
	}
	
	public static Image getImage(String path, String defaultImage, HttpListener listener, Object invoker) {
    	Image image = null;
    	if (null == path || "".equals(path)||path.length() < 8) {
    		return ImageManager.getImage(defaultImage);
    	} else {
    		// The first 7 characters are dropped before the path becomes the cache name.
    		String tmpSaveName = filtSpecialChar(path.substring(7));
    		if (null != ClientFileManager.dirPicture && !"".equals(ClientFileManager.dirPicture)) {
    			byte[] data = ClientFileManager.getInstance().getFileData(ClientFileManager.dirPicture + tmpSaveName);
	    		try {
		    		if (null != data && data.length > 0) {
		    			image = Image.createImage(data, 0, data.length);
		    		}
	    		} catch (Exception e) {
	    		}
    		}
    		// If there is no cached copy, the download is queued and the default image is returned
    		// at once; the fetched picture never comes back through this return value.
    		if (null == image) {
    			NetworkPicSaveManager savePic = new NetworkPicSaveManager(listener, 
    					tmpSaveName, ClientFileManager.dirPicture);
	    		HttpTask task = new HttpTask(path, savePic, null, invoker);
				HttpPoolManager.getIntance().addPicturePool(task);
				return ImageManager.getImage(defaultImage);
    		}
    	}
    	return image;
	}
	
	/**
	 * Skips the local cache and saving; the listener gets the response directly and the caller
	 * always gets the default image.
	 */
	public static Image getOnceImage(String path, String defaultImage, HttpListener listener, Object invoker) {
    	if (null == path || "".equals(path) || path.length() < 8) {
    		return ImageManager.getImage(defaultImage);
    	} else {
    		HttpTask task = new HttpTask(path, listener, null, invoker);
			HttpPoolManager.getIntance().addPicturePool(task);
			return ImageManager.getImage(defaultImage);
    	}
	}
    
	/**
	 * Turns a URL into a file name by replacing path and reserved characters with '~', e.g.
	 * "a.com/x/y.png" becomes "a.com~x~y.png". Distinct URLs such as "a/b" and "a:b" give the same
	 * name.
	 */
	public static String filtSpecialChar(String url) {
		String temp = url;
		if (temp.indexOf("http:") >= 0) {
			temp = temp.substring(temp.indexOf("http:") + 7, temp.length());
		}
		byte[] result = temp.getBytes();
		for (int i = 0, len = result.length; i < len; i++) {
			if (result[i] == '\\' || result[i] == '/' || result[i] == '<' || result[i] == '>' || result[i] == ':') {
				result[i] = '~';
			} else if (result[i] == '*' || result[i] == '?' || result[i] == '|' || result[i] == '%') {
				result[i] = '~';
			}
		}
		temp = null;
		return new String(result);
	}
	
	/** 
	 * Shrinks a picture that is larger than the display window; smaller pictures are not enlarged 
	 * @param img Image object
	 * @param imgCanvasWidth display window width 
	 * @param imgCanvasHeight display window height 
	 * @return zoomed image 
	 */
	public static Image zoomOutImageSize(Image img, int imgCanvasWidth, int imgCanvasHeight) {
		// obtained from the original picture size 
		int imgWidth = img.getWidth();
		int imgHeight = img.getHeight();
		/*
		 * each side that exceeds the window is reduced to the window size,
		 * the other side is kept
		 */
		if (imgHeight > imgCanvasHeight && imgWidth > imgCanvasWidth) {
 			img = zoomImage(img, imgCanvasWidth, imgCanvasHeight);
		} else if (imgHeight > imgCanvasHeight) {
			img = zoomImage(img, imgWidth, imgCanvasHeight);
		} else if (imgWidth > imgCanvasWidth) {
			img = zoomImage(img, imgCanvasWidth, imgHeight);
		}
		return img;
		
		
	}
	
	/** 
	 * @param srcImg The source image 
	 * @param desW The target width 
	 * @param desH The height of the target 
	 * @return The target image 
	 */
	public static Image zoomImage(Image srcImg, int desW, int desH) {
		if (srcImg == null) {
			return null;
		}
		// Get the source image width and height 
		int srcW = srcImg.getWidth();
		int srcH = srcImg.getHeight();
		
		// Return the source image directly when it already has the target size 
		if (srcW == desW && srcH == desH) {
			return srcImg;
		}
		//Lookup tables from target to source index
		int[] tabY = new int[desH];
		int[] tabX = new int[desW];
		
		//Calculated table lookup 
		calculateTab(srcH, desH, tabY);
		calculateTab(srcW, desW, tabX);
		
		//Declare the target image cache 
		int[] argbData = new int[desW * desH];
		
		//The current line the current pixel index 
		int current = 0;
		int dx = 0;
		int oldy = -1;
		
		//Declare a one-dimensional array to store the source image by line 
		int srcBuf[] = new int[srcW];
		
		for (int i = 0; i < desH; i++) {
			
			// When upscaling vertically, repeated source rows are copied from the previous target
			// row instead of being read again.
			if (oldy == tabY[i]) {   //Same source row as the previous target row 
				//Duplicate the previous target row 
				System.arraycopy(argbData, current - desW, argbData, current, desW);
				current += desW;
			} else { //A new source row has to be read
				
				//The source row for this target row 
				dx = tabY[i];
				//Copy srcW pixels of that source row into srcBuf 
				srcImg.getRGB(srcBuf, 0, srcW, 0, dx, srcW, 1);
				//Copy the matching pixels into argbData 
				for (int j = 0; j < desW; j++) {
					argbData[current + j] = srcBuf[tabX[j]];
				}
				
				//Advance to the next target row 
				current += desW;
			}
			
			oldy = tabY[i];
		}
		
		//The above data to the image 
		return Image.createRGBImage(argbData, desW, desH, true);
	}
	
	/**
	 * Fills tab[i] with the source index for target index i using integer steps only. Example: 4
	 * to 2 gives [1,3]; 2 to 4 gives [0,0,1,1].
	 */
	private static void calculateTab(int srcLen, int destLen, int[] tab) {
		int sb = 0; //current source index 
		int db = 0; //current target index 
		int tems = 0; //source accumulator 
		int temd = 0; //target accumulator 
		int distance = srcLen > destLen ? srcLen : destLen;
		// Runs distance+1 times so the last target index is written before db steps past the end
		// of tab.
		for (int i = 0; i <= distance; i++) {
			tab[db] = sb;
			//Accumulate both lengths 
			tems += srcLen;
			temd += destLen;
			//Step an index once its accumulator passes the larger length 
			if (tems > distance) {
				tems -= distance;
				sb++;
			}
			if (temd > distance) {
				temd -= distance;
				db++;
			}
		}
	}
}
