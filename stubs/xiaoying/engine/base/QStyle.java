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
}
