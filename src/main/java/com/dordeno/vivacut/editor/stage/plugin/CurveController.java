package com.dordeno.vivacut.editor.stage.plugin;

import com.dordeno.mobile.supertimeline.bean.TrackBean;
import com.dordeno.mobile.supertimeline.util.KeyFrameType;
import com.dordeno.vivacut.editor.stage.plugin.board.BoardPlugin;
import com.dordeno.vivacut.editor.stage.plugin.board.keyframe.CurveKeyframePanel;
import com.dordeno.vivacut.editor.stage.plugin.model.XPAttribute;
import com.dordeno.xiaoying.sdk.editor.cache.keyframe.AttributeKeyFrameModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Key frames of the attribute on a plugin board: the value an attribute has at a time (the key
 * frame there, else the attribute's own value), and the key frame button's state. Value changes
 * are left to the board's stage (handlePositionChange answers false).
 */
public class CurveController {
    private final CurveKeyframePanel panel;
    private final List<AttributeKeyFrameModel> keyFrames = new ArrayList<>();
    private boolean supportKeyFrame;

    public CurveController(CurveKeyframePanel panel) {
        this.panel = panel;
    }

    public void setSupportKeyFrame(boolean supportKeyFrame) {
        this.supportKeyFrame = supportKeyFrame;
        panel.setButtonsVisible(supportKeyFrame);
    }

    public void setKeyFrames(List<AttributeKeyFrameModel> data) {
        keyFrames.clear();
        if (data != null) {
            keyFrames.addAll(data);
        }
        onTimeChanged();
    }

    /** The board's attribute, with the value of the key frame at time (effect-relative) if one is there. */
    public XPAttribute getAttributeAt(int time) {
        if (!(panel.getStageContext() instanceof BoardPlugin)) {
            return null;
        }
        XPAttribute attribute = ((BoardPlugin) panel.getStageContext()).getCurrentAttribute();
        AttributeKeyFrameModel keyFrame = keyFrameAt(time);
        if (attribute != null && keyFrame != null) {
            attribute.curValue = (int) keyFrame.getValue();
        }
        return attribute;
    }

    private AttributeKeyFrameModel keyFrameAt(int time) {
        for (AttributeKeyFrameModel keyFrame : keyFrames) {
            if (keyFrame.getRelativeTime() == time) {
                return keyFrame;
            }
        }
        return null;
    }

    public void onProgressChanged(int progress, int max, boolean fromUser) {
    }

    public boolean isBoardVisible() {
        return true;
    }

    /** The key frame button offers delete where the player stands on a key frame. */
    public void onTimeChanged() {
        if (supportKeyFrame && panel.getPlayerService() != null && panel.getStageContext() instanceof BoardPlugin) {
            panel.setKeyframeIcon(keyFrameAt(((BoardPlugin) panel.getStageContext()).getCurrentTime()) != null);
        }
    }

    public boolean handlePositionChange(int pos, int value, int changeType, boolean force) {
        return false;
    }

    public boolean handleDrag(TrackBean track, long start, long end, KeyFrameType type) {
        return false;
    }

    public void updateRange(Long start, Long end, KeyFrameType type) {
    }

    public void setLabelText(long position, String value) {
    }

    public void onCurveBtnClick() {
    }

    public void onKeyFrameBtnClick() {
        onTimeChanged();
    }

    public void release() {
        keyFrames.clear();
    }
}
