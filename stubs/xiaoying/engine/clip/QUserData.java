// Stand-in of the native video engine's Java API (the renderer is not rebuilt): it keeps what the project sets and hands it back.
package xiaoying.engine.clip;

/** Bytes that the project stores with its storyboard. */
public class QUserData implements java.io.Serializable {
    private static final long serialVersionUID = -8805249742267332833L;
    private final int type;
    private byte[] data = new byte[0];

    public QUserData(int type) {
        this.type = type;
    }

    public void setUserData(byte[] data) {
        this.data = data == null ? new byte[0] : data.clone();
    }

    public byte[] getUserData() {
        return data.clone();
    }

    public int getUserDataLength() {
        return data.length;
    }
}
