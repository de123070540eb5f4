package com.norlerel.ucc.messages.util.sessionmgmt;

import com.norlerel.ucc.messages.util.request.CommandReq;
import com.norlerel.ucc.util.FileLogUtils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Holds command requests in an unbounded LinkedBlockingQueue, so put never waits for capacity.
 */
public class IMQueueMgmt {

	private static final String TAG = "IMQueueMgmt";
	private BlockingQueue<CommandReq> commandQueue = null;

	public IMQueueMgmt()
	{
		if( commandQueue == null )
			commandQueue = new LinkedBlockingQueue<CommandReq>();

	}
	public void addToQueue(CommandReq commandreq)
	{
		try {
			commandQueue.put(commandreq);
		} catch (Exception e) {
			FileLogUtils.d(TAG,"Exception: => "+ e.toString());
		}
	}

	/**
	 * Blocks until a request is available. Returns null if the wait is interrupted, because the
	 * exception is caught and logged, and the thread's interrupt flag is restored.
	 */
	public CommandReq takefromQueue()
	{
		CommandReq commandreq = null;
		try {
			commandreq = commandQueue.take();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			FileLogUtils.d(TAG,"Exception: => "+ e.toString());
		} catch (Exception e) {
			FileLogUtils.d(TAG,"Exception: => "+ e.toString());
		}
		return commandreq;
	}

	public void ClearQueue()
	{
		commandQueue.clear();
	}

}
