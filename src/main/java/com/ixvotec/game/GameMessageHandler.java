/*
 * Moves callbacks onto the Android main thread in two hops: postMessage and postMessageDelayed
 * first queue work on the Cocos2d-x GL thread, and that work wraps the callback in a Message aimed
 * at a Handler bound to the main looper. When the main looper dispatches the message, the handler
 * calls the callback's handleMessage. A single shared instance is created lazily by getInstance.
 */
package com.ixvotec.game;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * 应用循环消息队列
 */
public class GameMessageHandler {
  
	/**实例对象*/
	private static GameMessageHandler sInstance = null;
    
	/**
	 * Bound to the main looper, so handleMessage runs on the UI thread no matter which thread sent
	 * the message.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			Object obj = msg.obj;
			// Messages whose obj is not a MessageHandleCallback are dropped without effect.
			if (obj instanceof MessageHandleCallback) {
				((MessageHandleCallback) obj).handleMessage();
			}
		}
	};
	/**
	 * 获得单例的实例对象
	 */
	public synchronized static GameMessageHandler getInstance() {
		if (sInstance == null) {
			sInstance = new GameMessageHandler();
		}
		return sInstance;
	}
	
	/**
	 * 构造方法
	 */
	private GameMessageHandler() {
	}
	
	/**
	 * 在OpenGL线程上将回调投递到主线程的消息队列
	 * @param callback
	 */
	public void postMessage(final MessageHandleCallback callback) {
		Cocos2dxHelper.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				// The what code is always 0; the callback travels in obj, and obtain may reuse a
				// pooled Message.
				Message msg = Message.obtain(mHandler, 0, callback);
				msg.sendToTarget();
			}
		});
	}
	
	/**
	 * 在OpenGL线程上将回调延时投递到主线程的消息队列
	 * @param callback
	 * @param delay
	 */
	public void postMessageDelayed(final MessageHandleCallback callback, final int delay) {
		Cocos2dxHelper.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Message msg = Message.obtain(mHandler, 0, callback);
				// The delay counts in milliseconds from when the GL thread runs this block, not
				// from the postMessageDelayed call.
				mHandler.sendMessageDelayed(msg, delay);
			}
		});
	}
	
	/**
	 * 消息回调接口
	 */
	public interface MessageHandleCallback{
		public void handleMessage();
	}
}
