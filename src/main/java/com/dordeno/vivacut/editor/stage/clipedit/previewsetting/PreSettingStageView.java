package com.dordeno.vivacut.editor.stage.clipedit.previewsetting;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.engine.db.EngineDaoMaster;
import com.dordeno.mobile.engine.db.PreSettingDBObjectDao;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.common.EditorStage;
import com.dordeno.vivacut.editor.exportv2.ExportFpsHelper;
import com.dordeno.vivacut.editor.stage.base.AbstractStageView;
import com.dordeno.vivacut.editor.stage.clipedit.ClipEventTracker;
import com.dordeno.vivacut.editor.stage.common.CommonToolAdapter;
import com.dordeno.vivacut.editor.stage.common.ToolItem;
import com.dordeno.vivacut.editor.stage.params.ClipStageParams;
import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.base.operate.observer.EngineEventListener;
import com.dordeno.xiaoying.sdk.editor.action.FpsResolutionAction;
import com.dordeno.xiaoying.sdk.editor.model.ProjectPreSetting;
import com.dordeno.xiaoying.sdk.model.editor.DataItemProject;
import com.dordeno.xiaoying.sdk.utils.VeMSize;

import org.greenrobot.greendao.database.Database;

import java.util.ArrayList;
import java.util.List;

/**
 * Preview setting stage (CLIP_PREVIEWSETTING), opened from the timeline's preview-setting button:
 * the preview resolution (480p, 720p, 1080p, by the export's quality codes 0 to 2) and frame rate
 * (the export's frame rates) of the project. A choice is applied as an undoable spec change of
 * the project, and the project's preset (its frame rate, resolution and original size) is stored
 * in the engine database's ProjectPreSetting table.
 */
public class PreSettingStageView extends AbstractStageView<ClipStageParams> {
    private static final int[] TITLES = {R.string.ve_hd_action_normal_480p, R.string.ve_hd_action_height_720p,
            R.string.ve_hd_action_full_1080p};
    private static final int[] HEIGHTS = {480, 720, 1080};

    private RecyclerView recyclerView;
    private CommonToolAdapter adapter;
    private PreSettingDBObjectDao dao;
    private ProjectPreSetting setting;
    private Database db;

    /**
     * Stores the preset after each spec change made or taken back while the stage is open.
     */
    private final EngineEventListener engineListener = this::onEngineEvent;

    public PreSettingStageView(FragmentActivity activity, EditorStage stage) {
        super(activity, stage);
    }

    @Override
    public int getLayoutId() {
        return R.layout.editor_common_stage_view_layout;
    }

    @Override
    public void initViews() {
        recyclerView = findViewById(R.id.rc_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        adapter = new CommonToolAdapter(getContext(), false);
        adapter.setOnToolClickListener((position, item) -> onToolClicked(item));
        recyclerView.setAdapter(adapter);
        List<ToolItem> items = new ArrayList<>();
        for (int quality = 0; quality < HEIGHTS.length; quality++) {
            items.add(indicatorItem(quality, HEIGHTS[quality], TITLES[quality]));
        }
        for (int fps : ExportFpsHelper.getFpsOptions()) {
            items.add(indicatorItem(fps, fps, R.string.editor_dialog_export_fps_unit));
        }
        adapter.submitItems(items);

        db = new EngineDaoMaster.DbOpenHelper(getContext(), "engine.db") {
            @Override
            public void onUpgrade(Database database, int oldVersion, int newVersion) {
            }
        }.getWritableDb();
        dao = new EngineDaoMaster(db).newDefaultSession().getPreSettingDBObjectDao();
        DataItemProject project = getProject();
        if (project != null) {
            setting = dao.queryBuilder().where(PreSettingDBObjectDao.Properties.ProjectId.eq(project._id)).unique();
        }
        if (setting != null) {
            setFocus(false, setting.getResolution(), true);
            setFocus(true, setting.getFps(), true);
        }
        getEngineService().getClipManager().addObserver(engineListener);
    }

    /**
     * Modes: the quality code (0 to 2) for a resolution, the frame rate itself for a frame rate.
     */
    private static ToolItem indicatorItem(int mode, int value, int title) {
        ToolItem item = new ToolItem.ToolItemBuilder(mode, 0, title).withIndicator(true)
                .withSelectedColorResId(R.color.main_color).build();
        item.setIndicatorValue(value);
        return item;
    }

    /**
     * Marks the item of a frame rate or resolution; a frame rate of 0 or a resolution of -1 (none
     * chosen) marks none.
     */
    private void setFocus(boolean fps, int value, boolean focused) {
        if (fps ? value > 0 : value >= 0) {
            adapter.setToolFocus(value, focused);
        }
    }

    private DataItemProject getProject() {
        return getEngineService().getProjectItem() == null ? null : getEngineService().getProjectItem().mProjectDataItem;
    }

    void onToolClicked(ToolItem item) {
        DataItemProject project = getProject();
        if (item == null || project == null) {
            return;
        }
        getPlayerService().pause();
        VeMSize origin = getOriginalSize(project);
        if (setting == null) {
            setting = new ProjectPreSetting(null, project._id, project.fps, -1, origin.width, origin.height);
        }
        int mode = item.getMode();
        if (mode < HEIGHTS.length) {
            // the short side comes down to the height chosen, never above the original
            float ratio = Math.min(1f, HEIGHTS[mode] / (float) Math.min(origin.width, origin.height));
            VeMSize size = new VeMSize(Math.round(origin.width * ratio / 2) * 2, Math.round(origin.height * ratio / 2) * 2);
            getEngineService().getClipManager().onSpecChanged(0, new FpsResolutionAction.SpecParam(size, mode),
                    new FpsResolutionAction.SpecParam(getEngineService().getStreamSize(), setting.getResolution()));
        } else {
            getEngineService().getClipManager().onSpecChanged(0, new FpsResolutionAction.SpecParam(mode),
                    new FpsResolutionAction.SpecParam(project.fps));
        }
    }

    /**
     * The size the project had before any preview setting: the stored one, else the project's.
     */
    private VeMSize getOriginalSize(DataItemProject project) {
        if (setting != null) {
            return new VeMSize(setting.getW(), setting.getH());
        }
        if (project.originalStreamtWidth > 0 && project.originalStreamtHeight > 0) {
            return new VeMSize(project.originalStreamtWidth, project.originalStreamtHeight);
        }
        return getEngineService().getStreamSize();
    }

    private void onEngineEvent(CommandEvent event) {
        if (!(event instanceof FpsResolutionAction) || !event.isSuccess() || setting == null) {
            return;
        }
        FpsResolutionAction action = (FpsResolutionAction) event;
        boolean fps = action.isFpsOnly();
        setFocus(fps, fps ? setting.getFps() : setting.getResolution(), false);
        if (fps) {
            setting.setFps(action.getFps());
        } else {
            setting.setResolution(action.newSpec.resolution);
        }
        dao.insertOrReplace(setting);
        setFocus(fps, fps ? setting.getFps() : setting.getResolution(), true);
        ClipEventTracker.trackPreviewSettingChoose(String.valueOf(setting.getResolution()), String.valueOf(setting.getFps()));
    }

    @Override
    public RecyclerView getContentRecyclerView() {
        return recyclerView;
    }

    @Override
    public void release() {
        getEngineService().getClipManager().removeObserver(engineListener);
        if (db != null) {
            db.close();
        }
    }
}
