/*
 * Starts a local platform server, registers the app's routes and grants storage permissions. It
 * then builds SubtitleFontPanel on a bare RecyclerView in a plain FragmentActivity, with a proxied
 * SubtitleOperationCallback. The proxy captures each path passed to onFontChanged and forwards all
 * other calls to a stub that supplies the activity and a font path. After a tap on the list's
 * second row, the chosen path must name a non-empty file inside FontDownloadUtils' folder.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle.font;

import android.Manifest;
import android.app.Application;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.mobile.platform.PlatformTestSupport;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.StageTestProject;
import com.dordeno.vivacut.editor.stage.effect.subtitle.operation.SubtitleOperationCallback;
import com.dordeno.vivacut.router.RouteTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import localserver.LocalApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Font download: the text stage's font panel lists the server's fonts, and a tap on one
 * downloads it into the fonts folder and sets it as the text's font.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SubtitleFontPanelTest {

    @Test
    public void tappedServerFontIsDownloadedAndChosen() throws Exception {
        // The application is registered with AppContextHolder before the server and routes are
        // started.
        AppContextHolder.setApp(RuntimeEnvironment.getApplication());
        LocalApiServer server = PlatformTestSupport.startServer();
        // the app's services (its storage permission check among them), and the storage granted
        RouteTable.register();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SubtitleOperationCallback host = StageTestProject.host(SubtitleOperationCallback.class, "getActivity", activity, "getFontPath", "");
        List<String> chosen = new ArrayList<>();
        // onFontChanged is recorded: add returns true, so the handler returns null. Every other
        // call is invoked on host.
        SubtitleOperationCallback callback = (SubtitleOperationCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{SubtitleOperationCallback.class}, (proxy, method, args) -> method.getName().equals("onFontChanged")
                        && chosen.add((String) args[0]) ? null : method.invoke(host, args));
        RecyclerView list = new RecyclerView(activity);
        activity.setContentView(list);
        SubtitleFontPanel panel = new SubtitleFontPanel(list, new View(activity), callback);
        panel.loadLocalFonts();
        // The list must reach exactly two children before the tap. The tap then targets the child
        // at index 1.
        PlatformTestSupport.await(() -> list.getChildCount() == 2);

        list.getChildAt(1).findViewById(R.id.font_item).performClick();
        PlatformTestSupport.await(() -> !chosen.isEmpty());
        // The server is stopped only after a font has been chosen, before the file is checked.
        server.stop();
        File font = new File(chosen.get(0));
        // The chosen file's parent must equal getDirPath() and its length must be above zero, so a
        // misplaced or empty file fails.
        assertEquals(new File(FontDownloadUtils.getDirPath()), font.getParentFile());
        assertTrue(font.length() > 0);
    }
}
