/*
 * Receives pushed messages, parses the JSON in the intent's "body" extra with Gson, and forwards
 * its custom payload as a ScanPayCallBackBean with code 0 and this class's simple name as tag.
 */
package com.valnoto.org.base;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.umeng.message.UmengMessageService;
import com.valnoto.org.bean.ScanPayCallBackBean;
import com.valnoto.org.bean.UmengMessageBean;

import org.greenrobot.eventbus.EventBus;

/**
 * 自定义推送
 * */
public class UmengNotificationService extends UmengMessageService {
    String TAG = UmengNotificationService.class.getSimpleName();
    @Override
    public void onMessage(Context context, Intent intent) {
        String pushMessageBeanJsonStr = intent.getStringExtra("body");
        Log.e(TAG, "UmengNotificationService onMessage -------->  " + pushMessageBeanJsonStr);
        UmengMessageBean messageBean = new Gson().fromJson(pushMessageBeanJsonStr, UmengMessageBean.class);
        ScanPayCallBackBean bean = new ScanPayCallBackBean();
        bean.setCode(0);
        bean.setJson(messageBean.getBody().getCustom());
        bean.setTag(TAG);
        // Posted sticky, so a subscriber that registers after the message arrives still receives
        // the latest one.
        EventBus.getDefault().postSticky(bean);
    }
}
