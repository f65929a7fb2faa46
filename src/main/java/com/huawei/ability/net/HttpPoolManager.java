/*
 * Lazily created shared entry point holding two separate HttpRequestManager queues, one for
 * general requests and one for pictures. Callers add or cancel HttpTasks on the matching queue.
 */
package com.huawei.ability.net;

/**
 * 
 * @ClassName: HttpPoolManager 
 * @Description:  http网络管理器，提供公共网络请求和图片网络请求 <br>
 */
public class HttpPoolManager {
	
	/**
	 * 单例
	 */
	private static HttpPoolManager httpPoolManager  = null;
	
	private HttpRequestManager commonPool = null;
	private HttpRequestManager picturePool = null;
	
	private HttpPoolManager(){
		// A limit of 1 on each manager runs the requests of one queue one at a time, while a
		// picture request never waits behind a general one.
		commonPool = new HttpRequestManager(1);
		picturePool = new HttpRequestManager(1);
	}
	
	public static HttpPoolManager getIntance(){
		if(null == httpPoolManager){
			httpPoolManager = new HttpPoolManager();
		}
		return httpPoolManager;
	}
	
	public void addCommonPool(HttpTask task){
		commonPool.addTask(task);
	}
	
	public void removeCommonPool(HttpTask task){
		commonPool.removeTask(task);
	}
	
	public void addPicturePool(HttpTask task){
		picturePool.addTask(task);
	}
	
	public void removePicturePool(HttpTask task){
		picturePool.removeTask(task);
	}
	
		
}
