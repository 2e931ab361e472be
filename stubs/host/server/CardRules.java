// Part of the backend stand-in (stubs/host/server): bank cards. Keeps each merchant's settlement card
// (changed by merchant/shop/settleCard/modify, shown by merchant/hxm/merchantDetail afterwards) and
// the quick-pay (trade) cards bound with bank verification (merchant/cert/transCard, an SMS code
// confirmed by merchant/cert/transCardConfirm). A card number is known by its BIN (card/bins in
// data/card.json); banks, branches and places come from the same file.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public class CardRules implements Rules.Area {
    private final BackendServer server;
    private final Random random = new Random();
    /** phone → the settlement card the merchant changed to {settleCardNo, settleBankName, ...}. */
    public final Map<String, JsonObject> settleCards = new ConcurrentHashMap<>();
    /** phone → bound quick-pay cards (BankInfo beans). */
    public final Map<String, JsonArray> transCards = new ConcurrentHashMap<>();
    /** phone → the card waiting for its SMS code {card, phone}. */
    private final Map<String, JsonObject> pendingBinds = new ConcurrentHashMap<>();
    /** OCR order number → phone. */
    private final Map<String, String> ocrOrders = new ConcurrentHashMap<>();
    /** Set while this area asks the other areas (see others). */
    private final ThreadLocal<Boolean> delegating = ThreadLocal.withInitial(() -> false);

    CardRules(BackendServer server) {
        this.server = server;
    }

    @Override
    public void reset() {
        settleCards.clear();
        transCards.clear();
        pendingBinds.clear();
        ocrOrders.clear();
    }

    @Override
    public Function<BackendServer.Call, JsonObject> handler(String path) {
        if (delegating.get()) return null;
        switch (path) {
            // Answers of other areas, with what this one adds.
            case "merchant/hxm/merchantDetail": return this::merchantDetail;
            // Lookups other areas may answer as well: answered here only when none does.
            case "home/bankCardBin": return othersAnswer(path) ? null : this::cardBin;
            case "home/bank": return othersAnswer(path) ? null : this::banks;
            case "home/zbank": return othersAnswer(path) ? null : this::branches;
            case "home/place": return othersAnswer(path) ? null : this::places;
            case "merchant/ocr/init": return othersAnswer(path) ? null : session(this::ocrInit);
            case "huiyan/ocr/result": return othersAnswer(path) ? null : this::sdkOcrResult;
            case "merchant/ocrResult": return othersAnswer(path) ? null : session(this::ocrResult);
            case "merchant/shop/settleCard/modify": return session(this::modifySettleCard);
            case "merchant/cert/transCard": return session(this::bindTransCard);
            case "merchant/cert/transCardConfirm": return session(this::confirmTransCard);
            default: return null;
        }
    }

    /** The handler another area (or Rules) has for the path, or null. */
    private Function<BackendServer.Call, JsonObject> others(String path) {
        delegating.set(true);
        try {
            return server.rules.handler(path);
        } finally {
            delegating.set(false);
        }
    }

    private boolean othersAnswer(String path) {
        return others(path) != null;
    }

    /** What the other areas (or the data file) answer to the call. */
    private JsonObject delegate(BackendServer.Call call) {
        Function<BackendServer.Call, JsonObject> next = others(call.path);
        return next != null ? next.apply(call) : server.dataReply(call.path);
    }

    private interface SessionHandler {
        JsonObject apply(BackendServer.Call call, String phone);
    }

    private Function<BackendServer.Call, JsonObject> session(SessionHandler handler) {
        return call -> {
            String phone = server.rules.sessionPhone(call);
            if (phone == null) return BackendServer.reply(401, "登录已失效，请重新登录", null);
            return handler.apply(call, phone);
        };
    }

    static String text(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** The merchant info the other areas (or the data file) answer, with the changed settlement card. */
    private JsonObject merchantDetail(BackendServer.Call call) {
        JsonObject reply = delegate(call);
        String phone = server.rules.sessionPhone(call);
        JsonObject card = phone == null ? null : settleCards.get(phone);
        if (card != null && reply.has("data") && reply.get("data").isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : card.entrySet()) reply.getAsJsonObject("data").add(e.getKey(), e.getValue());
        }
        return reply;
    }

    /** The BIN entry (card/bins) a card number starts with, or null. */
    private JsonObject bin(String cardNo) {
        for (JsonElement e : server.dataValue("card/bins").getAsJsonArray()) {
            JsonObject bin = e.getAsJsonObject();
            if (!cardNo.isEmpty() && cardNo.startsWith(text(bin, "binNum"))) return bin;
        }
        return null;
    }

    private JsonObject cardBin(BackendServer.Call call) {
        JsonObject bin = bin(call.text("cardNo"));
        if (bin == null) return BackendServer.reply(1205, "暂不支持该银行卡", null);
        JsonObject data = new JsonObject();
        for (String key : new String[]{"bankId", "bankName", "binNum", "bankCode"}) data.addProperty(key, text(bin, key));
        data.addProperty("bankcardNo", call.text("cardNo"));
        return BackendServer.reply(0, "成功", data);
    }

    private JsonObject banks(BackendServer.Call call) {
        JsonArray list = new JsonArray();
        for (JsonElement e : server.dataValue("card/banks").getAsJsonArray()) {
            if (text(e.getAsJsonObject(), "bankName").contains(call.text("keyword"))) list.add(e);
        }
        return BackendServer.reply(0, "成功", list);
    }

    /** The branches of one bank in one city whose name has the keyword. */
    private JsonObject branches(BackendServer.Call call) {
        JsonArray list = new JsonArray();
        for (JsonElement e : server.dataValue("card/branches").getAsJsonArray()) {
            JsonObject b = e.getAsJsonObject();
            if (text(b, "bankCode").equals(call.text("bank")) && text(b, "cityCode").equals(call.text("cityCode"))
                    && text(b, "zbankName").contains(call.text("keyword"))) list.add(b);
        }
        return BackendServer.reply(0, "成功", list);
    }

    private JsonObject places(BackendServer.Call call) {
        String parent = call.text("parent").isEmpty() ? "0" : call.text("parent");
        JsonArray list = new JsonArray();
        for (JsonElement e : server.dataValue("card/places").getAsJsonArray()) {
            if (text(e.getAsJsonObject(), "parent").equals(parent)) list.add(e);
        }
        return BackendServer.reply(0, "成功", list);
    }

    private JsonObject branch(String zbankCode) {
        for (JsonElement e : server.dataValue("card/branches").getAsJsonArray()) {
            if (text(e.getAsJsonObject(), "zbankCode").equals(zbankCode)) return e.getAsJsonObject();
        }
        return null;
    }

    /** A new settlement card: a known card of the chosen bank, a branch of that bank in the chosen city. */
    private JsonObject modifySettleCard(BackendServer.Call call, String phone) {
        JsonObject bin = bin(call.text("cardNo"));
        if (bin == null) return BackendServer.reply(1401, "银行卡号有误，暂不支持该卡", null);
        if (!text(bin, "bankId").equals(call.text("bank"))) return BackendServer.reply(1402, "卡号与开户银行不符", null);
        JsonObject branch = branch(call.text("zbankCode"));
        if (branch == null || !text(branch, "bankCode").equals(call.text("bank"))
                || !text(branch, "cityCode").equals(call.text("cityCode"))) {
            return BackendServer.reply(1403, "开户支行有误", null);
        }
        if (!call.text("phone").matches("1\\d{10}")) return BackendServer.reply(1001, "手机号格式不正确", null);
        JsonObject card = new JsonObject();
        card.addProperty("settleCardNo", call.text("cardNo"));
        card.addProperty("settleBankName", text(bin, "bankName"));
        settleCards.put(phone, card);
        return BackendServer.reply(0, "修改成功", null);
    }

    private JsonObject ocrInit(BackendServer.Call call, String phone) {
        String orderNo = "OCR" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        ocrOrders.put(orderNo, phone);
        JsonObject data = new JsonObject();
        data.addProperty("orderNo", orderNo);
        data.addProperty("openWbAppId", "IDA0000001");
        data.addProperty("openApiAppVersion", "1.0.0");
        data.addProperty("openApiNonce", UUID.randomUUID().toString().replace("-", ""));
        data.addProperty("openApiUserId", "U" + Math.abs(orderNo.hashCode()));
        data.addProperty("openApiSign", UUID.randomUUID().toString().replace("-", ""));
        return BackendServer.reply(0, "成功", data);
    }

    /** The vendor OCR scan (SDK stand-in): the bank card the holder shows the camera is card/ocrCard. */
    private JsonObject sdkOcrResult(BackendServer.Call call) {
        JsonObject data = new JsonObject();
        if (!ocrOrders.containsKey(call.text("orderNo"))) {
            data.addProperty("errorCode", "-20001");
            data.addProperty("errorMsg", "订单号不存在");
            return BackendServer.reply(0, "成功", data);
        }
        JsonObject card = server.dataValue("card/ocrCard").getAsJsonObject();
        // The cropped photo: a few bytes stand for the picture.
        card.addProperty("bankcardFullPhoto", Base64.getEncoder().encodeToString("card".getBytes(StandardCharsets.UTF_8)));
        data.add("bankCard", card);
        data.addProperty("errorCode", "0");
        data.addProperty("errorMsg", "成功");
        return BackendServer.reply(0, "成功", data);
    }

    private JsonObject ocrResult(BackendServer.Call call, String phone) {
        if (!phone.equals(ocrOrders.get(call.text("orderNo")))) return BackendServer.reply(1206, "识别订单不存在", null);
        return BackendServer.reply(0, "成功", null);
    }

    /** The merchant info as the app gets it (name and ID number of the holder). */
    private JsonObject merchantInfo(BackendServer.Call call) {
        JsonObject reply = merchantDetail(call);
        return reply.has("data") && reply.get("data").isJsonObject() ? reply.getAsJsonObject("data") : new JsonObject();
    }

    /**
     * Binds a quick-pay card in the holder's name: the bank of the card (bindStatus of its BIN)
     * answers 3 (SMS code sent to the phone) or 1 (its own signing page, Base64 HTML); any other
     * name, ID number, an unknown card or a wrong check code gives 4.
     */
    private JsonObject bindTransCard(BackendServer.Call call, String phone) {
        JsonObject info = merchantInfo(call);
        JsonObject bin = bin(call.text("cardNo"));
        JsonObject data = new JsonObject();
        data.addProperty("backForm", "");
        if (bin == null || !call.text("name").equals(text(info, "realName")) || !call.text("idCard").equals(text(info, "idCardNo"))
                || !call.text("checkNo").matches("\\d{3}") || !call.text("phone").matches("1\\d{10}")) {
            data.addProperty("bindStatus", 4);
            return BackendServer.reply(0, "认证失败", data);
        }
        // A bound card as merchant/cert/findTransCard lists it (SettleCardBean).
        JsonObject card = new JsonObject();
        card.addProperty("bank", text(bin, "bankName"));
        card.addProperty("bankId", text(bin, "bankId"));
        card.addProperty("phone", call.text("phone"));
        card.addProperty("cardNo", call.text("cardNo"));
        card.addProperty("bindCardId", "BC" + Math.abs(call.text("cardNo").hashCode()));
        int status = bin.get("bindStatus").getAsInt();
        if (status == 3) {
            String code = String.format("%06d", random.nextInt(1_000_000));
            server.rules.smsCodes.put(call.text("phone"), code);
            System.out.println("[backend] SMS to " + call.text("phone") + ": verification code " + code);
            JsonObject pending = new JsonObject();
            pending.add("card", card);
            pending.addProperty("phone", call.text("phone"));
            pendingBinds.put(phone, pending);
        } else {
            String form = "<p>" + text(bin, "bankName") + "快捷支付签约</p><p>卡号 " + call.text("cardNo") + " 签约成功</p>";
            data.addProperty("backForm", Base64.getEncoder().encodeToString(form.getBytes(StandardCharsets.UTF_8)));
            bound(phone, card);
        }
        data.addProperty("bindStatus", status);
        return BackendServer.reply(0, "成功", data);
    }

    private void bound(String phone, JsonObject card) {
        JsonArray cards = transCards.computeIfAbsent(phone, p -> new JsonArray());
        for (int i = cards.size() - 1; i >= 0; i--) {
            if (text(cards.get(i).getAsJsonObject(), "cardNo").equals(text(card, "cardNo"))) cards.remove(i);
        }
        cards.add(card);
    }

    private JsonObject confirmTransCard(BackendServer.Call call, String phone) {
        JsonObject pending = pendingBinds.get(phone);
        if (pending == null || !text(pending.getAsJsonObject("card"), "cardNo").equals(call.text("cardNo"))) {
            return BackendServer.reply(1404, "请先提交银行卡信息", null);
        }
        String expected = server.rules.smsCodes.get(text(pending, "phone"));
        if (expected == null || !expected.equals(call.text("smsCode"))) return BackendServer.reply(1003, "验证码错误", null);
        server.rules.smsCodes.remove(text(pending, "phone"));
        pendingBinds.remove(phone);
        bound(phone, pending.getAsJsonObject("card"));
        return BackendServer.reply(0, "绑定成功", null);
    }
}
