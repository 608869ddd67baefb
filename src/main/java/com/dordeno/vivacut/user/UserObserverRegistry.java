/*
 * Keeps user-change observers in a copy-on-write list and calls each one's onChange in
 * notifyObservers. The loop runs over a snapshot, so adding or removing observers during a
 * notification does not change that pass.
 */
package com.dordeno.vivacut.user;

import com.dordeno.vivacut.router.user.UserChangeObserver;

import java.util.concurrent.CopyOnWriteArrayList;

class UserObserverRegistry {

    private CopyOnWriteArrayList<UserChangeObserver> observers = new CopyOnWriteArrayList<>();

    void addObserver(UserChangeObserver observer) {
        // A null observer throws, and an observer already present (compared by equals) is not
        // added again.
        if (observer == null)
            throw new NullPointerException();
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    boolean removeObserver(UserChangeObserver observer) {
        return observers.remove(observer);
    }

    void notifyObservers() {
        for (UserChangeObserver observer : observers) {
            observer.onChange();
        }
    }
}
