package com.dordeno.vivacut.gallery.observer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The observers registered on a gallery page, each once, in registration order.
 */
public class ObserverList<T> {

    private final List<T> observers = new CopyOnWriteArrayList<>();

    public void registerObserver(T observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public boolean hasObservers() {
        return !observers.isEmpty();
    }

    public List<T> getObservers() {
        return observers;
    }
}
