/*
 * Helpers for QR-code sharing: building a QR bitmap for a share link, turning a scanned QR image
 * into share parameters, downloading the animation JSON it points to and recording it in the
 * QR-code database, plus saving files and screenshots and uploading to OSS. A scan flows
 * parseQrcodeInfo, then decodeShareLink (DecodeQrSource calls decodeQrCode, ShareLinkResolver
 * calls resolveShareUrl), then FetchQrcodeMapper calling fetchQrcodeInfo, whose
 * QrcodeDownloadSource runs downloadQrcodeAnim. The package-private static methods exist as the
 * bodies of those small Function and ObservableOnSubscribe classes.
 */
package com.dordeno.vivacut.editor.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.dordeno.mobile.component.oss.OssUploader;
import com.dordeno.mobile.component.oss.UploadRequest;
import com.dordeno.mobile.component.oss.listener.OssUploadListener;
import com.dordeno.mobile.component.utils.AppStorage;
import com.dordeno.mobile.platform.mediasource.link.MediaSourceShareLink;
import com.dordeno.mobile.platform.mediasource.link.ShareLinkParams;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.db.QRcodeDbManager;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.db.QRcodeInfo;
import com.dordeno.vivacut.explorer.file.ExplorerPaths;
import com.dordeno.vivacut.qrcode.decode.QrcodeDecoder;
import com.dordeno.vivacut.qrcode.encode.QrcodeEncoder;
import com.dordeno.vivacut.router.app.config.AppConfigRouter;
import com.dordeno.xiaoying.sdk.editor.qrcode.QRcodeModelType;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ImageUtils {
    /**
     * Initializes the uploader with the application context on every call, then uploads the local
     * file at url, passing the path both as the upload key and as the file path, with retries on;
     * results reach the caller only through listener.
     */
    public static void uploadToOss(Context mContext, String url, OssUploadListener listener) {
        OssUploader.init(mContext.getApplicationContext(), null);
        OssUploader.upload(url,
                new UploadRequest.Builder()
                        .setFilePath(url)
                        .setRetryEnabled(true)
                        .setListener(listener)
                        .build());
    }

    /**
     * Writes animJson into the app storage qrcode/ directory under a time-of-day name and returns
     * the file path, or null if creating the directory or writing fails. The bytes use the
     * platform default charset.
     */
    public static String saveAnimJson(String animJson) {
        String path = AppStorage.getInstance().getDirPath("qrcode/");

        File dir = new File(path);
        Date date = new Date();
        // The quoted anim is literal text, so 14:05:09 gives anim_140509.json; the date plays no
        // part in the name.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("'anim'_HHmmss", Locale.US);
        String fileName = sDateFormat.format(date) + ".json";
        try {
            if (!dir.exists())
                dir.mkdirs();
            File file = new File(dir, fileName);
            OutputStream os = new FileOutputStream(file);
            os.write(animJson.getBytes());
            os.close();
            return file.getPath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * With the raw-QR config on, url itself is encoded into a 400x400 QR. Otherwise url is
     * URL-encoded as UTF-8 and appended to the share host prefix after ?p= for the plugins type or
     * ?d= for any other type, the form that resolveShareUrl parses back.
     */
    public static Bitmap createQrBitmap(String url, String qrcodeType) {
        if (AppConfigRouter.isRawQrcode()) {
            return QrcodeEncoder.createQrcodeBitmap(url, 400, 400, null);
        }
        String content;
        try {
            content = URLEncoder.encode(url, "utf-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
        return QrcodeEncoder.createQrcodeBitmap("http://www.share.example" + (QRcodeModelType.TYPE_PLUGINS.getType().equals(qrcodeType) ? "?p=" : "?d=") + content, 400, 400, null);
    }

    /**
     * Grabs the view's drawing cache as a bitmap, inserts it into MediaStore images named
     * shot_yyyyMMdd_HHmmss.jpg, reads the DATA column of the returned URI to get its file path,
     * broadcasts a media scan for that path and returns it. Returns null for a null view or any
     * exception.
     */
    public static String saveViewScreenshot(Context context, View view) {
        if (view == null) {
            return null;
        }
        // mkdir creates only the last level, so the explorer root must already exist.
        String path = ExplorerPaths.getInstance().getRootPath() + File.separator + "shot";
        File dir = new File(path);
        if (!dir.exists())
            dir.mkdir();

        Date date = new Date();
        SimpleDateFormat sDateFormat = new SimpleDateFormat("'shot'_yyyyMMdd_HHmmss", Locale.US);
        String fileName = sDateFormat.format(date) + ".jpg";
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();

        try {
            // insertImage returns the new image's content URI as a string; any failure from here
            // on ends in the catch and a null result.
            String urlStr = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, fileName, null);

            String[] proj = {MediaStore.Images.Media.DATA};
            String imgPath;
            try (android.database.Cursor cursor = context.getContentResolver().query(Uri.parse(urlStr), proj, null, null, null)) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                imgPath = cursor.getString(column_index);
            }

            Uri uri = Uri.fromFile(new File(imgPath));
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            return imgPath;

        } catch (Exception exception) {
            return null;
        }
    }

    /**
     * Returns null rather than an Observable for null or empty result, so callers must check.
     * Otherwise the stream emits the QRcodeInfo whose type equals qrcodeType, or errors.
     */
    public static Observable<QRcodeInfo> parseQrcodeInfo(String result, String qrcodeType) {
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        // Switching to io here makes the flatMap that starts the download run off the main thread.
        return decodeShareLink(result).observeOn(Schedulers.io()).flatMap(new FetchQrcodeMapper(qrcodeType));
    }

    /**
     * The download runs on an io thread and its QRcodeInfo arrives on the main thread.
     */
    static ObservableSource fetchQrcodeInfo(String type, String url) throws Exception {
        return Observable.create(new QrcodeDownloadSource(url, type))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Reports through e: one onNext with a QRcodeInfo, or onError with a bare Exception for a null
     * or empty url, a failed download, an unreadable file, a failed insert or a type mismatch.
     */
    static void downloadQrcodeAnim(String url, String type, ObservableEmitter e) throws Exception {
        if ("".equals(url) || url == null) {
            e.onError(new Exception());
            return;
        }

        String path = AppStorage.getInstance().getDirPath("qrcode/");
        Date date = new Date();
        SimpleDateFormat sDateFormat = new SimpleDateFormat("'anim'_HHmmss", Locale.US);
        // Same anim_HHmmss.json naming as saveAnimJson, in the same directory.
        String fileName = sDateFormat.format(date) + ".json";

        AndroidNetworking.download(url, path, fileName)
                .setTag(fileName)
                .setPriority(Priority.HIGH)
                .build()
                .startDownload(new DownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        // Reads the downloaded file back as text; null means it could not be read.
                        String jsonStr = readFileText(path, fileName);
                        if (jsonStr != null) {
                            // A url already in the database reuses the stored record and marks it
                            // isDuplicate, and the fresh JSON is not stored again; a new url
                            // inserts the downloaded JSON.
                            QRcodeInfo info = QRcodeDbManager.getInstance().queryByUrl(url);
                            if (info == null) {
                                info = QRcodeDbManager.getInstance().insert(jsonStr, url);
                            } else {
                                info.isDuplicate = true;
                            }
                            // The record's type must equal the requested type; TextUtils.equals
                            // also counts two nulls as equal.
                            if (info != null && TextUtils.equals(type, info.type)) {
                                e.onNext(info);
                            } else {
                                e.onError(new Exception());
                            }
                        } else {
                            e.onError(new Exception());
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // The network error's details are dropped; subscribers see only a bare
                        // Exception.
                        e.onError(new Exception());
                    }
                });
    }

    /**
     * Decodes the QR image at link on an io thread and maps the decoded text through
     * resolveShareUrl, emitting the share parameter string.
     */
    private static Observable<String> decodeShareLink(String link) {
        return Observable.create(new DecodeQrSource(link))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(ShareLinkResolver.INSTANCE);
    }

    /**
     * Emits whatever the decoder returns for the image at link, in a single onNext.
     */
    static void decodeQrCode(String link, ObservableEmitter e) throws Exception {
        e.onNext(QrcodeDecoder.decode(link));
    }

    /**
     * For text containing the share host, takes everything after ?p= (checked first) or else ?d=
     * and URL-decodes it, so prefix?d=a%20b yields "a b". Other text is parsed as a URI whose
     * first path segment is a short-link id, resolved through parseShortLink and decoded by
     * ShareExtraDecoder. Unmatched text yields an empty string.
     */
    static ObservableSource resolveShareUrl(String result) throws Exception {
        if (result.contains("http://www.share.example")) {
            String param;
            if (result.contains("?p=")) {
                param = "?p=";
            } else {
                param = "?d=";
            }
            // When neither marker is present param is ?d=, so this yields the empty string.
            if (!result.contains(param)) {
                return Observable.just("");
            }
            String shareParams = URLDecoder.decode(result.substring(result.indexOf(param) + param.length()), "UTF-8");
            return Observable.just(shareParams);
        } else if (Uri.parse(result) != null && Uri.parse(result).getPathSegments() != null) {
            // A URI with no path segments makes get(0) throw, which reaches subscribers as a
            // stream error.
            String source = Uri.parse(result).getPathSegments().get(0);
            return MediaSourceShareLink.parseShortLink(source)
                    .subscribeOn(Schedulers.io())
                    .flatMap(ShareExtraDecoder.INSTANCE);
        }
        return Observable.just("");
    }

    /**
     * URL-decodes the short link's extra field as UTF-8 and emits it as one string.
     */
    static ObservableSource decodeShareParams(ShareLinkParams params) throws Exception {
        String metaData = URLDecoder.decode(params.extra, "UTF-8");
        return Observable.just(metaData);
    }

    /**
     * Reads the whole file into a buffer sized by available() and returns it as a platform-charset
     * string, or null if opening or reading throws.
     */
    public static String readFileText(String path, String name) {
        File dir = new File(path, name);
        try (FileInputStream fin = new FileInputStream(dir)) {
            int length = fin.available();
            byte[] buffer = new byte[length];
            fin.read(buffer);
            return new String(buffer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
