// Stand-in of the native video engine's Java API (the renderer is not rebuilt): it keeps what the project sets and hands it back.
package xiaoying.engine.producer;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import xiaoying.engine.QEngine;
import xiaoying.engine.base.MediaFileReader;
import xiaoying.engine.base.QVideoInfo;
import xiaoying.engine.clip.QClip;
import xiaoying.engine.clip.QMediaSource;
import xiaoying.engine.storyboard.QStoryboard;

/**
 * The exporter. The stand-in renders nothing: it writes at the target path an MP4 header with the
 * storyboard's length and frame size (no frames), and reports progress (status 2) and the end
 * (status 4) through the listener.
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

    /** Releases the producer; an export still running stops as if cancelled. */
    public int unInit() {
        canceled = true;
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
            int[] size = frameSize();
            try {
                writeHeader(target, duration, size[0], size[1]);
            } catch (IOException e) {
                error = QEngine.ERR_IO;
            }
            listener.onProducerStatus(STATUS_STOPPED, 100, error);
        }, "QProducer").start();
        return 0;
    }

    /**
     * The storyboard's stream size (property 16390), else (none, or a new project's empty 0x0) the
     * frame size of its first clip's file.
     */
    private int[] frameSize() {
        Object size = storyboard.getProperty(16390);
        if (size instanceof int[] && ((int[]) size)[0] > 0 && ((int[]) size)[1] > 0) {
            return (int[]) size;
        }
        if (storyboard.getClipCount() > 0) {
            Object source = storyboard.getClip(0).getProperty(QClip.PROP_SOURCE);
            QVideoInfo info = source instanceof QMediaSource
                    ? MediaFileReader.read(String.valueOf(((QMediaSource) source).getSource())) : null;
            if (info != null) {
                return new int[]{info.get(QVideoInfo.FRAME_WIDTH), info.get(QVideoInfo.FRAME_HEIGHT)};
            }
        }
        return new int[]{0, 0};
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

    /** Writes an MP4 header (ftyp, moov with mvhd and one tkhd) that gives the length and the frame size. */
    public static void writeHeader(String path, int durationMs, int width, int height) throws IOException {
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(path))) {
            out.writeInt(16);
            out.writeBytes("ftypisom");
            out.writeInt(0);
            out.writeInt(8 + 108 + 8 + 92);
            out.writeBytes("moov");
            out.writeInt(108);
            out.writeBytes("mvhd");
            out.write(new byte[12]);
            out.writeInt(1000);
            out.writeInt(durationMs);
            out.write(new byte[108 - 28]);
            out.writeInt(8 + 92);
            out.writeBytes("trak");
            out.writeInt(92);
            out.writeBytes("tkhd");
            out.write(new byte[4 + 20 + 52]);
            out.writeInt(width << 16);
            out.writeInt(height << 16);
        }
    }
}
