/*
 * Decodes drawable resources once and returns the same Bitmap for later requests with that id,
 * tallying the bytes of fresh decodes and of repeat hits; nothing is ever evicted.
 */
package com.dordeno.mobile.supertimeline.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;

public class BitmapCache {
    private SparseArray<Bitmap> bitmaps = new SparseArray<Bitmap>();
    private long byteCount = 0;
    private long hitByteCount;
    private Context context;

    BitmapCache(Context context) {
        this.context = context;
    }

    public Bitmap getBitmap(int rId) {
        Bitmap bitmap;

        if (bitmaps.get(rId) != null) {
            bitmap = bitmaps.get(rId);
            hitByteCount += bitmap.getByteCount();
        } else {
            bitmap = BitmapFactory.decodeResource(context.getResources(), rId);

            // A null decode is not cached, so the next request for that id decodes again.
            if (bitmap != null) {
                bitmaps.put(rId, bitmap);
                byteCount += bitmap.getByteCount();
            }
        }

        return bitmap;
    }
}
