/*
 * Worker thread that takes HttpTasks from its HttpRequestManager, sends each as a GET or POST over
 * an HttpConnection and reports through the task's HttpListener. For each task a companion timer
 * waits 30 seconds. If no outcome was delivered by then, the timer closes the connection, counts
 * the worker out of the pool and reports a timeout. isOperatorEnd marks that an outcome was
 * delivered, cancel mutes the request thread's callbacks, and destroy makes the loop end after the
 * current request.
 */
package com.huawei.ability.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;

/**
 * 
 * @ClassName: HttpThread 
 * @Description: HttpThread线程类 <br>
 */
public class HttpThread extends Thread{
	/**
	 * 读入数据的缓存长度
	 */
	private static final int BUFFER_SIZE = 1024;
	
	/**
	 * 请求任务
	 */
	protected HttpTask task;
	HttpRequestManager threadPool;
	/**
	 * Volatile because the timer and other threads set it while the request thread polls it. While
	 * it is true, callbacks from the request thread are skipped.
	 */
	protected volatile boolean cancel = false;
	/**
	 * 当前请求的链接，超时时关闭
	 */
	private HttpConnection connection;
	/**
	 * 数据是否成功传递给监听方法
	 */
	protected boolean isOperatorEnd = false;
	
    /**
     * 非用户单方面控制的退出由此下面写
     */
    protected boolean destroy = false;
	
	/**
	 * 超时时间 30s
	 */
	private static final int TIME_OUT = 30000;
	
	/**
	 * 是否运行现成
	 */
	private boolean isThreadRun = true;
	
    public HttpThread(HttpRequestManager pool) {
    	threadPool = pool; 
    }
    
	public void run() {
		while (isThreadRun) {
			task = threadPool.threadWaitTask();
			// A null task means the pool retired this worker, and a task cancelled while still
			// queued also ends the thread. destory drops its references before the loop condition
			// stops it.
			if (null == task || task.cancel) {
				isThreadRun = false;
				destory();
				continue;
			}
			// Binding the task lets HttpRequestManager.removeTask reach this thread. Resetting
			// isOperatorEnd and cancel keeps the previous request's outcome from affecting this
			// one.
			task.thread = this;
			isOperatorEnd = false;
			cancel = false;

			/**
			 * 超时线程，超时则侦听器回调处理超时事件，并销毁现有请求链接
			 */
			Thread timer = new Thread() {
				public void run() {
					/**
					 * 每次从线程池中拿出来的请求应该以自身的状态来执行线程喧闹
					 * 线程在休眠过程中需要即时感知自身状态，所以必须经过下面的比较
					 * 再考虑是否执行超时销毁请示操作
					 */
					HttpTask tempTask = task;
					
					try {
						Thread.sleep(TIME_OUT);
					} catch (InterruptedException e) {
						// the request ended in time
						return;
					}
					
					// Acts only if no outcome was delivered and the thread still runs the captured
					// task. cancel and destroy are set first so the request thread skips its own
					// callbacks and leaves its loop. Then the connection is closed, the pool
					// counts this worker out and the listener gets ERROR_TIME_OUT.
					if(!isOperatorEnd && tempTask == task) {
						cancel = true;
				        destroy = true;
				        closeHttpConnection(connection);
				      	threadPool.removeThread(HttpThread.this);
				      	task.listener.onError(task.invoker, HttpListener.ERROR_TIME_OUT, "requet Timeout");
					}
				}
			};
			timer.start();
			
			sendRequestTask(task);
			timer.interrupt();
			// destroy is set by the timeout or by removeTask. In both cases the pool has already
			// lowered currentNum for this worker, so it must not take another task.
			if(destroy){
				//如果销毁，则对应的线程在为用户单方面取消，或者是因为超时而做的无敌止操作
				//这个时候应该中断任务执行；
				break;
			}
		}
	};
	
	/**
	 * 请求任务
	 * @param requestTask 请求任务
	 */
	private void sendRequestTask(HttpTask requestTask) {
		
		if (null != requestTask.url && !"".equals(requestTask.url)) {
			HttpConnection hc = null;
			OutputStream outputStream = null;
			try {
				// POST when the task carries non-empty data, GET otherwise. The chosen constant is
				// later compared by reference, which holds because it is that same object.
				String requestMethod = (null != requestTask.data && !"".equals(requestTask.data))? HttpConnection.POST
						: HttpConnection.GET;

				// 1.打开网址连接
				hc = openUrl(requestTask);
				if (null == hc) {return;}
				connection = hc;
				
				// 2.设置请求消息头
				try {
					hc.setRequestMethod(requestMethod);
					setHttpHeader(hc, requestTask.httpHeader);
				} catch (IOException e) {
					isOperatorEnd = true;
			    	if (!cancel) {
			    		requestTask.listener.onError(requestTask.invoker, HttpListener.ERROR_SET_REQUESTHEAD, "set request Header error");
			    	}
					return;
				}
				
				//3.如果为post请求，那写入POST数据
				try {
					if(requestMethod == HttpConnection.POST){
						outputStream = ((OutputConnection)hc).openOutputStream();
	                    byte[] postData = requestTask.data.getBytes("UTF-8");
	                    outputStream.write(postData, 0, postData.length);
					}
				} catch (Exception e) {
					isOperatorEnd = true;
					if (!cancel) {
						requestTask.listener.onError(requestTask.invoker, HttpListener.ERROR_POST_DATA, "post Httpconnection data error");
					}
					return;
				}
				
				//4.获得响应结果
				if (cancel){return;}
				int responseCode = hc.getResponseCode();
				String responseMsg = hc.getResponseMessage();

				// 过滤超大图片的下载
				String contentType = hc.getHeaderField("Content-Type");
				if (contentType != null) {
					contentType = contentType.toLowerCase();
					String lengthStr = hc.getHeaderField("Content-Length");
					int len = parseInt(lengthStr);
					// Worked case: image/jpeg with Content-Length 50000 exceeds 40960 (40 * 1024)
					// and is refused through onError with the HTTP code and message, even when
					// that code is 200. An absent or unparsable length gives -1 and is never
					// refused.
					if (contentType.startsWith("image")
							&& len > 40 * 1024) {
						isOperatorEnd = true;
						if (!cancel) {
							requestTask.listener.onError(requestTask.invoker,
									responseCode, responseMsg);
						}
						return;
					}

				}
				
				if (responseCode != HttpConnection.HTTP_OK) {
					isOperatorEnd = true;
			    	if (!cancel) {
			    		requestTask.listener.onError(requestTask.invoker, responseCode, responseMsg);
			    	}
					return;
				}

				//5.读入数据
				if (!cancel) {
					readResponseData(hc);
				}

			} catch (Exception e) {
				isOperatorEnd = true;
				if (!cancel) {
					requestTask.listener.onError(requestTask.invoker, HttpListener.ERROR_CREAT_CONNECTION, "get the response error");
				}
			} finally {
				// Both close helpers ignore null and swallow close errors, so cleanup runs on
				// every path, early returns included.
				closeOutputStream(outputStream);
				closeHttpConnection(hc);
			}
		} else {
			isOperatorEnd = true;
			if (!cancel) {
				requestTask.listener.onError(requestTask.invoker, HttpListener.ERROR_URL,"url is null");
			}
		}
	}
	/**
	 * Returns -1 for null or non-numeric text, which the image-size check treats as an unknown
	 * length.
	 */
	private int parseInt(String str) {
		int len = 0;
		try {
			len = Integer.parseInt(str);
		} catch (Exception e) {
			return -1;
		}
		return len;
	}
	/**
	 * 关闭输出流
	 * @param os 需要关闭的输出流
	 */
	private void closeOutputStream(OutputStream os){
	    if (null != os) {
			try {
				os.close();
			} catch (IOException e) {
			}
			os = null;
		}
	}
	
	/**
	 * 关闭http请求链接
	 * @param hc 打开的http请求链接 
	 */
	private void closeHttpConnection(HttpConnection hc){
	    if (null != hc) {
			try {
				hc.close();
			} catch (IOException e) {
			}
			hc = null;
		}
	}
	
	/**
	 * 打开Http链接
	 * @param requestTask 请求对象
	 * @return 建立的http链接
	 */
	private HttpConnection openUrl(HttpTask requestTask) {
		HttpConnection hc = null;
		
		try {
			// The third argument asks the platform for timeout exceptions. An IOException here
			// becomes ERROR_CREAT_CONNECTION and a null return, which makes sendRequestTask stop.
			hc = (HttpConnection) Connector.open(requestTask.url, Connector.READ_WRITE, true);
		} catch (IOException e) {
			isOperatorEnd = true;
			if (!cancel) {
				requestTask.listener.onError(requestTask.invoker, HttpListener.ERROR_CREAT_CONNECTION, "creat connect error");
			}
			return null;
		}
		return hc;
	}
	
	/**
	 * 读取http请求响应的数据
	 * @param hc 打开的Http链接
	 */
	private void readResponseData(HttpConnection hc) {
		InputStream inputStream = null;
		
		try {
			//打开读入流
			inputStream = ((InputConnection)hc).openInputStream();

			// 读入数据
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// Reads 1024-byte chunks until the end of the stream. A cancel seen between chunks
			// stops the read, and no onFinish is made.
			byte[] buffer = new byte[BUFFER_SIZE];

			int index = 0;
			byte[] resultData = null;
			while (-1 != (index = inputStream.read(buffer, 0, BUFFER_SIZE))) {
				if (cancel) {
					resultData = bos.toByteArray();
					bos.close();
					break;
				}
				bos.write(buffer, 0, index);
			}

			resultData = bos.toByteArray();
			// On success onFinish gets the whole body with its byte count as code, not the HTTP
			// status, so an empty body still arrives with length 0. isOperatorEnd is set first so
			// the timer stays quiet.
			if (null != resultData && !cancel) {
				isOperatorEnd = true;
				task.listener.onFinish(task.invoker, resultData, resultData.length);
			}
		} catch (IOException e) {
			isOperatorEnd = true;
			if (!cancel) {
				task.listener.onError(task.invoker, HttpListener.ERROR_WRITE_DATA, "read response data error");
			}
		} catch (Exception e) {
			// Only unchecked exceptions reach here, and they can come from onFinish itself. If
			// isOperatorEnd is already true, onFinish ran, so no second error report is made.
			if (!isOperatorEnd) {
				isOperatorEnd = true;
				if (!cancel) {
					task.listener.onError(task.invoker, HttpListener.ERROR_WRITE_DATA, "read response data error");
				}
			}
		} finally {
			if(null != inputStream){
				try {
					inputStream.close();
				} catch (Exception e) {
				}
				inputStream = null;
			}
		}
	}
	
	/**
	 * 设置Http请求消息头
	 * @param hc 需要设置消息头的http请求
	 * @param table 设置消息头的任务
	 *　@throws IOException
	 */
	private void setHttpHeader(HttpConnection hc, Hashtable table) throws IOException {
        // Custom headers go first. Defaults are then skipped only for a key that is an exact
        // match, so a task header must use the same spelling and case, such as Content-Type, to
        // replace a default.
        if (null != table) {
			// whil loop to set the httpheader
			Enumeration keys = table.keys();

			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				String value = (String) table.get(key);
				hc.setRequestProperty(key, value);
			}
		}
        setRequestProperty("accept-charset", "utf-8", table, hc);
        setRequestProperty("Cache-Control", "no-cache", table, hc);
        setRequestProperty("Content-Type", "text/xml", table, hc);
        setRequestProperty("Accept", "*/*", table, hc);
        setRequestProperty("Pragma", "No-cache", table, hc);
        setRequestProperty("connection", "Keep-Alive", table, hc);
	}
	
	/**
	 * 消息头未被任务自定义时设置默认值
	 */
	private void setRequestProperty(String key, String defaultValue, Hashtable table,HttpConnection hc) throws IOException{
	    if (table == null || !table.containsKey(key)) {
            hc.setRequestProperty(key, defaultValue);
        }
	}
	
	/**
	 * 销毁线程
	 */
	public void destory(){
	    task = null;
	    threadPool = null;
	}
	
	/**
	 * 取消当前请求，默认取消的状态代码值为HttpListener.CANCEL_REQUEST_USER
	 */
    public void cancel() {
        // Needs a bound task, since it calls the listener at once with CANCEL_REQUEST_USER. The
        // request thread then skips its own callbacks, and readResponseData stops at its next
        // chunk.
        cancel = true;
        isOperatorEnd = true;
        task.listener.onError(task.invoker, HttpListener.CANCEL_REQUEST_USER, "Http request has canceled");
    }

    /**
     * 取消当前请求，使用指定的状态代码和信息
     * @param code 撤销请求时候的状态吗
     * @param msg 撤销请求时候的状态信息
     */
    public void cancel(int code,String msg) {
        // Same as cancel(), but the listener receives the caller's code and message.
        cancel = true;
        isOperatorEnd = true;
        task.listener.onError(task.invoker, code,msg);
    }
}
