/*
 * Opens a help page through the H5 starter, builds the H5 container activity from the intent it
 * starts, and drives the page's bridge by calling actions with JSON parameters and a callback id.
 * Each answer is read back as the last JavaScript evaluated in the container's WebView, and is
 * matched by its quoted callback id. The tests cover the app info and share actions, a request to
 * a relative url, and reading a file inside and outside the export folder.
 */
package com.dordeno.vivacut.app.hybrid;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.vivacut.app.hybrid.plugin.H5CommonPlugin;
import com.dordeno.vivacut.app.hybrid.plugin.H5NetworkPlugin;
import com.vivavideo.mobile.h5api.api.H5Plugin;
import com.vivavideo.mobile.h5core.ui.H5Activity;

import com.dordeno.vivacut.app.lifecycle.ActivityStack;
import com.dordeno.vivacut.editor.EditorTestScreen;
import com.dordeno.xiaoying.sdk.SdkPaths;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An H5 page opens in the container with the app's plugins, and a call from the page is
 * answered by the plugin that names it; only the page's own share call opens the share sheet.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class H5PageTest {

    @Test
    public void pageOpensWithPluginsAndAnswersCalls() {
        Application app = RuntimeEnvironment.getApplication();
        // Each test hands the holder this run's application before it opens a page.
        AppContextHolder.setApp(app);
        // the activity stack lives as long as the test run: no screen of an earlier test is on top
        ActivityStack.getInstance().getActivityList().clear();
        H5Starter.openPage("https://web.appcloud.example/web/help.html", null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), started.getComponent().getClassName());

        H5Activity page = Robolectric.buildActivity(H5Activity.class, started).setup().get();
        WebView webView = (WebView) page.getView();
        // Building the page starts no further activity: the queue is empty once the container's
        // own intent has been taken.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("https://web.appcloud.example/web/help.html", shadowOf(webView).getLastLoadedUrl());
        List<Class<?>> plugins = new ArrayList<>();
        // Plugins are compared by class, so the check does not depend on which instances the
        // container holds.
        for (H5Plugin plugin : page.getPlugins()) {
            plugins.add(plugin.getClass());
        }
        assertTrue(plugins.contains(H5NetworkPlugin.class));
        assertTrue(plugins.contains(H5CommonPlugin.class));

        // The arguments are the action, its JSON parameters and a callback id; the answer carries
        // the id quoted, "7" here, next to the action's fields.
        page.call("getAppInfo", "{}", "7");
        String answer = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(answer, answer.contains("\"7\"") && answer.contains("appVersion"));

        page.call("share", "{\"title\":\"Help\",\"url\":\"https://web.appcloud.example/h\"}", "8");
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The shared text joins title and url with one space, so the title Help and the given url
        // read as Help, a space, then the url.
        assertEquals("Help https://web.appcloud.example/h", chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aRequestToARelativeUrlIsAnsweredAsFailed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.setApp(app);
        ActivityStack.getInstance().getActivityList().clear();
        H5Starter.openPage("https://web.appcloud.example/web/help.html", null);
        H5Activity page = Robolectric.buildActivity(H5Activity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        WebView webView = (WebView) page.getView();

        page.call("request", "{\"url\":\"/web/faq.json\"}", "9");
        // The answer is awaited rather than read at once; String.valueOf turns a still-null script
        // into the text null instead of throwing.
        EditorTestScreen.waitFor(() -> String.valueOf(shadowOf(webView).getLastEvaluatedJavascript()).contains("\"9\""));
        String answer = String.valueOf(shadowOf(webView).getLastEvaluatedJavascript());
        // A relative url has no host to reach, and the answer reports status 0.
        assertTrue(answer, answer.contains("\"9\"") && answer.contains("\"status\":0"));
    }

    @Test
    public void aPageReadsAFileOfTheExportFolderButNotTheAppsOwnFiles() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.setApp(app);
        ActivityStack.getInstance().getActivityList().clear();
        H5Starter.openPage("https://web.appcloud.example/web/help.html", null);
        H5Activity page = Robolectric.buildActivity(H5Activity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        WebView webView = (WebView) page.getView();
        File video = new File(SdkPaths.getExportPath(), "clip.mp4");
        video.getParentFile().mkdirs();
        // The bytes 1 and 2 are Base64 AQI=: 00000001 00000010 splits into 000000, 010000 and 0010
        // padded to 001000, which give A, Q and I, plus one = for the missing third byte.
        Files.write(video.toPath(), new byte[]{1, 2});
        File login = new File(app.getFilesDir(), "login.json");
        // login.json sits in the app's private files folder, outside the export path.
        Files.write(login.toPath(), new byte[]{3});

        page.call("readFile", new JSONObject().put("path", video.getPath()).toString(), "10");
        String answer = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(answer, answer.contains("\"10\"") && answer.contains("\"data\":\"AQI=\""));
        page.call("readFile", new JSONObject().put("path", login.getPath()).toString(), "11");
        answer = shadowOf(webView).getLastEvaluatedJavascript();
        // Reading the private file answers with success false and no data.
        assertTrue(answer, answer.contains("\"11\"") && answer.contains("\"success\":false"));
    }
}
