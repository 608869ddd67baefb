// Stand-in of the native video engine's Java API (the renderer is not rebuilt): it keeps what the project sets and hands it back.
package xiaoying.engine.slideshow;

import xiaoying.engine.storyboard.QStoryboard;

/** A slide-show session: a storyboard that the engine builds from a theme and photos. */
public class QSlideShowSession {
    private final QStoryboard storyboard;

    public QSlideShowSession(QStoryboard storyboard) {
        this.storyboard = storyboard;
    }

    public QStoryboard GetStoryboard() {
        return storyboard;
    }

    /** A copy of the session's storyboard. */
    public QStoryboard DuplicateStoryboard() {
        QStoryboard copy = new QStoryboard();
        return storyboard != null && storyboard.duplicate(copy) == 0 ? copy : null;
    }
}
