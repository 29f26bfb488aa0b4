/*
 * Feeds queued objects one at a time to a single background worker, which passes each to
 * onThreadWork of every listener in XObserver's list and then posts it to the main thread, where
 * each listener's onThreadComplete gets the same object. listObjectTag is the queue, guarded by
 * its own monitor, on which the worker waits and addTask notifies. objLock guards bWork and
 * thread; before taking each object the worker checks it is still the current thread, so stop and
 * a later start end older workers. Every listener is cast to IXThreadTaskQueueListener, so each
 * one must implement it.
 */
package com.belrovio.xlib.xlib.impl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.belrovio.xlib.xlib.intf.IXThreadTaskQueue;
import com.belrovio.xlib.xlib.intf.IXThreadTaskQueueListener;

import java.util.ArrayList;
import java.util.List;

public class XThreadTaskQueue extends XObserver implements IXThreadTaskQueue {

    private static final int VALUE_INT_MESSAGEID_THREAD_TASK_QUEUE = 4096 ;

    private Thread thread = null;

    private Runnable runnable = null;

    Handler handler = null;

    private boolean bWork = false ;

    /**
     * Pending objects, with the next one to process at index 0.
     */
    List listObjectTag = null ;

    private Object objLock = null ;

    public XThreadTaskQueue() {
        _init();
    }

    private void _init() {
        objLock = new Object();
        listObjectTag = new ArrayList();
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {

                if(VALUE_INT_MESSAGEID_THREAD_TASK_QUEUE == msg.what){

                    // The main thread holds listListener for this pass, so addListener and
                    // removeListener from other threads wait; listeners present now get
                    // onThreadComplete even if they were added after onThreadWork ran.
                    synchronized (listListener) {

                        for (Object object : listListener){

                            ((IXThreadTaskQueueListener)object).onThreadComplete(msg.obj) ;
                        }
                    }
                }
            }
        };

        runnable = new Runnable() {
            @Override
            public void run() {


                while (true){

                    Object object = null ;

                    synchronized (listObjectTag) {
                        // The worker waits only when the queue is empty; addTask's notify wakes
                        // it.
                        if(0 == listObjectTag.size()){
                            try {
                                // wait releases listObjectTag's monitor, which lets addTask enter
                                // and add an object.
                                listObjectTag.wait();
                            } catch (Exception e) {
                                e.printStackTrace();
                                // interrupted by stop() while the queue is empty
                                return;
                            }
                        }

                        // A stopped worker, or one that a later start replaced, ends here and
                        // leaves the queued objects queued.
                        synchronized (objLock) {
                            if (Thread.currentThread() != thread) {
                                return;
                            }
                        }

                        // Takes the head: with [A, B] queued, addTask(C, true) makes [C, A, B], so
                        // C is processed next.
                        object = listObjectTag.get(0) ;
                        listObjectTag.remove(0) ;
                    }

                    // Listeners work on a copy of the list, so the main thread's completion pass
                    // and addListener and removeListener don't wait for this object.
                    Object[] arrListener = null ;
                    synchronized (listListener){

                        arrListener = listListener.toArray() ;
                    }

                    for (Object objListener : arrListener){

                        ((IXThreadTaskQueueListener)objListener).onThreadWork(object) ;
                    }

                    // The object travels in the message, so onThreadComplete calls follow the
                    // order in which the worker finished objects.
                    Message message = new Message() ;
                    message.what = VALUE_INT_MESSAGEID_THREAD_TASK_QUEUE ;
                    message.obj = object ;
                    handler.sendMessage(message) ;
                }
            }
        };
    }

    private void clear() {
        synchronized (objLock) {

            bWork = false;
            thread = null ;
        }
    }

    @Override
    public void addTask(Object object, boolean first) {

        synchronized (listObjectTag){

            if(first) {
                // Puts the object ahead of everything already queued.
                listObjectTag.add(0 ,object);
            }
            else {
                listObjectTag.add(object);
            }

            // Wakes one thread waiting on the queue, which is how an idle worker learns of new
            // work.
            listObjectTag.notify();
        }
    }

    @Override
    public boolean isWork() {
        synchronized (objLock) {
            return bWork;
        }
    }

    @Override
    public boolean start() {

        boolean request = false ;

        synchronized (objLock) {

            // Already running: start returns false.
            if(bWork){

            }
            else {

                bWork = true;

                // Objects queued before this start, including ones a stop left behind, are picked
                // up by the new worker.
                thread = new Thread(runnable);
                thread.start();

                request = true ;
            }
        }

        return request ;
    }

    @Override
    public void stop() {
        synchronized (objLock) {
            if(bWork) {
                if (null != thread) {
                    // An interrupt during wait ends the worker through the catch; if it is busy
                    // instead, it finishes the current object, posts it, and returns at its next
                    // thread check.
                    thread.interrupt();
                }
            }

            // Cleared under the same lock, so the interrupted worker finds no thread and ends.
            // stop() leaves queued objects in listObjectTag.
            clear() ;
        }
    }
}
