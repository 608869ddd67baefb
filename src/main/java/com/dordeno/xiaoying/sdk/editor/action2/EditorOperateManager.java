package com.dordeno.xiaoying.sdk.editor.action2;

import com.dordeno.xiaoying.sdk.editor.EffectMaskModel;
import com.dordeno.xiaoying.sdk.editor.MotionTileDataModel;
import com.dordeno.xiaoying.sdk.editor.clip.model.adjust.AdjustEffectParam;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.editor.frame.ThePluginModel;

import java.util.List;

import xiaoying.utils.QBitmap;

/**
 * The edits of the open project's effects whose values are operations' own types; the rest are in
 * EditorData.
 */
public interface EditorOperateManager extends EditorData {

    void editAttribute(int index, EffectDataModel clipData, AttributeEditAction.AttributeValue value, AttributeEditAction.AttributeValue oldValue);

    /**
     * Gives the effect at index a sub effect (the mask stage's default); undone back to oldValue.
     */
    default void updateSubEffect(int index, EffectDataModel clipData, AttributeEditAction.AttributeValue value,
                                 AttributeEditAction.AttributeValue oldValue) {
        editAttribute(index, clipData, value, oldValue);
    }

    void updateMask(int index, EffectDataModel bpInfo, EffectMaskModel effectMaskModel, EffectMaskModel oldEffectMaskModel, int is_Reset_All);

    void updateBitmap(int index, EffectDataModel dataModel, QBitmap qBitmap, int delayTime);

    void operateEffect(int index, EffectDataModel clipRef, int[] arrayNew, int[] arrayOld, ColorOperation.MoveState effectValue, boolean changeThumb, boolean forceChangeEffect);

    void updateMotionTile(int index, EffectDataModel effectRef, MotionTileDataModel oldMotionTile, MotionTileDataModel newMotionTile);

    void adjustEffect(int index, EffectDataModel effectRef, AdjustEffectParam oldAdjustEffectParam, AdjustEffectParam adjustEffectParam, boolean needDelParams);

    void replacePlugin(int index, EffectDataModel effectRef, ThePluginModel oldPluginModel, ThePluginModel pluginModel);

    void enablePlugin(int index, EffectDataModel effectRef, ThePluginModel pluginModel, boolean enable);

    void updatePluginList(int index, EffectDataModel effectRef, List<ThePluginModel> oldPluginModelList, List<ThePluginModel> pluginModelList, long mediaType, long oldMediaType);

    void flagPlugin(int index, EffectDataModel effectRef, ThePluginModel pluginModel, boolean enable);

    void updateKeyFrame(EffectDataModel effectRef, int mediaType, EffectKeyFrameAction.KeyFrameValue oldValue, EffectKeyFrameAction.KeyFrameValue value);

    /**
     * Sets the filter of the effect at index (the group filter panel); undone back to oldValue.
     */
    void updateEffectParam(int index, EffectDataModel effectRef, EffectAction.EffectParam value, EffectAction.EffectParam oldValue,
                           int actionType, boolean keyFrame, String icon);

    void addPlugin(int index, EffectDataModel effectRef, ThePluginModel newItem);

    void removePlugin(int index, EffectDataModel effectRef, ThePluginModel pluginModel);

    void changePlugin(int index, EffectDataModel effectRef, ThePluginModel oldPluginModel, ThePluginModel updatePluginModel);

    /**
     * Gives the effect at index the attribute value (an overlay's blend); undone back to oldValue.
     */
    default void updateEffectAttribute(int index, EffectDataModel model, AttributeEditAction.AttributeValue value,
                                       AttributeEditAction.AttributeValue oldValue) {
        editAttribute(index, model, value, oldValue);
    }

    /**
     * Sets how opaque the effect at index is (0 to 100); undone back to oldAlpha, unless that is
     * below 0 (a step of a drag). fromBar tells whether the value came from the seek bar.
     */
    void updateEffectAlpha(int index, EffectDataModel model, int alpha, int oldAlpha, boolean fromBar);

    /**
     * Sets how closely the chroma key of the effect at index takes its colour (0 to 50); undone back
     * to oldAccuracy, unless that is below 0 (a step of a drag).
     */
    void updateEffectAccuracy(int index, EffectDataModel model, float accuracy, float oldAccuracy);

    /**
     * Gives the effect at index the plugins read from a QR code (manageId, made at generateTime);
     * undone back to oldPlugins.
     */
    default void applyQrcodePlugins(int index, EffectDataModel model, List<ThePluginModel> plugins,
                                    List<ThePluginModel> oldPlugins, long manageId, long generateTime) {
        updatePluginList(index, model, oldPlugins, plugins, manageId, generateTime);
    }

    default void updateAdjustParam(int index, EffectDataModel model, AdjustEffectParam param,
                                   AdjustEffectParam oldParam, boolean needDelParams) {
        adjustEffect(index, model, oldParam, param, needDelParams);
    }
}
