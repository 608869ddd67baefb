/*
 * Checks three rules of adding FX through GlitchEffectStage and GlitchGroupStage. The first test
 * loads the FX list from a local template server and uses a Proxy around a host view to record the
 * titles passed to showTemplateList. The second test puts the playhead 20 ms before the
 * storyboard's end and expects no FX in group 6. The third test adds a sticker and applies an FX
 * at 1500 ms. It then reads the sub range of the sub item on the sticker: 500 and 2500.
 */
package com.dordeno.vivacut.editor.stage.effect.glitch;

import android.app.Application;

import com.dordeno.mobile.platform.PlatformTestSupport;
import com.dordeno.mobile.platform.template.api.TemplateApiProxy;
import com.dordeno.mobile.platform.template.db.TemplateDbManager;
import com.dordeno.mobile.platform.template.entity.TemplateItem;
import com.dordeno.vivacut.editor.stage.StageTestProject;
import com.dordeno.vivacut.editor.stage.effect.collage.overlay.OverlayItem;
import com.dordeno.vivacut.editor.timeline.TimelineListener;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.editor.effect.EffectEditor;
import com.dordeno.xiaoying.sdk.model.VeRange;
import com.dordeno.xiaoying.sdk.utils.VeMSize;
import com.dordeno.xiaoying.sdk.utils.keyframe.ClipUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import localserver.LocalApiServer;

import xiaoying.engine.base.QRange;
import xiaoying.engine.clip.QEffect;

import static org.junit.Assert.assertEquals;

/**
 * The FX rules at GlitchEffectStage (the FX put on from the editor's FX stage: EffectToolsTest):
 * the FX list from the server, no FX in the last 33 ms, an FX on a sticker is its sub item.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GlitchEffectStageTest {
    /**
     * Asset path of the FX template applied in the second and third tests.
     */
    private static final String PATH = "assets_android://xiaoying/imageeffect/0x0600000000000001.xyt";

    /** The FX list comes from the template server: the "all" tab, then the FX group's templates. */
    @Test
    public void fxTemplatesAreListedFromTheServer() throws Exception {
        StageTestProject project = new StageTestProject();
        LocalApiServer server = PlatformTestSupport.startServer();
        TemplateDbManager.getInstance().init(RuntimeEnvironment.getApplication());
        TemplateApiProxy.requestTemplateGroups("8", "HK", null).blockingSubscribe();
        // The Proxy below passes every call on to this host object, so the stage still gets the
        // host's answers.
        GlitchStageView2 host = StageTestProject.host(GlitchStageView2.class);
        List<String> shown = new ArrayList<>();
        // Wraps the host so that calls to showTemplateList can be seen; each call's titles are
        // added to shown before the call is passed on.
        GlitchStageView2 view = (GlitchStageView2) Proxy.newProxyInstance(GlitchStageView2.class.getClassLoader(),
                new Class<?>[]{GlitchStageView2.class}, (proxy, method, args) -> {
                    if (method.getName().equals("showTemplateList")) {
                        for (TemplateItem item : (List<TemplateItem>) args[0]) {
                            shown.add(item.getTemplateInfo().titleFromTemplate);
                        }
                    }
                    return method.invoke(host, args);
                });
        // The load finishes asynchronously, so the test waits until some titles have been shown.
        new GlitchEffectStage(-1, project.effects, view).loadRemoteTemplates(false);
        PlatformTestSupport.await(() -> !shown.isEmpty());
        server.stop();
        // The server's FX group lists exactly these two titles, in this order.
        assertEquals(List.of("Shake", "Pulse"), shown);
    }

    @Test
    public void glitchNearTheEndIsRefused() throws Exception {
        StageTestProject project = new StageTestProject();
        // 20 ms before the end, which falls inside the last 33 ms, where an FX is refused.
        int progress = project.storyboard.getDuration() - 20;
        GlitchStageView2 view = StageTestProject.host(GlitchStageView2.class, "getTimelineService",
                StageTestProject.host(TimelineListener.class, "getCurProgress", progress), "getMEngineService", project.engine,
                "getStreamSize", new VeMSize(1280, 720), "getStoryBoard", project.storyboard);
        new GlitchEffectStage(-1, project.effects, view).applyGlitchModel(new OverlayItem(PATH, 1L));
        // The count for group 6 stays 0, so no FX was added.
        assertEquals(0, ClipUtils.getEffectCount(project.storyboard, 6));
    }

    /** A glitch on a sticker (group 8) becomes the sticker's sub item from the playhead to its end. */
    @Test
    public void glitchOnAStickerIsItsSubItem() throws Exception {
        StageTestProject project = new StageTestProject();
        EffectDataModel sticker = new EffectDataModel();
        sticker.groupId = 8;
        sticker.setFilePath("assets_android://xiaoying/sticker/smile.xyt");
        sticker.setDestRange(new VeRange(1000, 3000));
        project.effects.addEffect(0, sticker, -1, false);
        GlitchStageView2 view = StageTestProject.host(GlitchStageView2.class, "getTimelineService",
                StageTestProject.host(TimelineListener.class, "getCurProgress", 1500), "getStoryBoard", project.storyboard);
        // The same id is used below to find the sub item type, so the lookup matches the FX as it
        // was applied.
        long templateId = 0x0600000000010001L;
        new GlitchGroupStage(8, 0, project.effects, view).applyGlitchModel(new OverlayItem(PATH, templateId));
        // Reads the sticker at group 8, index 0, and finds its first sub item of the type taken
        // from the template id.
        QEffect glitch = ClipUtils.getEffect(project.storyboard, 8, 0).getSubItemEffect(QEffect.getSubItemType(templateId), 0);
        QRange range = (QRange) glitch.getProperty(EffectEditor.PROP_SUB_RANGE);
        // Start 500 = playhead 1500 - sticker start 1000; length 2500 = 1000 + 3000 - 1500, the
        // time left to the sticker's end, so its range reads as start 1000 and length 3000.
        assertEquals(500, range.get(0));
        assertEquals(2500, range.get(1));
    }
}
