/*
 * Builds the fixed list of nine aspect-ratio choices, turns a chosen one into a canvas size for
 * the editor engine, and keeps the highlighted choice in step with the engine's stream size.
 * loadRatioItems hands the items to the RatioView and then reads the current stream size to decide
 * which position to highlight. applyRatio maps the mode ids of the new and previous items to
 * ratios, converts those to sizes and submits both to the clip manager's updateCanvasSize. The
 * constructor registers an observer on the clip manager, so unregisterListener must be called when
 * the stage closes. persistRatioLabel records nothing until loadRatioItems has filled ratioLabels.
 */
package com.dordeno.vivacut.editor.stage.clipedit.ratio;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.base.operate.core.CommandEvent.UndoType;
import com.dordeno.xiaoying.base.operate.observer.EngineEventListener;
import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.base.StagePresenter;
import com.dordeno.vivacut.editor.stage.clipedit.ClipEventTracker;
import com.dordeno.vivacut.editor.stage.common.ToolItem;
import com.dordeno.xiaoying.sdk.editor.action.CanvasSizeAction;
import com.dordeno.xiaoying.sdk.editor.clip.EditorOperationListener;
import com.dordeno.xiaoying.sdk.utils.VeMSize;
import com.dordeno.xiaoying.sdk.utils.keyframe.ClipUtils;
import com.dordeno.xiaoying.sdk.utils.MathUtils;

import java.util.ArrayList;
import java.util.List;

public class RatioPresenter extends StagePresenter<RatioView> {
    /**
     * Labels in list order. They are indexed by list position both when items are built and in
     * persistRatioLabel.
     */
    private String[] ratioLabels;
    private EditorOperationListener editorEngine;

    /**
     * Moves the highlight to the new canvas ratio on CanvasSizeAction events. Events whose
     * undoType is normal are ignored, so only the other kinds move the highlight.
     */
    private EngineEventListener engineListener = new EngineEventListener() {
        @Override
        public void onEvent(CommandEvent event) {
            if (event instanceof CanvasSizeAction && event.undoType != UndoType.normal) {
                updateRatioIndex(((CanvasSizeAction) event).newSize.mRatio);
            }
        }
    };

    protected RatioPresenter(RatioView stageHost) {
        super(stageHost);
        // This observer registration stays active until unregisterListener removes it.
        editorEngine = getMvpView().getEngineService().getClipManager();
        editorEngine.addObserver(engineListener);
    }

    public void unregisterListener() {
        editorEngine.removeObserver(engineListener);
    }

    public void loadRatioItems() {
        ratioLabels = new String[]{
                AppContextHolder.getAppContext().getResources().getString(R.string.ve_vscale_original),
                "1:1",
                "16:9",
                "9:16",
                "4:5",
                "3:4",
                "4:3",
                "2:1",
                "2.35:1"};

        List<ToolItem> items = new ArrayList<>();

        // The first builder argument is the mode id that getRatioValue switches on. The ids do not
        // follow list order (3:4 is 103 but sits at position 5), so this list order must match
        // ratioToMode and ratioLabels, not the ids.
        final ToolItem ratio_original = new ToolItem.ToolItemBuilder(101,
                R.drawable.editor_ratio_scale_proportion_original_nor, 0)
                .withTag(ratioLabels[0])
                .withSelectedIconResId(R.drawable.editor_ratio_scale_proportion_original_select)
                .build();
        final ToolItem ratio_1V1 = new ToolItem.ToolItemBuilder(102,
                R.drawable.editor_ratio_scale_proportion_1v1_nor, 0)
                .withTag(ratioLabels[1])
                .withSelectedIconResId(R.drawable.editor_ratio_scale_proportion_1v1_select)
                .build();
        final ToolItem ratio_16V9 = new ToolItem.ToolItemBuilder(106,
                R.drawable.editor_ratio_scale_proportion_16v9_nor, 0)
                .withTag(ratioLabels[2])
                .withSelectedIconResId(R.drawable.editor_ratio_scale_proportion_16v9_select)
                .build();
        final ToolItem ratio_9V16 = new ToolItem.ToolItemBuilder(107,
                R.drawable.editor_ratio_scale_proportion_9v16_nor, 0)
                .withTag(ratioLabels[3])
                .withSelectedIconResId(R.drawable.editor_ratio_scale_proportion_9v16_select)
                .build();
        final ToolItem ratio_4V5 = new ToolItem.ToolItemBuilder(108,
                R.drawable.editor_ratio_scale_proportion_4v5_nor, 0)
                .withTag(ratioLabels[4])
                .withSelectedIconResId(R.drawable.editor_ratio_scale_proportion_4v5_select)
                .build();
        final ToolItem ratio_3v4 = new ToolItem.ToolItemBuilder(103,
                R.drawable.editor_ratio_scale_proportion_3v4_nor, 0)
                .withTag(ratioLabels[5])
                .withSelectedIconResId(R.drawable.editor_ratio_scale_proportion_3v4_select)
                .build();
        final ToolItem ratio_4V3 = new ToolItem.ToolItemBuilder(104,
                R.drawable.editor_ratio_scale_proportion_4v3_nor, 0)
                .withTag(ratioLabels[6])
                .withSelectedIconResId(R.drawable.editor_ratio_scale_proportion_4v3_select)
                .build();
        final ToolItem ratio_2V1 = new ToolItem.ToolItemBuilder(105,
                R.drawable.editor_ratio_scale_proportion_2v1_nor, 0)
                .withTag(ratioLabels[7])
                .withSelectedIconResId(R.drawable.editor_ratio_scale_proportion_2v1_select)
                .build();
        final ToolItem ratio_235V1 = new ToolItem.ToolItemBuilder(109,
                R.drawable.editor_ratio_scale_proportion_235v1_nor, 0)
                .withTag(ratioLabels[8])
                .withSelectedIconResId(R.drawable.editor_ratio_scale_proportion_235v1_select)
                .build();

        items.add(ratio_original);
        items.add(ratio_1V1);
        items.add(ratio_16V9);
        items.add(ratio_9V16);
        items.add(ratio_4V5);
        items.add(ratio_3v4);
        items.add(ratio_4V3);
        items.add(ratio_2V1);
        items.add(ratio_235V1);

        // The items are shown before the sync so that scrollToRatio targets a list that is already
        // filled.
        getMvpView().showRatios(items);

        syncRatioFromStream();
    }

    public void applyRatio(ToolItem newToolItem, ToolItem curToolItem) {
        float newRatio = getRatioValue(newToolItem);
        float oldRatio = getRatioValue(curToolItem);
        applyAspectRatio(newRatio, oldRatio);
    }

    /**
     * Original (101) and any unknown mode stay at -1. toStreamSize reads -1 as the original stream
     * size, and applyAspectRatio turns it into a false second CanvasParam argument.
     */
    private float getRatioValue(ToolItem toolItem) {
        float ratio = -1.0f;
        switch (toolItem.getMode()) {
            case 102:
                ratio = 1.0f;
                break;
            case 106:
                ratio = 16.0f / 9.0f;
                break;
            case 105:
                ratio = 2.0f;
                break;
            case 103:
                ratio = 3.0f / 4.0f;
                break;
            case 104:
                ratio = 4.0f / 3.0f;
                break;
            case 108:
                ratio = 4.0f / 5.0f;
                break;
            case 107:
                ratio = 9.0f / 16.0f;
                break;
            case 109:
                ratio = 2.35f;
                break;
        }
        return ratio;
    }

    private void applyAspectRatio(float transformRatio, float oldRatio) {
        // Playback is paused before the canvas is changed.
        getMvpView().getPlayerService().pause();
        VeMSize fitSize = toStreamSize(transformRatio);
        VeMSize fixSize = toStreamSize(oldRatio);
        VeMSize streamSize = getMvpView().getEngineService().getStreamSize();
        // Nothing is submitted when the target size already equals the current stream size, for
        // example picking 1:1 while the stream is 480x480.
        if (null == fitSize || streamSize == null || fitSize.equals(streamSize) || null == editorEngine) {
            return;
        }
        CanvasSizeAction.CanvasParam fitParam = new CanvasSizeAction.CanvasParam(fitSize, transformRatio > 0, transformRatio);
        CanvasSizeAction.CanvasParam fixParam = new CanvasSizeAction.CanvasParam(fixSize, oldRatio > 0, oldRatio);
        // fitParam describes the chosen canvas and fixParam the previous one. Both carry a size,
        // whether the ratio is positive, and the raw ratio.
        editorEngine.updateCanvasSize(0, fitParam, fixParam);
    }

    private void syncRatioFromStream() {
        VeMSize streamSize = getMvpView().getEngineService().getStreamSize();
        if (streamSize == null) {
            return;
        }
        // Example: a 1080x1920 stream gives 0.5625, which matches 9:16 at position 3.
        updateRatioIndex(streamSize.width * 1.0f / streamSize.height);
    }

    private void updateRatioIndex(float ratio) {
        int mode = 0;
        // With no clip in the storyboard, the highlight falls back to position 0, the original
        // ratio.
        if (ClipUtils.hasClip(getMvpView().getEngineService().getStoryboard())) {
            mode = ratioToMode(ratio);
        }
        getMvpView().scrollToRatio(mode);
    }

    private VeMSize toStreamSize(float transformRatio) {
        // Ratios of 1 or more keep the height at 480 and widen; smaller ratios keep the width at
        // 480 and grow taller, truncated to int. For example, 16:9 gives 853x480, 9:16 gives
        // 480x853, 3:4 gives 480x640 and 1:1 gives 480x480.
        int baseWidth = 480;
        if (transformRatio < 0) {
            //原始比例
            return ClipUtils.getOriginalStreamSize(getMvpView().getEngineService().getStoryboard(), false);
        } else if (transformRatio >= 1.0f) {
            return new VeMSize((int) (transformRatio * baseWidth), baseWidth);
        } else {
            return new VeMSize(baseWidth, (int) (baseWidth / transformRatio));
        }
    }

    /**
     * Returns the list position of the ratio item matching the given stream ratio.
     */
    private int ratioToMode(float streamRatio) {

        // Candidates are tried in list order, each with a 0.04 tolerance passed to
        // MathUtils.isClose. A ratio that matches none maps to position 0. Example: 1920x1080 is
        // about 1.7778, which gives 16:9 at position 2.
        if (MathUtils.isClose(streamRatio, 1.0f, 0.04f)) {
            //1:1
            return 1;
        } else if (MathUtils.isClose(streamRatio, 16.0f / 9.0f, 0.04f)) {
            //16:9
            return 2;
        } else if (MathUtils.isClose(streamRatio, 9.0f / 16.0f, 0.04f)) {
            //9:16
            return 3;
        } else if (MathUtils.isClose(streamRatio, 4.0f / 5.0f, 0.04f)) {
            //4:5
            return 4;
        } else if (MathUtils.isClose(streamRatio, 3.0f / 4.0f, 0.04f)) {
            //3:4
            return 5;
        } else if (MathUtils.isClose(streamRatio, 4.0f / 3.0f, 0.04f)) {
            //4:3
            return 6;
        } else if (MathUtils.isClose(streamRatio, 2.0f, 0.04f)) {
            //2:1
            return 7;
        } else if (MathUtils.isClose(streamRatio, 2.35f, 0.04f)) {
            //2.35:1
            return 8;
        } else {
            //原始比例
            return 0;
        }
    }

    /**
     * index is a list position such as the view's selectedIndex. For -1 or any out-of-range value
     * nothing is recorded.
     */
    public void persistRatioLabel(int index) {
        if (null == ratioLabels) {
            return;
        }
        if (index > -1 && index < ratioLabels.length) {
            // The colon becomes an x, so "16:9" is tracked as "16x9".
            ClipEventTracker.trackCanvasChangeComplete(ratioLabels[index].replace(":", "x"));
        }
    }
}
