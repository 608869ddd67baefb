/*
 * Popup window whose content is a vertical RecyclerView list of PopupItem rows. The constructor
 * inflates the layout as the window's content and then configures it. setItems builds a
 * SimpleItemAdapter over the list and gives it the selection callback and this window, so the
 * callback can decide whether a tap closes the popup.
 */
package com.dordeno.vivacut.editor.widget.pop;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.vivacut.editor.R;

import java.util.List;

public class ItemPopupWindow extends PopupWindow {

    private RecyclerView mRecyclerView;

    private ItemSelectionCallback<PopupItem> itemCallback;

    public ItemPopupWindow(Context context, int w, int h, ItemSelectionCallback<PopupItem> callback) {
        super(View.inflate(context, R.layout.editor_popup_list, null), w, h);
        itemCallback = callback;
        initView();
    }

    private final void initView() {
        View contentView = getContentView();
        // Setup runs only when the inflated root is itself a RecyclerView; otherwise mRecyclerView
        // stays unset.
        if (contentView != null && contentView instanceof RecyclerView) {

            setOutsideTouchable(true);
            setTouchable(true);

            mRecyclerView = (RecyclerView) contentView;

            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(contentView.getContext(), LinearLayoutManager.VERTICAL, false);

            mRecyclerView.setLayoutManager(layoutManager);

        }
    }

    public void setItems(List<PopupItem> itemList) {
        SimpleItemAdapter adapter = new SimpleItemAdapter(itemList, itemCallback, this);
        mRecyclerView.setAdapter(adapter);
    }


}
