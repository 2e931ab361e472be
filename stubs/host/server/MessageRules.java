// Part of the backend stand-in (stubs/host/server): the message centre (personal messages, system
// notices, activities and their read state), share posters, the daily sign-in and the application to
// become a service provider. Messages and posters start from data/message.json; what is read, signed
// or applied for is kept until reset().
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public class MessageRules implements Rules.Area {
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
    private final BackendServer server;
    private final List<JsonObject> personal = new ArrayList<>();
    /** System notices (showType 100) and activities (showType 200). */
    private final List<JsonObject> placards = new ArrayList<>();
    /** phone → the days (yyyyMMdd) it signed in. */
    public final Map<String, Set<String>> signedDays = new ConcurrentHashMap<>();
    /** phone → "pending" or "approved" application to become a service provider. */
    public final Map<String, String> agentApplications = new ConcurrentHashMap<>();

    MessageRules(BackendServer server) {
        this.server = server;
    }

    @Override
    public synchronized void reset() {
        personal.clear();
        placards.clear();
        signedDays.clear();
        agentApplications.clear();
        server.dataValue("message/personal").getAsJsonArray().forEach(m -> personal.add(m.getAsJsonObject()));
        server.dataValue("message/placards").getAsJsonArray().forEach(m -> placards.add(m.getAsJsonObject()));
    }

    @Override
    public Function<BackendServer.Call, JsonObject> handler(String path) {
        switch (path) {
            case "message/query/service/notify": return session(this::personalPage);
            case "message/query/placard/activity": return session(this::placardPage);
            case "message/upd/read": return session(this::markRead);
            case "message/query/unread/message": return session(this::unread);
            case "mer/rec/shareResource": return session(this::posters);
            case "mer/sign/signList": return session(this::signList);
            case "mer/sign/sign": return session(this::sign);
            case "merchant/applyAgent": return session(this::applyAgent);
            default: return null;
        }
    }

    /** The answer for the caller's session, one call at a time. */
    private Function<BackendServer.Call, JsonObject> session(Rules.SessionHandler answer) {
        return server.rules.session((call, phone) -> {
            synchronized (this) {
                return answer.apply(call, phone);
            }
        });
    }

    private static int number(BackendServer.Call call, String key, int otherwise) {
        try {
            return Integer.parseInt(call.text(key));
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** One page {data, dataTotal, index, pageTotal, size} of items, as pageIndex/pageSize ask. */
    private static JsonObject page(BackendServer.Call call, List<JsonObject> items) {
        int index = Math.max(1, number(call, "pageIndex", 1));
        int size = Math.max(1, number(call, "pageSize", 10));
        JsonArray data = new JsonArray();
        for (int i = (index - 1) * size; i < Math.min(items.size(), index * size); i++) data.add(items.get(i));
        JsonObject page = new JsonObject();
        page.add("data", data);
        page.addProperty("dataTotal", items.size());
        page.addProperty("index", index);
        page.addProperty("pageTotal", (items.size() + size - 1) / size);
        page.addProperty("size", size);
        page.addProperty("profitNo", 0);
        return page;
    }

    private static int unreadOf(List<JsonObject> items) {
        return (int) items.stream().filter(m -> !m.get("isRead").getAsBoolean()).count();
    }

    private static JsonObject msgPage(BackendServer.Call call, List<JsonObject> items) {
        JsonObject data = new JsonObject();
        data.add("pageData", page(call, items));
        data.addProperty("unreadNo", unreadOf(items));
        return BackendServer.reply(0, "成功", data);
    }

    private JsonObject personalPage(BackendServer.Call call, String phone) {
        return msgPage(call, personal);
    }

    private List<JsonObject> placardsOf(int showType) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : placards) if (p.get("showType").getAsInt() == showType) list.add(p);
        return list;
    }

    private JsonObject placardPage(BackendServer.Call call, String phone) {
        return msgPage(call, placardsOf(number(call, "showType", 100)));
    }

    /** messageType 300 personal, 100 system notices, 200 activities; with messageId one message, else all. */
    private JsonObject markRead(BackendServer.Call call, String phone) {
        int type = number(call, "messageType", 0);
        List<JsonObject> items = type == 300 ? personal : type == 100 || type == 200 ? placardsOf(type) : null;
        if (items == null) return BackendServer.reply(1001, "消息类型不正确", null);
        String id = call.text("messageId");
        String idKey = type == 300 ? "personalMsgId" : "id";
        boolean found = false;
        for (JsonObject m : items) {
            if (id.isEmpty() || m.get(idKey).getAsString().equals(id)) {
                m.addProperty("isRead", true);
                found = true;
            }
        }
        if (!id.isEmpty() && !found) return BackendServer.reply(1002, "消息不存在", null);
        return BackendServer.reply(0, "成功", null);
    }

    /** The data file's reply, with the number of unread personal messages. */
    private JsonObject unread(BackendServer.Call call, String phone) {
        JsonObject reply = server.dataReply("message/query/unread/message");
        reply.getAsJsonObject("data").addProperty("unreadNo", unreadOf(personal));
        return reply;
    }

    private JsonObject posters(BackendServer.Call call, String phone) {
        List<JsonObject> items = new ArrayList<>();
        server.dataValue("message/posters").getAsJsonArray().forEach(p -> items.add(p.getAsJsonObject()));
        return BackendServer.reply(0, "成功", page(call, items));
    }

    /** This week, Monday to Sunday: each day's red packet and whether it was signed. */
    private JsonObject signList(BackendServer.Call call, String phone) {
        Set<String> signed = signedDays.getOrDefault(phone, Set.of());
        LocalDate today = LocalDate.now();
        JsonArray amounts = server.dataValue("message/signRedAmounts").getAsJsonArray();
        JsonArray days = new JsonArray();
        LocalDate monday = today.with(DayOfWeek.MONDAY);
        for (int i = 0; i < 7; i++) {
            LocalDate day = monday.plusDays(i);
            boolean isSigned = signed.contains(day.format(DAY));
            boolean past = day.isBefore(today);
            JsonObject d = new JsonObject();
            d.addProperty("week", day.getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.ENGLISH).toUpperCase(Locale.ROOT));
            d.addProperty("signStatus", isSigned ? 1 : past ? 2 : 0);
            d.addProperty("redAmount", amounts.get(i).getAsInt());
            d.addProperty("signDate", day + " 00:00:00");
            d.addProperty("relativeType", past ? 1 : day.equals(today) ? 0 : 2);
            d.addProperty("packStatus", isSigned ? 1 : past ? 2 : 0);
            days.add(d);
        }
        int run = 0;
        LocalDate day = signed.contains(today.format(DAY)) ? today : today.minusDays(1);
        while (signed.contains(day.format(DAY))) {
            run++;
            day = day.minusDays(1);
        }
        JsonObject data = new JsonObject();
        data.addProperty("signDay", run);
        data.addProperty("btnStatus", signed.contains(today.format(DAY)) ? 1 : 0);
        data.add("signDates", days);
        return BackendServer.reply(0, "成功", data);
    }

    private JsonObject sign(BackendServer.Call call, String phone) {
        LocalDate today = LocalDate.now();
        if (!call.text("signDay").equals(today.format(DAY))) return BackendServer.reply(8102, "签到日期不正确", null);
        Set<String> signed = signedDays.computeIfAbsent(phone, k -> ConcurrentHashMap.newKeySet());
        if (!signed.add(today.format(DAY))) return BackendServer.reply(8101, "今日已签到，明天再来吧", null);
        JsonObject data = new JsonObject();
        JsonElement amount = server.dataValue("message/signRedAmounts").getAsJsonArray().get(today.getDayOfWeek().getValue() - 1);
        data.addProperty("amount", amount.getAsLong());
        return BackendServer.reply(0, "签到成功", data);
    }

    /** 0 submitted, 1003 already submitted and waiting, 1004 already approved. */
    private JsonObject applyAgent(BackendServer.Call call, String phone) {
        String state = agentApplications.get(phone);
        if ("approved".equals(state)) return BackendServer.reply(1004, "您的服务商申请已审核通过", null);
        if ("pending".equals(state)) return BackendServer.reply(1003, "您已提交申请，请耐心等待审核", null);
        agentApplications.put(phone, "pending");
        return BackendServer.reply(0, "申请已提交", null);
    }
}
