// Part of the backend stand-in (stubs/host/server): a merchant's shops. Each merchant's shop list starts
// from "shop/shops" in data/shop.json (phone → shops, each with its form as "detail"); the app adds a shop
// (merchant/addShop, in review afterwards), corrects a refused one (merchant/updateShop), re-reports one
// (merchant/reReporting) and registers a micro merchant (merchant/microUp, kept in server.store under
// "merchant/microUp/<phone>", and as the merchant's complete application for KycRules' face check and
// submission); the list, the forms and a shop's real-name state (merchant/shop/wxAliAuthQuery) show what was sent.
// The session account's shop (its shopId) is its cashier in "my payment code" (cashier/cashierQr).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public class ShopRules implements Rules.Area {
    private final BackendServer server;
    /** phone → the merchant's shops (list fields plus "detail", the shop's form). */
    public final Map<String, JsonArray> shops = new ConcurrentHashMap<>();

    private static final String[] PHOTOS = {"shopHeadPhoto", "shopPhoto", "cashierDeskPhoto", "bankCardImg", "licenseImg"};
    private static final String[] MICRO_KEYS = {"realName", "idCardNo", "idCardFrontImg", "idCardBackImg", "merName",
            "mccCode", "shopHeadPhoto", "shopPhoto", "cashierDeskPhoto", "bankCardNo", "bankCardImg", "zBankName",
            "bankPhone", "agreeSignPhoto"};

    ShopRules(BackendServer server) {
        this.server = server;
    }

    @Override
    public void reset() {
        shops.clear();
        for (Map.Entry<String, JsonElement> e : server.dataValue("shop/shops").getAsJsonObject().entrySet()) {
            shops.put(e.getKey(), e.getValue().getAsJsonArray());
        }
    }

    @Override
    public Function<BackendServer.Call, JsonObject> handler(String path) {
        switch (path) {
            case "merchant/shops": return session(this::list);
            case "merchant/queryShopInfo": return session(this::shopInfo);
            case "merchant/addShop": return session(this::addShop);
            case "merchant/updateShop": return session(this::updateShop);
            case "merchant/reReporting": return session(this::reReport);
            case "merchant/microUp": return session(this::microUp);
            case "merchant/shop/wxAliAuthQuery": return session(this::wxAliAuthQuery);
            case "cashier/cashierQr": return session(this::cashierQr);
            default: return null;
        }
    }

    private Function<BackendServer.Call, JsonObject> session(Rules.SessionHandler handler) {
        return server.rules.session(handler);
    }

    JsonArray shopsOf(String phone) {
        return shops.computeIfAbsent(phone, p -> new JsonArray());
    }

    private JsonObject shop(String phone, String shopId) {
        for (JsonElement e : shopsOf(phone)) {
            if (text(e.getAsJsonObject(), "shopId").equals(shopId)) return e.getAsJsonObject();
        }
        return null;
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static JsonObject enumOf(int id, String name) {
        JsonObject e = new JsonObject();
        e.addProperty("id", id);
        e.addProperty("name", name);
        return e;
    }

    private JsonObject list(BackendServer.Call call, String phone) {
        JsonArray list = new JsonArray();
        for (JsonElement e : shopsOf(phone)) {
            JsonObject row = e.getAsJsonObject().deepCopy();
            row.remove("detail");
            list.add(row);
        }
        return BackendServer.reply(0, "成功", list);
    }

    /** A shop's form with its pictures' addresses; no shopId: the merchant's first shop (the history to reuse). */
    private JsonObject shopInfo(BackendServer.Call call, String phone) {
        String shopId = call.text("shopId");
        JsonArray all = shopsOf(phone);
        JsonObject shop = shopId.isEmpty() ? (all.size() == 0 ? null : all.get(0).getAsJsonObject()) : shop(phone, shopId);
        if (shop == null) return BackendServer.reply(1401, "店铺不存在", null);
        JsonObject detail = shop.getAsJsonObject("detail").deepCopy();
        for (String photo : PHOTOS) {
            if (!text(detail, photo).isEmpty()) detail.addProperty(photo + "Url", server.baseUrl() + "files/" + text(detail, photo));
        }
        return BackendServer.reply(0, "成功", detail);
    }

    /** A shop's WeChat / Alipay real-name and report state: the data file's answer with the shop's own. */
    private JsonObject wxAliAuthQuery(BackendServer.Call call, String phone) {
        JsonObject shop = shop(phone, call.text("shopId"));
        if (shop == null) return BackendServer.reply(1401, "店铺不存在", null);
        JsonObject reply = server.dataReply("merchant/shop/wxAliAuthQuery");
        for (String key : new String[]{"isWxAuth", "isZfbAuth", "isReReporting", "reReportingMsg"}) {
            if (shop.has(key) && !shop.get(key).isJsonNull()) reply.getAsJsonObject("data").add(key, shop.get(key));
        }
        return reply;
    }

    /** My payment code: the session account's shop as its cashier; a channel's authorisation code is sent only while
     *  that channel isn't authorised. */
    private JsonObject cashierQr(BackendServer.Call call, String phone) {
        String shopId = text(server.rules.accounts.get(phone), "shopId");
        JsonObject shop = shop(phone, shopId);
        if (shop == null) return BackendServer.reply(1401, "店铺不存在", null);
        JsonObject reply = server.dataReply("cashier/cashierQr");
        JsonObject data = reply.getAsJsonObject("data");
        data.addProperty("cashierName", text(shop, "shopName") + "收银台");
        data.addProperty("shopPaymentQrImg", "https://static.galbevo.example/qr/shop/" + shopId + ".png");
        for (String[] channel : new String[][]{{"isWxAuth", "isAuthWx", "wxAuthImg"}, {"isZfbAuth", "isAuthZfb", "zfbAuthImg"}}) {
            boolean authorised = shop.has(channel[0]) && shop.get(channel[0]).getAsBoolean();
            data.addProperty(channel[1], authorised);
            if (authorised) data.addProperty(channel[2], "");
        }
        return reply;
    }

    /** The form's required fields, as the app checks them; null when complete. */
    private static String missing(JsonObject form, int principalType) {
        if (principalType != 100 && text(form, "licenseImg").isEmpty()) return "请上传营业执照信息";
        if (text(form, "merName").isEmpty()) return "请输入店铺名称";
        if (text(form, "mccCode").isEmpty()) return "请选择店铺主体类型";
        for (String photo : new String[]{"shopHeadPhoto", "shopPhoto", "cashierDeskPhoto"}) {
            if (text(form, photo).isEmpty()) return "请上传店铺照片";
        }
        if (text(form, "bankCardImg").isEmpty()) return "请上传结算卡照片";
        if (text(form, "bankPhone").isEmpty()) return "请输入银行预留手机号";
        return null;
    }

    private JsonObject channel(String id) {
        for (JsonElement e : server.dataReply("home/payChannelList").getAsJsonArray("data")) {
            JsonObject c = e.getAsJsonObject();
            if (text(c, "id").equals(id)) return enumOf(c.get("id").getAsInt(), text(c, "name"));
        }
        return null;
    }

    /** The list row of a shop form (name, category, address), in review. */
    private static void applyForm(JsonObject shop, JsonObject form) {
        shop.addProperty("shopName", text(form, "merName"));
        shop.addProperty("mccName", text(form, "mccName"));
        shop.addProperty("businessAddress", text(form, "cityName") + text(form, "address"));
        shop.addProperty("settleCardNo", text(form, "bankCardNo"));
        shop.add("auditStatus", enumOf(200, "审核中"));
        shop.addProperty("auditMsg", "");
    }

    private JsonObject addShop(BackendServer.Call call, String phone) {
        JsonObject form = call.body.has("shopUp") ? call.body.getAsJsonObject("shopUp").deepCopy() : new JsonObject();
        int principalType = call.body.has("principalType") ? call.body.get("principalType").getAsInt() : 0;
        JsonObject channel = channel(call.text("payChannel"));
        if (channel == null) return BackendServer.reply(1402, "请选择进件通道", null);
        for (JsonElement e : shopsOf(phone)) {
            JsonObject used = e.getAsJsonObject().getAsJsonObject("payChannel");
            if (used != null && used.get("id").getAsInt() == channel.get("id").getAsInt()) {
                return BackendServer.reply(1403, "您已添加过该通道店铺，请选择其它通道", null);
            }
        }
        String gap = missing(form, principalType);
        if (gap != null) return BackendServer.reply(1404, gap, null);
        JsonObject account = server.rules.accounts.get(phone);
        form.addProperty("principalType", principalType);
        JsonObject shop = new JsonObject();
        // numbered across all merchants: a shop id (and the trades at it, TradeRules) is one merchant's
        shop.addProperty("shopId", "S" + (100001 + shops.values().stream().mapToInt(JsonArray::size).sum()));
        shop.addProperty("merId", text(account, "merchantId"));
        shop.addProperty("realName", text(form, "person"));
        shop.addProperty("phone", phone);
        shop.addProperty("type", principalType);
        shop.addProperty("supportTradeTypes", "");
        shop.addProperty("defaultCashier", false);
        shop.add("payChannel", channel);
        shop.addProperty("isReReporting", false);
        applyForm(shop, form);
        shop.add("detail", form);
        shopsOf(phone).add(shop);
        return BackendServer.reply(0, "提交成功，请等待审核", null);
    }

    /** Corrects a refused shop (audit 400/500); it goes back into review. */
    private JsonObject updateShop(BackendServer.Call call, String phone) {
        JsonObject shop = shop(phone, call.text("updShopId"));
        if (shop == null) return BackendServer.reply(1401, "店铺不存在", null);
        int status = shop.getAsJsonObject("auditStatus").get("id").getAsInt();
        if (status != 400 && status != 500) return BackendServer.reply(1405, "该店铺当前不可修改", null);
        JsonObject form = call.body.has("shopUp") ? call.body.getAsJsonObject("shopUp").deepCopy() : new JsonObject();
        int principalType = call.body.has("principalType") ? call.body.get("principalType").getAsInt() : 0;
        String gap = missing(form, principalType);
        if (gap != null) return BackendServer.reply(1404, gap, null);
        form.addProperty("principalType", principalType);
        applyForm(shop, form);
        shop.add("detail", form);
        return BackendServer.reply(0, "修改成功，请等待审核", null);
    }

    /** Re-reports a shop whose report was refused: its name, category, address and photos. */
    private JsonObject reReport(BackendServer.Call call, String phone) {
        JsonObject shop = shop(phone, call.text("shopId"));
        if (shop == null) return BackendServer.reply(1401, "店铺不存在", null);
        if (!shop.has("isReReporting") || !shop.get("isReReporting").getAsBoolean()) {
            return BackendServer.reply(1406, "该店铺无需重新报备", null);
        }
        if (call.text("merName").isEmpty()) return BackendServer.reply(1404, "请输入店铺名称", null);
        JsonObject detail = shop.getAsJsonObject("detail");
        for (String key : new String[]{"merName", "mccCode", "mccName", "address", "shopHeadPhoto", "shopPhoto", "cashierDeskPhoto"}) {
            detail.addProperty(key, call.text(key));
        }
        shop.addProperty("shopName", call.text("merName"));
        shop.addProperty("mccName", call.text("mccName"));
        shop.addProperty("businessAddress", call.text("cityName") + call.text("address"));
        shop.addProperty("isReReporting", false);
        shop.add("reReportingMsg", null);
        return BackendServer.reply(0, "报备已提交", null);
    }

    /** The micro merchant's one-page registration; every field of the form is required. */
    private JsonObject microUp(BackendServer.Call call, String phone) {
        for (String key : MICRO_KEYS) {
            if (call.text(key).isEmpty()) return BackendServer.reply(1407, "资料不完整：" + key, null);
        }
        if (!call.text("idCardNo").matches("\\d{17}[\\dXx]")) return BackendServer.reply(1408, "身份证号格式不正确", null);
        server.store.put("merchant/microUp/" + phone, call.body.deepCopy());
        // The merchant's application is then complete (principal type 100): the face check of its
        // holder and the submission for audit (KycRules) follow.
        JsonObject application = new JsonObject();
        application.addProperty("principalType", 100);
        application.addProperty("step", 5);
        application.addProperty("submitted", false);
        JsonObject identity = new JsonObject();
        identity.addProperty("realName", call.text("realName"));
        identity.addProperty("idCardNo", call.text("idCardNo"));
        application.add("stepOne", identity);
        server.store.put(KycRules.APPLICATION + phone, application);
        return BackendServer.reply(0, "提交成功", null);
    }
}
