/*
 * Interface for a pull-to-refresh header view. Callers set the label text for the pull, release
 * and refreshing states, the text typeface, the loading drawable and a last-updated label.
 */
package com.valleren.core.pulltorefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/*************
 * 自定义下拉刷新头部
 ************/
public interface ILoadingLayout {

    void setPullLabel(CharSequence pullLabel);

    void setRefreshingLabel(CharSequence refreshingLabel);

    void setReleaseLabel(CharSequence releaseLabel);

    void setTextTypeface(Typeface tf);

    void setLoadingDrawable(Drawable loadingDrawable);

    void setLastUpdatedLabel(CharSequence labelBelow);
}
