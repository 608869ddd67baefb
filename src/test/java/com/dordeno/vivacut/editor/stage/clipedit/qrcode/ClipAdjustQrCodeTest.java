package com.dordeno.vivacut.editor.stage.clipedit.qrcode;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;

import com.dordeno.mobile.platform.PlatformTestSupport;
import com.dordeno.vivacut.editor.util.ImageUtils;
import com.dordeno.xiaoying.sdk.editor.qrcode.QRcodeModelType;
import com.google.zxing.NotFoundException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/**
 * A picture without a QR code, picked in a QR-code stage's import board (AdjustQrCodeStageTest
 * imports one that has a code).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClipAdjustQrCodeTest {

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
}
