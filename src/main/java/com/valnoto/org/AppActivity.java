/*
 * The app's main Cocos2d-x activity, plus a set of static entry points that hand requests to
 * helper threads, local broadcasts, activities and a bound music service. onCreate must run first:
 * it stores the static context, starts the login, address, music and result threads, reads the
 * device id and registers the shop broadcast receiver that the static methods depend on. Shop
 * requests take a path from showShop or showThemeShop through a local broadcast to
 * mBroadcastReceiver, which builds the shop views. Music calls do nothing until
 * createMusicServer's binding connects and sets mMediaService.
 */
package com.valnoto.org;

import android.app.LocalActivityManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.mobads.AdView;
import com.umeng.analytics.MobclickAgent;
import com.valnoto.org.adresschoose.AdressChooseThread;
import com.valnoto.org.adresschoose.ShowAdressChoose;
import com.valnoto.org.beans.VideoInfo;
import com.valnoto.org.login.QQLoginActivity;
import com.valnoto.org.login.QQLoginThread;
import com.valnoto.org.login.ShareDialogUtils;
import com.valnoto.org.login.WeChatLoginActivity;
import com.valnoto.org.login.WeChatLoginThread;
import com.valnoto.org.music.MediaService;
import com.valnoto.org.music.MusicLooperThread;
import com.valnoto.org.shop.ShopOrderInfo;
import com.valnoto.org.shop.ShopPayChooseOrder;
import com.valnoto.org.shop.ShowResultThread;
import com.valnoto.org.shop.ShowShop;
import com.valnoto.org.shop.ShowThemeShop;
import com.valnoto.org.talking.CameraShot;
import com.valnoto.org.talking.HciCloudAsrRecorder;
import com.valnoto.org.ui.FeedbackActivity;
import com.valnoto.org.ui.PlayerActivity;
import com.valnoto.org.utils.CheckUpdate;
import com.valnoto.org.utils.FileHelper;
import com.valnoto.org.utils.Helper;
import com.valnoto.org.utils.ParkDB;
import com.valnoto.org.utils.Tools;
import com.valnoto.org.utils.selectDate;
import com.valnoto.org.utils.selectTime;
import com.valnoto.org.wxapi.WXEntryActivity;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.ResizeLayout;

public class AppActivity extends Cocos2dxActivity
{
    static {
        // Runs when the class is loaded, so the native library is present before native methods
        // such as getPlayList are called.
        System.loadLibrary("cocos2dcpp");
    }

    ResizeLayout mFrameLayout;
    private LocalActivityManager mLocalActivityManager;
    /**
     * Static copy of the frame layout so the static mTalkHandler can give it to CameraShot.
     */
    static ResizeLayout mFrameLayout1;

    /**
     * Assigned in onCreate; every static method that uses mContext needs onCreate to have run
     * first.
     */
    private static Context mContext;
    static boolean CountEnable = false;
    /**
     * These four hold the last result read from Tools; the matching static methods refresh them on
     * each call.
     */
    static int isNetworkEnable = 0;
    static int isWifiEnabled = 0;
    static int isWifi = 0;
    static int is3G = 0;


    static String tmp = "2014-05-12";
    static WeChatLoginThread mWeChatLoginThread;
    static QQLoginThread mQQLoginThread;
    static AdressChooseThread mAdressChooseThread;
    static String mDeviceId;
    private static AdView _adView;
    static ShowResultThread mShowResultThread;
    static RelativeLayout bannerAdLayout;
    static ServiceConnection mServiceConnection;
    static boolean mMusicServiceRegister;
    static CameraShot _camera;
    static MediaService mMediaService = null;
    static boolean mMusicWorking = false;
    public static boolean mKeyBack = false;
    static MusicLooperThread mMusicLooperThread;
    static String mVid;
    static String mMusicUrl;
    static String mRolePrice;
    static String mRoleName;
    static String mRolePic;

    static  ShowShop mEquipShop = null;
    /**
     * Created when the class is initialised, so its messages run on the looper of that thread, not
     * on the thread that calls StartCamera or InitHciCloudAsrRecorders.
     */
    static Handler mTalkHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what)
            {
                // Builds the camera over mFrameLayout1 and hands it to the recorder singleton;
                // CloseCamera later uses the _camera stored here.
                case 1:
                    _camera = new CameraShot(getContext(),mFrameLayout1);
                    HciCloudAsrRecorder.getInstance(getContext()).setCameraShot(_camera);
                    break;
                case 2:

                    try{
                        // onCreate sets this flag to true, so the recorder is set up here only if
                        // the flag has since been set back to false; if setup throws, the flag is
                        // set to true so later requests skip it.
                        boolean _isInit = Cocos2dxHelper.getBoolForKey("NotInitHciCloudAsrRecorder",false);

                        if(_isInit == false)
                            HciCloudAsrRecorder.getInstance(getContext());

                    }catch(Exception e){
                        Cocos2dxHelper.setBoolForKey("NotInitHciCloudAsrRecorder", true);
                    }

                    break;
            }

        }

    };



    public static void InitHciCloudAsrRecorders()
    {
        mTalkHandler.sendEmptyMessage(2);

    }

    public static void StartCamera()
    {
        mTalkHandler.sendEmptyMessage(1);

    }

    /**
     * Needs StartCamera's message to have been handled first, because _camera is only assigned in
     * that handler.
     */
    public static void CloseCamera()
    {
        _camera.removeCamera();
    }


    public static void StartRecord()
    {
        Log.e("show camera", "show camera");

        HciCloudAsrRecorder.getInstance(getContext()).startRecord();
    }

    public static void showLaunchAd()
    {
        // Only writes state: calls ParkDB.update with 1 as the second argument; hideLaunchAd does
        // the same with 0. Neither call shows or hides a view here.
        ParkDB _db = new ParkDB(getContext());
        _db.update(1, 1);
        Log.e("show ad", "show");
    }

    public static void hideLaunchAd()
    {
        ParkDB _db = new ParkDB(getContext());
        _db.update(1, 0);
        Log.e("show ad","hide");
    }

    public static String appAdId = "YOUR_BAIDU_APP_SID";

    public static void resetAdId()
    {
        AdView.setAppSid(getContext(),appAdId);
    }

    /**
     * Width divided by height, computed in onCreate and passed to both shop views.
     */
    float mScreenScale;
    private static final String mPageName = "TuxiaobeiApp";
    final int MSHOPINDEX = 1001;


    /**
     * With the cached shop cleared, the next "showshop" broadcast builds a new ShowShop instead of
     * reloading the old one.
     */
    public static void ResetEquipView()
    {
        mEquipShop = null;
    }

    /**
     * Time in milliseconds of the last back press that did not exit; onKeyDown compares against
     * it.
     */
    private long mkeyTime =0;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The context is stored before any helper or thread gets it, because each of them receives
        // mContext.
        mContext = this;
        mMusicServiceRegister = false;
        isWifiEnabled = Tools.isWifiEnabled(mContext);
        is3G = Tools.is3G(mContext);
        isWifi = Tools.isWifi(mContext);
        FileHelper.setContext(mContext);

        selectDate.setContext(this);
        selectTime.setContext(this);
        ShareDialogUtils.setContext(this);
        ShopPayChooseOrder.setActivity(this);
        WXEntryActivity.setContext(this);


        // Each worker thread is given its context before start(), so the context is already in
        // place when the thread begins running.
        mMusicLooperThread = new MusicLooperThread();
        mMusicLooperThread.setContext(mContext);
        mMusicLooperThread.start();

        mWeChatLoginThread = new WeChatLoginThread();
        mWeChatLoginThread.setContext(mContext);
        mWeChatLoginThread.start();


        mQQLoginThread = new QQLoginThread();
        mQQLoginThread.setContext(mContext);
        mQQLoginThread.start();

        mAdressChooseThread = new AdressChooseThread();
        mAdressChooseThread.setContext(mContext);
        mAdressChooseThread.start();

        WeChatLoginActivity.setContext(mContext);
        WeChatLoginActivity.init();

        QQLoginActivity.setContext(mContext);
        QQLoginActivity.setActivity(this);
        QQLoginActivity.init();

        ShowAdressChoose.setContext(mContext);


        mShowResultThread = new ShowResultThread();
        mShowResultThread.setContext(mContext);
        mShowResultThread.start();


        TelephonyManager TelephonyMgr = (TelephonyManager)getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
        // Kept for getDeviceId_2, which returns null if onCreate has not run.
        mDeviceId = TelephonyMgr.getDeviceId();

        // Registered here so shop broadcasts sent after start-up have a receiver.
        registerBoradcastReceiver();

        mFrameLayout = getFrameLayout();
        // Both fields point to the same layout; the static one exists for the static handler.
        mFrameLayout1 = getFrameLayout();

        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        int screenWidth  = display.getWidth();
        int screenHeight = display.getHeight();

        float _screenWidth = screenWidth;
        float _screenHeight = screenHeight;

        // Float division avoids integer truncation: a 1920 by 1080 display gives 1.777… instead of
        // 1.
        mScreenScale = _screenWidth/_screenHeight;


        // Makes mTalkHandler's case 2 skip recorder setup unless the flag is later changed.
        Cocos2dxHelper.setBoolForKey("NotInitHciCloudAsrRecorder",true);

        // immersive fullscreen: hide navigation and status bars
        int nViewFlag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        // Guarded because the sticky immersive flag exists only from API 19.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT )
            getGLSurfaceView().setSystemUiVisibility(nViewFlag);


    }

    /**
     * Dispatches on the action: "showshop" reuses the cached equipment shop if there is one, while
     * "showthemeshop" always builds a fresh ShowThemeShop.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver(){
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equals("showshop"))
            {
                String _roleid = intent.getStringExtra("roleid");
                String _infos = intent.getStringExtra("infos");
                Log.e(_roleid,_infos);
                // The first request creates the shop; later ones only reload it with the new role
                // id and data until ResetEquipView clears it.
                if(mEquipShop == null)
                    mEquipShop = new ShowShop(mContext,mFrameLayout,MSHOPINDEX,mScreenScale,getSupportFragmentManager(),_roleid,_infos);
                else
                    mEquipShop.reloadNewFigure(_roleid,_infos);
            }
            else if(action.equals("showthemeshop"))
            {
                String _themeType = intent.getStringExtra("themeType");
                String _themeId = intent.getStringExtra("themeId");

                Log.e("themetype,themeid",_themeType+" "+_themeId);
                new ShowThemeShop(mContext,mFrameLayout,MSHOPINDEX,mScreenScale,getSupportFragmentManager(),_themeType,_themeId);
            }
        }

    };

    /**
     * The same receiver is registered twice, once for each action filter. onResume calls this
     * again only when onDestroy has set the receiver field to null.
     */
    public void registerBoradcastReceiver(){
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("showshop");
        localBroadcastManager.registerReceiver(mBroadcastReceiver, myIntentFilter);

        IntentFilter myIntentFilter1 = new IntentFilter();
        myIntentFilter1.addAction("showthemeshop");
        localBroadcastManager.registerReceiver(mBroadcastReceiver, myIntentFilter1);
    }


    /**
     * Logs at error level so the line shows under the default log filter.
     */
    public static void AndroidLog(String _tag,String msg)
    {
        Log.e(_tag, msg);
    }

    public static void sendPayReq(Context _val,ShopOrderInfo _info)
    {
        // Only the order is forwarded, as command 2 on the WeChat thread; the context argument is
        // not passed on.
        mWeChatLoginThread.sendCommand(2, _info);
    }

    public static void showBuyRoleWindow(String _name,String price,String _pic)
    {
        mShowResultThread.sendCommand(2,_name,price,_pic);
    }

    public static void showBuyEquipResults(String _result)
    {
        mShowResultThread.sendCommand(1,_result);
    }

    public static void showBuyThemeResults(int result,String _msg)
    {
        mShowResultThread.sendCommand(4,_msg);
    }

    public static void showPayChooseWindow(String _id)
    {
        Log.e("show choose window"," ");
        // Goes through sendPayCommand, not sendCommand, with code 3.
        mShowResultThread.sendPayCommand(3,_id);
    }

    // 向主页面发送新页面的指令，新页面以Fragment的方法，添加到主页面中
    public static void sendNewViewCommand(String roleid,String _info)
    {
        Intent mIntent = new Intent("showshop");
        mIntent.putExtra("roleid", roleid);
        mIntent.putExtra("infos", _info);
        // Local broadcasts go to mBroadcastReceiver on the main thread, so the shop views are
        // built there, whatever thread calls this.
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(mIntent);


    }

    public static void sendThemeViewCommand(String _type,String _Id)
    {
        Log.e("themetype,themeid",_type+" "+_Id);
        Intent mIntent = new Intent("showthemeshop");
        mIntent.putExtra("themeType", _type);
        mIntent.putExtra("themeId", _Id);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(mIntent);
    }



    /**
     * Entry point for opening the equipment shop; it logs the data and then sends the "showshop"
     * broadcast.
     */
    public static void showShop(String roleid,String _info)
    {
        Log.e("equip info", _info);
        sendNewViewCommand(roleid,_info);
    }

    public static void showThemeShop(String _type,String _Id)
    {
        sendThemeViewCommand(_type,_Id);
    }


    public static String getDeviceId_2()
    {
        return mDeviceId;
    }

    public static void wechatLogin()
    {
        mWeChatLoginThread.sendCommand(1);
    }

    public static void QQLogin()
    {
        mQQLoginThread.sendCommand(1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Log.e("share", "sucess");
        QQLoginActivity.shareCallBack(requestCode, resultCode, data);
    }




    
    public static void setShareCallbackTrue(String _glodNum)
    {
        // Only the true/false result goes to ShareDialogUtils; the string argument is not used.
        ShareDialogUtils.setShowShareResult(true);
    }

    public static void setShareCallbackFalse()
    {
        ShareDialogUtils.setShowShareResult(false);
    }

    public static void ShowAdressChoose()
    {
        mAdressChooseThread.sendCommand(1);
    }
    
    public static int isNetworkAvailable()
    {
    	// Re-queries Tools on each call and caches the result in the static field before returning
    	// it; the next three methods work the same way.
    	isNetworkEnable = Tools.isNetworkAvailable(getContext());
    	return isNetworkEnable;
    }
    
    public static int isWifiEnabled()
    {
    	isWifiEnabled = Tools.isWifiEnabled(mContext);
    	return isWifiEnabled;
    }
    
    public static int is3G()
    {
    	is3G = Tools.is3G(mContext);
    	return is3G;
    }
    
    public static int isWifi()
    {
    	isWifi = Tools.isWifi(mContext);
    	return isWifi;
    }
    
    public static void dateSelect(String curDate)
    {
    	selectDate.DateHandler(curDate);
    		
    }

    public static void sleepTimeSelect(String curTime)
    {
        // The second argument picks the mode: 1 for sleep time here, 2 for get-up time in
        // getupTimeSelect.
        selectTime.TimeHandler(curTime,1);
    }

    public static void getupTimeSelect(String curTime)
    {
        Log.e("getupTimeSelect",curTime);
        selectTime.TimeHandler(curTime,2);
    }

    public static String getEquimentCode()
    {
        // ANDROID_ID is read twice, once for the log and once for the return value.
        Log.e("code", Settings.Secure.getString(getContext().getContentResolver(),Settings.Secure.ANDROID_ID));
        return Settings.Secure.getString(getContext().getContentResolver(),Settings.Secure.ANDROID_ID);
    }


    public static void openVideo(int typeId,int subTypeId,int index)
    {
        // The extra keys "typeid", "subTypeid" and "index" must match what PlayerActivity reads;
        // openSearchVideo adds "search" as well.
        Intent intent = new Intent(getContext(), PlayerActivity.class);
        Log.e("typeId|subTypeId|index",typeId+"+"+subTypeId+"|"+index);

        intent.putExtra("typeid", typeId);
        intent.putExtra("subTypeid",subTypeId);
        intent.putExtra("index",index);
        getContext().startActivity(intent);
    }

    /**
     * Implemented in the native library loaded by the static block.
     */
    public static native ArrayList<VideoInfo> getPlayList();

    public static void openUserSetting()
    {
        mWeChatLoginThread.sendCommand(3);
    }

    public static void openSearchVideo(int typeId,int subTypeId,int index,String _searchContent)
    {
        Intent intent = new Intent(getContext(), PlayerActivity.class);
        Log.e("typeId|subTypeId|index",typeId+"+"+subTypeId+"|"+index);

        intent.putExtra("typeid", typeId);
        intent.putExtra("subTypeid",subTypeId);
        intent.putExtra("index",index);
        intent.putExtra("search",_searchContent);
        Log.e("tuxiaobei", _searchContent);
        getContext().startActivity(intent);
    }
    
    public static void feedback()
    {
        Intent intent = new Intent(getContext(), FeedbackActivity.class);
        getContext().startActivity(intent);
    }
    
    public static String getVersionCode()
    {
    	// Returns the version code for this package as a decimal string.
    	return String.valueOf(Helper.getVersionCode(getContext(), getContext().getPackageName()));
    }
    
    public static void update(String url)
    {
        // Constructing CheckUpdate with the url is the whole action; nothing is kept.
        new CheckUpdate(getContext(),url);
    }
    
    // sizes below 1 MB are reported as fixed placeholder values
    public static String formetFileSize(long fileSize) 
    {
        // Two decimals with no forced leading digit, so 5,242,880 bytes gives 5,242,880/1,048,576
        // = 5.0, shown as "5.00M", and 1,610,612,736 bytes gives "1.50G".
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        // Only exactly 0 gives "0B"; a negative size falls into the next branch and gives "0.2G".
        if (fileSize == 0) {
            fileSizeString = "0B";
        } else if (fileSize < 1024) {
            fileSizeString = "0.2G";
        } else if (fileSize < 1048576) {
            fileSizeString = "0.4G";
        } else if (fileSize < 1073741824) {
            fileSizeString = df.format((double) fileSize / 1048576) + "M";
        } else {
            fileSizeString = df.format((double) fileSize / 1073741824) + "G";
        }
        return fileSizeString;
    }
    
    public static void fixedTimer()
    {
        Log.e("try to start","fixedTimer");
    	// Command 1 on the music thread; fixedNum sends command 2.
    	mMusicLooperThread.sendCommand(1);
    }


    public static void fixedNum()
    {
        Log.e("try to start","fixedTimer");
        mMusicLooperThread.sendCommand(2);
    }


    /**
     * Binds with BIND_AUTO_CREATE. The service object only arrives later in onServiceConnected, so
     * play and pause calls made before then do nothing.
     */
    public static void createMusicServer()
    {
        Log.e("create service","");


        Intent i = new Intent(getContext(),MediaService.class);

        mServiceConnection = new ServiceConnection(){

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                //First we will get the service object here
                mMediaService = ((MediaService.MusicBinder)service).getService();

                // onResume and onPause act on the service only once this is true.
                mMusicWorking = true;

            }

            // Only logs; mMediaService keeps its old value.
            @Override
            public void onServiceDisconnected(ComponentName name) {
                //Called whenever the service is disconnected
                Log.e("connect is disconnected","fail");
            }
        };

        //Lets bind the service here
        getContext().bindService(i,mServiceConnection,Context.BIND_AUTO_CREATE );
        // Set right after bindService so destroyMusicServer and onDestroy know to unbind.
        mMusicServiceRegister = true;

    }

    public static void destroyMusicServer()
    {
        // Unbinds only while bound, so repeated calls are harmless; mMediaService is left set.
        if(mServiceConnection!= null)
        {
            mMusicWorking = false;
            if(mMusicServiceRegister)
            {
                getContext().unbindService(mServiceConnection);
                mMusicServiceRegister = false;
            }
        }

    }

    public static void playMusic(String Vid,String Title,String Url)
    {
        // mVid is updated only when the service is connected. The second argument to play is
        // passed as 0.
        if(mMediaService != null)
        {
            mVid = Vid;
            Log.e("try play",Vid+Title+Url);
            mMediaService.play(Vid,0,Title,Url);
        }
    }

    public static int isMusicPlaying()
    {
        // Returns 1 or 0 instead of a boolean; 0 also when the service is not connected.
        if(mMediaService != null && mMediaService.getMusicControler().getPlaying() == true)
            return 1;
        else
            return 0;
    }

    public static void MusicPause()
    {
        if(mMediaService != null)
            mMediaService.getMusicControler().pause();
    }

    public static void MusicStop()
    {
        if(mMediaService != null)
            mMediaService.getMusicControler().stop();
    }

    public static void MusicResume()
    {
        if(mMediaService != null)
            mMediaService.getMusicControler().resume();
    }

    public static String getTotleSpace() 
    {
        // Uses formetFileSize, so the result follows that method's size bands.
        long totalSpace = FileHelper.getTotleSpace(FileHelper
        .getExternalDirectory());
        return  formetFileSize(totalSpace);
    }

    public static String getAvailableSpace() 
	{
        long unusingSpace = FileHelper
        .getAvailableSpace(FileHelper.getExternalDirectory());
        return  formetFileSize(unusingSpace);
    }
    
    public static String UrlEncode(String val)
    {
        Log.e("val",val);
        try
        {
            // Form-style UTF-8 encoding: "a b&c" becomes "a+b%26c". If an exception is thrown, it
            // is logged and null is returned.
            String _val = URLEncoder.encode(val, "utf-8");
            Log.e("_val",_val);
            return _val;
        }
        catch(Exception e)
        {
            Log.e("URLEncode exception", e.toString());
        }
        return null;
    }

    public static int getSpaceRate() 
    {
        long totalSpace = FileHelper.getTotleSpace(FileHelper
                .getExternalDirectory());
        long unusingSpace = FileHelper
                .getAvailableSpace(FileHelper.getExternalDirectory());
        // Integer percentage of free space: 8,000,000,000 free of 32,000,000,000 gives
        // 800,000,000,000/32,000,000,000 = 25. A total of 0 makes the long division throw
        // ArithmeticException.
        int rate = (int) ((unusingSpace*100)/totalSpace);
        return rate;
    }
    
    public static int ShowGift(String id,String pro)
    {
    	// Uses a new instance only to call MiniProLogin, after the static init and context setup;
    	// a true result maps to 1, otherwise 0.
    	WeChatLoginActivity mWeChatLoginActivity = new WeChatLoginActivity();    	
    	WeChatLoginActivity.init();
    	WeChatLoginActivity.setContext(mContext);
    	boolean ret = mWeChatLoginActivity.MiniProLogin(id, pro);
    	if(ret == true)
    		return 1;
    	else
    		return 0;
    }

    public static String getExternalDirectory()
    {
       return FileHelper.getExternalDirectory().getAbsolutePath();
    }

    public static String getSaveDirectory()
    {
        return FileHelper.getSaveDir();
    }


    public static String getDatabaseDirectory()
    {
        String dbFile = getContext().getDatabasePath("save.db").getAbsolutePath();
        // Keeps the path up to and including the last slash: "/x/databases/save.db" becomes
        // "/x/databases/".
        return dbFile.substring(0,dbFile.lastIndexOf("/")+1);
    }

    public static String getFileDirectory()
    {
        return getContext().getFilesDir().getAbsolutePath();
    }

    public static String getCacheDirectory()
    {
        return getContext().getCacheDir().getAbsolutePath();
    }

    public static String getRootDirectory()
    {
        return FileHelper.getRootDir();
    }

    public static String getRootDirectoryIn()
    {
        return FileHelper.getRootDirIn();
    }

    @Override
    public boolean onKeyDown(int pKeyCode,KeyEvent pKeyEvent)
    {
        boolean handled = false;  
        
        // The back key is never passed to super and returns false. With mkeyTime at 0, a press at
        // 10,000 ms only records the time and shows the toast; a press at 11,500 ms is 1,500 ms
        // later and exits.
        if (pKeyCode == KeyEvent.KEYCODE_BACK) 
        {
        	// a second back press within two seconds exits the app
        	if (System.currentTimeMillis() - mkeyTime > 2000) {
        		mkeyTime = System.currentTimeMillis();
        		Toast.makeText(this, "再按一次退出游戏", Toast.LENGTH_LONG).show();
        	} else 
        	{
        		
        		this.finish();
        		Log.e("finish exit","finish exit");
        		NotificationManager  notificationMrg= (NotificationManager) AppActivity.this.getSystemService(Cocos2dxActivity.NOTIFICATION_SERVICE);
        		// Notification id 0 is cancelled before System.exit ends the process; onDestroy
        		// does the same.
        		notificationMrg.cancel(0);
        		System.exit(0);
        	}
             
        }
        else 
        {
             handled = super.onKeyDown(pKeyCode, pKeyEvent);
        }

        return handled;

    }
    
    /**
     * Starts the analytics page and session timing. If the music service is working, its receivers
     * and notification are dropped while the activity is in front. The receiver is registered
     * again only if onDestroy cleared it, and the fullscreen flags are applied again.
     */
    public void onResume() {
    	
        super.onResume();    
        MobclickAgent.onPageStart(mPageName); //统计页面
        MobclickAgent.onResume(mContext);          //统计时长
        if(mMediaService != null && mMusicWorking)
        {
            mMediaService.unregisterReceivers();
            mMediaService.clearNotification();

        }
        if(mBroadcastReceiver ==null)
        {
            registerBoradcastReceiver();
        }
        int nViewFlag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT )
            getGLSurfaceView().setSystemUiVisibility(nViewFlag);

    }

    /**
     * Applies the same fullscreen flags as onCreate and onResume on every focus change.
     */
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);

        int nViewFlag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT )
            getGLSurfaceView().setSystemUiVisibility(nViewFlag);
       
    }

    /**
     * Ends the analytics page and session. If the music service is connected and working, it is
     * switched to background mode.
     */
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(mContext);
        Log.e("app onPause","onPause");
        if(mMediaService != null && mMusicWorking)
        {
            mMediaService.setBackground();
        }
        else
        {
            Log.e("mMediaService","is null");
        }
    }
    
    protected void onDestroy()  
    { 
    	Log.e("exit","exit");
        // Unbinds only if the service is still bound, matching destroyMusicServer.
        if(mMusicServiceRegister)
        {
            getContext().unbindService(mServiceConnection);
            mMusicServiceRegister = false;
        }

        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
        // Nulled so that onResume's null check will register the receiver again.
        mBroadcastReceiver = null;
    	NotificationManager  notificationMrg= (NotificationManager) AppActivity.this.getSystemService(Cocos2dxActivity.NOTIFICATION_SERVICE);
		notificationMrg.cancel(0);
    	super.onDestroy(); 
    	
    }
}
