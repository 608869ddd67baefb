/*
 * Builds and reads the .vvc share package of a project. createShareZip writes share_info.json
 * beside the project file, zips the two together and deletes the json again. On the reading side,
 * unzipVvc flattens a package into one folder and listFiles lists that folder's plain files.
 * parseShareInfo, parsePrjEntry and moveFiles each take that list, and the parse methods pick the
 * first matching path in list order. The fields are constants, so calls share no state.
 */
package com.dordeno.xiaoying.sdk.fullexport;

import android.util.ArrayMap;

import com.dordeno.xiaoying.sdk.SdkPaths;
import com.dordeno.xiaoying.sdk.utils.ZipUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The .vvc share package: a zip of the project file and share_info.json (version, creation ids,
 * editor specs, dpi, length and scene count).
 */
public class VvcProjectHelper {
    public static final VvcProjectHelper INSTANCE = new VvcProjectHelper();
    public static final String INFO_FILE = "share_info.json";
    public static final int VERSION = 1;

    /** A new creation id: the device user's id and a random part. */
    public String createVvcId(String duid) {
        // Each call gives a new id, for example duid "u1" yields "u1_" followed by a random UUID
        // string.
        return duid + "_" + UUID.randomUUID();
    }

    /** Packs the project into <project>.vvc beside it and returns that path, or null. */
    public String createShareZip(String prjUrl, int dpi, ArrayMap<String, Integer> editorSpecs, String oldVvcId,
                                 String newVvcId, int duration, int maxScenes) {
        File project = new File(prjUrl);
        if (!project.isFile()) {
            return null;
        }
        // The json goes into the project's own folder, replacing any file of that name there, so
        // it can be zipped next to the project.
        File info = new File(project.getParentFile(), INFO_FILE);
        try (OutputStream out = new FileOutputStream(info)) {
            JSONObject specs = new JSONObject();
            for (int i = 0; i < editorSpecs.size(); i++) {
                specs.put(editorSpecs.keyAt(i), editorSpecs.valueAt(i));
            }
            // With org.json, putting a null value removes the key, so a null oldVvcId or newVvcId
            // leaves that field out of the file.
            JSONObject json = new JSONObject().put("version", VERSION).put("vvcCreateId", newVvcId)
                    .put("prevVvcId", oldVvcId).put("dpi", dpi).put("duration", duration)
                    .put("maxScenes", maxScenes).put("editorSpecs", specs);
            out.write(json.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            return null;
        }
        // Drops the last four characters, the length of .prj, and appends .vvc, so /p/a.prj gives
        // /p/a.vvc.
        String zip = prjUrl.substring(0, prjUrl.length() - ".prj".length()) + ".vvc";
        boolean ok = ZipUtils.zipFiles(zip, 0, new String[]{prjUrl, info.getPath()});
        // The json is deleted whether or not zipping worked, so only the package keeps it.
        info.delete();
        return ok ? zip : null;
    }

    /** Unpacks the package into a folder of its name in the project folder and returns that folder. */
    public String unzipVvc(String vvcPath) throws IOException {
        // replace removes every ".vvc" in the name, not only the ending; a.vvc becomes the folder
        // vvc_a.
        String name = new File(vvcPath).getName().replace(".vvc", "");
        File dir = new File(SdkPaths.getProjectPath(), "vvc_" + name);
        dir.mkdirs();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(vvcPath))) {
            byte[] buffer = new byte[8192];
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                // Only the last part of each entry name is kept, so entries from subfolders land
                // directly in dir, and a later entry of the same name overwrites an earlier one.
                File out = new File(dir, new File(entry.getName()).getName());
                if (entry.isDirectory()) {
                    continue;
                }
                try (OutputStream os = new FileOutputStream(out)) {
                    // Copies the current entry until read returns -1 at its end; the one 8 KB
                    // buffer is reused for every entry.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        os.write(buffer, 0, n);
                    }
                }
            }
        }
        return dir.getPath() + File.separator;
    }

    /**
     * Lists only plain files directly in dir, without subfolders, in the order File.listFiles
     * gives, which is unspecified; a null or unreadable dir gives an empty list.
     */
    public List<String> listFiles(String dir) {
        List<String> list = new ArrayList<>();
        File[] files = dir == null ? null : new File(dir).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    list.add(file.getPath());
                }
            }
        }
        return list;
    }

    /** The package's share_info.json, or null without one. */
    public SharePrjInfo parseShareInfo(List<String> files) {
        for (String path : files) {
            // Only the first path ending in share_info.json is read; a read or parse error returns
            // null without trying later paths.
            if (path.endsWith(INFO_FILE)) {
                try (java.io.DataInputStream in = new java.io.DataInputStream(new FileInputStream(path))) {
                    byte[] bytes = new byte[(int) new File(path).length()];
                    in.readFully(bytes);
                    JSONObject json = new JSONObject(new String(bytes, StandardCharsets.UTF_8));
                    SharePrjInfo info = new SharePrjInfo();
                    // optInt gives 0 for a missing version and optString with a null default gives
                    // null for a missing id; dpi, duration and maxScenes are not read back.
                    info.version = json.optInt("version");
                    info.mVvcCreateId = json.optString("vvcCreateId", null);
                    JSONObject specs = json.optJSONObject("editorSpecs");
                    if (specs != null) {
                        for (Iterator<String> keys = specs.keys(); keys.hasNext(); ) {
                            String key = keys.next();
                            // getInt throws on a value that is not a number, which makes the whole
                            // parse return null.
                            info.editorSpecs.put(key, specs.getInt(key));
                        }
                    }
                    return info;
                } catch (IOException | JSONException e) {
                    return null;
                }
            }
        }
        return null;
    }

    /** The package's project file, or null without one. */
    public FullExportConfig.PrjEntry parsePrjEntry(List<String> files) {
        for (String path : files) {
            if (path.endsWith(".prj")) {
                // The first path ending in .prj wins, so with several project files the choice
                // follows the list order.
                return new FullExportConfig.PrjEntry(path, null);
            }
        }
        return null;
    }

    /** Moves the package's other files into the project file's folder. */
    public void moveFiles(String prjPath, List<String> files) {
        File dir = new File(prjPath).getParentFile();
        for (String path : files) {
            File file = new File(path);
            // Files already in the project's folder stay put; renameTo's result is not checked, so
            // a failed move leaves the file where it was.
            if (!file.getParentFile().equals(dir)) {
                file.renameTo(new File(dir, file.getName()));
            }
        }
    }
}
