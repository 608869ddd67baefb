// Stand-in of the native video engine's Java API (the renderer is not rebuilt): it keeps what the project sets and hands it back.
package xiaoying.engine.producer;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import xiaoying.engine.QEngine;
import xiaoying.engine.storyboard.QStoryboard;

/**
 * The exporter. The stand-in renders nothing: it writes a plain file at the target path that names
 * the storyboard's clips and length, and reports progress (status 2) and the end (status 4)
 * through the listener.
 */
public class QProducer {
    public static final int STATUS_RUNNING = 2;
    public static final int STATUS_STOPPED = 4;
    public static final int ERR_CANCELED = 0x009001;
    private QStoryboard storyboard;
    private String target;
    private volatile boolean paused;
    private volatile boolean canceled;

    /** Why an export failed, and where in the storyboard. */
    public static class QProducerErrInfo {
        public int mErrTime;
        public int mAPrcErr;
        public int mVDecErr;
        public int mVPrcErr;
        public boolean mbTransition;
        public int mLeftClipIndex;
        public int mRightClipIndex;
        public int mClipIndex;
        public boolean mHWException;
    }

    public interface Listener {
        /** progress in 0..100; status 2 while running, 4 at the end with errorCode 0 on success. */
        void onProducerStatus(int status, int progress, int errorCode);
    }

    public int init(QEngine engine, QStoryboard storyboard, String target) {
        if (engine == null || storyboard == null || target == null) {
            return QEngine.ERR_INVALID_PARAM;
        }
        this.storyboard = storyboard;
        this.target = target;
        return 0;
    }

    public int start(Listener listener) {
        if (storyboard == null) {
            return QEngine.ERR_INVALID_PARAM;
        }
        new Thread(() -> {
            int duration = storyboard.getDuration();
            for (int progress = 0; progress <= 100; progress += 25) {
                while (paused && !canceled) {
                    Thread.yield();
                }
                if (canceled) {
                    listener.onProducerStatus(STATUS_STOPPED, progress, ERR_CANCELED);
                    return;
                }
                listener.onProducerStatus(STATUS_RUNNING, progress, 0);
            }
            int error = 0;
            try (FileOutputStream out = new FileOutputStream(target)) {
                out.write(("clips=" + storyboard.getClipCount() + "\nduration=" + duration + "\n").getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                error = QEngine.ERR_IO;
            }
            listener.onProducerStatus(STATUS_STOPPED, 100, error);
        }, "QProducer").start();
        return 0;
    }

    public int pause() {
        paused = true;
        return 0;
    }

    public int resume() {
        paused = false;
        return 0;
    }

    public int cancel() {
        canceled = true;
        return 0;
    }

    public QProducerErrInfo getErrInfo() {
        return new QProducerErrInfo();
    }
}
