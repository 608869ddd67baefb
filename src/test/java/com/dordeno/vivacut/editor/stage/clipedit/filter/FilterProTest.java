/*
 * Checks with Robolectric that a FilterStage's apply task shows or hides the pro hover depending
 * on the filter applied, and that the stage's pro button starts the pro page. The test sets an
 * unpaid user and downloads one filter template. It then builds the stage on a bare
 * FragmentActivity. Its host comes from StageTestProject.host, which pairs each method name with
 * the value it returns: the project's engine, clip index 1, the clip list, a recording hover
 * service and the activity. The recorder writes each hover call into a list of strings, which is
 * cleared before each apply.
 */
package com.dordeno.vivacut.editor.stage.clipedit.filter;

import android.app.Application;

import androidx.fragment.app.FragmentActivity;

import com.dordeno.mobile.platform.template.api.TemplateCategory;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.controller.service.ViewCallbacks;
import com.dordeno.vivacut.editor.stage.ProTemplates;
import com.dordeno.vivacut.editor.stage.StageTestProject;
import com.dordeno.vivacut.iap.home.ProHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.function.Supplier;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pro filters: for a user who has not paid, a filter that the server marks as to be
 * bought shows the pro hover when it is applied, a free one hides it, and the stage's pro button
 * opens the pro page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FilterProTest {

    @Test
    public void proFilterShowsTheProHoverForAnUnpaidUser() throws Exception {
        ProTemplates.startUnpaid();
        // Downloads the same template whose local path, from ProTemplates.path, is passed to
        // updateEffect below.
        ProTemplates.download(TemplateCategory.FILTER, "0x0400000000100001");
        StageTestProject project = new StageTestProject();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Material widgets need a MaterialComponents theme, so it is set before the stage inflates
        // its views.
        activity.setTheme(R.style.Theme_MaterialComponents_Light_NoActionBar_Bridge);
        List<String> hover = new ArrayList<>();
        FilterStage stage = new FilterStage(activity, StageTestProject.host(FilterStageHost.class, "getIEngineService",
                project.engine, "getClipIndex", 1, "getClipList", (Supplier<?>) project.clips::getClipList,
                "getIHoverService", ProTemplates.recorder(ViewCallbacks.class, hover), "getActivity", activity));

        // Drops any hover calls made while the stage was built, so the assertion sees only this
        // apply's calls.
        hover.clear();
        stage.applyTask.updateEffect(ProTemplates.path("0x0400000000100001"), 0, 100, 100, false, "Noir");
        // The LinkedHashSet folds repeated calls and keeps them in first-seen order, so several
        // show calls still equal a single "show".
        assertEquals(List.of("show"), List.copyOf(new LinkedHashSet<>(hover)));
        hover.clear();
        // A filter from the app's bundled assets, not the downloaded pro one, hides the hover
        // instead.
        stage.applyTask.updateEffect("assets_android://xiaoying/imageeffect/0x0400000000000101.xyt", 0, 100, 100, false, "Film");
        assertEquals(List.of("setShown [false]"), List.copyOf(new LinkedHashSet<>(hover)));

        stage.findViewById(R.id.filter_bt_pro).performClick();
        // Robolectric's shadow records the started intent instead of launching it, so its
        // component names the page opened.
        assertEquals(ProHomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
