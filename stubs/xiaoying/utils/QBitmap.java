// Stand-in of the native video engine's Java API (the renderer is not rebuilt): it keeps what the project sets and hands it back.
package xiaoying.utils;

/** A frame buffer of the engine; the stand-in keeps its size and pixels in an Android bitmap. */
public class QBitmap {
    android.graphics.Bitmap pixels;
    private boolean recycled;

    QBitmap(int width, int height) {
        pixels = android.graphics.Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), android.graphics.Bitmap.Config.ARGB_8888);
    }

    public boolean isRecycled() {
        return recycled;
    }

    public void recycle() {
        recycled = true;
    }
}
