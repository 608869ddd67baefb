package com.dordeno.vivacut.editor.stage.effect.keyframe;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.vivacut.editor.controller.service.PlayerView;
import com.dordeno.vivacut.editor.stage.effect.base.EffectStageHost;
import com.dordeno.vivacut.editor.stage.effect.subtitle.base.SubtitleEffectHolder;
import com.dordeno.vivacut.editor.widget.PlayerFakeView;
import com.dordeno.xiaoying.base.operate.core.DefaultCommandExecutor;
import com.dordeno.xiaoying.base.operate.result.ResultListener;
import com.dordeno.xiaoying.sdk.SdkInstance;
import com.dordeno.xiaoying.sdk.editor.action.EditorContext;
import com.dordeno.xiaoying.sdk.editor.action2.EditorOperateManager;
import com.dordeno.xiaoying.sdk.editor.action2.EditorOperateManagerImpl;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.model.VeRange;
import com.dordeno.xiaoying.sdk.model.editor.ScaleRotateViewState;
import com.dordeno.xiaoying.sdk.utils.VeMSize;
import com.dordeno.xiaoying.sdk.utils.keyframe.AssetHelper;
import com.dordeno.xiaoying.sdk.utils.keyframe.ClipUtils;
import com.dordeno.xiaoying.sdk.utils.keyframe.EngineHolder;
import com.dordeno.xiaoying.sdk.utils.keyframe.EngineState;
import com.dordeno.xiaoying.sdk.utils.keyframe.KeyFrameHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;

import xiaoying.engine.QEngine;
import xiaoying.engine.clip.QKeyFrameMaskData;
import xiaoying.engine.storyboard.QStoryboard;

/** A tap on the mask key frame button of a text saves the key frame through the editor, with undo. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EffectKeyFrameControllerTest {

    @Test
    public void maskKeyFrameTapIsSavedAndUndone() {
        // The application is registered and the SDK initialized before the project is created; the
        // project's storyboard is then used by the context, the host proxy and both assertions.
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.setApp(app);
        SdkInstance.getInstance().init(app, new SdkInstance.Config.Builder().build());
        EngineState state = EngineState.getInstance();
        state.createProject(app, null, null);
        QStoryboard storyboard = state.getCurrentStoryboard();
        DefaultCommandExecutor executor = new DefaultCommandExecutor();
        // A one-element array lets the anonymous EditorContext return, from getClipHelper, the
        // manager whose constructor it is passed to, which a plain local could not be.
        EditorOperateManager[] manager = new EditorOperateManager[1];
        manager[0] = new EditorOperateManagerImpl(new EditorContext() {
            public EngineState getAudioHelper() { return state; }
            public AssetHelper getAssetHelper() { return EngineHolder.getInstance(); }
            public QStoryboard getStoryboard() { return storyboard; }
            public VeMSize getStreamSize() { return new VeMSize(1280, 720); }
            public VeMSize getDisplaySize() { return new VeMSize(1280, 720); }
            public EditorOperateManager getClipHelper() { return manager[0]; }
            public QEngine getEngine() { return EngineHolder.getInstance().getEngine(); }
        }, new ResultListener(), executor);
        // Group 3, index 0 is the slot that ClipUtils.getEffect(storyboard, 3, 0) reads below; its
        // 0 to 2000 ms range covers the 500 ms key frame time.
        EffectDataModel text = new EffectDataModel();
        text.groupId = 3;
        text.setFilePath("assets_android://xiaoying/subtitle/0x0900000000000001.xyt");
        text.destRange = new VeRange(0, 2000);
        manager[0].insertEffect(3, text, 0, false);

        // Every int-returning method answers 500, so any time the controller asks the player for
        // matches getCurTime and updateTime below; all other methods answer null.
        PlayerView player = (PlayerView) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{PlayerView.class}, (p, m, a) -> m.getReturnType() == int.class ? 500 : null);
        // Only getPlayerService and getStoryBoard are answered, matched by method name; every
        // other call gets null.
        EffectStageHost host = (EffectStageHost) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{EffectStageHost.class}, (p, m, a) -> m.getName().equals("getPlayerService") ? player
                        : m.getName().equals("getStoryBoard") ? storyboard : null);
        SubtitleEffectHolder<EffectStageHost> holder = new SubtitleEffectHolder<>(0, manager[0], host);
        // isKeyFrameSelected is true, so the tap is taken on a selected key frame, and
        // getMaskKeyFrameValue hands back a fresh default value as the mask data to save.
        EffectKeyFrameController controller = new EffectKeyFrameController(holder, new EffectStageController() {
            public void resetStage() { }
            public boolean isKeyFrameSelected() { return true; }
            public ScaleRotateViewState getScaleRotateState() { return null; }
            public PlayerFakeView getPlayerFakeView() { return null; }
            public void reportKeyFrameEvent(String type, String from) { }
            public EffectDataModel getCurEffectDataModel() { return holder.getCurEffectDataModel(); }
            public int getCurTime() { return 500; }
            public QKeyFrameMaskData.Value getMaskKeyFrameValue(boolean useDefault, boolean keepRotation) {
                return new QKeyFrameMaskData.Value();
            }
        });
        // The view must exist before it is clicked, and mode, enabled state and time are all set
        // first so the click writes a mask key frame at 500 ms.
        controller.createView(app);
        controller.setMode(EffectKeyFrameController.MODE_MASK);
        controller.setKeyFrameEnabled(true);
        controller.updateTime(500);

        controller.getKeyFrameView().performClick();
        // The mask key frames stand on the effect's mask sub item (4), where the presenter reads them.
        assertNotNull(KeyFrameHelper.getMaskKeyFrameValue(ClipUtils.getEffect(storyboard, 3, 0).getSubItemEffect(4, 0f), 500));
        // Undo runs on the executor the manager was built with, and the effect is looked up again
        // afterwards, so only the key frame is expected to be gone.
        executor.undo();
        assertNull(KeyFrameHelper.getMaskKeyFrameValue(ClipUtils.getEffect(storyboard, 3, 0).getSubItemEffect(4, 0f), 500));
    }
}
