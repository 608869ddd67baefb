/*
 * Checks CollageUtils' pro and video-limit rules against a real QEngine storyboard. setUp
 * registers three blend-mode templates with XytManager, turns the share flag off and makes a new
 * storyboard. Each test then inserts overlays through addOverlay. isProOverlay is asked about a
 * template path. hasProOverlay, hasProCollage, getProCollageIds, getVideoIndex and
 * isVideoLimitReached read the overlays in the storyboard, and the pro checks look at each
 * overlay's blend-mode sub-source path.
 */
package com.dordeno.vivacut.editor.stage.effect.collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dordeno.mobile.component.template.XytManager;
import com.dordeno.mobile.component.template.model.XytInfo;
import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.vivacut.editor.stage.effect.base.EffectEditorPrefs;
import com.dordeno.xiaoying.sdk.editor.effect.EffectEditor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import xiaoying.engine.QEngine;
import xiaoying.engine.base.QRange;
import xiaoying.engine.clip.QEffect;
import xiaoying.engine.clip.QMediaSource;
import xiaoying.engine.storyboard.QStoryboard;

/** The pro rules of overlays that export and the overlay tool rest on. */
@RunWith(RobolectricTestRunner.class)
public class CollageUtilsTest {
    private static final String GLOW = "/t/glow.xyt";      // VIP blend mode (…242)
    private static final String SHARED = "/t/blend6.xyt";  // VIP, unlocked by sharing (…246)
    private static final String FREE = "/t/blend3.xyt";    // free blend mode (…243)
    private final QEngine engine = new QEngine();
    private QStoryboard storyboard;

    @Before
    public void setUp() {
        // The application context is registered before the prefs and template registry below are
        // used.
        AppContextHolder.setApp(RuntimeEnvironment.getApplication());
        // Every test starts with the share flag off; vipBlendModesArePro turns it on partway
        // through.
        EffectEditorPrefs.getPrefs().setBoolean("has_share_to_free_use", false);
        // Registering the ids with their paths lets the pro checks map a blend path to its
        // template.
        install(5404319552845578242L, GLOW);
        install(5404319552845578246L, SHARED);
        install(5404319552845578243L, FREE);
        // A new storyboard per test keeps overlays added in one test from counting in another.
        storyboard = new QStoryboard();
        storyboard.init(engine, null);
    }

    @Test
    public void vipBlendModesArePro() {
        assertTrue(CollageUtils.isProOverlay(GLOW));
        assertTrue(CollageUtils.isProOverlay(SHARED));
        assertFalse(CollageUtils.isProOverlay(FREE));
        assertFalse(CollageUtils.isProOverlay(null));
        // Sharing frees a share-unlock blend mode only while the A/B switch is on; here it is off.
        EffectEditorPrefs.getPrefs().setBoolean("has_share_to_free_use", true);
        assertTrue(CollageUtils.isProOverlay(SHARED));
    }

    @Test
    public void projectWithVipBlendModeNeedsPro() {
        addOverlay("/m/a.mp4", FREE, 0, 4000);
        assertFalse(CollageUtils.hasProOverlay(storyboard));
        addOverlay("/m/b.png", GLOW, 1000, 2000);
        assertTrue(CollageUtils.hasProOverlay(storyboard));
        assertTrue(CollageUtils.hasProCollage(storyboard));
        // Only the GLOW overlay is pro, so the list holds just its hex id, in the same form
        // install stores as ttidHexStr.
        assertEquals(Collections.singletonList(Long.toHexString(5404319552845578242L)), CollageUtils.getProCollageIds(storyboard));
    }

    @Test
    public void videoOverlaysAreCountedWhereTheyOverlap() {
        addOverlay("/m/a.mp4", FREE, 0, 4000);
        addOverlay("/m/b.png", FREE, 0, 4000);
        // At 1000 ms both overlays cover the time, but only a.mp4 is a video, and the result is 1.
        assertEquals(1, CollageUtils.getVideoIndex(1000, storyboard, null));
        assertFalse(CollageUtils.isVideoLimitReached(1000, 3000, 2, storyboard, null));
        // c.mp4 starts at 2500, inside the 1000–3000 window, so two videos overlap there and the
        // limit of 2 is reached.
        addOverlay("/m/c.mp4", FREE, 2500, 4000);
        assertTrue(CollageUtils.isVideoLimitReached(1000, 3000, 2, storyboard, null));
        // The window 0–2000 ends before c.mp4 starts at 2500, so only a.mp4 overlaps and the limit
        // is not reached.
        assertFalse(CollageUtils.isVideoLimitReached(0, 2000, 2, storyboard, null));
    }

    private static void install(long ttid, String path) {
        XytInfo info = new XytInfo();
        info.ttidLong = ttid;
        info.ttidHexStr = Long.toHexString(ttid);
        info.filePath = path;
        XytManager.put(info);
    }

    /**
     * Builds an overlay whose media path, destination range (start, length) and blend-mode
     * sub-source of sub type 15 are what CollageUtils reads.
     */
    private void addOverlay(String media, String blend, int start, int length) {
        QEffect effect = new QEffect();
        effect.create(engine, 1, 0, CollageUtils.GROUP_COLLAGE, 1f);
        effect.setProperty(EffectEditor.PROP_PATH, media);
        effect.setProperty(EffectEditor.PROP_DEST_RANGE, new QRange(start, length));
        QEffect.QEffectSubItemSource source = new QEffect.QEffectSubItemSource();
        source.m_nEffctSubType = 15;
        source.m_mediaSource = new QMediaSource(0, false, blend);
        effect.setSubItemSource(source);
        storyboard.getDataClip().insertEffect(effect);
    }
}
