/*
 * Runs a looper thread that opens the wheel picker dialog in response to commands: 1 for the
 * minutes timer, 2 for the track count. sendCommand waits on a latch until run() has created
 * mHandler.
 */
package com.valnoto.org.music;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.CountDownLatch;

public class MusicLooperThread extends Thread
{

	public Handler mHandler;
	private final CountDownLatch mReady = new CountDownLatch(1);
 	public Context m_context;
 	public void setContext(Context _context){
 		m_context = _context;
 	}
    /**
     * Waits until run() has assigned mHandler.
     */
    public void sendCommand(int type)
    {
		Message _message = new Message();
		_message.what = type;
		try {
			mReady.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
			// If interrupted while waiting, the command is dropped.
			return;
		}
		mHandler.sendMessage(_message);
    
    }
    public void run()
    {
        Looper.prepare();

        mHandler = new Handler()
        {
            public void handleMessage(Message msg)
            {
            	switch(msg.what)
            	{
            		case 1:
        	            FixedTimerDialog.init(m_context ,1);
            			break;
            		case 2:
            			FixedTimerDialog.init(m_context ,2);
            			break;
            	}
                super.handleMessage(msg);
            }
        };

        // Counted down only after mHandler is assigned, so callers released from the latch never
        // see it null.
        mReady.countDown();
        Looper.loop();
    }
}
