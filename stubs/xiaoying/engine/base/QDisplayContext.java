// Stand-in of the native video engine's Java API (the renderer is not rebuilt): it keeps what the project sets and hands it back.
package xiaoying.engine.base;

import xiaoying.utils.QRect;

/** Where and how the player shows its stream. */
public class QDisplayContext {
    private final QRect screenRect;
    private final int rotation;
    private final int resampleMode;

    public QDisplayContext(QRect screenRect, int rotation, int resampleMode) {
        this.screenRect = screenRect;
        this.rotation = rotation;
        this.resampleMode = resampleMode;
    }

    public QRect getScreenRect() {
        return screenRect;
    }

    public int getRotation() {
        return rotation;
    }

    public int getResampleMode() {
        return resampleMode;
    }
}
