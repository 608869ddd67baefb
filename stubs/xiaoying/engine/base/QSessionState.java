// Stand-in of the native video engine's Java API (the renderer is not rebuilt): it keeps what the project sets and hands it back.
package xiaoying.engine.base;

/** The state of a load or save session: status 4 means it has ended. */
public class QSessionState {
    public static final int STATUS_STOPPED = 4;
    public String strUserData = "";
    private final int status;
    private final int errorCode;

    public QSessionState(int status, int errorCode) {
        this.status = status;
        this.errorCode = errorCode;
    }

    public int getStatus() {
        return status;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
