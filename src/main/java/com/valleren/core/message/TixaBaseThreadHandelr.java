/*
 * Handler that holds its owner only through a WeakReference and forwards each message to a
 * listener while that owner can still be reached. Messages handled after the owner has been
 * collected are dropped. Any exception the listener throws is printed and swallowed on the
 * handler's thread.
 */
package com.valleren.core.message;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 描述：此类的主要目的是防止内存穿漏
 */
public class TixaBaseThreadHandelr<T> extends Handler {

	OnHandelrMessageListener onHandelrMessageListener;

	WeakReference<T> mActivityReference;
	
	public TixaBaseThreadHandelr(T t,OnHandelrMessageListener onHandelrMessageListener) {
		mActivityReference = new WeakReference<T>(t);
		this.onHandelrMessageListener = onHandelrMessageListener;
	}

	@Override
	public void handleMessage(Message msg) {
		T t = mActivityReference.get();
		if (t != null) {
			try {
				onHandelrMessageListener.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public interface OnHandelrMessageListener {
		void handleMessage(Message msg);
	}
}
