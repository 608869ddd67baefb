/*
 * The paths of the local API server (stand-in for the platform API): what each one answers, from
 * the data files and from what earlier requests left in the store.
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

final class Api {
    private Api() {
    }

    static JsonElement answer(LocalApiServer s, String path, JsonObject req, String deviceId) throws Exception {
        if (path.startsWith("/api/rest/report/")) {
            JsonObject r = new JsonObject();
            r.addProperty("path", path.substring("/api/rest/report/".length()));
            r.addProperty("deviceId", deviceId);
            r.add("body", req);
            s.record("reports", r);
            return LocalApiServer.ok(null);
        }
        if (path.startsWith("/api/rest/uc/")) {
            return userCentre(s, path.substring("/api/rest/uc/".length()), req);
        }
        if (path.startsWith("/api/rest/workorder/")) {
            return workOrder(s, path.substring("/api/rest/workorder/".length()), req);
        }
        if (path.startsWith("/api/rest/payment/")) {
            return Payment.answer(s, path.substring("/api/rest/payment/".length()), req);
        }
        switch (path) {
            case "/api/rest/route/zones":
                return s.data("zones.json");
            case "/api/rest/dc/v2/register":
                return register(s, req);
            case "/api/rest/dc/v2/deactivateDeivce":
                return deactivate(s, req);
            case "/api/rest/support/appConfig/queryConfiguration":
                // the platform asks for the app config by country; the help centre asks for its FAQ list with no arguments
                return req.has("countryCode") ? s.data("app_config.json") : s.data("feedback.json").getAsJsonObject().get("faq");
            case "/api/rest/support/appBrand/query":
                return s.data("brands.json");
            case "/api/rest/support/appBanner/query":
                return s.data("banners.json").getAsJsonObject().get(str(req, "id"));
            case "/api/rest/oss/base/upload":
                return upload(s, req);
            case "/api/rest/link/create":
                return link(s, str(req, "url"));
            case "/api/rest/link/query":
                return s.readStore("links.json").get(str(req, "shortUrl"));
            case "/api/rest/tc/getTemplateGroupList":
                return filter(s.data("templates.json").getAsJsonObject().get("groups"), "model", str(req, "model"));
            case "/api/rest/tc/getSpecificTemplateGroup":
                return req.has("groupCode")
                        ? filter(s.data("templates.json").getAsJsonObject().get("templates"), "groupCode", str(req, "groupCode"))
                        : filter(s.data("templates.json").getAsJsonObject().get("templates"), "model", str(req, "model"));
            case "/api/rest/tc/getTemplateList":
                return page(filter(s.data("templates.json").getAsJsonObject().get("fonts"), "categoryId", str(req, "categoryId")), req);
            case "/api/rest/tc/getProjectTemplateClassification":
                return list(s.data("project_templates.json").getAsJsonObject().get("categories"));
            case "/api/rest/tc/getProjectTemplateList":
                return projectTemplates(s, req);
            case "/api/rest/tc/getProjectTemplateInfo":
                for (JsonElement e : LocalApiServer.array(s.data("project_templates.json").getAsJsonObject().get("templates"))) {
                    if (str(e.getAsJsonObject(), "id").equals(str(req, "id"))) {
                        return LocalApiServer.ok(e);
                    }
                }
                return LocalApiServer.ok(null);
            case "/api/rest/tc/getAudioClassList":
                return filter(s.data("audio.json").getAsJsonObject().get("categories"), "audioType", str(req, "audioType"));
            case "/api/rest/tc/getAudioInfoList": {
                JsonArray tracks = filter(s.data("audio.json").getAsJsonObject().get("tracks"), "categoryIndex", str(req, "categoryId"));
                JsonObject list = new JsonObject();
                list.add("audioInfoList", page(tracks, req));
                return list;
            }
            case "/api/rest/tc/getProjectTemplateUpdateStatus":
                return projectUpdates(s, req);
            case "/api/rest/userasset/template/preUpload":
                return userAssetTemplate(s, "preUpload", req);
            case "/api/rest/userasset/template/uploadFinish":
                return userAssetTemplate(s, "uploadFinish", req);
            default:
                return null;
        }
    }

    private static JsonObject list(JsonElement items) {
        JsonObject o = new JsonObject();
        o.add("list", items);
        return o;
    }

    /** One page of a category's project templates. */
    private static JsonElement projectTemplates(LocalApiServer s, JsonObject req) throws Exception {
        return list(page(filter(s.data("project_templates.json").getAsJsonObject().get("templates"), "classificationId", str(req, "classificationId")), req));
    }

    /** The page pageNum (from 1) of pageSize items. */
    private static JsonArray page(JsonArray all, JsonObject req) {
        int size = req.has("pageSize") ? req.get("pageSize").getAsInt() : 50;
        int from = (Math.max(req.has("pageNum") ? req.get("pageNum").getAsInt() : 1, 1) - 1) * size;
        JsonArray page = new JsonArray();
        for (int i = from; i < all.size() && i < from + size; i++) {
            page.add(all.get(i));
        }
        return page;
    }

    /** The categories changed after lastUpdateTime, flagged new, and the time to ask from next. */
    private static JsonElement projectUpdates(LocalApiServer s, JsonObject req) throws Exception {
        long since = req.has("lastUpdateTime") ? req.get("lastUpdateTime").getAsLong() : 0;
        JsonArray changed = new JsonArray();
        for (JsonElement e : LocalApiServer.array(s.data("project_templates.json").getAsJsonObject().get("categories"))) {
            if (e.getAsJsonObject().get("updateTime").getAsLong() > since) {
                JsonObject c = new JsonObject();
                c.add("classificationId", e.getAsJsonObject().get("classificationId"));
                c.addProperty("tabFlag", true);
                changed.add(c);
            }
        }
        JsonObject data = list(changed);
        data.addProperty("serverTime", System.currentTimeMillis());
        return data;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static JsonArray filter(JsonElement list, String key, String value) {
        JsonArray out = new JsonArray();
        for (JsonElement e : LocalApiServer.array(list)) {
            if (value.isEmpty() || value.equals(str(e.getAsJsonObject(), key))) {
                out.add(e);
            }
        }
        return out;
    }

    /**
     * A device is known by the uuid it sends: the same uuid gets its duid back (matchType 1), a
     * new one gets the next duid (matchType 0). The digest is what the app keeps as its device id.
     */
    private static JsonElement register(LocalApiServer s, JsonObject req) throws Exception {
        String uuid = str(req, "uuid");
        if (uuid.isEmpty()) {
            return LocalApiServer.error(400, "uuid missing");
        }
        JsonObject devices = s.readStore("devices.json");
        int matchType = 1;
        if (!devices.has(uuid)) {
            matchType = 0;
            long duid = 100000 + devices.size() + 1;
            JsonObject d = new JsonObject();
            d.addProperty("duid", duid);
            d.addProperty("duidDigest", digest(duid));
            devices.add(uuid, d);
        }
        JsonObject d = devices.getAsJsonObject(uuid);
        d.add("request", req);
        s.writeStore("devices.json", devices);
        JsonObject data = new JsonObject();
        data.add("duid", d.get("duid"));
        data.add("duidDigest", d.get("duidDigest"));
        data.addProperty("matchType", matchType);
        return LocalApiServer.ok(data);
    }

    private static JsonElement deactivate(LocalApiServer s, JsonObject req) throws Exception {
        JsonObject devices = s.readStore("devices.json");
        if (devices.remove(str(req, "uuid")) == null) {
            return LocalApiServer.error(404, "no such device");
        }
        s.writeStore("devices.json", devices);
        return LocalApiServer.ok(null);
    }

    private static String digest(long duid) throws Exception {
        byte[] h = MessageDigest.getInstance("SHA-256").digest(String.valueOf(duid).getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            sb.append(String.format("%02x", h[i]));
        }
        return sb.toString();
    }

    /**
     * Names where the file goes: PUT there, it is kept and served back at the same address.
     */
    private static JsonElement upload(LocalApiServer s, JsonObject req) {
        String fileName = str(req, "fileName").replaceAll("[^A-Za-z0-9._-]", "_");
        if (fileName.isEmpty()) {
            return LocalApiServer.error(400, "fileName missing");
        }
        String name = s.nextUpload() + "_" + str(req, "key").replaceAll("[^A-Za-z0-9._-]", "_") + "/" + fileName;
        JsonObject data = new JsonObject();
        data.addProperty("uploadUrl", s.host() + "/oss/" + name);
        data.addProperty("accessUrl", s.host() + "/oss/" + name);
        data.addProperty("filePath", name);
        data.addProperty("expirySeconds", 3600);
        return LocalApiServer.ok(data);
    }

    private static JsonElement link(LocalApiServer s, String url) throws Exception {
        JsonObject links = s.readStore("links.json");
        String shortUrl = s.host() + "/s/" + Integer.toHexString(url.hashCode());
        JsonObject data = new JsonObject();
        data.addProperty("shortUrl", shortUrl);
        data.addProperty("url", url);
        links.add(shortUrl, data);
        s.writeStore("links.json", links);
        return LocalApiServer.ok(data);
    }

    /**
     * Feedback tickets: a new issue gets the next id; messages are kept under their issue and
     * handed back by getHistoryLog.
     */
    private static JsonElement workOrder(LocalApiServer s, String op, JsonObject req) throws Exception {
        JsonObject r = new JsonObject();
        r.addProperty("op", op);
        r.add("body", req);
        r.addProperty("gmtCreate", System.currentTimeMillis());
        switch (op) {
            case "createIssue": {
                long id = s.records("workorders").stream().filter(o -> "createIssue".equals(o.get("op").getAsString())).count() + 1;
                r.addProperty("issueId", id);
                s.record("workorders", r);
                JsonObject data = new JsonObject();
                data.addProperty("issueId", id);
                return LocalApiServer.ok(data);
            }
            case "getHistoryLog": {
                JsonArray out = new JsonArray();
                for (JsonObject o : s.records("workorders")) {
                    if (o.get("body").getAsJsonObject().has("issueId") && str(o.get("body").getAsJsonObject(), "issueId").equals(str(req, "issueId"))) {
                        out.add(o.get("body"));
                    }
                }
                JsonObject log = new JsonObject();
                log.add("chatLogList", out);
                return LocalApiServer.ok(log);
            }
            case "getQuestionList":
                return LocalApiServer.ok(s.data("feedback.json").getAsJsonObject().get("questions"));
            case "getPhone":
                return LocalApiServer.ok(s.data("feedback.json").getAsJsonObject().get("phone"));
            case "checkNewMessage": {
                // a message of the order kept after the time the app gives (ms)
                long since = req.has("time") ? req.get("time").getAsLong() : 0;
                boolean isNew = s.records("workorders").stream().anyMatch(o -> o.has("gmtCreate") && o.get("gmtCreate").getAsLong() > since
                        && o.get("body").getAsJsonObject().has("issueId") && str(o.get("body").getAsJsonObject(), "issueId").equals(str(req, "issueId")));
                JsonObject state = new JsonObject();
                state.addProperty("isNew", isNew);
                return LocalApiServer.ok(state);
            }
            default:
                s.record("workorders", r);
                return LocalApiServer.ok(new JsonObject());
        }
    }

    /**
     * User-asset templates: a pre-upload is kept under the next template id (tuid), which the
     * upload's end names with the address of the uploaded file.
     */
    private static JsonElement userAssetTemplate(LocalApiServer s, String op, JsonObject req) throws Exception {
        JsonObject templates = s.readStore("user_templates.json");
        if ("preUpload".equals(op)) {
            String tuid = String.valueOf(templates.size() + 1);
            templates.add(tuid, req);
            s.writeStore("user_templates.json", templates);
            JsonObject data = new JsonObject();
            data.addProperty("tuid", Long.parseLong(tuid));
            return LocalApiServer.ok(data);
        }
        if (!templates.has(str(req, "tuid"))) {
            return LocalApiServer.error(404, "no such template");
        }
        templates.getAsJsonObject(str(req, "tuid")).addProperty("downloadUrl", str(req, "downloadUrl"));
        s.writeStore("user_templates.json", templates);
        return LocalApiServer.ok(null);
    }

    /**
     * Users by account ("type:id"); a login opens a session (a new token), which userInfo and
     * refreshToken check and revokeSession ends. A stale token answers 10103002.
     */
    private static JsonElement userCentre(LocalApiServer s, String op, JsonObject req) throws Exception {
        JsonObject users = s.readStore("users.json");
        if ("login".equals(op)) {
            String key = str(req, "accountType") + ":" + str(req, "accountId");
            if (!users.has(key)) {
                JsonObject u = new JsonObject();
                u.addProperty("uid", 5000 + users.size() + 1);
                u.addProperty("accountId", str(req, "accountId"));
                u.addProperty("accountType", req.has("accountType") ? req.get("accountType").getAsInt() : 0);
                u.addProperty("nickname", "user" + (users.size() + 1));
                users.add(key, u);
            }
            JsonObject u = users.getAsJsonObject(key);
            u.addProperty("token", java.util.UUID.randomUUID().toString());
            s.writeStore("users.json", users);
            JsonObject data = new JsonObject();
            data.add("uid", u.get("uid"));
            data.add("token", u.get("token"));
            return LocalApiServer.ok(data);
        }
        for (String key : users.keySet()) {
            JsonObject u = users.getAsJsonObject(key);
            if (!str(u, "uid").equals(str(req, "uid")) || !u.has("token") || !str(u, "token").equals(str(req, "token"))) {
                continue;
            }
            switch (op) {
                case "userInfo":
                    return LocalApiServer.ok(u);
                case "refreshToken":
                    // the session goes on under its token: the app keeps the token it has
                    JsonObject data = new JsonObject();
                    data.add("uid", u.get("uid"));
                    data.add("token", u.get("token"));
                    return LocalApiServer.ok(data);
                case "revokeSession":
                    u.remove("token");
                    s.writeStore("users.json", users);
                    return LocalApiServer.ok(null);
                default:
                    return null;
            }
        }
        return LocalApiServer.error(10103002, "token invalid");
    }
}
