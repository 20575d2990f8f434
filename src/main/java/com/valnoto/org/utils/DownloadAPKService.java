/*
 * Shows download progress in an ongoing notification by polling CheckUpdate.progress every 500 ms
 * until it passes 99, then cancels the notification and stops itself. Polling starts in onCreate,
 * which calls the handler directly, and each pass schedules the next. The first notification and
 * any shown above 97% also vibrate and play the default sound.
 */
package com.valnoto.org.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.valnoto.org.AppActivity;
import com.valnoto.org.R;

public class DownloadAPKService extends Service {
	private NotificationManager notificationMrg;
	private int oldProgress = 0;
	private boolean isFirstStart = false;
	/**
	 * Redraws only when progress has grown since the last pass, so an unchanged value posts no new
	 * notification; isFirstStart is cleared after the first pass.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (CheckUpdate.progress > 99) {
				notificationMrg.cancel(0);
				DownloadAPKService.this.stopSelf();
			} else {
				if (CheckUpdate.progress > oldProgress)
					displayNotificationMessage(CheckUpdate.progress);
				isFirstStart = false;
				msg = mHandler.obtainMessage();
				mHandler.sendMessageDelayed(msg, 500);
				oldProgress = CheckUpdate.progress;
			}
		}

	};

	@Override
	public void onCreate() {
		super.onCreate();
		isFirstStart = true;
		notificationMrg = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// The handler is called directly rather than posted, so the first poll runs synchronously
		// inside onCreate.
		mHandler.handleMessage(new Message());
		

	}
	@Override
	public void onDestroy() {
		super.onDestroy();

	}
	/**
	 * 弹出通知栏信息
	 * */
	private void displayNotificationMessage(int percent) {
		// Tapping the notification opens AppActivity; FLAG_ACTIVITY_SINGLE_TOP reuses it when it
		// is already at the top.
		Intent notificationIntent = new Intent(this, AppActivity.class);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				notificationIntent, 0);
		Notification n = new Notification(R.drawable.icon, "兔小贝下载", System.currentTimeMillis());
		if (isFirstStart || CheckUpdate.progress > 97) {
			n.defaults |= Notification.DEFAULT_VIBRATE;// 使用默认振动
			n.defaults |= Notification.DEFAULT_SOUND;// 使用默认声音
		}
		n.flags |= Notification.FLAG_ONGOING_EVENT;// 常驻通知
		RemoteViews contentView = new RemoteViews(getPackageName(),
				R.layout.notification_version);
		contentView.setTextViewText(R.id.n_title, "兔小贝下载提示");
		contentView.setTextViewText(R.id.n_text, "当前进度：" + percent + "% ");
		contentView.setProgressBar(R.id.n_progress, 100, percent, false);
		n.contentView = contentView;
		n.contentIntent = contentIntent;
		notificationMrg.notify(0, n);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
