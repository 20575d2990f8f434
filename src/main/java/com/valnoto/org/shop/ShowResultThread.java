/*
 * Runs a Looper thread that turns numeric commands into shop dialogs: 1 and 4 show a result
 * message, 2 a role purchase prompt, and 3 a payment choice for an id. The send methods block on a
 * latch until run() has created the Handler, so start() must be called first or the sender waits
 * forever. setContext must be called before any dialog is shown.
 */
package com.valnoto.org.shop;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.CountDownLatch;

public class ShowResultThread extends Thread{

	public Handler mHandler;
	private final CountDownLatch mReady = new CountDownLatch(1);
	public Context m_context;
	public String mName;
	public String mPrice;
	public String mPic;
	
	public void setContext(Context _context){
		m_context = _context;
	}
	
	public void sendCommand(int type, String msg){
    	Message message = new Message();
		message.what = type;
		message.obj = msg;
		if (handlerReady())
			mHandler.sendMessage(message);
    }
	
	public void sendPayCommand(int type, String id){
		Message message = new Message();
		message.what = type;
		message.obj = id;
		if (handlerReady())
			mHandler.sendMessage(message);
	}
	
    /**
     * Stores the name, price and picture in fields instead of in the message; the handler reads
     * them when it runs, so it sees the values of the latest call.
     */
    public void sendCommand(int type, String _name, String _price, String _pic){
    	Message message = new Message();
		message.what = type;
		mName = _name;
		mPrice = _price;
		mPic = _pic;
		if (handlerReady())
			mHandler.sendMessage(message);
    }
	/**
	 * Waits until run() has assigned mHandler, so a command sent as the thread starts is kept;
	 * false if interrupted first.
	 */
	private boolean handlerReady() {
		try {
			mReady.await();
			return true;
		} catch (InterruptedException e) {
			e.printStackTrace();
			return false;
		}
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
					ShowBuyResult _resultWindow = new ShowBuyResult();
					_resultWindow.show(m_context, (String)msg.obj);
					break;
				case 2:
					ShowRoleBuy _roleWindow = new ShowRoleBuy();
					_roleWindow.show(m_context, mName, mPrice, mPic);
					break;
				case 3:
					ShopPayChooseOrder _choose = new ShopPayChooseOrder();
					_choose.show(m_context,(String)msg.obj);
					break;
				case 4:
					ShowBuyResult _ThemeresultWindow = new ShowBuyResult();
					_ThemeresultWindow.show(m_context, (String)msg.obj);
					break;		
				}
				super.handleMessage(msg);
			}
		};
		
		// Released only after mHandler is assigned; the loop then runs until the Looper quits.
		mReady.countDown();
		Looper.loop();
	}

}
