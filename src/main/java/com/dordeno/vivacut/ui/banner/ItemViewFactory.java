/*
 * Builds the View for one data item, given its index.
 */
package com.dordeno.vivacut.ui.banner;

import android.view.View;

public interface ItemViewFactory<T> {

    View createView(int index, T data);

}
