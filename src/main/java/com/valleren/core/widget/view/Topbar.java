package com.valleren.core.widget.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valleren.R;
import com.valleren.util.PixelUtil;

/**
 * 标题栏：左边返回(按钮1)，中间标题，右边按钮2、按钮3，按钮可显示文字或图片
 */
public class Topbar extends RelativeLayout implements View.OnClickListener {

    private Context mContext;
    private TextView titleTv;
    private TextView[] buttons = new TextView[3];

    private TopBarListener mListener;

    public Topbar(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public Topbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public Topbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.core_topbar_layout, this);
        titleTv = (TextView) findViewById(R.id.topbar_title);
        buttons[0] = (TextView) findViewById(R.id.topbar_button1);
        buttons[1] = (TextView) findViewById(R.id.topbar_button2);
        buttons[2] = (TextView) findViewById(R.id.topbar_button3);
        for (TextView button : buttons) {
            button.setOnClickListener(this);
        }
        setMinimumHeight(PixelUtil.dp2px(mContext, 48));
        // A background given in the layout wins over the default bar colour.
        if (getBackground() == null) {
            setBackgroundColor(getResources().getColor(R.color.status_bar_color));
        }
    }

    public void setTitle(String title) {
        titleTv.setText(title);
    }

    /**
     * Shows or hides button 1 (back), button 2 and button 3.
     */
    public void showConfig(boolean b1, boolean b2, boolean b3) {
        buttons[0].setVisibility(b1 ? VISIBLE : GONE);
        buttons[1].setVisibility(b2 ? VISIBLE : GONE);
        buttons[2].setVisibility(b3 ? VISIBLE : GONE);
    }

    /**
     * Title with the back button only.
     */
    public void showConfig(String title) {
        showConfig(title, true, false, false);
    }

    public void showConfig(String title, boolean b1, boolean b2, boolean b3) {
        setTitle(title);
        showConfig(b1, b2, b3);
    }

    /**
     * Title, back button and, when rightImgRes is not 0, button 3 showing that image.
     */
    public void showConfig(String title, int rightImgRes, TopBarListener listener) {
        showConfig(title, true, false, rightImgRes != 0);
        buttons[2].setCompoundDrawablesWithIntrinsicBounds(rightImgRes, 0, 0, 0);
        setmListener(listener);
    }

    /**
     * An empty text leaves that button's text (and visibility) as it is; a text shows the button.
     */
    public void showButtonText(String b1, String b2, String b3) {
        String[] texts = {b1, b2, b3};
        for (int i = 0; i < 3; i++) {
            if (!TextUtils.isEmpty(texts[i])) {
                buttons[i].setText(texts[i]);
                buttons[i].setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Which is a bit mask: 1 is button 1, 2 is button 2, 4 is button 3.
     */
    public void showButtonText(String text, int which) {
        for (int i = 0; i < 3; i++) {
            if ((which & (1 << i)) != 0) {
                buttons[i].setText(text);
            }
        }
    }

    /**
     * Sets each button's image; 0 removes it.
     */
    public void showButtonImage(int res1, int res2, int res3) {
        int[] res = {res1, res2, res3};
        for (int i = 0; i < 3; i++) {
            buttons[i].setCompoundDrawablesWithIntrinsicBounds(res[i], 0, 0, 0);
        }
    }

    /**
     * Which is the same bit mask as in showButtonText; the image replaces that button's text.
     */
    public void showButtonImage(int res, int which) {
        for (int i = 0; i < 3; i++) {
            if ((which & (1 << i)) != 0) {
                buttons[i].setText("");
                buttons[i].setCompoundDrawablesWithIntrinsicBounds(res, 0, 0, 0);
            }
        }
    }

    public void setBackgroundImageRes(int res) {
        setBackgroundResource(res);
    }

    public void setRightTextColor(int color) {
        buttons[1].setTextColor(color);
        buttons[2].setTextColor(color);
    }

    public void setmListener(TopBarListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public void onClick(View view) {
        // Without a listener, back finishes the activity and the other buttons do nothing.
        if (mListener == null) {
            if (view == buttons[0] && mContext instanceof Activity) {
                ((Activity) mContext).finish();
            }
            return;
        }
        if (view == buttons[0]) {
            mListener.onButton1Click(view);
        } else if (view == buttons[1]) {
            mListener.onButton2Click(view);
        } else if (view == buttons[2]) {
            mListener.onButton3Click(view);
        }
    }

    public static interface TopBarListener {
        void onButton1Click(View view);

        void onButton2Click(View view);

        void onButton3Click(View view);
    }
}
