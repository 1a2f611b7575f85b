/*
 * Builds the member centre tab. It shows a fixed list of menu rows, and a header that holds either
 * login and register links or the signed-in user's name and avatar. setUpView binds the views,
 * builds the rows and applies the current login state from the Application singleton.
 * onEventMainThread applies that state again when login, logout, name or logo events arrive on the
 * event bus. Tapping the avatar opens a single-picture picker. Its result comes back through
 * onActivityResult, is uploaded by PhotosUploader and sent to the server, and is then posted as a
 * logo event that redraws the avatar.
 */
package com.valleren.out.journey.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valleren.core.cache.file.PhotosUploader;
import com.valleren.core.cache.file.PhotosUploader.PhotosUploaderListener;
import com.valleren.core.config.Constants;
import com.valleren.core.http.HTTPException;
import com.valleren.core.http.IHttpResponseListener;
import com.valleren.core.log.LoggerUtil;
import com.valleren.core.widget.application.Application;
import com.valleren.core.widget.fragment.AbsBaseFragment;
import com.valleren.core.widget.view.image.CircularImage;
import com.valleren.out.journey.R;
import com.valleren.out.journey.activity.JourneyManageActivity;
import com.valleren.out.journey.activity.JourneySetting;
import com.valleren.out.journey.activity.MyCollectActivity;
import com.valleren.out.journey.activity.MyCommentListActivity;
import com.valleren.out.journey.activity.OrderControlActivity;
import com.valleren.out.journey.activity.RefundManageListActivity;
import com.valleren.out.journey.adapter.SingleAdapter;
import com.valleren.out.journey.helper.IntentHelper;
import com.valleren.out.journey.helper.MemberCenterHandler;
import com.valleren.out.journey.login.LoginDlg;
import com.valleren.out.journey.login.LoginHandler;
import com.valleren.out.journey.model.SingleItem;
import com.valleren.out.journey.model.SingleItem.ClickLisener;
import com.valleren.util.GlideImgManager;
import com.valleren.util.ImageUrlUtil;
import com.valleren.util.SelectMediaUtil;
import com.valleren.util.SelectMediaUtil.OnActivityResultListener;
import com.valleren.util.StrUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class MemberFragment extends AbsBaseFragment  implements
		OnItemClickListener {

	private final String TAG = MemberFragment.class.getSimpleName();
	private ListView set_list;
	private SingleAdapter adapter;
	/**
	 * Rows in display order; onItemClick uses the raw ListView position as an index into this
	 * list.
	 */
	private ArrayList<SingleItem> myData;

	private LinearLayout ll_set,ll_login,ll_logo;
	
	private TextView tv_login,tv_reg,tv_name;
	
	private CircularImage iv_logo;
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	protected void setUpView(View view) {
		ll_set=$(R.id.ll_set);
		ll_login=$(R.id.ll_login);
		ll_logo=$(R.id.ll_logo);
		tv_login=$(R.id.tv_login);
		tv_reg=$(R.id.tv_reg);
		tv_name=$(R.id.tv_name);
		iv_logo=$(R.id.iv_logo);
		set_list = (ListView) view.findViewById(R.id.set_list);
		set_list.setOnItemClickListener(this);
		// getData must run before the adapter is built, because the adapter is created around
		// myData, which is null until getData fills it.
		getData();
		adapter = new SingleAdapter(context, myData);
		set_list.setAdapter(adapter);
		// These read Application's login state, so the header matches it each time the view is
		// created again.
		showMember();
		initView();
		loginStatus();
	}

	/**
	 * When logged out this changes nothing; loginStatus decides which header blocks are visible.
	 */
	private void showMember(){
		if(Application.getInstance().isLogin()){
			tv_name.setText(Application.getInstance().getName());
			// An empty logo URL goes straight to the default drawable; otherwise the URL is handed
			// to GlideImgManager together with that drawable.
			if(StrUtil.isEmpty(Application.getInstance().getLogo())){
				iv_logo.setImageResource(R.drawable.default_logo);
			}else{
				GlideImgManager.getInstance().showImg(context, iv_logo, Application.getInstance().getLogo(), R.drawable.default_logo, R.drawable.default_logo);
			}
		}
	}

	
	private void initView(){
		tv_login.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context,LoginDlg.class));
			}
		});
		tv_reg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LoginHandler.startToReg(context);
			}
		});
	
		ll_set.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,JourneySetting.class);
				startActivity(intent);
			}
		});
		iv_logo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The picked image comes back through this fragment's onActivityResult, which
				// passes it on to uploadLogo.
				SelectMediaUtil.getInstance().selectSinglePic(context, true);
			}
		});
		
	}
	@Override
	public void registerComponent() {
		// Runs on every onCreateView (each return to the tab); EventBus rejects a second register.
		if (!eventBus.isRegistered(this))
			eventBus.register(this);
	}

	@Override
	public void unRegisterComponet() {
		eventBus.unregister(this);
	}

	@SuppressWarnings("unused")
	public void onEventMainThread(Intent intent) {
		if (intent != null) {
			String action = intent.getAction();
			// Login and logout are handled the same way: the list is redrawn and the header is
			// rebuilt for the new state.
			if ("com.valleren.action.logout.success".equals(action)
					|| "com.valleren.action.login.success".equals(action)) {
				// 登录或注销
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				loginStatus();
				showMember();
			}
			if ("com.valleren.action.updata.name.success".equals(action)) {
				tv_name.setText(Application.getInstance().getName());
			}
			// Posted by uploadLogo after the server accepts a new avatar; the new URL is read back
			// from Application, not taken from the event.
			if("com.valleren.action.updata.logo.success".equals(action)){
				if(StrUtil.isEmpty(Application.getInstance().getLogo())){
					iv_logo.setImageResource(R.drawable.default_logo);
				}else{
					GlideImgManager.getInstance().showImg(context, iv_logo, Application.getInstance().getLogo());
				}
			}
		}
	}
	
	
	
	@Override
	protected int getInflateLayout() {
		return R.layout.act_member_list;
	}

	@Override
	protected void getBundle(Bundle budle) {

	}
	
	/**登陆状态改变*/
	private void loginStatus(){
		if(Application.getInstance().isLogin()){
			ll_set.setVisibility(View.VISIBLE);
			ll_login.setVisibility(View.GONE);
			ll_logo.setVisibility(View.VISIBLE);
		}else{
			ll_login.setVisibility(View.VISIBLE);
			ll_logo.setVisibility(View.GONE);
			ll_set.setVisibility(View.GONE);
		}
	}

	
	/**
	 * Builds eight rows: three spacer rows made with SingleItem(true), placed before, between and
	 * after two groups. The first group holds orders and refunds; the second holds travel notes,
	 * comments and favourites. Each menu row checks login when tapped and sends a logged-out user
	 * to the login screen instead.
	 */
	private void getData() {
		myData = new ArrayList<SingleItem>();
		SingleItem space = new SingleItem(true);
		myData.add(space);
		SingleItem fi1=new SingleItem("我的订单", new ClickLisener() {
			public void onclick() {
				if(Application.getInstance().isLogin()){
					Intent intent=new Intent(context,OrderControlActivity.class);
					startActivity(intent);
				}else{
					IntentHelper.gotoLoginAct(context);
				}
			}
		});
		fi1.setType(2);
		fi1.setIcon(R.drawable.icon_member_1);
		myData.add(fi1);
		
		SingleItem fi2=new SingleItem("退款管理", new ClickLisener() {
			public void onclick() {
				if(Application.getInstance().isLogin()){
					Intent intent=new Intent(context,RefundManageListActivity.class);
					startActivity(intent);
				}else{
					IntentHelper.gotoLoginAct(context);
				}
			}
		});
		fi2.setType(2);
		fi2.setIcon(R.drawable.icon_member_2);
		myData.add(fi2);
		
		
		SingleItem space2 = new SingleItem(true);
		myData.add(space2);
		
		SingleItem fi3=new SingleItem("游记管理", new ClickLisener() {
			public void onclick() {
				if(Application.getInstance().isLogin()){
					Intent intent=new Intent(context,JourneyManageActivity.class);
					startActivity(intent);
				}else{
					IntentHelper.gotoLoginAct(context);
				}
			}
		});
		fi3.setType(2);
		fi3.setIcon(R.drawable.icon_member_3);
		myData.add(fi3);
		
		SingleItem fi4=new SingleItem("我的评论", new ClickLisener() {
			public void onclick() {
				if(Application.getInstance().isLogin()){
					Intent intent=new Intent(context,MyCommentListActivity.class);
					startActivity(intent);
				}else{
					IntentHelper.gotoLoginAct(context);
				}
			}
		});
		fi4.setType(2);
		fi4.setIcon(R.drawable.icon_member_4);
		myData.add(fi4);
		
		SingleItem fi5=new SingleItem("我的收藏", new ClickLisener() {
			public void onclick() {
				if(Application.getInstance().isLogin()){
					Intent intent=new Intent(context,MyCollectActivity.class);
					startActivity(intent);
				}else{
					IntentHelper.gotoLoginAct(context);
				}
			
			}
		});
		fi5.setType(2);
		fi5.setIcon(R.drawable.icon_member_5);
		myData.add(fi5);

		SingleItem space3 = new SingleItem(true);
		myData.add(space3);
		
	}

	/**上传图片*/
	private void uploadLogo(ArrayList<String> pathList){
		// The dialog stays up through two steps, the file upload and then the server update, and
		// each of the three callbacks that end the flow dismisses it.
		showProgressDialog();
		final PhotosUploader uploader = new PhotosUploader();
		PhotosUploaderListener listener = new PhotosUploaderListener() {

			@Override
			public void onSucceed(ArrayList<String> uploadedPathList,
					ArrayList<String> imgsThumList) {
				 // Only one picture is picked, so only the first uploaded path is sent to the
				 // server.
				 final String PATH = uploadedPathList.get(0);
				MemberCenterHandler.updatePhoto(Application.getInstance()
						.getAccountId(), PATH, new IHttpResponseListener() {

							@Override
							public void onError(Object tag, HTTPException e) {
								dismissProgressDialog();
								showToast("上传头像失败");
							}

							@Override
							public void onComplete(Object tag, String response) {
								dismissProgressDialog();
								try {
									JSONObject json = new JSONObject(response);
									long code = json.optLong("code");
									int status = json.optInt("ok");
									String msg = json.optString("msg");
									// Success means the "ok" field equals 1; any other value shows
									// the server's msg text.
									if (status == 1) {
										// Caches the full URL built from the returned path and the
										// picture domain, then posts the logo event so
										// onEventMainThread redraws the avatar from that cache.
										Application.getInstance().updateUserLogo(ImageUrlUtil.formatPic(PATH, Constants.DOMAIN_PIC));
										eventBus.post(new Intent("com.valleren.action.updata.logo.success"));
										showToast("修改成功");
									} else {
										showToast(msg);
									}
								} catch (Exception e) {
									showToast("上传头像失败");
								}
							}
						});

			}

			@Override
			public void onNextMission() {

			}

			@Override
			public void onError() {
				dismissProgressDialog();
				LoggerUtil.showSimplyToastMakeSureOnUIThread(context, "上传头像失败", Toast.LENGTH_SHORT);
			}
			
		};
		uploader.setListener(listener);
		uploader.uploadPhotos(ImageUrlUtil.uploadFile(0), pathList, true);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Each row carries its own action, so the tap is forwarded to that row's listener.
		SingleItem fi=myData.get(position);
		fi.getListener().onclick();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		SelectMediaUtil.getInstance().onActivityResult(context, requestCode,
				resultCode, data, new OnActivityResultListener() {
					
					@Override
					public void onGetImage(ArrayList<String> pathList) {
						// A null or empty selection starts no upload and shows no progress dialog.
						if(pathList!=null&&pathList.size()>0){
							uploadLogo(pathList);
						}
					}
				});
	}
}
