// Stand-in of the native video engine's Java API (the renderer is not rebuilt): it keeps what the project sets and hands it back.
package xiaoying.engine.base;

public interface IQSessionStateListener {
    int onSessionStatus(QSessionState state);
}
