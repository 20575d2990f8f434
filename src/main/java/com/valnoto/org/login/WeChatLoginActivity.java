/*
 * Wraps WeiXinAPIFactory for WeChat login and mini-program launch. setContext must be called
 * before any other method, because the toasts and lazy registration use the static m_context. Each
 * entry point registers with WeChat only when wxApi is still null.
 */
package com.valnoto.org.login;

import android.content.Context;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.valnoto.org.wxapi.WeiXinAPIFactory;

public class WeChatLoginActivity{
	public static Context m_context;
	
	/**
	 * Returns false without trying when WeChat is not installed. Otherwise it returns the result
	 * of WeiXinAPIFactory.MiniProLogin.
	 */
	public boolean MiniProLogin(String miniProId,String miniProPath) {
		boolean success=false;
		if (!WeiXinAPIFactory.isWXAppInstalled()) {
			Toast.makeText(m_context, "微信未安装", Toast.LENGTH_SHORT).show();
		} else {
			{
				if (null == WeiXinAPIFactory.wxApi) {
					WeiXinAPIFactory.registToWeiXin(m_context);
				}
				success=WeiXinAPIFactory.MiniProLogin(miniProId, miniProPath);
			}
		}
		return success;
	}
	
	public static void setContext(Context _context)
	{
		m_context=_context;
	}
	
	public void login() {
		if (!WeiXinAPIFactory.isWXAppInstalled()) {
			Toast.makeText(m_context, "微信未安装", Toast.LENGTH_SHORT).show();
		} else {
			{
				if (null == WeiXinAPIFactory.wxApi) {
					WeiXinAPIFactory.registToWeiXin(m_context);
				}
				SendAuth.Req req = new SendAuth.Req();
				// Asks for the snsapi_userinfo scope with a fixed state string. sendReq only sends
				// the request, and no reply is read in this method.
				req.scope = "snsapi_userinfo";
				req.state = "wechat_sdk_qpx";
				WeiXinAPIFactory.wxApi.sendReq(req);
			}
		}
	}

	public static void init() {
		if (null == WeiXinAPIFactory.wxApi) {
			WeiXinAPIFactory.registToWeiXin(m_context);
		}
	}
}
