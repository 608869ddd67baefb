/*
 * Keeps the stage data and the engine's operate manager, and a plugin list that loadPluginList
 * fills from the storyboard. showMoreMenu and setAllDisabled work on that list, so they see only
 * the plugins of the last load. The edited effect is looked up afresh on each call from its
 * group's list, and the editing methods return without work when it is not there. Picking a plugin
 * opens the attribute stage with a PluginStageConfig that carries group, index, sub type and
 * template path.
 */
package com.dordeno.vivacut.editor.stage.plugin;

import android.view.ViewGroup;

import com.dordeno.mobile.platform.template.TemplateService;
import com.dordeno.vivacut.editor.common.EditorStage;
import com.dordeno.vivacut.editor.framework.model.DataUtils;
import com.dordeno.vivacut.editor.stage.plugin.model.XPluginInfo;
import com.dordeno.vivacut.editor.widget.pop.ItemPopupWindow;
import com.dordeno.vivacut.editor.widget.pop.PopupItem;
import com.dordeno.xiaoying.sdk.editor.action2.EditorOperateManager;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.editor.frame.ThePluginModel;
import com.dordeno.xiaoying.sdk.model.VeRange;
import com.dordeno.xiaoying.sdk.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Presenter of the plugin list stage: the plugins on the edited effect, the attribute stage of the
 * picked one, closing and opening them all, and the effect's range after a timeline drag.
 */
public class PluginStagePresenterImpl {
    /** Close/open in the plugin popup (PopupItem's modes). */
    private static final int MODE_CLOSE_OPEN = 4;

    private final EditorOperateManager effectApi;
    private final PluginStageView view;
    private final PluginStageData stageData;
    private final List<ThePluginModel> plugins = new ArrayList<>();

    public PluginStagePresenterImpl(EditorOperateManager effectApi, PluginStageView view, PluginStageData stageData) {
        this.effectApi = effectApi;
        this.view = view;
        this.stageData = stageData;
    }

    public int getCurEditEffectIndex() {
        return stageData.getEffectIndex();
    }

    public int getGroupId() {
        return stageData.getGroupId();
    }

    public EffectDataModel getCurEffectDataModel() {
        // The list is read on every call, so the model reflects the latest project state; an index
        // outside the list gives null.
        List<EffectDataModel> effects = effectApi.getEffectList(getGroupId());
        return CollectionUtils.isValidIndex(effects, getCurEditEffectIndex()) ? effects.get(getCurEditEffectIndex()) : null;
    }

    /** Reads the plugins of the effect into the list; scrollToEnd is kept for the caller's intent. */
    public void loadPluginList(boolean scrollToEnd) {
        // Clearing first keeps a reload from listing any plugin twice.
        plugins.clear();
        plugins.addAll(DataUtils.getAllPlugin(view.getEngineService().getStoryboard(), getGroupId(), getCurEditEffectIndex()));
        List<XPluginInfo> items = new ArrayList<>();
        for (ThePluginModel plugin : plugins) {
            String path = plugin.getXytPath();
            // The name is localized for the default locale; the template code is looked up from
            // the same path.
            items.add(new XPluginInfo(path, TemplateService.getInstance().getTemplateName(path, Locale.getDefault()),
                    null, plugin.getSubType(), null, TemplateService.getInstance().getTemplateCode(path)));
        }
        view.setPluginList(items);
        // The empty state shows exactly when the effect has no plugins.
        view.setEmptyStatus(items.isEmpty());
    }

    /** Opens the attribute stage of the picked plugin. */
    public void onPluginSelected(XPluginInfo pluginInfo) {
        PluginStageConfig.PluginInfo info = new PluginStageConfig.PluginInfo(getGroupId(), getCurEditEffectIndex(),
                pluginInfo.getSubType(), pluginInfo.getXytPath());
        view.getStageService().showStage(EditorStage.EFFECTFRAMEWORK_ATTRIBUTE, new PluginStageConfig(info));
    }

    /** Offers to close (or open again) every plugin of the effect. */
    public void showMoreMenu() {
        // anyOpen is true if at least one plugin is enabled: with two plugins, one disabled, close
        // is true and the menu closes both; with all disabled it is false and the menu opens them
        // all.
        boolean anyOpen = false;
        for (ThePluginModel plugin : plugins) {
            anyOpen |= !plugin.isDisable();
        }
        // The flag is copied into a final local so the popup's lambda can use the value seen when
        // the menu was built.
        final boolean close = anyOpen;
        ItemPopupWindow popupWindow = new ItemPopupWindow(view.getHostActivity(), ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, (item, window, pos) -> {
                    if (item.mode == MODE_CLOSE_OPEN) {
                        setAllDisabled(close);
                    }
                    return true;
                });
        List<PopupItem> items = new ArrayList<>();
        // createItems builds the full item set for this state, and only the close/open entries are
        // kept.
        for (PopupItem item : PopupItem.createItems(close, false)) {
            if (item.mode == MODE_CLOSE_OPEN) {
                items.add(item);
            }
        }
        popupWindow.setItems(items);
        // The popup is centred on the activity's decor view.
        popupWindow.showAtLocation(view.getHostActivity().getWindow().getDecorView(), android.view.Gravity.CENTER, 0, 0);
    }

    private void setAllDisabled(boolean disable) {
        EffectDataModel model = getCurEffectDataModel();
        if (model == null) {
            return;
        }
        // Each plugin gets its cached flag set and one engine call, even if it was already in the
        // asked state.
        for (ThePluginModel plugin : plugins) {
            plugin.setDisable(disable);
            // The engine takes an enable flag, the opposite of disable.
            effectApi.enablePlugin(getCurEditEffectIndex(), model, plugin, !disable);
        }
    }

    /** The dragged effect gets its new place and length (its source range stays). */
    public void updateEffectRange(int index, int start, int length, boolean isMove) {
        EffectDataModel model = getCurEffectDataModel();
        if (model == null) {
            return;
        }
        // The player is paused before the range changes.
        view.getPlayerService().pause();
        // The same model is passed as both the current and the earlier state, as only place and
        // length change.
        effectApi.updateEffectRange(index, model, model, start, length, isMove, true);
    }

    /** Like updateEffectRange, for an effect whose source is trimmed with it (a video). */
    public void updateEffectRangeWithSource(int index, EffectDataModel before, int start, int length, VeRange srcRange, boolean isMove) {
        EffectDataModel model = getCurEffectDataModel();
        if (model == null) {
            return;
        }
        // The trim range is set on the current model before the call, so the earlier state comes
        // only from the caller's before model.
        model.setTrimRange(srcRange);
        effectApi.updateEffectRange(index, model, before, start, length, isMove, true);
    }

    public void release() {
        // Release clears only the cached plugin list.
        plugins.clear();
    }
}
