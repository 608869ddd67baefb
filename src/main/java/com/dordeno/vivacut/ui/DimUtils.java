package com.dordeno.vivacut.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;

/**
 * Dims a view group behind a popup with a black overlay, and takes the dim away again.
 */
public final class DimUtils {

    private DimUtils() {
    }

    /**
     * dimAmount runs from 0 (no dim) to 1 (black).
     */
    public static void applyDim(ViewGroup parent, float dimAmount) {
        if (parent == null) {
            return;
        }
        ColorDrawable dim = new ColorDrawable(Color.BLACK);
        dim.setBounds(0, 0, parent.getWidth(), parent.getHeight());
        dim.setAlpha((int) (255 * dimAmount));
        parent.getOverlay().add(dim);
    }

    public static void clearDim(ViewGroup parent) {
        if (parent != null) {
            parent.getOverlay().clear();
        }
    }
}
