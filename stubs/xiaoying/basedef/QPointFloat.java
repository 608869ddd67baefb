// Stand-in of the native video engine's Java API (the renderer is not rebuilt): it keeps what the project sets and hands it back.
package xiaoying.basedef;

public class QPointFloat implements java.io.Serializable {
    private static final long serialVersionUID = 4292541304750462506L;
    public float x;
    public float y;

    public QPointFloat() {
    }

    public QPointFloat(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
