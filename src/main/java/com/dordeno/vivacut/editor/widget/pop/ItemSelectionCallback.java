/*
 * Callback for a chosen popup row; returning true makes the adapter dismiss the popup.
 */
package com.dordeno.vivacut.editor.widget.pop;

import android.widget.PopupWindow;

public interface ItemSelectionCallback<T> {
    boolean onItemSelected(T Item, PopupWindow popupWindow, int pos);
}
