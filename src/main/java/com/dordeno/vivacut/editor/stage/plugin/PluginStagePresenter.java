/*
 * Declares the operations a plugin stage presenter exposes. These cover start and release,
 * selecting and replacing plugins, reading and removing attribute key frames by group id, and
 * updating attributes and in/out animations. They also cover applying a cache update that moves an
 * effect from a source to a destination data model at an index, with out time, length, key frame
 * adjustment and undo flags.
 */
package com.dordeno.vivacut.editor.stage.plugin;

import com.dordeno.xiaoying.sdk.editor.action2.KeyFrameEvent;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.editor.cache.keyframe.AttributeKeyFrameModel;
import com.dordeno.xiaoying.sdk.editor.frame.ThePluginModel;

import java.util.List;

public interface PluginStagePresenter {

    void onPresenterStart();

    void setAutoScroll(boolean isAutoScroll);

    void replacePlugin(ThePluginModel pluginModel);

    void release();

    void removePluginKeyFrames(String groupId);

    List<AttributeKeyFrameModel> getAttributeKeyFrames(String groupId);

    void onEffectSelected(int index);

    EffectDataModel getCurEffectDataModel();

    void updateAttributes(List<ThePluginModel.Attribute> oldList, List<ThePluginModel.Attribute> newList);

    void updateAnimation(int subType, KeyFrameEvent.AnimationInfo inAnim, KeyFrameEvent.AnimationInfo outAnim);

    void applyCacheUpdate(int index, EffectDataModel srcEffectDataModel, EffectDataModel destEffectDataModel, int outTime, int length, boolean adjustKeyFrame, boolean undo);

    int getEffectIndex(int groupId);

    boolean disable();
}
