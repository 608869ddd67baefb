package com.dordeno.vivacut;

import android.graphics.Bitmap;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;

import com.dordeno.mobile.component.utils.ClickUtils;
import com.dordeno.vivacut.editor.util.EditorPreferences;
import com.dordeno.vivacut.editor.util.EditorUtils;
import com.dordeno.xiaoying.sdk.SdkPaths;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.nativeruntime.DefaultNativeRuntimeLoader;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Runs before each test's application starts (a Robolectric plugin, named in META-INF/services).
 * The suite runs in one JVM: the statics that hold what an earlier test left are reset here, as a
 * new process has them.
 * - EventBus and LocalBroadcastManager: the screens that earlier tests left open stay subscribed,
 *   and would redraw on this test's events.
 * - Glide: the next application's start shuts the last one's down; what the screens of earlier
 *   tests still load with it (they redraw when other shared objects tell them of a change) is
 *   dropped instead of failing this test.
 * - FileProvider: the folders it keeps for each authority are the first test's.
 * - SdkPaths: the project, export and media folders it keeps are the first test's, outside this
 *   test's FileProvider folders (a shared draft would find no root) and holding earlier tests' files.
 * - The app-wide click throttles: the time of an earlier test's last click (wall clock, or the
 *   test clock, which starts again with each test) would drop this test's first taps.
 * - EditorPreferences: its store is the first test's (what an earlier test stored, such as the first
 *   export's rating being shown already, would hold in this one).
 * - The native graphics: loaded here, on the main thread, as a device has them before the app starts
 *   (first loaded by a picture decode on Glide's thread, Robolectric's native runtime at times fails
 *   to find the java.nio buffer classes and aborts the JVM).
 */
public class TestIsolation implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        DefaultNativeRuntimeLoader.injectAndLoad();
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
        try {
            set(EventBus.class, "defaultInstance", null);
            set(LocalBroadcastManager.class, "mInstance", null);
            Field folders = FileProvider.class.getDeclaredField("sCache");
            folders.setAccessible(true);
            synchronized (folders.get(null)) {
                ((Map<?, ?>) folders.get(null)).clear();
            }
            for (String name : new String[]{"mediaPath", "cachePath", "lightVideoKeyPath", "projectPath", "exportPath", "soundPath"}) {
                set(SdkPaths.class, name, "");
            }
            set(SdkPaths.class, "publicPath", null);
            Field glide = Glide.class.getDeclaredField("glide");
            glide.setAccessible(true);
            if (glide.get(null) != null) {
                Object jobs = get(get(glide.get(null), "engine"), "engineJobFactory");
                for (String name : new String[]{"diskCacheExecutor", "sourceExecutor", "sourceUnlimitedExecutor", "animationExecutor"}) {
                    ((ThreadPoolExecutor) get(get(jobs, name), "delegate")).setRejectedExecutionHandler(new ThreadPoolExecutor.DiscardPolicy());
                }
            }
            set(EditorUtils.class, "lastClickTime", 0L);
            set(EditorPreferences.class, "instance", null);
            set(ClickUtils.class, "lastClick", Long.MIN_VALUE / 2);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object get(Object owner, String name) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static void set(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
