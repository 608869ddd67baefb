// Stand-in of the native video engine's Java API (the renderer is not rebuilt): it keeps what the project sets and hands it back.
package xiaoying.engine.base;

/** What the engine reads from a media file's header. */
public class QVideoInfo {
    public static final int FORMAT = 1;
    public static final int HAS_VIDEO = 2;
    public static final int FRAME_WIDTH = 3;
    public static final int FRAME_HEIGHT = 4;
    public static final int DURATION = 5;
    public static final int ROTATION = 6;
    private final int[] values = new int[8];

    public int get(int id) {
        return id >= 0 && id < values.length ? values[id] : 0;
    }

    public void set(int id, int value) {
        values[id] = value;
    }
}
