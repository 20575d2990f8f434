/*
 * Holds app-wide string constants: an app id and secret, a push channel name, an
 * ONELOGIN_AUTHSDKINFO value and an EventBus event key; being abstract, it cannot be instantiated
 * directly.
 */
package com.valnoto.org.base;

public abstract class Constants {
    /**
     * app密钥
     */
    public static final String Dushulang_appid = "YOUR_APP_ID";
    public static final String Dushulang_appsec = "YOUR_APP_SECRET";


    /**
     * 小米渠道
     */
    public static final String UmChannelXiaomi = "Xiaomi";

    final public static String ONELOGIN_AUTHSDKINFO =

            "YOUR_ONELOGIN_AUTHSDKINFO";

    public static final String EVENTBUS_XIAOMILOGIN = "XiaomiLoginBack";
}
