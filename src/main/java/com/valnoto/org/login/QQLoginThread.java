package com.valnoto.org.login;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class QQLoginThread extends Thread { 
    public Context m_context;
    public Handler mHandler;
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
        // 开启消息循环
        Looper.loop();
        	
    }
}
