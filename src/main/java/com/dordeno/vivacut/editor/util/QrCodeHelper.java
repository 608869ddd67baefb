/*
 * Turns animation data into shareable QR codes and back. On the share side, animation JSON is
 * written to a timestamped file and uploaded by uid, and the uid is URL-encoded into a QR bitmap
 * under a query key chosen by code type; a view can also be saved to the gallery as a screenshot.
 * On the receive side, fetchQrCodeInfo resolves a short URL, extracts and decodes the query value
 * as a download URL, downloads the JSON into the qrcode/ folder, reads it back with readTextFile
 * and records it in QRcodeDbManager, emitting on the main thread.
 */
package com.dordeno.vivacut.editor.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import io.reactivex.Observable;

import com.dordeno.mobile.component.oss.OssUploadManager;
import com.dordeno.mobile.component.oss.UploadConfig;
import com.dordeno.mobile.component.oss.listener.UploadListener;
import com.dordeno.mobile.component.utils.PathUtils;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.db.QRcodeDbManager;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.db.QRcodeInfo;
import com.dordeno.vivacut.explorer.file.ExplorerPaths;
import com.dordeno.vivacut.qrcode.encode.QrcodeEncoder;
import com.dordeno.vivacut.qrcode.net.QrCodeNet;
import com.dordeno.xiaoying.sdk.editor.qrcode.QRcodeModelType;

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

public class QrCodeHelper {

    /**
     * Writes the string with the platform default charset and returns the new file's path, or null
     * on any failure.
     */
    public static String saveAnimJson(String anim) {
        String jsonDir = PathUtils.getInstance().getDirPath("qrcode/");

        File fileDir = new File(jsonDir);
        Date date = new Date();
        // The quoted literal stays as-is, so a save at 14:05:09 is named anim_140509.json; a
        // second save in the same second reuses that name and overwrites the file.
        SimpleDateFormat format = new SimpleDateFormat("'anim'_HHmmss", Locale.US);
        String fileName = format.format(date) + ".json";
        try {
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
            File followFile = new File(fileDir, fileName);

            try (OutputStream os = new FileOutputStream(followFile)) {
                os.write(anim.getBytes());
            }

            return followFile.getPath();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    public static void uploadToOss(Context context, String uid, UploadListener uploadListener) {

        // Passes the application context rather than the caller's context.
        OssUploadManager.init(context.getApplicationContext(), null);

        // The uid serves as both the upload key and the upload path, sent as a single upload.
        OssUploadManager.upload(uid, new UploadConfig.Builder()
                .setUploadPath(uid)
                .setSingleUpload(true)
                .setListener(uploadListener)
                .build());
    }

    /**
     * Returns null only if UTF-8 encoding is unsupported, which every Java platform must support.
     */
    public static Bitmap createQrBitmap(String uid, String type ) {

        String content;
        try {
            // Encoding keeps the uid as one query value; for example a "/" in it becomes %2F.
            content = URLEncoder.encode(uid,"utf-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }

        String url = "http://www.qrshare.example";
        // Plugin codes and other codes use different query keys.
        if (QRcodeModelType.TYPE_PLUGINS.getType().equals(type)) {
            url += "?p=";
        } else {
            url += "?d=";
        }
        url += content;
        // Encodes the whole share URL into a 400 by 400 bitmap.
        return QrcodeEncoder.createQrcodeBitmap(url, 400, 400, null);
    }

    /**
     * Returns the saved image's file path, or null when the view is null or any step fails, since
     * exceptions are swallowed.
     */
    public static String saveViewScreenshot(Context context, View shareView) {
        if(shareView ==null){
            return null;
        }

        String filePath = ExplorerPaths.getInstance().getRootPath() + File.separator +"shot";
        File file = new File(filePath);
        if (!file.exists()) {
            // mkdir creates only the last folder, so the explorer root must already exist.
            file.mkdir();
        }
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("'shot'_yyyyMMdd_HHmmss", Locale.US);
        String shotFileName = format.format(date) + ".jpg";

        // The drawing cache gives a bitmap of the view as currently drawn.
        shareView.setDrawingCacheEnabled(true);
        shareView.buildDrawingCache();
        Bitmap shareBitmap = shareView.getDrawingCache();


        try{

            // insertImage returns a content URI string; querying its DATA column turns that into
            // the file path that is returned.
            String url = MediaStore.Images.Media.insertImage(context.getContentResolver(), shareBitmap, shotFileName, null);
            String[] proj = {MediaStore.Images.Media.DATA};
            String img_path;
            Cursor actualimagecursor = context.getContentResolver().query(Uri.parse(url), proj,
                    null, null, null);
            try {
                int actual_image_column_index = actualimagecursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                actualimagecursor.moveToFirst();
                img_path = actualimagecursor
                        .getString(actual_image_column_index);
            } finally {
                if (actualimagecursor != null) {
                    actualimagecursor.close();
                }
            }
            Uri uri = Uri.fromFile(new File(img_path));
            // Asks the media scanner to index the new file.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
            context.sendBroadcast(intent);
            return img_path;
        }catch (Exception e){

        }
        return null;
    }

    /**
     * Returns null, not an Observable, for an empty or null shortUrl, so callers must check before
     * subscribing. The work runs on the io scheduler and results arrive on the main thread.
     */
    public static Observable<QRcodeInfo> fetchQrCodeInfo(String shortUrl, String type) {

        if (TextUtils.isEmpty(shortUrl)) {
            return null;
        }

        return Observable.create(new io.reactivex.ObservableOnSubscribe<QRcodeInfo>() {
            @Override
            public void subscribe(io.reactivex.ObservableEmitter<QRcodeInfo> emitter) throws Exception {
                // An unresolvable short URL ends the stream with an error before anything is
                // downloaded.
                String realUrl = QrCodeNet.resolveShortUrl(shortUrl);
                if (realUrl == null) {
                    emitter.onError(new Exception());
                    return;
                }


                String animPath = PathUtils.getInstance().getDirPath("qrcode/");

                // "?p=" is preferred; otherwise "?d=" is used, and a URL carrying neither key ends
                // with an error.
                String flag = "?p=";
                if (!realUrl.contains("?p=")) {
                    flag = "?d=";
                }
                if (!realUrl.contains(flag)) {
                    emitter.onError(new Exception());
                    return;
                }

                // The animation download url is the encoded query value.
                int start = realUrl.indexOf(flag) + flag.length();
                // The value runs to the end of the URL: for "...?d=a%2Fb.json" start points just
                // past "?d=", and decoding gives "a/b.json".
                int end = realUrl.length();

                String animUrl = realUrl.substring(start, end);
                String decodeUrl = URLDecoder.decode(animUrl, "UTF-8");
                Date date = new Date();
                SimpleDateFormat format = new SimpleDateFormat("'anim'_HHmmss", Locale.US);
                String fileName = format.format(date) + ".json";

                // Downloaded under the same anim_HHmmss.json name scheme as saveAnimJson, tagged
                // with that name and run at high priority.
                com.androidnetworking.AndroidNetworking.download(decodeUrl, animPath, fileName)
                        .setTag(fileName)
                        .setPriority(com.androidnetworking.common.Priority.HIGH)
                        .build()
                        .startDownload(new com.androidnetworking.interfaces.DownloadListener() {
                            @Override
                            public void onDownloadComplete() {

                                String json = readTextFile(animPath, fileName);
                                if (json != null) {

                                    // Records are looked up by the decoded URL, so a URL already
                                    // stored is reused and marked isDuplicate instead of being
                                    // inserted again.
                                    QRcodeInfo codeInfo = QRcodeDbManager.getInstance()
                                            .queryByUrl(decodeUrl);
                                    if (codeInfo == null) {
                                        codeInfo = QRcodeDbManager.getInstance().insert(json, decodeUrl);
                                    } else {
                                        codeInfo.isDuplicate = true;
                                    }

                                    // Emits the record only when its type matches the requested
                                    // type; a type mismatch, a null insert result or an unreadable
                                    // file each end in an error.
                                    if (codeInfo != null && TextUtils.equals(type, codeInfo.type)) {
                                        emitter.onNext(codeInfo);
                                    } else {
                                        emitter.onError(new Exception());
                                    }
                                } else {
                                    emitter.onError(new Exception());
                                }
                            }

                            @Override
                            public void onError(com.androidnetworking.error.ANError error) {
                                // Download failures become a plain Exception, without the ANError
                                // details.
                                emitter.onError(new Exception());
                            }
                        });
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());

    }


    /**
     * Reads as many bytes as available() reports in one read and decodes them with the platform
     * default charset; a missing file or read failure returns null.
     */
    public static String readTextFile(String path, String fileName) {

        File file = new File(path, fileName);
        try {
            try (FileInputStream inputStream = new FileInputStream(file)) {

                int length = inputStream.available();
                byte[] buffer = new byte[length];
                inputStream.read(buffer);

                return new String(buffer);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
