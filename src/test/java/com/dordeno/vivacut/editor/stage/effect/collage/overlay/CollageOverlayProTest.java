/*
 * Checks the pro gate on blend modes in the overlay stage for a user who has not paid. The test
 * installs the bundled templates, adds an overlay and builds the overlay stage view in an
 * activity. It attaches the view to a host object that supplies the engine, root layout, player,
 * stage, hover and board services. The list child at index 3 must show its pro badge. A click on
 * it must open a ShareDialog, while a separate OverlayPresenter on the same overlay still reports
 * its earlier path.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.overlay;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.component.template.TemplateManager;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.common.EditorStage;
import com.dordeno.vivacut.editor.controller.service.PlayerView;
import com.dordeno.vivacut.editor.controller.service.StageHost;
import com.dordeno.vivacut.editor.controller.service.TimelineHost;
import com.dordeno.vivacut.editor.controller.service.ViewCallbacks;
import com.dordeno.vivacut.editor.share.ShareDialog;
import com.dordeno.vivacut.editor.stage.EditorStageHost;
import com.dordeno.vivacut.editor.stage.ProTemplates;
import com.dordeno.vivacut.editor.stage.StageTestProject;
import com.dordeno.vivacut.editor.stage.effect.collage.CollagePresenterTest;
import com.dordeno.vivacut.editor.stage.params.MediaMissionStageParams;
import com.dordeno.vivacut.editor.stage.toolbar.StageViewFactory;
import com.dordeno.xiaoying.sdk.constants.SdkKeys;
import com.dordeno.xiaoying.sdk.utils.VeMSize;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Pro blend modes: for a user who has not paid, the overlay stage marks the pro blend
 * modes, and a tap on one opens the share-to-use dialog instead of applying it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CollageOverlayProTest {
    /**
     * Index of the glow blend mode among the list's children; it must match the order in which the
     * installed templates are shown.
     */
    private static final int GLOW = 3;

    @Test
    public void proBlendModeAsksForAShareForAnUnpaidUser() throws Exception {
        // Puts the test in the unpaid state, on which the badge and the dialog checked below
        // depend.
        ProTemplates.startUnpaid();
        StageTestProject project = new StageTestProject();
        // the bundled templates (the blend modes among them), installed as the editor's start installs them
        TemplateManager.init(RuntimeEnvironment.getApplication(), null);
        TemplateManager.installAssetTemplates(SdkKeys.TEMPLATE_ASSET_PATH, null);
        CollagePresenterTest.addOverlay(project).removeObserver();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Set before the stage view is created, because Material Components views inflated from
        // this context need a Material theme.
        activity.setTheme(R.style.Theme_MaterialComponents_Light_NoActionBar_Bridge);
        RelativeLayout root = new RelativeLayout(activity);
        activity.setContentView(root);
        // The cast holds because the factory returns this view class for EFFECT_COLLAGE_OVERLAY.
        CollageOverlayStageView stage = (CollageOverlayStageView) StageViewFactory.createStageView(activity, EditorStage.EFFECT_COLLAGE_OVERLAY);
        // Each service the stage asks the host for is answered here; the params name group 20, the
        // group the overlay's effect is read from in these tests.
        stage.attachStage(StageTestProject.host(EditorStageHost.class, "getEngineService", project.engine,
                "getRootContentLayout", root, "getPlayerService", StageTestProject.host(PlayerView.class,
                        "getSurfaceSize", new VeMSize(1280, 720), "getPreviewLayout", new RelativeLayout(activity)),
                "getStageService", StageTestProject.host(StageHost.class), "getHoverService", StageTestProject.host(ViewCallbacks.class),
                "getBoardService", StageTestProject.host(TimelineHost.class, "getTimelineContainer", new RelativeLayout(activity))),
                new MediaMissionStageParams.Builder(211, 0).setGroupId(20).build());
        root.addView(stage);
        // Runs the work posted to the main looper, so the list has laid out its children before
        // getChildAt reads them.
        ShadowLooper.idleMainLooper();

        View glow = ((RecyclerView) stage.findViewById(R.id.rc_view)).getChildAt(GLOW);
        assertEquals(View.VISIBLE, glow.findViewById(R.id.image_vip).getVisibility());
        // A second presenter on the same overlay reads the blend path from the project,
        // independent of the stage.
        OverlayPresenter blend = new OverlayPresenter(0, project.effects, StageTestProject.host(OverlayView.class, "getStoryBoard", project.storyboard), false);
        String before = blend.getCurrentPath();
        glow.performClick();
        // Runs the posted work again so that any dialog the click opens is showing before it is
        // looked up.
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ShareDialog && dialog.isShowing());
        // The path is unchanged, so the click did not apply the pro blend mode.
        assertEquals(before, blend.getCurrentPath());
        blend.removeObserver();
    }
}
