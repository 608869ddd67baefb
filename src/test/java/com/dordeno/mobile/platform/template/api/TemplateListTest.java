/*
 * Asks the template list API for the font category through a local server that is started and
 * stopped around the test. It checks that exactly one font comes back, along with its name and the
 * path at the end of its download URL.
 */
package com.dordeno.mobile.platform.template.api;

import com.dordeno.mobile.platform.PlatformTestSupport;
import com.dordeno.mobile.platform.template.api.model.TemplateResponseInfo;
import com.dordeno.xiaoying.sdk.constants.TemplateConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import localserver.LocalApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The text stage's font panel asks the template API for the font category's list. */
@RunWith(RobolectricTestRunner.class)
public class TemplateListTest {
    private LocalApiServer server;

    @Before
    public void setUp() throws Exception {
        server = PlatformTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void fontCategoryListsTheServersFontsWithTheirFiles() {
        // blockingFirst takes the first list emitted. The URL is checked only by its ending,
        // because its host part comes from the local server.
        List<TemplateResponseInfo> fonts = TemplateApiProxy.getTemplateList("2000", "1", TemplateConstants.FONT_CATEGORY_ID,
                "", "", "", "en", "US").blockingFirst();
        assertEquals(1, fonts.size());
        assertEquals("DejaVu Sans Mono", fonts.get(0).name);
        assertTrue(fonts.get(0).downloadUrl.endsWith("/files/fonts/DejaVuSansMono.ttf"));
    }
}
