// Stand-in of the native video engine's Java API (the renderer is not rebuilt): it keeps what the project sets and hands it back.
package xiaoying.engine.base;

/** A time range in ms: index 0 is the start, index 1 the length. */
public class QRange implements java.io.Serializable {
    private static final long serialVersionUID = -8145606466361780533L;
    private final int[] values = new int[2];

    public QRange() {
    }

    public QRange(int position, int length) {
        values[0] = position;
        values[1] = length;
    }

    public int get(int index) {
        return values[index];
    }

    public void set(int index, int value) {
        values[index] = value;
    }
}
