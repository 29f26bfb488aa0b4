/*
 * Schedules a one-shot or repeating java.util.Timer and delivers each firing to a listener's
 * onTimerComplete on the main thread. The Timer's thread only posts messages; a main-Looper
 * handler calls the listener under objLock. After a one-shot message, clear cancels the timer and
 * resets bWork and the listener so start accepts a new run; a repeating timer keeps firing until
 * stop, which cancels it, drops queued ticks and clears. Only one run is active at a time.
 */
package com.belrovio.xlib.xlib.impl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.belrovio.xlib.xlib.intf.IXTimer;
import com.belrovio.xlib.xlib.intf.IXTimerListener;

import java.util.Timer;
import java.util.TimerTask;

public class XTimer implements IXTimer {

    /**
     * One-shot firing: the handler clears after delivering it.
     */
    private static final int VALUE_INT_MESSAGEID_TIMER = 4096 ;
    /**
     * Repeating firing: the handler delivers it and keeps the timer running.
     */
    private static final int VALUE_INT_MESSAGEID_TIMER_REPEAT = 4097 ;

    private Timer timer = null;

    IXTimerListener iXTimerListener = null ;

    Handler handler = null ;

    private boolean bWork = false ;

    Object objLock = null ;

    public XTimer() {
        _init();
    }

    private void _init() {
        objLock = new Object();

        handler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(Message msg) {

                if(VALUE_INT_MESSAGEID_TIMER == msg.what){

                    synchronized (objLock) {

                        // The listener is null once clear or stop has run.
                        if(null != iXTimerListener) {

                            iXTimerListener.onTimerComplete();
                        }
                    }
                    clear();
                }
                else if(VALUE_INT_MESSAGEID_TIMER_REPEAT == msg.what){

                    synchronized (objLock) {

                        if(null != iXTimerListener) {

                            iXTimerListener.onTimerComplete();
                        }
                    }
                }
            }
        } ;

    }

    final void clear() {
        synchronized (objLock) {

            bWork = false;
            // cancel() ends the Timer's thread, which a one-shot timer leaves idle
            if (null != timer) {
                timer.cancel();
            }
            timer = null;
            iXTimerListener = null ;
        }
    }

    @Override
    public boolean isWork() {
        synchronized (objLock) {
            return bWork;
        }
    }

    @Override
    public boolean start(int delay, int period, IXTimerListener iXTimerListener) {

        synchronized (objLock) {

            // A call while running, or one with a null listener, returns false.
            if(bWork || (null == iXTimerListener)){

                return false ;
            }

            bWork = true ;

            this.iXTimerListener = iXTimerListener ;

            // A new Timer each start, since a cancelled Timer accepts no more tasks.
            timer = new Timer() ;

            // This schedule is fixed-delay: with delay 1000 and period 500, ticks come about 1000,
            // 1500 and 2000 ms after start, each timed from the previous run, so late runs push
            // later ones back.
            timer.schedule(
                    new TimerTask() {
                        @Override
                        public void run() {

                            Message message = new Message() ;
                            message.what = VALUE_INT_MESSAGEID_TIMER_REPEAT ;
                            handler.sendMessage(message) ;
                        }
                    }, delay, period
            ) ;

            return true;
        }
    }

    @Override
    public boolean start(int delay, IXTimerListener iXTimerListener) {

        synchronized (objLock) {

            if(bWork || (null == iXTimerListener)){

                return false ;
            }

            bWork = true ;

            this.iXTimerListener = iXTimerListener ;

            // A fresh Timer as above, here for a task that runs once after delay ms.
            timer = new Timer() ;

            timer.schedule(
                    new TimerTask() {
                        @Override
                        public void run() {

                            Message message = new Message() ;
                            message.what = VALUE_INT_MESSAGEID_TIMER ;
                            handler.sendMessage(message) ;
                        }
                    }, delay
            ) ;

            return true;
        }
    }

    @Override
    public void stop() {

        synchronized (objLock) {
            if(bWork) {
                if (null != timer) {
                    timer.cancel();
                }
            }
        }

        // A tick already queued on the main thread is removed, so it can't reach a later start.
        handler.removeMessages(VALUE_INT_MESSAGEID_TIMER) ;
        handler.removeMessages(VALUE_INT_MESSAGEID_TIMER_REPEAT) ;
        // Resets bWork and the listener so start can be called again; a second cancel of the same
        // Timer does nothing.
        clear() ;
    }
}
