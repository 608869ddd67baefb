/*
 * Maps an editor stage value to a newly constructed stage view, so a caller changes the editor's
 * working panel by passing an EditorStage and the hosting FragmentActivity. The single static
 * method is a switch in which each handled stage gets its own view class. Every view is built from
 * the same two arguments, and a stage with no case comes back as null. Nothing is cached, so each
 * call returns a new view instance that the caller then holds.
 */
package com.dordeno.vivacut.editor.stage.toolbar;

import androidx.fragment.app.FragmentActivity;

import com.dordeno.vivacut.editor.common.EditorStage;
import com.dordeno.vivacut.editor.stage.background.BackgroundStageView;
import com.dordeno.vivacut.editor.stage.base.AbstractStageView;
import com.dordeno.vivacut.editor.stage.clipedit.ClipEditStageView;
import com.dordeno.vivacut.editor.stage.clipedit.adjust.AdjustStageView;
import com.dordeno.vivacut.editor.stage.clipedit.easecurve.EaseCurveSelectStageView;
import com.dordeno.vivacut.editor.stage.clipedit.filter.FilterStageView;
import com.dordeno.vivacut.editor.stage.clipedit.keyframeanimator.ClipKeyFrameAnimatorStageView;
import com.dordeno.vivacut.editor.stage.clipedit.motiontile.ClipMotionTileStageView;
import com.dordeno.vivacut.editor.stage.clipedit.previewsetting.PreSettingStageView;
import com.dordeno.vivacut.editor.stage.clipedit.qrcode.ClipAdjustQrCodeStageViewStageView;
import com.dordeno.vivacut.editor.stage.clipedit.ratio.RatioStageView;
import com.dordeno.vivacut.editor.stage.clipedit.transform.TransformStageView;
import com.dordeno.vivacut.editor.stage.clipedit.transition.TransStageView;
import com.dordeno.vivacut.editor.stage.color.ColorsManagerStageView;
import com.dordeno.vivacut.editor.stage.effect.collage.CollageStageView;
import com.dordeno.vivacut.editor.stage.effect.collage.chroma.CollageChromaStageView;
import com.dordeno.vivacut.editor.stage.effect.collage.keyframeanimator.CollageKeyFrameAnimatorStageView;
import com.dordeno.vivacut.editor.stage.effect.collage.mask.CollageMaskStageView;
import com.dordeno.vivacut.editor.stage.effect.collage.motiontile.CollageMotionTileStageView;
import com.dordeno.vivacut.editor.stage.effect.collage.overlay.CollageOverlayStageView;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.adjust.CollageAdjustQRCodeStageView;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.animator.collage.CollageAnimatorQRcodeStageView;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.animator.subtitle.SubtitleAnimatorQRcodeStageView;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.plugin.CollagePluginQRCodeStageView;
import com.dordeno.vivacut.editor.stage.effect.collage.transform.CollageTransformStageView;
import com.dordeno.vivacut.editor.stage.effect.glitch.GlitchStageView;
import com.dordeno.vivacut.editor.stage.effect.music.MusicStageView;
import com.dordeno.vivacut.editor.stage.effect.music.mark.MusicMarkStageView;
import com.dordeno.vivacut.editor.stage.effect.sound.SoundEffectStageView;
import com.dordeno.vivacut.editor.stage.effect.sticker.MultiAddCollageStageView;
import com.dordeno.vivacut.editor.stage.effect.sticker.StickerEntryStageView;
import com.dordeno.vivacut.editor.stage.effect.subtitle.SubtitleStageView;
import com.dordeno.vivacut.editor.stage.effect.subtitle.keyframeanimator.SubtitleKeyFrameAnimatorStageView;
import com.dordeno.vivacut.editor.stage.effect.subtitle.mask.SubtitleMaskStageView;
import com.dordeno.vivacut.editor.stage.mode.EditModeStageView;
import com.dordeno.vivacut.editor.stage.mode.TemplateModeStageView;
import com.dordeno.vivacut.editor.stage.plugin.XPluginAttributeStageView;
import com.dordeno.vivacut.editor.stage.plugin.XPluginStageView;
import com.dordeno.vivacut.editor.stage.preview.PreviewStageView;

/**
 * stage 创建工厂
 */
public class StageViewFactory {

    /**
     * 根据 stage 创建视图
     *
     * @param activity 去创建视图的 activity
     * @param stage    指定阶段
     * @return 对应阶段的视图
     */
    public static AbstractStageView createStageView(FragmentActivity activity, EditorStage stage) {
        // This starts as null and stays null for any stage value that matches no case below,
        // because the switch has no default branch, so callers must handle a null result.
        AbstractStageView stageView = null;

        // Switching on an enum dereferences it, so a null stage throws NullPointerException here
        // instead of returning null.
        switch (stage) {
            case BASE:
                // BASE maps to the preview view. The same stage passed to
                // ToolListProvider.getToolsForMode yields the base tool list.
                stageView = new PreviewStageView(activity, stage);
                break;

            case CLIP_EDIT:
                // Every branch forwards the incoming stage unchanged, so each view receives the
                // exact value that selected it.
                stageView = new ClipEditStageView(activity, stage);
                break;

            case EFFECT_SUBTITLE:
                stageView = new SubtitleStageView(activity, stage);
                break;

            case EFFECT_COLLAGE:
                // EFFECT_COLLAGE opens the collage view. The EFFECT_COLLAGE_* cases below
                // (overlay, chroma, mask, transform) each construct a separate class from the
                // collage package instead of reusing this one.
                stageView = new CollageStageView(activity, stage);
                break;

            case EFFECT_FX:
                stageView = new GlitchStageView(activity, stage);
                break;


            case EFFECT_COLLAGE_OVERLAY:
                stageView = new CollageOverlayStageView(activity, stage);
                break;

            case EFFECT_COLLAGE_CHROMA:
                stageView = new CollageChromaStageView(activity, stage);
                break;

            case EFFECT_COLLAGE_MASK:
                stageView = new CollageMaskStageView(activity, stage);
                break;

            case EFFECT_COLLAGE_TRANSFORM:
                // EFFECT_COLLAGE_TRANSFORM and CLIP_TRANSFORM build different views here, even
                // though ToolListProvider returns one shared transform tool list for both stages.
                stageView = new CollageTransformStageView(activity, stage);
                break;


            // The subtitle mask has its own view class, separate from the collage mask case above.
            case EFFECT_SUBTITLE_MASK:
                stageView = new SubtitleMaskStageView(activity, stage);
                break;


            case EFFECT_TRANSITION:
                stageView = new TransStageView(activity, stage);
                break;

            case EFFECT_MUSIC:
                stageView = new MusicStageView(activity, stage);
                break;

            case EFFECT_MUSIC_MARK:
                stageView = new MusicMarkStageView(activity, stage);
                break;

            case CLIP_RATIO:
                stageView = new RatioStageView(activity, stage);
                break;

            case CLIP_FILTER:
                stageView = new FilterStageView(activity, stage);
                break;

            case CLIP_ADJUST:
                stageView = new AdjustStageView(activity, stage);
                break;

            case CLIP_TRANSFORM:
                stageView = new TransformStageView(activity, stage);
                break;

            case BACKGROUND:
                stageView = new BackgroundStageView(activity, stage);
                break;

            // The three key-frame animator stages are split by target: collage, subtitle and clip
            // each have a dedicated view class, so a new target needs its own case.
            case EFFECT_COLLAGE_KEY_FRAME_ANIMATOR:
                stageView = new CollageKeyFrameAnimatorStageView(activity, stage);
                break;

            case EFFECT_SUBTITLE_KEY_FRAME_ANIMATOR:
                stageView = new SubtitleKeyFrameAnimatorStageView(activity, stage);
                break;

            case CLIP_KEY_FRAME_ANIMATOR:
                stageView = new ClipKeyFrameAnimatorStageView(activity, stage);
                break;

            case EASE_CURVE_SELECTE:
                stageView = new EaseCurveSelectStageView(activity, stage);
                break;

            case EFFECT_STICKER_ENTRY:
                stageView = new StickerEntryStageView(activity, stage);
                break;

            case EFFECT_MULTI_ADD_COLLAGE:
                stageView = new MultiAddCollageStageView(activity, stage);
                break;

            // Motion tile likewise splits into an effect-side case that builds the collage variant
            // and a clip-side case that builds the clip variant.
            case EFFECT_MOTION_TILE:
                stageView = new CollageMotionTileStageView(activity, stage);
                break;

            case CLIP_MOTION_TILE:
                stageView = new ClipMotionTileStageView(activity, stage);
                break;

            case EFFECT_COLLAGE_ANIMATOR_QRCODE:
                // The QR-code stages are keyed by target and purpose (collage and subtitle
                // animator, collage and clip adjust, collage plugins), and each has its own class.
                stageView = new CollageAnimatorQRcodeStageView(activity, stage);
                break;

            case EFFECT_SUBTITLE_ANIMATOR_QRCODE:
                stageView = new SubtitleAnimatorQRcodeStageView(activity, stage);
                break;

            // The edit-mode cases and the sound effect case sit together without blank lines but
            // are independent. Each still needs its own break; without it, execution would fall
            // into the next assignment and overwrite the view.
            case EDIT_MODE_SELECTED:
                stageView = new EditModeStageView(activity, stage);
                break;
            case EDIT_MODE_TEMPLATE:
                stageView = new TemplateModeStageView(activity, stage);
                break;
            case SOUND_EFFECT:
                stageView = new SoundEffectStageView(activity, stage);
                break;

            case EFFECT_COLLAGE_ADJUST_QRCODE:
                stageView = new CollageAdjustQRCodeStageView(activity, stage);
                break;

            case CLIP_ADJUST_QRCODE:
                stageView = new ClipAdjustQrCodeStageViewStageView(activity, stage);
                break;

            // The plugin view and its attribute view are opened by two distinct stages, one for
            // each class.
            case EFFECTFRAMWORK:
                stageView = new XPluginStageView(activity, stage);
                break;

            case EFFECTFRAMEWORK_ATTRIBUTE:
                stageView = new XPluginAttributeStageView(activity, stage);
                break;

            case CLIP_PREVIEWSETTING:
                stageView = new PreSettingStageView(activity, stage);
                break;

            case EFFECT_COLLAGE_PLUGINS_QRCODE:
                stageView = new CollagePluginQRCodeStageView(activity, stage);
                break;

            // This is the last case. A stage added to the enum without a matching case here passes
            // through the switch, and the method returns null.
            case SUB_STAGE_COLOR_MANAGER:
                stageView = new ColorsManagerStageView(activity, stage);
                break;
        }

        // Returns the created view, or null when no case matched.
        return stageView;
    }
}
