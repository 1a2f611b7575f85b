/*
 * Starts activities, with or without a result, and right after the start call applies a pair of
 * transition animations, defaulting to R.anim.left_in and R.anim.left_out;
 * overridePendingTransition only takes effect when it follows the start call.
 */
package com.valleren.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.valleren.R;

public class IntentUtil {

	public static void startActivityWithAnim(Context mContext,Intent intent){
		// The Context is cast to Activity, so any other Context throws ClassCastException.
		startActivityWithAnim((Activity) mContext, intent);
	}
	
	public static void startActivityWithAnim(Activity mContext,Intent intent){
		startActivityWithAnim(mContext, intent,R.anim.left_in,R.anim.left_out);
	}
	
	public static void startActivityWithAnim(Activity mContext,Intent intent,int inTransition, int outTransition){
		mContext.startActivity(intent);
		mContext.overridePendingTransition(inTransition,outTransition);
	}
	
	public static void startActivityForResultWithAnim(Activity mContext,Intent intent,int requestCode){
		startActivityForResultWithAnim(mContext, intent, requestCode,R.anim.left_in,R.anim.left_out);
	}
	
	public static void startActivityForResultWithAnim(Activity mContext,Intent intent,int requestCode,int inTransition, int outTransition){
		mContext.startActivityForResult(intent, requestCode);
		mContext.overridePendingTransition(inTransition,outTransition);
	}
	
}
