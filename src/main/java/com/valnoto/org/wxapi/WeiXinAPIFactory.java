/*
 * Holds the single registered WeChat API object and builds the share and mini-program requests
 * sent through it. Share calls first pass prepare, which refuses with a toast when WeChat is
 * missing and registers the API on first use. send then wraps a web page, a title, a description
 * and a thumbnail into a message for a chat or the timeline. The transaction string set in send is
 * what WXEntryActivity reads to decide whether a reply earns the reward, so its prefixes must stay
 * in step with that check.
 */
package com.valnoto.org.wxapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.valnoto.org.R;
import com.valnoto.org.pay.WeiXinConstants;

import org.cocos2dx.lib.Cocos2dxActivity;

import java.io.InputStream;
import java.net.URL;

/**
 * The one WeChat API object of the app and the requests sent through it. The transaction of a
 * share names what was shared ("video" or "app"), so WXEntryActivity can tell the answers apart.
 */
public class WeiXinAPIFactory {
	/**
	 * Null until registToWeiXin runs. prepare and WXEntryActivity both create it when they find it
	 * null.
	 */
	public static IWXAPI wxApi;
	private static final int THUMB_SIZE = 100;

	public static void registToWeiXin(Context _context) {
		// Using the application context keeps the API object from holding on to whichever activity
		// registered it.
		wxApi = WXAPIFactory.createWXAPI(_context.getApplicationContext(), WeiXinConstants.APP_ID, true);
		wxApi.registerApp(WeiXinConstants.APP_ID);
	}

	/**
	 * Asks the SDK; before registration it asks through a passing API object of the game's
	 * context.
	 */
	public static boolean isWXAppInstalled() {
		if (wxApi != null) {
			return wxApi.isWXAppInstalled();
		}
		Context _context = Cocos2dxActivity.getContext();
		// The temporary object is not stored in wxApi, so a later share still registers through
		// prepare. With no game context the answer is false.
		return _context != null && WXAPIFactory.createWXAPI(_context.getApplicationContext(), WeiXinConstants.APP_ID, true).isWXAppInstalled();
	}

	/**
	 * Opens the mini program userName at path; true when the request went to WeChat.
	 */
	public static boolean MiniProLogin(String userName, String path) {
		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = userName;
		req.path = path;
		req.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
		// Uses wxApi as it stands, so it must already be registered, as prepare does for shares.
		return wxApi.sendReq(req);
	}

	/**
	 * Shares the video id as a web page to a chat (scene 0) or to moments (scene 1). The picture
	 * is loaded off the main thread before the request goes out.
	 */
	public static void wxShareRequest(final Context _context, final int scene, final String id, final String title, final String pic) {
		if (!prepare(_context)) {
			return;
		}
		// Opening the picture URL is network work, which Android forbids on the main thread, so
		// the whole request is built and sent on a new thread.
		new Thread() {
			@Override
			public void run() {
				Bitmap _thumb = null;
				try {
					InputStream _in = new URL(pic).openStream();
					_thumb = BitmapFactory.decodeStream(_in);
					_in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A picture that is missing, unreachable or undecodable falls back to the app
				// icon, so every video share has a thumbnail.
				if (_thumb == null) {
					_thumb = BitmapFactory.decodeResource(_context.getResources(), R.drawable.icon);
				}
				// The transaction is "video" followed by the id; for example, id 57 gives
				// "video57", which WXEntryActivity matches by its prefix. The page URL carries the
				// same id as vid.
				send(scene, "video" + id, WeiXinConstants.SHARE_PAGE_URL + "?vid=" + id, title,
						_context.getString(R.string.app_name), _thumb);
			}
		}.start();
	}

	/**
	 * Shares the app itself to a chat (scene 0) or to moments (scene 1).
	 */
	public static void UserShareRequest(Context _context, int scene) {
		if (!prepare(_context)) {
			return;
		}
		// The timestamp makes each app share's transaction distinct, while the "app" prefix keeps
		// it from earning the video reward.
		send(scene, "app" + System.currentTimeMillis(), WeiXinConstants.SHARE_PAGE_URL,
				_context.getString(R.string.app_name), _context.getString(R.string.share_app_summary),
				BitmapFactory.decodeResource(_context.getResources(), R.drawable.icon));
	}

	/**
	 * Returns false after a toast when WeChat is not installed. Otherwise it makes sure wxApi
	 * exists so that send can use it.
	 */
	private static boolean prepare(Context _context) {
		if (!isWXAppInstalled()) {
			Toast.makeText(_context, "微信未安装", Toast.LENGTH_SHORT).show();
			return false;
		}
		if (null == wxApi) {
			registToWeiXin(_context);
		}
		return true;
	}

	private static boolean send(int scene, String transaction, String url, String title, String description, Bitmap picture) {
		WXMediaMessage _message = new WXMediaMessage(new WXWebpageObject(url));
		_message.title = title;
		_message.description = description;
		if (picture != null) {
			// Every picture is scaled to 100x100 whatever its shape, which keeps the thumbnail
			// small.
			Bitmap _thumb = Bitmap.createScaledBitmap(picture, THUMB_SIZE, THUMB_SIZE, true);
			_message.setThumbImage(_thumb);
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = transaction;
		req.message = _message;
		// Scene 1 picks the timeline; any other value, not only 0, goes to a single chat.
		req.scene = scene == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		return wxApi.sendReq(req);
	}
}
