/*
 * Binds one MaskItemModel into the editor_collage_mask_item layout and forwards taps to a
 * MaskItemListener, which first decides through isFastClick whether the tap counts.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.mask;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.util.recyclerviewutil.BaseHolder;
import com.dordeno.vivacut.editor.util.recyclerviewutil.RecyclerItem;

/** A mask shape in the mask stage's list; a tap goes to the listener unless it came too fast. */
public class MaskItemView extends RecyclerItem<MaskItemModel> {
    private final MaskItemListener listener;

    public MaskItemView(Context context, MaskItemModel model, MaskItemListener listener) {
        super(context, model);
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.editor_collage_mask_item;
    }

    @Override
    protected void onBind(BaseHolder holder, int position) {
        MaskItemModel model = getData();
        ImageView icon = holder.findViewById(R.id.mask_item_icon);
        TextView title = holder.findViewById(R.id.mask_item_title);
        icon.setImageResource(model.iconResId);
        icon.setSelected(model.selected);
        // The icon turns upside down to show an inverted mask; mode 0 never turns, whatever invert
        // holds.
        icon.setRotation(model.invert && model.mode != 0 ? 180f : 0f);
        title.setText(model.titleResId);
        // A disabled item is only dimmed to 40%; the tap handler below is set either way.
        holder.itemView.setAlpha(model.enable ? 1f : 0.4f);
        // The handler captures the model and position of this bind, so it sees a new position only
        // after the item is bound again.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null && !listener.isFastClick()) {
                listener.onItemClick(model, position);
            }
        });
    }

    public interface MaskItemListener {
        boolean isFastClick();

        void onItemClick(MaskItemModel item, int position);

        default void onScrolled(int position, float percent, int scrollState) {
        }
    }
}
