// Stand-in of the native video engine's Java API (the renderer is not rebuilt): it keeps what the project sets and hands it back.
package xiaoying.engine.clip;

public class QKeyFrameTransformRotationData implements java.io.Serializable {
    private static final long serialVersionUID = -2970390913732257526L;
    public float baseRotation;
    public Value[] values;

    public static class Value implements java.io.Serializable {
        private static final long serialVersionUID = 7580110867095255724L;
        public int ts;
        public int method;
        public float rotation;
        public QKeyFrameTransformData.EasingInfo easingInfo;
    }
}
