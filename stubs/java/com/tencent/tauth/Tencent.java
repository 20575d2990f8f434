// Stand-in for the QQ SDK (not served by any registry). Each call looks for the QQ app: without it,
// the listener hears at once that QQ is not installed; with it, the request goes to QQ and the
// answer comes back through the activity's onActivityResult and onActivityResultData.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.connect.common.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static boolean sPermissionGranted;
    private final String mAppId;
    private final Context mContext;
    private String mOpenId;
    private String mAccessToken;
    private long mExpiresAt;

    private Tencent(String appId, Context context) {
        mAppId = appId;
        mContext = context;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    /** The user's consent to the SDK's privacy terms, as the app hands it on. */
    public static void setIsPermissionGranted(boolean granted) {
        sPermissionGranted = granted;
    }

    public void setOpenId(String openId) {
        mOpenId = openId;
    }

    public void setAccessToken(String accessToken, String expiresInSeconds) {
        mAccessToken = accessToken;
        mExpiresAt = System.currentTimeMillis() + Long.parseLong(expiresInSeconds) * 1000;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        Bundle params = new Bundle();
        params.putString("scope", scope);
        return request(activity, "login", params, Constants.REQUEST_LOGIN, listener) ? 0 : -1;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        request(activity, "shareToQQ", params, Constants.REQUEST_QQ_SHARE, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        request(activity, "shareToQzone", params, Constants.REQUEST_QZONE_SHARE, listener);
    }

    private boolean request(Activity activity, String action, Bundle params, int requestCode, IUiListener listener) {
        PackageManager pm = mContext.getPackageManager();
        Intent qq = pm.getLaunchIntentForPackage(QQ_PACKAGE);
        if (qq == null) {
            listener.onError(new UiError(Constants.ERROR_QQ_NOT_INSTALLED, "QQ is not installed", action));
            return false;
        }
        qq.putExtras(params);
        qq.putExtra("action", action);
        qq.putExtra("appid", mAppId);
        activity.startActivityForResult(qq, requestCode);
        return true;
    }

    /**
     * Hands QQ's answer to a request made here to the listener; false for any other result.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != Constants.REQUEST_LOGIN && requestCode != Constants.REQUEST_QQ_SHARE
                && requestCode != Constants.REQUEST_QZONE_SHARE) {
            return false;
        }
        if (resultCode == Activity.RESULT_CANCELED || data == null) {
            listener.onCancel();
        } else if (data.hasExtra(Constants.KEY_ERROR_CODE)) {
            listener.onError(new UiError(data.getIntExtra(Constants.KEY_ERROR_CODE, 0),
                    data.getStringExtra(Constants.KEY_ERROR_MESSAGE), null));
        } else {
            String response = data.getStringExtra(Constants.KEY_RESPONSE);
            try {
                listener.onComplete(new JSONObject(response == null ? "{}" : response));
            } catch (JSONException e) {
                listener.onError(new UiError(-4, "bad response", response));
            }
        }
        return true;
    }
}
