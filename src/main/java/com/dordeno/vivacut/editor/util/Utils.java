/*
 * Static helpers for resolving media Uris to file paths and back through MediaStore, loading
 * thumbnails, reflecting drawable ids, formatting stack traces, hex and digest strings, reading
 * asset JSON, parsing JSON with Gson, and a shared background HandlerThread. The path helpers
 * chain: getURIFromRealPath turns a path into a MediaStore content Uri, and
 * getBitmapFromMediaStore reads the row id back out of that Uri to fetch a thumbnail. Many helpers
 * catch their own exceptions and return null, an empty string or zero instead of throwing.
 */
package com.dordeno.vivacut.editor.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.HandlerThread;
import android.os.Process;
import android.os.StatFs;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.loader.content.CursorLoader;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dordeno.mobile.component.utils.FileUtils;
import com.dordeno.vivacut.editor.R;
import com.dordeno.xiaoying.common.LogUtilsV2;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class Utils {
    /**
     * Uppercase table indexed by a nibble value 0–15; toHexString looks up the high and low nibble
     * of each byte here.
     */
    private static final char HEX_DIGITS[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E',
            'F'};

    private static boolean isSupportedMediaStoreUri(Uri rawUri) {
        if (rawUri == null) {
            return false;
        }
        boolean isSuppored = false;
        String scheme = rawUri.getScheme();
        // Only content Uris qualify, and only when they start with one of the four image or video
        // MediaStore base Uris, internal or external; file Uris always give false.
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            final String uriString = rawUri.toString();
            if (uriString.startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()) ||
                    uriString.startsWith(MediaStore.Images.Media.INTERNAL_CONTENT_URI.toString()) ||
                    uriString.startsWith(MediaStore.Video.Media.EXTERNAL_CONTENT_URI.toString()) ||
                    uriString.startsWith(MediaStore.Video.Media.INTERNAL_CONTENT_URI.toString())) {
                isSuppored = true;
            }
        }
        return isSuppored;
    }

    // 多级联查询path
    public static String parseInputUri(Uri rawUri, Context context, boolean isChangeView) {
        if (rawUri == null)
            return null;

        String filePath = null;
        // get path form SCHEME_CONTENT
        String scheme = rawUri.getScheme();
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            // isChangeView picks a direct ContentResolver query, otherwise the query goes through
            // a CursorLoader; both return null on failure, which sends control to the fallbacks
            // below.
            if (isChangeView) {
                filePath = sycGetRealPathFromUri(rawUri, context);
            } else {
                filePath = getRealPathFromURI(rawUri, context);
            }
        }

        if (filePath == null) {
            // SCHEME_FILE
            filePath = rawUri.getPath();
            if (FileUtils.isFileExisted(filePath)) {
                return filePath;
            }

            // get path form last segment name
            filePath = rawUri.getLastPathSegment();
        }

        if (!FileUtils.isFileExisted(filePath)) {
            // Whatever route produced the path, a path that does not exist on disk at this moment
            // yields null.
            return null;
        }

        return filePath;
    }
    // 查询Path
    public static String getRealPathFromURI(Uri contentUri, Context context) {
        String result = null;
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            CursorLoader loader = new CursorLoader(context, contentUri, proj, null, null, null);
            // Calling loadInBackground directly runs the query on the current thread.
            cursor = loader.loadInBackground();
            if (cursor == null)
                return null;

            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            if (cursor.moveToFirst()) {
                result = cursor.getString(column_index);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
        return result;
    }
    // 查询Uri
    public static Uri getURIFromRealPath(String filePath, Context context) {
        int type = com.dordeno.xiaoying.sdk.utils.MediaFileUtils.getMediaType(filePath);
        Uri baseURI;
        // base URI of video or image content
        if (com.dordeno.xiaoying.sdk.utils.MediaFileUtils.isVideoType(type)) {
            baseURI = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        } else if (com.dordeno.xiaoying.sdk.utils.MediaFileUtils.isImageType(type)) {
            baseURI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        } else {
            return null;
        }

        Uri result = null;
        Cursor cursor = null;
        try {
            final String[] columns = {MediaStore.MediaColumns.DATA, MediaStore.Images.ImageColumns._ID};

            cursor = context.getContentResolver().query(baseURI, columns, MediaStore.MediaColumns.DATA + " = ?",
                    new String[]{filePath}, null);
            if (cursor == null)
                return null;

            int idIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID);
            if (cursor.moveToFirst()) {
                result = Uri.withAppendedPath(baseURI, "" + cursor.getInt(idIndex));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }
      // 查询Path
    private static String sycGetRealPathFromUri(Uri contentUri, Context context) {
        String result = null;
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            // Same lookup as getRealPathFromURI but through ContentResolver directly; failures are
            // logged through LogUtilsV2 and give null.
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            if (cursor != null) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                if (cursor.moveToFirst()) {
                    result = cursor.getString(column_index);
                }
            }
        } catch (Throwable e) {
            LogUtilsV2.e("Exception ex:" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
        return result;
    }

    public static Bitmap getBitmapFromMediaStore(Context context, String strMediaPath) {
        if (context == null || TextUtils.isEmpty(strMediaPath)) {
            return null;
        }

        Uri uri = getURIFromRealPath(strMediaPath, context);
        if (uri == null) {
            return null;
        }

        int id = 0;
        try {
            List<String> idList = uri.getPathSegments();
            // The id is the last segment of the Uri built by getURIFromRealPath, e.g. 17; a
            // non-numeric segment returns null.
            id = Integer.parseInt(idList.get(idList.size() - 1));
        } catch (Exception e) {
            return null;
        }

        if (id == 0) {
            return null;
        }

        Bitmap bitmap = null;
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inDither = false;
        // RGB_565 stores two bytes per pixel instead of four for ARGB_8888, halving thumbnail
        // memory, with dithering off.
        option.inPreferredConfig = Bitmap.Config.RGB_565;

        int type = com.dordeno.xiaoying.sdk.utils.MediaFileUtils.getMediaType(strMediaPath);
        // Only video and image paths reach this point, because getURIFromRealPath returned null
        // for any other type.
        if (com.dordeno.xiaoying.sdk.utils.MediaFileUtils.isVideoType(type)) {
            bitmap = MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(), id,
                    MediaStore.Video.Thumbnails.MINI_KIND, option);
        } else {
            bitmap = MediaStore.Images.Thumbnails.getThumbnail(context.getContentResolver(), id,
                    MediaStore.Images.Thumbnails.MINI_KIND, option);
        }

        return bitmap;
    }
    // 通过反射 获取资源Id
    public static int getResourceByReflect(String drawableStr) {
        int resId = 0;
        try {
            // Looks up a public static field of R.drawable by name, e.g. "ic_close" yields that
            // drawable's id; a name with no such field yields 0 because the exception is
            // swallowed.
            Field field = R.drawable.class.getField(drawableStr);
            // For a static field the object argument of getInt is ignored, so passing the name
            // string has no effect.
            resId = field.getInt(field.getName());
        } catch (Exception ignored) {
        }
        return resId;
    }
      // 获取错误堆栈异常总称
    public static String getStackTrace(Throwable throwable) {
        if (throwable == null) {
            return null;
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        // After the throwable's own trace, each cause in the chain is printed in full again, with
        // a newline after each.
        throwable.printStackTrace(pw);
        Throwable cause = throwable.getCause();
        while (cause != null) {
            cause.printStackTrace(pw);
            pw.append("\n");
            cause = cause.getCause();
        }
        String result = sw.toString();
        pw.close();
        return result;
    }
  // 获取当前堆栈异常情况
    public static String getCurrentStackTrace() {
        try {
            // 故意抛出异常以获取当前堆栈
            int temp = 100 / 0;
        } catch (Throwable e) {
            String currentTrace = getStackTrace(e);
            if (!TextUtils.isEmpty(currentTrace)) {
                // The first line is the exception header and the second is this method's own
                // frame; dropping both leaves a trace that starts at the caller's frame.
                int index = currentTrace.indexOf("\n");
                if (index > 0) {
                    currentTrace = currentTrace.substring(index + 1);
                }
                index = currentTrace.indexOf("\n");
                if (index > 0) {
                    currentTrace = currentTrace.substring(index + 1);
                }

                if (currentTrace != null) {
                    LogUtilsV2.e(currentTrace);
                }

                return currentTrace;
            }
        }

        return null;
    }
 // 字节数组转十六进制字符串
    public static String toHexString(byte[] b, String joint) {
        StringBuilder sb = new StringBuilder(b.length * 2);
        int i = 0;
        // Every byte but the last is followed by the joint; e.g. {0x1F, 0xA0} with ":" gives
        // "1F:A0", and a null joint gives "1FA0".
        for (; i < b.length - 1; i++) {
            // The mask and unsigned shift give the high nibble as 0–15 even for negative bytes,
            // e.g. 0xA0 gives 10, looked up as 'A'.
            sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);
            sb.append(HEX_DIGITS[b[i] & 0x0f]);
            if (joint != null)
                sb.append(joint);
        }

        sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);
        sb.append(HEX_DIGITS[b[i] & 0x0f]);

        return sb.toString();
    }

    public static String getJson(String fileName, Context context) {
        StringBuilder stringBuilder = new StringBuilder();
        AssetManager assetManager = context.getAssets();
        // try-with-resources closes the reader and asset stream; readLine strips line breaks, so
        // lines are joined with no separator, and on IOException the text read so far, possibly
        // empty, is returned.
        try (BufferedReader bufferedReader = new BufferedReader(
                new InputStreamReader(assetManager.open(fileName)))) {
            String line;
            while ((line = bufferedReader.readLine()) != null)
                stringBuilder.append(line);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    public static String getSignatureInfo(Context context, String packageName, String type) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            // Only the first signature is digested; a missing package or an unknown algorithm name
            // ends in null.
            byte[] signatures = pi.signatures[0].toByteArray();
            String mSignatures = makeDigest(signatures, type);
            return mSignatures;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }
    // 按指定算法计算摘要
    private static String makeDigest(byte[] in, String type) {
        String result = null;
        MessageDigest digest = null;
        try {
            // type is a MessageDigest algorithm name such as "SHA-256"; the hash becomes uppercase
            // hex pairs joined by colons, e.g. bytes 0xAB 0x01 read "AB:01".
            digest = MessageDigest.getInstance(type);
            digest.update(in);
            byte[] hash = digest.digest();
            result = toHexString(hash, ":");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;


    }

    private static volatile HandlerThread comHandlerThread = null;

    /**
     * Synchronized so only one thread is created and started; later calls return the same running
     * thread.
     */
    public static synchronized HandlerThread getHandlerThreadFromCommon() {
        if (comHandlerThread == null) {
            comHandlerThread = new SingleStartHandlerThread("AppHandlerThd1",
                    Process.THREAD_PRIORITY_BACKGROUND);
            comHandlerThread.start();
        }

        return comHandlerThread;
    }


    public static long getUsableSpace(File file) {
        if (android.os.Build.VERSION.SDK_INT >= 9)
            return file.getUsableSpace();

        StatFs stats = new StatFs(file.getPath());
        // Both factors are widened to long before multiplying, since e.g. 4096-byte blocks times
        // 1,000,000 free blocks is 4,096,000,000, past the int range.
        return (long) stats.getBlockSize() * (long) stats.getAvailableBlocks();
    }

    // 只能启动一次且不可退出的共享线程
    private static class SingleStartHandlerThread extends HandlerThread {
        private boolean isStarted = false;

        public SingleStartHandlerThread(String name, int priority) {
            super(name, priority);
        }

        @Override
        public synchronized void start() {
            // A second start on a Thread would otherwise throw IllegalThreadStateException; here
            // it returns quietly.
            if (isStarted)
                return;

            super.start();

            isStarted = true;
        }

        @Override
        public void interrupt() {
        }

        @Override
        public boolean quitSafely() {
            return false;
        }

        @Override
        public boolean quit() {
            return false;
        }
    }

    // Json To Model
    public static <T> T parse(String itemJson, Class<T> type) {
        // Null or empty JSON gives null without creating a Gson, and malformed JSON also gives
        // null instead of throwing.
        if (TextUtils.isEmpty(itemJson)) {
            return null;
        }

        T item;
        try {
            item = new Gson().fromJson(itemJson, type);
        } catch (JsonSyntaxException exception) {
            return null;
        }

        return item;
    }

    // 获取域名
    public static String getHost(String url) {
        // A malformed URL, or one without a protocol, yields an empty host string rather than an
        // exception.
        String host = "";
        try {
            host = new URL(url).getHost();
        } catch (MalformedURLException ex) {
            host = "";
        }
        return host;
    }

    // MD5 加密
    public static String md5(String string) {
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        MessageDigest md5;
        try {
            md5 = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII input hashes that
            // encoding's bytes.
            byte[] bytes = md5.digest(string.getBytes());
            String result = "";
            for (byte b : bytes) {
                // Each byte becomes two lowercase hex digits, e.g. 0x0a gives "a" padded to "0a",
                // so the result is always 32 characters.
                String temp = Integer.toHexString(b & 0xff);
                if (temp.length() == 1) {
                    temp = "0" + temp;
                }
                result += temp;
            }
            return result;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }
}
