/*
 * Sets up the push and share SDKs in two steps. preInit runs in every process: it configures ACCS
 * with the app key, the secret and the "default" tag, then pre-initializes UMConfigure with the
 * channel name. In any process other than the main one, preInit goes straight on to init. init
 * fully starts UMConfigure, sets the share platform keys and file providers, installs message and
 * click handlers, registers the device and routes delivered messages to UmengNotificationService.
 * BaseApplication calls init for the main process only after privacy agreement.
 */
package com.valnoto.org.umhelper;

import android.content.Context;
import android.util.Log;

import com.taobao.accs.ACCSClient;
import com.taobao.accs.AccsClientConfig;
import com.taobao.agoo.TaobaoRegister;
import com.tencent.tauth.Tencent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.utils.UMUtils;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.umeng.socialize.PlatformConfig;
import com.valnoto.org.base.UmengNotificationService;
import com.valnoto.org.util.GetUmConfig;

public class PushHelper {

    private static final String TAG = PushHelper.class.getSimpleName();

    public static void preInit(Context context) {

        //初始化ACCS。注意：仅在支持阿里云推送情况下才需要加这一段
        try {
            // Any exception from this ACCS setup is printed and swallowed, so UMConfigure.preInit
            // below still runs.
            AccsClientConfig.Builder builder = new AccsClientConfig.Builder();
            builder.setAppKey(PushConstants.APP_KEY);
            builder.setAppSecret(PushConstants.MESSAGE_SECRET);
            builder.setTag("default");
            ACCSClient.init(context, builder.build());
            // Uses the same "default" tag as the builder above, tying registration to that ACCS
            // config.
            TaobaoRegister.setAccsConfigTag(context, "default");
        } catch (Exception e) {
            e.printStackTrace();
        }

        UMConfigure.preInit(context, PushConstants.APP_KEY, GetUmConfig.getChannelName(context));

        //多进程推送
        boolean isMainProcess = isMainProcess(context);
        if (!isMainProcess) {
            //注册
            init(context);
        }
    }

    public static void init(Context context) {
        UMConfigure.setLogEnabled(false);
        UMConfigure.init(context, PushConstants.APP_KEY, GetUmConfig.getChannelName(context), 1, PushConstants.MESSAGE_SECRET);
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        // Both share platforms use the same file provider authority, which has to match a provider
        // the app declares.
        PlatformConfig.setWXFileProvider("com.valnoto.org.fileprovider");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        PlatformConfig.setQQFileProvider("com.valnoto.org.fileprovider");

        PushAgent pushAgent = PushAgent.getInstance(context);

        //注册推送服务 每次调用register都会回调该接口
        //初始化推送
        pushAdvancedFunction(context);
        // Handlers were installed just above, before register; the callback only logs the device
        // token or the error code and description, and does not store the token.
        pushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                Log.i(TAG, "deviceToken --> " + deviceToken);
            }

            @Override
            public void onFailure(String errCode, String errDesc) {
                Log.e(TAG, "register failure：--> " + "code:" + errCode + ",desc:" + errDesc);
            }
        });
        // Routes delivered messages to UmengNotificationService, which posts them on EventBus.
        pushAgent.setPushIntentServiceClass(UmengNotificationService.class);
        Tencent.setIsPermissionGranted(true);
    }


    /**
     * Same check as MyPreferences.isMainProcess; preInit uses it to decide whether to call init at
     * once.
     */
    public static boolean isMainProcess(Context context) {
        return UMUtils.isMainProgress(context);
    }

    private static void pushAdvancedFunction(Context mContext) {
        // Gets the PushAgent instance for this context, the same call init makes, so these
        // settings apply to the agent init then registers.
        PushAgent mPushAgent = PushAgent.getInstance(mContext);
        // 设置通知栏显示数量
        mPushAgent.setDisplayNotificationNumber(0);

        //设置自定义消息处理
        mPushAgent.setMessageHandler(new UmengMessageHandler() {
            @Override
            public void dealWithNotificationMessage(Context context, UMessage uMessage) {
                // Each handler below calls its super method first, so the SDK's default behavior
                // still runs, and then only logs the message's raw JSON.
                super.dealWithNotificationMessage(context, uMessage);

                Log.i(TAG, "notification receiver:" + uMessage.getRaw().toString());
            }

            @Override
            public void dealWithCustomMessage(Context context, UMessage msg) {
                super.dealWithCustomMessage(context, msg);
                Log.i(TAG, "custom receiver:" + msg.getRaw().toString());
            }
        });
        //设置自定义消息点击事件
        mPushAgent.setNotificationClickHandler(new UmengNotificationClickHandler() {
            @Override
            //打开应用指定页面
            public void openActivity(Context context, UMessage msg) {
                super.openActivity(context, msg);

                Log.i(TAG, "click openActivity: " + msg.getRaw().toString());
            }

            //自定义消息打开动作
            @Override
            public void launchApp(Context context, UMessage msg) {
                super.launchApp(context, msg);
                Log.i(TAG, "click launchApp: " + msg.getRaw().toString());
            }

            //通知被删除
            @Override
            public void dismissNotification(Context context, UMessage msg) {
                super.dismissNotification(context, msg);
                Log.i(TAG, "click dismissNotification: " + msg.getRaw().toString());
            }
        });
    }
}
