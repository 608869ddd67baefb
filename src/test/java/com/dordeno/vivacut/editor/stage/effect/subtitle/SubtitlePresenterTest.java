/*
 * Builds a bare project with StageTestProject, installs the bundled templates, and drives
 * SubtitlePresenter through a proxied SubtitleView. The steps are an add from a template, a text
 * edit, a colour edit, and then one undo through the project's executor. The proxy records only
 * setSubtitleColor calls and forwards every other call to a host stub. This lets the test see
 * whether, and with what colour, the presenter pushes a colour back to the panel.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle;

import android.app.Application;
import android.graphics.Color;

import com.dordeno.mobile.component.template.TemplateManager;
import com.dordeno.mobile.platform.template.TemplateService;
import com.dordeno.vivacut.editor.stage.StageTestProject;
import com.dordeno.xiaoying.sdk.constants.SdkKeys;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.model.VeRange;
import com.dordeno.xiaoying.sdk.model.editor.ScaleRotateViewState;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * A text is added, edited and coloured through SubtitlePresenter as SubtitleStageView calls
 * it (new text from the default text template, the confirm button's edit 10, the colour panel's
 * edit 6); the colour's undo takes it back and sets the colour panel again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SubtitlePresenterTest {

    @Test
    public void textIsAddedEditedAndColoured() throws Exception {
        StageTestProject project = new StageTestProject();
        // the bundled templates, installed as the editor's start installs them
        TemplateManager.init(RuntimeEnvironment.getApplication(), null);
        TemplateManager.installAssetTemplates(SdkKeys.TEMPLATE_ASSET_PATH, null);
        // The host stub returns fixed answers for the named methods: surface and stream are both
        // 1280x720, plus the project's storyboard and its engine.
        SubtitleView host = StageTestProject.host(SubtitleView.class, "getSurfaceSize", new VeMSize(1280, 720),
                "getStreamSize", new VeMSize(1280, 720), "getStoryBoard", project.storyboard,
                "getEngine", project.storyboard.getEngine());
        List<Integer> panelColours = new ArrayList<>();
        // A setSubtitleColor call is added to panelColours. List.add returns true, so the handler
        // returns null for it. Any other method is invoked on host.
        SubtitleView view = (SubtitleView) Proxy.newProxyInstance(SubtitleView.class.getClassLoader(), new Class<?>[]{SubtitleView.class},
                (proxy, method, args) -> method.getName().equals("setSubtitleColor") && panelColours.add((Integer) args[0])
                        ? null : method.invoke(host, args));
        SubtitlePresenter presenter = new SubtitlePresenter(-1, project.effects, view);

        // applyStateAt builds the text's state from the installed template's path. The
        // assertNotNull guards the add that uses it.
        ScaleRotateViewState state = presenter.applyStateAt(TemplateService.getInstance().getTemplatePath(648518346341352029L));
        assertNotNull(state);
        // The text starts at 1000 ms and runs 3000 ms. The count of group 3 then confirms that
        // exactly one effect reached the storyboard.
        presenter.addEffect(state, new VeRange(1000, 3000), 0, -1);
        assertEquals(1, ClipUtils.getEffectCount(project.storyboard, 3));
        EffectDataModel added = presenter.getCurEffectDataModel();
        assertEquals(1000, added.getDestRange().getmPosition());

        // The copy is taken before the text changes. The state is then edited in place and passed
        // as the new state, next to this old one.
        EffectDataModel before = added.duplicate();
        added.getScaleRotateViewState().setTextBubbleText("Hello");
        presenter.applyEffectEdit(presenter.getCurEditEffectIndex(), before, added.getScaleRotateViewState(), 0, 10, false, null, null, null);
        assertEquals("Hello", presenter.getBubbleText(presenter.getCurEffectDataModel()));

        // A fresh snapshot that already holds "Hello", so the colour edit's before-state differs
        // from the text edit's before-state.
        before = presenter.getCurEffectDataModel().duplicate();
        ScaleRotateViewState coloured = presenter.getCurEffectDataModel().getScaleRotateViewState();
        coloured.setTextColor(Color.RED);
        presenter.applyEffectEdit(presenter.getCurEditEffectIndex(), before, coloured, 0, 6, false, null, null, null);
        assertEquals(Color.RED, presenter.getTextColor(presenter.getCurEffectDataModel()));
        // Applying the colour edit itself makes no setSubtitleColor call; only the undo below
        // does.
        assertEquals(0, panelColours.size());

        project.executor.undo();
        // The undo reverts only the colour edit, back to white. It pushes that white to the panel
        // exactly once, as the list comparison checks.
        assertEquals(Color.WHITE, presenter.getTextColor(presenter.getCurEffectDataModel()));
        assertEquals(List.of(Color.WHITE), panelColours);
        presenter.removeObserver();
    }
}
