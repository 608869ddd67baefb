// Stand-in of the native video engine's Java API (the renderer is not rebuilt): it keeps what the project sets and hands it back.
package xiaoying.utils;

/** The engine's log calls, which go to android.util.Log. */
public class LogUtils {
    public static void d(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }


    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }
}
