/*
 * The purchase paths of the local API server (stand-in for the platform's payment API): the goods
 * and the products each page offers come from data/vip_goods.json; orders are kept but never paid
 * (no payment provider can be reached); a membership comes only from a redeem code of the data
 * file, once per code, for the user of the token that redeems it.
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class Payment {
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private Payment() {
    }

    static JsonElement answer(LocalApiServer s, String path, JsonObject req) throws Exception {
        JsonObject goods = s.data("vip_goods.json").getAsJsonObject();
        switch (path) {
            case "commodity/query":
                return goods.get("commodities");
            case "vipGoods/query":
                return goods.get(req.has("position") && req.get("position").getAsInt() == 410 ? "newUserGoods" : "goods");
            case "vip/query": {
                JsonElement vips = s.readStore("vips.json").get(str(req, "token"));
                return vips == null ? new JsonArray() : vips;
            }
            case "charge":
                return charge(s, req);
            case "order/query":
                return redeem(s, goods, str(req, "token"), str(req, "orderId"));
            case "redeem":
                return redeem(s, goods, str(req, "token"), str(req, "code"));
            default:
                return null;
        }
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /**
     * Keeps the order, unpaid, and answers its id.
     */
    private static JsonElement charge(LocalApiServer s, JsonObject req) throws Exception {
        JsonObject orders = s.readStore("orders.json");
        String orderId = "order" + (orders.size() + 1);
        JsonObject order = new JsonObject();
        order.addProperty("orderId", orderId);
        order.addProperty("skuId", str(req, "skuId"));
        order.addProperty("channel", str(req, "channel"));
        order.addProperty("paid", false);
        orders.add(orderId, order);
        s.writeStore("orders.json", orders);
        return order;
    }

    /**
     * A code of the data file gives its days of membership to the token's user once; a used code
     * answers 1006035, any other code (an unpaid order too) 1006036.
     */
    private static JsonElement redeem(LocalApiServer s, JsonObject goods, String token, String code) throws Exception {
        JsonObject codes = goods.getAsJsonObject("redeemCodes");
        if (token.isEmpty() || !codes.has(code)) {
            return LocalApiServer.error(1006036, "invalid code");
        }
        JsonObject used = s.readStore("redeemed.json");
        if (used.has(code)) {
            return LocalApiServer.error(1006035, "code already used");
        }
        used.addProperty(code, token);
        s.writeStore("redeemed.json", used);
        JsonObject vips = s.readStore("vips.json");
        JsonArray memberships = vips.has(token) ? vips.getAsJsonArray(token) : new JsonArray();
        JsonObject membership = new JsonObject();
        membership.addProperty("valid", true);
        membership.addProperty("endTime", System.currentTimeMillis() + codes.get(code).getAsLong() * DAY_MS);
        memberships.add(membership);
        vips.add(token, memberships);
        s.writeStore("vips.json", vips);
        return LocalApiServer.ok(null);
    }
}
