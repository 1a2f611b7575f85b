/*
 * A status panel inflated from loading_layout that switches between loading, empty,
 * empty-with-button and no-network states by setting each child's visibility and text. It starts
 * hidden; each state method makes the panel visible, and close hides it again. Because the empty
 * and no-network states overwrite the prompt, the prompt text inflated with the layout is saved so
 * that loading can put it back.
 */
package com.valleren.core.widget.view.loadview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valleren.R;

/**
 * 加载实图,加载时的loading有关
 */
public class LoadView extends LinearLayout {

    private ImageView image;
    private ImageView noNetWorkImg;//断网的时候显示的...
    private TextView prompt;
    private TextView text2;
    private ProLoadingView progressBar;
    private Button retry;
    private Context mContext;
    private LinearLayout mLoadingBg;
    private CharSequence mLoadingText;

    public LoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadView(Context context) {
        // Passes null attributes to the two-argument constructor, which does the inflation.
        this(context, null);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // The children are inflated into this layout, so the findViewById lookups below search its
        // own new children.
        inflater.inflate(R.layout.loading_layout, this);

        mLoadingBg = (LinearLayout) findViewById(R.id.view_loading);
        progressBar = (ProLoadingView) findViewById(R.id.progressBar);
        image = (ImageView) findViewById(R.id.image);
        noNetWorkImg = (ImageView) findViewById(R.id.noNetWorkImg);
        prompt = (TextView) findViewById(R.id.prompt);
        text2 = (TextView) findViewById(R.id.text2);
        retry = (Button) findViewById(R.id.retry);
        mLoadingText = prompt.getText();
        close();
    }

    /**
     * 重新定义加载的背景颜色
     */
    public void setLoadingBackgroundColor(int color) {
        mLoadingBg.setBackgroundColor(color);
    }

    public void close() {
        setVisibility(View.GONE);
    }

    /**
     * 加载
     */
    public void loading() {
        setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        image.setVisibility(View.GONE);
        prompt.setVisibility(View.VISIBLE);
        prompt.setText(mLoadingText);
        // Hiding retry here matters because the other states can leave it visible with a listener
        // still attached.
        retry.setVisibility(View.GONE);
        noNetWorkImg.setVisibility(GONE);
        text2.setVisibility(View.GONE);
    }

    /**
     * 加载没有数据,显示传入的提示文字
     */
    public void noData(String text) {
        setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        image.setVisibility(View.VISIBLE);
        image.setImageResource(R.drawable.ic_empty);
        prompt.setVisibility(View.VISIBLE);
        prompt.setText(text);
        retry.setVisibility(View.GONE);
        noNetWorkImg.setVisibility(GONE);
        text2.setVisibility(GONE);
    }

    public void noData() {
        noData("暂时没有数据");
    }

    /**
     * 加载没有数据,显示提示文字和一个按钮
     */
    public void noDataShowPromept(String promept, String msg, OnClickListener l) {
        // noNetWorkImg and text2 are hidden so no earlier state stays visible.
        setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        image.setVisibility(View.VISIBLE);
        image.setImageResource(R.drawable.ic_empty);
        prompt.setVisibility(View.VISIBLE);
        prompt.setText(promept);
        retry.setVisibility(View.VISIBLE);
        retry.setText(msg);
        retry.setOnClickListener(l);
        noNetWorkImg.setVisibility(GONE);
        text2.setVisibility(GONE);
    }

    /**
     * 网络不给力
     */
    public void noNetWork(OnClickListener l) {
        setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        // This state shows noNetWorkImg instead of image, and shows text2 with its layout text,
        // since nothing here sets that text.
        image.setVisibility(View.GONE);
        prompt.setVisibility(View.VISIBLE);
        text2.setVisibility(VISIBLE);
        noNetWorkImg.setVisibility(VISIBLE);
        prompt.setText("网络不给力");
        // Only the listener is set here: the button keeps the text from the last noDataShowPromept
        // call, or its layout text.
        retry.setVisibility(View.VISIBLE);
        retry.setOnClickListener(l);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning true consumes every touch that no child handled, so taps on the panel do not
        // reach views behind it.
        return true;
    }

}
