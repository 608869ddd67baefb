/*
 * Keeps a list of observers for each integer channel and hands command events to one channel's
 * list on the main thread. A list is created on first use and never removed. Lookups are made
 * under the object's lock, while the observers are called outside it. register, unregister and
 * dispatch are other names for addObserver, removeObserver and notifyObservers.
 */
package com.dordeno.xiaoying.base.operate.result;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.base.operate.observer.EngineEventListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the results of operations to the observers of one channel (0 effects, 1 clips, 2 proxy
 * tasks). Shared by the managers of one project.
 */
public class ResultListener {

    private final SparseArray<List<EngineEventListener>> channels = new SparseArray<>();

    public synchronized void addObserver(int channel, EngineEventListener observer) {
        List<EngineEventListener> observers = channels.get(channel);
        // The channel's list is created even when the observer is null, so a later dispatch finds
        // an empty list.
        if (observers == null) {
            observers = new CopyOnWriteArrayList<>();
            channels.put(channel, observers);
        }
        // Null and duplicate observers are ignored, so each observer hears an event at most once.
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public synchronized void removeObserver(int channel, EngineEventListener observer) {
        List<EngineEventListener> observers = channels.get(channel);
        if (observers != null) {
            observers.remove(observer);
        }
    }

    /** The observers, which show the results, hear them on the main thread. */
    public void notifyObservers(int channel, CommandEvent event) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // From another thread the whole call is posted to the main looper and runs again
            // there; the caller returns before any observer has heard the event.
            new Handler(Looper.getMainLooper()).post(() -> notifyObservers(channel, event));
            return;
        }
        List<EngineEventListener> observers;
        synchronized (this) {
            observers = channels.get(channel);
        }
        if (observers == null) {
            return;
        }
        // The list is copy-on-write, so an observer that adds or removes observers during this
        // loop does not change the current pass.
        for (EngineEventListener observer : observers) {
            observer.onEvent(event);
        }
    }

    public void register(int channel, EngineEventListener observer) {
        addObserver(channel, observer);
    }

    public void unregister(int channel, EngineEventListener observer) {
        removeObserver(channel, observer);
    }

    public void dispatch(int channel, CommandEvent event) {
        notifyObservers(channel, event);
    }
}
