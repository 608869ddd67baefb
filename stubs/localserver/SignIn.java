/*
 * Stand-in for the sign-in providers' APIs that the app's own sign-in code calls after the
 * provider's app has answered (WeChat's OAuth token and user info, Weibo's user profile): it
 * answers from what the app sends, in the providers' JSON fields. A WeChat code gives a token for
 * the user "o" + code, kept in the store; the user info answers only that token's user. Weibo's
 * token comes from the Weibo app (a stand-in), so its profile answers any uid sent with a token.
 */
package localserver;

import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

final class SignIn {
    private SignIn() {
    }

    static JsonObject answer(LocalApiServer s, String path, String query) throws Exception {
        Map<String, String> q = new HashMap<>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8.name()));
            }
        }
        String token = q.getOrDefault("access_token", "");
        JsonObject tokens = s.readStore("sns_tokens.json");
        JsonObject o = new JsonObject();
        switch (path) {
            case "/sns/oauth2/access_token": {
                String code = q.getOrDefault("code", "");
                if (code.isEmpty() || !"authorization_code".equals(q.get("grant_type"))) {
                    return wechatError(40029, "invalid code");
                }
                o.addProperty("access_token", UUID.randomUUID().toString());
                o.addProperty("expires_in", 7200);
                o.addProperty("refresh_token", UUID.randomUUID().toString());
                o.addProperty("openid", "o" + code);
                o.addProperty("scope", "snsapi_userinfo");
                tokens.addProperty(o.get("access_token").getAsString(), "o" + code);
                s.writeStore("sns_tokens.json", tokens);
                return o;
            }
            case "/sns/userinfo": {
                String openId = q.getOrDefault("openid", "");
                if (!tokens.has(token) || !tokens.get(token).getAsString().equals(openId)) {
                    return wechatError(40001, "invalid credential, access_token is invalid or not latest");
                }
                o.addProperty("openid", openId);
                o.addProperty("nickname", "WeChat " + openId);
                o.addProperty("sex", 0);
                o.addProperty("province", "");
                o.addProperty("city", "");
                o.addProperty("country", "");
                o.addProperty("headimgurl", "");
                o.addProperty("unionid", "u" + openId);
                return o;
            }
            case "/2/users/show.json": {
                String uid = q.getOrDefault("uid", "");
                if (token.isEmpty() || uid.isEmpty()) {
                    o.addProperty("error", "invalid_access_token");
                    o.addProperty("error_code", 21332);
                    return o;
                }
                o.addProperty("idstr", uid);
                o.addProperty("name", "weibo" + uid);
                o.addProperty("screen_name", "Weibo " + uid);
                o.addProperty("gender", "n");
                o.addProperty("avatar_large", "");
                o.addProperty("location", "");
                o.addProperty("description", "");
                return o;
            }
            default:
                return wechatError(404, "no such path " + path);
        }
    }

    private static JsonObject wechatError(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("errcode", code);
        o.addProperty("errmsg", message);
        return o;
    }
}
