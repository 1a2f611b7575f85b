/*
 * Inflates a login or registration input row into this layout and exposes its icon, text field,
 * right-hand button, code image and divider. A text watcher and the right button's click listener
 * share the `isDefaultRightImg` mode. In that mode the button clears the input and hides itself
 * whenever the field is empty. Calling `setRightImg` with false leaves the button visible for any
 * use the caller gives it.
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

/**
 * 登录/注册输入行：左侧图标、中间输入框、右侧按钮（默认用于清空输入）、验证码图片和分隔线
 */
public class LoginEditLayoutReg extends LinearLayout {

    public static final String TAG = LoginEditLayoutReg.class.getSimpleName();
    private ImageView iv_left_icon;
    private EditText et_center;
    private TextView iv_right_button;
    private View tv_divide;
    private ImageView image_code;
    private Context context;
    /**
     * While true, the right button behaves as a clear button and is hidden on empty input; while
     * false, the watcher shows it after every text change.
     */
    public boolean isDefaultRightImg = true;


    public LoginEditLayoutReg(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public LoginEditLayoutReg(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    /**
     * The layout is inflated with this view as parent before the lookups, so each `findViewById`
     * finds a child inflated here.
     */
    private void init() {
        isInEditMode();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.cus_login_edit_layout_reg, this);
        iv_left_icon = (ImageView) findViewById(R.id.iv_left_icon);
        et_center = (EditText) findViewById(R.id.et_center);
        iv_right_button = (TextView) findViewById(R.id.iv_right_button);
        tv_divide = findViewById(R.id.tv_divide);
        image_code = (ImageView) findViewById(R.id.image_code);
        et_center.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: typing "a" shows the button, and deleting back to "" hides it again in
                // default mode. With the flag false, the button is shown for both.
                if (isDefaultRightImg && StrUtil.isEmpty(et_center.getText().toString())) {
                    iv_right_button.setVisibility(INVISIBLE);
                } else {
                    iv_right_button.setVisibility(VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        iv_right_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires `onTextChanged`, so in default mode the clear button
                // hides itself right after use.
                et_center.setText("");
            }
        });
    }

    public void setIcon(int resId) {
        iv_left_icon.setImageResource(resId);
    }

    public void setEditTextHint(String hint) {
        et_center.setHint(hint);
    }


    public String getEditTextString() {
        return et_center.getText().toString();
    }

    public void setRightText(String text) {
        iv_right_button.setText(text);
    }

    /**
     * The one-argument form always leaves clear-button mode, so the image stays visible.
     */
    public void setRightImg(int resId) {
        setRightImg(resId, false);
    }

    /**
     * Passing true only records the mode; visibility is not changed until the next text change,
     * but the background is replaced in both cases.
     */
    public void setRightImg(int resId, boolean isDefaultRightImg) {
        this.isDefaultRightImg = isDefaultRightImg;
        if (!isDefaultRightImg) {
            iv_right_button.setVisibility(VISIBLE);
        }
        iv_right_button.setBackgroundResource(resId);
    }

    public View getDiveLine() {
        return tv_divide;
    }

    public TextView getRightText() {
        return iv_right_button;
    }

    public ImageView getRightImageCode() {
        return image_code;
    }

    public EditText getEditText() {
        return et_center;
    }

    /**
     * This replaces any earlier input type. Characters are masked by the transformation, and the
     * input type marks the text as a password.
     */
    public void setPasswordStyle() {
        et_center.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        et_center.setTransformationMethod(new PasswordTransformationMethod());
    }
}
