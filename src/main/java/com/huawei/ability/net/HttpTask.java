package com.huawei.ability.net;

import java.util.Hashtable;

/**
 * 
 * @ClassName: HttpTask 
 * @Description: Http请求任务 <br>
 */
public class HttpTask {
	
	/**
	 * 请求网址
	 */
	protected String url;
	
	/**
	 * post请求的数据
	 */
	protected String data;
	
	/**
	 * 请求任务的监听器
	 */
	protected HttpListener listener;
	
	/**
	 *执行该请求的对象 
	 */
	protected Object invoker;
	
	/**
	 * 执行该请求的线程
	 */
	public HttpThread thread;
	
	/**
	 * 自定义的http消息头
	 */
	protected Hashtable httpHeader;
	
	/**
	 * 是否取消该请求
	 */
	public boolean cancel = false;
	
	/**
	 * Non-empty data makes the request a POST, otherwise a GET. The listener must be non-null,
	 * because every outcome is reported through it.
	 */
	public HttpTask(String url, HttpListener listener, String data, Object invoker){
		this.listener = listener;
		this.url = url;
		this.data = data;
		this.invoker = invoker;
	}
	
	/**
	 * 添加http消息头
	 * @param key
	 * @param value
	 */
	public void addHttpHeader(String key, String value){
		// Headers set here replace the HttpThread defaults with exactly the same key; the match is
		// case-sensitive.
		if(null == httpHeader){
			httpHeader = new Hashtable();
		}
		httpHeader.put(key,value);
	}
	
	/**
	 * 获得请求的url
	 * @return
	 */
    public String getUrl(){
        return url;
    }
}
