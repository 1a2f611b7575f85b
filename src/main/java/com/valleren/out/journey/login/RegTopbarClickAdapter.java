/*
 * Empty LoginTopbar.MClickListener defaults let subclasses override only the clicks they handle.
 */
package com.valleren.out.journey.login;

import android.view.View;

public abstract class RegTopbarClickAdapter implements LoginTopbar.MClickListener{

	@Override
	public void onLeftClick(View v) {
		
	}

	@Override
	public void onRightClick(View v) {
		
	}
	

}
