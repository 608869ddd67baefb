/*
 * Shows the background panel: a horizontal row of fixed color swatches plus a slider for blur
 * strength, driven through a BackgroundColorPresenter. StageLayout's constructor calls initViews,
 * which finds and wires the views and then asks the presenter to refresh. Swatch picks, the
 * apply-all toggle and the complete button go to the presenter. Slider moves come back into this
 * class through ProgressListener and SliderChangeListener. The presenter calls onPanelAction and
 * setProgress to keep the swatch selection and slider in step with the current state.
 */
package com.dordeno.vivacut.editor.stage.background;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.mobile.component.utils.anim.ViewUtils;
import com.dordeno.vivacut.editor.EditorAnalytics;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.background.model.ColorItem;
import com.dordeno.vivacut.editor.stage.base.StageLayout;
import com.dordeno.vivacut.editor.widget.CustomSeekbarPop;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class BackgroundStage extends StageLayout<BackgroundCallback> implements View.OnClickListener, BackgroundViewContract {
    private CustomSeekbarPop seekBarPop;
    private RecyclerView colorRecycler;
    private LinearLayout applyAllLayout;
    private LinearLayout rootLayout;
    private ImageView applyAllButton;
    private Button completeButton;
    /**
     * Apply-all toggle state; it flips on each tap of applyAllLayout and is passed to
     * presenter.setAutoApply.
     */
    private boolean isAllApplied;
    private BackGroundColorAdapter colorAdapter;
    /**
     * Last slider progress truncated to int, written by onProgressChanged and sent again when a
     * drag finishes. initViews runs inside the superclass constructor, so this initializer runs
     * after it and sets the value back to 0.
     */
    private int adjustValue = 0;
    /**
     * Swatch colors as color ints; onPanelAction uses an index into this array as the adapter
     * position.
     */
    private static int[] COLORS = {-65537, -3355444, -59580, -720809, -37312, -21696, -10432, -256, -5046439, -9834322,
            -10158118, -15138817, -12532481, -12285185, -11309570, -8630785, -2080517, -49023, -44462, -5434281,
            -10474478, -7710934, -10665929, -10395295, -12232092};
    /**
     * Created first in initViews so the listeners bound later can reach it.
     */
    private BackgroundColorPresenter presenter;

    public BackgroundStage(Context context, BackgroundCallback callback) {
        super(context, callback);
    }

    @Override
    public int getLayoutId() {
        return R.layout.editor_background_boardview;
    }

    @Override
    public void initViews() {
        // The callback is already set here, because StageLayout stores it before calling
        // initViews.
        presenter = new BackgroundColorPresenter(this, callback);
        seekBarPop = findViewById(R.id.background_seekabr_view);
        colorRecycler = findViewById(R.id.background_recycler);
        applyAllLayout = findViewById(R.id.apply_all_ll);
        rootLayout = findViewById(R.id.background_root_layout);
        applyAllButton = findViewById(R.id.apply_all_btn);
        completeButton = findViewById(R.id.background_bt_complete);

        // The adapter must exist before bindListeners sets its select listener.
        initColorList();

        bindListeners();

        // Called last, once the views, adapter and listeners are all in place.
        presenter.refresh();
    }

    private void bindListeners() {
        applyAllLayout.setOnClickListener(this);
        completeButton.setOnClickListener(this);
        rootLayout.setOnClickListener(this);
        // The slider runs from 0 to 100 and 50 is passed to setProgress2. Live moves go to
        // ProgressListener, finished drags go to SliderChangeListener, and labels are formatted by
        // ValueLabelFormatter.
        CustomSeekbarPop.Options option = (new CustomSeekbarPop.Options()).setTitle(R.string.ve_filter_seekbar_left_level).setRange(new CustomSeekbarPop.ValueRange(0.0f, 100.0f)).setProgress2(50.0f).setChangeListener(new SliderChangeListener(this)).setLabelFormatter(ValueLabelFormatter.INSTANCE).setListener(new ProgressListener(this));
        this.seekBarPop.bind(option);
        // Each choice updates the presenter, sets the slider's visibility and reports the choice
        // to analytics; only the blur choice shows the slider.
        this.colorAdapter.setSelectListener(new BackGroundColorAdapter.SelectListener() {
            @Override
            public void onColorSelected(int color) {
                if (presenter != null) {
                    presenter.setColor(color);
                }
                seekBarPop.setVisibility(INVISIBLE);
                EditorAnalytics.reportBackgroundSelect("其他颜色");
            }

            @Override
            public void onNoneSelected() {
                if (presenter != null) {
                    presenter.resetColor();
                }
                seekBarPop.setVisibility(INVISIBLE);
                EditorAnalytics.reportBackgroundSelect("none");
            }

            @Override
            public void onVagueSelected() {
                if (presenter != null) {
                    // Applies the slider's current value truncated to int, so blur starts from the
                    // strength the slider already shows; for example, 42.7 becomes 42.
                    presenter.setProgressAndApply((int) seekBarPop.getProgress());
                }
                seekBarPop.setVisibility(VISIBLE);
                EditorAnalytics.reportBackgroundSelect("blur");
            }
        });
    }

    /**
     * Called when a drag finishes. adjustValue holds the last live progress, and the value at
     * drag start is truncated, so 63.9 is passed as 63.
     */
    final void onSliderChanged(float progress, float lastProgress, boolean fromUser) {
        presenter.setProgressWithIndex(adjustValue, (int)lastProgress);
        EditorAnalytics.reportBlurAdjust("adjust");
    }

    /**
     * Uses the default-locale NumberFormat, which drops a zero fraction and keeps at most three
     * fraction digits, so 50.0 shows as 50 and 12.3456 as 12.346.
     */
    static String formatValue(float value) {
        return NumberFormat.getInstance().format((double) value);
    }

    final void onProgressChanged(float progress, boolean fromUser) {
        // Stored on every change, including programmatic ones, so the drag-finish path always
        // sends the latest value.
        adjustValue = (int)progress;
        if (fromUser && callback != null) {
            // Live user moves pass -1 as the second argument, where the finish path passes the
            // truncated drag-start value.
            presenter.setProgressWithIndex(adjustValue, -1);
        }
    }

    private void initColorList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        colorRecycler.setLayoutManager(layoutManager);
        colorRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Left gap: 16dp before the first item, 6dp before the second and 2dp before every
                // other item.
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.left = DimenUtils.dpToPixel(16.0f);
                } else if (parent.getChildAdapterPosition(view) == 1) {
                    outRect.left = DimenUtils.dpToPixel(6.0f);
                } else {
                    outRect.left = DimenUtils.dpToPixel(2.0f);
                }
            }
        });
        colorAdapter = new BackGroundColorAdapter(getContext());
        colorRecycler.setAdapter(colorAdapter);
        // Declares that the RecyclerView's own size does not depend on adapter content.
        colorRecycler.setHasFixedSize(true);
        colorAdapter.setItems(buildColorItems());
    }

    public void showBoard() {
        show();
    }

    /**
     * Builds one ColorItem per COLORS entry, in the same order, so list positions match array
     * indexes.
     */
    private List<ColorItem> buildColorItems() {
        List<ColorItem> items = new ArrayList<>();

        for (int color : COLORS) {
            ColorItem item = new ColorItem();
            item.color = color;
            items.add(item);
        }

        return items;
    }

    @Override
    public void onClick(View v) {
        if (v == applyAllLayout) {
            // The button gets the new state before the flag flips, so afterwards both hold the
            // same value.
            applyAllButton.setSelected(!isAllApplied);
            isAllApplied = !isAllApplied;
            ViewUtils.animateClick(applyAllButton);
            if (presenter != null) {
                presenter.setAutoApply(isAllApplied);
            }

            return;
        }
        // Completing commits through the presenter first and only then notifies the callback.
        if (v.equals(completeButton)) {
            if (presenter != null) {
                presenter.commit();
            }
            if (callback != null) {
                callback.onComplete();
            }
        } else if (v.equals(rootLayout)) {

        }
    }

    /**
     * Progress is set even when the slider is hidden, so a later switch to blur shows the stored
     * value.
     */
    private void setSeekbarState(boolean isBlurColor, int progress) {
        if (seekBarPop != null) {
            seekBarPop.setProgress(progress);
            seekBarPop.setVisibility(isBlurColor ? VISIBLE : INVISIBLE);
        }
    }

    // blurVal 9: solid color background, 8: blurred background
    @Override
    public void onPanelAction(int colorVal, int blurVal, int vageVal) {
        // Set when colorVal matches a swatch; if none matches, the selection is cleared and vague
        // mode is turned off.
        boolean isFind = false;
        switch (blurVal) {
            case 9:
                if (colorAdapter != null) {
                    for (int i = 0; i < COLORS.length; i++) {
                        // Example: a colorVal equal to COLORS[3] scrolls to position 3, clears the
                        // old selection and selects 3, and the slider stays hidden.
                        if (colorVal == COLORS[i]) {
                            setSeekbarState(false, vageVal);
                            colorRecycler.scrollToPosition(i);
                            colorAdapter.clearSelection();
                            colorAdapter.setSelectedPosition(i);
                            isFind = true;
                            break;
                        }
                    }
                    if (!isFind) {
                        setSeekbarState(false, vageVal);
                        colorAdapter.clearSelection();
                        colorAdapter.setVagueMode(false);
                    }
                }
                break;
            // Blur: no swatch is selected, the adapter enters vague mode and the slider shows
            // vageVal. Any blurVal other than 8 or 9 changes nothing.
            case 8:
                if (colorAdapter != null) {
                    colorAdapter.clearSelection();
                    colorAdapter.setVagueMode(true);
                }
                setSeekbarState(true, vageVal);
                break;
        }
    }

    @Override
    public void setProgress(int progress) {
        seekBarPop.setProgress(progress);
    }

    /**
     * Releases the presenter created in initViews.
     */
    public void release() {
        presenter.release();
    }
}
