/*
 * Base fragment that fixes the setup order for its subclasses. onCreateView inflates the layout,
 * stores the activity and the default EventBus, and passes the arguments to getBundle. It then
 * creates the progress dialog, finds the optional loading view, and runs setUpView followed by
 * registerComponent. onDestroy dismisses the dialog and calls unRegisterComponet. It also wraps
 * toasts, finishing the host activity, and permission requests. Those requests are delegated to
 * PermissionManager, and an optional listener can decide how the results are handled.
 */
package com.valleren.core.widget.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.jaeger.library.StatusBarUtil;
import com.valleren.R;
import com.valleren.core.controller.IPermissionEnum;
import com.valleren.core.controller.PermissionManager;
import com.valleren.core.widget.activity.Icomponent;
import com.valleren.core.widget.view.CusLoadingView;
import com.valleren.core.widget.view.TixaProgressDialog;

import de.greenrobot.event.EventBus;

public abstract class AbsBaseFragment extends Fragment implements Icomponent {

	/**
	 * Assigned in onCreateView; until then showToast, finishActivity and requestPermission see
	 * null.
	 */
	protected Activity context;

	protected EventBus eventBus;

	protected View rootView; //this view is the root view of fragment's layout

	//抽象方法，用于获取传递实例
	protected abstract void getBundle(Bundle bundle);

	//抽象方法，用于绑定布局资源
	protected abstract int getInflateLayout();

	//抽象方法，用于初始化View
	protected abstract void setUpView(View view);


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Throwable also catches OutOfMemoryError. After a gc it retries inflation with
		// LayoutInflater.from.
		try {
			rootView = configureLayoutInflater(inflater).inflate(getInflateLayout(), container, false);
		} catch (Throwable e) {
			System.gc();
			// This retry skips configureLayoutInflater, so a subclass's inflater customisation is
			// lost on this path.
			rootView = LayoutInflater.from(getActivity()).inflate(getInflateLayout(), container, false);
		}

		// Set after inflation but before the subclass hooks, so getBundle and setUpView can use
		// context and eventBus.
		context = getActivity();
		eventBus = EventBus.getDefault();
		getBundle(getArguments());
		// Called only to create the dialog early; the result is discarded and is null when no
		// activity is attached.
		getProgressDialog();
		// Runs before setUpView so showLoading works there; if the layout has no cus_loading_view,
		// showLoading and hideLoading do nothing.
		initLoadingView();
		setUpView(rootView);
		// Registration happens after setUpView so it can use the built views; the default
		// implementation is empty.
		registerComponent();
		return rootView;
	}

	/**
	 * Unchecked cast: the type is inferred from the assignment target, and a mismatch throws
	 * ClassCastException at the call site.
	 */
	protected final <T extends View> T $(int resId) {
		return (T) rootView.findViewById(resId);
	}

	/**
	 * Hook for subclasses; the default returns the inflater unchanged.
	 */
	protected LayoutInflater configureLayoutInflater(LayoutInflater inflater) {
		return inflater;
	}

	private CusLoadingView loadingView;

	private void initLoadingView() {
		loadingView = (CusLoadingView) rootView.findViewById(R.id.cus_loading_view);
	}

	public void showLoading() {
		// Defaults continueLastFrame to false.
		showLoading(false);
	}

	public void showLoading(boolean continueLastFrame) {
		if (loadingView != null) {
			loadingView.showLoading(continueLastFrame);
		}
	}

	protected void enableDeepDownStatusBarEffect() {
		setDeepDownStatusBarStyle();
	}

	protected void setDeepDownStatusBarStyle() {
		// Colours the status bar with status_bar_color, passing 0 as the alpha argument.
		StatusBarUtil.setColor(getActivity(),
				getResources().getColor(R.color.status_bar_color), 0);
	}

	public void hideLoading() {
		if (loadingView != null) {
			loadingView.stopLoading();
		}

	}

	@Override
	public void showToast(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();

	}

	@Override
	public void showToast(int  msg) {
		// Resolves the resource id to text, then reuses the String overload.
		String text = getString(msg);
		showToast(text);
	}

	protected void finishActivity() {
		finishActivity(null);
	}

	/**
	 * RESULT_OK is set only when result is non-null; a null result just finishes the activity.
	 * Exceptions are printed and swallowed.
	 */
	protected void finishActivity(Intent result) {
		try {
			if (context != null) {
				if (result != null) {
					context.setResult(Activity.RESULT_OK, result);
				}
				context.finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		// Dismisses the dialog before unregistering and before the superclass teardown.
		dismissProgressDialog();
		unRegisterComponet();
		super.onDestroy();
	}

	private TixaProgressDialog loadingDialog;

	public void showProgressDialog() {
		// Uses R.string.wait as the default message.
		showProgressDialog(R.string.wait);
	}

	public void showProgressDialog(String msg) {

		getProgressDialog().showMessage(msg);
		getProgressDialog().show();
	}

	public void showProgressDialog(int  msg) {
		getProgressDialog().showMessage(getString(msg));
		getProgressDialog().show();
	}


	public void updateProgressDialogMessage(String msg) {
		getProgressDialog().showMessage(msg);
	}


	public void updateProgressDialogMessage(int msg) {
		getProgressDialog().showMessage(getString(msg));
	}

	public void hideProgressDialog() {
		getProgressDialog().hide();
	}

	public void dismissProgressDialog() {
		// Unlike the show and hide methods, this does not create a dialog when none exists.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	public void onDialogCancelled() {

	}

	@Override
	public TixaProgressDialog getProgressDialog() {

		// Created once, and only while attached to an activity; every later call returns the same
		// instance.
		if (loadingDialog == null && getActivity() != null) {
			loadingDialog = new TixaProgressDialog(getActivity(),
					null, true);
			// Touches outside the dialog do not cancel it; other cancels reach onDialogCancelled,
			// which is empty by default.
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					onDialogCancelled();
				}
			});
		}
		return loadingDialog;
	}

	@Override
	public void registerComponent() {

	}

	@Override
	public void unRegisterComponet() {

	}

	public String  getStatisticsEventId() {
		// Default is null; subclasses may override it.
		return null;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	public void requestPermission(IPermissionEnum.PERMISSION... permission) {
		// Uses request code 0.
		requestPermission(0, permission);
	}

	public void requestPermission(int requestCode, IPermissionEnum.PERMISSION... permission) {
		PermissionManager.requestPermission(context, this, requestCode, permission);
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		PermissionManager.onRequestPermissionsResult(context, this, requestCode, permissions, grantResults);
	}



	protected boolean isAllPermissionGranted(boolean[] permissionResult) {
		return PermissionManager.isAllPermissionGranted(permissionResult);
	}

	public interface OnDealPermissionsRequestListener{
		public boolean onDealPermissionsRequest(int requestCode, IPermissionEnum.PERMISSION[] permissions, boolean[] permissionResult);
	}

	private OnDealPermissionsRequestListener listener;
	
	/**
	 * Returns the listener's answer, or false when no listener is set.
	 */
	public boolean dealPermissionsRequest(int requestCode, IPermissionEnum.PERMISSION[] permissions, boolean[] permissionResult) {
		if(this.listener != null) {
			return listener.onDealPermissionsRequest(requestCode, permissions, permissionResult);
		} else {
			return false;
		}
	}

	public boolean hasPermission(IPermissionEnum.PERMISSION permission) {
		return PermissionManager.hasPermission(getActivity(), permission);
	}

	public void setListener(OnDealPermissionsRequestListener listener) {
		this.listener = listener;
	}
}
