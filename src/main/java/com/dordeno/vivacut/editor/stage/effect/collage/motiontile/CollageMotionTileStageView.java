/*
 * Shows a horizontal tool row for a collage's motion-tile effect and turns taps on its items into
 * engine updates. setupViews builds a MotionTileStageController for the target effect, registers
 * it as an engine observer, and fills the row from the model's tile and mirror flags. A tap edits
 * the shared dataModel, logs the change, and hands the old and new models to the controller.
 * Engine results come back through updateMotionTile, which replaces the model and rebuilds the
 * items.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.motiontile;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.common.EditorStage;
import com.dordeno.vivacut.editor.controller.service.EngineHost;
import com.dordeno.vivacut.editor.stage.effect.base.CommonToolItemDecoration;
import com.dordeno.vivacut.editor.stage.effect.collage.base.BaseCollageStageView;
import com.dordeno.vivacut.editor.stage.effect.collage.motiontile.item.MotionTileAdapter;
import com.dordeno.vivacut.editor.stage.effect.collage.motiontile.item.MotionTileFactory;
import com.dordeno.vivacut.editor.stage.effect.collage.motiontile.item.MotionTileItem;
import com.dordeno.vivacut.editor.stage.params.MediaMissionStageParams;
import com.dordeno.vivacut.editor.util.recyclerviewutil.CustomRecyclerViewAdapter;
import com.dordeno.vivacut.editor.util.recyclerviewutil.RecyclerItem;
import com.dordeno.vivacut.router.app.ub.UserBehaviourRouter;
import com.dordeno.xiaoying.sdk.editor.MotionTileDataModel;
import com.dordeno.xiaoying.sdk.editor.action2.EditorOperateManager;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;

import java.util.ArrayList;
import java.util.HashMap;

public final class CollageMotionTileStageView extends BaseCollageStageView<MotionTileStageController> implements MotionTileStageView {
    private RecyclerView recyclerView;
    private CustomRecyclerViewAdapter toolAdapter;
    private ArrayList<RecyclerItem> toolItems;
    /**
     * Current tile and mirror state. Taps change it in place, and updateMotionTile replaces it.
     */
    private MotionTileDataModel dataModel;

    /**
     * Handles a tap on any tool item. The row is walked in list order, so the mode 0 item (the
     * tile switch) must come before the mode 1 item (the mirror) for bClick to disable the mirror
     * while the switch is off.
     */
    private final MotionTileAdapter.OnItemClickListener toolItemListener = new MotionTileAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(MotionTileItem item, int pos) {
            // Ignores taps on disabled items and on a row that is unbuilt or empty.
            if (toolItems == null || !item.enable || toolItems.size() < 1) return;
            // The snapshot is taken before any change so tracking and the controller can compare
            // old against new. It is null when no model exists.
            MotionTileDataModel oldDataModel = dataModel != null ? dataModel.clone() : null;
            // 是否首次开启
            boolean firstOpen = !(dataModel != null && dataModel.isMotionTileOpen());
            boolean bClick = true;
            for (RecyclerItem<?> recyclerItem : toolItems) {
                if (!(recyclerItem instanceof MotionTileAdapter)) continue;
                MotionTileItem motionTileItem = ((MotionTileAdapter) recyclerItem).getData();
                // A null item ends the whole click: nothing is tracked and the controller is not
                // told.
                if (motionTileItem == null) return;
                // Only the tapped item flips its checked flag, and items are matched by mode.
                if (item.mode == motionTileItem.mode) {
                    motionTileItem.checked = !motionTileItem.checked;
                }
                //更新主数据Model
                if (motionTileItem.mode == 0) {
                    // bClick carries the switch state forward, so the mirror item below is enabled
                    // only while the switch is checked.
                    if (!motionTileItem.checked) {
                        bClick = false;
                    }
                    if (dataModel != null) {
                        dataModel.setMotionTileOpen(motionTileItem.checked);
                    }
                }
                if (motionTileItem.mode == 1) {
                    motionTileItem.enable = bClick;
                    // Example: the tile was off and the user taps the switch. The switch becomes
                    // checked, the tile opens, and the mirror is set on whatever its own item
                    // shows. Once the tile was already open, the mirror follows its item's checked
                    // flag.
                    if (firstOpen) {
                        if (dataModel != null) {
                            //动效打开时 镜像只开
                            dataModel.setMirrorOpen(true);
                        }
                    } else {
                        if (dataModel != null) {
                            dataModel.setMirrorOpen(motionTileItem.checked);
                        }
                    }
                }
            }
            // These calls run even when dataModel is null, and trackMotionTileClick then logs
            // nothing.
            trackMotionTileClick(dataModel, oldDataModel);
            // collageEffect stays null if setupViews returned before creating a controller.
            MotionTileStageController ctrl = collageEffect;
            if (ctrl != null) ctrl.notifyMotionTileChanged(dataModel, oldDataModel);
        }
    };

    public CollageMotionTileStageView(FragmentActivity fragmentActivity, EditorStage targetStage) {
        super(fragmentActivity, targetStage);
    }

    @Override
    protected void setupViews() {
        // Later setup steps are null-guarded in case the layout has no rc_view.
        recyclerView = findViewById(R.id.rc_view);
        if (recyclerView != null) {
            recyclerView.setHasFixedSize(true);
        }
        if (recyclerView != null) {
            // The manager always reports that it can scroll horizontally.
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false) {
                @Override
                public boolean canScrollHorizontally() {
                    return true;
                }
            });
        }

        // Without an stageData this is -1, and the stage gets no controller and no items.
        int targetIndex = stageData == null ? -1 : stageData.getTargetIndex();
        boolean isEffectDialog = stageData != null && stageData.getGroupId() == 8;
        if (targetIndex == -1) return;

        EngineHost engineService = getEngineService();
        EditorOperateManager operateManager = engineService.getProjectManager();
        // The controller is created before the effect check, so releaseViews calls release on it
        // even if setup stops below.
        collageEffect = new MotionTileStageController(targetIndex, operateManager, this, isEffectDialog);

        // Without a current effect model, setup stops here and no observer, adapter or items are
        // created.
        if (collageEffect.getCurEffectDataModel() == null) return;
        // Observing starts before the model is built, so engine results reach updateMotionTile.
        // release removes the observer.
        collageEffect.addObserver();
        dataModel = collageEffect.buildMotionTileModel();
        toolAdapter = new CustomRecyclerViewAdapter();
        if (recyclerView != null) {
            recyclerView.setAdapter(toolAdapter);
        }
        if (recyclerView != null) {
            recyclerView.addItemDecoration(new CommonToolItemDecoration(DimenUtils.dpToPixel(37), DimenUtils.dpToPixel(60), DimenUtils.dpToPixel(80)));
        }
        // The initial item states come from the model's two flags.
        toolItems = MotionTileFactory.createItems(toolItemListener, dataModel.isMotionTileOpen(), dataModel.isMirrorOpen());
        if (toolAdapter != null) {
            toolAdapter.setData(toolItems);
        }
    }

    /**
     * Logs one analytics event per tap and needs both models, so a null on either side logs
     * nothing. A switch change takes priority over a mirror change. If neither changed, the map is
     * empty but the event is still sent. Example: with the tile off before and on after, and the
     * mirror on, only switcher=on is logged.
     */
    private void trackMotionTileClick(MotionTileDataModel post, MotionTileDataModel pre) {
        if (pre != null && post != null) {
            HashMap<String, String> map = new HashMap<>();
            if (post.isMotionTileOpen() && !pre.isMotionTileOpen()) {
                map.put("switcher", "on");
            } else if (!post.isMotionTileOpen() && pre.isMotionTileOpen()) {
                map.put("switcher", "off");
            } else {
                if (post.isMirrorOpen() && !pre.isMirrorOpen()) {
                    map.put("mirror", "on");
                } else if (!post.isMirrorOpen() && pre.isMirrorOpen()) {
                    map.put("mirror", "off");
                }
            }
            UserBehaviourRouter.onKVEvent("VE_Animate_Maker_Tools_Tile_Click", map);
        }
    }

    @Override
    protected void releaseViews() {
        // The stageData's listener is told first, then the controller stops observing.
        if (stageData != null) {
            MediaMissionStageParams.ActionListener callBack = stageData.getActionListener();
            if (callBack != null) callBack.onAction();
        }
        if (collageEffect != null) {
            collageEffect.release();
        }
    }

    @Override
    public RecyclerView getContentRecyclerView() {
        // Throws when setupViews found no rc_view instead of returning null.
        if (recyclerView == null) {
            throw new NullPointerException();
        }
        return recyclerView;
    }

    public final CustomRecyclerViewAdapter getToolAdapter() {
        return this.toolAdapter;
    }

    public final void setToolAdapter(CustomRecyclerViewAdapter adapter) {
        this.toolAdapter = adapter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.editor_common_stage_view_layout;
    }

    @Override
    protected void onEffectModelChanged(EffectDataModel effectDataModel) {
    }

    @Override
    public void updateMotionTile(MotionTileDataModel motionTileDataModel, boolean autoPlay) {
        dataModel = motionTileDataModel;
        toolItems = MotionTileFactory.createItems(toolItemListener, dataModel != null ? dataModel.isMotionTileOpen() : false, dataModel != null ? dataModel.isMirrorOpen() : false);
        if (toolAdapter != null) {
            toolAdapter.setData(toolItems);
        }
    }
}
