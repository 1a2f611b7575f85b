/*
 * Interface declaring two setters for an empty view, setEmptyView and setEmptyViewInternal.
 */
package com.valleren.core.pulltorefresh.internal;

import android.view.View;

public interface EmptyViewMethodAccessor {

    void setEmptyViewInternal(View emptyView);

    public void setEmptyView(View emptyView);
}
