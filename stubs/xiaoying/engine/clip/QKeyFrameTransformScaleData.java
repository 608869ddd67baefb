// Stand-in of the native video engine's Java API (the renderer is not rebuilt): it keeps what the project sets and hands it back.
package xiaoying.engine.clip;

public class QKeyFrameTransformScaleData implements java.io.Serializable {
    public float baseWidthRatio;
    public float baseHeightRatio;
    public Value[] values;

    public static class Value implements java.io.Serializable {
        public int ts;
        public int method;
        public float widthRatio;
        public float heightRatio;
        public QKeyFrameTransformData.EasingInfo easingInfo;
    }
}
