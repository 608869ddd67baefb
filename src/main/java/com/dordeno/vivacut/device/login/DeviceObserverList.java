/*
 * Holds device observers without duplicates, compared by equals, and calls each one with a status
 * type; the copy-on-write list lets notifyObservers iterate over a snapshot while others register.
 */
package com.dordeno.vivacut.device.login;

import com.dordeno.vivacut.router.device.DeviceObserver;

import java.util.concurrent.CopyOnWriteArrayList;

class DeviceObserverList {
	private CopyOnWriteArrayList<DeviceObserver> observers = new CopyOnWriteArrayList<>();

	void addObserver(DeviceObserver observer) {
		if (observer == null) {
			throw new NullPointerException();
		}
		if (!observers.contains(observer)) {
			observers.add(observer);
		}
	}

	void notifyObservers(int type) {
		for (DeviceObserver observer : observers) {
			observer.onDeviceChanged(type );
		}
	}
}
