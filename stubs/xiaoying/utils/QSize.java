// Stand-in of the native video engine's Java API (the renderer is not rebuilt): it keeps what the project sets and hands it back.
package xiaoying.utils;

public class QSize implements java.io.Serializable {
    private static final long serialVersionUID = 3007550894660376380L;
    public int mWidth;
    public int mHeight;

    public QSize() {
    }

    public QSize(int width, int height) {
        this.mWidth = width;
        this.mHeight = height;
    }
}
