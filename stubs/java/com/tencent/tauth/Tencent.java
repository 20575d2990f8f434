// Stand-in for the QQ SDK (not served by any registry). There is no QQ app here: on each call the
// listener hears at once that QQ is not installed. onActivityResultData hands a result the
// activity got for one of the SDK's request codes to the listener.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.common.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /** The user's consent to the SDK's privacy terms, as the app hands it on. */
    public static void setIsPermissionGranted(boolean granted) {
    }

    public void setOpenId(String openId) {
    }

    public void setAccessToken(String accessToken, String expiresInSeconds) {
    }

    /**
     * Returns -1 and fails through the listener before returning, where the QQ SDK starts the QQ
     * login.
     */
    public int login(Activity activity, String scope, IUiListener listener) {
        request("login", listener);
        return -1;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        request("shareToQQ", listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        request("shareToQzone", listener);
    }

    private void request(String action, IUiListener listener) {
        listener.onError(new UiError(Constants.ERROR_QQ_NOT_INSTALLED, "QQ is not installed", action));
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
