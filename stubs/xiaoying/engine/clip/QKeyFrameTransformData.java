// Stand-in of the native video engine's Java API (the renderer is not rebuilt): it keeps what the project sets and hands it back.
package xiaoying.engine.clip;

import xiaoying.utils.QBezierCurve;

/** Position, rotation and scale key frames of an effect, with their base values. */
public class QKeyFrameTransformData implements java.io.Serializable {
    private static final long serialVersionUID = 3161545528212998572L;
    public int baseX;
    public int baseY;
    public float baseRotation;
    public float baseWidthRatio;
    public float baseHeightRatio;
    public Value[] values;

    public static class Value implements java.io.Serializable {
        private static final long serialVersionUID = -4436982340981852946L;
        public int ts;
        public int method;
        public int x;
        public int y;
        public float rotation;
        public float widthRatio;
        public float heightRatio;
        public EasingInfo easingInfo;
    }

    /** The ease curves between a key frame and the next, with the id of the preset they came from. */
    public static class EasingInfo implements java.io.Serializable {
        private static final long serialVersionUID = 8915603983404647103L;
        public long id;
        public QBezierCurve[] curves;
    }
}
