// Part of the backend stand-in (stubs/host/server): bank cards, quick pay and merged settlement.
// Keeps each merchant's settlement card (changed by merchant/shop/settleCard/modify, shown by
// merchant/hxm/merchantDetail afterwards), the quick-pay cards bound with the bank's verification
// (merchant/cert/transCard, SMS code confirmed by merchant/cert/transCardConfirm) or by a photo of the
// card (merchant/cert/trans_card), all in one list (merchant/cert/findTransCard), quick-pay orders
// (trans/sendMsg, trans/pay), the merged-settlement switch, the orders waiting for settlement and the
// merge records. A card number (a public account's is none) is known by its BIN, its branch by the branch list: the banks, BINs,
// branches, places, uploads and OCR are KycRules' (kyc/bins, kyc/branches in data/kyc.json). It comes
// first in Rules' list: it adds its settlement card to the merchant info the other areas answer, and
// leaves other trades and other channels' payment limits to them.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public class CardRules implements Rules.Area {
    private final BackendServer server;
    private final Random random = new Random();
    /** phone → the settlement card the merchant changed to {settleCardNo, settleBankName, ...}. */
    public final Map<String, JsonObject> settleCards = new ConcurrentHashMap<>();
    /** phone → bound quick-pay cards (SettleCardBean: bank, bankId, phone, cardNo, bindCardId). */
    public final Map<String, JsonArray> transCards = new ConcurrentHashMap<>();
    /** phone → the card waiting for its SMS code {card, phone}. */
    private final Map<String, JsonObject> pendingBinds = new ConcurrentHashMap<>();
    /** phone → merged settlement switched on (else the merchant info's own value). */
    public final Map<String, Boolean> mergeOpen = new ConcurrentHashMap<>();
    /** Orders waiting for settlement (EntryOrderBean fields and shopId), by orderId. */
    public final Map<String, JsonObject> pendingOrders = new java.util.LinkedHashMap<>();
    /** Merge records, newest first (EntryRecordBean fields, with their orders under "orders"). */
    public final java.util.List<JsonObject> mergeRecords = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** Quick-pay orders by orderNo (TradeDetailBean fields, with bindCardId, phone and wrong tries). */
    public final Map<String, JsonObject> payOrders = new ConcurrentHashMap<>();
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
        mergeOpen.clear();
        payOrders.clear();
        // The merchants that have merged settlement on, and the quick-pay cards bound from the start.
        for (JsonElement phone : server.dataValue("merge/open").getAsJsonArray()) mergeOpen.put(phone.getAsString(), true);
        for (Map.Entry<String, JsonElement> e : server.dataValue("card/transCards").getAsJsonObject().entrySet()) {
            transCards.put(e.getKey(), e.getValue().getAsJsonArray());
        }
        synchronized (pendingOrders) {
            pendingOrders.clear();
            for (JsonElement e : server.dataValue("merge/orders").getAsJsonArray()) {
                JsonObject order = e.getAsJsonObject();
                order.addProperty("createTime", month() + text(order, "createTime"));
                order.addProperty("transTime", text(order, "createTime"));
                pendingOrders.put(text(order, "orderId"), order);
            }
        }
        mergeRecords.clear();
        for (JsonElement e : server.dataValue("merge/records").getAsJsonArray()) {
            JsonObject record = e.getAsJsonObject();
            record.addProperty("createTime", month() + text(record, "createTime"));
            for (JsonElement o : record.getAsJsonArray("orders")) {
                o.getAsJsonObject().addProperty("createTime", month() + text(o.getAsJsonObject(), "createTime"));
                o.getAsJsonObject().addProperty("transTime", text(o.getAsJsonObject(), "createTime"));
                o.getAsJsonObject().addProperty("inComeTime", text(record, "createTime"));
            }
            mergeRecords.add(record);
        }
    }

    /** The current month, yyyyMM: the seeded orders and records are of this month. */
    private static String month() {
        return new java.text.SimpleDateFormat("yyyyMM").format(new java.util.Date());
    }

    private static String now() {
        return new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date());
    }

    @Override
    public Function<BackendServer.Call, JsonObject> handler(String path) {
        if (delegating.get()) return null;
        switch (path) {
            // Answers of other areas, with what this one adds.
            case "merchant/hxm/merchantDetail": return this::merchantDetail;
            case "merchant/shop/settleCard/modify": return session(this::modifySettleCard);
            case "merchant/cert/transCard": return session(this::bindTransCard);
            case "merchant/cert/transCardConfirm": return session(this::confirmTransCard);
            // Quick pay.
            case "merchant/shop/settleCard": return session(this::settleCardList);
            case "merchant/paymentLimit": return this::paymentLimit;
            case "merchant/cert/findTransCard": return session(this::findTransCards);
            case "merchant/cert/trans_card": return session(this::authTransCard);
            case "trans/payLimitDesc": return call -> paged(call, server.dataValue("fastpay/bankLimits").getAsJsonArray());
            case "trans/sendMsg": return session(this::sendPaySms);
            case "trans/pay": return session(this::pay);
            case "mer/amount/trans_detail": return this::tradeDetail;
            // Merged settlement.
            case "mergeSettle/changeMergeSettleStatus": return session(this::changeMergeStatus);
            case "mergeSettle/queryToBeSettleAmt": return session(this::toBeSettledAmount);
            case "mergeSettle/queryToBeSettleOrder": return session(this::toBeSettledOrders);
            case "mergeSettle/selectMergeSettleOrder": return session(this::mergeOrders);
            case "mergeSettle/queryMergeSettleOrderList": return session(this::mergeRecordList);
            case "mergeSettle/queryMergeSettleOrderDetail": return session(this::mergeRecordDetail);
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

    /** What the other areas (or the data file) answer to the call on path. */
    private JsonObject delegate(String path, BackendServer.Call call) {
        Function<BackendServer.Call, JsonObject> next = others(path);
        return next != null ? next.apply(call) : server.dataReply(path);
    }

    private Function<BackendServer.Call, JsonObject> session(Rules.SessionHandler handler) {
        return server.rules.session(handler);
    }

    static String text(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** The merchant info the other areas (or the data file) answer, with the changed settlement card. */
    private JsonObject merchantDetail(BackendServer.Call call) {
        JsonObject reply = delegate("merchant/hxm/merchantDetail", call);
        String phone = server.rules.sessionPhone(call);
        JsonObject card = phone == null ? null : settleCards.get(phone);
        if (phone == null || !reply.has("data") || !reply.get("data").isJsonObject()) return reply;
        JsonObject info = reply.getAsJsonObject("data");
        if (card != null) {
            for (Map.Entry<String, JsonElement> e : card.entrySet()) info.add(e.getKey(), e.getValue());
        }
        if (mergeOpen.containsKey(phone)) info.addProperty("isOpenMergeSettle", mergeOpen.get(phone));
        // A frozen account (RealNameRules) until its holder's face check unfreezes it.
        JsonObject account = server.rules.accounts.get(phone);
        if (account != null && account.has("accountException")) info.add("accountException", account.get("accountException"));
        // The real-name form it submitted (RealNameRules) and the code plates it may still apply for (MachineRules).
        JsonObject realName = server.rules.area(RealNameRules.class).merchant(phone).getAsJsonObject("wxAliAuth");
        if (realName != null) info.add("applyStatus", realName.get("applyStatus"));
        if (account != null) info.addProperty("availableTerminalQuantity", server.rules.area(MachineRules.class).remainingQuota(text(account, "merchantId")));
        return reply;
    }

    /** The BIN entry (kyc/bins) a card number starts with, or null. */
    private JsonObject bin(String cardNo) {
        for (JsonElement e : server.dataValue("kyc/bins").getAsJsonArray()) {
            JsonObject bin = e.getAsJsonObject();
            if (!cardNo.isEmpty() && cardNo.startsWith(text(bin, "binNum"))) return bin;
        }
        return null;
    }

    private JsonObject branch(String zbankCode) {
        for (JsonElement e : server.dataValue("kyc/branches").getAsJsonArray()) {
            if (text(e.getAsJsonObject(), "zbankCode").equals(zbankCode)) return e.getAsJsonObject();
        }
        return null;
    }

    /** A new settlement card: a known card of the chosen bank (a public account: any number), a branch of that bank in the chosen city. */
    private JsonObject modifySettleCard(BackendServer.Call call, String phone) {
        JsonObject bin = bin(call.text("cardNo"));
        boolean isPublic = "true".equals(call.text("settleType"));
        if (bin == null && !isPublic) return BackendServer.reply(1401, "银行卡号有误，暂不支持该卡", null);
        if (!isPublic && !text(bin, "bankId").equals(call.text("bank"))) return BackendServer.reply(1402, "卡号与开户银行不符", null);
        JsonObject branch = branch(call.text("zbankCode"));
        if (branch == null || !text(branch, "bankCode").equals(call.text("bank"))
                || !text(branch, "cityCode").equals(call.text("cityCode"))) {
            return BackendServer.reply(1403, "开户支行有误", null);
        }
        if (!call.text("phone").matches("1\\d{10}")) return BackendServer.reply(1001, "手机号格式不正确", null);
        JsonObject card = new JsonObject();
        card.addProperty("settleCardNo", call.text("cardNo"));
        card.addProperty("settleBankName", text(branch, "bankName"));
        settleCards.put(phone, card);
        return BackendServer.reply(0, "修改成功", null);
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

    // ---- Quick pay ----

    /** A page of a list: PagingBean {data, dataTotal, index, pageTotal, size}. */
    private static JsonObject page(JsonArray all, int index, int size) {
        JsonArray data = new JsonArray();
        for (int i = (index - 1) * size; i >= 0 && i < all.size() && i < index * size; i++) data.add(all.get(i));
        JsonObject page = new JsonObject();
        page.add("data", data);
        page.addProperty("dataTotal", all.size());
        page.addProperty("index", index);
        page.addProperty("pageTotal", size <= 0 ? 0 : (all.size() + size - 1) / size);
        page.addProperty("size", size);
        return page;
    }

    private static int number(BackendServer.Call call, String key, int otherwise) {
        try {
            return Integer.parseInt(call.text(key));
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private JsonObject paged(BackendServer.Call call, JsonArray all) {
        return BackendServer.reply(0, "成功", page(all, number(call, "pageIndex", 1), number(call, "pageSize", 10)));
    }

    /** The settlement card of the merchant (BankInfo), as merchant info shows it. */
    private JsonObject settleCardList(BackendServer.Call call, String phone) {
        JsonObject info = merchantInfo(call);
        JsonObject card = new JsonObject();
        JsonObject bin = bin(text(info, "settleCardNo"));
        card.addProperty("bankName", text(info, "settleBankName"));
        card.addProperty("bank", bin == null ? "" : text(bin, "bankCode"));
        card.addProperty("cardNo", text(info, "settleCardNo"));
        card.addProperty("bankId", bin == null ? "" : text(bin, "bankId"));
        card.addProperty("shopId", text(info, "shopId"));
        card.addProperty("shopName", text(info, "merchantName"));
        card.addProperty("cardStatus", "1");
        card.addProperty("settleType", false);
        card.addProperty("id", 1);
        JsonArray list = new JsonArray();
        list.add(card);
        return BackendServer.reply(0, "成功", list);
    }

    /** The quick-pay (card, payChannel 100) limits here; other channels as the other areas answer. */
    private JsonObject paymentLimit(BackendServer.Call call) {
        if (!"100".equals(call.text("payChannel"))) return null;
        if (server.rules.sessionPhone(call) == null) return BackendServer.reply(401, "登录已失效，请重新登录", null);
        return BackendServer.reply(0, "成功", server.dataValue("fastpay/limit"));
    }

    /** The merchant's one list of trade cards: quick pay reads SettleCardBean, the card list BankInfo. */
    private JsonObject findTransCards(BackendServer.Call call, String phone) {
        JsonArray cards = transCards.getOrDefault(phone, new JsonArray()).deepCopy();
        for (JsonElement e : cards) e.getAsJsonObject().addProperty("bankName", text(e.getAsJsonObject(), "bank"));
        return paged(call, cards);
    }

    /** A trade card authenticated by its photo and number (MerchantCardAuthActivity) joins the same list. */
    private JsonObject authTransCard(BackendServer.Call call, String phone) {
        String cardNo = call.text("cardNo").replace(" ", "");
        if (call.text("cardImg").isEmpty()) return BackendServer.reply(1601, "请上传卡片照片", null);
        JsonObject bin = bin(cardNo);
        if (!cardNo.matches("\\d{15,19}") || bin == null) return BackendServer.reply(1602, "暂不支持该银行卡", null);
        for (JsonElement e : transCards.getOrDefault(phone, new JsonArray())) {
            if (text(e.getAsJsonObject(), "cardNo").equals(cardNo)) return BackendServer.reply(1603, "该卡已认证", null);
        }
        JsonObject card = new JsonObject();
        card.addProperty("bank", text(bin, "bankName"));
        card.addProperty("bankId", text(bin, "bankId"));
        card.addProperty("phone", phone);
        card.addProperty("cardNo", cardNo);
        card.addProperty("bindCardId", "BC" + Math.abs(cardNo.hashCode()));
        bound(phone, card);
        return BackendServer.reply(0, "认证成功", null);
    }

    /** A new quick-pay order of a bound card; the card's bank sends the SMS code to the card's phone. */
    private JsonObject sendPaySms(BackendServer.Call call, String phone) {
        JsonObject card = null;
        for (JsonElement e : transCards.getOrDefault(phone, new JsonArray())) {
            if (text(e.getAsJsonObject(), "bindCardId").equals(call.text("bindCardId"))) card = e.getAsJsonObject();
        }
        if (card == null) return BackendServer.reply(1501, "交易卡不存在", null);
        JsonObject limit = server.dataValue("fastpay/limit").getAsJsonObject();
        long amount = call.body.has("amount") ? call.body.get("amount").getAsLong() : 0;
        if (amount < limit.get("singlePayTransLimitMinAmount").getAsLong() || amount > limit.get("singlePayTransLimitAmount").getAsLong()) {
            return BackendServer.reply(1502, "不在单笔限额内", null);
        }
        String time = now();
        String orderNo = "FP" + time + String.format("%04d", payOrders.size() + 1);
        JsonObject order = new JsonObject();
        order.addProperty("orderNo", orderNo);
        order.addProperty("amount", amount);
        order.addProperty("payOrderTime", Long.parseLong(time));
        order.addProperty("createDate", Long.parseLong(time.substring(0, 8)));
        order.addProperty("payType", 100);
        order.addProperty("bank", text(card, "bank"));
        order.addProperty("cardNum", text(card, "cardNo"));
        order.addProperty("cardLastNum", text(card, "cardNo").substring(Math.max(0, text(card, "cardNo").length() - 4)));
        order.addProperty("channelName", "快捷支付");
        order.addProperty("sn", "");
        order.addProperty("remark", "快捷收款");
        order.add("transStatus", named(100, "待支付"));
        order.addProperty("phone", phone);
        order.addProperty("cardPhone", text(card, "phone"));
        order.addProperty("tries", 0);
        payOrders.put(orderNo, order);
        String code = String.format("%06d", random.nextInt(1_000_000));
        server.rules.smsCodes.put(text(card, "phone"), code);
        System.out.println("[backend] SMS to " + text(card, "phone") + ": verification code " + code);
        return BackendServer.reply(0, "短信发送成功", order.deepCopy());
    }

    private static JsonObject named(int id, String name) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", name);
        return o;
    }

    /** Pays the order with the SMS code; the third wrong code closes it (7035). */
    private JsonObject pay(BackendServer.Call call, String phone) {
        JsonObject order = payOrders.get(call.text("orderNo"));
        if (order == null || !phone.equals(text(order, "phone"))) return BackendServer.reply(1503, "订单不存在", null);
        if (order.getAsJsonObject("transStatus").get("id").getAsInt() != 100) return BackendServer.reply(7035, "订单已关闭", null);
        String expected = server.rules.smsCodes.get(text(order, "cardPhone"));
        if (expected == null || !expected.equals(call.text("smsCode"))) {
            int tries = order.get("tries").getAsInt() + 1;
            order.addProperty("tries", tries);
            if (tries < 3) return BackendServer.reply(1003, "验证码错误", null);
            order.add("transStatus", named(400, "交易关闭"));
            return BackendServer.reply(7035, "验证码错误次数过多，订单已关闭", null);
        }
        server.rules.smsCodes.remove(text(order, "cardPhone"));
        JsonObject limit = server.dataValue("fastpay/limit").getAsJsonObject();
        long fee = order.get("amount").getAsLong() * limit.get("feeRatePerTenThousand").getAsLong() / 10000;
        String time = now();
        order.addProperty("paymentTime", Long.parseLong(time));
        order.addProperty("fee", fee);
        order.addProperty("settleAmount", order.get("amount").getAsLong() - fee);
        JsonObject info = merchantInfo(call);
        order.addProperty("settleBankName", text(info, "settleBankName"));
        order.addProperty("settleBankCardNo", text(info, "settleCardNo"));
        order.add("transStatus", named(300, "交易成功"));
        order.add("settleStatus", named(100, "待结算"));
        order.add("transMode", named(600, "快捷支付"));
        server.rules.area(TradeRules.class).fastPaid(phone, text(order, "orderNo"), order.get("amount").getAsLong(), fee);
        return BackendServer.reply(0, "支付成功", order.deepCopy());
    }

    /** A quick-pay order or an order of a merge (by orderNo and month); others as the other areas answer. */
    private JsonObject tradeDetail(BackendServer.Call call) {
        String phone = server.rules.sessionPhone(call);
        JsonObject order = payOrders.get(call.text("orderNo"));
        if (order == null) order = mergeOrder(call.text("orderNo"));
        if (order == null) return null;
        if (phone == null) return BackendServer.reply(401, "登录已失效，请重新登录", null);
        return BackendServer.reply(0, "成功", order.deepCopy());
    }

    // ---- Merged settlement ----

    private JsonObject changeMergeStatus(BackendServer.Call call, String phone) {
        boolean open = !merchantInfo(call).get("isOpenMergeSettle").getAsBoolean();
        mergeOpen.put(phone, open);
        return BackendServer.reply(0, open ? "合并入账已开启" : "合并入账已关闭", null);
    }

    private JsonObject limits(JsonObject bean) {
        JsonObject limits = server.dataValue("merge/limits").getAsJsonObject();
        bean.addProperty("minLimitSettleAmount", limits.get("min").getAsLong());
        bean.addProperty("maxLimitSettleAmount", limits.get("max").getAsLong());
        bean.addProperty("desc", text(limits, "desc"));
        return bean;
    }

    /** The pending total and the pending total of each shop (EntryHomeBean). */
    private JsonObject toBeSettledAmount(BackendServer.Call call, String phone) {
        long sum = 0;
        int num = 0;
        JsonArray shops = new JsonArray();
        for (JsonElement e : server.dataValue("merge/shops").getAsJsonArray()) {
            JsonObject shop = e.getAsJsonObject();
            long shopSum = 0;
            synchronized (pendingOrders) {
                for (JsonObject o : pendingOrders.values()) {
                    if (text(o, "shopId").equals(text(shop, "shopId"))) {
                        shopSum += o.get("tradeAmount").getAsLong();
                        num++;
                    }
                }
            }
            shop.addProperty("tradeAmountSum", shopSum);
            shops.add(shop);
            sum += shopSum;
        }
        JsonObject bean = limits(new JsonObject());
        bean.addProperty("tradeAmountSum", sum);
        bean.addProperty("num", num);
        bean.add("orderList", new JsonArray());
        bean.add("shopVos", shops);
        return BackendServer.reply(0, "成功", bean);
    }

    private JsonArray pendingOf(String shopId) {
        JsonArray list = new JsonArray();
        synchronized (pendingOrders) {
            for (JsonObject o : pendingOrders.values()) {
                if (text(o, "shopId").equals(shopId)) list.add(o.deepCopy());
            }
        }
        return list;
    }

    private JsonObject toBeSettledOrders(BackendServer.Call call, String phone) {
        JsonArray orders = pendingOf(call.text("shopId"));
        long sum = 0;
        for (JsonElement o : orders) sum += o.getAsJsonObject().get("tradeAmount").getAsLong();
        JsonObject bean = limits(new JsonObject());
        bean.addProperty("tradeAmountSum", sum);
        bean.addProperty("num", orders.size());
        bean.add("orderList", orders);
        return BackendServer.reply(0, "成功", bean);
    }

    /** Merges pending orders of one shop into one settlement, within the limits, when merging is on. */
    private JsonObject mergeOrders(BackendServer.Call call, String phone) {
        if (!merchantInfo(call).get("isOpenMergeSettle").getAsBoolean()) return BackendServer.reply(1601, "未开启合并入账", null);
        String shopId = call.text("shopId");
        JsonArray ids = call.body.has("orderIdList") && call.body.get("orderIdList").isJsonArray()
                ? call.body.getAsJsonArray("orderIdList") : new JsonArray();
        if (ids.size() == 0) return BackendServer.reply(1602, "请选择订单", null);
        JsonArray orders = new JsonArray();
        long sum = 0;
        synchronized (pendingOrders) {
            for (JsonElement id : ids) {
                JsonObject o = pendingOrders.get(id.getAsString());
                if (o == null || !text(o, "shopId").equals(shopId)) return BackendServer.reply(1603, "订单已入账或不存在", null);
                orders.add(o);
                sum += o.get("tradeAmount").getAsLong();
            }
            JsonObject limits = server.dataValue("merge/limits").getAsJsonObject();
            if (sum < limits.get("min").getAsLong() || sum > limits.get("max").getAsLong()) return BackendServer.reply(1604, "合并金额不在限额内", null);
            for (JsonElement id : ids) pendingOrders.remove(id.getAsString());
        }
        JsonObject info = merchantInfo(call);
        String shopName = shopId;
        for (JsonElement e : server.dataValue("merge/shops").getAsJsonArray()) {
            if (text(e.getAsJsonObject(), "shopId").equals(shopId)) shopName = text(e.getAsJsonObject(), "shopName");
        }
        String time = now();
        for (JsonElement o : orders) o.getAsJsonObject().addProperty("inComeTime", time);
        JsonObject record = new JsonObject();
        record.addProperty("orderId", "MG" + time + String.format("%03d", mergeRecords.size() + 1));
        record.addProperty("orderNo", text(record, "orderId"));
        record.addProperty("drawOrderNo", "D" + time);
        record.addProperty("tradeAmount", sum);
        record.addProperty("settleAmount", sum);
        record.addProperty("createTime", time);
        record.addProperty("shopId", shopId);
        record.addProperty("shopName", shopName);
        record.addProperty("settleBankName", text(info, "settleBankName"));
        record.addProperty("settleBankCardNo", text(info, "settleCardNo"));
        record.add("mergeSettleStatus", named(200, "入账中"));
        record.add("settleStatus", named(200, "结算中"));
        record.add("orders", orders);
        mergeRecords.add(0, record);
        return BackendServer.reply(0, "合并入账申请成功", null);
    }

    /** Merge records of a month, of the chosen shops (comma-separated ids; none or "" = all), paged. */
    private JsonObject mergeRecordList(BackendServer.Call call, String phone) {
        java.util.Set<String> shops = new java.util.HashSet<>();
        for (String id : call.text("shopIds").split(",")) {
            if (!id.trim().isEmpty()) shops.add(id.trim());
        }
        JsonArray list = new JsonArray();
        for (JsonObject r : mergeRecords) {
            if (!text(r, "createTime").startsWith(call.text("month"))) continue;
            if (!shops.isEmpty() && !shops.contains(text(r, "shopId"))) continue;
            JsonObject bean = r.deepCopy();
            bean.remove("orders");
            list.add(bean);
        }
        return paged(call, list);
    }

    private JsonObject mergeRecordDetail(BackendServer.Call call, String phone) {
        for (JsonObject r : mergeRecords) {
            if (text(r, "orderId").equals(call.text("mergeOderId"))) return BackendServer.reply(0, "成功", r.getAsJsonArray("orders").deepCopy());
        }
        return BackendServer.reply(1605, "合并记录不存在", null);
    }

    /** An order of a merge or a pending one, as trade detail (TradeDetailBean), or null. */
    private JsonObject mergeOrder(String orderNo) {
        java.util.List<JsonObject> all = new java.util.ArrayList<>();
        synchronized (pendingOrders) {
            all.addAll(pendingOrders.values());
        }
        for (JsonObject r : mergeRecords) {
            for (JsonElement o : r.getAsJsonArray("orders")) all.add(o.getAsJsonObject());
        }
        for (JsonObject o : all) {
            if (!text(o, "orderNo").equals(orderNo)) continue;
            JsonObject d = new JsonObject();
            d.addProperty("orderNo", orderNo);
            d.addProperty("amount", o.get("amount").getAsLong());
            d.addProperty("settleAmount", o.get("settleAmount").getAsLong());
            d.addProperty("fee", o.get("amount").getAsLong() - o.get("settleAmount").getAsLong());
            d.addProperty("payOrderTime", Long.parseLong(text(o, "createTime")));
            d.addProperty("paymentTime", Long.parseLong(text(o, "createTime")));
            d.addProperty("createDate", Long.parseLong(text(o, "createTime").substring(0, 8)));
            d.addProperty("cardNum", text(o, "transCardNo"));
            d.addProperty("channelName", o.getAsJsonObject("paychannel").get("name").getAsString());
            d.add("transMode", o.get("paychannel"));
            d.addProperty("sn", text(o, "sn"));
            d.addProperty("remark", "合并入账订单");
            d.add("transStatus", o.get("transStatus"));
            d.add("settleStatus", named(100, "待结算"));
            return d;
        }
        return null;
    }
}
