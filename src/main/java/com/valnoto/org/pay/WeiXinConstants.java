/*
 * Holds string constants for payment and sharing: an app id, a partner id, a fixed package value
 * and a share page address.
 */
package com.valnoto.org.pay;

public class WeiXinConstants {
    //微信支付的APPID
    public static final String APP_ID = "YOUR_WEIXIN_APP_ID";
    public static final String PARTNER_ID = "商户号"; //商户号
    public static final String PACKAGE_VALUE = "Sign=WXPay";       //固定值Sign=WXPay，可以直接使用
    //分享出去的网页地址，视频分享时后接视频id
    public static final String SHARE_PAGE_URL = "YOUR_SHARE_PAGE_URL";

}
