package com.belrovio.xlib.xlib.impl;

import com.belrovio.xlib.xlib.intf.IXObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a listener list without duplicates. Subclasses lock listListener while notifying (the task
 * queue's worker notifies a copy), so add and remove wait until that pass ends.
 */
public class XObserver implements IXObserver {

    public List listListener = new ArrayList();

    @Override
    public void addListener(Object object) {
        synchronized (listListener) {
            if (!listListener.contains(object)) {
                listListener.add(object);
            }
        }
    }

    @Override
    public void removeAllListener() {
        synchronized (listListener) {
            listListener.clear();
        }
    }

    @Override
    public void removeListener(Object object) {
        synchronized (listListener) {
            if (listListener.contains(object)) {
                listListener.remove(object);
            }
        }
    }
}
