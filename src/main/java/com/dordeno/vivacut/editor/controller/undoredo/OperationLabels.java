/*
 * Turns an undoable clip action into a text label through a chain of instanceof checks on its
 * class, then flags on the matched action. Actions with UndoType.normal get an empty string, and
 * unknown kinds give null. Adjust actions and key frame transforms use the two private lookups,
 * which compare an adjust id or a group id with fixed values.
 */
package com.dordeno.vivacut.editor.controller.undoredo;

import com.dordeno.xiaoying.base.operate.core.CommandEvent.UndoType;
import com.dordeno.vivacut.editor.stage.clipedit.adjust.adapter.AdjustType;
import com.dordeno.xiaoying.sdk.editor.clip.action.AdjustAction;
import com.dordeno.xiaoying.sdk.editor.clip.action.BackgroundAction;
import com.dordeno.xiaoying.sdk.editor.action.CanvasSizeAction;
import com.dordeno.xiaoying.sdk.editor.action.ClipAction;
import com.dordeno.xiaoying.sdk.editor.action.ClipDuplicateOp;
import com.dordeno.xiaoying.sdk.editor.clip.action.ClipEditAction;
import com.dordeno.xiaoying.sdk.editor.action.ClipListAction;
import com.dordeno.xiaoying.sdk.editor.clip.action.ClipSortAction;
import com.dordeno.xiaoying.sdk.editor.action.ColorCurveAction;
import com.dordeno.xiaoying.sdk.editor.action.CombinedCacheAction;
import com.dordeno.xiaoying.sdk.editor.clip.action.CropAction;
import com.dordeno.xiaoying.sdk.editor.action.EffectPropertyAction;
import com.dordeno.xiaoying.sdk.editor.action.KeyFrameTransformOperation;
import com.dordeno.xiaoying.sdk.editor.action.ClipFlagOp;
import com.dordeno.xiaoying.sdk.editor.action.MuteClipAction;
import com.dordeno.xiaoying.sdk.editor.action.ParamAction;
import com.dordeno.xiaoying.sdk.editor.action.ReverseClipAction;
import com.dordeno.xiaoying.sdk.editor.action.SpeedClipAction;
import com.dordeno.xiaoying.sdk.editor.action.SplitClipAction;
import com.dordeno.xiaoying.sdk.editor.action.TransitionAction;
import com.dordeno.xiaoying.sdk.editor.action.VolumeOperation;

public class OperationLabels {
    /**
     * Checks run top to bottom and the first matching type returns. If one of these action classes
     * extends another, reordering the checks changes which label it gets.
     */
    public static String describeOperation(ClipAction action) {
        // This test comes first, so a normal undo type yields an empty string for every action
        // class, even the ones listed below.
        if (action.undoType == UndoType.normal) return "";
        if (action instanceof CropAction) return "裁剪";
        if (action instanceof TransitionAction) {
            TransitionAction ta = (TransitionAction) action;
            if (ta.isApplyAll()) return "运用全部转场";
            if (ta.isDurationChange()) return "转场时长调节";
            // With no parent, the result is the transition label followed by a bare trailing
            // space.
            return "转场 " + (ta.parent != null ? ta.parent.name : "");
        }
        if (action instanceof SplitClipAction) return "分割";
        if (action instanceof ClipSortAction) return "镜头排序";
        if (action instanceof SpeedClipAction) return "变速";
        if (action instanceof CanvasSizeAction) return "比例更改";
        if (action instanceof ClipListAction) return "添加片段";
        // Key frame transforms are labelled only by groupId; see getKeyframeLabel for the
        // fallback.
        if (action instanceof KeyFrameTransformOperation) return getKeyframeLabel(((KeyFrameTransformOperation) action).groupId);
        if (action instanceof ParamAction) {
            ParamAction p = (ParamAction) action;
            if (p.isApplyAll()) return "应用全部滤镜";
            if (p.isFilterChange()) return "滤镜 " + p.getFilterName();
            return "Filter Level";
        }
        if (action instanceof AdjustAction) {
            AdjustAction a = (AdjustAction) action;
            if (a.isApplyAll()) return "参数调节应用全部";
            // An id that getAdjustLabel does not know makes the whole method return null here, the
            // same as an unlabelled action type.
            return getAdjustLabel(a.getId());
        }
        if (action instanceof ClipFlagOp) return ((ClipFlagOp) action).isMirror() ? "镜头镜像" : "镜头翻转";
        if (action instanceof EffectPropertyAction) {
            EffectPropertyAction e = (EffectPropertyAction) action;
            if (e.isTransform()) return "镜头变换";
            if (e.isRotate()) return "镜头旋转";
            if (e.isZoomIn()) return "镜头放大";
            return "镜头缩小";
        }
        if (action instanceof ReverseClipAction) return "倒放";
        if (action instanceof ClipDuplicateOp) return "复制片段";
        if (action instanceof MuteClipAction) return ((MuteClipAction) action).isMuted() ? "静音" : "取消静音";
        if (action instanceof ClipEditAction) {
            ClipEditAction a = (ClipEditAction) action;
            // A duplicate made through ClipEditAction gets the same label as ClipDuplicateOp
            // above.
            if (a.isDuplicate()) return "复制片段";
            return a.isAdd() ? "添加片段" : "删除片段";
        }
        if (action instanceof BackgroundAction) {
            BackgroundAction b = (BackgroundAction) action;
            // Only a real apply-all counts. Apply-all with the cancel flag set falls back to the
            // plain background label.
            if (b.isApplyAll() && !b.isCancelApplyAll()) return "运用全部背景";
            return "背景更改";
        }
        if (action instanceof CombinedCacheAction) return "冻结镜头";
        if (action instanceof VolumeOperation) return "调节音量";
        if (action instanceof ColorCurveAction) return "颜色曲线";
        // null, unlike the empty string above, signals an action type with no label at all.
        return null;
    }

    /**
     * Each id is compared with an AdjustType's getId in turn. An id equal for two types would take
     * the first one's label, and no match gives null.
     */
    private static String getAdjustLabel(int id) {
        if (id == AdjustType.BRIGHTNESS.getId()) return "亮度";
        if (id == AdjustType.CONTRAST.getId()) return "对比度";
        if (id == AdjustType.TEMPERATURE.getId()) return "色温";
        if (id == AdjustType.VIGNETTING.getId()) return "暗角";
        if (id == AdjustType.SATURATION.getId()) return "饱和度";
        if (id == AdjustType.HUE.getId()) return "色相";
        if (id == AdjustType.HIGHLIGHT.getId()) return "高光";
        if (id == AdjustType.SHADOW.getId()) return "阴影";
        if (id == AdjustType.SHARPEN.getId()) return "锐度";
        if (id == AdjustType.NOISE.getId()) return "颗粒";
        if (id == AdjustType.FADE.getId()) return "褪色";
        return null;
    }

    /**
     * Group ids are negative constants compared one by one. Order is irrelevant, since each check
     * is an exact match.
     */
    private static String getKeyframeLabel(int groupId) {
        if (groupId == -100) return "添加一般关键帧";
        if (groupId == -101) return "删除一般关键帧";
        if (groupId == -102) return "关键帧变换";
        if (groupId == -104) return "镜头旋转";
        if (groupId == -105) return "缩放";
        if (groupId == -107) return "镜头放大";
        if (groupId == -108) return "镜头缩小";
        if (groupId == -103) return "更改位置";
        if (groupId == -106) return "镜头变换";
        if (groupId == -109) return "移动关键帧";
        // Any other group id, including 0 or a positive one, gets the split label rather than
        // null.
        return "分割";
    }
}
