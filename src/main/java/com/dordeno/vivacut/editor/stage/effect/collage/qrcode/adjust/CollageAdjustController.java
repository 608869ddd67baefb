/*
 * Backs the adjust QR code stage. It decides whether the current collage effect holds adjustment
 * values worth sharing, and it keeps the host's board in step with effect edits. The constructor
 * registers an engine listener with the operate manager. That listener refreshes the board item
 * named by each modified effect update, and release must be called to take it off again. The
 * sharing check first requires sub-items on the current effect, then compares each adjust property
 * with its default.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.qrcode.adjust;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.base.operate.observer.EngineEventListener;
import com.dordeno.vivacut.editor.stage.clipedit.adjust.adapter.AdjustType;
import com.dordeno.vivacut.editor.stage.effect.collage.base.CollageStageModel;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.MyQRcodeBoardView;
import com.dordeno.xiaoying.sdk.constants.AssetConstants;
import com.dordeno.xiaoying.sdk.editor.action2.EditorOperateManager;
import com.dordeno.xiaoying.sdk.editor.action2.EffectUpdateOperate;
import com.dordeno.xiaoying.sdk.utils.keyframe.EffectSubItemUtils;

import xiaoying.engine.QEngine;
import xiaoying.engine.base.QStyle;
import xiaoying.engine.clip.QEffect;

public final class CollageAdjustController extends CollageStageModel<AdjustQRCodeBoardHost> {
    // Refreshes the board's item when a matching effect operation is reported
    private final EngineEventListener engineListener = new EngineEventListener() {
        @java.lang.Override()
        public void onEvent(CommandEvent event) {
            if (event instanceof EffectUpdateOperate) {
                EffectUpdateOperate operate = (EffectUpdateOperate) event;
                // Unmodified updates are ignored. The host or its board may be null, and then
                // nothing is refreshed.
                if (operate.isModified()) {
                    AdjustQRCodeBoardHost host = CollageAdjustController.this.getMvpView();
                    if (host != null) {
                        MyQRcodeBoardView boardView = host.getBoardView();
                        if (boardView != null) {
                            // The operation's manage ID, boxed to Long, names the board item to
                            // refresh.
                            boardView.refreshItem(Long.valueOf(operate.getManageId()));
                        }
                    }
                }
            }
        }
    };
    
    public CollageAdjustController(int targetIndex, EditorOperateManager effectAPI,
            AdjustQRCodeBoardHost iCollage, boolean isCollageGroup) {
        super(targetIndex, effectAPI, iCollage, isCollageGroup);
        // The listener stays on the manager from here until release is called.
        effectAPI.addObserver(engineListener);
    }
    
    public final void release() {
        // Unregisters the listener added in the constructor; the stage view calls this from
        // releaseViews.
        operateManager.removeObserver(engineListener);
    }
    
    public final boolean hasAdjustParams() {
        // When hasSubItems reports false, this returns false without reading any property data.
        if (!hasSubItems(EffectSubItemUtils.getSubItemList(getCurrentQEffect()))) {
            return false;
        }
        QEngine engine = getEngine();
        QEffect effect = getCurrentQEffect();
        Long effectId = AssetConstants.CLIP_PARAM_ADJUST_EFFECT_ID;
        // Reads the property data of the adjust effect ID inside the current effect; a null result
        // leaves nothing to compare, so the method returns false.
        QStyle.QEffectPropertyData[] datas = EffectSubItemUtils.getEffectPropertyData(engine, effect, effectId.longValue());
        if (datas != null) {
            return checkPropertyData(datas);
        }
        return false;
    }

    private static boolean hasSubItems(java.util.List<QEffect.QEffectSubItemSource> subItems) {
        // Null and empty lists both count as having no sub-items.
        return subItems != null && !subItems.isEmpty();
    }

    /** True when a value differs from its default: 0 for noise and fade, 50 for the others. */
    private static boolean checkPropertyData(QStyle.QEffectPropertyData[] datas) {
        for (QStyle.QEffectPropertyData data : datas) {
            // For example, a noise entry at 0 and an entry with any other ID at 50 both match
            // their defaults, and the loop goes on. An other-ID entry at 60 returns true at once.
            // An empty array returns false.
            boolean zeroBased = data.mID == AdjustType.NOISE.getId() || data.mID == AdjustType.FADE.getId();
            if (data.mValue != (zeroBased ? 0 : 50)) {
                return true;
            }
        }
        return false;
    }
}
