/*
 * Builds a project with one overlay in group 20 and a plugin of sub type SUB_TYPE on it. It opens
 * XPluginStageView on a stub stage host and clicks the plugin's row, capturing the parameters
 * passed to showStage. XPluginAttributeStageView is then attached with those parameters. Tests
 * feed attribute info lists to that stage, drive its boards directly, and read the plugin's
 * property values back from the storyboard. overlayWithPlugin must run before openAttributeStage.
 * plugin() finds the sub-item by the same group, index 0 and SUB_TYPE used when it was added.
 */
package com.dordeno.vivacut.editor.stage.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.common.EditorStage;
import com.dordeno.vivacut.editor.controller.service.PlayerView;
import com.dordeno.vivacut.editor.controller.service.StageHost;
import com.dordeno.vivacut.editor.stage.EditorStageHost;
import com.dordeno.vivacut.editor.stage.StageTestProject;
import com.dordeno.vivacut.editor.stage.params.EditorStageParams;
import com.dordeno.vivacut.editor.stage.toolbar.StageViewFactory;
import com.dordeno.vivacut.editor.stage.plugin.board.BoardStageView;
import com.dordeno.vivacut.editor.stage.plugin.board.GearBoardPlugin;
import com.dordeno.vivacut.editor.stage.plugin.model.XPAttribute;
import com.dordeno.vivacut.editor.stage.plugin.util.AttributeUnitUtils;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.editor.cache.keyframe.AttributeKeyFrameModel;
import com.dordeno.xiaoying.sdk.editor.frame.ThePluginModel;
import com.dordeno.xiaoying.sdk.model.VeRange;
import com.dordeno.xiaoying.sdk.utils.keyframe.EffectSubItemUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;

import xiaoying.engine.base.QStyle;
import xiaoying.engine.clip.QEffect;

/**
 * From the overlay's plugin stage, the plugin's attribute stage opens; an attribute changed on its
 * board reaches the plugin as one operation, and undo takes it back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XPluginAttributeStageViewTest {
    /**
     * The same path tags the ThePluginModel and every XPAttribute built here, so they all refer to
     * one plugin.
     */
    private static final String PLUGIN = "assets_android://xiaoying/plugin/0x4B00000000300001.xyt";
    /**
     * The sub type the plugin is added under, and the one plugin() looks it up by.
     */
    private static final int SUB_TYPE = 2001;

    @Test
    public void attributeChangeIsAppliedAndUndone() throws Exception {
        StageTestProject project = overlayWithPlugin(0);
        // The overlay's plugin stage lists the plugin; a tap on it opens the plugin's attribute
        // stage, whose board changes an attribute (0 to 100, now 50) through the stage.
        XPluginAttributeStageView stage = openAttributeStage(project, StageTestProject.host(PlayerView.class));
        QStyle.QEffectPropertyInfo info = radius();
        QStyle.QEffectPropertyInfo angle = new QStyle.QEffectPropertyInfo();
        // Property id 2 is the id the angle's value is later read back under.
        angle.id = 2;
        angle.name = "angle";
        angle.unit = AttributeUnitUtils.UNIT_DEGREE;
        // The max of 3600 leaves room for the 720 turned on the gear board below.
        angle.max_value = 3600;
        angle.step = 1;
        // The radius is listed first, so board_container's child 0 is the radius board until
        // another row is clicked.
        stage.setAttributeList(Arrays.asList(XPAttribute.buildXpAttribute(PLUGIN, info), XPAttribute.buildXpAttribute(PLUGIN, angle)));
        FrameLayout boards = stage.findViewById(R.id.board_container);
        ((BoardStageView<?>) boards.getChildAt(0)).onPositionChanged(70, 50, 1);
        // The 70 passed to the radius board must land in property id 1, the id radius() gives.
        assertEquals(70, plugin(project).getEffectPropData(1).mValue);

        // An angle is turned on the gear dial instead.
        ((LinearLayout) stage.findViewById(R.id.attribute_list)).getChildAt(1).performClick();
        // Clicking the angle row swaps the board at index 0 for a GearBoardPlugin.
        assertTrue(boards.getChildAt(0) instanceof GearBoardPlugin);
        ((BoardStageView<?>) boards.getChildAt(0)).onPositionChanged(720, 0, 1);
        assertEquals(720, plugin(project).getEffectPropData(2).mValue);

        // Undo takes back the angle, then the radius.
        project.executor.undo();
        // There are two undos: the first reverts the angle, and the second brings the radius back
        // to its starting 50. This shows each board change was recorded as its own operation.
        project.executor.undo();
        assertEquals(50, plugin(project).getEffectPropData(1).mValue);
        stage.release();
    }

    @Test
    public void keyFrameButtonOffersDeleteOnKeyFrameOfLaterEffect() throws Exception {
        // The overlay starts at 1000 ms, so its effect time and the timeline time differ by 1000.
        StageTestProject project = overlayWithPlugin(1000);
        // The overlay starts at 1 s; its radius has a key frame 0.5 s into it, where the player stands.
        EffectSubItemUtils.setAttributeKeyFrames(plugin(project), "radius",
                Collections.singletonList(new AttributeKeyFrameModel(1500, 500, "radius", 80)));
        // The player stub reports 1500 ms, the key frame's timeline time, which is 500 ms into the
        // overlay.
        XPluginAttributeStageView stage = openAttributeStage(project, StageTestProject.host(PlayerView.class, "getPlayerCurrentTime", 1500));
        QStyle.QEffectPropertyInfo info = radius();
        // The test marks radius as supporting key frames and expects the board's key frame button
        // to offer delete, because the player stands on an existing key frame.
        info.is_support_key = true;
        stage.setAttributeList(Collections.singletonList(XPAttribute.buildXpAttribute(PLUGIN, info)));
        ImageView keyFrameBtn = ((FrameLayout) stage.findViewById(R.id.board_container)).getChildAt(0).findViewById(R.id.keyFrameBtn);
        // getCreatedFromResId gives the resource the button's drawable was loaded from.
        assertEquals(R.mipmap.editor_btn_effect_delete_key_frame, shadowOf(keyFrameBtn.getDrawable()).getCreatedFromResId());
        stage.release();
    }

    /** A project with an overlay from the start time for 2 s, the plugin on it. */
    private static StageTestProject overlayWithPlugin(int start) throws Exception {
        StageTestProject project = new StageTestProject();
        EffectDataModel overlay = new EffectDataModel();
        overlay.setFilePath("assets_android://xiaoying/sticker/0x0500000000000001.xyt");
        // The overlay begins at start and lasts 2000 ms.
        overlay.destRange = new VeRange(start, 2000);
        project.effects.insertEffect(20, overlay, 0, false);
        // The plugin is attached to the overlay model read back from group 20, index 0, where it
        // was just inserted.
        project.effects.addPlugin(0, project.effects.getEffectList(20).get(0), new ThePluginModel(PLUGIN, SUB_TYPE));
        return project;
    }

    /** The plugin's attribute stage, opened by a tap on the plugin in the overlay's plugin stage. */
    private XPluginAttributeStageView openAttributeStage(StageTestProject project, PlayerView player) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The activity gets a MaterialComponents theme before any stage view is created in it.
        activity.setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar_Bridge);
        // A one-slot array lets the proxy's lambda store the parameters that showStage receives.
        EditorStageParams[] opened = new EditorStageParams[1];
        StageHost stages = (StageHost) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{StageHost.class},
                (proxy, method, args) -> method.getName().equals("showStage") ? opened[0] = (EditorStageParams) args[1] : null);
        EditorStageHost host = StageTestProject.host(EditorStageHost.class, "getEngineService", project.engine,
                "getPlayerService", player, "getStageService", stages);
        XPluginStageView plugins = (XPluginStageView) StageViewFactory.createStageView(activity, EditorStage.EFFECTFRAMWORK);
        // Effect index 0 and group 20 match overlayWithPlugin. Mode 21 is passed as it stands.
        plugins.attachStage(host, new PluginStageData.Builder().setEffectIndex(0).setGroupId(20).setMode(21).build());
        activity.setContentView(plugins);
        // Idling the main looper lets posted work run, so that rc_view has children before its row
        // at index 1 is clicked.
        ShadowLooper.idleMainLooper();
        ((RecyclerView) plugins.findViewById(R.id.rc_view)).getChildAt(1).performClick();

        XPluginAttributeStageView stage = (XPluginAttributeStageView) StageViewFactory.createStageView(activity, EditorStage.EFFECTFRAMEWORK_ATTRIBUTE);
        // The attribute stage is attached with whatever the click passed to showStage, cast to
        // PluginStageConfig.
        stage.attachStage(host, (PluginStageConfig) opened[0]);
        return stage;
    }

    /** The plugin's radius attribute: 0 to 100, now 50. */
    private static QStyle.QEffectPropertyInfo radius() {
        QStyle.QEffectPropertyInfo info = new QStyle.QEffectPropertyInfo();
        // Id 1 is the key getEffectPropData(1) reads. cur_value 50 is the value the undo must
        // restore.
        info.id = 1;
        info.name = "radius";
        info.cur_value = 50;
        info.max_value = 100;
        info.step = 1;
        return info;
    }

    private static QEffect plugin(StageTestProject project) {
        // The plugin is looked up by group 20, effect index 0 and SUB_TYPE, the same keys it was
        // added with.
        return EffectSubItemUtils.getSubItemEffect(project.storyboard, 20, 0, SUB_TYPE);
    }
}
