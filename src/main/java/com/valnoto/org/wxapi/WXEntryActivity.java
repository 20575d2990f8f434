/*
 * Receives the replies WeChat sends back to the app and then finishes. The SDK object in
 * WeiXinAPIFactory parses the launching intent and calls onReq or onResp on this activity. Share
 * replies are told apart by the transaction prefix that was set when the request went out. The
 * static view and context, set beforehand by the game, decide where a reward or a failure toast
 * appears.
 */
package com.valnoto.org.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.valnoto.org.login.ShareDialogUtils;

/**
 * The activity WeChat answers to. It hands its intent to the SDK, acts on the answer and closes,
 * so the screen below (the player or the game) comes back.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	/**
	 * Static so the caller can set it before WeChat starts this activity. It is used only for the
	 * login-failure toast; when it is null, the toast falls back to the activity itself.
	 */
	private static Context mContext;
	private static View mPlayActivityView;

	public static void setContext(Context _context) {
		mContext = _context;
	}

	/**
	 * The player's view the share reward is shown on.
	 */
	public static void setPlayActivityView(View _view) {
		mPlayActivityView = _view;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// WeChat may start this activity in a process where no share or login has run yet, so the
		// API object is created here when missing.
		if (null == WeiXinAPIFactory.wxApi) {
			WeiXinAPIFactory.registToWeiXin(this);
		}
		// handleIntent returns false for an intent it cannot parse. The activity then has no reply
		// to wait for, so it closes at once.
		if (!WeiXinAPIFactory.wxApi.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest reply when the running activity is
		// handed a second one.
		setIntent(intent);
		if (!WeiXinAPIFactory.wxApi.handleIntent(intent, this)) {
			finish();
		}
	}

	@Override
	public void onReq(BaseReq req) {
		// Requests coming from WeChat are not acted on; the activity just closes.
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		switch (resp.getType()) {
			case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
			{
				// A video shared from the player earns the reward the game armed with
				// setShareCallbackTrue; it shows once, on the player.
				boolean _video = resp.transaction != null && resp.transaction.startsWith("video");
				if (resp.errCode == BaseResp.ErrCode.ERR_OK && _video && ShareDialogUtils.getShowShareResult()
						&& mPlayActivityView != null) {
					ShareDialogUtils.setShowShareResult(false);
					ShareDialogUtils.showReward(mPlayActivityView);
				}
				break;
			}
			case ConstantsAPI.COMMAND_SENDAUTH:
			{
				// The code would be exchanged for the user's account by the app's server, which
				// the code does not name; here only the outcome is told.
				SendAuth.Resp _auth = (SendAuth.Resp) resp;
				// A login counts only when the SDK reports success and the returned state equals
				// the constant compared here. A mismatched state is treated the same as a failure.
				if (resp.errCode != BaseResp.ErrCode.ERR_OK || !"wechat_sdk_qpx".equals(_auth.state)) {
					Toast.makeText(mContext != null ? mContext : this, "微信登录失败", Toast.LENGTH_SHORT).show();
				}
				break;
			}
			default:
				break;
		}
		// Every reply type ends here, so the activity never stays on screen.
		finish();
	}
}
