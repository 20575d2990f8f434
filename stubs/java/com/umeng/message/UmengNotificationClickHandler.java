/* Stand-in for Umeng push's notification click handler (not served by any registry). */
package com.umeng.message;

import android.content.Context;
import android.content.Intent;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {
    /**
     * Empty in this stub; Umeng's handler starts the activity the message names.
     */
    public void openActivity(Context context, UMessage message) {
    }

    /** Opens the app as its launcher icon does. */
    public void launchApp(Context context, UMessage message) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public void dismissNotification(Context context, UMessage message) {
    }
}
