/*
 * Splash screen that opens the main screen after a 1500 ms delay, or at once when skip is tapped.
 * Both paths pass the launch intent to `LoginHandler.enterMainAct` and then finish. The shared
 * `isGoHandler` flag keeps the delayed task from navigating a second time.
 */
package com.valleren.out.journey.login;

import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.valleren.core.widget.activity.AbsBaseFragmentActivity;
import com.valleren.out.journey.R;

/**
 * 启动过渡页，延时后（或点击跳过）进入主界面
 */
public class PreLogin extends AbsBaseFragmentActivity{

	private boolean isGoHandler = true;
	/**
	 * Delay in milliseconds before the automatic jump.
	 */
	private final static int DELAY_TIME = 1500;

	@Override
	protected int getInflateLayout() {
		return R.layout.login_pre_login;
	}
	@Override
	protected void setUpView(View view) {
		// The posted runnable is never removed; it always runs after the delay, and only the flag
		// decides whether it navigates.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// The flag stops a second entry after the skip button has already navigated, or
				// after the screen is gone.
				if(isGoHandler)
				goAfterSplash(getIntent());
			}
		}, DELAY_TIME);

		$(R.id.tv_jump_over).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isGoHandler = false;
				// The launch intent is passed along so its extras reach the main screen.
				LoginHandler.enterMainAct(context, getIntent());
				finish();
			}
		});
	}


	/**
	 * 第二步跳转
	 */
	private void goAfterSplash(Intent targetIntent) {
		LoginHandler.enterMainAct(context, targetIntent);
		finish();
	}

	@Override
	protected void onDestroy() {
		isGoHandler = false;
		super.onDestroy();
	}
}
