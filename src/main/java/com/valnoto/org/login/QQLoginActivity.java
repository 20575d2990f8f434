/*
 * Drives QQ sign-in and sharing through one lazily made Tencent object kept in static fields. Each
 * request takes its activity from shareActivity, which picks the player only while mVideoShare is
 * set, and passes one of two static listeners. When QQ answers, shareCallBack routes login results
 * to the login listener and everything else to the share listener. The listeners only store the
 * session or show toasts on m_context.
 */
package com.valnoto.org.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.connect.common.Constants;
import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.valnoto.org.R;
import com.valnoto.org.pay.WeiXinConstants;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * QQ sign-in and sharing. Like WeChatLoginActivity every method uses the static state, so
 * setContext, setActivity and init must run first. QQ answers through onActivityResult of the
 * activity a request started from (the game for sign-in and app shares, the player for video
 * shares), which hands it to shareCallBack.
 */
public class QQLoginActivity {
	public static final String APP_ID = "YOUR_QQ_APP_ID";
	/**
	 * Every listener toast uses it, so it must be set before any request can answer.
	 */
	public static Context m_context;
	private static Activity m_activity;
	private static Activity mVideoActivity;
	private static Tencent mTencent;
	// Set by markVideoShare when the player starts a share: its answer goes back to the player.
	private static boolean mVideoShare = false;

	public static void setContext(Context _context) {
		m_context = _context;
	}

	public static void setActivity(Activity _activity) {
		m_activity = _activity;
	}

	public static void setVideoActivity(Activity _activity) {
		mVideoActivity = _activity;
	}

	public static void init() {
		if (null == mTencent) {
			// Made once from the application context, so later init calls with another context
			// keep the first instance.
			mTencent = Tencent.createInstance(APP_ID, m_context.getApplicationContext());
		}
	}

	public void login() {
		init();
		// Sign-in always starts from m_activity, never the player, and its answer reaches
		// mLoginListener through shareCallBack.
		mTencent.login(m_activity, "all", mLoginListener);
	}

	public static void shareCallBack(int requestCode, int resultCode, Intent data) {
		Tencent.onActivityResultData(requestCode, resultCode, data,
				requestCode == Constants.REQUEST_LOGIN ? mLoginListener : mShareListener);
	}

	/**
	 * Called as the player's share dialog hands a video to a target.
	 */
	public static void markVideoShare() {
		mVideoShare = true;
	}

	public static void shareQQ(Context _context, String id, String title, String pic) {
		Bundle _params = new Bundle();
		_params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
		_params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
		_params.putString(QQShare.SHARE_TO_QQ_SUMMARY, _context.getString(R.string.app_name));
		// The link is the share page with the video id as vid, so id 42 gives
		// SHARE_PAGE_URL?vid=42; the app name is used as the summary.
		_params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, WeiXinConstants.SHARE_PAGE_URL + "?vid=" + id);
		_params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, pic);
		init();
		mTencent.shareToQQ(shareActivity(), _params, mShareListener);
	}

	public static void shareZone(Context _context, String id, String title, String pic) {
		ArrayList<String> _pictures = new ArrayList<String>();
		_pictures.add(pic);
		// Qzone takes a list of picture URLs, so the single picture is wrapped in a one-item list.
		shareToZone(_context, title, _context.getString(R.string.app_name),
				WeiXinConstants.SHARE_PAGE_URL + "?vid=" + id, _pictures);
	}

	public static void shareUserQQ(Context _context) {
		// Clears the video flag first so the share starts from the game activity, whatever the
		// player shared before.
		mVideoShare = false;
		Bundle _params = new Bundle();
		_params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
		_params.putString(QQShare.SHARE_TO_QQ_TITLE, _context.getString(R.string.app_name));
		_params.putString(QQShare.SHARE_TO_QQ_SUMMARY, _context.getString(R.string.share_app_summary));
		_params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, WeiXinConstants.SHARE_PAGE_URL);
		init();
		mTencent.shareToQQ(shareActivity(), _params, mShareListener);
	}

	public static void shareUserZone(Context _context) {
		mVideoShare = false;
		shareToZone(_context, _context.getString(R.string.app_name), _context.getString(R.string.share_app_summary),
				WeiXinConstants.SHARE_PAGE_URL, new ArrayList<String>());
	}

	private static void shareToZone(Context _context, String title, String summary, String url, ArrayList<String> pictures) {
		Bundle _params = new Bundle();
		_params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);
		_params.putString(QzoneShare.SHARE_TO_QQ_TITLE, title);
		_params.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, summary);
		_params.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, url);
		_params.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, pictures);
		init();
		mTencent.shareToQzone(shareActivity(), _params, mShareListener);
	}

	private static Activity shareActivity() {
		// Falls back to m_activity when the player was never set, even during a video share.
		return mVideoShare && mVideoActivity != null ? mVideoActivity : m_activity;
	}

	private static IUiListener mLoginListener = new IUiListener() {
		@Override
		public void onComplete(Object response) {
			// The session is kept in the SDK object; the account behind it is the app server's
			// business, which the code does not name.
			try {
				JSONObject _json = (JSONObject) response;
				// A missing key, or a response that is not a JSONObject, lands in the catch and is
				// reported as a failed sign-in.
				mTencent.setOpenId(_json.getString("openid"));
				// expires_in is passed on as the string QQ sent, without conversion.
				mTencent.setAccessToken(_json.getString("access_token"), _json.getString("expires_in"));
			} catch (Exception e) {
				Toast.makeText(m_context, "QQ登录失败", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onError(UiError e) {
			Toast.makeText(m_context, "QQ登录失败：" + e.errorMessage, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel() {
			Toast.makeText(m_context, "QQ登录已取消", Toast.LENGTH_SHORT).show();
		}
	};

	private static IUiListener mShareListener = new IUiListener() {
		@Override
		public void onComplete(Object response) {
			Toast.makeText(m_context, "分享成功", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(UiError e) {
			Toast.makeText(m_context, "分享失败：" + e.errorMessage, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel() {
			Toast.makeText(m_context, "分享已取消", Toast.LENGTH_SHORT).show();
		}
	};
}
