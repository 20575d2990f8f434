/*
 * Bridges calls from a Unity game to Android features and reports some results back to Unity
 * objects through UnityPlayer.UnitySendMessage. It checks whether apps are installed, embeds an
 * activity's window inside the Unity view, and shows a share dialog whose choice is sent back to
 * the "GiftCamera" object. It also builds WeChat payment and mini-program requests and hands
 * sharing to ShareUtils. The instance methods share the mLocalActivityManager and mDialog fields,
 * so ShowShareLoading must run before CloseShareLoading has a dialog to close.
 */
package com.valnoto.org.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.unity3d.player.UnityPlayer;
import com.valnoto.org.R;
import com.valnoto.org.X5WebviewActivity;
import com.valnoto.org.bean.WebViewCallBackBean;
import com.valnoto.org.view.LoadingDailog;
import com.valnoto.org.view.dialog.ShareDialog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * desc   : 工具类-Uinty应用
 */
public class VipUtils {
    /**
     * Created lazily by activityToView and kept for the life of this VipUtils instance, so every
     * embedded activity runs under the same manager.
     */
    private LocalActivityManager mLocalActivityManager = null;
    private String mCurActivityId = "";//作为栈中activity的key值
    /**
     * Loading dialog set by ShowShareLoading and closed by CloseShareLoading; each
     * ShowShareLoading replaces it, so closing acts on the most recent one.
     */
    Dialog mDialog;

    /**
     * Only the exact names "Wechat" and "AlipayPay" are checked; any other name returns false, and
     * a null name throws NullPointerException from equals.
     */
    public static boolean IsInstalled(Context context, String activityName) {
        boolean isInstall = false;
        if (activityName.equals("Wechat")) {
            isInstall = IsInstalled.isWeixinAvilible(context);
        }
        if (activityName.equals("AlipayPay")) {
            isInstall = IsInstalled.isAliPayInstalled(context);
        }
        return isInstall;
    }


    public static void GoToScore(Context context, UnityPlayer mUnityPlayer, String methodName, String parameter) {
        GoToScoreUtils.JumpAppFunction(context, methodName, parameter);
    }

    //检查APP是否安装 名字 和方法 标识
    public static void IsAppInstalled(Context context, UnityPlayer mUnityPlayer, String methodName, String appName, String index) {
        // Replies to the Unity object named by methodName, calling BackIsInstallation with
        // "flag&index"; for example, an installed app with index "3" sends "1&3", and a missing
        // app sends "0&3".
        if (GoToScoreUtils.isAppInstalled(context, appName)) {
            UnityPlayer.UnitySendMessage(methodName,
                    "BackIsInstallation", (1 + "&" + index));
        } else {
            UnityPlayer.UnitySendMessage(methodName,
                    "BackIsInstallation", (0 + "&" + index));
        }
    }

    /*
     * 生成唯一的ID
     */

    public static int viewRandNum = 0;//用于设置randomID

    /**
     * Creates mLocalActivityManager on first use, in the context's activity.
     */
    public View activityToView(Context context, Intent intent) {
        View view = null;
        // The context is cast to Activity, so callers must pass an Activity or a
        // ClassCastException follows. dispatchCreate(null) moves the new manager into the created
        // state before any activity is started in it.
        if (mLocalActivityManager == null) {
            mLocalActivityManager = new LocalActivityManager((Activity) context, true);
            mLocalActivityManager.dispatchCreate(null);
        }
        if (mLocalActivityManager != null) {
            // The static counter makes each key unique across all instances ("videoActivity0",
            // "videoActivity1", ...), so every call starts its own activity instead of reusing one
            // under an old key.
            mCurActivityId = "videoActivity" + viewRandNum++;
            final Window window = mLocalActivityManager.startActivity(mCurActivityId, intent);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The window's decor view is what gets embedded; MATCH_PARENT lets it fill whatever
            // parent it is added to.
            view = window != null ? window.getDecorView() : null;
            if (view != null) {
                view.setVisibility(View.VISIBLE);
                // FOCUS_AFTER_DESCENDANTS lets child views inside the embedded window take focus
                // before the root does.
                view.setFocusableInTouchMode(true);
                ((ViewGroup) view).setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            }
        }
        return view;
    }

    /**
     * Reference to the most recent web view added by ShowX5Webview; each call overwrites it.
     */
    View webActView;

    /**
     * Starts X5WebviewActivity with the "url" extra inside the shared activity manager and adds
     * its window to the Unity player view, full size and centered; the context must be an
     * Activity.
     */
    public void ShowX5Webview(UnityPlayer mUnityPlayer, Context context, String url) {
        Intent intent = new Intent(context, X5WebviewActivity.class);
        intent.putExtra("url", url);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        webActView = activityToView(context, intent);
        mUnityPlayer.addView(webActView, layoutParams);
    }

    public void CreateShareDialog(UnityPlayer mUnityPlayer, Context mContext) {
        ShareDialog shareDialog = new ShareDialog(mContext, R.style.dialog, new ShareDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, int positon) {
                // Positions come from ShareDialog: 0 is the close icon and does nothing else. 1, 2
                // and 3 show the loading dialog and send "0", "1" or "2" to
                // GiftCamera.AndroidGotoShare; for example, the QQ button gives position 3 and
                // sends "2".
                switch (positon) {
                    case 0:
                        break;
                    case 1:
                        ShowShareLoading(mContext);
                        UnityPlayer.UnitySendMessage("GiftCamera",
                                "AndroidGotoShare", "0");
                        break;
                    case 2:
                        ShowShareLoading(mContext);
                        UnityPlayer.UnitySendMessage("GiftCamera",
                                "AndroidGotoShare", "1");
                        break;
                    case 3:
                        ShowShareLoading(mContext);
                        UnityPlayer.UnitySendMessage("GiftCamera",
                                "AndroidGotoShare", "2");
                        break;
                    default:
                }
                // Runs for every position, including unknown ones, so the dialog always closes
                // after a click reaches this listener.
                dialog.dismiss();
            }
        });
        shareDialog.show();
    }

    public void GotoShare(UnityPlayer mUnityPlayer, String method) {

        // Passes the caller's string unchanged to GiftCamera.GotoShare.
        UnityPlayer.UnitySendMessage("GiftCamera",
                "GotoShare", method);
    }

    /*
     * 调起X5的分享Loading
     */
    public void ShowShareLoading(Context mContext) {
        mDialog = LoadingDailog.createLoadingDialog(mContext, "正在加载中...");
    }

    /*
     * 关闭X5的分享Loading
     */
    public void CloseShareLoading() {
        LoadingDailog.closeDialog(mDialog);
    }

    /*
     * 网页加载失败
     */
    public void WebShowLoadError(Context mContext, String str) {
        // The loading dialog is closed first so the error toast is not hidden behind it.
        CloseShareLoading();
        Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
    }

    /*
     * QQ分享
     */
    public static void qqShare(Activity mContext, String imgUri, String title, String message, String victoryNumber, String isNew) {
        ShareUtils.umShare(mContext, imgUri, title, message, victoryNumber, isNew, SHARE_MEDIA.QQ);
    }

    /*
     * 微信分享
     */
    public static void weChatShare(Activity mContext, String imgUrl, String title, String message, String victoryNumber, String isNew, String index) {
        // Index "0" shares to a WeChat chat; any other value shares to WeChat Moments, and a null
        // index throws NullPointerException.
        ShareUtils.umShare(mContext, imgUrl, title, message, victoryNumber, isNew, (index.equals("0") ? SHARE_MEDIA.WEIXIN : SHARE_MEDIA.WEIXIN_CIRCLE));
    }

    public static void CreateAliPlayOder(String order) {
    }

    public  static  void createWxPay(Context context,String appid,String partnerid,String prepayid,String packageValuee,String noncestr,String timestamp,String sign) {
        //        生成prepay_id后调起支付
        String APPID = "YOUR_WECHAT_APP_ID";
        // The API object is built and registered with the id declared just above, while the PayReq
        // fields below are copied unchanged from the arguments.
        IWXAPI api = WXAPIFactory.createWXAPI(context, APPID,false);
        api.registerApp(APPID);
        PayReq request = new PayReq();
        request.appId = appid ;
        request.partnerId = partnerid;
        request.prepayId= prepayid;
        request.packageValue = packageValuee;
        request.nonceStr= noncestr;
        request.timeStamp= timestamp;
        request.sign= sign;
        // sendReq hands the filled request to the WeChat app, which runs the payment itself.
        api.sendReq(request);
    }

    // 获取Push Token值
    public static String GetPushToken(Context mContext, String token) {
        return "";
    }

    public static String GetUmConfigTag() {
        return "Xiaomi";
    }

    //原生调用微信小程序
    public static void WXLaunchMiniProgram(Context mContext, String user, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, "wx5......");

        // A null path leaves req.path unset.
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = user; // 填小程序原始id
        if (path != null)
            req.path = path;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }//end WXLaunchMiniProgram

    // 小米系统多项操作
    private void XiaomiApiCall(String type, String params, String title, String content) {
        switch (type) {
            case "1":
                break;
            case "2":
                break;
            default:
        }
    }

    /**
     * EventBus calls this on the main thread for each posted WebViewCallBackBean while this
     * instance is registered with it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEventWebViewFinish(WebViewCallBackBean webViewCallBackBean) {
    }

}
