// Stand-in of the native video engine's Java API (the renderer is not rebuilt): it keeps what the project sets and hands it back.
package xiaoying.engine.clip;

/** A media source: type 0 is a file path. */
public class QMediaSource implements java.io.Serializable {
    private static final long serialVersionUID = 4254606624947146773L;
    private final int sourceType;
    private final boolean temporary;
    private final Object source;

    public QMediaSource(int sourceType, boolean temporary, Object source) {
        this.sourceType = sourceType;
        this.temporary = temporary;
        this.source = source;
    }

    public int getSourceType() {
        return sourceType;
    }

    public Object getSource() {
        return source;
    }
}
