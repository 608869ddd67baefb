// Stand-in of the native video engine's Java API (the renderer is not rebuilt): it keeps what the project sets and hands it back.
package xiaoying.engine.clip;

public class QKeyFrameTransformScaleData implements java.io.Serializable {
    private static final long serialVersionUID = 8765142844211499814L;
    public float baseWidthRatio;
    public float baseHeightRatio;
    public Value[] values;

    public static class Value implements java.io.Serializable {
        private static final long serialVersionUID = 7710119049096581329L;
        public int ts;
        public int method;
        public float widthRatio;
        public float heightRatio;
        public QKeyFrameTransformData.EasingInfo easingInfo;
    }
}
