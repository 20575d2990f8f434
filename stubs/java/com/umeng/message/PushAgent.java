/*
 * Stand-in for Umeng's push agent (not served by any registry): takes the settings and handlers
 * it is given and keeps none of them. There is no push channel here, so register reports a
 * failure.
 */
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static PushAgent sInstance;

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushAgent();
        }
        return sInstance;
    }

    public void register(IUmengRegisterCallback callback) {
        callback.onFailure("-1", "no push channel on this device");
    }

    public void setDisplayNotificationNumber(int number) {
    }

    public void setMessageHandler(UmengMessageHandler handler) {
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
    }

    /** The service that receives pushed messages (an UmengMessageService). */
    public void setPushIntentServiceClass(Class<?> serviceClass) {
    }
}
