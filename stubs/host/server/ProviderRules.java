// Part of the backend stand-in (stubs/host/server): the service-provider (merchant manager) mode. Provider
// accounts ("provider/accounts" in data/provider.json) join the accounts of Rules, so they log in through
// home/login; merchant/manager/* answers only a provider's session. Fixed replies come from
// data/provider.json; a merchant's detail is its own seed ("provider/merchantInfo"); the wallet
// (withdrawals lower the balance and add a record), the activation codes (issuing moves codes to a
// sub-provider), adding a provider (its application leaves the review list, it joins the sub-providers with
// its costs) and the password change keep state here. The home's figures, achievements, trade details and
// new merchants are summed from the seeds "provider/trades" and "provider/merchants" (each daysAgo) over
// the period the app sends: startTime..endTime (yyyyMMdd), else today (dayOrMonth 0) or this month.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.function.Function;

public class ProviderRules implements Rules.Area {
    private static final String PREFIX = "merchant/manager/";
    private final BackendServer server;
    private long balance;
    private long cashed;
    private JsonArray withdrawals;
    private JsonObject actCodes;
    private JsonArray addedProviders;
    private JsonObject agents;

    public ProviderRules(BackendServer server) {
        this.server = server;
    }

    @Override
    public void reset() {
        for (JsonElement account : server.dataValue("provider/accounts").getAsJsonArray()) {
            JsonObject a = account.getAsJsonObject();
            server.rules.accounts.put(a.get("phone").getAsString(), a);
        }
        balance = 1_280_000;
        cashed = 300_000;
        withdrawals = new JsonArray();
        addedProviders = new JsonArray();
        agents = server.dataValue("provider/agents").getAsJsonObject();
        actCodes = new JsonObject();
        actCodes.addProperty("totalNotActNum", 30);
        actCodes.addProperty("agentLaveNum", 50);
        actCodes.addProperty("totalActNum", 70);
        actCodes.addProperty("totalActCode", 100);
        JsonArray list = new JsonArray();
        list.add(actCode("A200002", "城东服务商", 20));
        list.add(actCode("A200003", "城西服务商", 10));
        actCodes.add("agentActCodeVo", list);
    }

    private static JsonObject actCode(String agentId, String name, long total) {
        JsonObject code = new JsonObject();
        code.addProperty("agentId", agentId);
        code.addProperty("agentName", name);
        code.addProperty("id", agentId);
        code.addProperty("totalNum", total);
        code.addProperty("laveNum", total);
        code.addProperty("actNum", 0);
        return code;
    }

    @Override
    public Function<BackendServer.Call, JsonObject> handler(String path) {
        if (!path.startsWith(PREFIX)) return null;
        return call -> {
            String phone = server.rules.sessionPhone(call);
            JsonObject account = phone == null ? null : server.rules.accounts.get(phone);
            if (account == null) return BackendServer.reply(401, "登录已失效，请重新登录", null);
            if (!account.has("userType") || account.get("userType").getAsInt() != 200) {
                return BackendServer.reply(1010, "该账号不是服务商", null);
            }
            switch (path.substring(PREFIX.length())) {
                case "getProfitInfo": return BackendServer.reply(0, "成功", profitInfo());
                case "getAccountInfo": return BackendServer.reply(0, "成功", accountInfo());
                case "withdraw": return withdraw(call);
                case "getWithdrawRecordList": return BackendServer.reply(0, "成功", page(withdrawals));
                case "getAgentDetail": return agentDetail(call);
                case "getAgentList": return BackendServer.reply(0, "成功", agentList());
                case "getHomeData": return BackendServer.reply(0, "成功", homeData(call));
                case "getAchievement": return BackendServer.reply(0, "成功", achievement(call));
                case "getTransactionDetails": return BackendServer.reply(0, "成功", transactionDetails(call));
                case "getCertifiedMerchantList": return BackendServer.reply(0, "成功", page(certified(call)));
                case "getMerchantList": return BackendServer.reply(0, "成功", page(merchants(call)));
                case "getMerchantInfo": return merchantInfo(call.text("id"));
                case "myMerchantApplyList": return BackendServer.reply(0, "成功", page(applications(call.text("condition").trim())));
                case "getMerchantActCode": return BackendServer.reply(0, "成功", actCodes.deepCopy());
                case "issueActCode": return issueActCode(call);
                case "addService": return addService(call);
                case "modifyLoginPwd": return modifyLoginPwd(call, phone, account);
                default: return server.dataReply(path);
            }
        };
    }

    private JsonObject profitInfo() {
        JsonObject info = new JsonObject();
        info.addProperty("balanceAmount", balance);
        info.addProperty("cashedAmount", cashed);
        info.addProperty("totalAmount", balance + cashed);
        return info;
    }

    private JsonObject accountInfo() {
        JsonObject card = server.dataReply(PREFIX + "getSettleCard").getAsJsonObject("data");
        JsonObject info = new JsonObject();
        info.addProperty("settleBankName", card.get("bankName").getAsString());
        info.addProperty("settleBankCardNo", card.get("cardNo").getAsString());
        info.addProperty("balanceAmount", balance);
        return info;
    }

    private static JsonObject page(JsonArray data) {
        JsonObject page = new JsonObject();
        page.add("data", data.deepCopy());
        page.addProperty("dataTotal", data.size());
        page.addProperty("index", 1);
        page.addProperty("pageTotal", 1);
        page.addProperty("size", 20);
        return page;
    }

    /** tradeAmount in fen; the rule's lowest amount and fee apply, the balance must cover it. */
    private JsonObject withdraw(BackendServer.Call call) {
        JsonObject rule = server.dataReply(PREFIX + "getWithdrawRule").getAsJsonObject("data");
        long amount;
        try {
            amount = Long.parseLong(call.text("tradeAmount"));
        } catch (NumberFormatException e) {
            return BackendServer.reply(1011, "提现金额不正确", null);
        }
        if (amount < rule.get("lowAmount").getAsLong()) return BackendServer.reply(1012, "低于最低提现金额", null);
        if (amount > balance) return BackendServer.reply(1013, "可提现余额不足", null);
        balance -= amount;
        cashed += amount;
        long fee = rule.get("tradeFee").getAsLong();
        long tax = Math.round(amount * rule.get("manageRate").getAsDouble());
        JsonObject record = new JsonObject();
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        record.addProperty("cashOrderNo", "W" + System.currentTimeMillis());
        record.addProperty("createDate", now);
        record.addProperty("paymentDate", now);
        record.addProperty("settleBankName", accountInfo().get("settleBankName").getAsString());
        record.addProperty("settleBankCardNo", accountInfo().get("settleBankCardNo").getAsString());
        record.addProperty("tradeAmount", amount);
        record.addProperty("tradeFee", fee);
        record.addProperty("manageFee", tax);
        record.addProperty("actualTradeAmount", amount - fee - tax);
        record.addProperty("remark", "");
        JsonObject status = new JsonObject();
        status.addProperty("name", "处理中");
        status.addProperty("id", 100);
        record.add("tradeStatus", status);
        withdrawals.add(record);
        return BackendServer.reply(0, "提现申请已提交", null);
    }

    /** Moves optActNum of the provider's own remaining codes to the sub-provider id. */
    private JsonObject issueActCode(BackendServer.Call call) {
        long count;
        try {
            count = Long.parseLong(call.text("optActNum"));
        } catch (NumberFormatException e) {
            return BackendServer.reply(1014, "请输入下发数量", null);
        }
        long left = actCodes.get("agentLaveNum").getAsLong();
        if (count <= 0 || count > left) return BackendServer.reply(1015, "激活码数量不足", null);
        for (JsonElement e : actCodes.getAsJsonArray("agentActCodeVo")) {
            JsonObject code = e.getAsJsonObject();
            if (code.get("agentId").getAsString().equals(call.text("id")) || code.get("id").getAsString().equals(call.text("id"))) {
                code.addProperty("totalNum", code.get("totalNum").getAsLong() + count);
                code.addProperty("laveNum", code.get("laveNum").getAsLong() + count);
                actCodes.addProperty("agentLaveNum", left - count);
                return BackendServer.reply(0, "下发成功", null);
            }
        }
        return BackendServer.reply(1016, "服务商不存在", null);
    }

    /** The merchants whose name holds keyWord, by regTime or tradeAmt ("0" high to low, "1" low to high). */
    private JsonArray merchants(BackendServer.Call call) {
        java.util.List<JsonObject> list = new java.util.ArrayList<>();
        for (JsonElement e : server.dataReply(PREFIX + "getMerchantList").getAsJsonObject("data").getAsJsonArray("data")) {
            if (e.getAsJsonObject().get("merName").getAsString().contains(call.text("keyWord").trim())) list.add(e.getAsJsonObject());
        }
        String key = call.body.has("tradeAmt") ? "tradeAmt" : "regTime";
        java.util.Comparator<JsonObject> order = java.util.Comparator.comparingLong(
                m -> m.get(key.equals("tradeAmt") ? "tradeAmtSum" : "createTime").getAsLong());
        list.sort("1".equals(call.text(key)) ? order : order.reversed());
        JsonArray sorted = new JsonArray();
        list.forEach(sorted::add);
        return sorted;
    }

    /** A merchant of the list by its id: its seed in "provider/merchantInfo" (name, code, site, register date, months). */
    private JsonObject merchantInfo(String id) {
        for (JsonElement e : server.dataValue("provider/merchantInfo").getAsJsonArray()) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return BackendServer.reply(0, "成功", e);
        }
        return BackendServer.reply(1018, "商户不存在", null);
    }

    /** The applications not yet reviewed (no provider added for them), by name or phone containing condition. */
    private JsonArray applications(String condition) {
        JsonArray left = new JsonArray();
        for (JsonElement e : server.dataReply(PREFIX + "myMerchantApplyList").getAsJsonObject("data").getAsJsonArray("data")) {
            JsonObject application = e.getAsJsonObject();
            boolean reviewed = false;
            for (JsonElement added : addedProviders) {
                reviewed |= added.getAsJsonObject().has("recordId") && added.getAsJsonObject().get("recordId").getAsString().equals(application.get("id").getAsString());
            }
            if (!reviewed && (application.get("merName").getAsString().contains(condition) || application.get("merPhone").getAsString().contains(condition))) left.add(application);
        }
        return left;
    }

    /**
     * The provider's own detail (no id and no phone, or its own id or phone); a sub-provider of
     * getAgentList by id (with its contact from "provider/agents"); by phone someone who is no
     * provider yet: no stepOne, so the add screen leaves the name to type.
     */
    private JsonObject agentDetail(BackendServer.Call call) {
        JsonObject reply = server.dataReply(PREFIX + "getAgentDetail");
        JsonObject data = reply.getAsJsonObject("data");
        JsonObject one = data.getAsJsonObject("stepOne");
        String own = one.get("agentId").getAsString();
        String id = call.text("id");
        String phone = call.text("phone");
        if (id.isEmpty() ? phone.isEmpty() || phone.equals(one.get("phone").getAsString()) : id.equals(own)) {
            one.addProperty("unauditedNum", applications("").size());
            return reply;
        }
        if (id.isEmpty()) {
            data.remove("stepOne");
            data.remove("stepTwo");
            data.addProperty("step", 1);
            return reply;
        }
        JsonObject agent = agents.getAsJsonObject(id);
        if (agent == null) return BackendServer.reply(1016, "服务商不存在", null);
        one.addProperty("agentId", id);
        for (String key : new String[]{"agentName", "parAgentId", "name", "phone", "passTime"}) one.add(key, agent.get(key));
        one.addProperty("unauditedNum", 0);
        data.getAsJsonObject("stepTwo").addProperty("agentId", id);
        data.getAsJsonObject("stepTwo").add("costRateConfig", agent.get("costRateConfig"));
        return reply;
    }

    /** The sub-providers ("provider/agents" and those added), as getAgentList lists them. */
    private JsonArray agentList() {
        JsonArray list = new JsonArray();
        for (String id : agents.keySet()) {
            JsonObject agent = new JsonObject();
            agent.add("name", agents.getAsJsonObject(id).get("agentName"));
            agent.addProperty("id", id);
            agent.add("parAgentId", agents.getAsJsonObject(id).get("parAgentId"));
            list.add(agent);
        }
        return list;
    }

    private static Date day(JsonObject seed) {
        return new Date(System.currentTimeMillis() - seed.get("daysAgo").getAsLong() * 86_400_000L);
    }

    /** Whether the seed's day (daysAgo) is in the call's period: startTime..endTime when endTime is set, else today or (dayOrMonth 1) this month. */
    private static boolean inPeriod(JsonObject seed, BackendServer.Call call) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        String day = format.format(day(seed));
        String today = format.format(new Date());
        if (!call.text("endTime").isEmpty()) return day.compareTo(call.text("startTime")) >= 0 && day.compareTo(call.text("endTime")) <= 0;
        return "1".equals(call.text("dayOrMonth")) ? day.startsWith(today.substring(0, 6)) : day.equals(today);
    }

    /** The seeds of key in the call's period that belong to the provider id (the own id: all of them). */
    private java.util.List<JsonObject> seeds(String key, String id, BackendServer.Call call) {
        java.util.List<JsonObject> list = new java.util.ArrayList<>();
        boolean all = id.equals(own());
        for (JsonElement e : server.dataValue(key).getAsJsonArray()) {
            JsonObject seed = e.getAsJsonObject();
            if (inPeriod(seed, call) && (all || seed.get("agentId").getAsString().equals(id))) list.add(seed);
        }
        return list;
    }

    private String own() {
        return server.dataReply(PREFIX + "getAgentDetail").getAsJsonObject("data").getAsJsonObject("stepOne").get("agentId").getAsString();
    }

    /** A provider's trade and new-merchant sums over the call's period, as getAchievement gives them. */
    private JsonObject achievementOf(String id, String name, BackendServer.Call call) {
        JsonObject sums = new JsonObject();
        sums.addProperty("agentId", id);
        sums.addProperty("agentName", name);
        java.util.List<JsonObject> trades = seeds("provider/trades", id, call);
        for (String key : new String[]{"amtSum", "numSum", "profit"}) {
            sums.addProperty(key, trades.stream().mapToLong(t -> t.get(key).getAsLong()).sum());
        }
        java.util.List<JsonObject> merchants = seeds("provider/merchants", id, call);
        long auth = merchants.stream().filter(m -> m.getAsJsonObject("merStatus").get("id").getAsInt() == 300).count();
        sums.addProperty("reg", merchants.size());
        sums.addProperty("auth", auth);
        sums.addProperty("notAuth", merchants.size() - auth);
        return sums;
    }

    private JsonObject achievement(BackendServer.Call call) {
        JsonObject data = new JsonObject();
        JsonObject one = server.dataReply(PREFIX + "getAgentDetail").getAsJsonObject("data").getAsJsonObject("stepOne");
        data.add("agentInfo", achievementOf(own(), one.get("agentName").getAsString(), call));
        JsonArray list = new JsonArray();
        for (JsonElement e : agentList()) list.add(achievementOf(e.getAsJsonObject().get("id").getAsString(), e.getAsJsonObject().get("name").getAsString(), call));
        data.add("agentList", page(list));
        return data;
    }

    /**
     * The home's dayVo and monthVo: the own achievement (all seeds) of today and of this month, and
     * ringRatio, the trade amount's change in percent against yesterday and last month (0 when that had none).
     */
    private JsonObject homeData(BackendServer.Call call) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        String yesterday = format.format(new Date(System.currentTimeMillis() - 86_400_000L));
        java.util.Calendar month = java.util.Calendar.getInstance();
        month.add(java.util.Calendar.MONTH, -1);
        String last = format.format(month.getTime()).substring(0, 6);
        String[][] before = {{yesterday, yesterday}, {last + "01", last + "31"}};
        JsonObject data = new JsonObject();
        for (int p = 0; p < 2; p++) {
            JsonObject now = new JsonObject();
            now.addProperty("dayOrMonth", p);
            JsonObject then = new JsonObject();
            then.addProperty("startTime", before[p][0]);
            then.addProperty("endTime", before[p][1]);
            JsonObject sums = achievementOf(own(), "", new BackendServer.Call(call.path, now, call.header));
            long amount = sums.get("amtSum").getAsLong();
            long previous = achievementOf(own(), "", new BackendServer.Call(call.path, then, call.header)).get("amtSum").getAsLong();
            JsonObject vo = new JsonObject();
            vo.addProperty("tradeAmt", amount);
            vo.add("merRegNum", sums.get("reg"));
            vo.add("tradeProfitAmt", sums.get("profit"));
            vo.addProperty("ringRatio", previous == 0 ? 0 : (amount - previous) * 100.0 / previous);
            data.add(p == 0 ? "dayVo" : "monthVo", vo);
        }
        return data;
    }

    /** One row per trade type of "provider/tradeTypes" with the provider id's sums over the call's period. */
    private JsonArray transactionDetails(BackendServer.Call call) {
        JsonArray rows = new JsonArray();
        java.util.List<JsonObject> trades = seeds("provider/trades", call.text("id"), call);
        for (JsonElement type : server.dataValue("provider/tradeTypes").getAsJsonArray()) {
            JsonObject row = new JsonObject();
            row.add("tradeType", type);
            for (String key : new String[]{"amtSum", "numSum"}) {
                row.addProperty(key, trades.stream()
                        .filter(t -> t.get("tradeType").getAsInt() == type.getAsJsonObject().get("id").getAsInt()).mapToLong(t -> t.get(key).getAsLong()).sum());
            }
            rows.add(row);
        }
        return rows;
    }

    /** The new merchants of the call's period: auth 0 verified (merStatus 300), 1 not verified, else all. */
    private JsonArray certified(BackendServer.Call call) {
        JsonArray list = new JsonArray();
        for (JsonObject seed : seeds("provider/merchants", own(), call)) {
            boolean verified = seed.getAsJsonObject("merStatus").get("id").getAsInt() == 300;
            if (call.text("auth").equals("0") && !verified || call.text("auth").equals("1") && verified) continue;
            JsonObject merchant = new JsonObject();
            merchant.add("phone", seed.get("phone"));
            merchant.addProperty("createTime", new SimpleDateFormat("yyyyMMddHHmmss").format(day(seed)));
            merchant.add("merStatus", seed.get("merStatus"));
            list.add(merchant);
        }
        return list;
    }

    private JsonObject addService(BackendServer.Call call) {
        if (call.text("agentName").trim().isEmpty()) return BackendServer.reply(1017, "请输入服务商名称", null);
        JsonObject added = call.body.deepCopy();
        addedProviders.add(added);
        server.store.put("provider/added", addedProviders);
        String id = "A2" + (10000 + addedProviders.size());
        JsonObject contact = new JsonObject();
        for (JsonElement e : server.dataReply(PREFIX + "myMerchantApplyList").getAsJsonObject("data").getAsJsonArray("data")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(call.text("recordId"))) contact.add("phone", e.getAsJsonObject().get("merPhone"));
        }
        contact.addProperty("passTime", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
        contact.add("costRateConfig", call.body.get("costRateConfig"));
        contact.addProperty("agentName", call.text("agentName"));
        contact.addProperty("parAgentId", own());
        agents.add(id, contact);
        JsonObject result = new JsonObject();
        result.addProperty("id", id);
        result.addProperty("success", true);
        result.addProperty("error", "");
        return BackendServer.reply(0, "添加成功", result);
    }

    private JsonObject modifyLoginPwd(BackendServer.Call call, String phone, JsonObject account) {
        if (!account.get("password").getAsString().equals(call.text("oldPwd"))) {
            return BackendServer.reply(1002, "原密码错误", null);
        }
        account.addProperty("password", call.text("newPwd"));
        server.rules.sessions.values().removeIf(phone::equals);
        return BackendServer.reply(0, "修改成功", null);
    }
}
