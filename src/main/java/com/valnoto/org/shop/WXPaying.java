/*
 * Wraps the shared IWXAPI instance held by WeiXinAPIFactory and sends payment requests through it.
 * init must run before WXPayReq, because WXPayReq calls wxApi directly and would fail on a null
 * instance. CreateSign builds a signing string from an order's fields and hashes it with ShopMD5.
 * WXPayReq copies an order's fields into a PayReq and sends it, using the sign already stored on
 * the order rather than calling CreateSign.
 */
package com.valnoto.org.shop;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.valnoto.org.wxapi.WeiXinAPIFactory;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class WXPaying {

	StringBuffer sb;
	/**
	 * Registers only when no instance exists yet, so repeated calls reuse the first registration.
	 */
	public static void init(Context _context){
		if(WeiXinAPIFactory.wxApi==null){
			WeiXinAPIFactory.registToWeiXin(_context);
		}
	}
	public static IWXAPI getWxApi(){
		return WeiXinAPIFactory.wxApi;
	}
	/**
	 * Joins the pairs in list order as name=value&, so the pairs (a,1),(b,2) give "a=1&b=2&key="
	 * before hashing; reordering the list changes the digest.
	 */
	private static String genAppSign(List<NameValuePair> params) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < params.size(); i++) {
			sb.append(params.get(i).getName());
			sb.append('=');
			sb.append(params.get(i).getValue());
			sb.append('&');
		}
		sb.append("key=");
		String appSign = ShopMD5.getMessageDigest(sb.toString().getBytes());
		Log.e("orion",appSign);
		return appSign;
	}
	public static String CreateSign(ShopOrderInfo req)
	{
		// The keys are added in alphabetical order, which fixes the order of the signed string
		// because genAppSign keeps list order.
		List<NameValuePair> signParams = new LinkedList<NameValuePair>();
		signParams.add(new BasicNameValuePair("appid", "YOUR_WX_APP_ID"));
		signParams.add(new BasicNameValuePair("noncestr", req.getNoncestr()));
		signParams.add(new BasicNameValuePair("package", "prepay_id="+req.getPrePayId()));
		signParams.add(new BasicNameValuePair("partnerid", "YOUR_WX_PARTNER_ID"));
		signParams.add(new BasicNameValuePair("prepayid", req.getPrePayId()));
		signParams.add(new BasicNameValuePair("timestamp", req.getTimestamp()));
		return genAppSign(signParams);
	}
	/**
	 * The package field comes from the order itself, while CreateSign builds its own package value
	 * from the prepay id.
	 */
	public static void WXPayReq(ShopOrderInfo _info){
    	Log.e("app sign", _info.getSign());  
        PayReq request = new PayReq();  
        request.appId = "YOUR_WX_APP_ID";  
        request.partnerId ="YOUR_WX_PARTNER_ID";
        request.prepayId= _info.getPrePayId();
        request.packageValue = _info.getPackage();
        request.nonceStr= _info.getNoncestr();  
        request.timeStamp= _info.getTimestamp();  
        request.sign= _info.getSign();  
        WeiXinAPIFactory.wxApi.registerApp("YOUR_WX_APP_ID");
        WeiXinAPIFactory.wxApi.sendReq(request);  
	}
}
