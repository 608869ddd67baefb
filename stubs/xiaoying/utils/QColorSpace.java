// Stand-in of the native video engine's Java API (the renderer is not rebuilt): it keeps what the project sets and hands it back.
package xiaoying.utils;

public class QColorSpace {
    public static final int QPAF_RGB32_A8R8G8B8 = 0x37000777;
}
