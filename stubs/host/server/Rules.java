// Part of the backend stand-in (stubs/host/server): the answers that depend on what the app sends —
// accounts and passwords, SMS codes, sessions. Accounts start from "accounts" in data.json; what the
// app registers or changes is kept until reset().
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public class Rules {
    private final BackendServer server;
    private final Random random = new Random();
    /** phone → account (password, merchantId, isExistReferrer, status, recommenderPhone). */
    public final Map<String, JsonObject> accounts = new ConcurrentHashMap<>();
    /** phone → the last SMS code sent to it. */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** token → phone of a logged-in merchant. */
    public final Map<String, String> sessions = new ConcurrentHashMap<>();

    /** The rules of one area (shops, cards, trade ...): its paths and state. A handler may answer
     *  null for a call that is not its area's (another area's account, order or card). */
    public interface Area {
        Function<BackendServer.Call, JsonObject> handler(String path);

        void reset();
    }

    /** Asked in turn for a path that the rules here do not answer. */
    private final List<Area> areas;

    Rules(BackendServer server) {
        this.server = server;
        areas = Arrays.asList(
                // First: it adds to what the others answer (merchant info, trade detail, limits).
                new CardRules(server),
                new KycRules(server),
                new ShopRules(server),
                new RealNameRules(server),
                new MachineRules(server),
                new MessageRules(server),
                new SecurityRules(server),
                new ProviderRules(server),
                new TradeRules(server)
        );
    }

    /** The area of this type (for an area that shows another's state). */
    public <T extends Area> T area(Class<T> type) {
        for (Area area : areas) if (type.isInstance(area)) return type.cast(area);
        return null;
    }

    void reset() {
        accounts.clear();
        smsCodes.clear();
        sessions.clear();
        for (JsonElement account : server.dataValue("accounts").getAsJsonArray()) {
            JsonObject a = account.getAsJsonObject();
            accounts.put(a.get("phone").getAsString(), a);
        }
        for (Area area : areas) area.reset();
    }

    Function<BackendServer.Call, JsonObject> handler(String path) {
        switch (path) {
            case "home/send_sms_code": return this::sendSmsCode;
            case "home/login": return this::login;
            case "home/new/register": return this::register;
            case "home/forgetPassword": return this::forgetPassword;
            case "home/logout": return this::logout;
            case "merchant/init/info": return this::initInfo;
            default:
                // Where several areas serve one path, each in turn: a handler that answers null
                // leaves the call to the next area (and in the end to the data file).
                List<Function<BackendServer.Call, JsonObject>> found = new java.util.ArrayList<>();
                for (Area area : areas) {
                    Function<BackendServer.Call, JsonObject> handler = area.handler(path);
                    if (handler != null) found.add(handler);
                }
                if (found.isEmpty()) return null;
                return call -> {
                    for (Function<BackendServer.Call, JsonObject> handler : found) {
                        JsonObject reply = handler.apply(call);
                        if (reply != null) return reply;
                    }
                    return server.dataReply(path);
                };
        }
    }

    /** The phone of the session the call carries, or null (then the reply is 401). */
    public String sessionPhone(BackendServer.Call call) {
        return sessions.get(call.token);
    }

    /** An answer for a logged-in caller, given the phone of the caller's session. */
    public interface SessionHandler {
        JsonObject apply(BackendServer.Call call, String phone);
    }

    /** Runs the handler for the caller's session; a call without a session gets 401. */
    public Function<BackendServer.Call, JsonObject> session(SessionHandler handler) {
        return call -> {
            String phone = sessionPhone(call);
            if (phone == null) return BackendServer.reply(401, "登录已失效，请重新登录", null);
            return handler.apply(call, phone);
        };
    }

    private JsonObject sendSmsCode(BackendServer.Call call) {
        String phone = call.text("phone");
        if (!phone.matches("1\\d{10}")) return BackendServer.reply(1001, "手机号格式不正确", null);
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(phone, code);
        System.out.println("[backend] SMS to " + phone + ": verification code " + code);
        return BackendServer.reply(0, "验证码已发送", null);
    }

    private boolean smsCodeMatches(BackendServer.Call call) {
        String expected = smsCodes.get(call.text("phone"));
        return expected != null && expected.equals(call.text("smsCode"));
    }

    private JsonObject login(BackendServer.Call call) {
        JsonObject account = accounts.get(call.text("phone"));
        if (account == null || !account.get("password").getAsString().equals(call.text("password"))) {
            return BackendServer.reply(1002, "手机号或密码错误", null);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, call.text("phone"));
        return BackendServer.reply(0, "登录成功", loginResult(account, token));
    }

    private static JsonObject loginResult(JsonObject account, String token) {
        JsonObject result = new JsonObject();
        result.addProperty("token", token);
        result.addProperty("id", account.get("merchantId").getAsString());
        result.addProperty("code", account.get("merchantCode").getAsString());
        result.addProperty("isExistReferrer", account.get("isExistReferrer").getAsBoolean());
        result.addProperty("shopId", account.get("shopId").getAsString());
        result.addProperty("status", account.get("status").getAsInt());
        return result;
    }

    private JsonObject register(BackendServer.Call call) {
        String phone = call.text("phone");
        if (!smsCodeMatches(call)) return BackendServer.reply(1003, "验证码错误", null);
        if (accounts.containsKey(phone)) return BackendServer.reply(1004, "该手机号已注册", null);
        JsonObject account = new JsonObject();
        account.addProperty("phone", phone);
        account.addProperty("password", call.text("password"));
        account.addProperty("merchantId", "M" + (100000 + accounts.size()));
        account.addProperty("merchantCode", "C" + (100000 + accounts.size()));
        account.addProperty("shopId", "");
        account.addProperty("isExistReferrer", false);
        account.addProperty("status", 100);
        account.addProperty("kyc", true); // a new unverified merchant (KycRules)
        accounts.put(phone, account);
        smsCodes.remove(phone);
        return BackendServer.reply(0, "注册成功", new com.google.gson.JsonPrimitive(account.get("merchantId").getAsString()));
    }

    private JsonObject forgetPassword(BackendServer.Call call) {
        JsonObject account = accounts.get(call.text("phone"));
        if (account == null) return BackendServer.reply(1005, "该手机号未注册", null);
        if (!smsCodeMatches(call)) return BackendServer.reply(1003, "验证码错误", null);
        account.addProperty("password", call.text("newPwd"));
        smsCodes.remove(call.text("phone"));
        return BackendServer.reply(0, "密码已重置", null);
    }

    private JsonObject logout(BackendServer.Call call) {
        sessions.remove(call.token);
        return BackendServer.reply(0, "已退出", null);
    }

    private JsonObject initInfo(BackendServer.Call call) {
        String phone = sessionPhone(call);
        if (phone == null) return BackendServer.reply(401, "登录已失效，请重新登录", null);
        JsonObject account = accounts.get(phone);
        String recommender = call.text("recommenderPhone");
        if (!recommender.isEmpty() && !accounts.containsKey(recommender)) {
            return BackendServer.reply(1006, "推荐人不存在", null);
        }
        account.addProperty("recommenderPhone", recommender);
        account.addProperty("isExistReferrer", true);
        return BackendServer.reply(0, "提交成功", loginResult(account, call.token));
    }
}
