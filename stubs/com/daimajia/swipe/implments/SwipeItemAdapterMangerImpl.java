// Stand-in for AndroidSwipeLayout's item manager (com.daimajia.swipe.implments): keeps one row
// open at a time, and closes a row whose view is reused for another position.
package com.daimajia.swipe.implments;

import android.view.View;
import android.widget.BaseAdapter;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;

import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Every row that starts opening closes all the other rows it knows, so this stub works only in
 * single-open mode, with no way to switch. The library also remembers which positions are open and
 * reopens a reused row shown again at such a position; this stub instead closes a row whose view
 * is reused for another position.
 */
public class SwipeItemAdapterMangerImpl {

    protected BaseAdapter mAdapter;
    /** each row's SwipeLayout and the position it shows */
    private final Map<SwipeLayout, Integer> mPositions = new WeakHashMap<SwipeLayout, Integer>();

    public SwipeItemAdapterMangerImpl(BaseAdapter adapter) {
        mAdapter = adapter;
    }

    /**
     * @throws IllegalStateException when the row holds no SwipeLayout under the adapter's id
     */
    public void initialize(View target, int position) {
        SwipeLayout swipeLayout = findSwipeLayout(target, position);
        mPositions.put(swipeLayout, position);
        swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
            @Override
            public void onStartOpen(SwipeLayout layout) {
                for (SwipeLayout other : new ArrayList<SwipeLayout>(mPositions.keySet())) {
                    if (other != layout) {
                        other.close(true);
                    }
                }
            }

            @Override
            public void onOpen(SwipeLayout layout) {
            }

            @Override
            public void onStartClose(SwipeLayout layout) {
            }

            @Override
            public void onClose(SwipeLayout layout) {
            }

            @Override
            public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
            }

            @Override
            public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
            }
        });
    }

    public void updateConvertView(View target, int position) {
        SwipeLayout swipeLayout = findSwipeLayout(target, position);
        Integer old = mPositions.put(swipeLayout, position);
        if (old == null || old != position) {
            swipeLayout.close(false);
        }
    }

    public void closeAllItems() {
        for (SwipeLayout layout : new ArrayList<SwipeLayout>(mPositions.keySet())) {
            layout.close(true);
        }
    }

    private SwipeLayout findSwipeLayout(View target, int position) {
        View view = target.findViewById(((BaseSwipeAdapter) mAdapter).getSwipeLayoutResourceId(position));
        if (!(view instanceof SwipeLayout)) {
            throw new IllegalStateException("row at position " + position + " holds no SwipeLayout");
        }
        return (SwipeLayout) view;
    }
}
