/*
 * Small worker pool for HttpTasks: tasks wait in a Vector in arrival order, and HttpThread workers
 * take them through threadWaitTask. currentNum counts live workers and idleThreadNum counts those
 * waiting, both changed under the threadQueue lock. A worker ends after 30 seconds without work or
 * when currentNum exceeds the limit.
 */
package com.huawei.ability.net;

import java.util.Vector;

/**
 * Http线程管理类 
 * 
 */
public class HttpRequestManager {
	
	/**
	 * 线程池中的默认最大跨度
	 */
	private int maxThreadCount = 2;
	
	/**
	 * 当前线程池中的线程数量
	 */
	private int currentNum = 0;
	
	/**
	 * 当前空闲的线程数
	 */
	private  int idleThreadNum = 0;
	
	/**
	 * 最多等待时间30s
	 */
	private static final int MAX_THREAD_WAIT_TIME = 30000;
	
	/**
	 * 存放线程的队列
	 */
	private Vector threadQueue = null;
	
	/**
	 * 跨度设置为1受单线合一的机制的影响，注意修改以前逻辑可能混淆
	 */
	public HttpRequestManager(int maxThreadCount){
	   this.maxThreadCount = maxThreadCount;
	   threadQueue = new Vector(4,4);
	}
	
	/**
	 * 添加任务
	 * @param task
	 */
	public synchronized void addTask(HttpTask task){
	   synchronized (threadQueue) {
		   threadQueue.addElement(task);
		   tryStartTask();
	   }
	}
	
	/**
	 * 取消任务
	 * @param task
	 */
	public synchronized void removeTask(HttpTask task){
		synchronized (threadQueue) {
			// a task still queued has no thread; the thread running a task stops without answering and ends
			boolean queued = threadQueue.removeElement(task);
			task.cancel = true;
			// The thread's flags are touched only while it still holds this very task, so a worker
			// that already moved on to another task keeps running.
			if (null != task.thread && task == task.thread.task) {
				task.thread.cancel = true;
				task.thread.isOperatorEnd = true;
				task.thread.destroy = true;
			}
			if (!queued) {
				currentNum -- ;
			}
		}
	}
	
	/**
	 * 取消任务
	 * @param thread
	 */
	public synchronized void removeThread(HttpThread thread){
		synchronized (threadQueue) {
			threadQueue.removeElement(thread.task);
			thread.task.cancel = true;
			// Called by the timeout timer: the timed-out worker is counted out, and tryStartTask
			// may then start a replacement for tasks still queued.
			currentNum -- ;
			tryStartTask();
		}
	}
	
	/**
	 * 尝试开始任务
	 */
	private void tryStartTask() {
		//没有空闲线程且线程数未达到跨度时新建线程，否则唤醒等待的线程
		if(idleThreadNum <= 0 && currentNum < maxThreadCount){
			// With a limit of 1, the first task starts a thread (currentNum goes from 0 to 1). A
			// second task added while that thread works only triggers a notify and stays queued
			// until the thread asks again.
			HttpThread thread = new HttpThread(this);
	    	currentNum++;
	    	thread.start();
	    }
		else{
			synchronized(threadQueue){
				threadQueue.notifyAll();   
			}
		}
		
	}
	
	/**
	 * 线程等待获取下一个任务，超时无任务时返回null
	 * @return
	 */
	public HttpTask threadWaitTask() {
		HttpTask task = null;
		// When more workers are alive than the limit allows, for example after setMaxThreadCount
		// lowered it, this worker is counted out and gets null, so it ends.
		if(currentNum <= maxThreadCount){
			synchronized (threadQueue) {
				if (threadQueue.size() > 0) {
					task = (HttpTask)threadQueue.firstElement();
					threadQueue.removeElementAt(0);
				}else{
					try {
						idleThreadNum ++;
						//有新任务加入时才可以继续
						threadQueue.wait(MAX_THREAD_WAIT_TIME);				
					}catch(java.lang.InterruptedException e){
					}
					idleThreadNum --;
					
					if(threadQueue.size() > 0){
						task = (HttpTask)threadQueue.firstElement();
						threadQueue.removeElementAt(0);
					}else{
						// The queue is still empty after the 30-second wait, so the worker counts
						// itself out and gets null, which ends its loop.
						currentNum --;
					}
				}
			}
		}else{
			synchronized (threadQueue) {
				currentNum --;
			}
		}
		return task;	
	}
	
	/**
	 * 更改当前线程的最大跨度 
	 * <br>修改系统默认为2.
	 * @param value 最大跨度
	 */
	public void setMaxThreadCount(int value) {
		maxThreadCount = value;
	}

}
