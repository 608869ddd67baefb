/*
 * Copy-on-write list of config observers. Adding null throws NullPointerException and duplicates
 * are ignored. Notification iterates a snapshot, so an observer can unregister during its own
 * callback.
 */
package com.dordeno.vivacut.app.appconfig;

import com.dordeno.vivacut.router.app.config.AppConfigObserver;

import java.util.concurrent.CopyOnWriteArrayList;

class AppConfigObserverRegistry {

    private CopyOnWriteArrayList<AppConfigObserver> observers
            = new CopyOnWriteArrayList<>();

    void addObserver(AppConfigObserver observer) {
        if (observer == null) {
            throw new NullPointerException();
        }
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    boolean removeObserver(AppConfigObserver observer) {
        return observers.remove(observer);
    }

    void notifyObservers(int event) {
        for (AppConfigObserver observer : observers) {
            observer.onConfigChanged(event);
        }
    }
}
