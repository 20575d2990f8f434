/*
 * Shows a talking overlay on top of a ResizeLayout: a panel inflated from camera_talking holding a
 * front-camera preview, a static screen image, a return button and question and answer texts. The
 * SurfaceHolder callback owns the camera lifecycle, opening the camera when the surface is
 * created, sizing and starting the preview when it changes and releasing it when destroyed. Text
 * updates go through mCameraHandler, so they run on the thread that built the object. Many view
 * fields are static, so a newly built instance replaces the ones an earlier instance set.
 */
package com.valnoto.org.talking;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valnoto.org.R;

import java.io.IOException;
import java.util.List;

import org.cocos2dx.lib.ResizeLayout;

public class CameraShot {
	/**
	 * Opened in surfaceCreated and set back to null after release in surfaceDestroyed or on a
	 * preview setup failure.
	 */
	private Camera camera = null;
	public static Context mContext;
	static View mCameraView = null;
	static AlertDialog mCameraViews;
	static ResizeLayout mFrameLayoutShow = null;
	static Window mWindow;
	static boolean isPreview = false;
	static TextView mTextViewQuestion = null;
	static TextView mTextViewAnswer = null;
	/**
	 * 设备上摄像头的个数
	 */
	int cameraCount = 0;
	/**
	 * Stays 0 when no front-facing camera is found, so the first camera is used instead.
	 */
	int cameraIndex = 0;
	boolean _isCanmeraUsed = false;
	/**
	 * Must run on a thread with a Looper, because the mCameraHandler field initializer creates a
	 * Handler on the constructing thread.
	 */
	public CameraShot(Context _context, ResizeLayout mFrameLayout){
		mFrameLayoutShow = mFrameLayout;
		
		mContext=_context;
			LayoutInflater factory = LayoutInflater.from(_context);
				mCameraView = factory.inflate(R.layout.camera_talking, null);
			FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,  android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			lParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
			mCameraView.setLayoutParams(lParams);
			
			mFrameLayoutShow.addView(mCameraView);
			mCameraView.bringToFront();
			mTVFront = (ImageView)mCameraView.findViewById(R.id.qa_tv_screen);
			ImageView _bg = (ImageView)mCameraView.findViewById(R.id.qa_tv_bg);
			// Tapping the background swaps between the live preview and the static screen image;
			// when no surfaceview was set up, taps change nothing.
			_bg.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(showEnable)
					{
						if(surfaceview!=null)
						{
							surfaceview.setVisibility(View.INVISIBLE);
							mTVFront.setVisibility(View.VISIBLE);
							showEnable=false;
						}
					}
					else
					{
						if(surfaceview!=null)
						{
							surfaceview.setVisibility(View.VISIBLE);
							mTVFront.setVisibility(View.INVISIBLE);
							showEnable=true;
						}
					}
				}
			});
			mTVFront.setVisibility(View.VISIBLE);
			mReturn = (ImageView)mCameraView.findViewById(R.id.qa_tv_return);
			mReturn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The panel is detached from the layout before the native returnBack call
					// runs.
					removeCamera();
					returnBack();
				}
			});
			mTextViewQuestion = (TextView)mCameraView.findViewById(R.id.text_question);
			mTextViewAnswer = (TextView)mCameraView.findViewById(R.id.text_answer);
			// Both texts stay hidden until setQuestion or setAnswer delivers a non-empty value.
			mTextViewAnswer.setVisibility(View.INVISIBLE);
			mTextViewQuestion.setVisibility(View.INVISIBLE);
			
			// When the probe fails, surfaceview is never looked up and stays null, so the preview
			// toggle is disabled.
			_isCanmeraUsed = isCameraCanUse();
			if(_isCanmeraUsed){
				Camera.CameraInfo cameraInfo=new Camera.CameraInfo();
				cameraCount = Camera.getNumberOfCameras();
				if(cameraCount>0){
					// Takes the first front-facing camera and stops looking.
					for(int camIdx=0; camIdx<cameraCount; camIdx++){
						Camera.getCameraInfo(camIdx,cameraInfo);
						if(cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT){
							cameraIndex = camIdx;
							break;
						}
					}
					surfaceview = (SurfaceView)mCameraView.findViewById(R.id.talking_surfaceview);
					// Both z-order calls put the preview surface above the window's other content
					// so it is not drawn behind it.
					surfaceview.setZOrderOnTop(true);
					surfaceview.setZOrderMediaOverlay(true);
					surfaceholder = surfaceview.getHolder();
					surfaceholder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
					surfaceholder.addCallback(surfaceCallback);
				}else{
					surfaceview = (SurfaceView)mCameraView.findViewById(R.id.talking_surfaceview);
					surfaceview.setVisibility(View.GONE);
				}
				// The preview always starts INVISIBLE, and this also replaces the GONE set in the
				// else branch, so the preview appears only after a tap.
				if(surfaceview!=null){
					surfaceview.setVisibility(View.INVISIBLE);
				}
		}
	}
	public static void setContext(Context _context){
		mContext = _context;
	}
	/**
	 * Opens camera 0 and sets its orientation as a test; any exception means false, and on success
	 * the camera is released so surfaceCreated can open one again.
	 */
	public static boolean isCameraCanUse(){
		boolean canUse=true;
		Camera mCameraTest=null;
		try {
         mCameraTest=Camera.open(0);
         mCameraTest.setDisplayOrientation(90);
     } catch (Exception e)
     {
         canUse=false;
     }
     if(canUse)
     {
         mCameraTest.release();
     }
     return canUse;
	}
	ImageView mTVFront;
	ImageView mReturn;
    private SurfaceView surfaceview;
    private SurfaceHolder surfaceholder;
	boolean showEnable = false;
    SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback(){

        @Override
        public void surfaceChanged(final SurfaceHolder holder, final int format, final int width, final int height) {
        	// Matches the preview size to the view's current size, then starts the preview in
        	// portrait orientation and marks it as shown.
        	Parameters parameters = camera.getParameters();
        	List<Size> sizeList = parameters.getSupportedPreviewSizes();
        	
        	Size bestSize = getOptimalPreviewSize(sizeList, surfaceview.getWidth(), surfaceview.getHeight());
        	Log.e("camera size is",bestSize.width+" "+bestSize.height);
        	parameters.setPreviewSize(bestSize.width, bestSize.height);
            parameters.setPictureFormat(ImageFormat.JPEG);
        	camera.setParameters(parameters);
        	camera.startPreview();
    		camera.setDisplayOrientation(90);
    		showEnable=true;
        }

        @Override
        public void surfaceCreated(final SurfaceHolder holder) {
        	Log.e("test","摄像头Open完成");
        	// On an IOException the camera is released at once so it is not held without a
        	// display.
        	camera = Camera.open(cameraIndex);
        	try {
				camera.setPreviewDisplay(holder);
			} catch (IOException e) {
        		camera.release();
        		camera = null;
			}
        }

        @Override
        public void surfaceDestroyed(final SurfaceHolder holder) {
        	// Stopping and releasing here frees the camera whenever the surface goes away, for
        	// example when the view is hidden.
        	camera.stopPreview();
        	showEnable = false;
        	camera.release();
        	camera = null;
        	Log.e("stop camera","finish");
        }};
        
    /**
     * Implemented in native code; called after the panel is removed.
     */
    static public native void returnBack();
    
    TalkingReceiver dynamicReceiver;
    /**
     * Listens for the "open.answer" action and shows that intent's "answer" extra as a short
     * toast.
     */
    public void RegReceiver(){
        this.dynamicReceiver = new TalkingReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("open.answer");
        mContext.registerReceiver(dynamicReceiver,intentFilter);
    }
    public void removeCamera(){
		mFrameLayoutShow.removeView(mCameraView);
	}
    
    public class TalkingReceiver extends BroadcastReceiver{
        @Override
        public void onReceive( Context context, Intent intent )
        {
        	Toast.makeText(context, intent.getStringExtra("answer"), Toast.LENGTH_SHORT).show();
        }
}
    /**
     * Message codes read by mCameraHandler to decide which text view to change.
     */
    static final int SET_QUESTION = 1;
    static final int SET_ANSWER = 2;
    static final int HIDE_QUESTION = 3;
    static final int HIDE_ANSWER = 4;
    static final int SHOW_COME_BACK = 5;
    /**
     * Posting a message instead of touching the view lets callers on other threads update the text
     * safely on the handler's thread.
     */
    public void setQuestion(String _value){
    	Message message = new Message();
		message.what = SET_QUESTION;
		message.obj = _value;
		mCameraHandler.sendMessage(message);
    }
    public void setAnswer(String _value){
    	Message message = new Message();
		message.what = SET_ANSWER;
		message.obj = _value;
		mCameraHandler.sendMessage(message);
    }
    public void hideQuestion(){
    	mCameraHandler.sendEmptyMessage(HIDE_QUESTION);
    }
    public void hideAnswer(){
    	mCameraHandler.sendEmptyMessage(HIDE_ANSWER);
    }
    /**
     * Queues both hide messages, which run in this order.
     */
    public void hideQuestioAnswer(){
    	mCameraHandler.sendEmptyMessage(HIDE_QUESTION);
    	mCameraHandler.sendEmptyMessage(HIDE_ANSWER);
    }
    Handler mCameraHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SET_QUESTION:
				// An empty string is ignored and leaves the current text in place; a null value
				// would throw in length().
				String _value = (String)msg.obj;
				if(_value.length()!=0)
				{
					if(mTextViewQuestion!=null)
					{
						mTextViewQuestion.setVisibility(View.VISIBLE);
						mTextViewQuestion.setText(_value);
					}
				}
				break;
			case SET_ANSWER:
				_value = (String)msg.obj;
				if(_value.length()!=0)
				{
					if(mTextViewAnswer!=null)
					{
						mTextViewAnswer.setVisibility(View.VISIBLE);
						mTextViewAnswer.setText(_value);
						Log.e("show answer","not null");
					}
				}
				break;
			case HIDE_QUESTION:
				if(mTextViewQuestion!=null){
					// Hiding also resets the text to a fixed string, so stale text is not shown
					// when the view is made visible again.
					mTextViewQuestion.setText("听不清楚");
					mTextViewQuestion.setVisibility(View.INVISIBLE);
				}
				break;
			case HIDE_ANSWER:
				if(mTextViewAnswer!=null){
					mTextViewAnswer.setText("无言以对");
					mTextViewAnswer.setVisibility(View.INVISIBLE);
				}
				break;
			case SHOW_COME_BACK:
				// Waits 2000 ms, then resets and hides both texts, in the same way as the separate
				// hide messages.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
				public void run() {
					if(mTextViewQuestion!=null){
						mTextViewQuestion.setText("听不清楚");
						mTextViewQuestion.setVisibility(View.INVISIBLE);
					}
					if(mTextViewAnswer!=null){
						mTextViewAnswer.setText("无言以对");
						mTextViewAnswer.setVisibility(View.INVISIBLE);
					}
				}
				}, 2000);
				
				break;
			default:
				break;
			}
		}
    };
    /**
     * Two passes: first keep sizes whose width-to-height ratio is within 0.1 of w/h and take the
     * one whose height is closest to h, else take the closest height of all. For w=1280, h=720,
     * the sizes 1920x1080, 1280x720 and 640x480 give 1280x720, because 640x480's ratio of 1.333 is
     * skipped. For w=720, h=1280 none match, so 1920x1080 wins as its height 1080 is closest to
     * 1280.
     */
    private Size getOptimalPreviewSize(List<Size> sizes, int w, int h) {
        final double ASPECT_TOLERANCE = 0.1;
        double targetRatio = (double) w / h;
        if (sizes == null) return null;

        Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;

        int targetHeight = h;

        // 先查找宽高比与view接近的尺寸
        for (Size size : sizes) {
            double ratio = (double) size.width / size.height;
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) { continue; }
            if (Math.abs(size.height - targetHeight) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size.height - targetHeight);
            }
        }

        // 如果没有找到合适的，并且还有候选的size，则找最接近的
        if (optimalSize == null) {
            minDiff = Double.MAX_VALUE;
            for (Size size : sizes) {
                if (Math.abs(size.height - targetHeight) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - targetHeight);
                }
            }
        }
        return optimalSize;
    }
}
