/*
 * Marker interface bounding the observer type an ObserverRegistry accepts.
 */
package com.dordeno.vivacut.editor.controller.listener.observer;

public interface RegistryObserver {

}
