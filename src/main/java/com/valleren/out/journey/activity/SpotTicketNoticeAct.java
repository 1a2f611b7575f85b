/*
 * Shows the ticket booking notice page under a top bar whose first button closes the screen, while
 * the other two buttons do nothing.
 */
package com.valleren.out.journey.activity;

import android.view.View;

import com.valleren.core.widget.activity.AbsBaseFragmentActivity;
import com.valleren.core.widget.view.Topbar;
import com.valleren.out.journey.R;

/**
 * 门票预定须知
 */
public class SpotTicketNoticeAct extends AbsBaseFragmentActivity {

	/**
	 * top bar
	 */
	private Topbar topbar;

	@Override
	protected int getInflateLayout() {
		return R.layout.act_spot_ticket_notice;
	}

	@Override
	protected void setUpView(View inflate) {
		topbar=(Topbar) $(R.id.topbar);
		topbar.showConfig("预定须知");
		topbar.setmListener(new Topbar.TopBarListener() {
			@Override
			public void onButton1Click(View v) {
				finish();
			}

			@Override
			public void onButton2Click(View v) {
			}

			@Override
			public void onButton3Click(View v) {
			}
		});
	}

}
