// Part of the backend stand-in (stubs/host/server): POS terminals and code plates. Terminals start
// from "machine/terminals" in data/machine.json (SN, terminal code, the merchant it is bound to);
// binding, rebinding and code-plate applications are kept until reset().
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public class MachineRules implements Rules.Area {
    private final BackendServer server;
    /** sn → terminal (sn, terminalCode, model, deviceType, merchantId, freeMarket, activated, bindTime). */
    public final Map<String, JsonObject> terminals = new ConcurrentHashMap<>();
    /** merchantId → its code-plate applications, oldest first. */
    public final Map<String, List<JsonObject>> applications = new ConcurrentHashMap<>();

    MachineRules(BackendServer server) {
        this.server = server;
    }

    @Override
    public void reset() {
        terminals.clear();
        applications.clear();
        for (JsonElement t : server.dataValue("machine/terminals").getAsJsonArray()) {
            terminals.put(t.getAsJsonObject().get("sn").getAsString(), t.getAsJsonObject());
        }
    }

    @Override
    public Function<BackendServer.Call, JsonObject> handler(String path) {
        switch (path) {
            case "terminal/sn": return call -> withMerchant(call, this::snOfCode);
            case "merchant/queryFreeMarket": return call -> withMerchant(call, this::freeMarket);
            case "terminal/bind": return call -> withMerchant(call, this::bind);
            case "terminal/queryBindList": return call -> withMerchant(call, this::bindList);
            case "merchant/rebind": return call -> withMerchant(call, this::rebind);
            case "terminal/apply": return call -> withMerchant(call, this::apply);
            case "terminal/apply/record": return call -> withMerchant(call, this::records);
            default: return null;
        }
    }

    private interface MerchantCall {
        JsonObject answer(BackendServer.Call call, String merchantId);
    }

    private JsonObject withMerchant(BackendServer.Call call, MerchantCall answer) {
        return server.rules.session((c, phone) -> answer.answer(c, server.rules.accounts.get(phone).get("merchantId").getAsString())).apply(call);
    }

    /** The terminal with this SN, or else with this terminal code. */
    private JsonObject find(String snOrCode) {
        JsonObject t = terminals.get(snOrCode);
        if (t != null) return t;
        for (JsonObject each : terminals.values()) {
            if (each.get("terminalCode").getAsString().equals(snOrCode)) return each;
        }
        return null;
    }

    private static JsonObject unknown() {
        return BackendServer.reply(7001, "终端不存在，请核对SN号", null);
    }

    /** Refuses a terminal already bound (to this merchant or another); null when it can be bound. */
    private static JsonObject refuseBound(JsonObject t, String merchantId) {
        String owner = t.get("merchantId").getAsString();
        if (owner.equals(merchantId)) return BackendServer.reply(7002, "该终端已绑定", null);
        if (!owner.isEmpty()) return BackendServer.reply(7003, "该终端已被其他商户绑定，请使用终端改绑", null);
        return null;
    }

    private static JsonObject snReply(String msg, JsonObject t, String tips) {
        JsonObject data = new JsonObject();
        data.addProperty("sn", t.get("sn").getAsString());
        data.addProperty("tips", tips);
        return BackendServer.reply(0, msg, data);
    }

    private JsonObject snOfCode(BackendServer.Call call, String merchantId) {
        JsonObject t = find(call.text("terminalCode"));
        return t == null ? unknown() : snReply("成功", t, null);
    }

    private JsonObject freeMarket(BackendServer.Call call, String merchantId) {
        JsonObject t = terminals.get(call.text("sn"));
        if (t == null) return unknown();
        JsonObject refused = refuseBound(t, merchantId);
        if (refused != null) return refused;
        JsonObject data = new JsonObject();
        boolean free = t.get("freeMarket").getAsBoolean();
        data.addProperty("configFreeMarket", free);
        if (free) {
            JsonObject plans = server.dataValue("machine/plans").getAsJsonObject();
            data.add("depositMarketList", plans.get("depositMarketList"));
            data.add("firstDealMarketList", plans.get("firstDealMarketList"));
        }
        return BackendServer.reply(0, "成功", data);
    }

    private JsonObject bind(BackendServer.Call call, String merchantId) {
        String sn = call.text("sn").isEmpty() ? call.text("terminalCode") : call.text("sn");
        JsonObject t = find(sn);
        if (t == null) return unknown();
        JsonObject refused = refuseBound(t, merchantId);
        if (refused != null) return refused;
        String planId = call.text("planId");
        if (!planId.isEmpty() && !server.dataValue("machine/plans").toString().contains("\"planId\":\"" + planId + "\"")) {
            return BackendServer.reply(7004, "活动不存在", null);
        }
        t.addProperty("merchantId", merchantId);
        t.addProperty("planId", planId);
        t.addProperty("bindTime", System.currentTimeMillis());
        return snReply("绑定成功", t, "绑定成功，请尽快完成激活交易");
    }

    private JsonObject rebind(BackendServer.Call call, String merchantId) {
        JsonObject t = find(call.text("sn"));
        if (t == null) return unknown();
        String owner = t.get("merchantId").getAsString();
        if (owner.equals(merchantId)) return BackendServer.reply(7002, "该终端已绑定", null);
        if (owner.isEmpty()) return BackendServer.reply(7005, "该终端未绑定商户，请直接绑定", null);
        t.addProperty("merchantId", merchantId);
        t.addProperty("bindTime", System.currentTimeMillis());
        return BackendServer.reply(0, "改绑成功", null);
    }

    private JsonObject bindList(BackendServer.Call call, String merchantId) {
        JsonArray list = new JsonArray();
        for (JsonObject t : terminals.values()) {
            if (!t.get("merchantId").getAsString().equals(merchantId)) continue;
            boolean active = t.has("activated") && t.get("activated").getAsBoolean();
            long bindTime = t.has("bindTime") ? t.get("bindTime").getAsLong() : 0L;
            JsonObject pos = new JsonObject();
            pos.addProperty("id", t.get("terminalCode").getAsString());
            pos.addProperty("sn", t.get("sn").getAsString());
            pos.addProperty("model", t.get("model").getAsInt());
            pos.add("deviceType", t.get("deviceType"));
            pos.addProperty("merchantId", merchantId);
            pos.addProperty("isBind", true);
            pos.addProperty("bindTime", bindTime);
            pos.addProperty("createTime", bindTime);
            pos.addProperty("batchId", 0L);
            pos.addProperty("employeeId", "");
            pos.addProperty("orgId", "");
            JsonObject status = new JsonObject();
            status.addProperty("id", active ? 100 : 200);
            status.addProperty("name", active ? "已激活" : "未激活");
            pos.add("terminalStatus", status);
            list.add(pos);
        }
        return BackendServer.reply(0, "成功", list);
    }

    /** Code plates left to apply for: the merchant's quota (merchant detail) less what it applied for. */
    public int remainingQuota(String merchantId) {
        int quota = server.dataReply("merchant/hxm/merchantDetail").getAsJsonObject("data").get("availableTerminalQuantity").getAsInt();
        for (JsonObject a : applications.getOrDefault(merchantId, new ArrayList<>())) {
            quota -= a.get("num").getAsInt();
        }
        return quota;
    }

    private JsonObject apply(BackendServer.Call call, String merchantId) {
        boolean hasTerminal = terminals.values().stream().anyMatch(t -> t.get("merchantId").getAsString().equals(merchantId));
        if (!hasTerminal) return BackendServer.reply(7032, "请先绑定终端", null);
        if (call.text("consigneeName").isEmpty() || call.text("consigneeAddress").isEmpty()
                || !call.text("consigneePhone").matches("1\\d{10}")) {
            return BackendServer.reply(7006, "请填写正确的收货信息", null);
        }
        int num;
        try {
            num = Integer.parseInt(call.text("terminalNum"));
        } catch (NumberFormatException e) {
            num = 0;
        }
        if (num < 1) return BackendServer.reply(7007, "申请数量不正确", null);
        if (num > remainingQuota(merchantId)) return BackendServer.reply(7008, "可申请数量不足", null);
        JsonObject a = new JsonObject();
        a.addProperty("cashierId", server.rules.accounts.values().stream()
                .filter(acc -> acc.get("merchantId").getAsString().equals(merchantId))
                .findFirst().map(acc -> acc.get("shopId").getAsString()).orElse(""));
        a.addProperty("sn", "");
        a.addProperty("num", String.valueOf(num));
        JsonObject status = new JsonObject();
        status.addProperty("id", 100);
        status.addProperty("name", "审核中");
        a.add("auditStatus", status);
        for (String key : new String[]{"consigneeName", "consigneePhone", "consigneeAddress"}) {
            a.addProperty(key, call.text(key));
        }
        a.addProperty("courierName", "");
        a.addProperty("courierNumber", "");
        a.addProperty("remark", "");
        a.addProperty("createTime", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
        a.addProperty("auditTime", "");
        applications.computeIfAbsent(merchantId, k -> new ArrayList<>()).add(a);
        return BackendServer.reply(0, "申请已提交", null);
    }

    /** Newest first. */
    private JsonObject records(BackendServer.Call call, String merchantId) {
        JsonArray newestFirst = new JsonArray();
        List<JsonObject> items = applications.getOrDefault(merchantId, new ArrayList<>());
        for (int i = items.size() - 1; i >= 0; i--) newestFirst.add(items.get(i));
        return BackendServer.reply(0, "成功", newestFirst);
    }
}
