// Stand-in of the native video engine's Java API (the renderer is not rebuilt): it keeps what the project sets and hands it back.
package xiaoying.engine.clip;

public class QKeyFrameTransformPosData implements java.io.Serializable {
    private static final long serialVersionUID = -2208795060874342156L;
    public int baseX;
    public int baseY;
    public Value[] values;

    public static class Value implements java.io.Serializable {
        private static final long serialVersionUID = 8534453778331394185L;
        public int ts;
        public int method;
        public int x;
        public int y;
        public QKeyFrameTransformData.EasingInfo easingInfo;
    }
}
