package com.dordeno.vivacut;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dordeno.mobile.component.utils.ClickUtils;
import com.dordeno.vivacut.editor.util.EditorUtils;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Runs before each test's application starts (a Robolectric plugin, named in META-INF/services).
 * The suite runs in one JVM: the statics that hold what an earlier test left are reset here, as a
 * new process has them.
 * - EventBus and LocalBroadcastManager: the screens that earlier tests left open stay subscribed,
 *   and would redraw on this test's events (loading images with the Glide of their own
 *   application, which is shut down).
 * - FileProvider: the folders it keeps for each authority are the first test's.
 * - The app-wide click throttles: the time of an earlier test's last click (wall clock, or the
 *   test clock, which starts again with each test) would drop this test's first taps.
 */
public class TestIsolation implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        try {
            set(EventBus.class, "defaultInstance", null);
            set(LocalBroadcastManager.class, "mInstance", null);
            Field folders = FileProvider.class.getDeclaredField("sCache");
            folders.setAccessible(true);
            synchronized (folders.get(null)) {
                ((Map<?, ?>) folders.get(null)).clear();
            }
            set(EditorUtils.class, "lastClickTime", 0L);
            set(ClickUtils.class, "lastClick", Long.MIN_VALUE / 2);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
