package com.dordeno.vivacut.ui.rcvwraper.listener;

import android.view.View;

/** Hears a click (or long click) on a list item: its position, its data and its view. */
public interface ItemClickListener<T> {
    void onItemClick(int position, T data, View view);

    default void onItemLongClick(int position, T data, View view) {
    }
}
