/*
 * Runs a background looper thread that turns integer commands into login, WeChat payment and
 * user-settings screens. Callers post through sendCommand, which blocks on a one-shot latch until
 * run() has built mHandler, so commands sent right after start() are queued rather than lost.
 * Commands 2 and 3 read m_context, so setContext must be called before they are handled.
 */
package com.valnoto.org.login;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.CountDownLatch;

import com.valnoto.org.shop.ShopOrderInfo;
import com.valnoto.org.shop.WXPaying;

import org.cocos2dx.lib.Cocos2dxHelper;

public class WeChatLoginThread extends Thread
{
	 	public Handler mHandler;
	 	/**
	 	 * Released once in run() after mHandler is assigned; the latch's happens-before edge makes
	 	 * that assignment visible to any thread returning from await.
	 	 */
	 	private final CountDownLatch mReady = new CountDownLatch(1);
	 	public Context m_context;
	 	public void setContext(Context _context){
	 		m_context = _context;
	 	}

	 	/**
	 	 * mHandler is assigned in run(), so this waits until it is; a command sent as the thread
	 	 * starts is kept.
	 	 */
	 	public void sendCommand(int type)
	    {
			Message _message = new Message();
			_message.what = type;
			if (handlerReady())
				mHandler.sendMessage(_message);
	    
	    }
	    public void sendCommand(int type, ShopOrderInfo _info){
			Message _message = new Message();
			_message.what = type;
			// Command 2 casts this to ShopOrderInfo in the handler, so pay requests must go
			// through this overload.
			_message.obj = _info;
			if (handlerReady())
				mHandler.sendMessage(_message);
	    }
	    /**
	     * Waits until run() has assigned mHandler; false if interrupted first.
	     */
	    private boolean handlerReady(){
			try {
				mReady.await();
				return true;
			} catch (InterruptedException e) {
				e.printStackTrace();
				return false;
			}
	    }
        public void run()
        {
            // Must come before the Handler is built, because the no-argument Handler constructor
            // binds to the current thread's Looper.
            Looper.prepare();

            mHandler = new Handler()
            {
                public void handleMessage(Message msg)
                {
                	switch(msg.what)
                	{
                		case 1:
                		{
        		            WeChatLoginActivity mWeChatLoginActivity = new WeChatLoginActivity();
        		            mWeChatLoginActivity.login();
        		            break;
                		}
                		  
                		case 2:
                		{
                			WXPaying wx = new WXPaying();
                			wx.init(m_context);
                			wx.WXPayReq((ShopOrderInfo)(msg.obj));
                			break;
                		}
                		
                		case 3:
                		{
                			// Command 3 picks the settings screen from the persisted login flag,
                			// and treats a missing key as logged out.
                			boolean _status = Cocos2dxHelper.getBoolForKey("UserDefaultKey_LoginStatus", false);
                			if (! _status) {
                				UserSetting _setting = new UserSetting();
                				_setting.show(m_context);
    						}
                			else {
                				UserSetting1 _setting = new UserSetting1();
        						_setting.show(m_context);
        					}
                			break;
                		}
                	}
                    super.handleMessage(msg);
                }
            };
            mReady.countDown();
            Looper.loop();
            
        }
}
