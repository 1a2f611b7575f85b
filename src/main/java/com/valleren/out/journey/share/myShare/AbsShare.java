/*
 * Base for share targets: each subclass keeps the context it is given and sends a ShareContent to
 * one destination.
 */
package com.valleren.out.journey.share.myShare;

import android.content.Context;

public abstract class AbsShare {

    protected Context context;

    public AbsShare(Context context) {
        super();
        this.context = context;
    }

    public abstract void share(ShareContent shareContent);

}
