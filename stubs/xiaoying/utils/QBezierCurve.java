// Stand-in of the native video engine's Java API (the renderer is not rebuilt): it keeps what the project sets and hands it back.
package xiaoying.utils;

/** An ease curve from start to stop with the control points c0 and c1 (0..10000 on both axes). */
public class QBezierCurve implements java.io.Serializable {
    private static final long serialVersionUID = 6570522461699447947L;
    public QPoint start;
    public QPoint c0;
    public QPoint c1;
    public QPoint stop;
}
