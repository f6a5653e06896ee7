/*
 * Worker thread that runs queued RIP jobs one at a time, in submission order. Other threads add
 * work with submit. The run loop takes the head of the shared queue, processes it with the stored
 * library wrapper and device map, and reports the result through the callback. A null entry ends
 * the loop: stopThread queues it behind pending jobs, while stopThreadNow drops them first.
 */
package cn.com.galvovex.startUp;

import cn.com.galvovex.utilities.SystemParameter;

import java.util.LinkedList;
import java.util.Map;

/**
 * RIP处理线程
 */
public class RIPProcessThread extends Thread {

	/**
	 * Shared with submitting threads and always accessed under its own monitor; may hold null as
	 * the stop marker.
	 */
	private final LinkedList ripProcessJobQueue = new LinkedList();	//RIP任务缓存

	private final PrintStartUpDllWrapper fzRipDllWrapper;	//动态库封装体
	private final SystemParameter systemParam;	//系统参数类
	private final Map nameDeviceMap;	//设备名称结构体类
	private final RIPCallBack callBack;	//回调

	/**
	 * RIP处理线程
	 * @param fzRipDllWrapper 动态库封装体
	 * @param systemParam 系统参数类
	 * @param nameDeviceMap 设备名称结构体类
	 * @param callBack 回调
	 */
	RIPProcessThread(
			PrintStartUpDllWrapper fzRipDllWrapper,
			SystemParameter systemParam, Map nameDeviceMap,
			RIPCallBack callBack) 
	{

		this.fzRipDllWrapper = fzRipDllWrapper;
		this.systemParam = systemParam;
		this.nameDeviceMap = nameDeviceMap;
		this.callBack = callBack;
	}

	/**
	 * 增加任务
	 * @param ripProcessInfo 作业暂存
	 */
	public void submit(
			RIPProcessInfo ripProcessInfo
	) {
		
		synchronized(ripProcessJobQueue) {
			ripProcessJobQueue.add(ripProcessInfo);
			ripProcessJobQueue.notifyAll();	
		}//synchronized ripProcessJobQueue
	}

	/**
	 * 处理完已排队的任务后停止线程（null 作为结束标记）
	 */
	public void stopThread() {
		submit(null);
	}

	/**
	 * 丢弃排队中的任务并立即停止线程
	 */
	public void stopThreadNow() {
		
		synchronized(ripProcessJobQueue) {
			// Drops only jobs still waiting; the job being processed was already removed and runs
			// to completion.
			ripProcessJobQueue.clear();
			ripProcessJobQueue.add(null);
			ripProcessJobQueue.notifyAll();
		}
	}

	public void run() {
		
		while (true) {
			RIPProcessInfo ripProcessInfo;

			synchronized(ripProcessJobQueue) {

				while (ripProcessJobQueue.isEmpty()) {
					try {
						// The loop rechecks emptiness after each wakeup or timeout; interrupts are
						// printed and ignored.
						ripProcessJobQueue.wait(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				// Taken under the lock, but processed outside it, so submit never blocks during a
				// long job.
				ripProcessInfo = (RIPProcessInfo) ripProcessJobQueue.removeFirst();
			}//synchronized ripProcessJobQueue
			
			if (ripProcessInfo == null)
			{
				break;
			}

			RIPProcessJob ripProcessJob = 
				new RIPProcessJob(
						ripProcessInfo,
						systemParam, callBack);
			int result = ripProcessJob.process(
					fzRipDllWrapper,
					nameDeviceMap);
			// Reported for every real job, never for the stop marker.
			callBack.ripProcessFinished(
					ripProcessJob.getJobId(),
					ripProcessJob.getUserData(),
					result);
		}//while (true)
	}//public void run()
	
}//Class RIPProcessThread
