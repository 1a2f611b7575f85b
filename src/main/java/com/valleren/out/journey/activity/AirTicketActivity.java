/*
 * Shows the act_air_ticket layout inside the shared base fragment activity and does no view setup
 * of its own.
 */
package com.valleren.out.journey.activity;

import android.view.View;

import com.valleren.core.widget.activity.AbsBaseFragmentActivity;
import com.valleren.out.journey.R;

public class AirTicketActivity extends AbsBaseFragmentActivity {

	@Override
	protected int getInflateLayout() {
		return R.layout.act_air_ticket;
	}

	@Override
	protected void setUpView(View parentView) {
	}
	
}
