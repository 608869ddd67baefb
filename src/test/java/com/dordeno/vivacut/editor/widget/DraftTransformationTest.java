package com.dordeno.vivacut.editor.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.MessageDigest;

/**
 * A draft thumbnail's crop: Glide keys a load before it transforms and looks later loads up under
 * those keys, so a transform leaves the keys as a new instance has them.
 */
@RunWith(RobolectricTestRunner.class)
public class DraftTransformationTest {

    @Test
    public void aTransformKeepsTheCacheKeys() throws Exception {
        DraftTransformation used = new DraftTransformation();
        used.transform(new BitmapPoolAdapter(), Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888), 200, 100);
        DraftTransformation fresh = new DraftTransformation();
        assertEquals(fresh, used);
        assertEquals(fresh.hashCode(), used.hashCode());
        assertArrayEquals(diskKey(fresh), diskKey(used));
    }

    private static byte[] diskKey(DraftTransformation transformation) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        transformation.updateDiskCacheKey(digest);
        return digest.digest();
    }
}
