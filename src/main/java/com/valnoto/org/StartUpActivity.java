/*
 * Runs the start-up splash screen. On Wi-Fi it fetches a start-up ad configuration and stores the
 * provider flags and self-ad list in Cocos2dx preferences and in the shared AdInfo start instance.
 * It then picks which splash to show before handing over to AppActivity. The HTTP success callback
 * posts message 1 to mAdHandler, which reads the provider shown on the previous launch from
 * "StartAdType" and tries the providers in a rotated order, so launches cycle through Baidu,
 * Tencent and self ads. A Baidu splash is shown inside this activity, with a one-second Timer
 * counting recLen down; the other choices start their own activity and finish this one. Three
 * AsyncTasks form a separate chain that checks a remote status and an IP-based city, then records
 * the outcome in the static showEnable/showCommand flags and in ParkDB row 1.
 */
package com.valnoto.org;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobads.AdSettings;
import com.baidu.mobads.AdView;
import com.baidu.mobads.SplashAd;
import com.baidu.mobads.SplashAdListener;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.valnoto.org.utils.AsyncRequest;
import com.valnoto.org.utils.ParkDB;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONArray;
import org.json.JSONObject;

public class StartUpActivity extends Activity {
    /**
     * Holds this activity for the Wi-Fi check in onCreate; isWiFiActive itself switches to the
     * application context.
     */
    private Context mContext = this;
    /**
     * Created with the no-argument constructor during activity construction, so it binds to the
     * main looper and handleMessage runs on the UI thread. That thread starts activities and shows
     * the Baidu splash. reqAdCommand's success callback posts message 1 here only after AdInfo has
     * been filled from the response.
     */
    Handler mAdHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                {
                    // "StartAdType" holds the provider chosen on the previous launch ("none"
                    // before any) and is matched with contains(). The branch taken sets the order
                    // in which providers are tried now, and each branch writes its pick back for
                    // the next launch.
                    String type = Cocos2dxHelper.getStringForKey("StartAdType", "none");
                    Log.e("typs is",type);
                    // After no ad or a self ad, the order is Baidu, then Tencent, then self ads,
                    // then straight to AppActivity.
                    if(type.contains("none") || type.contains("self")){
                        if(AdInfo.getStartInstance().getBaiduAd() == 1){
                            Cocos2dxHelper.setStringForKey("StartAdType", "baidu");
                            // The countdown is scheduled before the ad is requested: first tick
                            // after one second, then every second. Even if the Baidu SDK never
                            // calls back, recLen runs below zero and AppActivity opens.
                            ad_timer.schedule(ad_task, 1000, 1000);
                            showad();
                        }
                        else if(AdInfo.getStartInstance().getTencentAd() == 1){
                            Cocos2dxHelper.setStringForKey("StartAdType", "qq");
                            startActivity(new Intent(StartUpActivity.this, QQSplashActivity.class));
                            finish();
                        }
                        else if (AdInfo.getStartInstance().getList().size() > 0) {
                            Cocos2dxHelper.setStringForKey("StartAdType", "self");
                            // Self ads rotate: the stored index is advanced by one and wrapped to
                            // the list size. For example, stored 2 with 3 entries gives (2+1)%3 =
                            // 0, so the first entry is shown and 0 is saved. With the default 0
                            // and more than one entry, the first launch shows the entry at index
                            // 1.
                            int index = Cocos2dxHelper.getIntegerForKey("selfindex", 0);
                            index += 1;
                            index = index % (AdInfo.getStartInstance().getList().size());
                            Cocos2dxHelper.setIntegerForKey("selfindex", index);
                            // TxbAdActivity receives the chosen entry's three picture values, its
                            // link and its id as extras.
                            Intent intent = new Intent(StartUpActivity.this, TxbAdActivity.class);
                            intent.putExtra("selfpic1", AdInfo.getStartInstance().getList().get(index).getPic1());
                            intent.putExtra("selfpic2", AdInfo.getStartInstance().getList().get(index).getPic2());
                            intent.putExtra("selfpic3", AdInfo.getStartInstance().getList().get(index).getPic3());
                            intent.putExtra("selfurl", AdInfo.getStartInstance().getList().get(index).GetUrl());
                            intent.putExtra("selfindexs", AdInfo.getStartInstance().getList().get(index).getId());
                            Log.e("selfindexs", "" + AdInfo.getStartInstance().getList().get(index).getId());
                            startActivity(intent);
                            StartUpActivity.this.finish();
                        }
                        else{
                            startActivity(new Intent(StartUpActivity.this, AppActivity.class));
                            finish();
                        }
                    }else if (type.contains("baidu")){
                        if(AdInfo.getStartInstance().getTencentAd() == 1){
                            Cocos2dxHelper.setStringForKey("StartAdType", "qq");
                            startActivity(new Intent(StartUpActivity.this, QQSplashActivity.class));
                            finish();
                        }
                        else if (AdInfo.getStartInstance().getList().size() > 0) {
                            Cocos2dxHelper.setStringForKey("StartAdType", "self");
                            int index = Cocos2dxHelper.getIntegerForKey("selfindex", 0);
                            index += 1;
                            index = index % (AdInfo.getStartInstance().getList().size());
                            Cocos2dxHelper.setIntegerForKey("selfindex", index);
                            Intent intent = new Intent(StartUpActivity.this, TxbAdActivity.class);
                            intent.putExtra("selfpic1", AdInfo.getStartInstance().getList().get(index).getPic1());
                            intent.putExtra("selfpic2", AdInfo.getStartInstance().getList().get(index).getPic2());
                            intent.putExtra("selfpic3", AdInfo.getStartInstance().getList().get(index).getPic3());
                            intent.putExtra("selfurl", AdInfo.getStartInstance().getList().get(index).GetUrl());
                            intent.putExtra("selfindexs", AdInfo.getStartInstance().getList().get(index).getId());
                            startActivity(intent);
                            StartUpActivity.this.finish();
                        }
                        else if(AdInfo.getStartInstance().getBaiduAd() == 1){
                            Cocos2dxHelper.setStringForKey("StartAdType", "baidu");
                            ad_timer.schedule(ad_task, 1000, 1000);
                            showad();
                        }
                        else{
                            startActivity(new Intent(StartUpActivity.this, AppActivity.class));
                            finish();
                        }
                    }else if(type.contains("qq")){
                        if (AdInfo.getStartInstance().getList().size() > 0) {
                            Cocos2dxHelper.setStringForKey("StartAdType", "self");
                            int index = Cocos2dxHelper.getIntegerForKey("selfindex", 0);
                            index += 1;
                            index = index % (AdInfo.getStartInstance().getList().size());
                            Cocos2dxHelper.setIntegerForKey("selfindex", index);
                            Log.e("selfindex",index+" "+AdInfo.getStartInstance().getList().size());
                            Intent intent = new Intent(StartUpActivity.this, TxbAdActivity.class);
                            intent.putExtra("selfpic1", AdInfo.getStartInstance().getList().get(index).getPic1());
                            intent.putExtra("selfpic2", AdInfo.getStartInstance().getList().get(index).getPic2());
                            intent.putExtra("selfpic3", AdInfo.getStartInstance().getList().get(index).getPic3());
                            intent.putExtra("selfurl", AdInfo.getStartInstance().getList().get(index).GetUrl());
                            intent.putExtra("selfindexs", AdInfo.getStartInstance().getList().get(index).getId());
                            startActivity(intent);
                            StartUpActivity.this.finish();
                        }
                        else if(AdInfo.getStartInstance().getBaiduAd() == 1){
                            Cocos2dxHelper.setStringForKey("StartAdType", "baidu");
                            ad_timer.schedule(ad_task, 1000, 1000);
                            showad();
                        }else if(AdInfo.getStartInstance().getTencentAd() == 1){
                            Cocos2dxHelper.setStringForKey("StartAdType", "qq");
                            startActivity(new Intent(StartUpActivity.this, QQSplashActivity.class));
                            finish();
                        }else {
                            startActivity(new Intent(StartUpActivity.this, AppActivity.class));
                            finish();
                        }
                    }
                }
                    // Only message 1 is handled; any other what value falls through and does
                    // nothing.
                    break;
            }
        }
    };
    /**
     * Static, so the value is shared by every instance and by the background tasks that write it;
     * other code reads it through GetShowEnable. Location tasks set it true only for a city
     * outside the two listed names.
     */
    static boolean showEnable = false;
    /**
     * Set true only by GetSHowCommand when the remote status is "1"; the location tasks and the
     * other status outcomes clear it.
     */
    static boolean showCommand = false;

    public static boolean GetShowEnable() {
        return showEnable;
    }

    public static boolean GetShowOrder() {
        return showCommand;
    }

    /**
     * Walks every entry from getAllNetworkInfo and returns true only for one whose type name is
     * exactly "WIFI" and that is connected. Mobile data, a missing ConnectivityManager or a null
     * array all give false.
     */
    public static boolean isWiFiActive(Context inContext) {
        Context context = inContext.getApplicationContext();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getTypeName().equals("WIFI") && info[i].isConnected()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * A new task object is created per call because an AsyncTask instance can be executed only
     * once; the two methods below do the same.
     */
    public void GetNetIpViaTaoBao() {
        GetLocationTask getLocationTask = new GetLocationTask();
        getLocationTask.execute();
    }

    public void GetShowCommand() {
        GetSHowCommand showCommandTask = new GetSHowCommand();
        showCommandTask.execute();
    }

    /**
     * Starts the Sina lookup, which itself falls back to the Taobao lookup when its request fails.
     */
    public void GetLocationViaXLCommand() {
        GetLocationViaXinlangTask getLocationTask = new GetLocationViaXinlangTask();
        getLocationTask.execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng session tracking, paired with MobclickAgent.onPause in onPause.
        MobclickAgent.onResume(this);
    }

    /**
     * 获取数据库
     */
    ParkDB _db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_up);
        Cocos2dxHelper.setActivitys(this);
        _db = new ParkDB(this);
        // Row 1 is created once with value 0, so later update(1, …) and isShowEnable(1) calls find
        // it. An existing row is kept, so its stored value survives restarts.
        if (!_db.isExist(1)) {
            _db.insert(1, 0);
        }
        // showEnable is static and can keep a true value from an earlier run in the same process,
        // so it is reset on every start.
        showEnable = false;
        _adTimerLayout = (RelativeLayout) findViewById(R.id.timer_layout);
        ad_text_timer = (TextView) findViewById(R.id.ad_timer);
        // The label starts at recLen (4) but stays hidden until a Baidu ad actually presents.
        ad_text_timer.setText("" + recLen);
        _adTimerLayout.setVisibility(View.INVISIBLE);

        // Without Wi-Fi no ad configuration is requested and the app goes straight to AppActivity.
        if (isWiFiActive(mContext)) {
            reqAdCommand();
        } else {
            startActivity(new Intent(StartUpActivity.this, AppActivity.class));
            finish();
        }
    }

    RelativeLayout _adTimerLayout;
    TextView ad_text_timer;
    /**
     * 请求启动广告配置
     */
    void reqAdCommand(){
        // Requests the configuration for the "start" position. The handler below expects {message,
        // data:{baidu, google, tencent, https, self:[…]}}.
        String _url = "http://api.vendor.example/v2/ads/ad?app=hudong&platform=Android&device_type=mobile&pos=start";
        try {
            AsyncRequest.getInstance().get(_url, null, new JsonHttpResponseHandler(){
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    startActivity(new Intent(StartUpActivity.this, AppActivity.class));
                    finish();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    try {
                        // Only a message containing "success" continues. Otherwise, as with any
                        // JSON error caught below, the app goes to AppActivity.
                        if (response.getString("message").contains("success")) {
                            JSONObject _data = response.getJSONObject("data");
                            // Each flag is optional. When present it is stored both in Cocos2dx
                            // preferences, which persist across launches, and in the AdInfo
                            // instance the handler reads. A missing key leaves whatever AdInfo
                            // already holds.
                            if (_data.has("baidu")) {
                                Cocos2dxHelper.setIntegerForKey("ShowBaiduAd",_data.getInt("baidu"));
                                AdInfo.getStartInstance().setBaiduAd(_data.getInt("baidu"));
                            }
                            if(_data.has("google")){
                                Cocos2dxHelper.setIntegerForKey("ShowGoogle",_data.getInt("google"));
                                AdInfo.getStartInstance().setGoogleAd(_data.getInt("google"));
                            }
                            if(_data.has("tencent")){
                                Cocos2dxHelper.setIntegerForKey("ShowTencent",_data.getInt("tencent"));
                                AdInfo.getStartInstance().setTencentAd(_data.getInt("tencent"));
                    }
                            if(_data.has("https")){
                                Cocos2dxHelper.setIntegerForKey("ShowHttps",_data.getInt("https"));
                                AdInfo.getStartInstance().setHttps(_data.getInt("https"));
                            }
                            // The shared list is cleared first, so it holds only this response's
                            // entries, whose count "selfAdNum" records.
                            if(_data.has("self")) {
                                JSONArray _list = _data.getJSONArray("self");
                                Cocos2dxHelper.setIntegerForKey("selfAdNum",_list.length());
                                AdInfo.getStartInstance().getList().clear();
                                // Each array element becomes one TxbAdInfo. Fields missing from an
                                // element are left unset on that instance, and the element order
                                // becomes the rotation order used by "selfindex".
                                for (int i= 0;i<_list.length();i++) {
                                    TxbAdInfo _inst = new TxbAdInfo();
                                    JSONObject selfObject = _list.getJSONObject(i);
                                    if (selfObject.has("id")) {
                                        Log.e("index is "+i,"id is "+selfObject.getInt("id"));
                                        _inst.setId(selfObject.getInt("id"));
                                    }
                                    if (selfObject.has("pic1")) {
                                        _inst.SetPic1(selfObject.getString("pic1"));
                                    }
                                    if (selfObject.has("pic2")) {
                                        _inst.SetPic2(selfObject.getString("pic2"));
                                    }
                                    if (selfObject.has("pic3")) {
                                        _inst.SetPic3(selfObject.getString("pic3"));
                                    }
                                    if (selfObject.has("link")) {
                                        _inst.SetUrl(selfObject.getString("link"));
                                    }
                                    AdInfo.getStartInstance().getList().add(_inst);
                                }
                            }
                            // Posted only after every flag and the list are stored, so the handler
                            // decides from this response. If "self" is absent, the list is not
                            // cleared and keeps whatever it held before.
                            mAdHandler.sendEmptyMessage(1);
                        } else {
                            startActivity(new Intent(StartUpActivity.this, AppActivity.class));
                            finish();
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                        startActivity(new Intent(StartUpActivity.this, AppActivity.class));
                        finish();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            startActivity(new Intent(StartUpActivity.this, AppActivity.class));
            finish();
        }
    }

    /**
     * A java.util.Timer cannot be rescheduled once cancelled. Every exit from the Baidu path
     * cancels it, together with starting AppActivity.
     */
    Timer ad_timer = new Timer();
    /**
     * Seconds left on the Baidu countdown. Starting at 4 with no SDK callback, the ticks at 1–5 s
     * give 3, 2, 1, 0 and then -1, which leaves after about five seconds.
     */
    int recLen = 4;
    TimerTask ad_task = new TimerTask() {

        @Override
        public void run() {
            // TimerTask.run executes on the Timer's own thread. The work is posted to the UI
            // thread because it updates a TextView and starts an activity.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    recLen--;
                    // With onAdPresent resetting recLen to 3, the next ticks show 2, 1 and 0, and
                    // the fourth tick reaches -1 and leaves.
                    if (recLen < 0) {
                        ad_timer.cancel();
                        startActivity(new Intent(StartUpActivity.this, AppActivity.class));
                        finish();
                    } else {
                        ad_text_timer.setText("" + recLen);

                    }
                }
            });

        }
    };

    /**
     * 显示百度广告
     */
    public void showad() {
        // Container layout the Baidu splash is drawn into.
        RelativeLayout _adLayout = (RelativeLayout)findViewById(R.id.baidu_ad);
        SplashAdListener _listen = new SplashAdListener() {
            @Override
            public void onAdDismissed() {

            }

            @Override
            public void onAdFailed(String s) {
                ad_timer.cancel();
                startActivity(new Intent(StartUpActivity.this, AppActivity.class));
                finish();
            }

            @Override
            public void onAdPresent() {
                // Resetting to 3 makes the remaining time count from when the ad appears. The
                // timer label is then shown and made clickable so it acts as a skip button.
                recLen = 3;
                ad_text_timer.setText("" + recLen);
                _adTimerLayout.setVisibility(View.VISIBLE);
                _adTimerLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ad_timer.cancel();
                        startActivity(new Intent(StartUpActivity.this, AppActivity.class));
                        finish();
                    }
                });

            }

            @Override
            public void onAdClick() {
                ad_timer.cancel();
                startActivity(new Intent(StartUpActivity.this, AppActivity.class));
                finish();
            }
        };
        // An https value of 1 from the configuration turns on HTTPS support in the Baidu SDK; any
        // other value, including the default if never set, turns it off.
        if(AdInfo.getStartInstance().getHttps() == 1){
            AdSettings.setSupportHttps(true);
        }else{
            AdSettings.setSupportHttps(false);
        }
        AdView.setAppSid(this, "YOUR_BAIDU_APP_SID");
        String AdPlaceId = "YOUR_BAIDU_AD_PLACE_ID";
        // Constructing SplashAd with the container and listener is the only call made; the outcome
        // is reported through _listen, and the object is not kept.
        SplashAd splashAd = new SplashAd(this,_adLayout, _listen , AdPlaceId, true);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is not passed to super, so the splash cannot be left with the back key while it
        // loads; a toast is shown and false is returned. Other keys get the default handling.
        boolean bRet = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Toast.makeText(this, "资源加载中，请稍等片刻", Toast.LENGTH_SHORT).show();
        } else {
            bRet = super.onKeyDown(keyCode, event);
        }
        return bRet;
    }

    /**
     * Taobao IP lookup, the last step of the location chain. A successful response decides
     * showEnable from the city, and every failure sets it false. Each path writes ParkDB row 1 and
     * opens AppActivity from the background thread. The task returns null, and onPostExecute does
     * nothing.
     */
    class GetLocationTask extends AsyncTask<Void, Integer, Integer> {
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Integer doInBackground(Void... params) {
            try {
                String address = "http://ip.taobao.com/service/getIpInfo2.php?ip=myip";
                URL url = new URL(address);
                HttpURLConnection connection = (HttpURLConnection) url
                        .openConnection();
                connection.setUseCaches(false);
                // Only an HTTP 200 body is parsed. It is read line by line into one string and
                // then parsed as a JSON object.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream in = connection.getInputStream();
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(in));
                    StringBuilder retJSON = new StringBuilder();
                    String tmpString;
                    while ((tmpString = reader.readLine()) != null) {
                        retJSON.append(tmpString + "\n");
                    }
                    JSONObject jsonObject = new JSONObject(retJSON.toString());
                    // A string "code" of "0" marks success in this response; the "data" object
                    // then supplies the ip and place fields.
                    if (jsonObject.getString("code").equals("0")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        String ip = data.getString("ip") + "("
                                + data.getString("country") + data.getString("area")
                                + "区" + data.getString("region")
                                + data.getString("city") + data.getString("isp")
                                + ")";
                        // A city containing either listed name clears showEnable and showCommand
                        // and writes 0 to row 1. Any other city sets showEnable true and writes 1,
                        // leaving showCommand as it was.
                        if (data.getString("city").contains("梅州") || data.getString("city").contains("广州")) {
                            showEnable = false;
                            showCommand = false;

                            Log.e("taobao location is ", data.getString("city"));
                            _db.update(1, 0);
                            startActivity(new Intent(StartUpActivity.this, AppActivity.class));
                            finish();
                        } else {

                            showEnable = true;
                            _db.update(1, 1);
                            Log.e("taobao location is ", data.getString("city"));
                            startActivity(new Intent(StartUpActivity.this, AppActivity.class));
                            finish();
                        }
                    } else {
                        Log.e("提示", "IP接口异常，无法获取IP地址！");
                        showEnable = false;
                        _db.update(1, 0);
                        startActivity(new Intent(StartUpActivity.this, AppActivity.class));
                        finish();
                    }
                } else {
                    Log.e("提示", "网络连接异常，无法获取IP地址！");
                    showEnable = false;
                    _db.update(1, 0);
                    startActivity(new Intent(StartUpActivity.this, AppActivity.class));
                    finish();
                }
            } catch (Exception e) {
                Log.e("提示", "获取IP地址时出现异常，异常信息是：" + e.toString());
                showEnable = false;
                _db.update(1, 0);
                startActivity(new Intent(StartUpActivity.this, AppActivity.class));
                finish();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(Integer result) {
        }
    }

    /**
     * Sina lookup, tried first when GetSHowCommand needs a location. It reads "city" from the
     * top-level object. A non-200 reply or any exception hands over to the Taobao lookup instead
     * of deciding here.
     */
    public class GetLocationViaXinlangTask extends AsyncTask<Void, Integer, Integer> {
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Integer doInBackground(Void... params) {
            try {
                String address = "http://int.dpool.sina.com.cn/iplookup/iplookup.php?format=json";
                URL url = new URL(address);
                HttpURLConnection connection = (HttpURLConnection) url
                        .openConnection();
                connection.setUseCaches(false);
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream in = connection.getInputStream();
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(in));
                    StringBuilder retJSON = new StringBuilder();
                    String tmpString;
                    while ((tmpString = reader.readLine()) != null) {
                        retJSON.append(tmpString + "\n");
                    }
                    JSONObject data = new JSONObject(retJSON.toString());
                    // Same decision as the Taobao task: either listed name clears both flags and
                    // writes 0; any other city sets showEnable and writes 1.
                    if (data.getString("city").contains("梅州") || data.getString("city").contains("广州")) {
                        Log.e("xinlang location is ", data.getString("city"));
                        showEnable = false;
                        showCommand = false;
                        _db.update(1, 0);
                        startActivity(new Intent(StartUpActivity.this, AppActivity.class));
                        finish();
                    } else {
                        Log.e("xinlang location is ", data.getString("city"));
                        showEnable = true;
                        _db.update(1, 1);
                        startActivity(new Intent(StartUpActivity.this, AppActivity.class));
                        finish();
                    }
                } else {
                    Log.e("提示", "网络连接异常，无法获取IP地址！");
                    // Fallback to the Taobao task. This task then returns without starting an
                    // activity; the Taobao task does that.
                    GetNetIpViaTaoBao();
                }
            } catch (Exception e) {
                Log.e("提示", "获取IP地址时出现异常，异常信息是：" + e.toString());
                GetNetIpViaTaoBao();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(Integer result) {
        }
    }

    /**
     * Start of the location chain: fetches a JSON array whose first element's "status" decides
     * whether the location is checked at all.
     */
    class GetSHowCommand extends AsyncTask<Void, Integer, Integer> {
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Integer doInBackground(Void... params) {
            try {
                String address = "http://api.partner.example/api.php?s=/Api/version&version=2&package=example.app.child.edu&platform=360&sys=android&name=fangkuai";
                URL url = new URL(address);
                HttpURLConnection connection = (HttpURLConnection) url
                        .openConnection();
                connection.setUseCaches(false);
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream in = connection.getInputStream();
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(in));
                    StringBuilder retJSON = new StringBuilder();
                    String tmpString;
                    while ((tmpString = reader.readLine()) != null) {
                        retJSON.append(tmpString + "\n");
                    }
                    JSONArray jsonObjectList = new JSONArray(retJSON.toString());
                    Log.e("jsonObjectList", jsonObjectList.length() + "");

                    // compareTo equal to 0 means the string is exactly "1". For example,
                    // [{"status":"1"}] sets showCommand true. An empty array makes
                    // getJSONObject(0) throw, which lands in the catch below.
                    if (jsonObjectList.getJSONObject(0).getString("status").compareTo("1") == 0) {
                        /*展示广告*/
                        showCommand = true;
                        Log.e("detect location", "here");
                        // If row 1 already stores 1 from an earlier launch, the location lookup is
                        // skipped. Otherwise Sina is tried, then Taobao.
                        if (_db.isShowEnable(1)) {
                            showEnable = true;
                            startActivity(new Intent(StartUpActivity.this, AppActivity.class));
                            finish();
                        } else {
                            GetLocationViaXLCommand();
                        }
                    } else {
                        // Any other status clears both flags and writes 0 to row 1.
                        showCommand = false;
                        showEnable = false;
                        _db.update(1, 0);
                        startActivity(new Intent(StartUpActivity.this, AppActivity.class));
                        finish();
                    }
                } else {
                    // A non-200 reply clears showEnable and row 1 but leaves showCommand
                    // unchanged, as does the catch below.
                    Log.e("提示", "网络连接异常，无法获取IP地址！");
                    showEnable = false;
                    _db.update(1, 0);
                    startActivity(new Intent(StartUpActivity.this, AppActivity.class));
                    finish();
                }
            } catch (Exception e) {
                Log.e("提示", "获取IP地址时出现异常，异常信息是：" + e.toString());
                showEnable = false;
                _db.update(1, 0);
                startActivity(new Intent(StartUpActivity.this, AppActivity.class));
                finish();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(Integer result) {
        }
    }
}
