/*
 * Bound service that owns a MusicControl player. When the app goes to the background, it shows an
 * ongoing notification with play/pause, next and previous buttons. setBackground builds the
 * notification and registers two receivers: one for the button broadcasts, which pause, resume or
 * skip tracks, and one for the play-state broadcast that MusicControl sends after its state
 * changes. Skipping stops the player and hands the current track id to native code. Clients reach
 * the service through MusicBinder.getService().
 */
package com.valnoto.org.music;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import com.valnoto.org.AppActivity;
import com.valnoto.org.R;

public class MediaService extends Service implements IConstants 
{
	/**
	 * Static flag, true after setBackground and false after clearNotification; play() touches the
	 * notification only while it is true.
	 */
	static boolean m_backgrond = false;
	private int NOTIFICATION_ID = 1;
	private NotificationManager mNotificationManager;
	private boolean mIsPlaying;
	/**
	 * Values carried in the FLAG extra of the button broadcasts. Each button also gets its own
	 * action, so the three PendingIntents stay distinct even though they all use request code 0.
	 */
	private final static int PAUSE_FLAG = 1;
	private final static int NEXT_FLAG = 2;
	private final static int PRE_FLAG = 3;
	private final static String PAUSE_BROADCAST_NAME = "com.ldw.music.pause.broadcast";
	private final static String NEXT_BROADCAST_NAME = "com.ldw.music.next.broadcast";
	private final static String PRE_BROADCAST_NAME = "com.ldw.music.pre.broadcast";
	private final IBinder mbinder = new MusicBinder();
	private MusicControl mMc;
	
	private ControlBroadcast mConrolBroadcast;
	private MusicPlayBroadcast mPlayBroadcast;
	
	private RemoteViews rv;
	private Notification notification;
	
	@Override
	public void onCreate() {
		super.onCreate();
		Log.e("record", "MediaService create start");
		mMc = new MusicControl(this);
	}
	
	public void initNotification(){
		mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
	}
	
	@SuppressWarnings("deprecation")
	private void updateNotification(String title){
		// Builds the notification and registers both receivers. It is called only from
		// setBackground, and unregisterReceivers undoes the registration.
		mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		
		mConrolBroadcast = new ControlBroadcast();
		IntentFilter _filter = new IntentFilter();
		_filter.addAction(PAUSE_BROADCAST_NAME);
		_filter.addAction(NEXT_BROADCAST_NAME);
		_filter.addAction(PRE_BROADCAST_NAME);
		registerReceiver(mConrolBroadcast, _filter);
		
		mPlayBroadcast = new MusicPlayBroadcast();
		IntentFilter _playfilter = new IntentFilter("com.ldw.music.broadcast");
		registerReceiver(mPlayBroadcast, _playfilter);
		
		Log.e("record", "MediaService create end");
		
		
		Intent intent = new Intent(getApplicationContext(),AppActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent pi = PendingIntent.getActivity(getApplicationContext(),
				0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		rv = new RemoteViews(getPackageName() , R.layout.music_notify);
		
		
		notification = new Notification();
		notification.icon = R.drawable.ic_launcher;
		notification.tickerText = title;;
		notification.contentIntent = pi;
		notification.contentView = rv;
		// Ongoing keeps the notification from being swiped away while music plays in the
		// background; clearNotification removes it.
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		
		rv.setTextViewText(R.id.music_notify_title, title);
		
		/*设置暂停*/
		Intent _intentPause = new Intent(PAUSE_BROADCAST_NAME);
		_intentPause.putExtra("FLAG", PAUSE_FLAG);
		PendingIntent _pausePendingI = PendingIntent.getBroadcast(this, 0, _intentPause, 0);
		rv.setOnClickPendingIntent(R.id.music_notify_play, _pausePendingI);
		/*设置下一首*/
		Intent _intentNext = new Intent(NEXT_BROADCAST_NAME);
		_intentNext.putExtra("FLAG", NEXT_FLAG);
		PendingIntent _NextPendingI = PendingIntent.getBroadcast(this, 0, _intentNext, 0);
		rv.setOnClickPendingIntent(R.id.music_notify_next, _NextPendingI);
		/*设置上一首*/
		Intent _intentPrev = new Intent(PRE_BROADCAST_NAME);
		_intentPrev.putExtra("FLAG", PRE_FLAG);
		PendingIntent _PrevPendingI = PendingIntent.getBroadcast(this, 0, _intentPrev, 0);
		rv.setOnClickPendingIntent(R.id.music_notify_prev, _PrevPendingI);
		
		// State 2 means playing, so the button shows the pause icon; any other state shows the
		// play icon.
		if(mMc.getPlayState() == 2){
			rv.setImageViewResource(R.id.music_notify_play, R.drawable.notify_pause);
		}else{
			rv.setImageViewResource(R.id.music_notify_play, R.drawable.notify_play);
		}
		mNotificationManager.notify(NOTIFICATION_ID, notification);
	}
	
	public void play(String Vid, int position, String _title, String _path) {
		Log.e("path", _path);
		mMc.play(Vid, position, _title, _path);
		if(m_backgrond && rv != null)
		{
			// Only the title is swapped here; the button receiver updates the play/pause icon.
			rv.setTextViewText(R.id.music_notify_title, _title);
			notification.contentView = rv;
			mNotificationManager.notify(NOTIFICATION_ID, notification);
		}
		
	}
	
	public void cancelNotification(){
		stopForeground(true);
	}
	
	public void clearNotification(){
		NotificationManager _nMgr = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		// Removes the notification by id and clears the background flag, so later play() calls
		// stop updating it.
		_nMgr.cancel(NOTIFICATION_ID);
		m_backgrond = false;
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return mbinder;
	}
	
	public class MusicBinder extends Binder{
		
		public MediaService getService(){
			return MediaService.this;
		}
		
	}
	
	public MusicControl getMusicControler(){
		return mMc;
	}
	
	public boolean onUnbind(Intent intent){
		
		return super.onUnbind(intent);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e("musicservice destroyed", "destroyed");
		
	}
	
	public void unregisterReceivers(){
		if(mConrolBroadcast != null)
			unregisterReceiver(mConrolBroadcast);
		if(mPlayBroadcast != null)
			unregisterReceiver(mPlayBroadcast);
	}
	
	private class MusicPlayBroadcast extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String _action = intent.getAction();
			if(_action.equals("com.ldw.music.broadcast")){
				// A missing extra defaults to -1, which, like every state other than 2, counts as
				// not playing.
				int _state = intent.getIntExtra("PLAY_STATE_NAME", -1);
				switch(_state){
					case 2:
						mIsPlaying = true;
						
						break;
					default:
						mIsPlaying = false;
			
						break;
				}
			}
		}
		
	}
	
	private class ControlBroadcast extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// An intent without FLAG yields -1, matches no case and is ignored.
			int _flag = intent.getIntExtra("FLAG", -1);
			switch(_flag){
				case PAUSE_FLAG:
					Log.e("recv", "PAUSE_FLAG" + mMc.getPlayState());
					// Playing (2) pauses and paused (3) resumes, and the icon switches to show
					// what the next tap will do. Any other state, such as stopped, leaves both the
					// player and the icon unchanged.
					if(mMc.getPlayState() == 2){
						if(rv != null)
						{
							rv.setImageViewResource(R.id.music_notify_play, R.drawable.notify_play);
							notification.contentView = rv;
							mNotificationManager.notify(NOTIFICATION_ID, notification);
						}
						
						mMc.pause();
					}else if(mMc.getPlayState() == 3){
						if(rv != null)
						{
							rv.setImageViewResource(R.id.music_notify_play, R.drawable.notify_pause);
							notification.contentView = rv;
							mNotificationManager.notify(NOTIFICATION_ID, notification);
						}
						
						mMc.resume();
					}
					break;
				case NEXT_FLAG:
					// Stops first so the track ends before native code picks the next one. The
					// current id is read after stop, which does not clear it.
					mMc.stop();
					musicPlayNext(mMc.getCurVid());
					break;
				case PRE_FLAG:
					mMc.stop();
					musicPlayPrev(mMc.getCurVid());
					break;
			}
		}
		
	}
	
	public static native void musicPlayNext(String _vid);
	public static native void musicPlayPrev(String _vid);
	
	public void setBackground() {
		// Builds the notification from the title of the track last passed to play(), then raises
		// the flag.
		updateNotification(mMc.getTitle());
		m_backgrond = true;
	}

}
