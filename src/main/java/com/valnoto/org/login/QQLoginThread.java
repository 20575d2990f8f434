/*
 * A worker thread with its own Looper that runs commands sent from other threads. run() prepares
 * the looper, creates mHandler and then releases the latch. sendCommand waits on that latch, so it
 * never sends before mHandler exists. Command 1 creates a QQLoginActivity and calls login() on
 * this thread; other values are ignored.
 */
package com.valnoto.org.login;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.CountDownLatch;

public class QQLoginThread extends Thread { 
    public Context m_context;
    public Handler mHandler;
    private final CountDownLatch mReady = new CountDownLatch(1);
    public QQLoginThread() {
    } 
    
    public void setContext(Context _context)
    {
    	m_context = _context;
    }
    public void sendCommand(int _what)
    {  
	      Message message = new Message();  
	      message.what= _what;
	      try {
	    	  // Blocks the caller until run() has created mHandler. If the thread is never
	    	  // started, it waits indefinitely, and an interrupt drops the command.
	    	  mReady.await();
	      } catch (InterruptedException e) {
	    	  e.printStackTrace();
	    	  return;
	      }
	      mHandler.sendMessage(message);  
    } 
    @Override 
    public void run() { 
        Looper.prepare();
    	mHandler = new Handler() 
        { 
            public void handleMessage(Message msg)  
            {  
                switch (msg.what)   
                { 
                	case 1:
                		{
	                		QQLoginActivity _qqLogin = new QQLoginActivity();
	                	   	_qqLogin.login();
	                		break;
                		}
                	default:
                		break;
                }

                super.handleMessage(msg);  
            }  
        }; 
        mReady.countDown();
        // 开启消息循环
        Looper.loop();
        	
    }
}
