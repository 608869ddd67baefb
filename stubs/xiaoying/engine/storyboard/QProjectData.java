// Stand-in of the native video engine's Java API (the renderer is not rebuilt): it keeps what the project sets and hands it back.
package xiaoying.engine.storyboard;

/** What a saved project refers to: the templates it uses and its media files. */
public class QProjectData {
    public long[] templates;
    public QProjectMediaInfo[] mediaInfos;

    public static class QProjectMediaInfo {
        public String strFilePath;

        public QProjectMediaInfo(String filePath) {
            strFilePath = filePath;
        }
    }
}
