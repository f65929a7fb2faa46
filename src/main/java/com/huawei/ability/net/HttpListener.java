package com.huawei.ability.net;

/**
 * 
 * @ClassName: HttpListener 
 * @Description: http监听事件 <br>
 */
public interface HttpListener {
//===========================error code========================================//
	
	/**
	 * url 错误
	 */
	public static int ERROR_URL = 10001;
		
	/**
	 * 链接建立超时异常
	 */
	public static int ERROR_TIME_OUT = 10002;
		
	/**
	 * 链接建立错误
	 */
	public static int ERROR_CREAT_CONNECTION = 10003;
		
	/**
	 * 设置http消息头错误
	 */
	public static int ERROR_SET_REQUESTHEAD = 10004;
		
	/**
	 * http请求中的post的数据错误
	 */
	public static int ERROR_POST_DATA = 1005;
		
	/**
	 * 获得响应码错误 
	 */
	public static int ERROR_GET_RESPONSE = 1006;
		
	/**
	 * http请求时写入的错误
	 */
	public static int ERROR_WRITE_DATA = 1007;
		
	//========================cancel code ====================================//
		
	/**
	 * 请求被用户取消
	 */
	public static int CANCEL_REQUEST_USER = 20001;
		
	/**
	 * 请求在获得响应数据时候被取消
	 */
	public static int CANCEL_REQUEST_WRITE = 20002;

	
	/**Http请求完成后调用当前方法执行其它操作
	 * 
	 * @param obj http请求发出对象
	 * @param result http请求的结果数据
	 * @param code 错误状态代码，响应状态代码
	 */
	public void onFinish(Object obj, byte[] result, int code);
	

	
	/**
	 * http请求过程中出现错误时执行此方法
	 * 
	 * @param obj http请求发出对象
	 * @param errorCode 错误码
	 * @param errorMsg 错误信息 
	 */
	public void onError(Object obj, int errorCode, String errorMsg);
	
	/**
	 * http请求过程中下载进度舒心
	 * @param obj http请求的对象
	 * @param currentSize 下载的数据大小
	 */
	public void onProgress(Object obj, int currentSize);
}
