package com.dordeno.vivacut.ui.rcvwraper.listener;

/** Hears a click on a list item, as {@link ItemClickListener}. */
public interface OnItemClickListener<T> extends ItemClickListener<T> {
}
