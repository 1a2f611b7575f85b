/*
 * Shows a message dialog built from the "msg" and "strTitle" intent extras, with the title falling
 * back to `R.string.info` when empty. `init` fills the views from the stored strings and wires the
 * buttons. Only the OK button stays visible, and it simply finishes the activity.
 */
package com.valleren.out.journey.login;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valleren.core.widget.activity.AbsBaseFragmentActivity;
import com.valleren.out.journey.R;
import com.valleren.util.StrUtil;

public class LoginMsgDialogAct extends AbsBaseFragmentActivity{
	private String strText = "";
	private String strTitle = "";


	@Override
	protected void setUpView(View view){

		init();
	}

	@Override
	protected int getInflateLayout(){
		return R.layout.act_login_msg;
	}

	@Override
	protected void getBundle(Bundle budle){
		strText = getIntent().getStringExtra("msg");
		strTitle = getIntent().getStringExtra("strTitle");
		// The fallback is applied only to the title; a missing "msg" extra leaves the content text
		// null.
		if(StrUtil.isEmpty(strTitle)){
			strTitle = getString(R.string.info);
		}
	}


	public void init(){
		TextView title = (TextView) $(R.id.alertTitle);
		TextView content = (TextView) $(R.id.message);
		content.setVisibility(View.VISIBLE);
		Button btn1 = (Button) $(R.id.button1);
		btn1.setText(R.string.ok);
		Button btn2 = (Button) $(R.id.button2);
		btn2.setText(R.string.cancel);
		btn2.setVisibility(View.VISIBLE);
		// The second button ends up `GONE`, so the OK button alone is shown, styled by the
		// single-button background set next.
		btn2.setVisibility(View.GONE);
		btn1.setBackgroundResource(R.drawable.selector_lx_dialog_single);

		title.setText(strTitle);
		content.setText(strText);

		btn1.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v){
				finish();
			}
		});
		btn2.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				finish();
			}
		});
	}
}
