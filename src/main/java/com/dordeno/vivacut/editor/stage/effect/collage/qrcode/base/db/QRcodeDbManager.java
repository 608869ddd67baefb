package com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.db;

import android.content.Context;
import android.os.Environment;

import com.dordeno.vivacut.editor.db.EditorDaoMaster;
import com.dordeno.vivacut.editor.db.QRcodeInfoDao;

import org.greenrobot.greendao.database.Database;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The QR code settings imported into the app (qrcode.db): looked up by their URL, added once, and backed up to
 * public storage, from where a new install takes them back.
 */
public class QRcodeDbManager {

    private static final String DB_NAME = "qrcode.db";
    private static final QRcodeDbManager INSTANCE = new QRcodeDbManager();

    private Context context;
    private QRcodeInfoDao dao;

    public static QRcodeDbManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        if (dao != null) {
            return;
        }
        this.context = context.getApplicationContext();
        Database db = new EditorDaoMaster.DevOpenHelper(this.context, DB_NAME) {
        }.getWritableDb();
        dao = new EditorDaoMaster(db).createSessionWithDefaultScope().getQRcodeInfoDao();
    }

    /** Null when no setting was imported from this URL. */
    public QRcodeInfo queryByUrl(String url) {
        return dao.queryBuilder().where(QRcodeInfoDao.Properties.Url.eq(url)).limit(1).unique();
    }

    /** The codes of one kind, newest first. */
    public java.util.List<QRcodeInfo> queryByType(String type) {
        return dao.queryBuilder().where(QRcodeInfoDao.Properties.Type.eq(type))
                .orderDesc(QRcodeInfoDao.Properties.CreateTime).list();
    }

    public QRcodeInfo insert(String json, String url) {
        // The kind is the "type" that the shared model wrote into its json.
        String type = null;
        try {
            type = new org.json.JSONObject(json).optString("type", null);
        } catch (org.json.JSONException ignored) {
            // not a shared model: stored without a kind, so no stage takes it
        }
        QRcodeInfo info = new QRcodeInfo(null, url, json, type, System.currentTimeMillis());
        dao.insert(info);
        return info;
    }

    private File backUpFile() {
        return new File(Environment.getExternalStorageDirectory(), ".vivacut/backup/" + DB_NAME);
    }

    /** Copies the database to public storage. */
    public void backUp() {
        copy(context.getDatabasePath(DB_NAME), backUpFile());
    }

    /** Takes the backed-up settings back when this install has none of its own. */
    public synchronized void importBackUp() {
        File backUp = backUpFile();
        if (!backUp.exists() || dao.count() > 0) {
            return;
        }
        dao.getDatabase().close();
        dao = null;
        copy(backUp, context.getDatabasePath(DB_NAME));
        init(context);
    }

    private static void copy(File from, File to) {
        if (!from.exists()) {
            return;
        }
        to.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException ignored) {
            // a backup that can't be written or read leaves the database as it is
        }
    }
}
