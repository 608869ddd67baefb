// Stand-in of the native video engine's Java API (the renderer is not rebuilt): it keeps what the project sets and hands it back.
package xiaoying.utils;

public class QPoint implements java.io.Serializable {
    private static final long serialVersionUID = -6301048286536822574L;
    public int x;
    public int y;

    public QPoint() {
    }

    public QPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
