/*
 * Drives the full editor under Robolectric against a local API server. It raises the first clip's
 * brightness, shares it as a QR code picture, then imports that picture into the adjust QR-code
 * stage of the second clip or of an overlay, whose brightness must then equal the first clip's.
 * Each test calls shareBrightnessOfFirstClip and then importCode. The first saves the code's
 * bitmap as a PNG in the cache directory and steps back to the base stage, so the second can open
 * tools from the editor's tool bar again. Engine and decoding work runs on other threads, so
 * results are polled with waitFor and await.
 */
package com.dordeno.vivacut.editor.stage.clipedit.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dordeno.mobile.platform.PlatformTestSupport;
import com.dordeno.vivacut.editor.EditorTestScreen;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.VideoEditActivity;
import com.dordeno.vivacut.editor.stage.clipedit.adjust.AdjustStageViewTest;
import com.dordeno.vivacut.editor.stage.clipedit.adjust.adapter.AdjustType;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.adjust.CollageAdjustQRCodeStageView;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.db.QRcodeDbManager;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.db.QRcodeInfo;
import com.dordeno.vivacut.editor.util.ImageUtils;
import com.dordeno.vivacut.gallery.model.MediaMissionModel;
import com.dordeno.xiaoying.sdk.constant.EffectIds;
import com.dordeno.xiaoying.sdk.editor.qrcode.QRcodeModelType;
import com.dordeno.xiaoying.sdk.utils.engine.EffectPropertyUtils;
import com.dordeno.xiaoying.sdk.utils.keyframe.ClipUtils;
import com.google.zxing.NotFoundException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import localserver.LocalApiServer;
import xiaoying.engine.base.QStyle;

/**
 * The adjust QR-code stages from the adjust stage's "QR code" item: the first clip's brightness is
 * shared as a QR code, and the picture of that code, picked in the import board of another clip's
 * (or an overlay's) QR-code stage and tapped there, adjusts that clip (or overlay).
 */
@RunWith(RobolectricTestRunner.class)
public class AdjustQrCodeStageTest {
    private final EditorTestScreen screen = new EditorTestScreen();
    private LocalApiServer server;

    @Before
    public void startServer() throws Exception {
        server = PlatformTestSupport.startServer();
        // the board lists this test's codes only: the manager keeps the database of the first test's application
        Field dao = QRcodeDbManager.class.getDeclaredField("dao");
        // The field is private, so setAccessible comes before set; if the field were renamed,
        // getDeclaredField would throw NoSuchFieldException and fail the setup.
        dao.setAccessible(true);
        dao.set(QRcodeDbManager.getInstance(), null);
        QRcodeDbManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void close() {
        screen.close();
        server.stop();
    }

    @Test
    public void sharedCodeAdjustsTheOtherClip() throws Exception {
        VideoEditActivity editor = screen.open(3000, 5000);
        File picture = shareBrightnessOfFirstClip(editor);
        // 4000 lies past the first clip's length of 3000, so the clip tools that follow act on the
        // second clip, index 1 in the brightness checks.
        EditorTestScreen.seek(editor, 4000);
        EditorTestScreen.tapTool(editor, 26);
        EditorTestScreen.tapTool(editor, 15);
        EditorTestScreen.tapItem(editor.getStageService().getLastStageView().findViewById(R.id.rc_view), "QR code");
        assertTrue(editor.getStageService().getLastStageView() instanceof ClipAdjustQrCodeStageViewStageView);
        importCode(editor, picture);
        // The code is applied off the main thread, so the second clip's brightness is polled until
        // it matches the first's.
        EditorTestScreen.waitFor(() -> AdjustStageViewTest.brightness(editor, 1) == AdjustStageViewTest.brightness(editor, 0));
        assertEquals(AdjustStageViewTest.brightness(editor, 0), AdjustStageViewTest.brightness(editor, 1));

        // read again, the code is the stored one; read by a stage of another kind, it is refused
        QRcodeInfo[] again = new QRcodeInfo[1];
        Throwable[] refused = new Throwable[1];
        // The subscribe callbacks store into one-element arrays because a lambda can capture only
        // effectively final locals.
        ImageUtils.parseQrcodeInfo(picture.getPath(), QRcodeModelType.TYPE_PARAM_ADJUST.getType()).subscribe(info -> again[0] = info);
        PlatformTestSupport.await(() -> again[0] != null);
        ImageUtils.parseQrcodeInfo(picture.getPath(), QRcodeModelType.TYPE_ANIMATOR.getType()).subscribe(info -> { }, e -> refused[0] = e);
        PlatformTestSupport.await(() -> refused[0] != null);
        assertTrue(again[0].isDuplicate);
        // The animator-type read fails with some error other than NotFoundException: the code is
        // found but refused for its kind, unlike a picture that holds no code.
        assertFalse(refused[0] instanceof NotFoundException);
    }

    @Test
    public void sharedCodeAdjustsAnOverlay() throws Exception {
        VideoEditActivity editor = screen.open(3000, 5000);
        File picture = shareBrightnessOfFirstClip(editor);
        EditorTestScreen.addOverlay(editor);
        EditorTestScreen.tapTool(editor, 227);
        EditorTestScreen.tapItem(editor.getStageService().getLastStageView().findViewById(R.id.rc_view), "QR code");
        assertTrue(editor.getStageService().getLastStageView() instanceof CollageAdjustQRCodeStageView);
        importCode(editor, picture);
        EditorTestScreen.waitFor(() -> overlayBrightness(editor) == AdjustStageViewTest.brightness(editor, 0));
        assertEquals(AdjustStageViewTest.brightness(editor, 0), overlayBrightness(editor));
    }

    /**
     * Reads the adjust property data of the effect returned by ClipUtils.getEffect(storyboard, 20,
     * 0) and returns the value whose id is brightness; it returns -1 when the data is null or has
     * no brightness entry.
     */
    private static int overlayBrightness(VideoEditActivity editor) {
        QStyle.QEffectPropertyData[] data = EffectPropertyUtils.getAdjustPropertyData(editor.getEngineService().getEngine(),
                ClipUtils.getEffect(editor.getEngineService().getStoryboard(), 20, 0), EffectIds.ADJUST_PARAM_ID);
        // Checking for null in the loop condition ends the loop at once when no property data is
        // returned.
        for (int i = 0; data != null && i < data.length; i++) {
            if (data[i].mID == AdjustType.BRIGHTNESS.getId()) {
                return data[i].mValue;
            }
        }
        return -1;
    }

    /** The first clip brightened, its QR-code stage's share tool: the picture of the code it shows; back to the editor's tool bar. */
    private static File shareBrightnessOfFirstClip(VideoEditActivity editor) throws Exception {
        EditorTestScreen.tapTool(editor, 26);
        EditorTestScreen.tapTool(editor, 15);
        EditorTestScreen.tapItem(editor.getStageService().getLastStageView().findViewById(R.id.rc_view), "Brightness");
        // Moves the brightness slider to 0.8 of its width, so the shared code carries a changed
        // brightness for the other clip to take on.
        AdjustStageViewTest.drag(editor.findViewById(R.id.adjust_seek_view), 0.8f);
        EditorTestScreen.tapItem(editor.getStageService().getLastStageView().findViewById(R.id.rc_view), "QR code");
        EditorTestScreen.tapTool(editor, 1);
        // The share dialog's image view gets the code's bitmap later, so the test waits for a
        // drawable before reading it.
        ImageView code = ShadowDialog.getLatestDialog().findViewById(R.id.qrcode_share_image);
        PlatformTestSupport.await(() -> code.getDrawable() != null);
        Application app = RuntimeEnvironment.getApplication();
        File picture = new File(app.getCacheDir(), "code.png");
        // PNG is lossless, so quality 100 changes nothing. The file is fully written and closed by
        // try-with-resources before the import reads it.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            ((BitmapDrawable) code.getDrawable()).getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The dialog is dismissed first so the back presses reach the stages, not the dialog.
        ShadowDialog.getLatestDialog().dismiss();
        // back to the editor's tool bar, a stage at a time
        for (int i = 0; i < 5 && editor.getStageService().getLastStageView().getStage() != com.dordeno.vivacut.editor.common.EditorStage.BASE; i++) {
            EditorTestScreen.back(editor);
        }
        return picture;
    }

    /** The import tool's board, the picture picked in the gallery it opens, then the code it lists tapped. */
    private static void importCode(VideoEditActivity editor, File picture) throws Exception {
        EditorTestScreen.tapTool(editor, 0);
        editor.findViewById(R.id.qrcode_board_import).performClick();
        // The import button starts a gallery activity, and the shadow application returns that
        // intent so a result can be sent back to it.
        Intent gallery = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MediaMissionModel picked = new MediaMissionModel();
        picked.setFilePath(picture.getPath());
        // Sends back the result a gallery pick would give: a MediaMissionModel with the picture's
        // path, under the key the board reads.
        shadowOf(editor).receiveResult(gallery, Activity.RESULT_OK, new Intent().putExtra("intent_result_key_single_media", picked));
        LinearLayout codes = editor.findViewById(R.id.qrcode_board_list);
        // the picture is read, and the code it holds fetched, on other threads
        EditorTestScreen.waitFor(() -> codes.getChildCount() > 0);
        // Exactly one code is listed because setup reopened the QR-code database for this test's
        // application.
        assertEquals(1, codes.getChildCount());
        codes.getChildAt(0).performClick();
    }
}
