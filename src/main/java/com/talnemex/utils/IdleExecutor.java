package com.talnemex.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs posted tasks on the main thread when its queue goes idle, at most mOneTimeTasks per idle
 * pass.
 */
public class IdleExecutor implements MessageQueue.IdleHandler {
    private List<Runnable> mTask =  new ArrayList<Runnable>();
    private MessageQueue mUiThreadQueue;
    private final int mOneTimeTasks;

    public IdleExecutor() {
    	this(2);
    }

    public IdleExecutor(int oneTimeTasks) {
    	// The queue is captured later on the main thread. Tasks posted before then are stored, but
    	// no idle handler is registered until a later post.
    	initUiQueue();
    	mOneTimeTasks = oneTimeTasks;
	}

	private void initUiQueue() {
    	new Handler(Looper.getMainLooper()).post(new Runnable() {
			
			@Override
			public void run() {
				mUiThreadQueue = Looper.myQueue();
			}
		});
	}

	public synchronized void postIdleTask(Runnable task){
    	mTask.add(task);
        requestIdleHandler();
    }
    
    private synchronized Runnable[] getTasks(){
    	final int tasksNum = mTask.size();
    	if (tasksNum == 0){
    		return null;
    	}
    	
    	final int taskCnt = Math.min(tasksNum, mOneTimeTasks);
    	Runnable[] tasks = new Runnable[taskCnt];
    	for(int i = 0; i < taskCnt; ++i){
    		// Takes from the front but in reverse. For example, [A,B,C] with limit 2 runs B, then
    		// A, and leaves C.
    		final int idx = taskCnt - 1 - i;
			tasks[i] = mTask.remove(idx);
    	}
    	
    	return tasks;
    }
    
    private void requestIdleHandler(){
    	if (mUiThreadQueue != null){
    		mUiThreadQueue.addIdleHandler(this);
    	}
    }
    
	@Override
	public boolean queueIdle() {
		final Runnable[] tasks = getTasks();
		if (tasks != null){
        	LogTv.d(this, "idle with tasks");
			for(Runnable task : tasks){
				task.run();
			}
		}
		// Returning false unregisters after each pass, so leftover tasks wait for the next
		// postIdleTask.
		return false;
	}
	
}
