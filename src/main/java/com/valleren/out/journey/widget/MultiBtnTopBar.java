/*
 * Builds a title bar from multi_btn_topbar_layout, with a back icon, a clickable title and three
 * right-hand icons, and routes their clicks. All five views share one onClick. A back tap goes to
 * TopBarListener, or, if no listener is set and the context is an Activity, finishes that
 * Activity. A title tap goes only to TopBarTitleListener. Each right icon calls its TopBarListener
 * method and then swaps the three icons through setCurItem, so the tapped one shows its pressed
 * image. The two listeners are set independently, and either may be absent.
 */
package com.valleren.out.journey.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valleren.out.journey.R;

/**
 * 标题栏自定义
 */
public class MultiBtnTopBar extends RelativeLayout implements View.OnClickListener {

    public static final String TAG = MultiBtnTopBar.class.getSimpleName();

    private LayoutInflater inflater;
    private final int layoutResId = R.layout.multi_btn_topbar_layout;

    private ImageView leftBackView;
    private TextView titleTv;

    private ImageView rightBtn1,rightBtn2,rightBtn3;

    private Context mContext;

    private TopBarListener mListener;

    private TopBarTitleListener mTListener;

    /**
     * Every constructor calls init, so the child views exist however the bar is created, whether
     * in code or from XML.
     */
    public MultiBtnTopBar(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public MultiBtnTopBar(Context context, AttributeSet attr) {
        super(context, attr);
        mContext = context;
        init();
    }

    public MultiBtnTopBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    private void init() {
        inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with this as root, so the findViewById calls below search the
        // bar's own children.
        inflater.inflate(layoutResId, this);

        leftBackView = (ImageView) findViewById(R.id.left_layout);//返回按钮
        titleTv = (TextView) findViewById(R.id.topbar_title);//标题
        rightBtn1 = (ImageView) findViewById(R.id.right_layout);//右视图1
        rightBtn2 = (ImageView) findViewById(R.id.right_layout2);//右视图2
        rightBtn3 = (ImageView) findViewById(R.id.right_layout3);//右视图3

        leftBackView.setOnClickListener(this);
        titleTv.setOnClickListener(this);
        rightBtn1.setOnClickListener(this);
        rightBtn2.setOnClickListener(this);
        rightBtn3.setOnClickListener(this);

    }


    /**
     * Only the title text changes; the icons and listeners are left as they are.
     */
    public void showConfig(final String title) {
        titleTv.setText(title);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_layout:
                // A registered listener takes over the back action completely, and the Activity is
                // not finished. With no listener and a context that is not an Activity, the tap
                // does nothing.
                if (mListener == null && mContext instanceof Activity) {
                    ((Activity) mContext).finish();
                } else if (mListener != null) {
                    mListener.onButtonBackClick(leftBackView);
                }
                break;
            case R.id.topbar_title:
                if (mTListener != null) {
                    mTListener.onTitleClick(titleTv);
                }
                break;
            case R.id.right_layout:
                if (mListener != null) {
                    mListener.onButton1Click(rightBtn1);
                }
                // The icon swap happens whether or not a listener is set, and it runs after the
                // listener returns.
                setCurItem(1);
                break;
            case R.id.right_layout2:
                if (mListener != null) {
                    mListener.onButton2Click(rightBtn2);
                }
                setCurItem(2);
                break;
            case R.id.right_layout3:
                if (mListener != null) {
                    mListener.onButton3Click(rightBtn3);
                }
                setCurItem(3);
                break;
            default:
                break;
        }
    }


    /**
     * Sets all three icons each time, so only the given index shows its pressed drawable. For
     * example, setCurItem(2) gives spot_pic_normal, spot_detail_pressed and spot_comment_normal.
     * An index other than 1–3 leaves the icons unchanged. Callers can also use it directly to set
     * the initial icon state.
     */
    public void setCurItem(int index) {

        switch (index) {
            case 1:
                rightBtn1.setImageDrawable(getContext().getResources().getDrawable(R.drawable.spot_pic_pressed));
                rightBtn2.setImageDrawable(getContext().getResources().getDrawable(R.drawable.spot_detail_normal));
                rightBtn3.setImageDrawable(getContext().getResources().getDrawable(R.drawable.spot_comment_normal));
                break;
            case 2:
                rightBtn1.setImageDrawable(getContext().getResources().getDrawable(R.drawable.spot_pic_normal));
                rightBtn2.setImageDrawable(getContext().getResources().getDrawable(R.drawable.spot_detail_pressed));
                rightBtn3.setImageDrawable(getContext().getResources().getDrawable(R.drawable.spot_comment_normal));
                break;
            case 3:
                rightBtn1.setImageDrawable(getContext().getResources().getDrawable(R.drawable.spot_pic_normal));
                rightBtn2.setImageDrawable(getContext().getResources().getDrawable(R.drawable.spot_detail_normal));
                rightBtn3.setImageDrawable(getContext().getResources().getDrawable(R.drawable.spot_comment_pressed));
                break;
        }
    }



    public void setmTListener(TopBarTitleListener mTListener) {
        this.mTListener = mTListener;
    }

    public void setmListener(TopBarListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Each method receives the tapped view, and onButtonBackClick replaces the default back
     * behaviour.
     */
    public static interface TopBarListener {
        void onButton1Click(View view);
        void onButton2Click(View view);
        void onButton3Click(View view);

        void onButtonBackClick(View view);
    }


    public static interface TopBarTitleListener {
        void onTitleClick(View view);
    }
}
