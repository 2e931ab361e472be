// Part of the backend stand-in (stubs/host/server): the security centre's answers — login password,
// bound phone, payment password, cancelling the account, feedback. They change the account kept by
// Rules (password, phone, payPassword), so that the next login or check sees the change.
package server;

import com.google.gson.JsonObject;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public class SecurityRules implements Rules.Area {
    private final BackendServer server;
    /** Phones whose SMS code was checked (merchant/checkSms): they may set a payment password once. */
    private final Set<String> smsChecked = ConcurrentHashMap.newKeySet();

    public SecurityRules(BackendServer server) {
        this.server = server;
    }

    @Override
    public Function<BackendServer.Call, JsonObject> handler(String path) {
        switch (path) {
            case "home/resetPassword": return loggedIn(this::resetPassword);
            case "merchant/checkPwd": return loggedIn(this::checkPassword);
            case "merchant/change_phone": return loggedIn(this::changePhone);
            case "merchant/checkSms": return loggedIn(this::checkSms);
            case "merchant/resetPayPwd": return loggedIn(this::resetPayPassword);
            case "merchant/cancelAccount": return loggedIn(this::cancelAccount);
            case "appConfig/feedback": return loggedIn(this::feedback);
            default: return null;
        }
    }

    @Override
    public void reset() {
        smsChecked.clear();
    }

    private interface Handler {
        JsonObject handle(BackendServer.Call call, String phone, JsonObject account);
    }

    private Function<BackendServer.Call, JsonObject> loggedIn(Handler handler) {
        return call -> {
            String phone = server.rules.sessionPhone(call);
            JsonObject account = phone == null ? null : server.rules.accounts.get(phone);
            if (account == null) return BackendServer.reply(401, "登录已失效，请重新登录", null);
            return handler.handle(call, phone, account);
        };
    }

    /** Ends every session of the phone (after a password or phone change, or cancelling). */
    private void endSessions(String phone) {
        server.rules.sessions.values().removeIf(phone::equals);
    }

    private JsonObject resetPassword(BackendServer.Call call, String phone, JsonObject account) {
        if (!account.get("password").getAsString().equals(call.text("oldPwd"))) {
            return BackendServer.reply(1002, "原密码错误", null);
        }
        account.addProperty("password", call.text("newPwd"));
        endSessions(phone);
        return BackendServer.reply(0, "修改成功", null);
    }

    private JsonObject checkPassword(BackendServer.Call call, String phone, JsonObject account) {
        if (!account.get("password").getAsString().equals(call.text("password"))) {
            return BackendServer.reply(1002, "登录密码错误", null);
        }
        return BackendServer.reply(0, "验证成功", null);
    }

    private JsonObject changePhone(BackendServer.Call call, String phone, JsonObject account) {
        String newPhone = call.text("newPhone");
        String expected = server.rules.smsCodes.get(newPhone);
        if (expected == null || !expected.equals(call.text("smsCode"))) {
            return BackendServer.reply(1003, "验证码错误", null);
        }
        if (server.rules.accounts.containsKey(newPhone)) return BackendServer.reply(1004, "该手机号已注册", null);
        server.rules.smsCodes.remove(newPhone);
        server.rules.accounts.remove(phone);
        account.addProperty("phone", newPhone);
        server.rules.accounts.put(newPhone, account);
        endSessions(phone);
        return BackendServer.reply(0, "修改成功", null);
    }

    private JsonObject checkSms(BackendServer.Call call, String phone, JsonObject account) {
        String expected = server.rules.smsCodes.get(phone);
        if (expected == null || !expected.equals(call.text("smsCode"))) {
            return BackendServer.reply(1003, "验证码错误", null);
        }
        server.rules.smsCodes.remove(phone);
        smsChecked.add(phone);
        return BackendServer.reply(0, "验证成功", null);
    }

    private JsonObject resetPayPassword(BackendServer.Call call, String phone, JsonObject account) {
        String newPwd = call.text("newPwd");
        if (!smsChecked.remove(phone)) return BackendServer.reply(1007, "请先验证短信验证码", null);
        if (!newPwd.matches("\\d{6}")) return BackendServer.reply(1008, "支付密码应为6位数字", null);
        account.addProperty("payPassword", newPwd);
        return BackendServer.reply(0, "设置成功", null);
    }

    private JsonObject cancelAccount(BackendServer.Call call, String phone, JsonObject account) {
        server.rules.accounts.remove(phone);
        endSessions(phone);
        return BackendServer.reply(0, "注销成功", null);
    }

    private JsonObject feedback(BackendServer.Call call, String phone, JsonObject account) {
        if (call.text("content").trim().isEmpty()) return BackendServer.reply(1009, "请输入反馈内容", null);
        JsonObject feedback = new JsonObject();
        feedback.addProperty("phone", phone);
        feedback.addProperty("content", call.text("content"));
        feedback.addProperty("url", call.text("url"));
        server.store.put("feedback", feedback);
        return BackendServer.reply(0, "感谢您的反馈", null);
    }
}
