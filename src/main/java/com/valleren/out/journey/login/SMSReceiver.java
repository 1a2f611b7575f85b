/*
 * Joins the bodies of all parts of an incoming SMS into one string, in the order the intent gives
 * them, and hands it to the listener given at construction. An intent with no messages produces no
 * callback.
 */
package com.valleren.out.journey.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

/**
 * 短信监听：收到短信（android.provider.Telephony.SMS_RECEIVED）时把各段短信内容拼成全文交给监听者，
 * 验证码由监听者从全文中读取
 */
public class SMSReceiver extends BroadcastReceiver {

	private OnReceiveListener listener;

	public SMSReceiver(Context context, OnReceiveListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A long SMS arrives as several SmsMessage parts in one intent.
		SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
		if (messages == null || messages.length == 0) {
			return;
		}
		StringBuilder content = new StringBuilder();
		for (SmsMessage message : messages) {
			// Null parts are skipped, and the rest are appended with no separator.
			if (message != null) {
				content.append(message.getMessageBody());
			}
		}
		listener.onRceiveSMS(content.toString());
	}

	public interface OnReceiveListener {
		void onRceiveSMS(String content);
	}
}
