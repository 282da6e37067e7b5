/*
 * A process-wide observer registry that delivers posted data on the main thread. getDefault lazily
 * creates the single instance using double-checked locking on a volatile field. release clears and
 * drops that instance, so the next getDefault call builds a fresh one. post queues one message per
 * registered observer while it holds the list lock, and MainHandler later unpacks each message and
 * calls that observer on the main looper, whichever thread posted.
 */
package com.melvanix.gatherlibrary.dispatcher;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.LinkedList;
import java.util.List;

/**
 * 数据分发器
 */
public final class Dispatcher{
	
	private MainHandler mMainHandler;
	private List<OnReceviceListener> mObservers;
	private static volatile Dispatcher mDispatcher;
	
	private Dispatcher(){
		mObservers = new LinkedList<OnReceviceListener>();
		mMainHandler = new MainHandler();
	}
	
	/**
	 * 获取默认分发器
	 */
	public static Dispatcher getDefault(){
		if(mDispatcher == null){
			synchronized (Dispatcher.class) {
				if(mDispatcher == null) mDispatcher = new Dispatcher();
			}
		}
		return mDispatcher;
	}
	
	public static void release(){
		if(mDispatcher != null){
			synchronized (Dispatcher.class) {
				mDispatcher.mObservers.clear();
				mDispatcher.mObservers = null;
				mDispatcher = null;
			}
		}
	}
	/**
	 * 注册观察者
	 */
	public void register(OnReceviceListener observer){
		if(observer != null){
			synchronized (mObservers) {
				// Duplicates are ignored, so each observer gets one message per post.
				if(!mObservers.contains(observer)){
					mObservers.add(observer);
				}
			}
		}
	}
	/**
	 * 移除指定的观察者
	 */
	public void remove(OnReceviceListener observer){
		if(observer != null){
			synchronized (mObservers) {
				mObservers.remove(observer);
			}
		}
	}
	
	/**
	 * 清除所有观察者数据
	 */
	public void removeAll(){
		synchronized (mObservers) {
			mObservers.clear();
		}
	}

	private class Data {
		private DataType mType;
		private Object mData;
		private OnReceviceListener mListener;

		Data(OnReceviceListener listener, DataType type, Object obj) {
			this.mListener = listener;
			this.mType = type;
			this.mData = obj;
		}

	}

	private class MainHandler extends Handler {
		MainHandler(){
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			Data data = (Data) msg.obj;
			// The listener travels inside the message, so an observer removed after a post still
			// receives the messages already queued for it.
			data.mListener.onRecevice(data.mType, data.mData);
		}
	}

	/**
	 * 向所有观察者发布数据
	 */
	public void post(DataType type){
		post(type, null);
	}

	/**
	 * 向所有观察者发布数据，在主线程回调
	 */
	public void post(DataType type, Object data) {
		synchronized (mObservers) {
			for (OnReceviceListener observer : mObservers) {
				Message msg = new Message();
				msg.obj = new Data(observer, type, data);
				mMainHandler.sendMessage(msg);
			}
		}
	}
	
	/**
	 * 返回观察者个数
	 */
	public int getCount(){
		// The list is null only on an instance that release has already cleared.
		return mObservers == null ? 0 : mObservers.size();
	}
}
