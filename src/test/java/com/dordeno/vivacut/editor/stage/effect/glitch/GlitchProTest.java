/*
 * Checks the pro badge on FX cells for a user who has not paid. The test fetches the FX template
 * groups through the template API and wraps each item in a GlitchAdapter. It shows these cells in
 * a RecyclerView in an activity. It then compares each cell's title with its badge: the free Shake
 * cell hides the badge, and Pulse shows it.
 */
package com.dordeno.vivacut.editor.stage.effect.glitch;

import android.app.Application;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.platform.template.api.TemplateApi;
import com.dordeno.mobile.platform.template.api.TemplateCategory;
import com.dordeno.mobile.platform.template.entity.TemplateItem;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.ProTemplates;
import com.dordeno.vivacut.editor.util.recyclerviewutil.CustomRecyclerViewAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * Pro FX: for a user who has not paid, the FX list marks the FX that the server marks as
 * to be bought (Pulse) with the pro flag, and not the free one (Shake).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GlitchProTest {

    @Test
    public void proFxIsMarkedForAnUnpaidUser() throws Exception {
        // Puts the test in the unpaid state, which decides whether a cell shows its badge.
        ProTemplates.startUnpaid();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<GlitchAdapter> cells = new ArrayList<>();
        // blockingFirst waits for the first map of groups; every item of every group becomes a
        // cell, in the map's order, and the checks by index below depend on that order.
        for (List<TemplateItem> group : TemplateApi.fetchTemplateGroups(TemplateCategory.FX, "8", "HK", null).blockingFirst().values()) {
            for (TemplateItem item : group) {
                cells.add(new GlitchAdapter(activity, item, null));
            }
        }
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        CustomRecyclerViewAdapter adapter = new CustomRecyclerViewAdapter();
        list.setAdapter(adapter);
        adapter.setData(cells);
        activity.setContentView(list);
        // Runs the posted layout work so the list has child views to read.
        ShadowLooper.idleMainLooper();

        // Cells and child views are in the same order, so child 0 is the Shake cell.
        assertEquals("Shake", cells.get(0).getData().getTemplateInfo().titleFromTemplate);
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.image_vip).getVisibility());
        // Child 1 is the Pulse cell, which the server marks as one to be bought, so its badge is
        // visible.
        assertEquals("Pulse", cells.get(1).getData().getTemplateInfo().titleFromTemplate);
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.image_vip).getVisibility());
    }
}
