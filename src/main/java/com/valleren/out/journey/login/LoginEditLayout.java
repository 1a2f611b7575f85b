/*
 * Input row of a left icon, an edit text and a right-hand text button, inflated from one layout.
 * By default the right button acts as a clear button: a text watcher hides it while the field is
 * empty, and a tap empties the field. setRightImg can turn that off so the button stays visible
 * with its own background.
 */
package com.valleren.out.journey.login;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valleren.out.journey.R;
import com.valleren.util.StrUtil;

public class LoginEditLayout extends LinearLayout {
	public static final String TAG = LoginEditLayout.class.getSimpleName();

	private EditText et_center;
	private ImageView iv_left_icon;
	private TextView iv_right_button;

	private Context context;

	/**
	 * While true, the watcher drives the button's visibility; the watcher runs only on a change,
	 * so before the first edit the button shows as the layout sets it.
	 */
	public boolean isDefaultRightImg = true;

	public LoginEditLayout(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public LoginEditLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}
	
	
	private void init() {
		
		isInEditMode();
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.cus_login_edit_layout, this);
		iv_left_icon = (ImageView) findViewById(R.id.iv_left_icon);
		et_center = (EditText) findViewById(R.id.et_center);
		iv_right_button = (TextView) findViewById(R.id.iv_right_button);
		et_center.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// For example, deleting the last character hides the button and typing one shows
				// it again; with the flag false, the button is always made visible.
				if(isDefaultRightImg && StrUtil.isEmpty(et_center.getText().toString())){
					iv_right_button.setVisibility(View.INVISIBLE);
				}else{
					iv_right_button.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		iv_right_button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Setting empty text fires the watcher, which hides the button again in default
				// mode.
				et_center.setText("");
			}
		});
	}
	
	
	public void setIcon(int res){
		iv_left_icon.setImageResource(res);
	}
	
	public void setEditTextHint(String hint){
		et_center.setHint(hint);
	}
	
	public String getEditTextString(){
		return et_center.getText().toString();
	}
	
	public void setRightText(String text){
		iv_right_button.setText(text);
	}
	
	public void setRightImg(int res){
		setRightImg(res, false);
	}
	/**
	 * true keeps clear-button behaviour with a new background; false shows the button at once,
	 * since the watcher would not run until the next edit.
	 */
	public void setRightImg(int res, boolean isdefalut){
		this.isDefaultRightImg = isdefalut;
		if(!isdefalut){
			iv_right_button.setVisibility(View.VISIBLE);
		}
		iv_right_button.setBackgroundResource(res);
	}
	
	public TextView getRightText(){
		return iv_right_button;
	}
	
	public EditText getEditText(){
		return et_center;
	}
	
	/**
	 * 设置为密码输入模式
	 */
	public void setPasswordStyle(){
		// Masking comes from the transformation method, and the input type marks the text as a password.
		et_center.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		et_center.setTransformationMethod(new PasswordTransformationMethod());
	}
	
}
