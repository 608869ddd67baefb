// Stand-in of the native video engine's Java API (the renderer is not rebuilt): it keeps what the project sets and hands it back.
package xiaoying.engine;

/** The engine handle: storyboards, clips and effects are made against a created engine. */
public class QEngine {
    public static final int ERR_INVALID_PARAM = 0x00800001;
    public static final int ERR_FILE_NOT_FOUND = 0x00800002;
    public static final int ERR_IO = 0x00800003;
    private boolean created;

    public int create() {
        created = true;
        return 0;
    }

    public boolean isCreated() {
        return created;
    }
}
