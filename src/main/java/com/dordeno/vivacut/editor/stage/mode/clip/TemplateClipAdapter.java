/*
 * Binds one TemplateReplaceItemModel to a TemplateClipItemView and routes that cell's clicks to an
 * ItemSelectListener. A full bind pushes type, mode, duration, index, selection and focus into the
 * view, starts a thumbnail load and attaches two listeners. A click on the whole cell reports
 * isReplace false, and a click on the check icon reports true. A bind with a ModelStatus payload
 * copies the new select and focus flags into the model and refreshes only those parts of the view.
 * It reloads the thumbnail only when the model asks for it.
 */
package com.dordeno.vivacut.editor.stage.mode.clip;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.dordeno.mobile.component.utils.DpConverter;
import com.dordeno.mobile.supertimeline.util.TimeFormatter;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.mode.EffectThumbnailLoader;
import com.dordeno.vivacut.editor.stage.mode.model.ModelStatus;
import com.dordeno.vivacut.editor.stage.mode.model.TemplateReplaceItemModel;
import com.dordeno.vivacut.editor.util.recyclerviewutil.BaseHolder;
import com.dordeno.vivacut.editor.util.recyclerviewutil.RecyclerItemAdapter;
import com.dordeno.xiaoying.sdk.utils.CollectionUtils;

import java.util.List;

public class TemplateClipAdapter extends RecyclerItemAdapter<TemplateReplaceItemModel> {
    private int mode;
    /**
     * Thumbnail edge in pixels, from 72dp, passed as both width and height of every thumbnail
     * request.
     */
    private final int size = DpConverter.dpToPixel(72.0f);
    private ItemSelectListener listener;
    private EffectThumbnailLoader thumbLoader;

    public TemplateClipAdapter(Context context, TemplateReplaceItemModel itemModel, int mode, ItemSelectListener itemSelectListener, EffectThumbnailLoader thumbLoader) {
        super(context, itemModel);
        this.mode = mode;
        this.listener = itemSelectListener;
        this.thumbLoader = thumbLoader;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.editor_template_clip_item;
    }

    @Override
    protected void bindView(BaseHolder baseHolder, final int i) {
        // Without a context nothing is bound, and the cell keeps whatever it showed before.
        if (getContext() == null) {
            return;
        }

        TemplateReplaceItemModel model = getModel();
        // The item layout must inflate to a TemplateClipItemView, or this cast throws
        // ClassCastException.
        TemplateClipItemView clipItemView = (TemplateClipItemView) baseHolder.itemView;
        ImageView selectView = clipItemView.getCheckIv();

        // setType must come before setMode, because setMode in any mode but 2 hides the label
        // again.
        clipItemView.setType(model.getType());
        clipItemView.setMode(mode);
        clipItemView.setDuration(TimeFormatter.formatDuration(model.getDuration()));
        clipItemView.setIndex(model.getShowIndex());
        clipItemView.setItemSelect(model.getSelected());
        clipItemView.setItemFocusable(model.getFocusable());
        // Loads the frame at the model's trim start from its source path into the cell's thumbnail
        // view.
        thumbLoader.loadEffectThumbnail(size, size, model.getTrimStart(), model.getSrcPath(), clipItemView.getThumView());

        // New listeners are made on each bind, so a recycled cell reports the position of its
        // latest bind.
        clipItemView.setOnClickListener(new EditClickListener(this, i));
        selectView.setOnClickListener(new ReplaceClickListener(this, i));

    }

    /**
     * Both click entry points do nothing when no listener was given.
     */
    final void onItemDeselect(int position, View view) {
        if (listener != null) {
            listener.onSelectChanged(position, false);
        }
    }

    final void onItemSelect(int position, View view) {
        if (listener != null) {
            listener.onSelectChanged(position, true);
        }
    }

    @Override
    protected void bindView(BaseHolder holder, int position, List<Object> payloads) {
        super.bindView(holder, position, payloads);
        // An empty payload list means super already handled the bind, so there is nothing partial
        // to do.
        if (CollectionUtils.isEmpty(payloads)) {
            return;
        }

        Object status = payloads.get(0);
        if (status instanceof ModelStatus) {
            // The model is changed here, so a later full bind shows the same select and focus
            // state.
            TemplateReplaceItemModel model = getModel();
            ModelStatus modelStatus = (ModelStatus) status;
            model.setSelected(modelStatus.getSelect());
            model.setFocusable(modelStatus.getFocusable());

            TemplateClipItemView clipItemView = (TemplateClipItemView) holder.itemView;
            clipItemView.setType(model.getType());
            clipItemView.setMode(mode);
            clipItemView.setItemSelect(model.getSelected());
            clipItemView.setItemFocusable(model.getFocusable());

            // The flag is cleared before loading, so later status payloads don't reload the same
            // thumbnail.
            if (model.getNeedAcquire()) {
                model.setNeedAcquire(false);
                thumbLoader.loadEffectThumbnail(size, size, model.getTrimStart(), model.getSrcPath(), clipItemView.getThumView());
            }

        }

    }

    /**
     * isReplace is true for a check icon click and false for a click on the cell body.
     */
    public interface ItemSelectListener {
        void onSelectChanged(int index, boolean isReplace);
    }
}
