package com.dordeno.vivacut.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.media.ImageReader;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.supertimeline.plug.clip2.LabelPlugGroup;
import com.dordeno.mobile.supertimeline.view.SuperTimeLine;
import com.dordeno.mobile.supertimeline.view.SuperTimeLineGroup;
import com.dordeno.vivacut.app.home.HomePageActivity;
import com.dordeno.vivacut.editor.stage.clipedit.transform.TransformAdapter;
import com.dordeno.vivacut.editor.stage.common.CommonToolAdapter;
import com.dordeno.vivacut.editor.stage.common.ToolItem;
import com.dordeno.vivacut.editor.stage.effect.collage.CollageStageView;
import com.dordeno.vivacut.editor.util.EditorUtils;
import com.dordeno.vivacut.editor.util.recyclerviewutil.CustomRecyclerViewAdapter;
import com.dordeno.vivacut.editor.widget.GuideView;
import com.dordeno.vivacut.gallery.GalleryActivity;
import com.dordeno.vivacut.gallery.GalleryActivityTest;
import com.dordeno.vivacut.gallery.board.MediaBoardView;
import com.dordeno.vivacut.gallery.media.adapter.MediaItemView;
import com.dordeno.vivacut.gallery.model.GRange;
import com.dordeno.vivacut.gallery.model.MediaMissionModel;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSurfaceView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import xiaoying.engine.producer.QProducer;

/**
 * Test helper: opens the editor as the user does (Home → create → two videos, or with a photo,
 * picked in the gallery) and gives it what a device gives: a phone-sized screen, on which the player's area
 * has a height (Robolectric's default 320x470 dp leaves it none, so the editor's sizes come out
 * negative), and the surface that the player waits for before it builds its stream.
 */
public class EditorTestScreen {
    /** The image readers whose surfaces were handed out: a collected reader takes its surface with it. */
    private static final List<ImageReader> READERS = new ArrayList<>();
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** A surface that is valid under the native graphics, as a device's window gives (an image reader's). */
    public static Surface drawableSurface() {
        ImageReader reader = ImageReader.newInstance(1080, 720, PixelFormat.RGBA_8888, 2);
        READERS.add(reader);
        return reader.getSurface();
    }

    /** The editor on the picked videos of these lengths (1280x720, then 640x480), ready to play. */
    public VideoEditActivity open(int firstMs, int secondMs) throws Exception {
        RuntimeEnvironment.setQualifiers("w411dp-h891dp");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        opened.add(Robolectric.buildActivity(HomePageActivity.class).setup());
        HomePageActivity home = (HomePageActivity) opened.get(opened.size() - 1).get();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(com.dordeno.vivacut.app.R.id.create_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent gallery = shadowOf(app).getNextStartedActivity();

        ArrayList<MediaMissionModel> picked = new ArrayList<>();
        picked.add(media(mp4(app, "a.mp4", firstMs, 1280, 720), firstMs));
        picked.add(media(mp4(app, "b.mp4", secondMs, 640, 480), secondMs));
        shadowOf(home).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("intent_result_key_media_list", picked));
        return openEditor(app, 2);
    }

    /**
     * The editor on what the user picks in the gallery, in this order: videos of these lengths
     * (1280x720, then 640x480) and a JPEG photo (800x600); the gallery's result goes to Home,
     * which opens the editor with it.
     */
    public VideoEditActivity openWithPhoto(int firstMs, int secondMs) throws Exception {
        RuntimeEnvironment.setQualifiers("w411dp-h891dp");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File photo = new File(app.getFilesDir(), "photo.jpg");
        ImageIO.write(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        GalleryActivityTest.FakeMediaStore.VIDEOS.add(new Object[]{mp4(app, "a.mp4", firstMs, 1280, 720), (long) firstMs, 2000L, "Camera"});
        GalleryActivityTest.FakeMediaStore.VIDEOS.add(new Object[]{mp4(app, "b.mp4", secondMs, 640, 480), (long) secondMs, 1000L, "Camera"});
        GalleryActivityTest.FakeMediaStore.IMAGES.add(new Object[]{photo.getPath(), 0L, 1000L, "Camera"});
        Robolectric.setupContentProvider(GalleryActivityTest.FakeMediaStore.class, MediaStore.AUTHORITY);
        opened.add(Robolectric.buildActivity(HomePageActivity.class).setup());
        HomePageActivity home = (HomePageActivity) opened.get(opened.size() - 1).get();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(com.dordeno.vivacut.app.R.id.create_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent toGallery = shadowOf(app).getNextStartedActivity();
        opened.add(Robolectric.buildActivity(GalleryActivity.class, toGallery).setup());
        GalleryActivity gallery = (GalleryActivity) opened.get(opened.size() - 1).get();
        // the gallery lists the media off the main thread
        waitFor(() -> GalleryActivityTest.items(GalleryActivityTest.page(gallery, 1)).size() == 2
                && GalleryActivityTest.items(GalleryActivityTest.page(gallery, 0)).size() == 1);
        MediaBoardView board = gallery.findViewById(com.dordeno.vivacut.gallery.R.id.board_view);
        List<MediaItemView> picks = GalleryActivityTest.items(GalleryActivityTest.page(gallery, 1));
        picks.add(GalleryActivityTest.items(GalleryActivityTest.page(gallery, 0)).get(0));
        for (int i = 0; i < picks.size(); i++) {
            int count = i + 1;
            GalleryActivityTest.tap(picks.get(i), () -> board.getSelectedMediaMissionCount() == count);
        }
        board.findViewById(com.dordeno.vivacut.gallery.R.id.btn_next).performClick();
        waitFor(gallery::isFinishing);
        shadowOf(home).receiveResult(toGallery, Activity.RESULT_OK, shadowOf(gallery).getResultIntent());
        return openEditor(app, 3);
    }

    /** Opens the editor that Home starts, with a surface, until it plays this many clips. */
    private VideoEditActivity openEditor(Application app, int clips) throws Exception {
        Intent editor = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoEditActivity.class.getName(), editor.getComponent().getClassName());

        VideoEditActivity activity = openEditor(editor);
        waitFor(() -> activity.getPlayerService().isPlayerReady() && activity.getEngineService().isProjectReady()
                && activity.getEngineService().getStoryboard() != null
                && activity.getEngineService().getStoryboard().getClipCount() == clips);
        return activity;
    }

    /** The editor that this intent starts, with the surface a device gives it, resumed (its project still loading). */
    public VideoEditActivity openEditor(Intent editor) {
        ActivityController<VideoEditActivity> controller = Robolectric.buildActivity(VideoEditActivity.class, editor).create();
        opened.add(controller);
        VideoEditActivity activity = controller.get();
        // the device hands the player its surface as soon as its view exists, before the project is put in it
        Surface surface = drawableSurface();
        SurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public Surface getSurface() {
                return surface;
            }
        };
        SurfaceView surfaceView = activity.findViewById(R.id.surface_view);
        for (SurfaceHolder.Callback callback : shadowOf(surfaceView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, 1, 1080, 720);
        }
        controller.start().postCreate(null).resume().visible();
        return activity;
    }

    /** The controller of a screen this helper opened, to take it through its lifecycle (under another screen and back). */
    public ActivityController<?> controllerOf(Activity activity) {
        for (ActivityController<?> controller : opened) {
            if (controller.get() == activity) {
                return controller;
            }
        }
        return null;
    }

    /** The system runs the services that the app has started, each that the manifest declares. */
    @SuppressWarnings("unchecked")
    public static void runStartedServices() {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            ResolveInfo declared = app.getPackageManager().resolveService(intent, 0);
            try {
                if (declared != null) {
                    Robolectric.buildService((Class<? extends Service>) Class.forName(declared.serviceInfo.name), intent)
                            .create().startCommand(0, 1);
                }
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Closes the screens, so that no window of this test draws (and loads images) in the next one. */
    public void close() {
        for (ActivityController<?> controller : opened) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        opened.clear();
        GalleryActivityTest.FakeMediaStore.VIDEOS.clear();
        GalleryActivityTest.FakeMediaStore.IMAGES.clear();
    }

    /** A drag on the timeline to this time: its playhead moves there, and the player follows. */
    public static void seek(VideoEditActivity editor, int time) throws InterruptedException {
        editor.getStageService().getTimelineCallback().onStartTrackingTouch();
        find(editor.getWindow().getDecorView(), SuperTimeLine.class).getProgressApi().seekTo(time);
        editor.getStageService().getTimelineCallback().onSeekTo(time, true);
        editor.getStageService().getTimelineCallback().onStopTrackingTouch();
        waitFor(() -> editor.getPlayerService().getPlayerCurrentTime() == time);
    }

    /** One frame of the editor's screen, laid out and drawn as a device draws it between taps. */
    public static void draw(VideoEditActivity editor) {
        drawWindow(editor.getWindow().getDecorView());
    }

    /** Taps the tool of this mode in the tool bar of the stage on top, as the user does. */
    public static void tapTool(VideoEditActivity editor, int mode) {
        RecyclerView tools = editor.getStageService().getLastStageView().findViewById(R.id.rc_view);
        int position = tools.getAdapter() instanceof CommonToolAdapter
                ? ((CommonToolAdapter) tools.getAdapter()).findPositionByMode(mode)
                : tools.getAdapter() instanceof TransformAdapter
                ? ((TransformAdapter) tools.getAdapter()).findPositionByMode(mode) : findToolItem(tools, mode);
        tools.scrollToPosition(position);
        // past the tool bar's click throttle (500 ms), with the scrolled bar laid out
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        View item = tools.findViewHolderForAdapterPosition(position).itemView;
        // the overlay stage's tool cells take the tap on their content
        tap(tools.getAdapter() instanceof CustomRecyclerViewAdapter ? item.findViewById(R.id.content_layout) : item);
    }

    /**
     * Taps the view as a finger does: its window is laid out and drawn at its size, the view must show inside
     * it with a nonzero size, and a touch at the middle of what shows must reach it (or a view inside it),
     * not a view on top of it (a one-time tip over it is tapped away first); then it is clicked.
     */
    public static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        View root = view.getRootView();
        drawWindow(root);
        Rect shown = new Rect();
        String name = name(view);
        assertTrue(name + " is not shown inside its window", view.isShown() && view.getGlobalVisibleRect(shown)
                && !shown.isEmpty() && shown.intersect(0, 0, root.getWidth(), root.getHeight()));
        View taker = touched(root, shown.exactCenterX(), shown.exactCenterY());
        // a one-time tip (a guide) over the view is closed first by a tap on it, as a user does
        if (taker != null && !(view instanceof GuideView) && taker.getParent() instanceof GuideView) {
            taker = (View) taker.getParent();
        }
        if (taker instanceof GuideView && !(view instanceof GuideView)) {
            tap(taker);
            tap(view);
            return;
        }
        for (View v = taker; v != view; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            assertNotNull("a touch on " + name + " at " + shown + " goes to " + path(taker), v);
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The label reads whole: in its window laid out and drawn at its size, its text is on one line, as wide
     * as what shows of the label at most, and stands out from its ground (assertStandsOut); no control of
     * these that shows lies over it.
     */
    public static void assertReadsWhole(TextView label, View... controls) {
        drawWindow(label.getRootView());
        assertEquals(label.getText() + " lines", 1, label.getLineCount());
        Rect shown = new Rect();
        Rect other = new Rect();
        assertTrue(label.getText() + " is not shown", label.isShown() && label.getGlobalVisibleRect(shown));
        CharSequence text = label.getTransformationMethod() == null ? label.getText()
                : label.getTransformationMethod().getTransformation(label.getText(), label);
        float width = label.getPaint().measureText(text.toString());
        int room = shown.width() - label.getCompoundPaddingLeft() - label.getCompoundPaddingRight();
        assertTrue(label.getText() + " cut: " + width + " px of text in " + room, width <= room);
        assertStandsOut(label);
        for (View control : controls) {
            assertFalse(label.getText() + " under " + name(control),
                    control.isShown() && control.getGlobalVisibleRect(other) && Rect.intersects(shown, other));
        }
    }

    /**
     * What the drawn window shows where the view is (a label's text, an icon) stands out from its ground,
     * the colour drawn most there: the colour that differs most from it has a contrast of 3:1 at least.
     * Of a label, only its text's box counts, not a radio button's circle or a drawable beside it.
     */
    public static void assertStandsOut(View view) {
        Bitmap drawn = drawn(view);
        if (view instanceof TextView) {
            int left = Math.min(((TextView) view).getCompoundPaddingLeft(), drawn.getWidth() - 1);
            drawn = Bitmap.createBitmap(drawn, left, 0,
                    Math.max(1, drawn.getWidth() - left - ((TextView) view).getCompoundPaddingRight()), drawn.getHeight());
        }
        assertStandsOut(name(view), drawn);
    }

    /** What was drawn (of the view so named) stands out from its ground, as above. */
    public static void assertStandsOut(String name, Bitmap drawn) {
        int[] pixels = new int[drawn.getWidth() * drawn.getHeight()];
        drawn.getPixels(pixels, 0, drawn.getWidth(), 0, 0, drawn.getWidth(), drawn.getHeight());
        Map<Integer, Integer> counts = new HashMap<>();
        int ground = pixels[0];
        for (int pixel : pixels) {
            if (counts.merge(pixel, 1, Integer::sum) > counts.get(ground)) {
                ground = pixel;
            }
        }
        double most = 1;
        for (int pixel : counts.keySet()) {
            most = Math.max(most, ColorUtils.calculateContrast(pixel | 0xFF000000, ground | 0xFF000000));
        }
        assertTrue(name + " on " + Integer.toHexString(ground) + ": contrast " + most, most >= 3);
    }

    /** The board lies over the timeline on its own ground: where it shows, the window draws the same with the timeline hidden. */
    public static void assertOwnGround(View board) {
        View timeline = find(board.getRootView(), SuperTimeLineGroup.class);
        Bitmap overTimeline = drawn(board);
        timeline.setVisibility(View.INVISIBLE);
        assertTrue(name(board) + " shows the timeline through", drawn(board).sameAs(overTimeline));
        timeline.setVisibility(View.VISIBLE);
    }

    /** The board lies at the bottom of the drawn window, below the player and the top bar. */
    public static void assertBelowPlayer(View board) {
        drawWindow(board.getRootView());
        Rect shown = new Rect();
        Rect player = new Rect();
        board.getGlobalVisibleRect(shown);
        board.getRootView().findViewById(R.id.player_container).getGlobalVisibleRect(player);
        assertTrue(name(board) + " at " + shown + " over the player at " + player, shown.top >= player.bottom);
    }

    /** What the window, laid out and drawn at its size, shows where the view is. */
    public static Bitmap drawn(View view) {
        View root = view.getRootView();
        drawWindow(root);
        Bitmap window = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(window));
        Rect shown = new Rect();
        view.getGlobalVisibleRect(shown);
        return Bitmap.createBitmap(window, shown.left, shown.top, shown.width(), shown.height());
    }

    /**
     * Lays the window out and draws it at its size, as a device does between taps: at the clock's time, which
     * a device's window sets before each frame, so that a view's animation (a list's fade-in) runs on.
     */
    public static void drawWindow(View root) {
        try {
            Field info = View.class.getDeclaredField("mAttachInfo");
            info.setAccessible(true);
            Object attached = info.get(root);
            if (attached != null) {
                Field time = attached.getClass().getDeclaredField("mDrawingTime");
                time.setAccessible(true);
                time.setLong(attached, SystemClock.uptimeMillis());
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(root.getLeft(), root.getTop(), root.getRight(), root.getBottom());
        root.draw(new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view that takes a finger's touch down at this point of the window (it is then cancelled), or null. */
    private static View touched(View root, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        down.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        View taker = root.dispatchTouchEvent(down) ? root : null;
        try {
            Field first = ViewGroup.class.getDeclaredField("mFirstTouchTarget");
            first.setAccessible(true);
            while (taker instanceof ViewGroup && first.get(taker) != null) {
                Object target = first.get(taker);
                Field child = target.getClass().getDeclaredField("child");
                child.setAccessible(true);
                taker = (View) child.get(target);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, x, y, 0);
        cancel.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        root.dispatchTouchEvent(cancel);
        down.recycle();
        cancel.recycle();
        shadowOf(Looper.getMainLooper()).idle();
        return taker;
    }

    /** The view's name, with its parents' up to the window. */
    private static String path(View view) {
        StringBuilder path = new StringBuilder(name(view));
        for (Object v = view == null ? null : view.getParent(); v instanceof View; v = ((View) v).getParent()) {
            path.append(" in ").append(name((View) v));
        }
        return path.toString();
    }

    private static String name(View view) {
        if (view == null) {
            return "nothing";
        }
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        return view.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id);
    }

    /**
     * Back, as the user presses it, once the editor takes it: it drops a press within 500 ms of wall-clock
     * time after the last tap that it took (EditorUtils.isRapidClick).
     */
    public static void back(VideoEditActivity editor) throws Exception {
        pastRapidClick();
        editor.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the editor takes a guarded tap again: 500 ms of wall-clock time after the last it took. */
    public static void pastRapidClick() throws Exception {
        Field lastTap = EditorUtils.class.getDeclaredField("lastClickTime");
        lastTap.setAccessible(true);
        waitFor(() -> {
            try {
                return Math.abs(System.currentTimeMillis() - lastTap.getLong(null)) >= 500;
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** The position of the tool of this mode in a stage's tool bar of recycler items (the overlay stage's). */
    private static int findToolItem(RecyclerView tools, int mode) {
        CustomRecyclerViewAdapter adapter = (CustomRecyclerViewAdapter) tools.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItemAt(i).getData() instanceof ToolItem && ((ToolItem) adapter.getItemAt(i).getData()).getMode() == mode) {
                return i;
            }
        }
        return -1;
    }

    /** The overlay tool, and a 3 s video picked in the gallery it opens: the overlay stage on it. */
    public static void addOverlay(VideoEditActivity editor) throws Exception {
        tapTool(editor, 21);
        Intent gallery = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        String video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "a.mp4").getPath();
        shadowOf(editor).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().putExtra("intent_result_key_single_media", media(video, 3000)));
        // the editor hands the file to the stage on top from a background check of the file
        waitFor(() -> editor.getStageService().getLastStageView() instanceof CollageStageView);
    }

    /**
     * A finger tap on the label of the timeline's item of this effect (by its id), as the user selects it
     * (the timeline drops a switch from another item within 300 ms of the editor's last tap): the effect's
     * stage opens on it, and its track shows once the selection has faded in.
     */
    public static void tapTimelineItem(VideoEditActivity editor, String id) throws Exception {
        pastRapidClick();
        draw(editor);
        Rect label = new Rect();
        find(timelineItem(editor.getWindow().getDecorView(), id), ImageView.class).getGlobalVisibleRect(label);
        finger(editor.getWindow().getDecorView(), label.exactCenterX(), label.exactCenterY(), label.exactCenterX(), 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        draw(editor);
    }

    /** The timeline's item (an overlay's, text's, sticker's, FX's ...) of the effect with this id, or null. */
    public static LabelPlugGroup timelineItem(View view, String id) {
        if (view instanceof LabelPlugGroup && ((LabelPlugGroup) view).getPopBean().engineId.equals(id)) {
            return (LabelPlugGroup) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            LabelPlugGroup found = timelineItem(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A finger put on the window at (x, y), held there this long, moved to (toX, y) in steps and lifted; the window drawn after. */
    public static void finger(View window, float x, float y, float toX, long holdMs) {
        move(window, press(window, x, y, holdMs), x, y, toX, y, true);
    }

    /** A finger put on the window at (x, y) and held there this long, not lifted: the time it went down, for move. */
    public static long press(View window, float x, float y, long holdMs) {
        long down = SystemClock.uptimeMillis();
        touch(window, MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMs));
        return down;
    }

    /** The finger pressed at that time moved from (x, y) to (toX, toY) in steps, and lifted there if asked; the window drawn after. */
    public static void move(View window, long down, float x, float y, float toX, float toY, boolean lift) {
        for (int i = 1; i <= 5 && (toX != x || toY != y); i++) {
            touch(window, MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + (toX - x) * i / 5, y + (toY - y) * i / 5, 0));
        }
        if (lift) {
            touch(window, MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, toX, toY, 0));
        }
        drawWindow(window);
    }

    private static void touch(View window, MotionEvent event) {
        event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        window.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the item of this list that shows this text (once the list shows it), as the user does. */
    public static void tapItem(View list, String text) throws InterruptedException {
        waitFor(() -> withText(list, text) != null);
        tap(withText(list, text));
    }

    /** Runs the main looper, letting the engine's threads work, until the condition holds (20 s at most). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        waitFor(condition, Duration.ofMillis(50));
    }

    /**
     * Runs the main looper, its clock moving on by the step each round, and lets the other threads
     * work, until the condition holds or 20 s have passed (their work takes longer on a busy machine).
     */
    public static void waitFor(BooleanSupplier condition, Duration step) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(step);
            Thread.sleep(10);
        }
    }

    /** The first view of the class in the tree, or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The clickable view that shows the text (the text itself or the row holding it). */
    public static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            while (!view.isClickable()) {
                view = (View) view.getParent();
            }
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static MediaMissionModel media(String path, int duration) {
        return new MediaMissionModel.Builder().filePath(path).isVideo(true).duration(duration)
                .rangeInFile(new GRange(0, duration)).build();
    }

    /** A media file of this length and frame size (an MP4 header, as the engine's exporter writes it). */
    public static String mp4(Application app, String name, int durationMs, int width, int height) throws IOException {
        String path = new File(app.getFilesDir(), name).getPath();
        QProducer.writeHeader(path, durationMs, width, height);
        return path;
    }

    /** The titles of the tools that the stage's tool bar on top, laid out and drawn, shows as selected (in the main colour). */
    public static List<String> selectedTools(VideoEditActivity editor) {
        RecyclerView tools = editor.getStageService().getLastStageView().findViewById(R.id.rc_view);
        draw(editor);
        List<String> selected = new ArrayList<>();
        for (int i = 0; i < tools.getChildCount(); i++) {
            TextView title = tools.getChildAt(i).findViewById(R.id.common_tool_title);
            if (title.getCurrentTextColor() == editor.getColor(R.color.main_color)) {
                selected.add(title.getText().toString());
            }
        }
        return selected;
    }
}
