/*
 * Declares what a plugin attribute editing view must offer. It receives the attribute list, reacts
 * to slider progress and its stop, and shows key frames along with their event data. It opens a
 * dialog or popup menu whose choice comes back through the passed listener or callback. Because it
 * extends StageHost, every implementation is also a stage host.
 */
package com.dordeno.vivacut.editor.stage.plugin;

import com.dordeno.vivacut.editor.stage.base.StageHost;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.animator.ChooseAnimatorSetWayDialog;
import com.dordeno.vivacut.editor.stage.plugin.model.XPAttribute;
import com.dordeno.vivacut.editor.widget.pop.ItemSelectionCallback;
import com.dordeno.vivacut.editor.widget.pop.PopupItem;
import com.dordeno.xiaoying.sdk.editor.action2.EditorEventData;
import com.dordeno.xiaoying.sdk.editor.cache.keyframe.AttributeKeyFrameModel;

import java.util.List;

public interface PluginAttributeStageView extends StageHost {

    void setAttributeList(List<XPAttribute> list);

    /**
     * Receives the new and previous progress, and whether the user caused the change.
     */
    void onProgressChanged(int progress, int oldInt, boolean fromUser);

    void onAttributeStop();

    void setMoreOperateResource(int resourceId);

    void updateKeyFrames(List<AttributeKeyFrameModel> keyFrames, EditorEventData keyFrameEventData);

    void showAnimatorSetWayDialog(ChooseAnimatorSetWayDialog.WaySelectListener listener);

    void showPopupMenu(List<PopupItem> popupItems, ItemSelectionCallback<PopupItem> callback);

    void setAttributeValue(XPAttribute attribute, int value);

    void updateAttributeAt(int index, XPAttribute attribute);

    void refreshAttribute(XPAttribute attribute);

}
