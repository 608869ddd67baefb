/*
 * Binds one audio category as a tab in the horizontal tab row. The tab text shows the category
 * name, and a click goes through CategoryTabClickHandler to onTabClick and then to the listener.
 * The selected state comes from the PositionFilter on full binds and from a Boolean payload on
 * partial binds.
 */
package com.dordeno.vivacut.editor.onlinegallery;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dordeno.mobile.component.utils.click.ClickUtils;
import com.dordeno.mobile.platform.template.api.model.TemplateAudioCategory;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.util.recyclerviewutil.BaseHolder;
import com.dordeno.vivacut.editor.util.recyclerviewutil.RecyclerItemAdapter;
import com.dordeno.vivacut.ui.rcvwraper.listener.OnItemClickListener;

import java.util.List;

public class CategoryTabAdapter extends
        RecyclerItemAdapter<TemplateAudioCategory> {

    private OnItemClickListener<TemplateAudioCategory> clickListener;
    private PositionFilter selectionChecker;

    public CategoryTabAdapter(Context context, TemplateAudioCategory category,
                              OnItemClickListener<TemplateAudioCategory> listener,
                              PositionFilter checker) {
        // Each adapter holds a single category, which onBindView reads back through getItemData.
        super(context, category);
        clickListener = listener;
        selectionChecker = checker;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.editor_green_screen_tab_item;
    }

    @Override
    protected void onBindView(BaseHolder holder, final int position) {
        Context context = getContext();
        // Binding is skipped when there is no context or category, which leaves the recycled view
        // as it was.
        if (context == null) {
            return;
        }
        final TemplateAudioCategory data = getItemData();
        if (data == null) {
            return;
        }
        final TextView tv = holder.findViewById(R.id.editor_online_tab);
        tv.setText(data.name);
        // A new handler is made on every bind, so it captures this position and category.
        ClickUtils.setOnClickListener(new CategoryTabClickHandler(this, position, data, tv), new View[]{tv});
        // With no checker the tab is shown unselected.
        tv.setSelected(selectionChecker != null ? selectionChecker.isSelected(position) : false);
    }

    /**
     * The clicked view v is not passed on; the listener receives the TextView captured at bind
     * time.
     */
    final void onTabClick(int pos, TemplateAudioCategory data, TextView child, View v) {
        if (clickListener != null) {
            clickListener.onItemClick(pos, data, child);
        }
    }

    @Override
    protected void onBindPayloads(BaseHolder holder, int position, List<Object> payloads) {
        super.onBindPayloads(holder, position, payloads);
        // Only the first payload is read, and only a Boolean changes state. This matches the true
        // and false payloads the fragment sends when the selected tab moves.
        if (!com.dordeno.xiaoying.sdk.utils.CollectionUtils.isEmpty(payloads)) {
            Object payload = payloads.get(0);
            if (payload instanceof Boolean) {
                TextView child = holder.findViewById(R.id.editor_online_tab);
                child.setSelected((Boolean) payload);
            }
        }
    }
}
