/*
 * Looper thread whose one command, 1, shows a ShowRoleBuy prompt built from the mName, mPrice and
 * mPic fields.
 */
package com.valnoto.org.shop;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class ShowRoleBuyThread extends Thread{

	public Handler mHandler;
	public Context m_context;
	public String mName;
	public String mPrice;
	public String mPic;
	
	public void setContext(Context _context){
		m_context = _context;
	}
	
	/**
	 * Only type is sent. mHandler stays null until run() has started, so calling this earlier
	 * throws NullPointerException.
	 */
	public void sendCommand(int type,String msg){
    	Message message = new Message();
		message.what = type;
		mHandler.sendMessage(message);
    }
	@Override
	public void run() {
		Looper.prepare();
		
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what)
				{
				case 1:
					ShowRoleBuy _resultWindow = new ShowRoleBuy();
					_resultWindow.show(m_context, mName, mPrice, mPic);
					break;
				}
				super.handleMessage(msg);
			}
		};
		
		Looper.loop();
	}

}
