/*
 * Runs a background thread with its own Android Looper and hands each message posted through
 * sendMessage to a listener on that thread. start creates the thread, whose run prepares the
 * Looper, builds the Handler and then notifies objLock; start waits on objLock until the handler
 * field changes, so the new Handler exists when start returns. stop posts the reserved message id,
 * and when the looper thread handles it, the loop quits and clear resets bWork, the listener and
 * the thread so start can succeed again. objLock guards bWork, the listener and thread.
 */
package com.belrovio.xlib.xlib.impl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.belrovio.xlib.xlib.intf.IXThreadLooper;
import com.belrovio.xlib.xlib.intf.IXThreadLooperListener;

public class XThreadLooper implements IXThreadLooper {

    /**
     * Message id that handleMessage treats as the quit request, so the listener never receives a
     * message with this what value.
     */
    private static final int VALUE_INT_MESSAGEID_THREAD_LOOPER = 4096 ;

    private Thread thread = null;

    private Runnable runnable = null;

    Looper looper = null ;

    public Handler handler = null;

    IXThreadLooperListener iXThreadLooperListener = null ;

    private boolean bWork = false ;

    private Object objLock = null ;

    public XThreadLooper() {
        _init();
    }

    private void _init() {
        objLock = new Object();
        runnable = new Runnable() {
            @Override
            public void run() {


                Looper.prepare();//初始化Looper
                looper = Looper.myLooper();//绑定当前线程
                // With no Looper argument, the Handler binds to the Looper prepared just above, so
                // every message it receives is handled on this background thread.
                handler = new Handler(){ //Handler必须在loop之前初始化

                    @Override
                    public void handleMessage(Message msg) {

                        if(VALUE_INT_MESSAGEID_THREAD_LOOPER == msg.what){
                            // quit makes Looper.loop return, which ends run and this thread; clear
                            // then lets a later start create a fresh thread.
                            looper.quit();
                            clear();
                        }
                        else {

                            if(null != iXThreadLooperListener) {
                                iXThreadLooperListener.onThreadLooperMessage(msg) ;
                            }
                        }
                    }
                };
                // Wakes start, which holds off returning until the handler field differs from the
                // one it saw before starting the thread.
                synchronized (objLock) {
                    objLock.notifyAll();
                }


                Looper.loop();//初始化消息循环 不断的查询消息队列
            }
        };

    }

    final void clear() {
        synchronized (objLock) {

            bWork = false;
            iXThreadLooperListener = null ;
            thread = null ;
        }
    }

    @Override
    public boolean isWork() {

        synchronized (objLock) {
            return bWork;
        }
    }

    @Override
    public boolean sendMessage(Message message) {

        // before any start there is no handler, and the message is refused
        if(null != message && null != handler){

            return handler.sendMessage(message) ;


        }

        return false ;
    }

    @Override
    public boolean start(IXThreadLooperListener iXThreadLooperListener) {

        synchronized (objLock) {
            // A call while running, or one with a null listener, returns false and changes
            // nothing.
            if(bWork || (null == iXThreadLooperListener)){
                return false ;
            }

            bWork = true ;

            this.iXThreadLooperListener = iXThreadLooperListener ;

            Handler handlerOld = handler ;
            thread = new Thread(runnable);
            thread.start();

            // returns once the new thread's handler exists, so sendMessage and stop reach it
            while (handlerOld == handler) {
                try {
                    // wait releases objLock, which lets the new thread enter its notify block;
                    // after an interrupt the loop checks the handler again.
                    objLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        return true ;
    }

    @Override
    public void stop() {

        // stop neither holds objLock nor waits; the looper quits later on its own thread, and
        // before any start there is no handler, so nothing is sent.
        Message message = new Message() ;
        message.what = VALUE_INT_MESSAGEID_THREAD_LOOPER ;
        if(null != handler) {
            handler.sendMessage(message) ;
        }
    }
}
