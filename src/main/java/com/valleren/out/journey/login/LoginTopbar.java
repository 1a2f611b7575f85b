/*
 * Inflates a top bar with a back image and a right-hand text button. Clicks on both are forwarded
 * to an optional `MClickListener`. Without a listener, back finishes the host activity and the
 * right text does nothing.
 */
package com.valleren.out.journey.login;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valleren.out.journey.R;

/**
 * 登录/注册页顶部栏：左侧返回按钮，右侧文字按钮
 */
public class LoginTopbar extends LinearLayout {

    private ImageView leftImg;
    private TextView rightText;
    private Context context;
    /**
     * Null until `setmClickListener`. It is read at click time, so it may be set or replaced at
     * any point after construction.
     */
    private MClickListener mClickListener;


    public LoginTopbar(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public LoginTopbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.cus_view_login_reg_top, this);
        leftImg = (ImageView) findViewById(R.id.iv_back);
        rightText = (TextView) findViewById(R.id.iv_login);
        findViewById(R.id.iv_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onLeftClick(v);
                } else {
                    // Only a context that is itself an `Activity` is finished; any other context
                    // makes the back click a no-op.
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                }

            }
        });
        rightText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onRightClick(v);
                }
            }
        });
    }

    public ImageView getLeftImg() {
        return leftImg;
    }

    public TextView getRightText() {
        return rightText;
    }

    /**
     * Passing null restores the default back behaviour and disables right-click handling.
     */
    public void setmClickListener(MClickListener mClickListener) {
        this.mClickListener = mClickListener;
    }

    /**
     * A listener's `onLeftClick` replaces the default finish entirely, so it must close the screen
     * itself if needed.
     */
    public interface MClickListener {
        void onLeftClick(View view);

        void onRightClick(View view);
    }
}
