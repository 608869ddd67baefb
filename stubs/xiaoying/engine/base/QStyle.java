// Stand-in of the native video engine's Java API (the renderer is not rebuilt): it keeps what the project sets and hands it back.
package xiaoying.engine.base;

/** Template (style) data that the engine reads from template files. */
public class QStyle {

    /** One adjustable property of an effect: id and value. */
    public static class QEffectPropertyData implements java.io.Serializable {
        private static final long serialVersionUID = 2366331608745313008L;
        public int mID;
        public int mValue;

        public QEffectPropertyData() {
        }

        public QEffectPropertyData(int id, int value) {
            mID = id;
            mValue = value;
        }
    }

    /** How a template describes one of its adjustable properties. */
    public static class QEffectPropertyInfo {
        public int id;
        public String name;
        public int control_type;
        public int cur_value;
        public int min_value;
        public int max_value;
        public int step;
        public boolean is_support_key;
        public boolean is_unlimited_mode;
        public int unit;
        public int precision;
        public int adjust_pos;
    }

    /** The timing of an animated frame template. */
    public static class QAnimatedFrameTemplateInfo {
        public int duration;
        public int examplePos;
        /** Where the frame sits on the stream by default. */
        public xiaoying.utils.QRect defaultRegion;
    }

    /**
     * The frame info of the animated frame template file at path on a stream of the size. The file
     * is a header line ("XYT1 ...") and what the template draws: its frame picture is placed in the
     * centre at its own size (made smaller to fit the stream); a template without one (an effect on
     * the whole picture) covers the stream. A still frame has no duration. Null when the file is no
     * template.
     */
    public static QAnimatedFrameTemplateInfo getAnimatedFrameInfo(String path, xiaoying.utils.QSize size) {
        if (path == null || size == null) {
            return null;
        }
        long frameAt;
        try (java.io.RandomAccessFile file = new java.io.RandomAccessFile(path, "r")) {
            String header = file.readLine();
            if (header == null || !header.startsWith("XYT")) {
                return null;
            }
            frameAt = file.getFilePointer();
        } catch (java.io.IOException e) {
            return null;
        }
        QVideoInfo frame = MediaFileReader.read(path, frameAt);
        int width = frame == null ? size.mWidth : frame.get(QVideoInfo.FRAME_WIDTH);
        int height = frame == null ? size.mHeight : frame.get(QVideoInfo.FRAME_HEIGHT);
        float scale = Math.min(1f, Math.min(size.mWidth / (float) width, size.mHeight / (float) height));
        width = Math.round(width * scale);
        height = Math.round(height * scale);
        QAnimatedFrameTemplateInfo info = new QAnimatedFrameTemplateInfo();
        int left = (size.mWidth - width) / 2;
        int top = (size.mHeight - height) / 2;
        info.defaultRegion = new xiaoying.utils.QRect(left, top, left + width, top + height);
        return info;
    }
}
