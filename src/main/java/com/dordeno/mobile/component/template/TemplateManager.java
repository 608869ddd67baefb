package com.dordeno.mobile.component.template;

import android.content.Context;
import android.content.res.AssetManager;

import com.dordeno.mobile.component.template.model.FromType;
import com.dordeno.mobile.component.template.model.XytExtraInfo;
import com.dordeno.mobile.component.template.model.XytInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The installed template files (.xyt) by id and by path: the ones bundled in the app's assets,
 * the ones in the template folder, and the ones projects bring. A file's id comes from what the
 * app knows of it by name (TemplateInfoListener), else from its name as a template code.
 */
public class TemplateManager {
    private static Context context;
    private static TemplateInfoListener infoListener;
    private static final Map<String, XytExtraInfo> extras = new HashMap<>();

    public static void init(Context ctx, TemplateInfoListener listener) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        infoListener = listener;
    }

    /**
     * Copies the .xyt files bundled under the assets path into the app's template folder and
     * installs them.
     */
    public static void installAssetTemplates(String assetPath, TemplateCallback callback) {
        try {
            AssetManager assets = context.getAssets();
            String[] names = assets.list(assetPath);
            File dir = new File(context.getFilesDir(), "template/assets");
            dir.mkdirs();
            if (names != null) {
                for (String name : names) {
                    if (!name.endsWith(".xyt")) {
                        continue;
                    }
                    File target = new File(dir, name);
                    try (InputStream in = assets.open(assetPath.endsWith("/") ? assetPath + name : assetPath + "/" + name); OutputStream out = new FileOutputStream(target)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                    }
                    register(target, FromType.Local);
                }
            }
            done(callback, 0);
        } catch (Exception e) {
            done(callback, -1);
        }
    }

    public static void installTemplateFolder(String dirPath, TemplateCallback callback) {
        done(callback, registerDir(new File(dirPath), FromType.Local) < 0 ? -1 : 0);
    }

    public static void importTemplates(String dirPath, TemplateCallback callback) {
        done(callback, registerDir(new File(dirPath), FromType.Cloud) < 0 ? -1 : 0);
    }

    /**
     * Installs the named template files found in the template folder.
     */
    public static void downloadTemplates(List<String> names, TemplateCallback callback) {
        File dir = new File(context.getFilesDir(), "template");
        int missing = 0;
        for (String name : names) {
            File file = new File(dir, name.endsWith(".xyt") ? name : name + ".xyt");
            if (file.isFile()) {
                register(file, FromType.Cloud);
            } else {
                missing++;
            }
        }
        done(callback, missing == 0 ? 0 : -1);
    }

    private static void done(TemplateCallback callback, int code) {
        if (callback == null) {
            return;
        }
        if (code == 0) {
            callback.onSuccess();
        } else {
            callback.onFailed(code);
        }
    }

    /** Returns how many files were installed, or -1 when the folder doesn't exist. */
    static int registerDir(File dir, FromType fromType) {
        File[] files = dir.listFiles((d, name) -> name.endsWith(".xyt"));
        if (files == null) {
            return -1;
        }
        int count = 0;
        for (File file : files) {
            if (register(file, fromType) != null) {
                count++;
            }
        }
        return count;
    }

    static XytInfo register(File file, FromType fromType) {
        String name = file.getName().substring(0, file.getName().length() - 4);
        TemplateInfo info = infoListener == null ? null : infoListener.getTemplateInfo(name);
        long ttid = info != null ? info.ttidLong : XytManager.templateCodeToTtid(name);
        if (ttid == 0) {
            return null;
        }
        XytInfo xyt = new XytInfo();
        xyt.ttidLong = ttid;
        xyt.ttidHexStr = XytManager.ttidToHex(ttid);
        xyt.filePath = file.getAbsolutePath();
        xyt.title = info != null ? info.title : titleOf(file, name);
        xyt.templateType = info != null ? info.templateType : 0;
        xyt.fromType = fromType.value();
        XytManager.put(xyt);
        return xyt;
    }

    /**
     * The title a template file gives itself after its header's colon ("XYT1 overlay blend: Normal",
     * as a bundled template names itself), else its name.
     */
    private static String titleOf(File file, String name) {
        try (BufferedReader in = new BufferedReader(new FileReader(file))) {
            String header = in.readLine();
            int colon = header == null || !header.startsWith("XYT") ? -1 : header.indexOf(':');
            return colon < 0 ? name : header.substring(colon + 1).trim();
        } catch (IOException e) {
            return name;
        }
    }

    public static void removeTemplates(List<String> paths) {
        for (String path : paths) {
            XytInfo info = getXytInfoByPath(path);
            if (info != null) {
                XytManager.all().remove(info.ttidLong);
            }
        }
    }

    public static XytInfo getXytInfo(long ttid) {
        return XytManager.getXytInfo(ttid);
    }

    public static XytInfo getXytInfo(String path) {
        return getXytInfoByPath(path);
    }

    public static XytInfo getXytInfoByPath(String path) {
        if (path == null) {
            return null;
        }
        if (path.startsWith("assets_android://") && context != null) {
            // a bundled template as the engine names it, by its file's name: the copy installed at start
            path = new File(new File(context.getFilesDir(), "template/assets"), new File(path).getName()).getAbsolutePath();
        }
        for (XytInfo info : XytManager.all().values()) {
            if (path.equals(info.filePath)) {
                return info;
            }
        }
        return null;
    }

    public static XytInfo getXytInfoById(long ttid) {
        return XytManager.getXytInfo(ttid);
    }

    public static XytInfo getXytInfoByTtid(long ttid) {
        return XytManager.getXytInfo(ttid);
    }

    public static XytInfo getTemplateInfo(long ttid) {
        return XytManager.getXytInfo(ttid);
    }

    public static XytInfo getTemplateInfoByName(String name) {
        for (XytInfo info : XytManager.all().values()) {
            if (name != null && name.equals(info.title)) {
                return info;
            }
        }
        return null;
    }

    public static HashMap<Long, XytInfo> getXytInfoMap() {
        return new HashMap<>(XytManager.all());
    }

    public static HashMap<Long, XytInfo> getAllXytInfo() {
        return getXytInfoMap();
    }

    public static HashMap<Long, XytInfo> getAllXytInfos() {
        return getXytInfoMap();
    }

    /**
     * The extra file of a template for a group and kind: "<ttid>_<group>_<type>" beside the
     * template in the template folder, when it is there.
     */
    public static XytExtraInfo getExtraInfo(long templateId, int groupCode, int type) {
        String key = templateId + "_" + groupCode + "_" + type;
        XytExtraInfo info = extras.get(key);
        if (info == null && context != null) {
            File file = new File(new File(context.getFilesDir(), "template"), key);
            if (file.isFile()) {
                info = new XytExtraInfo();
                info.templateId = templateId;
                info.groupCode = groupCode;
                info.type = type;
                info.filePath = file.getAbsolutePath();
                extras.put(key, info);
            }
        }
        return info;
    }
}
