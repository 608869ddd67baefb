package xiaoying.utils;

public class QBitmapFactory {
    /** A blank frame buffer of the given size, shared with an Android bitmap. */
    public static QBitmap createQBitmapShareWithAndroidBitmap(int width, int height, int colorSpace) {
        return new QBitmap(width, height);
    }
}
