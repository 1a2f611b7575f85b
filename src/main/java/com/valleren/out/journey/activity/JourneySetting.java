/*
 * Shows the personal settings screen as a list whose items open the nickname editor, open the
 * password change screen or ask to log out. getData builds myData in display order, and the same
 * list backs the adapter, so onItemClick can use the clicked position as an index into it. Logging
 * out goes through a confirm dialog that checks the stored account id before clearing the login
 * and opening the login screen.
 */
package com.valleren.out.journey.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.valleren.core.widget.activity.AbsBaseFragmentActivity;
import com.valleren.core.widget.application.Application;
import com.valleren.core.widget.view.LXDialog_Deprecated;
import com.valleren.core.widget.view.TixaProgressDialog;
import com.valleren.core.widget.view.Topbar;
import com.valleren.out.journey.R;
import com.valleren.out.journey.adapter.SingleAdapter;
import com.valleren.out.journey.login.LoginHandler;
import com.valleren.out.journey.login.ModifyPwd;
import com.valleren.out.journey.model.SingleItem;

import java.util.ArrayList;

/**
 * 个人设置页面
 */

public class JourneySetting extends AbsBaseFragmentActivity implements
		AdapterView.OnItemClickListener {
	private ListView set_list;
	private ArrayList<SingleItem> myData; // 数据源
	private SingleAdapter adapter;
	private TixaProgressDialog pd;

	@Override
	protected int getInflateLayout() {
		return R.layout.act_set_list;
	}

	@Override
	protected void getBundle(Bundle budle) {
	}

	@Override
	public void registerComponent() {
		eventBus.register(this);
	}

	@Override
	public void unRegisterComponet() {
		eventBus.unregister(this);
	}

	/**
	 * The action is read and discarded, so events received here have no effect.
	 */
	public void onEventMainThread(Intent intent) {
		if (intent != null) {
			intent.getAction();
		}

	}

	@Override
	protected void setUpView(View view) {
		Topbar topbar = (Topbar) $(R.id.topbar);
		topbar.setTitle("个人设置");
		topbar.showButtonImage(0, 0, 0);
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

		set_list = (ListView) $(R.id.set_list);
		set_list.setOnItemClickListener(this);
		getData();
		adapter = new SingleAdapter(this, myData);
		set_list.setAdapter(adapter);
	}

	/**
	 * Items made with SingleItem(true) sit at positions 0, 3 and 5. The nickname, password and
	 * logout items are at positions 1, 2 and 4.
	 */
	private void getData() {
		myData = new ArrayList<SingleItem>();
		SingleItem fi = new SingleItem(true);
		myData.add(fi);
		SingleItem fi1 = new SingleItem("修改昵称", new SingleItem.ClickLisener() {
			@Override
			public void onclick() {
				Intent intent = new Intent(context, EditNameActivity.class);
				startActivity(intent);
			}
		});
		fi1.setType(2);
		fi1.setIcon(R.drawable.setting_nick);
		myData.add(fi1);

		SingleItem fi2 = new SingleItem("修改密码", new SingleItem.ClickLisener() {
			@Override
			public void onclick() {
				Intent intent = new Intent(context, ModifyPwd.class);
				startActivity(intent);
			}
		});
		fi2.setType(2);
		fi2.setIcon(R.drawable.setting_password);
		myData.add(fi2);

		SingleItem fi3 = new SingleItem(true);
		myData.add(fi3);

		SingleItem fi4 = new SingleItem("退出当前账号", new SingleItem.ClickLisener() {
			@Override
			public void onclick() {
				loginOutDialog();
			}
		});
		fi4.setType(-1);
		myData.add(fi4);

		SingleItem fi5 = new SingleItem(true);
		myData.add(fi5);

	}

	private void loginOutDialog() {
		final LXDialog_Deprecated dialog = new LXDialog_Deprecated(context, "注销", "确定要注销吗?");
		dialog.setClickListener(new LXDialog_Deprecated.ClickListener() {
			@Override
			public void onBtn2Click() {
			}

			// Confirm button. The progress dialog is dismissed in both branches before the toast
			// or the logout.
			@Override
			public void onBtn1Click() {
				pd = new TixaProgressDialog(context, "请稍侯", false);
				pd.show();

				long accountId = Application.getInstance().getAccountId();
				// An id of 0 or less is treated as not logged in. A duration of 0 equals
				// Toast.LENGTH_SHORT.
				if (accountId <= 0) {
					if (pd != null) {
						pd.dismiss();
					}
					Toast.makeText(context, "未登陆", 0).show();
				} else {
					if (pd != null) {
						pd.dismiss();
					}
					// Login state is cleared before the login screen opens.
					LoginHandler.logout(context);
					LoginHandler.goLoginAct(context);
				}
			}
		});
		dialog.show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position maps straight into myData, because the adapter was built on that same list.
		SingleItem fi = myData.get(position);
		fi.getListener().onclick();
	}

	@Override
	protected void onDestroy() {
		// Drops the dialog reference so nothing holds it after the activity ends.
		pd = null;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// finish is called, and the key still goes to super, whose result is returned.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}


}
