// Stand-in of the native video engine's Java API (the renderer is not rebuilt): it keeps what the project sets and hands it back.
package xiaoying.engine.base;

import xiaoying.engine.QEngine;

public class QUtils {

    /** The import format of a video file. */
    public static class QVideoImportFormat {
        public int mVideoFormat;
        public int mWidth;
        public int mHeight;
    }

    /** The import format of a media file (its format and frame size), or null when unreadable. */
    public static QVideoImportFormat getVideoImportFormat(QEngine engine, String path) {
        QVideoInfo info = getVideoInfo(engine, path);
        if (info == null) {
            return null;
        }
        QVideoImportFormat format = new QVideoImportFormat();
        format.mVideoFormat = info.get(QVideoInfo.FORMAT);
        format.mWidth = info.get(QVideoInfo.FRAME_WIDTH);
        format.mHeight = info.get(QVideoInfo.FRAME_HEIGHT);
        return format;
    }

    /** Converts a time by a clip's time scale: toSource multiplies by it, else divides by it. */
    public static int convertPosition(int position, float timeScale, boolean toSource) {
        if (timeScale <= 0) {
            return position;
        }
        return Math.round(toSource ? position * timeScale : position / timeScale);
    }

    /** The pitch shift, in semitones, that playing audio at the given speed causes. */
    public static float getAudioDeltaPitch(float speed) {
        if (speed <= 0) {
            return 0;
        }
        return (float) (12 * Math.log(speed) / Math.log(2));
    }

    /** 1 landscape, 2 portrait, 4 square. */
    public static int getLayoutMode(int width, int height) {
        if (width > height) {
            return 1;
        }
        return width < height ? 2 : 4;
    }

    public static QVideoInfo getVideoInfo(QEngine engine, String path) {
        if (engine == null) {
            return null;
        }
        return MediaFileReader.read(path);
    }
}
