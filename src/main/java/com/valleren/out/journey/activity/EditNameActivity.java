/*
 * Shows the stored nickname in an editable field and sends a changed, non-empty nickname to the
 * server. On success it updates the app-wide name, posts an update event and closes the screen. A
 * clear icon next to the field appears only while the field holds text. It hides on empty text,
 * and tapping it empties the field.
 */
package com.valleren.out.journey.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.valleren.core.http.HTTPException;
import com.valleren.core.http.IHttpResponseListener;
import com.valleren.core.widget.activity.AbsBaseFragmentActivity;
import com.valleren.core.widget.application.Application;
import com.valleren.core.widget.view.Topbar;
import com.valleren.out.journey.R;
import com.valleren.out.journey.helper.MemberCenterHandler;
import com.valleren.util.StrUtil;

import org.json.JSONObject;

public class EditNameActivity extends AbsBaseFragmentActivity {
    private Topbar topbar;
    private EditText et_content;
    private ImageView iv_del;

    @Override
    protected int getInflateLayout() {
        return R.layout.act_edit_name;
    }

    @Override
    protected void getBundle(Bundle bundle) {

    }

    @Override
    protected void setUpView(View resultView) {
        // The `$` lookups must run before anything below touches these fields, since the listeners
        // and the initial fill all use them.
        topbar = (Topbar) $(R.id.topbar);
        et_content = (EditText) $(R.id.et_content);
        iv_del = (ImageView) $(R.id.iv_del);
        topbar.setTitle("更改昵称");
        // Only the third top-bar button gets a label (save), and its click handler below is the
        // one that submits the name.
        topbar.showButtonText("", "", "保存");
        topbar.showButtonImage(0, 0, 0);
        topbar.setmListener(new Topbar.TopBarListener() {
            @Override
            public void onButton1Click(View view) {
                // The first top-bar button leaves without saving; nothing typed is kept.
                finish();
            }

            @Override
            public void onButton2Click(View view) {

            }

            @Override
            public void onButton3Click(View view) {
                updateMemberName();
            }
        });

        // Pre-fills the field with the nickname cached on the Application, which is also the value
        // compared against when saving.
        et_content.setText(Application.getInstance().getName());
        // Puts the caret after the last character so typing continues the current name, e.g. a
        // 5-character name puts the caret at index 5.
        et_content.setSelection(et_content.getText() == null ? 0 : et_content.getText().length());
        // Runs once before the watcher is attached so the clear icon already matches the
        // pre-filled text.
        delShow();
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                delShow();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        iv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires onTextChanged, which calls delShow and hides the icon.
                et_content.setText("");
            }
        });

    }

    private void delShow() {
        if (StrUtil.isEmpty(et_content.getText().toString())) {
            // INVISIBLE rather than GONE keeps the icon's space in the layout, so the field does
            // not shift when it toggles.
            iv_del.setVisibility(View.INVISIBLE);
        } else {
            iv_del.setVisibility(View.VISIBLE);
        }
    }

    private void updateMemberName() {
        final String nickName = et_content.getText().toString();
        // Blank input is rejected locally with a toast and no request is made.
        if (StrUtil.isEmpty(nickName)) {
            showToast("昵称不能为空");
            return;
        }
        // An unchanged name also stops here, so the server is only called for a real change.
        if(nickName.equals(Application.getInstance().getName())){
            showToast("昵称没有修改");
            return;
        }
        // The dialog is dismissed first in both onComplete and onError, so it closes whether the
        // request succeeds or fails.
        showProgressDialog();
        MemberCenterHandler.updateMemberName(Application.getInstance().getAccountId(), nickName, new IHttpResponseListener() {
            @Override
            public void onComplete(Object tag, String json) {
                dismissProgressDialog();
                try {
                    JSONObject response = new JSONObject(json);
                    response.optLong("code");
                    int ok = response.optInt("ok");
                    String msg = response.optString("msg");
                    // Only ok == 1 counts as success; any other value shows the server's msg text
                    // and keeps the screen open for another try.
                    if (ok == 1) {
                        // The cached name is updated before the event is posted, so receivers that
                        // read it from Application see the new value.
                        Application.getInstance().updateUserName(nickName);
                        eventBus.post(new Intent("com.valleren.action.updata.name.success"));
                        showToast("修改成功");
                        finish();
                    } else {
                        showToast(msg);
                    }
                } catch (Exception e) {
                    showToast("网络异常");
                }
            }

            @Override
            public void onError(Object tag, HTTPException error) {
                dismissProgressDialog();
                showToast("网络异常");
            }
        });
    }
}
