// Stand-in of the native video engine's Java API (the renderer is not rebuilt): it keeps what the project sets and hands it back.
package xiaoying.engine.clip;

public class QKeyFrameMaskData implements java.io.Serializable {
    private static final long serialVersionUID = -4742389389195918817L;
    public Value[] values;

    public static class Value implements java.io.Serializable {
        private static final long serialVersionUID = 2995313671865742641L;
        public int ts;
        public int method;
        public int centerX;
        public int centerY;
        public int radiusX;
        public int radiusY;
        public int rotation;
        public int softness;
        public int reversed;
        public QKeyFrameTransformData.EasingInfo easingInfo;
    }
}
