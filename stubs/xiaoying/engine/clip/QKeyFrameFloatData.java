// Stand-in of the native video engine's Java API (the renderer is not rebuilt): it keeps what the project sets and hands it back.
package xiaoying.engine.clip;

public class QKeyFrameFloatData implements java.io.Serializable {
    private static final long serialVersionUID = -6886005137983550716L;
    public float baseValue;
    public Value[] values;

    public static class Value implements java.io.Serializable {
        private static final long serialVersionUID = 7778821062900847849L;
        public int ts;
        public int method;
        public float floatValue;
        public QKeyFrameTransformData.EasingInfo easingInfo;
    }
}
