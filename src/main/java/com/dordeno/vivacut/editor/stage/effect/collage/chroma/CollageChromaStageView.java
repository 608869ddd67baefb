/*
 * Runs the chroma-key stage for one collage effect: a horizontal strip with picker, precision and
 * reset tools, a ChromaView overlay on the player preview where touches pick the key color, and an
 * OverlayBoardView slider for precision. setupViews builds a ChromaEffectController from
 * stageData, fills the strip, records tool positions by mode, then wires the overlay, in that
 * order. Overlay touches become ratio coordinates that feed the controller's applyChromaColor.
 * Player state changes and effect model changes reset the overlay and enable the tools only while
 * the player time is inside the effect's range. releaseViews restores the effect's view state,
 * releases the controller and removes the gesture listener.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.chroma;

import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.common.EditorStage;
import com.dordeno.vivacut.editor.controller.listener.GestureListener;
import com.dordeno.vivacut.editor.stage.common.ToolItem;
import com.dordeno.vivacut.editor.stage.effect.base.CommonToolItemDecoration;
import com.dordeno.vivacut.editor.stage.effect.base.ToolItemListener;
import com.dordeno.vivacut.editor.stage.effect.collage.CollageEventTracker;
import com.dordeno.vivacut.editor.stage.effect.collage.base.BaseCollageStageView;
import com.dordeno.vivacut.editor.stage.effect.collage.overlay.OverlayBoardView;
import com.dordeno.vivacut.editor.stage.effect.collage.overlay.ProgressCallback;
import com.dordeno.vivacut.editor.util.recyclerviewutil.CustomRecyclerViewAdapter;
import com.dordeno.vivacut.editor.util.recyclerviewutil.RecyclerItem;
import com.dordeno.vivacut.editor.widget.PlayerFakeView;
import com.dordeno.xiaoying.sdk.editor.action2.EffectOperation;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.model.editor.ScaleRotateViewState;
import com.dordeno.xiaoying.sdk.utils.NumberUtils;

import xiaoying.utils.LogUtils;

public class CollageChromaStageView extends BaseCollageStageView<ChromaEffectController> implements ChromaStageListener {
    private RecyclerView recyclerView;
    private CustomRecyclerViewAdapter toolAdapter;
    private ChromaView chromaView;
    private OverlayBoardView precisionView;

    //用于过滤第一次的onPlayerStateChanged()回调
    private boolean skipFirstCallback = true;

    /**
     * Positions found by recordToolIndexes; they stay 0 if no item carries the matching mode.
     */
    private int pickerToolIndex;
    private int resetToolIndex;
    private int precisionToolIndex;

    /**
     * -1 means no tool is focused; onToolClicked replaces it with the position of the clicked
     * tool's mode.
     */
    private int focusedToolIndex = -1;
    /**
     * Set from player callbacks (true only for state 3); while true, tapping a tool pauses
     * playback instead of running the tool.
     */
    private boolean pickingActive;

    public CollageChromaStageView(FragmentActivity fragmentActivity, EditorStage editorStage) {
        super(fragmentActivity, editorStage);
    }

    @Override
    public int getLayoutId() {
        return R.layout.editor_common_stage_view_layout;
    }

    @Override
    protected void setupViews() {
        RelativeLayout relativeLayout = getPlayerService().getPreviewLayout();
        View lastView = getPlayerService().getPreviewLayout().getChildAt(relativeLayout.getChildCount() - 1);
        // The overlay lives inside the preview's topmost child, so without a PlayerFakeView there,
        // setup stops and every view field stays null.
        if (!(lastView instanceof PlayerFakeView)) {
            return;
        }
        // A missing stageData gives -1, which aborts setup below; a group id of 8 sets the
        // controller's chromaBgPip flag.
        int itemIndex = stageData == null ? -1 : stageData.getTargetIndex();
        boolean chromaBgPip = stageData != null && stageData.getGroupId() == 8;
        if (itemIndex == -1) {
            return;
        }
        collageEffect = new ChromaEffectController(itemIndex, getEngineService().getEffectApi(), this, chromaBgPip);
        // If the controller finds no data model for the index, setup stops before any view is
        // wired.
        if (collageEffect.getCurEffectDataModel() == null) {
            return;
        }
        playerFakeView = (PlayerFakeView) lastView;
        recyclerView = findViewById(R.id.rc_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        toolAdapter = new CustomRecyclerViewAdapter();
        ToolItemListener listener = new ToolItemListener() {
            @Override
            public void onToolSelected(ToolItem toolItem) {
                // During playback state 3, a tap on a tool only pauses the player; the tool itself
                // is not run.
                if (pickingActive) {
                    CollageChromaStageView.this.pause();
                } else {
                    onToolClicked(toolItem);
                }
            }

            @Override
            public int getToolWidth(int type) {
                // Ignores the type and reports the controller's accuracy progress for every tool.
                return collageEffect.getAccuracyProgress();
            }

            @Override
            public boolean isToolEnabled(int type) {
                return true;
            }
        };
        // Whether a chroma color already exists sets the starting state: with a color, precision
        // and reset start enabled and the picker starts unfocused.
        toolAdapter.setData(ChromaToolFactory.createTools(collageEffect.hasChromaColor(), listener));
        recyclerView.addItemDecoration(new CommonToolItemDecoration(DimenUtils.dpToPixel(37.0f), DimenUtils.dpToPixel(60.0f), DimenUtils.dpToPixel(32.0f)));
        recyclerView.setAdapter(toolAdapter);
        // Registered here and removed in releaseViews, so each setup is paired with one release.
        getPlayerService().addGestureListener(playerCallback);
        // Must run after the adapter holds its data and before initChromaView, which reads
        // pickerToolIndex to set the starting focus.
        recordToolIndexes();
        initChromaView();
        applyCurrentEffectIndex();
        // Outside the effect's time range the overlay is hidden and every tool the strip can
        // toggle is disabled, without the precision/reset disabling that onEnter does.
        if (!isCurrentTimeInRange()) {
            resetView(false);
            setToolsEnabled(false);
        }
    }

    /**
     * Scans the adapter once and maps each mode number to its position; with the factory's order
     * this gives picker 0, precision 1 and reset 2.
     */
    private void recordToolIndexes() {
        for (int i = 0; i < toolAdapter.getItemCount(); i++) {
            ToolItem item = (ToolItem) toolAdapter.getItemAt(i).getData();
            if (item != null) {
                if (item.getMode() == 2151) {
                    pickerToolIndex = i;
                } else if (item.getMode() == 2152) {
                    precisionToolIndex = i;
                } else if (item.getMode() == 2153) {
                    resetToolIndex = i;
                }
            }
        }
    }

    private void initChromaView() {
        if (collageEffect.getCurEffectDataModel() == null)
            return;
        chromaView = playerFakeView.getChromaView();
        // Places the overlay on the effect's rect at the current player time, with the data
        // model's scale/rotate state as the fallback.
        updateChromaRect(getPlayerService().getPlayerCurrentTime(), collageEffect.getCurEffectDataModel().getScaleRotateViewState());
        // The overlay opens by itself only when the time is in range and no key color has been
        // picked yet.
        chromaView.setVisibility((isCurrentTimeInRange() && !collageEffect.hasChromaColor()) ? View.VISIBLE : View.GONE);
        // The picker tool is the focused one while the chroma view is shown
        focusedToolIndex = (isCurrentTimeInRange() && !collageEffect.hasChromaColor()) ? pickerToolIndex : -1;

        chromaView.setOnTouchListener(new ChromaView.ChromaListener() {
            @Override
            public void onStart(double[] pos) {
                // The converted region is not used here; the touch only enables precision and
                // reset and reports the picker move.
                convertToRegion(pos);

                setToolEnabled(precisionToolIndex, true);
                setToolEnabled(resetToolIndex, true);

                toolAdapter.notifyDataSetChanged();
                CollageEventTracker.reportChromaPickerMove();
            }

            @Override
            public int pickColor(double[] pos) {
                // Applies the picked region as a move and returns the first of the four ints; 0
                // means no region could be computed.
                int[] colors = convertToRegion(pos);
                if (colors != null && colors.length == 4) {
                    collageEffect.applyChromaColor(colors, collageEffect.getCurEditEffectIndex(), EffectOperation.TouchState.move,
                            true, false);

                    return colors[0];
                }
                return 0;
            }

            @Override
            public void onMove(double[] pos) {
                // Applies the region with the moveStop touch state; a null or wrong-length region
                // is ignored.
                int[] colors = convertToRegion(pos);
                if (colors != null && colors.length == 4) {
                    collageEffect.applyChromaColor(colors, collageEffect.getCurEditEffectIndex(), EffectOperation.TouchState.moveStop,
                            true, false);
                }
            }

            @Override
            public void onTap(MotionEvent mv) {
                // Coordinates are truncated to ints before the tap is forwarded to the stage's
                // touch handler.
                Point point = new Point((int) mv.getX(), (int) mv.getY());
                getStageService().getTouchHandler().onSingleTap(point);
            }
        });
    }

    @Override
    public void onDeselect() {
        // The controller refreshes the chroma of the edited effect first; the adapter is then
        // notified because setToolEnabled alone does not redraw.
        collageEffect.refreshChroma(collageEffect.getCurEditEffectIndex());

        setToolEnabled(precisionToolIndex, true);
        setToolEnabled(resetToolIndex, true);
        toolAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the controller's four-int region for a touch, or null unless the limit rect exists,
     * pos has exactly two values and the controller returns four values.
     */
    private int[] convertToRegion(double[] pos) {
        RectF rect = chromaView.getLimitRectF();
        if (rect != null && pos.length == 2) {
            // 触点相对chromaView的坐标
            int posX = (int) (pos[0] - rect.left);
            int posY = (int) (pos[1] - rect.top);
            // 触点坐标的比例
            posX = NumberUtils.getRatio(posX, (int) rect.width(), 10000);
            posY = NumberUtils.getRatio(posY, (int) rect.height(), 10000);
            // 根据触点坐标比例，获取预览上的区域
            int[] colors = collageEffect.getColorRegion(posX, posY, (int) rect.width(), (int) rect.height());
            if (colors != null && colors.length == 4) {
                return colors;
            }
        }
        return null;
    }

    @Override
    public RecyclerView getContentRecyclerView() {
        return recyclerView;
    }

    private void onToolClicked(ToolItem toolItem) {
        switch (toolItem.getMode()) {
            case 2151:
                // Before toggling, the overlay is moved to the effect's current rect so it lines
                // up with the frame at this time.
                updateChromaRect(getPlayerService().getPlayerCurrentTime(), collageEffect.getCurEffectDataModel() == null ? null : collageEffect.getCurEffectDataModel().getScaleRotateViewState());
                // Repeated picker taps alternate between showing and hiding the overlay.
                chromaView.setVisibility(chromaView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                //关闭精度显示框
                if (precisionView != null) {
                    precisionView.setVisibility(View.GONE);
                }
                CollageEventTracker.reportChromaTools("picker");
                break;
            case 2152:
                // The slider is created lazily on first use with mode 215 and added to the
                // timeline container; later taps only toggle it.
                if (precisionView == null) {
                    precisionView = new OverlayBoardView(getContext(), precisionListener, 215);
                    precisionView.setVisibility(View.VISIBLE);
                    getBoardService().getTimelineContainer().addView(precisionView);
                } else {
                    int lastVisibility = precisionView.getVisibility();
                    precisionView.setVisibility(lastVisibility == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
                // The slider is synced to the controller on every tap, and the picker overlay is
                // hidden so only one editor is open.
                precisionView.setProgress(collageEffect.getAccuracyProgress());
                chromaView.setVisibility(View.GONE);
                CollageEventTracker.reportChromaTools("Accuracy");
                break;
            case 2153:
                if (precisionView != null) {
                    precisionView.setVisibility(View.GONE);
                }
                // The slider is hidden before the controller resets its chroma.
                collageEffect.resetChroma();
                CollageEventTracker.reportChromaTools("reset");
                break;
        }
        // Clear the focus of the previously focused tool.
        if (toolAdapter.getItemAt(focusedToolIndex) != null && toolAdapter.getItemAt(focusedToolIndex).getData() != null) {
            ToolItem focusedToolItem = (ToolItem) toolAdapter.getItemAt(focusedToolIndex).getData();
            if (focusedToolItem.getMode() != toolItem.getMode()) {
                focusedToolItem.setFocus(false);
                toolAdapter.notifyDataSetChanged();
            }
        }
        // Cache current selected tool.
        for (int i = 0; i < toolAdapter.getItemCount(); i++) {
            if (toolAdapter.getItemAt(i).getData() instanceof ToolItem && ((ToolItem) toolAdapter.getItemAt(i).getData()).getMode() == toolItem.getMode()) {
                focusedToolIndex = i;
                break;
            }
        }
    }

    @Override
    public void onVisible() {

    }

    ProgressCallback precisionListener = new ProgressCallback() {
        @Override
        public void notifyProgress(int progress, int oldProgress, int eventType, int mode) {
            // The slider works in half-steps of the accuracy value: progress 60 gives accuracy
            // 30.0, and onProgressChanged maps it back.
            float value = progress * 0.5f;
            if (precisionView != null) {
                float oldValue = -1f;
                // oldValue is passed only when eventType is 2. Otherwise it is -1.
                if (eventType == 2) {
                    oldValue = oldProgress * 0.5f;
                }
                collageEffect.updateAccuracy(value, oldValue);
            }
            // Only eventType 2 is reported, so continuous updates do not add tracking events.
            if (eventType == 2) {
                CollageEventTracker.reportChromaAccuracyAdjust();
            }
        }
    };

    @Override
    public void onProgressChanged(float progress, boolean isDragging) {
        if (precisionView == null) {
            // With no slider yet, position 1 (the precision tool, per the factory order) is
            // refreshed with the default accuracy divided by 100.
            toolAdapter.notifyItemChanged(1, String.valueOf(ChromaEffectController.DEFAULT_ACCURACY / 100));
            return;
        }
        // Inverse of the halving in precisionListener: accuracy 30.0 becomes progress 60.
        int newProgress = (int) (progress / 0.5f);
        toolAdapter.notifyItemChanged(1, String.valueOf(newProgress));
        // While the user drags, the slider is already at that value, so it is moved only for
        // changes that do not come from a drag.
        if (!isDragging) {
            precisionView.setProgress(newProgress);
        }
    }

    @Override
    public void onEnter() {
        // Entering the stage clears the overlay and disables precision and reset until a color is
        // picked again.
        resetView(true);
    }

    @Override
    public void onColorChanged(int color) {
        // Shows the new color on the overlay; because a color now exists, precision and reset
        // become usable.
        chromaView.setColor(color);

        setToolEnabled(precisionToolIndex, true);
        setToolEnabled(resetToolIndex, true);
        toolAdapter.notifyDataSetChanged();
    }


    @Override
    protected void releaseViews() {
        // Teardown order: overlay, slider (destroyed and detached, then nulled so a later toggle
        // would rebuild it), view state restore, controller release, gesture listener.
        if (playerFakeView != null) {
            playerFakeView.releaseChromaView();
        }
        if (precisionView != null) {
            precisionView.destroy();
            getBoardService().getTimelineContainer().removeView(precisionView);
            precisionView = null;
        }
        // The view state is restored from the data model before collageEffect.release(), which comes
        // afterwards.
        if (playerFakeView != null && isCurrentTimeInRange() && collageEffect.getCurEffectDataModel() != null) {
            // Only restored while the current time is in range; outside the range the stored state
            // is left as it is.
            applyScaleState(collageEffect.getCurEffectDataModel().getScaleRotateViewState());
        }
        if (collageEffect != null) {
            collageEffect.release();
        }
        getPlayerService().removeGestureListener(playerCallback);
    }

    private void applyCurrentEffectIndex() {
        collageEffect.initChroma(collageEffect.getCurEditEffectIndex());
    }

    /**
     * Hides the overlay and slider and recycles the controller. When hideTools is true, precision
     * and reset are also disabled. The adapter is notified only if tools were disabled or some
     * focus was cleared.
     */
    private void resetView(boolean hideTools) {
        if (chromaView != null) {
            chromaView.reset();
            chromaView.setVisibility(View.GONE);
        }
        collageEffect.recycle();
        if (precisionView != null) {
            precisionView.setVisibility(View.GONE);
        }
        if (hideTools) {
            setToolEnabled(precisionToolIndex, false);
            setToolEnabled(resetToolIndex, false);
        }

        boolean focusCleared = clearToolFocus();
        if (hideTools || focusCleared) {
            LogUtils.d("CollageChromaStageView", "resetView:  notifyDataSetChanged");
            toolAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only flips the item's flag; callers must notify the adapter themselves for the change to
     * show.
     */
    private void setToolEnabled(int pos, boolean enable) {
        RecyclerItem recyclerItem = toolAdapter.getItemAt(pos);
        if (recyclerItem.getData() instanceof ToolItem) {
            ToolItem toolItem = (ToolItem) recyclerItem.getData();
            toolItem.setEnable(enable);
        }
    }

    /**
     * Returns true if at least one item lost focus, which tells resetView whether a redraw is
     * needed.
     */
    private boolean clearToolFocus() {
        boolean cleared = false;
        for (int i = 0; i < toolAdapter.getItemCount(); i++) {
            ToolItem item = (ToolItem) toolAdapter.getItemAt(i).getData();
            if (item != null && item.isFocused()) {
                item.setFocus(false);
                cleared = true;
            }
        }

        return cleared;
    }

    GestureListener playerCallback = new GestureListener() {
        @Override
        public void onPlayerStateChanged(int state, int time, boolean isTouchSeeking) {
            // Picking is active only when state equals 3. Any other value clears it.
            pickingActive = state == 3;
            // Any state change drops an in-progress touch on the fake view and hides the precision
            // slider.
            playerFakeView.resetTouchState();

            if (precisionView != null) {
                precisionView.setVisibility(View.GONE);
            }

            // Only the first callback, and only if its state is 4, skips the reset. After that,
            // every callback resets the view.
            if (skipFirstCallback && state == 4) {
                // The flag clears only when a state-4 callback arrives while it is still set; that
                // single callback skips the reset, and every other callback runs resetView(false).
                skipFirstCallback = false;
            } else {
                resetView(false);
            }

            // Tool enablement follows the effect's time range after each state change.
            setToolsEnabled(isCurrentTimeInRange());
        }

        @Override
        public void onPointSelected(int start, Point point) {

        }
    };

    @Override
    protected void onEffectModelChanged(EffectDataModel data) {
        // The touch state is reset even when the model or its range is missing; enablement changes
        // only when a range exists.
        playerFakeView.resetTouchState();
        if (data == null || data.getEffectRange() == null) {
            return;
        }
        if (!isCurrentTimeInRange()) {
            resetView(false);
            setToolsEnabled(false);
        } else {
            setToolsEnabled(true);
        }
    }

    /**
     * The picker follows the flag in every case. Precision and reset follow it only when a chroma
     * color exists, so without a color they keep their disabled state. Example: enabling with no
     * color changes only the picker. The adapter is notified once, and only if some item changed.
     */
    private void setToolsEnabled(boolean enabled) {
        boolean updated = false;
        for (int i = 0; i < toolAdapter.getItemCount(); i++) {
            if (toolAdapter.getItemAt(i).getData() instanceof ToolItem) {
                ToolItem toolItem = (ToolItem) toolAdapter.getItemAt(i).getData();
                if (toolItem.getMode() == 2151) {
                    if (toolItem.isEnable() == enabled) {
                        continue;
                    }
                    toolItem.setEnable(enabled);
                } else if (collageEffect.hasChromaColor()) {
                    if (toolItem.isEnable() == enabled) {
                        continue;
                    }
                    toolItem.setEnable(enabled);
                } else {
                    continue;
                }
                updated = true;
            }
        }
        if (updated) {
            toolAdapter.notifyDataSetChanged();
            LogUtils.d("CollageChromaStageView", "changeAllToolEnableState:  notifyDataSetChanged");
        }
    }

    private void updateChromaRect(int layerTime, ScaleRotateViewState initialRectAndRotation) {
        if (chromaView == null) {
            return;
        }

        // Uses the controller's rect and rotation for the state at layerTime; the rotation is read
        // even when no rect is returned.
        Rect rect = collageEffect.getEffectRect(collageEffect.getStateAt(layerTime));
        float rotation = collageEffect.getEffectRotation(collageEffect.getStateAt(layerTime));
        // With no rect for that time, the supplied state's rect area and mDegree are used; if that
        // is null too, the overlay keeps its previous placement.
        if (rect == null) {
            if (initialRectAndRotation != null) {
                chromaView.setRectAndRotation(initialRectAndRotation.getRectArea(), initialRectAndRotation.mDegree);
            }
        } else {
            chromaView.setRectAndRotation(new RectF(rect), rotation);
        }
    }
}
