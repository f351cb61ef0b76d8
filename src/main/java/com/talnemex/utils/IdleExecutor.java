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
    	// The queue is captured later on the main thread. Tasks posted before then are stored and
    	// scheduled once it is captured.
    	initUiQueue();
    	mOneTimeTasks = oneTimeTasks;
	}

	private void initUiQueue() {
    	new Handler(Looper.getMainLooper()).post(new Runnable() {
			
			@Override
			public void run() {
				synchronized (IdleExecutor.this) {
					mUiThreadQueue = Looper.myQueue();
					if (!mTask.isEmpty()) {
						requestIdleHandler();
					}
				}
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
    		// Takes from the front in posting order. For example, [A,B,C] with limit 2 runs A, then
    		// B, and leaves C.
    		final int idx = 0;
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
		// Returning false unregisters once no tasks remain; otherwise an empty message wakes the
		// queue so leftover tasks run on the next idle pass.
		synchronized (this) {
			if (mTask.isEmpty()) {
				return false;
			}
		}
		new Handler(Looper.getMainLooper()).sendEmptyMessage(0);
		return true;
	}
	
}
