// Stand-in for the Share2 library (gdut.bsx.share2), which no registry serves: only the members
// the project calls. It hands the file on to Android's own share intent.
package gdut.bsx.share2;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class FileUtil {

    /**
     * A file:// Uri of the file; the caller turns it into a FileProvider Uri on Android N and up.
     */
    public static Uri getFileUri(Context context, String shareContentType, File file) {
        return file == null ? null : Uri.fromFile(file);
    }
}
