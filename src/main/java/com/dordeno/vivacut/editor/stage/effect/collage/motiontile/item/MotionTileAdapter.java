/*
 * Draws one toggle tool item in a recycler list and reports clicks on it. The two title colors are
 * read once at construction. On each bind, the item's checked flag picks the on or off icon, title
 * and color, and the enabled flag sets the opacity. A click on the content layout is passed to the
 * listener together with the bound position, so one listener can serve several items.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.motiontile.item;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.util.recyclerviewutil.BaseHolder;
import com.dordeno.vivacut.editor.util.recyclerviewutil.RecyclerItem;

/**
 * 动效拼接工具项适配器。
 *
 * <p>该适配器负责绘制工具项的图标、标题和可用状态，
 * 并把点击事件回传给监听器。
 */
public final class MotionTileAdapter extends RecyclerItem<MotionTileItem> {

    /**
     * Title colors for the checked and unchecked states, read once from the application resources
     * instead of on every bind.
     */
    private final int mainColor;
    private final int grayColor;
    private final OnItemClickListener listener;

    public MotionTileAdapter(Context context, MotionTileItem data, OnItemClickListener listener) {
        super(context, data);
        this.listener = listener;
        mainColor = AppContextHolder.getIns().getResources().getColor(R.color.main_color);
        grayColor = AppContextHolder.getIns().getResources().getColor(R.color.gray_common);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.editor_motion_tile_tool_item_view_layout;
    }

    @Override
    protected void onBind(BaseHolder baseHolder, int itemPos) {
        MotionTileItem item = getData();
        ImageView imageView = (ImageView) baseHolder.findViewById(R.id.icon);
        TextView title = (TextView) baseHolder.findViewById(R.id.common_tool_title);

        if (item.checked) {
            imageView.setImageResource(item.iconOnResId);
            title.setTextColor(mainColor);
            title.setText(item.titleOnResId);
        } else {
            imageView.setImageResource(item.iconOffResId);
            title.setTextColor(grayColor);
            title.setText(item.titleResId);
        }
        // Enabled only changes opacity (1.0 against 0.2). The click listener below is attached
        // either way, so onItemClick has to check item.enable itself if disabled items must be
        // ignored.
        imageView.setAlpha(item.enable ? 1.0f : 0.2f);
        title.setAlpha(item.enable ? 1.0f : 0.2f);
        // The lambda captures this bind's item and itemPos. With a null listener, clicks do
        // nothing.
        baseHolder.findViewById(R.id.content_layout).setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(item, itemPos);
            }
        });
    }

    public interface OnItemClickListener {
        void onItemClick(MotionTileItem item, int position);
    }
}
