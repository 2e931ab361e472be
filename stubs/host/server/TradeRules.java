// Part of the backend stand-in (stubs/host/server): the trade area — per-channel payment limits, QR
// (C2B) orders with their AES-encrypted pay link, scanned (B2C) orders with their status query, the
// trade list with its filters and a trade's detail; and the merchant's reward account: balance,
// profit details, withdrawals (refused below the minimum, above the maximum or above the withdrawable
// balance) and their records. Seeds come from data/trade.json; a paid order joins the trade list, at the
// first shop of the session account (ShopRules); the trade list, its sums and the home's today figures
// are those of the session account's shops. The payer is not here: an order still waiting is paid when
// the app first asks for its status.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Function;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class TradeRules implements Rules.Area {
    private final BackendServer server;
    /** All trades, newest first (TradeInfo and TradeDetailBean fields in one object). */
    private final List<JsonObject> trades = new CopyOnWriteArrayList<>();
    /** orderNo → QR order still waiting for the payer; outTradeNo → scanned order. */
    private final Map<String, JsonObject> qrOrders = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> scanOrders = new ConcurrentHashMap<>();
    private final AtomicLong sequence = new AtomicLong();
    /** The reward account (balance, cashed amount, cards), its balance entries and withdrawals, newest first. */
    private JsonObject account;
    private final List<JsonObject> balanceEntries = new CopyOnWriteArrayList<>();
    private final List<JsonObject> cashRecords = new CopyOnWriteArrayList<>();

    public TradeRules(BackendServer server) {
        this.server = server;
    }

    @Override
    public void reset() {
        trades.clear();
        qrOrders.clear();
        scanOrders.clear();
        sequence.set(0);
        // a seeded trade is minutesAgo old, but no older than today's start (today's figures are the same at any hour)
        long startOfToday = java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
        for (JsonElement e : server.dataValue("trade/trades").getAsJsonArray()) {
            JsonObject seed = e.getAsJsonObject();
            Date time = new Date(Math.max(startOfToday, System.currentTimeMillis() - seed.get("minutesAgo").getAsLong() * 60_000L));
            trades.add(trade(seed.get("orderNo").getAsString(), seed.get("amount").getAsLong(), seed.get("fee").getAsLong(),
                    seed.get("channelId").getAsInt(), seed.get("success").getAsInt(), seed.get("shopId").getAsString(),
                    seed.get("shopName").getAsString(), time));
        }
        account = server.dataValue("trade/account").getAsJsonObject();
        balanceEntries.clear();
        for (JsonElement e : server.dataValue("trade/balanceDetails").getAsJsonArray()) {
            JsonObject seed = e.getAsJsonObject();
            balanceEntries.add(balanceEntry(daysAgo(seed), 200, seed.getAsJsonObject("accType"), seed.get("amount").getAsLong(),
                    seed.get("remark").getAsString(), seed.get("sn").getAsString()));
        }
        cashRecords.clear();
        for (JsonElement e : server.dataValue("trade/cashRecords").getAsJsonArray()) {
            JsonObject seed = e.getAsJsonObject();
            cashRecords.add(cashRecord(seed.get("cashOrderNo").getAsString(), seed.get("tradeAmount").getAsLong(),
                    card(seed.get("bankCardId").getAsString()), seed.get("status").getAsInt(), daysAgo(seed)));
        }
    }

    private static Date daysAgo(JsonObject seed) {
        return new Date(System.currentTimeMillis() - seed.get("daysAgo").getAsLong() * 86_400_000L);
    }

    @Override
    public Function<BackendServer.Call, JsonObject> handler(String path) {
        switch (path) {
            case "merchant/paymentLimit": return session(this::paymentLimit);
            case "trans/pay/qrCode": return server.rules.session(this::qrCode);
            case "mer/amount/trans_detail": return server.rules.session(this::transDetail);
            case "pay/placeBToCOrder": return session(this::placeBToCOrder);
            case "pay/orderQuery": return server.rules.session(this::orderQuery);
            case "mer/amount/trans": return server.rules.session(this::transList);
            case "mer/amount/todayTrans": return server.rules.session((call, phone) -> BackendServer.reply(0, "成功", today(phone)));
            case "mer/account/info": return session(this::accountInfo);
            case "mer/account/profit": return session(this::profit);
            case "mer/account/balanceDetails": return session(this::balanceDetails);
            case "mer/account/applyCash": return session(this::applyCash);
            case "mer/account/cashRecord": return session(this::cashRecordList);
            case "mer/account/cashDetail": return session(this::cashDetail);
            case "home/queryCashSignStatus": return server.rules.session(this::signStatus);
            default: return null;
        }
    }

    private Function<BackendServer.Call, JsonObject> session(Function<BackendServer.Call, JsonObject> answer) {
        return server.rules.session((call, phone) -> answer.apply(call));
    }

    private static String time(Date date) {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(date);
    }

    private static JsonObject named(int id, String name) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", name);
        return o;
    }

    private static String channelName(int channel) {
        switch (channel) {
            case 100: return "条码支付";
            case 300: return "微信";
            case 400: return "支付宝";
            case 600: return "快捷支付";
            default: return "云闪付";
        }
    }

    /** One trade of the list, with the detail fields of mer/amount/trans_detail. */
    private JsonObject trade(String orderNo, long amount, long fee, int channel, int success, String shopId, String shopName, Date date) {
        long now = Long.parseLong(time(date));
        JsonObject t = new JsonObject();
        t.addProperty("id", orderNo);
        t.addProperty("orderNo", orderNo);
        t.addProperty("amount", amount);
        t.addProperty("fee", fee);
        t.addProperty("settleAmount", success == 1 ? amount - fee : 0);
        t.add("channel", named(channel, channelName(channel)));
        t.add("entryMode", named(channel, channelName(channel)));
        t.add("transMode", named(channel, channelName(channel)));
        t.add("deviceType", named(100, "电子设备"));
        t.addProperty("isSuccess", success);
        t.add("transStatus", success == 1 ? named(300, "交易成功") : success == 2 ? named(200, "交易处理中") : named(400, "交易失败"));
        t.add("settleStatus", success == 1 ? named(300, "已结算") : named(100, ""));
        t.addProperty("createTime", now);
        t.addProperty("transTime", now);
        t.addProperty("payOrderTime", now);
        t.addProperty("paymentTime", now);
        t.addProperty("createDate", now / 1000000);
        t.addProperty("shopId", shopId);
        t.addProperty("shopName", shopName);
        t.addProperty("sn", "E" + orderNo.substring(orderNo.length() - 8));
        t.addProperty("settleBankName", "工商银行");
        t.addProperty("settleBankCardNo", "6222****0123");
        t.addProperty("remark", channelName(channel) + "收款");
        t.addProperty("orderMsg", success == 0 ? "付款人取消支付" : "");
        t.addProperty("errMsg", success == 0 ? "付款人取消支付" : "");
        t.addProperty("settleType", 0);
        t.addProperty("isDeduct", false);
        t.addProperty("isSVipTrans", false);
        t.addProperty("payType", channel);
        return t;
    }

    /** The trades at the session account's shops, newest first. */
    private List<JsonObject> tradesOf(String phone) {
        List<JsonElement> shopIds = new ArrayList<>();
        for (JsonElement shop : server.rules.area(ShopRules.class).shopsOf(phone)) shopIds.add(shop.getAsJsonObject().get("shopId"));
        List<JsonObject> own = new ArrayList<>();
        for (JsonObject t : trades) if (shopIds.contains(t.get("shopId"))) own.add(t);
        return own;
    }

    /** A new trade of the session account, at its first shop (none: at no shop). */
    private JsonObject trade(String phone, String orderNo, long amount, long fee, int channel, int success, Date date) {
        JsonArray shops = server.rules.area(ShopRules.class).shopsOf(phone);
        JsonObject shop = shops.size() == 0 ? null : shops.get(0).getAsJsonObject();
        return trade(orderNo, amount, fee, channel, success, shop == null ? "" : shop.get("shopId").getAsString(),
                shop == null ? "" : shop.get("shopName").getAsString(), date);
    }

    /** A quick-pay order (CardRules) paid now joins the trade list. */
    public void fastPaid(String phone, String orderNo, long amount, long fee) {
        trades.add(0, trade(phone, orderNo, amount, fee, 600, 1, new Date()));
    }

    private JsonObject limit(int channel) {
        JsonObject limits = server.dataValue("trade/paymentLimits").getAsJsonObject();
        return limits.has(String.valueOf(channel)) ? limits.getAsJsonObject(String.valueOf(channel)) : null;
    }

    private JsonObject paymentLimit(BackendServer.Call call) {
        JsonObject limit = limit(Integer.parseInt(call.text("payChannel")));
        return limit == null ? null : BackendServer.reply(0, "成功", limit); // another area's channel (fast pay: 100)
    }

    /** An amount outside the channel's single-payment limits, or null when it is inside. */
    private JsonObject outsideLimit(int channel, long amount) {
        JsonObject limit = limit(channel);
        if (amount < limit.get("singlePayTransLimitMinAmount").getAsLong() || amount > limit.get("singlePayTransLimitAmount").getAsLong()) {
            return BackendServer.reply(6011, "不在单笔限额内", null);
        }
        return null;
    }

    static String encrypt(String text, String key) throws Exception {
        Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return Base64.getEncoder().encodeToString(aes.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    /** payType 800 UnionPay, 200 Alipay, 400 WeChat → the order's transType 200, 400, 300. */
    private JsonObject qrCode(BackendServer.Call call, String phone) {
        long amount = Long.parseLong(call.text("amount"));
        int payType = Integer.parseInt(call.text("payType"));
        int transType = payType == 200 ? 400 : payType == 400 ? 300 : payType == 800 ? 200 : 0;
        if (transType == 0) return BackendServer.reply(6010, "暂不支持该支付方式", null);
        JsonObject refused = outsideLimit(transType, amount);
        if (refused != null) return refused;
        Date now = new Date();
        String payOrderTime = time(now);
        String orderNo = "Q" + payOrderTime + String.format("%04d", sequence.incrementAndGet());
        JsonObject order = new JsonObject();
        order.addProperty("amount", amount);
        order.addProperty("payOrderTime", payOrderTime);
        order.addProperty("payType", payType);
        order.addProperty("transType", transType);
        try {
            order.addProperty("payQrCodeUrl", encrypt("https://qr.galbevo.example/pay/" + orderNo, payOrderTime + "00"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        order.addProperty("outTradeNo", "O" + orderNo);
        order.addProperty("orderNo", orderNo);
        order.addProperty("orderMsg", "");
        order.addProperty("cardStatus", "0000");
        order.addProperty("bankName", "工商银行");
        order.add("transStatus", named(200, "交易处理中"));
        qrOrders.put(orderNo, trade(phone, orderNo, amount, Math.round(amount * 0.0038), transType, 2, now));
        return BackendServer.reply(0, "成功", order);
    }

    private JsonObject transDetail(BackendServer.Call call, String phone) {
        String orderNo = call.text("orderNo");
        JsonObject waiting = qrOrders.remove(orderNo);
        if (waiting != null) {
            // the payer pays the QR order now
            JsonObject paid = trade(orderNo, waiting.get("amount").getAsLong(), waiting.get("fee").getAsLong(),
                    waiting.getAsJsonObject("channel").get("id").getAsInt(), 1, waiting.get("shopId").getAsString(),
                    waiting.get("shopName").getAsString(), new Date());
            trades.add(0, paid);
            return BackendServer.reply(0, "成功", paid);
        }
        for (JsonObject t : tradesOf(phone)) {
            if (t.get("orderNo").getAsString().equals(orderNo)
                    && t.get("createTime").getAsString().startsWith(call.text("yyyyMM"))) {
                return BackendServer.reply(0, "成功", t);
            }
        }
        return null; // another area's order (fast pay)
    }

    /** The channel of a customer's payment code: WeChat 10–15 + 16 digits, Alipay 25–30 + 14–22, UnionPay 62 + 17. */
    private static int authCodeChannel(String authCode) {
        if (authCode.matches("1[0-5]\\d{16}")) return 300;
        if (authCode.matches("(2[5-9]|30)\\d{14,22}")) return 400;
        if (authCode.matches("62\\d{17}")) return 200;
        return 0;
    }

    private JsonObject placeBToCOrder(BackendServer.Call call) {
        int channel = authCodeChannel(call.text("authCode"));
        if (channel == 0) return BackendServer.reply(6012, "付款码无效，请顾客刷新后重新扫码", null);
        long amount = Long.parseLong(call.text("amount"));
        JsonObject refused = outsideLimit(channel, amount);
        if (refused != null) return refused;
        String payOrderTime = time(new Date());
        String outTradeNo = "B" + payOrderTime + String.format("%04d", sequence.incrementAndGet());
        JsonObject order = new JsonObject();
        order.addProperty("amount", amount);
        order.addProperty("orderMsg", "等待顾客确认支付");
        order.addProperty("payOrderTime", payOrderTime);
        order.addProperty("payType", channel);
        order.addProperty("outTradeNo", outTradeNo);
        order.addProperty("orderStatus", 300);
        scanOrders.put(outTradeNo, order);
        return BackendServer.reply(0, "成功", order);
    }

    /** orderStatus 300 waiting, 200 paid. */
    private JsonObject orderQuery(BackendServer.Call call, String phone) {
        JsonObject order = scanOrders.get(call.text("outTradeNo"));
        if (order == null || !order.get("payOrderTime").getAsString().startsWith(call.text("tradeDate"))) {
            return BackendServer.reply(6013, "订单不存在", null);
        }
        JsonObject result = new JsonObject();
        if (order.get("orderStatus").getAsInt() == 300) {
            // the customer confirms the payment now
            order.addProperty("orderStatus", 200);
            order.addProperty("paySuccessTime", time(new Date()));
            trades.add(0, trade(phone, order.get("outTradeNo").getAsString(), order.get("amount").getAsLong(),
                    Math.round(order.get("amount").getAsLong() * 0.0038), 100, 1, new Date()));
        }
        result.addProperty("payOrderTime", order.get("payOrderTime").getAsString());
        result.addProperty("amount", order.get("amount").getAsLong());
        result.addProperty("payMsg", "支付成功");
        result.addProperty("outTradeNo", order.get("outTradeNo").getAsString());
        result.addProperty("orderStatus", order.get("orderStatus").getAsInt());
        result.addProperty("paySuccessTime", order.get("paySuccessTime").getAsString());
        result.addProperty("payType", order.get("payType").getAsInt());
        result.addProperty("id", sequence.get());
        return BackendServer.reply(0, "成功", result);
    }

    /** The home's today figures: the successful trades of today at the session account's shops. */
    private JsonObject today(String phone) {
        String today = time(new Date()).substring(0, 8);
        long todayAmount = 0, todayNo = 0;
        for (JsonObject t : tradesOf(phone)) {
            if (t.get("isSuccess").getAsInt() == 1 && t.get("createTime").getAsString().startsWith(today)) {
                todayAmount += t.get("amount").getAsLong();
                todayNo++;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("todaySuccessAmount", todayAmount);
        data.addProperty("todaySuccessNo", todayNo);
        return data;
    }

    /**
     * The trades of a month at the session account's shops, newest first, filtered by channel
     * (tradeType), status (200 success, 100 failed) and shop; paged. The totals count the successful
     * trades of the filtered month, the today figures are the home's (today).
     */
    private JsonObject transList(BackendServer.Call call, String phone) {
        String month = call.text("month"), tradeType = call.text("tradeType"), status = call.text("status"), shopId = call.text("shopId");
        List<JsonObject> found = new ArrayList<>();
        long successAmount = 0, successNo = 0;
        for (JsonObject t : tradesOf(phone)) {
            boolean success = t.get("isSuccess").getAsInt() == 1;
            if (!t.get("createTime").getAsString().startsWith(month)) continue;
            if (!tradeType.isEmpty() && t.getAsJsonObject("channel").get("id").getAsInt() != Integer.parseInt(tradeType)) continue;
            if (status.equals("200") && !success || status.equals("100") && t.get("isSuccess").getAsInt() != 0) continue;
            if (!shopId.isEmpty() && !t.get("shopId").getAsString().equals(shopId)) continue;
            found.add(t);
            if (success) {
                successAmount += t.get("amount").getAsLong();
                successNo++;
            }
        }
        int pageIndex = Math.max(1, Integer.parseInt(call.text("pageIndex")));
        int pageSize = Math.max(1, Integer.parseInt(call.text("pageSize")));
        JsonArray page = new JsonArray();
        for (int i = (pageIndex - 1) * pageSize; i < Math.min(found.size(), pageIndex * pageSize); i++) page.add(found.get(i));
        JsonObject pageData = new JsonObject();
        pageData.add("data", page);
        pageData.addProperty("dataTotal", found.size());
        pageData.addProperty("pageTotal", (found.size() + pageSize - 1) / pageSize);
        pageData.addProperty("pageIndex", pageIndex);
        pageData.addProperty("pageSize", pageSize);
        JsonObject data = new JsonObject();
        data.add("pageData", pageData);
        data.addProperty("successAmount", successAmount);
        data.addProperty("successNo", successNo);
        JsonObject today = today(phone);
        data.add("todaySuccessAmount", today.get("todaySuccessAmount"));
        data.add("todaySuccessNo", today.get("todaySuccessNo"));
        return BackendServer.reply(0, "成功", data);
    }

    private static String dateTime(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }

    private JsonObject card(String bankCardId) {
        for (JsonElement c : account.getAsJsonArray("cards")) {
            if (c.getAsJsonObject().get("bankCardId").getAsString().equals(bankCardId)) return c.getAsJsonObject();
        }
        return null;
    }

    /** One entry of mer/account/balanceDetails: type 200 income (a profit, by its accType), 100 a withdrawal. */
    private JsonObject balanceEntry(Date date, int type, JsonObject accType, long amount, String remark, String sn) {
        JsonObject e = new JsonObject();
        String no = "R" + time(date) + String.format("%04d", sequence.incrementAndGet());
        e.addProperty("id", no);
        e.addProperty("merchantId", "M100001");
        e.addProperty("transRecordNo", no);
        e.add("trans_type", accType);
        e.add("accType", accType);
        e.add("title", accType);
        e.addProperty("amount", amount);
        e.addProperty("tradeAmount", amount);
        e.addProperty("remark", remark);
        e.addProperty("createTime", dateTime(date));
        e.addProperty("createDate", dateTime(date));
        e.addProperty("month", time(date).substring(0, 6));
        e.addProperty("type", type);
        if (sn != null) e.addProperty("sn", sn);
        return e;
    }

    /** A withdrawal: status 0 in progress, 1 failed, 2 paid out; fees from mer/account/merCashConfig. */
    private JsonObject cashRecord(String cashOrderNo, long amount, JsonObject card, int status, Date date) {
        JsonObject rule = server.dataValue("mer/account/merCashConfig").getAsJsonObject().getAsJsonObject("data");
        long manageFee = Math.round(amount * rule.get("manageRate").getAsDouble());
        long tradeFee = rule.get("tradeFee").getAsLong();
        JsonObject r = new JsonObject();
        r.addProperty("cashOrderNo", cashOrderNo);
        r.addProperty("createDate", dateTime(date));
        r.addProperty("settleBankCardNo", card.get("settleBankCardNo").getAsString());
        r.addProperty("settleBankName", card.get("settleBankName").getAsString());
        r.addProperty("tradeAmount", amount);
        r.add("tradeStatus", status == 2 ? named(2, "已到账") : status == 1 ? named(1, "提现失败") : named(0, "提现中"));
        r.addProperty("manageFee", manageFee);
        r.addProperty("tradeFee", tradeFee);
        r.addProperty("actualTradeAmount", amount - manageFee - tradeFee);
        if (status == 2) r.addProperty("paymentDate", dateTime(new Date(date.getTime() + 3_600_000L)));
        return r;
    }

    private long withdrawable() {
        JsonObject rule = server.dataValue("mer/account/merCashConfig").getAsJsonObject().getAsJsonObject("data");
        return Math.round(account.get("balanceAmount").getAsLong() * rule.get("isCashAmount").getAsDouble());
    }

    private JsonObject accountInfo(BackendServer.Call call) {
        JsonObject info = new JsonObject();
        for (String key : new String[]{"settleBankCardNo", "settleBankName", "bankId", "bankCardId", "balanceAmount"}) {
            info.add(key, account.get(key));
        }
        info.add("SelectSettleCardList", account.get("cards"));
        return BackendServer.reply(0, "成功", info);
    }

    private JsonObject profit(BackendServer.Call call) {
        JsonObject data = new JsonObject();
        long balance = account.get("balanceAmount").getAsLong(), cashed = account.get("cashedAmount").getAsLong();
        data.addProperty("balanceAmount", balance);
        data.addProperty("cashedAmount", cashed);
        data.addProperty("totalAmount", balance + cashed);
        return BackendServer.reply(0, "成功", data);
    }

    private static JsonObject page(List<JsonObject> all, BackendServer.Call call) {
        int pageIndex = Math.max(1, Integer.parseInt(call.text("pageIndex")));
        int pageSize = Math.max(1, Integer.parseInt(call.text("pageSize")));
        JsonArray items = new JsonArray();
        for (int i = (pageIndex - 1) * pageSize; i < Math.min(all.size(), pageIndex * pageSize); i++) items.add(all.get(i));
        JsonObject page = new JsonObject();
        page.add("data", items);
        page.addProperty("dataTotal", all.size());
        page.addProperty("index", pageIndex);
        page.addProperty("size", pageSize);
        page.addProperty("pageTotal", (all.size() + pageSize - 1) / pageSize);
        return page;
    }

    /**
     * The balance entries, newest first. With a month (the profit list) only that month's profits,
     * of the accType given as transType; the totals are those profits.
     */
    private JsonObject balanceDetails(BackendServer.Call call) {
        String month = call.text("month"), transType = call.text("transType");
        List<JsonObject> found = new ArrayList<>();
        long total = 0;
        for (JsonObject e : balanceEntries) {
            if (!month.isEmpty() && (e.get("type").getAsInt() != 200 || !e.get("month").getAsString().equals(month))) continue;
            if (!transType.isEmpty() && !e.getAsJsonObject("accType").get("id").getAsString().equals(transType)) continue;
            found.add(e);
            if (e.get("type").getAsInt() == 200) total += e.get("amount").getAsLong();
        }
        JsonObject page = page(found, call);
        page.addProperty("profitAmount", total);
        page.addProperty("profitNo", found.size());
        return BackendServer.reply(0, "成功", page);
    }

    private JsonObject applyCash(BackendServer.Call call) {
        JsonObject rule = server.dataValue("mer/account/merCashConfig").getAsJsonObject().getAsJsonObject("data");
        long amount = Long.parseLong(call.text("tradeAmount"));
        if (amount < rule.get("lowAmount").getAsLong()) return BackendServer.reply(8002, "不能小于最小提现金额", null);
        if (amount > rule.get("maxAmount").getAsLong()) return BackendServer.reply(8003, "超出单笔最高提现金额", null);
        if (amount > withdrawable()) return BackendServer.reply(8001, "提现金额超出可提现余额", null);
        JsonObject card = card(call.text("bankCardId").isEmpty() ? account.get("bankCardId").getAsString() : call.text("bankCardId"));
        if (card == null) return BackendServer.reply(8005, "提现银行卡不存在", null);
        Date now = new Date();
        account.addProperty("balanceAmount", account.get("balanceAmount").getAsLong() - amount);
        account.addProperty("cashedAmount", account.get("cashedAmount").getAsLong() + amount);
        String cashOrderNo = "W" + time(now) + String.format("%04d", sequence.incrementAndGet());
        cashRecords.add(0, cashRecord(cashOrderNo, amount, card, 0, now));
        balanceEntries.add(0, balanceEntry(now, 100, named(900, "提现"), amount, "提现到" + card.get("settleBankName").getAsString(), null));
        return BackendServer.reply(0, "提现申请已提交", null);
    }

    /** The cash agreement is signed except by the accounts of trade/unsigned. */
    private JsonObject signStatus(BackendServer.Call call, String phone) {
        JsonObject reply = server.dataReply("home/queryCashSignStatus");
        boolean unsigned = server.dataValue("trade/unsigned").getAsJsonArray().contains(new com.google.gson.JsonPrimitive(phone));
        reply.getAsJsonObject("data").addProperty("isSign", !unsigned);
        return reply;
    }

    private JsonObject cashRecordList(BackendServer.Call call) {
        return BackendServer.reply(0, "成功", page(cashRecords, call));
    }

    private JsonObject cashDetail(BackendServer.Call call) {
        for (JsonObject r : cashRecords) {
            if (r.get("cashOrderNo").getAsString().equals(call.text("cashOrderNo"))) return BackendServer.reply(0, "成功", r);
        }
        return BackendServer.reply(8006, "提现记录不存在", null);
    }
}
