package com.dordeno.vivacut.editor.controller.service;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.dordeno.vivacut.editor.controller.base.EditorModel;

/**
 * View-side operations the editor drives. Paired states such as loading, toolbar, preview,
 * fullscreen and interaction lock use separate show/hide or lock/unlock methods rather than one
 * boolean.
 */
public interface ViewCallbacks extends EditorModel {
    void showLoading();

    void hideLoading();

    void showToolbar();

    void hideToolbar();

    void setMode(int mode);

    void onItemAction(View view, int id, String fxId);

    void setPlayEnabled(boolean enabled);

    void updateUndoState();

    void setSeekEnabled(boolean enabled);

    void setUndoEnabled(boolean enabled);

    void setSelectedIndex(int index);

    void refreshMenu();

    void clearSelection();

    void lockInteraction();

    void unlockInteraction();

    void updateSelectionRange(int i, int j);

    void hidePreview();

    void showPreview();

    void showFragment(Fragment fragment);

    void enterFullscreen();

    void exitFullscreen();

    void resetZoom();

    void onScaleChanged(float scaleX, float scaleY, boolean flag);

    void onOffsetChanged(float offsetX, float offsetY);

    void showMessage(boolean flag, String msg);

    void hideTimeline();
}
