/*
 * Backs the QR code stage for a clip's adjust settings. The constructor registers an engine
 * listener. When a color-curve operation flagged as coming from a QR code arrives, the listener
 * asks the view's board to refresh the item with that operation's manage id, and release() must be
 * called to unregister it. hasAdjustments() reads the clip at getClipIndex() from the storyboard
 * and reports whether its color curve or any adjust parameter differs from its default. The stage
 * view uses that answer to choose between sharing and a limit notice.
 */
package com.dordeno.vivacut.editor.stage.clipedit.qrcode;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.base.operate.observer.EngineEventListener;
import com.dordeno.vivacut.editor.controller.service.EngineHost;
import com.dordeno.vivacut.editor.stage.clipedit.adjust.adapter.AdjustType;
import com.dordeno.vivacut.editor.stage.clipedit.base.BaseClipEditor;
import com.dordeno.vivacut.editor.stage.effect.base.BaseEffectPresenter;
import com.dordeno.xiaoying.sdk.utils.keyframe.EffectSubItemUtils;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.MyQRcodeBoardView;
import com.dordeno.xiaoying.sdk.constants.AssetConstants;
import com.dordeno.xiaoying.sdk.editor.action.ColorCurveOperation;
import com.dordeno.xiaoying.sdk.utils.keyframe.ClipUtils;
import com.dordeno.xiaoying.sdk.utils.keyframe.EffectUtils;

import kotlin.jvm.internal.Intrinsics;

import xiaoying.engine.QEngine;
import xiaoying.engine.base.QStyle;
import xiaoying.engine.clip.QClip;

public final class ClipAdjustQrCodeController extends BaseClipEditor<ClipAdjustQrCodeView> {

    public ClipAdjustQrCodeController(int clipIndex, ClipAdjustQrCodeView iStage) {
        super(clipIndex, iStage);
        Intrinsics.checkParameterIsNotNull(iStage, "iStage");
        // Field initializers run after super() returns, so engineListener is already set here, and
        // release() removes this same instance.
        getEditorEngine().addEngineListener(engineListener);
    }

    public final void release() {
        getEditorEngine().removeEngineListener(engineListener);
    }

    private final EngineEventListener engineListener = new EngineEventListener() {
        @Override
        public void onEvent(CommandEvent commandEvent) {
            if (commandEvent instanceof ColorCurveOperation) {
                ColorCurveOperation op =
                        (ColorCurveOperation) commandEvent;
                // Only operations raised from the QR code flow reach the board; a missing view or
                // board skips the refresh silently.
                if (op.isFromQrCode()) {
                    ClipAdjustQrCodeView view = getMvpView();
                    if (view != null) {
                        MyQRcodeBoardView qrcodeBoardView = view.getBoardView();
                        if (qrcodeBoardView != null) {
                            qrcodeBoardView.refreshItem(Long.valueOf(op.getManageId()));
                        }
                    }
                }
            }
        }
    };

    public final boolean hasAdjustments() {
        ClipAdjustQrCodeView mvpView = getMvpView();
        Intrinsics.checkExpressionValueIsNotNull(mvpView, "mvpView");
        EngineHost engineService = mvpView.getEngineService();
        Intrinsics.checkExpressionValueIsNotNull(engineService, "mvpView.engineService");
        // A null clip, such as one looked up with index -1 when there is no stage data, makes the
        // method return false without reading any effect.
        QClip clip = ClipUtils.getClip(engineService.getStoryboard(), getClipIndex());
        if (clip != null) {
            ClipAdjustQrCodeView mvpView2 = getMvpView();
            Intrinsics.checkExpressionValueIsNotNull(mvpView2, "mvpView");
            EngineHost engineService2 = mvpView2.getEngineService();
            Intrinsics.checkExpressionValueIsNotNull(engineService2, "mvpView.engineService");
            QEngine engine = engineService2.getEngine();
            Long PARAM_ADJUST_EFFECT_ID = AssetConstants.CLIP_PARAM_ADJUST_EFFECT_ID;
            Intrinsics.checkExpressionValueIsNotNull(PARAM_ADJUST_EFFECT_ID, "AssetConstants.CLIP_PARAM_ADJUST_EFFECT_ID");
            // Reads the adjust effect's property data from the clip in group 105; the engine
            // service is fetched again from the view for each lookup.
            QStyle.QEffectPropertyData[] propDataList = EffectUtils.getEffectPropertyDatas(engine, clip, 105, PARAM_ADJUST_EFFECT_ID.longValue());
            ClipAdjustQrCodeView mvpView3 = getMvpView();
            Intrinsics.checkExpressionValueIsNotNull(mvpView3, "mvpView");
            EngineHost engineService3 = mvpView3.getEngineService();
            Intrinsics.checkExpressionValueIsNotNull(engineService3, "mvpView.engineService");
            QEngine engine2 = engineService3.getEngine();
            Long COLOR_CURVE_EFFECT_ID = AssetConstants.COLOR_CURVE_EFFECT_ID;
            Intrinsics.checkExpressionValueIsNotNull(COLOR_CURVE_EFFECT_ID, "AssetConstants.COLOR_CURVE_EFFECT_ID");
            // The color curve is checked first, so a non-default curve returns true before any
            // adjust value is read.
            if (!BaseEffectPresenter.isDefaultColorCurve(EffectSubItemUtils.getColorCurveData(EffectUtils.getEffect(engine2, clip, 106, COLOR_CURVE_EFFECT_ID.longValue())))) {
                return true;
            }
            // Noise and fade default to 0, every other adjust value defaults to 50.
            for (QStyle.QEffectPropertyData data : propDataList) {
                // Example: 50 for an ordinary parameter gives 50 - 50 = 0 and passes, and 0 for
                // noise passes, but 10 for fade or 49 for any other parameter returns true at
                // once. An empty list leaves the result false.
                if ((data.mID != AdjustType.NOISE.getId() && data.mID != AdjustType.FADE.getId()
                        ? data.mValue - 50 : data.mValue) != 0) {
                    return true;
                }
            }
        }
        return false;
    }
}
