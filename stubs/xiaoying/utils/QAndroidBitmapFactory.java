// Stand-in of the native video engine's Java API (the renderer is not rebuilt): it keeps what the project sets and hands it back.
package xiaoying.utils;

public class QAndroidBitmapFactory {
    public static android.graphics.Bitmap createBitmapFromQBitmap(QBitmap qBitmap, boolean copy) {
        if (qBitmap == null || qBitmap.isRecycled()) {
            return null;
        }
        return copy ? qBitmap.pixels.copy(android.graphics.Bitmap.Config.ARGB_8888, false) : qBitmap.pixels;
    }
}
