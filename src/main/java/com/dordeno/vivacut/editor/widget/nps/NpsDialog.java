/*
 * Shows a single-choice rating dialog built from an NpsModel, with a title, a list of options
 * drawn by NpsAdapter, a close button and a submit button. The dialog keeps the index of the
 * selected option in selectedIndex, or -1 for none. Each row click clears any other selected
 * option, toggles the clicked one, updates selectedIndex and dims or restores the submit button.
 * Submit hands the selected item and the dialog to the NpsDialogListener, while close dismisses
 * the dialog first and then calls the listener's cancel. The listener is supplied through
 * setListener after construction, because the constructor wires the buttons without one.
 */
package com.dordeno.vivacut.editor.widget.nps;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.vivacut.editor.R;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public class NpsDialog extends Dialog {
    /**
     * Marks that no option is selected; compared against selectedIndex.
     */
    private final int noSelectionIndex = -1;
    private NpsDialogListener listener;

    public final void setListener(NpsDialogListener listener) {
        this.listener = listener;
    }

    public final NpsDialogListener getListener() {
        return this.listener;
    }

    /**
     * Index into data.getData() of the one selected option, or -1; the row click handler keeps it
     * in step with the items' selected flags.
     */
    private int selectedIndex = -1;


    public NpsDialog(final NpsModel data, Context context) {
        super(context, R.style.editor_style_choose_dialog);
        Intrinsics.checkParameterIsNotNull(data, "data");
        Intrinsics.checkParameterIsNotNull(context, "context");
        // The back key can also close the dialog; that path bypasses the close button, so the
        // listener's cancel is not called for it.
        setCancelable(true);
        // Inflated with a null root because setContentView makes the dialog window its parent.
        View rootView = LayoutInflater.from(context).inflate(R.layout.editor_nps_dialog_layout, null);
        setContentView(rootView);

        ImageView closeBtn = rootView.findViewById(R.id.nps_close);
        TextView submit = rootView.findViewById(R.id.nps_submit);
        TextView titleView = rootView.findViewById(R.id.nps_title);
        // Boxed so the row click handler can read the RecyclerView.
        final Ref.ObjectRef contentView = new Ref.ObjectRef<>();
        contentView.element = rootView.findViewById(R.id.nps_content);
        submit.setText((CharSequence) data.getSubmitText());
        titleView.setText((CharSequence) data.getTitle());
        // Submit starts at half alpha because nothing is selected yet; it stays clickable, and its
        // handler ignores clicks while selectedIndex is -1.
        applyEnabledAlpha(false, submit);
        RecyclerView content = (RecyclerView) contentView.element;
        Intrinsics.checkExpressionValueIsNotNull(content, "content");
        content.setLayoutManager((RecyclerView.LayoutManager) (new LinearLayoutManager(context)));
        ((RecyclerView) contentView.element).setHasFixedSize(true);
        content = (RecyclerView) contentView.element;
        Intrinsics.checkExpressionValueIsNotNull(content, "content");
        // The adapter and this handler share the same item list, so the flags set here are what
        // bindHolder draws.
        content.setAdapter((RecyclerView.Adapter) (new NpsAdapter(data.getData(),
                (NpsAdapter.OnItemClickListener) (new NpsAdapter.OnItemClickListener() {
                    public void onItemClick(int position, View itemView) {
                        Intrinsics.checkParameterIsNotNull(itemView, "itemView");
                        // Deselect the previously selected item when another one is chosen
                        if (getSelectedIndex() != getNoSelectionIndex() && getSelectedIndex() != position) {
                            NpsModel.NpsItem previousItem = (NpsModel.NpsItem) data.getData().get(getSelectedIndex());
                            // true ^ flag flips the flag, and because selectedIndex only points at
                            // a selected item this clears it; passing the item as the payload
                            // redraws just that row.
                            previousItem.setSelected(true ^ previousItem.isSelected());
                            RecyclerView content = (RecyclerView) contentView.element;
                            Intrinsics.checkExpressionValueIsNotNull(content, "content");
                            RecyclerView.Adapter adapter = content.getAdapter();
                            if (adapter != null) {
                                adapter.notifyItemChanged(getSelectedIndex(), previousItem);
                            }
                        }

                        // Clicking the already selected row toggles it off and resets
                        // selectedIndex to -1; for example, clicks on row 2 and then row 0 leave
                        // only row 0 selected with index 0, and a further click on row 0 leaves
                        // none.
                        NpsModel.NpsItem clickedItem = (NpsModel.NpsItem) data.getData().get(position);
                        clickedItem.setSelected(!clickedItem.isSelected());
                        if (clickedItem.isSelected()) {
                            setSelectedIndex(position);
                        } else {
                            setSelectedIndex(getNoSelectionIndex());
                        }
                        NpsDialog dialog = NpsDialog.this;
                        boolean selected = clickedItem.isSelected();
                        TextView submitView = submit;
                        Intrinsics.checkExpressionValueIsNotNull(submitView, "submit");
                        // Submit is shown at full alpha exactly when the clicked option ended up
                        // selected.
                        dialog.applyEnabledAlpha(selected, submitView);
                        RecyclerView content = (RecyclerView) contentView.element;
                        Intrinsics.checkExpressionValueIsNotNull(content, "content");
                        RecyclerView.Adapter adapter = content.getAdapter();
                        if (adapter != null) {
                            adapter.notifyItemChanged(position, clickedItem);
                        }

                    }
                })
        )));
        closeBtn.setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses before notifying, so cancel runs with the dialog already closing.
                dismiss();
                // Without a listener the close button only dismisses.
                if (getListener() != null) {
                    listener.cancel();
                }
            }
        }));
        submit.setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
            public final void onClick(View view) {
                // With no selection the click does nothing; this handler never dismisses, so
                // closing after a submit is left to the listener.
                if (getSelectedIndex() != getNoSelectionIndex()) {
                    if (getListener() != null) {
                        listener.onSubmit((NpsModel.NpsItem) data.getData().get(getSelectedIndex()), (Dialog) NpsDialog.this);
                    }
                }
            }
        }));
    }

    public final int getNoSelectionIndex() {
        return this.noSelectionIndex;
    }

    public final int getSelectedIndex() {
        return this.selectedIndex;
    }

    public final void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * Sets each given view to alpha 1 when enabled and 0.5 otherwise; this changes appearance
     * only, not whether the view is enabled.
     */
    public final void applyEnabledAlpha(boolean enabled, View... view) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        float alpha = enabled ? 1F : 0.5F;
        for (View mView : view) {
            mView.setAlpha(alpha);
        }
    }

    /**
     * onSubmit gets the chosen item and this dialog; cancel is called only after the close button
     * has dismissed it.
     */
    public interface NpsDialogListener {
        void onSubmit(NpsModel.NpsItem data, Dialog dialog);

        void cancel();
    }
}
