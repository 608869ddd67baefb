package com.dordeno.vivacut.editor.stage.clipedit.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.dordeno.mobile.platform.PlatformTestSupport;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.common.EditorStage;
import com.dordeno.vivacut.editor.controller.service.PlayerView;
import com.dordeno.vivacut.editor.controller.service.StageHost;
import com.dordeno.vivacut.editor.controller.service.TimelineHost;
import com.dordeno.vivacut.editor.controller.service.ViewCallbacks;
import com.dordeno.vivacut.editor.stage.EditorStageHost;
import com.dordeno.vivacut.editor.stage.params.ClipStageParams;
import com.dordeno.vivacut.editor.stage.toolbar.StageViewFactory;
import com.dordeno.vivacut.editor.widget.transform.TransformFakeView;
import com.dordeno.vivacut.gallery.model.MediaMissionModel;
import com.dordeno.xiaoying.sdk.utils.VeMSize;
import com.dordeno.vivacut.editor.stage.StageTestProject;
import com.dordeno.vivacut.editor.stage.clipedit.adjust.adapter.AdjustType;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.QRcodeShareDialog;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.db.QRcodeDbManager;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.db.QRcodeInfo;
import com.dordeno.vivacut.editor.util.ImageUtils;
import com.dordeno.xiaoying.sdk.editor.qrcode.ParamAdjustModel;
import com.dordeno.xiaoying.sdk.editor.qrcode.QRcodeModelType;
import com.google.zxing.NotFoundException;

import localserver.LocalApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import xiaoying.engine.base.QStyle;

/**
 * A clip's adjustment is shared as a QR code (the share dialog uploads it and shows the code); on
 * the other clip's QR code stage the picture of that code is picked, and its code, tapped on the
 * board, adjusts that clip, with undo.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
@Config(application = Application.class)
public class ClipAdjustQrCodeTest {

    @Test
    public void adjustSharedAsQrCodeIsImportedOntoTheOtherClip() throws Exception {
        LocalApiServer server = PlatformTestSupport.startServer();
        Application app = RuntimeEnvironment.getApplication();
        StageTestProject project = new StageTestProject();
        QRcodeDbManager.getInstance().init(app);
        ClipAdjustQrCodeController first = controller(project, 0);
        ClipAdjustQrCodeController second = controller(project, 1);

        QStyle.QEffectPropertyData[] changed = {new QStyle.QEffectPropertyData(AdjustType.BRIGHTNESS.getId(), 80)};
        project.clips.onEffectsChanged(0, changed, null, null, null, 0, 0);
        project.clips.onEffectsChanged(1, new QStyle.QEffectPropertyData[]{new QStyle.QEffectPropertyData(AdjustType.BRIGHTNESS.getId(), 50)},
                null, null, null, 0, 0);
        assertTrue(first.hasAdjustments());
        assertFalse(second.hasAdjustments());

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        QRcodeShareDialog dialog = new QRcodeShareDialog.Builder(activity, first.getAdjustModel()).build();
        dialog.show();
        ImageView code = dialog.findViewById(R.id.qrcode_share_image);
        PlatformTestSupport.await(() -> code.getDrawable() != null);
        File picture = new File(app.getCacheDir(), "code.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            ((BitmapDrawable) code.getDrawable()).getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // The other clip's QR code stage: the import tool opens the board, the picked picture
        // comes back through onMediaAction, and a tap on the code applies it.
        RelativeLayout root = new RelativeLayout(activity);
        activity.setContentView(root);
        ClipAdjustQrCodeStageViewStageView stage = (ClipAdjustQrCodeStageViewStageView) StageViewFactory.createStageView(activity, EditorStage.CLIP_ADJUST_QRCODE);
        stage.attachStage(StageTestProject.host(EditorStageHost.class, "getEngineService", project.engine,
                "getRootContentLayout", root, "getPlayerService", StageTestProject.host(PlayerView.class,
                        "getSurfaceSize", new VeMSize(1280, 720), "getPreviewLayout", new RelativeLayout(activity)),
                "getStageService", StageTestProject.host(StageHost.class, "getTransformView", new TransformFakeView(activity)),
                "getHoverService", StageTestProject.host(ViewCallbacks.class), "getBoardService", StageTestProject.host(TimelineHost.class)),
                new ClipStageParams.Builder(0, 1).build());
        root.addView(stage);
        ShadowLooper.idleMainLooper();
        stage.getContentRecyclerView().getChildAt(0).findViewById(R.id.content_layout).performClick();
        ShadowLooper.idleMainLooper();
        MediaMissionModel picked = new MediaMissionModel();
        picked.setFilePath(picture.getPath());
        stage.onMediaAction(picked, 0, 20);
        LinearLayout codes = stage.getBoardView().findViewById(R.id.qrcode_board_list);
        PlatformTestSupport.await(() -> codes.getChildCount() > 0);
        codes.getChildAt(0).performClick();
        ParamAdjustModel imported = second.getAdjustModel();
        assertEquals(changed[0].mValue, imported.getDataArray()[0].mValue);

        project.executor.undo();
        assertFalse(second.hasAdjustments());

        // Read again, the code is the stored one; read by a stage of another kind, it is refused.
        QRcodeInfo[] again = new QRcodeInfo[1];
        Throwable[] refused = new Throwable[1];
        ImageUtils.parseQrcodeInfo(picture.getPath(), QRcodeModelType.TYPE_PARAM_ADJUST.getType()).subscribe(info -> again[0] = info);
        PlatformTestSupport.await(() -> again[0] != null);
        ImageUtils.parseQrcodeInfo(picture.getPath(), QRcodeModelType.TYPE_ANIMATOR.getType()).subscribe(info -> { }, e -> refused[0] = e);
        PlatformTestSupport.await(() -> refused[0] != null);
        assertTrue(again[0].isDuplicate);
        assertFalse(refused[0] instanceof NotFoundException);
        server.stop();
    }

    /** A picture without a code fails as not found, which the stages show as an unrecognized code. */
    @Test
    public void pictureWithoutCodeIsNotFound() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "blank.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Throwable[] failed = new Throwable[1];
        ImageUtils.parseQrcodeInfo(picture.getPath(), QRcodeModelType.TYPE_PARAM_ADJUST.getType()).subscribe(info -> { }, e -> failed[0] = e);
        PlatformTestSupport.await(() -> failed[0] != null);
        assertTrue(String.valueOf(failed[0]), failed[0] instanceof NotFoundException);
    }

    private static ClipAdjustQrCodeController controller(StageTestProject project, int clip) {
        return new ClipAdjustQrCodeController(clip,
                StageTestProject.host(ClipAdjustQrCodeView.class, "getEngineService", project.engine));
    }
}
