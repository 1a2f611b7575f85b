/*
 * Contract for screens that own one shared progress dialog, show toasts and register or unregister
 * their components; AbsBaseFragmentActivity implements every method, and onDialogCancelled is its
 * callback when the dialog is cancelled.
 */
package com.valleren.core.widget.activity;

import android.support.annotation.NonNull;

import com.valleren.core.widget.view.TixaProgressDialog;

public interface Icomponent {

    void showProgressDialog(@NonNull String message);

    void showProgressDialog(int strId);

    void updateProgressDialogMessage(@NonNull String message);

    void updateProgressDialogMessage(int strId);

    void hideProgressDialog();

    void dismissProgressDialog();

    void registerComponent();

    void unRegisterComponet();

    void onDialogCancelled();

    TixaProgressDialog getProgressDialog();

    void showToast(String message);

    void showToast(int resId);
}
