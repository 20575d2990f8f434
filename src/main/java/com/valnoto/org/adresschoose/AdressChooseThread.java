/*
 * Runs a Looper on its own thread and shows the address picker there when it is sent command 1.
 * run() creates mHandler and only then releases the latch, so sendCommand() blocks until the
 * thread has started and is ready. A call made before start() waits until start() is called.
 */
package com.valnoto.org.adresschoose;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.CountDownLatch;

public class AdressChooseThread extends Thread {

    public Handler mHandler;
    public Context m_context;
    private final CountDownLatch mReady = new CountDownLatch(1);

    public void setContext(Context _context) {
        m_context = _context;
    }

    /**
     * mHandler is only assigned once run() has started, so this waits until it is.
     */
    public void sendCommand(int type) {
        Message message = new Message();
        message.what = type;
        try {
            mReady.await();
        } catch (InterruptedException e) {
            // Restores the interrupt flag and drops the command.
            Thread.currentThread().interrupt();
            return;
        }
        mHandler.sendMessage(message);
    }

    @Override
    public void run() {
        Looper.prepare();
        // Created after Looper.prepare(), so it is bound to this thread's looper. The picker built
        // in it therefore also binds its own Handler to this thread.
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        ShowAdressChoose _choose = new ShowAdressChoose();
                        _choose.show();
                        break;
                }
                super.handleMessage(msg);
            }
        };
        mReady.countDown();
        Looper.loop();
    }
}
