/*
 * A CircularImage whose default radius is always 10000, the value the parent uses when
 * isGoodCircle is true, so setGoodCircle has no effect on the radius.
 */
package com.valleren.core.widget.view.image;

import android.content.Context;
import android.util.AttributeSet;

public class CircleImg extends CircularImage {

    public CircleImg(Context context) {
        super(context);
    }

    public CircleImg(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImg(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected float getDefaultRadius() {
        return 10000;
    }

}
