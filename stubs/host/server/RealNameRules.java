// Part of the backend stand-in (stubs/host/server): real-name authorisation, licence upgrade, ID renewal,
// unfreeze face order, credit-card authentication and location (the trade cards are CardRules'). What the app
// submits is checked against the account (data/realname.json "realname.accounts") and kept until reset().
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public class RealNameRules implements Rules.Area {
    private final BackendServer server;
    /** phone → what the merchant submitted here (real-name form, upgrade, cards, location ...). */
    public final Map<String, JsonObject> merchants = new ConcurrentHashMap<>();
    private int faceOrders;

    RealNameRules(BackendServer server) {
        this.server = server;
    }

    @Override
    public void reset() {
        merchants.clear();
        faceOrders = 0;
        // Frozen accounts (accountException, shown in their merchant info) log in like the others.
        for (JsonElement account : server.dataValue("realname/frozenAccounts").getAsJsonArray()) {
            server.rules.accounts.put(account.getAsJsonObject().get("phone").getAsString(), account.getAsJsonObject());
        }
    }

    @Override
    public Function<BackendServer.Call, JsonObject> handler(String path) {
        switch (path) {
            case "merchant/wxAliAuth": return session(this::wxAliAuth);
            case "merchant/updateIdCard": return session(this::updateIdCard);
            case "merchant/upgrade/info": return session(this::upgradeInfo);
            case "merchant/upgrade/commit": return session(this::upgradeCommit);
            case "freeze/commonFace": return session(this::commonFace);
            case "huiyan/face/verify": return this::unfreezeFaceVerify;
            case "merchant/faceResult": return session(this::unfreezeFaceResult);
            case "merchant/cert/credit_card": return session(this::creditCard);
            case "merchant/mcc": return this::mcc;
            case "home/toPlace": return this::toPlace;
            case "merchant/merchantLocation": return session(this::merchantLocation);
            default: return null;
        }
    }

    /** The merchant's state here, first filled from "realname.accounts" of the data file. */
    public JsonObject merchant(String phone) {
        return merchants.computeIfAbsent(phone, p -> {
            JsonElement seed = server.dataValue("realname.accounts").getAsJsonObject().get(p);
            return seed != null ? seed.getAsJsonObject() : new JsonObject();
        });
    }

    private interface SessionHandler {
        JsonObject apply(BackendServer.Call call, JsonObject merchant);
    }

    private Function<BackendServer.Call, JsonObject> session(SessionHandler handler) {
        return server.rules.session((call, phone) -> handler.apply(call, merchant(phone)));
    }

    private static JsonObject status(int id, String name) {
        JsonObject status = new JsonObject();
        status.addProperty("id", id);
        status.addProperty("name", name);
        return status;
    }

    private JsonObject wxAliAuth(BackendServer.Call call, JsonObject merchant) {
        if (!call.text("isOnlyQuery").equals("true")) {
            for (String key : new String[]{"shopName", "address", "shopDoorImg", "shopEnvImg"}) {
                if (call.text(key).isEmpty()) return BackendServer.reply(1201, "实名认证资料不完整", null);
            }
            if (call.text("provCode").isEmpty() || Double.parseDouble(call.text("provCode")) == 0) {
                return BackendServer.reply(1201, "请选择商铺所在地区", null);
            }
            JsonObject form = call.body.deepCopy();
            form.add("applyStatus", status(100, "审核中"));
            form.addProperty("applyErrorMsg", "资料已提交，预计1-3个工作日内完成微信、支付宝商家身份认证");
            merchant.add("wxAliAuth", form);
        }
        JsonObject form = merchant.getAsJsonObject("wxAliAuth");
        JsonObject data = new JsonObject();
        data.add("applyStatus", form != null ? form.get("applyStatus") : status(0, "未提交"));
        data.addProperty("applyErrorMsg", form != null ? form.get("applyErrorMsg").getAsString() : "");
        return BackendServer.reply(0, "成功", data);
    }

    private JsonObject updateIdCard(BackendServer.Call call, JsonObject merchant) {
        for (String key : new String[]{"idCardFrontImg", "idCardBackImg", "realName", "idCardNo", "idCardValidRange"}) {
            if (call.text(key).isEmpty()) return BackendServer.reply(1301, "身份证信息不完整", null);
        }
        if (!call.text("idCardNo").equals(merchant.has("idCardNo") ? merchant.get("idCardNo").getAsString() : "")
                || !call.text("realName").equals(merchant.has("realName") ? merchant.get("realName").getAsString() : "")) {
            return BackendServer.reply(1302, "身份证与账户实名信息不一致", null);
        }
        merchant.addProperty("idCardValidRange", call.text("idCardValidRange"));
        merchant.addProperty("idCardFrontImg", call.text("idCardFrontImg"));
        merchant.addProperty("idCardBackImg", call.text("idCardBackImg"));
        return BackendServer.reply(0, "身份证已更新", null);
    }

    private JsonObject upgradeInfo(BackendServer.Call call, JsonObject merchant) {
        JsonObject reply = server.dataReply("merchant/upgrade/info");
        JsonObject submitted = merchant.getAsJsonObject("upgrade");
        if (submitted != null) {
            JsonObject data = reply.getAsJsonObject("data");
            for (Map.Entry<String, JsonElement> e : submitted.entrySet()) data.add(e.getKey(), e.getValue());
        }
        return reply;
    }

    private JsonObject upgradeCommit(BackendServer.Call call, JsonObject merchant) {
        JsonElement info = call.body.get("merchantUpInfo");
        if (info == null || !info.isJsonObject()) return BackendServer.reply(1401, "升级资料不能为空", null);
        JsonObject up = info.getAsJsonObject().deepCopy();
        String regNo = up.has("licenseRegNo") ? up.get("licenseRegNo").getAsString() : "";
        if (!regNo.matches("[0-9A-Z]{18}")) return BackendServer.reply(1402, "统一社会信用代码格式不正确", null);
        up.addProperty("tripartiteStatus", 100);
        up.addProperty("remark", "资料审核中，请耐心等待");
        merchant.add("upgrade", up);
        return BackendServer.reply(0, "提交成功", null);
    }

    private JsonObject commonFace(BackendServer.Call call, JsonObject merchant) {
        if (!call.text("faceType").startsWith("200")) return BackendServer.reply(1501, "刷脸类型错误", null);
        String order = "FZ" + (100000 + ++faceOrders);
        merchant.addProperty("faceOrder", order);
        JsonObject data = new JsonObject();
        data.addProperty("agreementNo", order);
        data.addProperty("faceId", "face-" + order);
        data.addProperty("openApiAppId", "IDA0001");
        data.addProperty("openApiAppVersion", "1.0.0");
        data.addProperty("openApiNonce", "nonce" + faceOrders);
        data.addProperty("openApiSign", "sign-" + order);
        data.addProperty("openApiUserId", call.header.has("merchantId") ? call.header.get("merchantId").getAsString() : "");
        data.addProperty("license", "licence-stand-in");
        return BackendServer.reply(0, "成功", data);
    }

    /** The face SDK's check of an unfreeze order: passes for an order this server handed out. */
    private JsonObject unfreezeFaceVerify(BackendServer.Call call) {
        String order = call.text("orderNo");
        if (!order.startsWith("FZ")) return null; // another area's order
        for (JsonObject merchant : merchants.values()) {
            if (merchant.has("faceOrder") && merchant.get("faceOrder").getAsString().equals(order)) {
                merchant.addProperty("faceVerified", order);
                JsonObject data = new JsonObject();
                data.addProperty("success", true);
                data.addProperty("code", "0");
                data.addProperty("desc", "成功");
                return BackendServer.reply(0, "成功", data);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("success", false);
        data.addProperty("code", "66660011");
        data.addProperty("desc", "订单不存在");
        return BackendServer.reply(0, "成功", data);
    }

    private JsonObject unfreezeFaceResult(BackendServer.Call call, JsonObject merchant) {
        String order = call.text("orderNo");
        if (!order.startsWith("FZ")) return null; // another area's order
        if (!merchant.has("faceVerified") || !merchant.get("faceVerified").getAsString().equals(order)) {
            return BackendServer.reply(1502, "人脸核身未通过", null);
        }
        // The face matches the account holder: the account is unfrozen.
        JsonObject account = server.rules.accounts.get(server.rules.sessionPhone(call));
        if (account.has("accountException")) account.addProperty("accountException", false);
        JsonObject result = new JsonObject();
        result.addProperty("photo", "");
        result.addProperty("name", merchant.has("realName") ? merchant.get("realName").getAsString() : "");
        result.addProperty("idNo", merchant.has("idCardNo") ? merchant.get("idCardNo").getAsString() : "");
        JsonObject data = new JsonObject();
        data.addProperty("code", 0);
        data.addProperty("msg", "刷脸成功");
        data.add("result", result);
        return BackendServer.reply(0, "成功", data);
    }

    private JsonObject creditCard(BackendServer.Call call, JsonObject merchant) {
        for (String key : new String[]{"card_img", "idcard_img"}) {
            if (call.text(key).isEmpty()) return BackendServer.reply(1701, "请上传卡片和身份证照片", null);
        }
        if (!call.text("card_no").matches("\\d{15,19}")) return BackendServer.reply(1702, "卡号格式不正确", null);
        if (!call.text("phone").matches("1\\d{10}")) return BackendServer.reply(1703, "手机号格式不正确", null);
        if (!call.text("idcard_no").equals(merchant.has("idCardNo") ? merchant.get("idCardNo").getAsString() : "")) {
            return BackendServer.reply(1704, "身份证与账户实名信息不一致", null);
        }
        merchant.add("creditCard", call.body.deepCopy());
        return BackendServer.reply(0, "认证成功", null);
    }

    /** The business categories under "parent" (an MCC code; none: the top level). */
    private JsonObject mcc(BackendServer.Call call) {
        JsonObject reply = server.dataReply("merchant/mcc");
        String parent = call.text("parent").isEmpty() ? "0" : call.text("parent");
        JsonArray items = new JsonArray();
        for (JsonElement item : reply.getAsJsonArray("data")) {
            if (item.getAsJsonObject().get("parent").getAsString().equals(parent)) items.add(item);
        }
        reply.add("data", items);
        return reply;
    }

    /** The nearest place of "realname.places" to the position in the request header. */
    private JsonObject toPlace(BackendServer.Call call) {
        double[] at = position(call);
        if (at == null) return BackendServer.reply(1801, "没有位置信息", null);
        JsonObject best = null;
        double bestDistance = Double.MAX_VALUE;
        for (JsonElement element : server.dataValue("realname.places").getAsJsonArray()) {
            JsonObject place = element.getAsJsonObject();
            double d = Math.hypot(place.get("lat").getAsDouble() - at[0], place.get("lng").getAsDouble() - at[1]);
            if (d < bestDistance) {
                bestDistance = d;
                best = place;
            }
        }
        JsonObject data = best.getAsJsonObject("place").deepCopy();
        return BackendServer.reply(0, "成功", data);
    }

    private JsonObject merchantLocation(BackendServer.Call call, JsonObject merchant) {
        double[] at = position(call);
        if (at == null) return BackendServer.reply(1801, "没有位置信息", null);
        merchant.addProperty("latitude", at[0]);
        merchant.addProperty("longitude", at[1]);
        return BackendServer.reply(0, "成功", null);
    }

    private static double[] position(BackendServer.Call call) {
        try {
            return new double[]{Double.parseDouble(call.header.get("latitude").getAsString()),
                    Double.parseDouble(call.header.get("longitude").getAsString())};
        } catch (RuntimeException e) {
            return null;
        }
    }
}
