// Part of the stand-in for the Tencent Cloud "Huiyan" face / OCR SDK (vendor AARs, not served by any
// registry). Not a vendor class: the real SDKs talk to the vendor's server; the stand-ins ask the
// app's backend instead (the backend stand-in here), through the app's own network layer: same base
// URL, same OkHttp client, same encrypted request envelope. The server's {code, msg, data} answer
// decides every check; the stand-ins never pass one by themselves.
package com.tencent.cloud.huiyansdkface.normal.net;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.HashMap;

import h.n.b.network.HttpClientConfig;
import h.n.b.network.RequestBodyFactory;
import h.n.b.network.RetrofitProvider;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public final class StandInServer {

    /** Told on the main thread. */
    public interface Answer {
        /** The server answered code 0; data is its "data" object (empty when it sent none). */
        void onData(JsonObject data);

        /** No answer (network), an unreadable one, or a code other than 0. */
        void onFailure(String code, String msg);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private StandInServer() {
    }

    /** The parameters every order to the vendor carries: its number and the open-API app, user and signature. */
    public static HashMap<String, Object> order(String orderNo, String appId, String version, String nonce, String userId, String sign) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("orderNo", orderNo);
        params.put("appId", appId);
        params.put("version", version);
        params.put("nonce", nonce);
        params.put("userId", userId);
        params.put("sign", sign);
        return params;
    }

    public static void post(String path, HashMap<String, Object> params, final Answer answer) {
        Request request;
        try {
            request = new Request.Builder()
                    .url(RetrofitProvider.getRetrofit().baseUrl().resolve(path))
                    .post(RequestBodyFactory.buildRequestBody(params))
                    .build();
        } catch (RuntimeException e) {
            deliverFailure(answer, "-1", "请求无法发出：" + e.getMessage());
            return;
        }
        HttpClientConfig.client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverFailure(answer, "-1", "网络异常，请稍后重试");
            }

            @Override
            public void onResponse(Call call, Response response) {
                final JsonObject reply;
                try {
                    reply = JsonParser.parseString(response.body().string()).getAsJsonObject();
                } catch (Exception e) {
                    deliverFailure(answer, "-2", "服务返回无法识别");
                    return;
                } finally {
                    response.close();
                }
                final int code = reply.has("code") && !reply.get("code").isJsonNull() ? reply.get("code").getAsInt() : -2;
                if (code != 0) {
                    deliverFailure(answer, String.valueOf(code), text(reply, "msg"));
                    return;
                }
                JsonElement data = reply.get("data");
                final JsonObject object = data != null && data.isJsonObject() ? data.getAsJsonObject() : new JsonObject();
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        answer.onData(object);
                    }
                });
            }
        });
    }

    /** The string member name of object, or "" when it is missing or null. */
    public static String text(JsonObject object, String name) {
        JsonElement element = object.get(name);
        return element == null || element.isJsonNull() ? "" : element.getAsString();
    }

    private static void deliverFailure(final Answer answer, final String code, final String msg) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                answer.onFailure(code, msg);
            }
        });
    }
}
