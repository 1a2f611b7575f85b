/*
 * Handler that passes every message to a replaceable OnHandleListener, with shared what codes for
 * local, network and history loads, add, delete, update and query results, uploads, and four
 * extension slots. A message that arrives while no listener is set is dropped.
 */
package com.valleren.core.message;

import android.os.Handler;
import android.os.Message;

public class TixaHandler extends Handler {

    public static final int GET_LOCAL_FAIL = 10001;
    public static final int GET_LOCAL_OK = 10002;
    public static final int GET_NET_FAIL = 10003;
    public static final int GET_NET_OK = 10004;
    public static final int GET_HISTORY_FAIL = 10005;
    public static final int GET_HISTORY_OK = 10006;

    public static final int DEL_FAIL = 10007;
    public static final int DEL_OK = 10008;
    public static final int ADD_FAIL = 10009;
    public static final int ADD_OK = 10010;
    public static final int UPDATE_FAIL = 10011;
    public static final int UPDATE_OK = 10012;
    public static final int QUERY_FAIL = 10013;
    public static final int QUERY_OK = 10014;


    /**
     * EXT_4 is 10021 rather than following EXT_3, because NET_ERROR and the two upload codes
     * already use 10018 to 10020. Any new code must avoid every value already used here.
     */
    public static final int EXT_1 = 10015;
    public static final int EXT_2 = 10016;
    public static final int EXT_3 = 10017;
    public static final int EXT_4 = 10021;
    public static final int NET_ERROR = 10018;
    public static final int UPLOAD_FAIL = 10019;
    public static final int UPLOAD_OK = 10020;
    private OnHandleListener onHandleListener;

    /**
     * The no-argument super() binds this handler to the Looper of the thread that constructs it.
     * Constructing it on a thread without a Looper throws a RuntimeException.
     */
    public TixaHandler(OnHandleListener _onHandleListener) {
        super();
        this.onHandleListener = _onHandleListener;
    }

    @Override
    public void handleMessage(Message msg) {
        if (onHandleListener != null) {
            onHandleListener.handlerMessage(msg);
        }
    }


    public OnHandleListener getOnHandleListener() {
        return onHandleListener;
    }

    /**
     * The listener can be swapped or cleared at any time. Messages that are still queued go to
     * whichever listener is set when they are handled.
     */
    public void setOnHandleListener(OnHandleListener onHandleListener) {
        this.onHandleListener = onHandleListener;
    }

    public interface OnHandleListener {
        void handlerMessage(Message msg);
    }
}
