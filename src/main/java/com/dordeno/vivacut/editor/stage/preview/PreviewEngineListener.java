/*
 * Drives the preview stage's hover hint from editor callbacks. onBoardClosed registers two
 * forwarders that route storyboard events to onEngineEvent and clip events to onClipEvent. For
 * non-pro users it also starts a background feature check whose boolean result may show a hover
 * tip. setPanelVisible re-enables hover and unregisters both forwarders. The forwarder references
 * are kept in stage fields so that removal uses the same instances that were added.
 */
package com.dordeno.vivacut.editor.stage.preview;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import com.dordeno.vivacut.editor.controller.listener.EmptyEditorListener;
import com.dordeno.vivacut.editor.stage.clipedit.filter.FilterUtils;
import com.dordeno.vivacut.editor.stage.clipedit.transition.TransitionHelper;
import com.dordeno.vivacut.editor.stage.effect.collage.CollageUtils;
import com.dordeno.vivacut.editor.stage.effect.glitch.GlitchUtils;
import com.dordeno.vivacut.editor.util.StoryboardUtils;
import com.dordeno.vivacut.router.app.config.AppConfigRouter;
import com.dordeno.vivacut.router.iap.IapRouter;
import com.dordeno.vivacut.router.testabconfig.TestAbConfigRouter;
import com.dordeno.xiaoying.sdk.editor.clip.EditorClipUtils;
import com.dordeno.xiaoying.sdk.editor.clip.EditorOperationListener;
import com.dordeno.xiaoying.sdk.editor.clip.action.ClipChangeAction;
import com.dordeno.xiaoying.sdk.editor.action.ClipListAction;
import com.dordeno.xiaoying.sdk.editor.effect.ClipPropertyAction;
import com.dordeno.xiaoying.sdk.editor.action2.EditorOperateManager;

import xiaoying.engine.QEngine;
import xiaoying.engine.storyboard.QStoryboard;

class PreviewEngineListener extends EmptyEditorListener {

    /**
     * Shared state: the callback services, both forwarder fields and the subscriptions container
     * all live on the stage.
     */
    final PreviewStage stage;

    PreviewEngineListener(PreviewStage stage) {
        this.stage = stage;
    }

    @Override
    public void onBoardClosed() {
        // A new forwarder replaces the field on each call, and it is stored even when registration
        // below is skipped for a null service.
        stage.storyboardEventListener = new EngineEventForwarder(this);
        EditorOperationListener editorOperation = stage.getCallback().getEngineService().getEditorOperation();
        if (editorOperation != null) {
            editorOperation.addListener(stage.storyboardEventListener);
        }

        stage.clipEventListener = new ClipEventForwarder(this);
        EditorOperateManager editorOperationManager = stage.getCallback().getEngineService().getEditorOperateManager();
        if (editorOperationManager != null) {
            editorOperationManager.addListener(stage.clipEventListener);
        }

        // Pro users keep the listeners but skip both the feature check and the duration-based
        // hover disabling.
        if (IapRouter.isProUser()) {
            return;
        }

        QStoryboard boardTmp = stage.getCallback().getEngineService().getStoryboard();
        QEngine engineTmp = stage.getCallback().getEngineService().getEngine();
        scheduleHoverCheck(boardTmp, engineTmp);

        // This runs synchronously, while the scheduled feature check is still pending on the io
        // thread.
        if (boardTmp != null && boardTmp.getDuration() > 300000) {
            stage.getCallback().getHoverService().disableHover();
        }
    }

    /**
     * The two instanceof tests are independent ifs, not else-if, so an event matching both types
     * is handled by both blocks.
     */
    final void onEngineEvent(CommandEvent event) {
        if (event instanceof ClipChangeAction) {

            // The guards return early without touching hover when the callback, engine service or
            // editor operation is missing.
            if (stage.getCallback() == null || stage.getCallback().getEngineService() == null) {
                return;
            }
            EditorOperationListener editorOperation = stage.getCallback().getEngineService().getEditorOperation();
            if (editorOperation == null) {
                return;
            }

            // A null or empty clip list turns off both edit flags. Hover is then disabled for
            // every clip change, even when clips remain.
            if (editorOperation.getClipList() == null || editorOperation.getClipList().isEmpty()) {
                stage.getCallback().updateEditEnable(false, false);
            }
            stage.getCallback().getHoverService().setHoverEnabled(false);
        }

        if (event instanceof ClipListAction) {

            if (stage.getCallback() == null || stage.getCallback().getEngineService() == null) {
                return;
            }
            EditorOperationListener editorOperation = stage.getCallback().getEngineService().getEditorOperation();
            if (editorOperation == null) {
                return;
            }
            // The clip ratio is recomputed only when at least one clip exists, so an emptied list
            // leaves the previous ratio in place.
            if (editorOperation.getClipList() != null && editorOperation.getClipList().size() > 0) {
                stage.updateClipRatio();
            }
        }
    }

    /**
     * Unlike onEngineEvent, this path does not null-check the callback before disabling hover on a
     * clip property change.
     */
    final void onClipEvent(CommandEvent event) {
        if (event instanceof ClipPropertyAction) {
            stage.getCallback().getHoverService().setHoverEnabled(false);
        }
    }

    /**
     * The storyboard is inspected on the io scheduler and the result is delivered on the Android
     * main thread. Success goes through HoverStateConsumer and errors go through
     * ErrorIgnoreConsumer.
     */
    private void scheduleHoverCheck(QStoryboard boardTmp, QEngine engineTmp) {
        io.reactivex.disposables.Disposable disposable = Observable.create(new StoryboardCheckSubscriber(boardTmp, engineTmp))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HoverStateConsumer(this), ErrorIgnoreConsumer.INSTANCE);

        // Adding the disposable to the stage's subscriptions lets the stage cancel a pending
        // check.
        stage.subscriptions.add(disposable);
    }

    /**
     * Emits one boolean: true as soon as any check matches, since || short-circuits, and false
     * otherwise. Because && binds tighter than ||, the two AppConfigRouter-gated checks count only
     * when their flag is on. For example, with isMusicAddPro false, the collage-type test is never
     * run.
     */
    static void evaluateFeatureGate(QStoryboard boardTmp, QEngine engineTmp, ObservableEmitter emitter) throws Exception {
        // 工程中是否含有需要提示的功能项
        if (GlitchUtils.hasGlitchEffect(boardTmp)
                || FilterUtils.hasRestrictedClip(boardTmp)
                || TransitionHelper.hasProTransition(boardTmp)
                || CollageUtils.hasCollageClip(boardTmp)
                || StoryboardUtils.hasAdvancedItem(boardTmp)
                || AppConfigRouter.isEditAdjustPro() && EditorClipUtils.hasNonDefaultEffect(engineTmp, boardTmp)
                || EditorClipUtils.hasColorCurve(engineTmp, boardTmp)
                || CollageUtils.hasCollageSticker(boardTmp)
                || CollageUtils.hasCollageMask(boardTmp)
                || CollageUtils.hasCollageOverlay(boardTmp)
                || AppConfigRouter.isMusicAddPro() && CollageUtils.hasCollageOfTypes(boardTmp, new int[]{4, 1})) {
            emitter.onNext(true);
        } else {
            emitter.onNext(false);
        }
    }

    /**
     * The value true shows the tip. False does nothing, so any earlier disableHover call still
     * stands.
     */
    final void onHoverResult(Boolean aBoolean) throws Exception {
        if (aBoolean) {
            stage.getCallback().getHoverService().showHoverTip();
        }
    }

    /**
     * The empty body makes every error from the hover check silently ignored.
     */
    static void ignoreError(Throwable throwable) throws Exception {
    }

    /**
     * Re-enabling hover and removing the listeners happen for both visibility values. Only hiding
     * can finish the host activity, and only when the home page flag is on and the activity is
     * available.
     */
    @Override
    public void setPanelVisible(boolean visible) {
        if (stage.getCallback().getHoverService() != null) {
            stage.getCallback().getHoverService().setHoverEnabled(true);
            stage.getCallback().getHoverService().enableHover();
        }
        if (stage.storyboardEventListener != null) {
            EditorOperationListener editorOperation = stage.getCallback().getEngineService().getEditorOperation();
            if (editorOperation != null) {
                editorOperation.removeListener(stage.storyboardEventListener);
            }
            // Clearing the field makes a repeated call skip removal, and it lets onBoardClosed
            // install a fresh forwarder.
            stage.storyboardEventListener = null;
        }
        if (stage.clipEventListener != null) {
            EditorOperateManager editorOperateManager = stage.getCallback().getEngineService().getEditorOperateManager();
            if (editorOperateManager != null) {
                editorOperateManager.removeListener(stage.clipEventListener);
            }
            stage.clipEventListener = null;
        }
        if (!visible) {
            if (TestAbConfigRouter.isHomePageEnabled() && stage.getCallback() != null && stage.getCallback().getHostActivity() != null) {
                stage.getCallback().getHostActivity().finish();
            }
        }
    }
    
}
