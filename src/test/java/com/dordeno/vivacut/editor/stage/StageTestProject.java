/*
 * Builds a real editor project for stage tests: the SDK and engine are started, a storyboard gets
 * two generated clips of 3 s and 5 s, and a clip operator and an effect manager share one executor
 * and one EditorContext. The context hands out the storyboard, the engine and fixed 1280x720
 * sizes, and the effect manager is put into it after it is built. engine is a dynamic proxy made
 * by host, answering the EngineHost calls a presenter makes from these objects. addTwoOverlays
 * puts two overlay effects into group 20 for tests that need them.
 */
package com.dordeno.vivacut.editor.stage;

import com.dordeno.vivacut.editor.EditorTestScreen;
import android.app.Application;

import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.vivacut.editor.controller.service.EngineHost;
import com.dordeno.xiaoying.base.operate.core.DefaultCommandExecutor;
import com.dordeno.xiaoying.base.operate.result.ResultListener;
import com.dordeno.xiaoying.sdk.SdkInstance;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.model.VeRange;
import com.dordeno.xiaoying.sdk.editor.action.EditorContext;
import com.dordeno.xiaoying.sdk.editor.action2.EditorOperateManager;
import com.dordeno.xiaoying.sdk.editor.action2.EditorOperateManagerImpl;
import com.dordeno.xiaoying.sdk.editor.clip.ClipOperator;
import com.dordeno.xiaoying.sdk.utils.VeMSize;
import com.dordeno.xiaoying.sdk.utils.keyframe.AssetHelper;
import com.dordeno.xiaoying.sdk.utils.keyframe.ClipUtils;
import com.dordeno.xiaoying.sdk.utils.keyframe.EngineHolder;
import com.dordeno.xiaoying.sdk.utils.keyframe.EngineState;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import xiaoying.engine.QEngine;
import xiaoying.engine.clip.QClip;
import xiaoying.engine.clip.QMediaSource;
import xiaoying.engine.storyboard.QStoryboard;

/**
 * Test helper: the editor's project of two clips (3 s and 5 s) with the executor, the clip manager
 * and the effect manager joined as EditorEngineController.initProjectRegistry joins them, and
 * stand-in hosts that answer the stage presenters' calls.
 */
public class StageTestProject {
    /**
     * The one executor is shared by the clip operator and the effect manager, so clip and effect
     * commands run through the same instance.
     */
    public final DefaultCommandExecutor executor = new DefaultCommandExecutor();
    public final QStoryboard storyboard;
    public final ClipOperator clips;
    public final EditorOperateManager effects;
    public final EngineHost engine;

    public StageTestProject() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        // The app holder and the SDK are set up before the engine is taken from EngineHolder.
        AppContextHolder.setApp(app);
        SdkInstance.getInstance().init(app, new SdkInstance.Config.Builder().build());
        QEngine qEngine = EngineHolder.getInstance().getEngine();
        EngineState state = EngineState.getInstance();
        state.createProject(app, null, null);
        storyboard = state.getCurrentStoryboard();
        // Two generated MP4 files, 3000 ms and 5000 ms at 1280x720; each goes in at the current
        // clip count, so a.mp4 is clip 0 and b.mp4 is clip 1.
        for (String path : new String[]{EditorTestScreen.mp4(app, "a.mp4", 3000, 1280, 720), EditorTestScreen.mp4(app, "b.mp4", 5000, 1280, 720)}) {
            QClip clip = new QClip();
            clip.init(qEngine, new QMediaSource(0, false, path));
            ClipUtils.insertClip(storyboard, clip, ClipUtils.getClipCount(storyboard));
        }
        // A one-element array lets the context return the effect manager built after it;
        // getClipHelper gives null until that slot is set.
        EditorOperateManager[] effectManager = new EditorOperateManager[1];
        EditorContext context = new EditorContext() {
            @Override
            public EngineState getAudioHelper() {
                return state;
            }

            @Override
            public AssetHelper getAssetHelper() {
                return EngineHolder.getInstance();
            }

            @Override
            public QStoryboard getStoryboard() {
                return storyboard;
            }

            @Override
            public VeMSize getStreamSize() {
                // Stream and display sizes are fixed at 1280x720, the size of both generated
                // clips.
                return new VeMSize(1280, 720);
            }

            @Override
            public VeMSize getDisplaySize() {
                return new VeMSize(1280, 720);
            }

            @Override
            public EditorOperateManager getClipHelper() {
                return effectManager[0];
            }

            @Override
            public QEngine getEngine() {
                return qEngine;
            }
        };
        // A single ResultListener is shared by both operators.
        ResultListener results = new ResultListener();
        clips = new ClipOperator(context, results, executor);
        effects = effectManager[0] = new EditorOperateManagerImpl(context, results, executor);
        // Fixed answers are captured once; getStreamSize is a Supplier, so it reads the project
        // item's stream width and height on every call.
        engine = host(EngineHost.class, "getClipManager", clips, "getProjectManager", effects,
                "getStoryboard", storyboard, "getEngine", qEngine, "getStreamSize", (Supplier<VeMSize>) () -> new VeMSize(
                        state.getProjectItem().streamWidth, state.getProjectItem().streamHeight),
                "getSurfaceSize", new VeMSize(1280, 720), "getDataManager", state);
    }

    /** Two overlays (group 20) of 2 s each, as the overlay stage inserts them. */
    public void addTwoOverlays() {
        // Overlay i is inserted at index i of group 20, so the first goes in at 0 and the second
        // at 1.
        for (int i = 0; i < 2; i++) {
            EffectDataModel overlay = new EffectDataModel();
            overlay.setFilePath("assets_android://xiaoying/sticker/0x0500000000000001.xyt");
            // Both overlays get the same range, 2 s from the start, so they overlap.
            overlay.destRange = new VeRange(0, 2000);
            effects.insertEffect(20, overlay, i, false);
        }
    }

    /**
     * A host of the given type that answers the named methods (name, value pairs; a Supplier is
     * asked on each call), runs default methods and gives 0, false or null for the rest.
     */
    public static <T> T host(Class<T> type, Object... answers) {
        Map<String, Object> map = new HashMap<>();
        // Arguments are read as key, value pairs; an odd count throws
        // ArrayIndexOutOfBoundsException and a non-String key throws ClassCastException.
        for (int i = 0; i < answers.length; i += 2) {
            map.put((String) answers[i], answers[i + 1]);
        }
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            Object answer = map.get(method.getName());
            // A null value is treated as no answer, so the call falls through to the default
            // method or the zero value.
            if (answer != null) {
                // A Supplier is called on every invocation, so its answer can change between
                // calls.
                return answer instanceof Supplier ? ((Supplier<?>) answer).get() : answer;
            }
            if (method.isDefault()) {
                // Runs the interface's own default body against the proxy, so default methods that
                // call answered methods still reach the map.
                return InvocationHandler.invokeDefault(proxy, method, args);
            }
            Class<?> returns = method.getReturnType();
            // A one-element array of a primitive type starts zeroed, so this returns 0, 0L or
            // false for primitives, and null for void and object types.
            return returns.isPrimitive() && returns != void.class ? Array.get(Array.newInstance(returns, 1), 0) : null;
        }));
    }
}
