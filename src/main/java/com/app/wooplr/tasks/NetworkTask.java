/*
 * Base for network tasks. It holds the context, preferences helper and handler that subclasses
 * fill in, plus helpers that post a result Message to a handler.
 */
package com.app.wooplr.tasks;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.app.wooplr.utils.SharedPreferencesHelper;

public abstract class NetworkTask {
    protected SharedPreferencesHelper mSharedPreferencesHelper;
    protected Context mContext;
    protected Handler mHandler;

    /**
     * Message.obtain(handler) takes a pooled message already targeted at the handler; what
     * identifies the event and obj carries the payload.
     */
    protected void sendMessageToHandler(Handler handler, Object object, int what) {
        Message message = Message.obtain(handler);
        message.what = what;
        message.obj = object;
        handler.sendMessage(message);
    }

    /**
     * arg1 encodes the outcome: 1 for success, 0 for failure.
     */
    protected void sendMessageToHandler(Handler handler, Object object, int what, boolean isSuccess) {
        Message message = Message.obtain(handler);
        message.what = what;
        message.obj = object;
        if (isSuccess) {
            message.arg1 = 1;
        } else {
            message.arg1 = 0;
        }
        handler.sendMessage(message);
    }

    /**
     * The resource id is boxed into an Integer in obj, so receivers must cast obj back to read it.
     */
    protected void sendMessageToHandler(Handler handler, int resourceId, int what, boolean isSuccess) {
        Message message = Message.obtain(handler);
        message.what = what;
        message.obj = resourceId;
        if (isSuccess) {
            message.arg1 = 1;
        } else {
            message.arg1 = 0;
        }
        handler.sendMessage(message);
    }
}
