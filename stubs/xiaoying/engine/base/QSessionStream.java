// Stand-in of the native video engine's Java API (the renderer is not rebuilt): it keeps what the project sets and hands it back.
package xiaoying.engine.base;

import xiaoying.engine.storyboard.QStoryboard;
import xiaoying.utils.QRect;

/** A playback stream of a storyboard; the stand-in renders nothing and only keeps the stream's frame. */
public class QSessionStream {
    private final QStoryboard storyboard;
    private final QRect rect;

    public QSessionStream(QStoryboard storyboard, QRect rect) {
        this.storyboard = storyboard;
        this.rect = rect;
    }

    public QStoryboard getStoryboard() {
        return storyboard;
    }
}
