/*
 * Reacts to the engine's project lifecycle for PreviewStage. When the project is ready it attaches
 * two forwarders that route clip-manager and project-manager events back here, and for non-pro
 * users starts a background check for pro content whose true result shows the hover on the main
 * thread. The forwarders are stored on the owner so onProjectRelease can detach them and reset the
 * fields to null. Clip range operations may disable editing and hide the overlay hover, clip
 * change actions refresh the edit state, and unique item operations hide the overlay hover.
 */
package com.dordeno.vivacut.editor.stage.preview;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.dordeno.vivacut.editor.controller.observer.EngineListener;
import com.dordeno.vivacut.editor.stage.clipedit.filter.FilterUtils;
import com.dordeno.vivacut.editor.stage.clipedit.transition.TransitionHelper;
import com.dordeno.vivacut.editor.stage.effect.collage.CollageUtils;
import com.dordeno.vivacut.editor.stage.effect.glitch.GlitchUtils;
import com.dordeno.vivacut.editor.util.StoryboardUtils;
import com.dordeno.vivacut.router.app.config.AppConfigRouter;
import com.dordeno.vivacut.router.iap.IapNativeRouter;
import com.dordeno.vivacut.router.testabconfig.TestAbConfigRouter;
import com.dordeno.xiaoying.sdk.editor.clip.EditorClipUtils;
import com.dordeno.xiaoying.sdk.editor.clip.EditorOperationListener;
import com.dordeno.xiaoying.sdk.editor.clip.action.ClipChangeAction;
import com.dordeno.xiaoying.sdk.editor.action.ClipRangeOp;
import com.dordeno.xiaoying.sdk.editor.action2.EditorData;
import com.dordeno.xiaoying.sdk.editor.action2.UniqueItemOp;

import xiaoying.engine.QEngine;
import xiaoying.engine.storyboard.QStoryboard;

class PreviewStageListener extends EngineListener {

    final PreviewStage owner;

    PreviewStageListener(PreviewStage stage) {
        owner = stage;
    }

    @Override
    public void onProjectReady() {
        // Each forwarder is stored on the owner before being added, so onProjectRelease removes
        // the very instance that was registered.
        owner.clipChangeListener = new StoryboardEventForwarder(this);
        EditorOperationListener clipRepository = owner.getHost().getEngineService().getClipManager();
        if (clipRepository != null) {
            clipRepository.addObserver(owner.clipChangeListener);
        }

        owner.engineChangeListener = new ProjectEventForwarder(this);
        EditorData editor = owner.getHost().getEngineService().getProjectManager();
        if (editor != null) {
            editor.addObserver(owner.engineChangeListener);
        }

        // Pro users skip both the pro-content check and the duration-limit tip.
        if (IapNativeRouter.isProUser()) {
            return;
        }
        QStoryboard storyboard = owner.getHost().getEngineService().getStoryboard();
        QEngine engine = owner.getHost().getEngineService().getEngine();
        checkProFeatures(storyboard, engine);
        // Same 300000 threshold as the player listener in PreviewStage.init, so the tip can show
        // before playback reports a status.
        if (storyboard != null && storyboard.getDuration() > 300000) {
            owner.getHost().getHoverService().showDurationLimitTip();
        }
    }

    final void onEngineEvent(CommandEvent action) {
        if (action instanceof ClipRangeOp) {
            if (owner.getHost() == null || owner.getHost().getEngineService() == null) {
                return;
            }
            EditorOperationListener clipRepository = owner.getHost().getEngineService().getClipManager();
            if (clipRepository == null) {
                return;
            }
            // Only an empty or missing clip list turns editing off; the overlay hover is hidden
            // after every range operation that gets this far.
            if (clipRepository.getClipList() == null || clipRepository.getClipList().isEmpty()) {
                owner.getHost().updateEditEnable(false, false);
            }
            owner.getHost().getHoverService().hideOverlayHover(false);
        }
        // The two checks are independent rather than else-if, so an action of both types runs both
        // blocks.
        if (action instanceof ClipChangeAction) {
            if (owner.getHost() == null || owner.getHost().getEngineService() == null) {
                return;
            }
            EditorOperationListener clipRepository = owner.getHost().getEngineService().getClipManager();
            if (clipRepository == null) {
                return;
            }
            // With clips present the owner re-enables state; a non-empty list is needed for
            // refreshEditState to find any timeline length.
            if (clipRepository.getClipList() != null && clipRepository.getClipList().size() > 0) {
                owner.refreshEditState();
            }
        }
    }

    final void onProjectEvent(CommandEvent action) {
        if (action instanceof UniqueItemOp) {
            owner.getHost().getHoverService().hideOverlayHover(false);
        }
    }

    /**
     * Runs evaluateProRequirement on the io scheduler and delivers its result on the main thread;
     * errors go to the shared consumer, which drops them. The disposable is added to the owner's
     * set so release can cancel a check still running.
     */
    private void checkProFeatures(QStoryboard storyboard, QEngine engine) {
        Disposable disposable = Observable
                .create(new ProRequirementSubscriber(storyboard, engine))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HoverShowConsumer(this), ErrorIgnoringConsumer.ERROR_CONSUMER);
        owner.disposables.add(disposable);
    }

    /**
     * Emits one Boolean that is true when any listed check finds pro content. The || chain stops
     * at the first true, so later checks are skipped, and two of the checks run only while their
     * config flag is enabled.
     */
    static void evaluateProRequirement(QStoryboard storyboard, QEngine engine, ObservableEmitter emitter) throws Exception {
        emitter.onNext(GlitchUtils.hasGlitchEffect(storyboard)
                || FilterUtils.hasRestrictedClip(storyboard)
                || TransitionHelper.hasProTransition(storyboard)
                || CollageUtils.hasProCollage(storyboard)
                || StoryboardUtils.hasProContent(storyboard)
                || (AppConfigRouter.isClipProCheckEnabled() && EditorClipUtils.hasNonDefaultEffect(engine, storyboard))
                || EditorClipUtils.hasColorCurve(engine, storyboard)
                || CollageUtils.hasCollageColorCurve(storyboard)
                || CollageUtils.hasStickerColorCurve(storyboard)
                || CollageUtils.hasProPlugin(storyboard)
                || (AppConfigRouter.isCollageGroupCheckEnabled() && CollageUtils.hasProAudio(storyboard, new int[]{4, 1}))
        );
    }

    /**
     * A false result does nothing; the hover is not hidden here.
     */
    final void onHoverTrigger(Boolean aBoolean) throws Exception {
        if (aBoolean) {
            owner.getHost().getHoverService().show();
        }
    }

    @Override
    public void onProjectRelease(boolean isModify) {
        // Hover cleanup is skipped when there is no hover service, but observer removal below
        // still runs.
        if (owner.getHost().getHoverService() != null) {
            owner.getHost().getHoverService().hideOverlayHover(true);
            owner.getHost().getHoverService().hideDurationLimitTip();
        }
        // Each observer is removed from the manager it was added to and its field is set to null,
        // so a second release skips the removal.
        if (owner.clipChangeListener != null) {
            EditorOperationListener clipRepository = owner.getHost().getEngineService().getClipManager();
            if (clipRepository != null) {
                clipRepository.removeObserver(owner.clipChangeListener);
            }
            owner.clipChangeListener = null;
        }
        if (owner.engineChangeListener != null) {
            EditorData editor = owner.getHost().getEngineService().getProjectManager();
            if (editor != null) {
                editor.removeObserver(owner.engineChangeListener);
            }
            owner.engineChangeListener = null;
        }
        // The host activity is finished only when the project was not modified and the A/B config
        // asks for it.
        if (!isModify && TestAbConfigRouter.shouldFinishOnExit()) {
            if (owner.getHost() != null && owner.getHost().getHostActivity() != null) {
                owner.getHost().getHostActivity().finish();
            }
        }
    }

    /**
     * The body is empty, so each error of the pro-feature check that ErrorIgnoringConsumer passes
     * here ends without effect.
     */
    static void ignoreError(Throwable throwable) throws Exception {
    }
}
