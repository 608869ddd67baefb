package com.dordeno.vivacut;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.media.ImageReader;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import io.reactivex.plugins.RxJavaPlugins;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): Robolectric creates the manifest's Application and runs its onCreate, then the
 * launcher Activity starts, and the main looper is stepped so that the app goes on to the screens it opens itself.
 * Prints each Activity and dialog shown with its visible texts, and saves a PNG of each under target/screens.
 * -Dstart.click=TEXT,TEXT clicks, in order, the views showing those texts (a person's taps);
 * -Dstart.times=N starts the launcher N times in the same process (a second start of the app).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class StartApp {
    private static final long WAIT_MS = 30_000, LOOPER_MS = 10_000;
    private static final AtomicInteger rxPending = new AtomicInteger();
    private final List<String> clicks = new ArrayList<>();
    private final List<View> surfaced = new ArrayList<>();
    private int shot;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RxJavaPlugins.setScheduleHandler(StartApp::counted);
        System.out.println("Application: " + app.getClass().getName());
        for (String c : System.getProperty("start.click", "").split(",")) {
            if (!c.trim().isEmpty()) clicks.add(c.trim());
        }
        int times = Integer.parseInt(System.getProperty("start.times", "1"));
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, 0);
        for (int i = 0; i < times; i++) {
            System.out.println("== start " + (i + 1));
            Intent intent = new Intent(launch).setClassName(app, found.get(0).activityInfo.name);
            List<ActivityController<? extends Activity>> running = new ArrayList<>();
            for (int screens = 0; intent != null && screens < 10; screens++) {
                ActivityController<? extends Activity> controller = open(intent);
                if (controller == null) break;
                running.add(controller);
                intent = shadowOf(app).getNextStartedActivity();
            }
            for (ActivityController<? extends Activity> c : running) {
                if (!c.get().isDestroyed()) c.pause().stop().destroy();
            }
        }
    }

    private ActivityController<? extends Activity> open(Intent intent) throws Exception {
        String name = intent.getComponent() == null ? String.valueOf(intent) : intent.getComponent().getClassName();
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("Stopped: " + name + " is not in the build (still excluded or missing)");
            return null;
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).create();
        Activity activity = controller.get();
        // a device gives the screen's surfaces as soon as its views exist, before it runs
        handSurfaces(activity.getWindow().getDecorView());
        controller.start().postCreate(null).resume().visible();
        waitForApp(activity);
        report("Activity " + cls.getName() + (activity.isFinishing() ? " (finished)" : ""), activity.getWindow().getDecorView());
        Dialog shown = null;
        for (int round = 0; round < 20; round++) {
            Dialog dialog = shownDialog(activity);
            if (dialog != null && dialog != shown) {
                shown = dialog;
                report("Dialog " + dialog.getClass().getName(), dialog.getWindow().getDecorView());
            }
            View root = dialog != null ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
            if (clicks.isEmpty() || !click(root, clicks.get(0))) break;
            System.out.println("  clicked \"" + clicks.remove(0) + "\"");
            waitForApp(activity);
        }
        return controller;
    }

    private boolean click(View view, String text) {
        if (!view.isShown()) return false;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick() || ((View) view.getParent()).performClick();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (click(group.getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /**
     * Steps the main looper (at most LOOPER_MS of its time) and waits in real time for the app's background work
     * (Rx timers and retries run on real threads), until the screen starts another one, finishes, shows a new dialog,
     * or has nothing left to run; at most WAIT_MS of real time.
     */
    private void waitForApp(Activity activity) throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        Dialog before = shownDialog(activity);
        long looperMs = 0, quietSince = 0, end = System.currentTimeMillis() + WAIT_MS;
        while (System.currentTimeMillis() < end) {
            handSurfaces(activity.getWindow().getDecorView());
            looper.idle();
            Dialog dialog = shownDialog(activity);
            if (activity.isFinishing() || shadowOf(activity.getApplication()).peekNextStartedActivity() != null
                    || (dialog != null && dialog != before)) {
                break;
            }
            boolean looperBusy = !looper.getNextScheduledTaskTime().isZero() && looperMs < LOOPER_MS;
            if (looperBusy) {
                looper.idleFor(Duration.ofMillis(100));
                looperMs += 100;
            }
            if (looperBusy || rxPending.get() > 0) {
                quietSince = 0;
            } else if (quietSince == 0) {
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 300) {
                break;
            }
            Thread.sleep(20);
        }
        looper.idle();
    }

    /**
     * What a device does for each SurfaceView of a window that waits for its surface: the surface (here an image
     * reader's, valid under the native graphics) is created and sized, and the holder's callbacks are told, once.
     */
    private void handSurfaces(View view) {
        if (view instanceof SurfaceView && !surfaced.contains(view)
                && !shadowOf((SurfaceView) view).getFakeSurfaceHolder().getCallbacks().isEmpty()) {
            surfaced.add(view);
            int width = view.getWidth() > 0 ? view.getWidth() : 1080, height = view.getHeight() > 0 ? view.getHeight() : 720;
            Surface surface = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2).getSurface();
            SurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
                @Override
                public Surface getSurface() {
                    return surface;
                }
            };
            for (SurfaceHolder.Callback callback : shadowOf((SurfaceView) view).getFakeSurfaceHolder().getCallbacks()) {
                callback.surfaceCreated(holder);
                callback.surfaceChanged(holder, PixelFormat.RGBA_8888, width, height);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) handSurfaces(((ViewGroup) view).getChildAt(i));
        }
    }

    /** The latest dialog that this Activity shows (a finished screen's dialog goes with its window). */
    private static Dialog shownDialog(Activity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) return null;
        Context context = dialog.getContext();
        while (context instanceof ContextWrapper && context != activity) context = ((ContextWrapper) context).getBaseContext();
        return context == activity ? dialog : null;
    }

    /** Counts the Rx tasks scheduled and not yet run, so that waitForApp knows background work is still due. */
    private static Runnable counted(Runnable task) {
        rxPending.incrementAndGet();
        AtomicBoolean ran = new AtomicBoolean();
        return () -> {
            if (!ran.getAndSet(true)) rxPending.decrementAndGet();
            task.run();
        };
    }

    private void report(String title, View root) throws Exception {
        System.out.println(title);
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        for (String t : texts) System.out.println("  text: " + t);
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File dir = new File("target/screens");
            dir.mkdirs();
            File file = new File(dir, (++shot) + "-" + title.replaceAll("[^A-Za-z0-9.]+", "_") + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("  screenshot: " + file.getPath());
        }
    }

    private void collect(View view, List<String> texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
