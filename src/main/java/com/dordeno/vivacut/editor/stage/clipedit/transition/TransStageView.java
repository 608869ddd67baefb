/*
 * Runs the transition stage. initViews builds a TransitionOperationPanel for the project's layout
 * mode and fills the root layout with it, and the panel calls back through this TransitionView for
 * engine, player and clip access. canApplyTransition sends a chosen transition to the engine: it
 * stores the target, updates the panel, builds a cache item of the prior state for single targets
 * and asks the clip manager to apply the transition. Template list and loading results are handed
 * to the panel, onRefresh leaves the stage, and release frees the panel, asks NpsManager to show
 * its dialog if needed and resets the play range to the whole storyboard.
 */
package com.dordeno.vivacut.editor.stage.clipedit.transition;

import android.text.TextUtils;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.dordeno.mobile.platform.template.entity.TemplateItem;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.controller.service.EngineHost;
import com.dordeno.vivacut.editor.controller.service.PlayerView;
import com.dordeno.vivacut.editor.controller.service.ViewCallbacks;
import com.dordeno.vivacut.editor.common.EditorStage;
import com.dordeno.vivacut.editor.stage.base.AbstractStageView;
import com.dordeno.vivacut.editor.stage.params.ClipStageParams;
import com.dordeno.vivacut.editor.widget.nps.NpsManager;
import com.dordeno.vivacut.editor.widget.template.TemplateFocusModel;
import com.dordeno.vivacut.editor.widget.template.TemplatePackageItem;
import com.dordeno.vivacut.router.iap.IapRouter;
import com.dordeno.xiaoying.sdk.editor.cache.ClipCacheEntry;
import com.dordeno.xiaoying.sdk.editor.clip.EditorOperationListener;
import com.dordeno.xiaoying.sdk.editor.action.TransitionAction;
import com.dordeno.xiaoying.sdk.model.editor.DataItemProject;

import java.util.ArrayList;
import java.util.List;

import xiaoying.engine.base.QUtils;
import xiaoying.engine.storyboard.QStoryboard;

public class TransStageView extends AbstractStageView<ClipStageParams> implements TransitionView {

    /**
     * Created in initViews; the list and loading callbacks skip their work while it is null.
     */
    private TransitionOperationPanel templateView;

    private int index;
    private int duration;
    private String transitionPath;
    /**
     * Last path accepted by updatePendingPath; for non-pro users, a path that needs a purchase
     * does not replace it.
     */
    private String pendingPath;

    public TransStageView(FragmentActivity activity, EditorStage editorStage) {
        super(activity, editorStage);
    }

    @Override
    public int getLayoutId() {
        return R.layout.editor_empty_stage_layout;
    }

    @Override
    public void initViews() {
        DataItemProject projectItem = null;
        if (getEngineService() != null) {
            projectItem = getEngineService().getDataManager().getCurrentProject();
        }
        // Layout mode 0 is used when no engine or project is available; otherwise QUtils derives
        // it from the stream width and height.
        int mode = 0;
        if (null != projectItem) {
            mode = QUtils.getLayoutMode(projectItem.streamWidth, projectItem.streamHeight);
        }
        templateView = new TransitionOperationPanel(getHostActivity(), mode, this);
        // The panel is added and shown only when a root content layout exists.
        if (getRootContentLayout() != null) {
            getRootContentLayout().addView(templateView,
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            templateView.showView();
        }
        getIPlayerService().pause();
    }

    @Override
    public EngineHost getIEngineService() {
        return getEngineService();
    }

    @Override
    public PlayerView getIPlayerService() {
        return getPlayerService();
    }

    @Override
    public ViewCallbacks getIHoverService() {
        return getHoverService();
    }

    @Override
    public boolean canApplyTransition(int targetIndex, String transitionPath, int duration, boolean isVideo, int oldDuration, boolean all, String key) {
        this.index = targetIndex;
        this.transitionPath = transitionPath;
        // Any transition other than this one fixed asset path raises NpsManager's count for type
        // 2; applying that exact path does not.
        if (!TextUtils.equals("assets_android://xiaoying/transition/0x0300000000000000.xyt", this.transitionPath)) {
            NpsManager.Companion.incrementCount(2);
        }
        PlayerView iPlayerService = getIPlayerService();
        if (iPlayerService != null) {
            iPlayerService.pause();
        }
        if (templateView != null) {
            templateView.setCurrentTransition(transitionPath);
        }
        EngineHost editorEngine = getEngineService();
        if (null != editorEngine) {
            // The engine takes a list of paths; here the list always holds just the chosen path.
            ArrayList arrayList = new ArrayList(1);
            arrayList.add(transitionPath);
            ClipCacheEntry.CacheItem cacheItem = null;
            final EditorOperationListener clipApi = getIClipApi();
            // The cache item keeps the state before the change. A single non-video target copies
            // the clip's current transition item, and a single video target with a non-negative
            // oldDuration keeps the template with that duration. When all is true it stays null.
            if (!all && !isVideo) {
                if (null == clipApi) {
                    return false;
                }
                // index was set to targetIndex above; an index outside the clip list returns false
                // before anything is applied.
                if (index < 0 || index >= clipApi.getClipList().size()) {
                    return false;
                }
                cacheItem = new ClipCacheEntry.CacheItem(clipApi.getClipList().get(index).getTransitionItem());
            } else if (!all && isVideo && oldDuration >= 0) {
                cacheItem = new ClipCacheEntry.CacheItem(
                        clipApi.getClipList().get(index).getTransitionItem().filePath, oldDuration);
            }
            // The entry carries the caller's key, the isVideo flag and the panel's extra info; the
            // two booleans passed with it are all and a fixed false.
            TransitionAction.Entry transitionInfo = new TransitionAction.Entry(key, isVideo);
            transitionInfo.extraInfo = templateView.getExtraInfo();
            return editorEngine.getClipManager().applyTransition(targetIndex, arrayList, duration, cacheItem, all, false, transitionInfo);
        }
        // Without an engine, nothing is applied and false is returned.
        return false;
    }

    @Override
    public List<ClipCacheEntry> getClipModels() {
        // Returns an empty list rather than null when no engine is present, so callers can iterate
        // over the result directly.
        if (getEngineService() == null) {
            return new ArrayList<>();
        }
        return getEngineService().getClipManager().getClipList();
    }

    @Nullable
    @Override
    public EditorOperationListener getIClipApi() {
        // Returns null without an engine, which canApplyTransition treats as a failure for a
        // single non-video target.
        if (getEngineService() == null) {
            return null;
        }
        return getEngineService().getClipManager();
    }

    @Override
    public int getClipIndex() {
        return stageData.getClipIndex();
    }

    @Override
    public void refreshUi() {
        if (getStageService() != null) {
            getStageService().refreshStage();
        }
    }

    /**
     * The refresh that the panel's Done, OK and Cancel ask for (refreshUi): the board closes, and
     * what is applied stays.
     */
    @Override
    public void onRefresh() {
        getStageService().exitCurrentStage();
    }

    @Override
    public boolean onBackPressed(boolean fromUser) {
        // The panel reports the exit with false before the base class handles Back.
        if (templateView != null) {
            templateView.reportExit(false);
        }
        return super.onBackPressed(fromUser);
    }

    @Override
    public void onTemplateResult(int duration, String transitionPath) {
        // Overwrites the duration and path that canApplyTransition set with the panel's result.
        this.duration = duration;
        this.transitionPath = transitionPath;
        updatePendingPath(transitionPath);
    }

    @Override
    public void showPackageList(ArrayList<TemplatePackageItem> packageItems) {
        if (templateView != null) {
            templateView.addTemplateGroups(packageItems);
        }
    }

    @Override
    public void showTemplateList(ArrayList<TemplateItem> list) {
        if (templateView != null) {
            templateView.addTemplates(list);
        }
    }

    @Override
    public void showAllTemplates(ArrayList<TemplateItem> items) {
        if (templateView != null) {
            templateView.updateTemplates(items);
        }
    }

    @Override
    public void applyTemplate(TemplateFocusModel model, boolean success) {
        if (templateView != null) {
            templateView.updateFromModel(model, success);
        }
    }

    @Override
    public void showLoadingState(boolean isLoading, int progress) {
        // isLoading is not used; only the progress value reaches the panel's seek bar.
        if (templateView != null) {
            templateView.setSeekbarProgress(progress);
        }
    }

    @Override
    public void release() {
        if (templateView != null) {
            templateView.release();
        }
        NpsManager.Companion.showDialogIfNeeded(2, getContext());
        if (getIPlayerService() != null) {
            // The play range is reset to start at 0 and run for the storyboard's duration, or -1
            // when there is no storyboard.
            int duration = -1;
            QStoryboard storyboard = getIEngineService().getStoryboard();
            if (storyboard != null) {
                duration = storyboard.getDuration();
            }
            getIPlayerService().setPlayRange(0, duration, false);
        }
    }

    private void updatePendingPath(String path) {
        // A null path leaves pendingPath unchanged. Pro users accept any path; other users accept
        // only paths that TransitionHelper says need no purchase.
        if (path == null) {
            return;
        }
        if (IapRouter.isProUser()) {
            pendingPath = path;
        } else if (!TransitionHelper.requiresPurchase(path)) {
            pendingPath = path;
        }
    }
}
