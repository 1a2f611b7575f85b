/*
 * Builds a two-button message dialog with a title, either a read-only message or an editable text
 * field, an optional checkbox and a progress area. Every constructor resolves its text and then
 * funnels into onCreat(title, content, ok, cancle). That method inflates the layout and caches the
 * child views in fields. Every later setter and getter works on those cached views, so they depend
 * on construction having finished. Button clicks pass through onClick to a ClickListener. Whether
 * the first button closes the dialog is set by isDialogDismissOnClickConfirmButton.
 */
package com.valleren.core.widget.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valleren.R;
import com.valleren.util.StrUtil;

/**
 * The dialog is its own click listener, so both buttons share one onClick that tells them apart by
 * view id.
 */
public class LXDialog_Deprecated extends Dialog implements android.view.View.OnClickListener {

	private Context mContext;
	private CheckBox check_contact;
	private TextView content;
	private EditText message_edit;
	private Button btn1, btn2;
	private LinearLayout title_frame;
	private TextView title;

	private ClickListener clickListener;
	private boolean isCheck = false;
	
	private boolean isCheckVisibilty = false;


	private ProgressBar progressBar;
	private TextView progressText;
	private RelativeLayout progressLayout;
	
	/**
	 * NORMAL shows both buttons. The two SINGLE_OK values both hide the second button and give the
	 * first the single-button background, and the shown code treats them the same way.
	 */
	public static enum MODE{
		NORMAL,SINGLE_OK,SINGLE_OK_WITH_COUNTING_DOWN;
	}
	
	//<editor-fold name="dialog持有状态">
	private MODE mode = MODE.NORMAL;
	/**
	 * When true, which is the default, the first button dismisses after its listener runs. With no
	 * listener set, it dismisses whatever this flag says.
	 */
	private boolean isDialogDismissOnClickConfirmButton = true;
	//</editor-fold>

	public LXDialog_Deprecated(Context context, int title, int content) {
		// The window style goes to super here, before onCreat sets the content view.
		super(context, R.style.transparentFrameWindowStyle);
		this.mContext = context;
		String str_title = mContext.getResources().getString(title);
		String str_content = mContext.getResources().getString(content);
		onCreat(str_title, str_content);
	}

	public LXDialog_Deprecated(Context context, int title, int content, int ok,
			int cancle) {
		super(context, R.style.transparentFrameWindowStyle);
		this.mContext = context;
		String s_title = mContext.getResources().getString(title);
		String s_content = mContext.getResources().getString(content);
		String s_ok = mContext.getResources().getString(ok);
		String s_cancle = mContext.getResources().getString(cancle);
		onCreat(s_title, s_content, s_ok, s_cancle);
	}

	public LXDialog_Deprecated(Context context, String title, String content) {
		super(context, R.style.transparentFrameWindowStyle);
		this.mContext = context;
		onCreat(title, content);
	}
	
	/**
	 * The mode must be assigned before onCreat runs, because onCreat reads it to lay out the
	 * buttons. The other constructors leave it at NORMAL.
	 */
	public LXDialog_Deprecated(Context context, String title, String content,MODE mode) {
		super(context, R.style.transparentFrameWindowStyle);
		this.mode = mode;
		this.mContext = context;
		onCreat(title, content);
	}

	private void onCreat(String title, String content) {
		// Supplies fixed default labels for the two buttons.
		onCreat(title,content, "确定", "取消");
	}

	private void onCreat(String title, String content, String ok, String cancle) {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.lx_dialog_deprecated, null);
		// requestWindowFeature has to come before setContentView, because Android throws if a
		// window feature is requested after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(view);

		title_frame = (LinearLayout) view.findViewById(R.id.topPanel);

		this.title = (TextView) view.findViewById(R.id.alertTitle);
		// An empty title is replaced by a fixed default title.
		if (StrUtil.isEmpty(title)) {
			this.title.setText("提示");
		} else {
			this.title.setText(title);
		}

		this.content = (TextView) view.findViewById(R.id.message);
		this.check_contact = (CheckBox) view.findViewById(R.id.check_contact);

		this.content.setText(content);

		message_edit = (EditText) view.findViewById(R.id.message_edit);
		// The content decides the input mode. An empty message hides the text view and shows the
		// edit field, which turns the dialog into a text prompt whose input is read with
		// getEditableText.
		if (StrUtil.isEmpty(content)) {
			this.content.setVisibility(View.GONE);
			this.message_edit.setVisibility(View.VISIBLE);
		} else {
			this.message_edit.setVisibility(View.GONE);
			this.content.setVisibility(View.VISIBLE);
		}

		btn1 = (Button) view.findViewById(R.id.button1);
		btn1.setText(ok);
		btn2 = (Button) view.findViewById(R.id.button2);
		btn2.setText(cancle);
		btn2.setVisibility(View.VISIBLE);
		
		if(mode == MODE.SINGLE_OK){
			btn2.setVisibility(View.GONE);
			btn1.setBackgroundResource(R.drawable.selector_lx_dialog_single);
		}else if(mode == MODE.SINGLE_OK_WITH_COUNTING_DOWN){
			btn2.setVisibility(View.GONE);
			btn1.setBackgroundResource(R.drawable.selector_lx_dialog_single);
		}
		
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		
		
		// The progress views are only cached here. They keep the layout's visibility until
		// setProgressVisible is called.
		this.progressLayout = (RelativeLayout) view.findViewById(R.id.progressLayout);
		this.progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		this.progressText = (TextView) view.findViewById(R.id.progressText);
		
	}
	
	/**
	 * Sends dismiss, cancel and both button clicks to one runnable. The runnable runs directly
	 * when handler is null, is posted to the handler otherwise, and is skipped when it is null.
	 * This replaces any ClickListener set earlier. A cancel also dismisses the dialog, so both the
	 * cancel and dismiss listeners fire.
	 */
	public void setDialogDisappearListener(final Handler handler, final Runnable runnable){
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if(handler==null && runnable!=null){
					runnable.run();
				}else if(handler!=null && runnable!=null){
					handler.post(runnable);
				}
			}
		});
		setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if(handler==null && runnable!=null){
					runnable.run();
				}else if(handler!=null && runnable!=null){
					handler.post(runnable);
				}
			}
		});
		setClickListener(new ClickListener() {

			@Override
			public void onBtn2Click() {
				if(handler==null && runnable!=null){
					runnable.run();
				}else if(handler!=null && runnable!=null){
					handler.post(runnable);
				}
			}
			@Override
			public void onBtn1Click() {
				if(handler==null && runnable!=null){
					runnable.run();
				}else if(handler!=null && runnable!=null){
					handler.post(runnable);
				}
			}
		});
		
	}
	
	public boolean isDialogDismissOnClickConfirmButton() {
		return isDialogDismissOnClickConfirmButton;
	}

	public LXDialog_Deprecated setDialogDismissOnClickConfirmButton(
			boolean isDialogDismissOnClickConfirmButton) {
		this.isDialogDismissOnClickConfirmButton = isDialogDismissOnClickConfirmButton;
		return this;
	}
	
	public LXDialog_Deprecated setProgressText(String text){
		this.progressText.setText(text);
		return this;
	}
	
	public LXDialog_Deprecated setProgressVisible(int visibility){
		this.progressLayout.setVisibility(visibility);
		return this;
	}
	
	public ProgressBar getProgressBar() {
		return progressBar;
	}

	public void isCheck(boolean isCheck) {
		if (isCheck) {
			check_contact.setChecked(true);
		} else {
			check_contact.setChecked(false);
		}
	}
	
	public void isCheckVisibilty(boolean isCheckVisibilty) {
		if (isCheckVisibilty) {
			check_contact.setVisibility(View.VISIBLE);
		} else {
			check_contact.setVisibility(View.GONE);
		}
	}
	
	
	public LXDialog_Deprecated setBtn1Text(String str){
		this.btn1.setText(str);
		return this;
	}
	
	public LXDialog_Deprecated setBtn2Text(String str){
		this.btn2.setText(str);
		return this;
	}
	

	@Override
	public void onClick(View v) {
		// Button 1 calls its listener and then dismisses only if the flag allows it. Button 2
		// always dismisses after its listener. If no listener is set, either button simply
		// dismisses.
		int id = v.getId();
		if (id == R.id.button1) {
			if (clickListener != null) {
				clickListener.onBtn1Click();
				if(isDialogDismissOnClickConfirmButton){
					dismiss();
				}
			} else {
				dismiss();
			}
		} else if (id == R.id.button2) {
			if (clickListener != null) {
				clickListener.onBtn2Click();
				dismiss();
			} else {
				dismiss();
			}
		}
	}

	//==========getter&setter
	
	public ClickListener getClickListener() {
		return clickListener;
	}

	public LXDialog_Deprecated setClickListener(ClickListener clickListener) {
		this.clickListener = clickListener;
		return this;
	}
	
	public LXDialog_Deprecated setMessage(String str){
		this.content.setText(str);
		return this;
	}

	public LXDialog_Deprecated setMessage(SpannableString str){
		this.content.setText(str);
		return this;
	}
	
	public String getMessage(){
		// Returns the text currently shown in the message view, including any change made through
		// setMessage.
		return this.content.getText().toString();
	}

	public String getEditableText(){
		return message_edit.getText().toString();
	}

	public EditText getEditView(){
		return this.message_edit;
	}
	public TextView getTitleText(){
		return this.title;
	}
	
	public LXDialog_Deprecated setEditableText(String str){
		message_edit.setText(str);
		// Puts the cursor after the last character of the new text.
		message_edit.setSelection(str.length());
		return this;
	}

	public LXDialog_Deprecated setEditableHint(String str){
		message_edit.setHint(str);
		return this;
	}

	public CheckBox getCheck_contact() {
		return check_contact;
	}

	public LXDialog_Deprecated setCheck_contact(CheckBox check_contact) {
		this.check_contact = check_contact;
		return this;
	}
	
	public LXDialog_Deprecated setCheckBoxText(String str) {
		this.check_contact.setText(str);
		return this;
	}

	public EditText getMessage_edit() {
		return message_edit;
	}

	public LXDialog_Deprecated setMessage_edit(EditText message_edit) {
		this.message_edit = message_edit;
		return this;
	}

	public void setOnDismissListener(DialogInterface.OnDismissListener listener){
		super.setOnDismissListener(listener);
	}

	/**
	 * Called from onClick before the dialog decides whether to dismiss, so a callback can still
	 * read the edit field and the checkbox.
	 */
	public static interface ClickListener {
		void onBtn1Click();

		void onBtn2Click();

	}
	
	/**
	 * 获得dialog的内容显示区域<br/>
	 * 此功能适用于某些框架功能不能满足的时候，使用此方法自定义内容区域
	 * @return
	 * @see #getCheck_contact()
	 * @see #getMessage_edit()
	 */
	public TextView getContentView() {
		return this.content;
	}
	
}
