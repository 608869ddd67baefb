// Stand-in of the native video engine's Java API (the renderer is not rebuilt): it keeps what the project sets and hands it back.
package xiaoying.engine.clip;

/** Key frames of one named shader uniform of an effect. */
public class QKeyFrameUniformData implements java.io.Serializable {
    private static final long serialVersionUID = -778823111838607860L;
    public Value[] values;

    public static class Value implements java.io.Serializable {
        private static final long serialVersionUID = 1305576256057942485L;
        public int ts;
        public int method;
        public float floatValue;
        public QKeyFrameTransformData.EasingInfo easingInfo;
    }
}
