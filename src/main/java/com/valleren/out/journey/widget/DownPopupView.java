package com.valleren.out.journey.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.valleren.out.journey.R;

/**
 * 功能：弹窗控制
 */
public class DownPopupView {
    /**
     * PopupWindow对象
     */
    public PopupWindow popWin;
    /**
     * 自定义Dialog对象
     */
    public Dialog menuDialog;
    /**
     * Only the first popUpMenu overload assigns this field. dismissDialog therefore closes this
     * dialog alone, never menuDialog or popWin.
     */
    private SelectTimeDialog dialog;

    /**
     * 弹出选择时间对话框
     *
     * @param view         需要填充到对话框的视图
     * @param activContext Activity对象
     */
    public void popUpMenu(View view, Activity activContext) {
        // Each call replaces the reference. An earlier dialog that is still showing can no longer
        // be reached through dismissDialog.
        dialog = new SelectTimeDialog(activContext, view);
        dialog.show();
    }

    /**
     * 弹出menuDialog
     *
     * @param activContext Activity对象
     * @param view         需要填充到Dialog的视图
     * @param listener     窗口关闭监听器
     */
    public void popUpMenu(View view, Activity activContext, DialogInterface.OnDismissListener listener) {
        menuDialog = new Dialog(activContext, R.style.transparentFrameWindowStyle);
        // The content is as wide as the display and wraps its height.
        menuDialog.setContentView(view, new RelativeLayout.LayoutParams(activContext.getWindowManager().getDefaultDisplay().getWidth(), RelativeLayout.LayoutParams.WRAP_CONTENT));
        Window window = menuDialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        // 设置显示位置
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // The y offset equals the display height, which pushes the dialog down toward the bottom
        // of the screen.
        wl.y = activContext.getWindowManager().getDefaultDisplay().getHeight();
        menuDialog.onWindowAttributesChanged(wl);
        menuDialog.setCanceledOnTouchOutside(true);// 设置触摸dialog外围是否关闭dialog,true：关闭；false：不关闭
        menuDialog.show();
        // 设置关闭监听
        menuDialog.setOnDismissListener(listener);

        // The width is forced to the full display width again after show(), so the dialog spans
        // the screen whatever the style sets.
        Display display = activContext.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = menuDialog.getWindow().getAttributes();
        lp.width = display.getWidth();
        menuDialog.getWindow().setAttributes(lp);
    }

    //只要dlg dismiss掉就ok
    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * 弹出顶部的PopupWindow
     *
     * @param view         需要填充到PopupWindow的视图
     * @param activContext Activity对象
     */
    public void popUpTopMenu(View view, View anchor, Activity activContext) {
        popUpTopMenu(view, anchor, activContext, null);
    }

    /**
     * 弹出顶部的PopupWindow
     *
     * @param view         需要填充到PopupWindow的视图
     * @param activContext Activity对象
     * @param listener     关闭监听器
     */
    public void popUpTopMenu(View view, View anchor, Activity activContext, PopupWindow.OnDismissListener listener) {
        // 创建PopupWindow
        if (popWin == null) {
            // Only one popup exists at a time. While popWin is non-null, later calls are ignored
            // together with their view and listener, until the popup is dismissed. The width
            // 360 is in pixels.
            popWin = new PopupWindow(view, 360, RelativeLayout.LayoutParams.WRAP_CONTENT, false);
            popWin.showAsDropDown(anchor, 0, 0);
            popWin.setOutsideTouchable(true);
            final PopupWindow.OnDismissListener outerListener = listener;
            popWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    popWin = null;
                    if (outerListener != null) {
                        outerListener.onDismiss();
                    }
                }
            });
        }
    }

    /**
     * 隐藏PopupWindow
     */
    public void dismissPopWindow() {
        if (popWin != null) {
            popWin.dismiss();
            popWin = null;
        }
    }

}
