// Stand-in of the native video engine's Java API (the renderer is not rebuilt): it keeps what the project sets and hands it back.
package xiaoying.engine.clip;

import xiaoying.utils.QPoint;

/** Colour curve key frames: the control points of the rgb, red, green and blue curves (0..255). */
public class QKeyFrameColorCurveData implements java.io.Serializable {
    private static final long serialVersionUID = 2501942420417232763L;
    public Value[] values;

    public static class Value implements java.io.Serializable {
        private static final long serialVersionUID = -4546536191135157391L;
        public int ts;
        public int method;
        public QPoint[] rgb;
        public QPoint[] red;
        public QPoint[] green;
        public QPoint[] blue;
    }
}
