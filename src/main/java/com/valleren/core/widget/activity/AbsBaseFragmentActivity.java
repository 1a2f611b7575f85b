/*
 * In onCreate, this base activity registers itself with the activity manager and reads intent
 * extras through getBundle. If getInflateLayout returns a positive id, it inflates that layout,
 * applies the status bar colour, finds the optional loading view and hands the root view to
 * setUpView. It then registers components and requests server data with loading shown. It also
 * provides one lazily built progress dialog, toasts, and runtime permission requests routed
 * through PermissionManager, with an optional listener that may take over the result. onDestroy
 * removes the manager registration and dismisses the dialog before the superclass teardown.
 */
package com.valleren.core.widget.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.jaeger.library.StatusBarUtil;
import com.valleren.R;
import com.valleren.core.controller.IPermissionEnum;
import com.valleren.core.controller.PermissionManager;
import com.valleren.core.controller.TixaActivityManager;
import com.valleren.core.widget.view.CusLoadingView;
import com.valleren.core.widget.view.TixaProgressDialog;

import de.greenrobot.event.EventBus;

public abstract class AbsBaseFragmentActivity extends FragmentActivity
        implements Icomponent {
    /**
     * Set to this in onCreate; until then getProgressDialog builds nothing and returns null.
     */
    protected Activity context;
    private TixaProgressDialog loadingDialog;
    private CusLoadingView loadingView;
    protected EventBus eventBus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Paired with removeActivity in onDestroy.
        TixaActivityManager.getInstance().addActivity(this);
        // Runs before inflation, so subclasses can store extras that setUpView later reads;
        // getExtras returns null when the intent carried no extras.
        getBundle(getIntent().getExtras());
        // A layout id of 0 or less skips inflation, the status bar change, the loading view lookup
        // and setUpView, leaving loadingView null.
        if (getInflateLayout() > 0) {
            View view = View.inflate(this, getInflateLayout(), null);
            setContentView(view);
            enableDeepDownStatusBarEffect();
            initLoadingView();
            setUpView(view);
        }
        // Assigned after setUpView, so eventBus is still null while setUpView runs;
        // registerComponent, called next, can already use it.
        eventBus = EventBus.getDefault();

        registerComponent();
        // True asks for the loading indicator on the first load.
        requestDataFromServer(true);
    }

    /**
     * Unchecked cast to whatever type the call site expects; a wrong type fails with
     * ClassCastException at the caller's assignment.
     */
    protected final <T extends View> T $(int resId) {
        return (T) findViewById(resId);
    }

    protected abstract int getInflateLayout();

    protected abstract void setUpView(View rootView);// 初始化各种UI

    @Override
    protected void onDestroy() {
        TixaActivityManager.getInstance().removeActivity(this);
        dismissProgressDialog();
        unRegisterComponet();
        super.onDestroy();
    }

    /**
     * 一般从Intent获取从组件传过来的bundle
     */
    protected void getBundle(Bundle bundle) {
    }

    /**
     * Each call starts a new plain thread with no pooling; the runnable runs off the UI thread, so
     * it must not touch views directly.
     */
    public void doInBackground(Runnable runOnBackgound) {
        new Thread(runOnBackgound).start();
    }

    /**
     * 与服务器交互的数据
     */
    protected void requestDataFromServer(boolean showLoading) {
    }

    /**
     * Stays null when the layout has no cus_loading_view; showLoading and hideLoading then do
     * nothing.
     */
    private void initLoadingView() {
        loadingView = (CusLoadingView) findViewById(R.id.cus_loading_view);
    }

    public void showLoading() {
        showLoading(false);
    }

    public void showLoading(boolean continueLastFrame) {
        if (loadingView != null) {
            loadingView.showLoading(continueLastFrame);
        }
    }

    public void hideLoading() {
        if (loadingView != null) {
            loadingView.stopLoading();
        }
    }

    protected void enableDeepDownStatusBarEffect() {
        setDeepDownStatusBarStyle();
    }

    /**
     * 设置状态栏样式
     */
    protected void setDeepDownStatusBarStyle() {
        StatusBarUtil.setColor(this,
                getResources().getColor(R.color.status_bar_color), 0);
    }

    public String getResStr(int id) {
        return getResources().getString(id);
    }

    public void showProgressDialog() {
        showProgressDialog(R.string.wait);
    }

    /**
     *
     * 参数描述：显示进度条
     */
    @Override
    public void showProgressDialog(String message) {
        // Both calls get the same cached dialog, because getProgressDialog builds it only on the
        // first call.
        getProgressDialog().showMessage(message);
        getProgressDialog().show();
    }

    /**
     *
     * 参数描述：显示进度条
     */
    @Override
    public void showProgressDialog(int strResId) {
        getProgressDialog().showMessage(getString(strResId));
        getProgressDialog().show();
    }

    /**
     *
     * 参数描述：更新进度条上的消息
     */
    @Override
    public void updateProgressDialogMessage(String message) {
        getProgressDialog().showMessage(message);
    }

    /**
     *
     * 参数描述：更新进度条上的消息
     */
    @Override
    public void updateProgressDialogMessage(int strResId) {
        getProgressDialog().showMessage(getString(strResId));
    }

    /**
     *
     * 参数描述：隐藏进度条，进度条不销毁
     */
    @Override
    public void hideProgressDialog() {
        getProgressDialog().hide();
    }

    /**
     *
     * 参数描述：销毁进度条
     */
    @Override
    public void dismissProgressDialog() {
        // Dismisses a shown or hidden dialog. The instance is kept either way.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void registerComponent() {
    }

    @Override
    public void unRegisterComponet() {
    }

    /**
     * Override 从而进行进度框被点击后的操作
     */
    @Override
    public void onDialogCancelled() {
    }

    /**
     *
     * 参数描述：获取进度条对象，只有一个，可以更改进度条上的提示
     */

    @Override
    public TixaProgressDialog getProgressDialog() {
        // Built once and reused afterwards; it returns null if called before onCreate has set
        // context.
        if (loadingDialog == null && context != null) {
            loadingDialog = new TixaProgressDialog(context, null, true);
            loadingDialog.setCanceledOnTouchOutside(false);
            // A back-key cancel reaches onDialogCancelled; outside touches cannot cancel because
            // of the line above.
            loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    onDialogCancelled();
                }
            });
        }
        return loadingDialog;
    }

    @Override
    public void showToast(String message) {
        // Each call creates a new short toast on the activity context.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showToast(int resId) {
        showToast(getString(resId));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public String getStatisticsEventId() {
        return null;
    }

    /**
     * 申请权限
     *
     * @param permission
     */
    public void requestPermission(IPermissionEnum.PERMISSION... permission) {
        // Request code 0 is used when the caller supplies none.
        requestPermission(0, permission);
    }

    public void requestPermission(int requestCode, IPermissionEnum.PERMISSION... permission) {
        PermissionManager.requestPermission(this, null, requestCode,
                permission);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.onRequestPermissionsResult(this, null,
                requestCode, permissions, grantResults);
    }

    protected boolean isAllPermissionGranted(boolean[] grantResults) {
        return PermissionManager.isAllPermissionGranted(grantResults);
    }

    /**
     * 如果想要动态处理权限申请的回调，就设置监听，交由监听处理
     *
     * @param requestCode  权限申请请求码
     * @param permissions  申请的权限
     * @param grantResults 权限申请结果
     * @return 是否处理了权限申请回调
     */
    public boolean dealPermissionsRequest(int requestCode, IPermissionEnum.PERMISSION[] permissions, boolean[] grantResults) {
        // Returns false when no listener is set, signalling that the result was not handled here.
        return listener != null
                && listener.onDealPermissionsRequest(requestCode, permissions, grantResults);
    }

    /**
     * 判断是否已经有权限
     *
     * @param permission
     */
    public boolean hasPermission(IPermissionEnum.PERMISSION permission) {
        return PermissionManager.hasPermission(this, permission);
    }

    public interface OnDealPermissionsRequestListener {
        /**
         * 动态处理权限申请的回调
         *
         * @param requestCode  权限申请请求码
         * @param permissions  申请的权限
         * @param grantResults 权限申请结果
         * @return 是否处理了权限申请回调
         */
        boolean onDealPermissionsRequest(int requestCode, IPermissionEnum.PERMISSION[] permissions, boolean[] grantResults);
    }

    /**
     * Holds a single listener; setListener replaces any previous one, and null clears it.
     */
    private OnDealPermissionsRequestListener listener;

    public void setListener(OnDealPermissionsRequestListener listener) {
        this.listener = listener;
    }
}
