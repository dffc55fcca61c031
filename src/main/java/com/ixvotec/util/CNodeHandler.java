/*
 * Defers callbacks so that they run on the Cocos2d-x GL thread only while AppActivity is resumed.
 * addTask first hops to the main looper, then either dispatches the task to the GL thread at once
 * or parks it in sTaskList. execute later drains the parked tasks in insertion order, and clear
 * discards them.
 */
package com.ixvotec.util;

import android.os.Handler;
import android.os.Looper;

import com.ixvotec.tile2.ui.AppActivity;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;

public class CNodeHandler {
	public interface HandleTask{
		void execute();
	}
	private static List<HandleTask> sTaskList = new ArrayList<>();
	private static Handler sHandler = new Handler(Looper.getMainLooper());

	public synchronized static void addTask(final HandleTask task){
		sHandler.post(new Runnable() {
			@Override
			public void run() {
				AppActivity activity = (AppActivity) AppActivity.getActivityRef();
				if (activity != null && activity.mResume) {
					Cocos2dxHelper.runOnGLThread(new Runnable() {
						@Override
						public void run() {
							task.execute();
						}
					});
				} else {
					sTaskList.add(task);
				}
			}
		});
	}

	public synchronized static void clear(){
		sTaskList.clear();
	}

	public synchronized static void execute(){
		if(sTaskList.size() != 0){
			// A snapshot is copied and the list cleared, so tasks parked after this point wait for
			// the next execute.
			final List<HandleTask> tmpList = new ArrayList<>();
			for (HandleTask task : sTaskList){
				tmpList.add(task);
			}
			sTaskList.clear();
			Cocos2dxHelper.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					for (HandleTask task : tmpList){
						task.execute();
					}
				}
			});
		}
	}
}
