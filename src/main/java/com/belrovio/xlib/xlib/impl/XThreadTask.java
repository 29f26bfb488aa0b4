/*
 * Runs a listener's onThreadWork once on a new background thread for each start, then reports
 * onThreadComplete on the main thread. The worker ends by posting a message that carries its own
 * Thread; the main-thread handler completes only if that thread is still the current one, then
 * clear resets the state. objLock guards bWork, the listener and thread. stop interrupts the
 * worker and clears at once, so a stopped run never reaches onThreadComplete.
 */
package com.belrovio.xlib.xlib.impl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.belrovio.xlib.xlib.intf.IXThreadTask;
import com.belrovio.xlib.xlib.intf.IXThreadTaskListener;

public class XThreadTask implements IXThreadTask {

    /**
     * Message id of the worker's finish message.
     */
    private static final int VALUE_INT_MESSAGEID_THREAD_TASK = 4096 ;

    private Thread thread = null;

    private Runnable runnable = null;

    Handler handler = null;

    IXThreadTaskListener iXThreadTaskListener = null ;

    private boolean bWork = false ;

    Object objLock = null ;

    public XThreadTask() {
        _init();
    }

    private void _init() {
        objLock = new Object();

        // Bound to the main Looper, so onThreadComplete runs on the main thread whichever thread
        // called start.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {

                if(VALUE_INT_MESSAGEID_THREAD_TASK == msg.what){

                    synchronized (objLock) {

                        // a thread that stop() left behind completes nothing of a later start
                        if(msg.obj != thread) {
                            return;
                        }

                        if(null != iXThreadTaskListener) {
                            iXThreadTaskListener.onThreadComplete() ;
                        }
                    }

                    // Runs after the listener returns, so isWork stays true during
                    // onThreadComplete.
                    clear();
                }
            }
        };

        runnable = new Runnable() {
            @Override
            public void run() {

                // objLock is not held while onThreadWork runs, so stop() can interrupt the work.
                IXThreadTaskListener listener = null ;
                synchronized (objLock) {

                    listener = iXThreadTaskListener ;
                }

                if(null != listener){
                    listener.onThreadWork() ;
                }

                Message message = new Message() ;
                message.what = VALUE_INT_MESSAGEID_THREAD_TASK ;
                // The worker's identity is what handleMessage compares with the current thread.
                message.obj = Thread.currentThread() ;
                handler.sendMessage(message) ;
            }
        };

    }

    final void clear() {
        synchronized (objLock) {

            bWork = false;
            iXThreadTaskListener = null ;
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
    public boolean start(IXThreadTaskListener iXThreadTaskListener) {

        synchronized (objLock) {
            // A call while running, or one with a null listener, returns false.
            if(bWork || (null == iXThreadTaskListener)){
                return false ;
            }

            bWork = true ;

            this.iXThreadTaskListener = iXThreadTaskListener ;

            // Each start needs a new Thread because a Thread can be started only once; the one
            // runnable is reused.
            thread = new Thread(runnable);
            thread.start();
        }

        return true ;
    }

    @Override
    public void stop() {
        synchronized (objLock) {
            if(bWork) {
                if (null != thread) {
                    // interrupt only sets the flag or breaks a blocking call, so onThreadWork ends
                    // early only if it responds to it; the worker still posts its finish message.
                    thread.interrupt();
                }
            }
        }

        // clear() drops the thread, so a completion message still queued after stop calls nothing.
        clear() ;
    }
}
