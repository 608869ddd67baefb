// Stand-in of the native video engine's Java API (the renderer is not rebuilt): it keeps what the project sets and hands it back.
package xiaoying.engine.clip;

public class QKeyFrameTransformPosData implements java.io.Serializable {
    public int baseX;
    public int baseY;
    public Value[] values;

    public static class Value implements java.io.Serializable {
        public int ts;
        public int method;
        public int x;
        public int y;
        public QKeyFrameTransformData.EasingInfo easingInfo;
    }
}
