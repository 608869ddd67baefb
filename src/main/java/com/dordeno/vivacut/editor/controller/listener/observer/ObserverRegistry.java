/*
 * Observer list built on Android's Observable that makes registration idempotent: an observer is
 * added only if absent and removed only if present. Duplicate or unknown observers therefore do
 * nothing instead of raising the IllegalStateException the base class throws. Membership is tested
 * with ArrayList.contains, that is, by equals.
 */
package com.dordeno.vivacut.editor.controller.listener.observer;

import android.database.Observable;

import java.util.ArrayList;

public class ObserverRegistry<T extends RegistryObserver> extends Observable<T> {

    // Registration ignores observers that are already registered
    @Override
    public void registerObserver(T observer) {
        addObserver(observer);
    }

    @Override
    public void unregisterObserver(T observer) {
        removeObserver(observer);
    }

    public boolean hasObservers() {
        return !mObservers.isEmpty();
    }

    /**
     * Returns the live backing list, not a copy, so later registrations show up in it and edits to
     * it change the registry.
     */
    public ArrayList<T> getObservers() {
        return mObservers;
    }

    private boolean containsObserver(T observer) {
        return mObservers.contains(observer);
    }

    public void addObserver(T observer) {
        if (!containsObserver(observer)) {
            super.registerObserver(observer);
        }
    }

    public void removeObserver(T observer) {
        if (containsObserver(observer)) {
            super.unregisterObserver(observer);
        }
    }

}
