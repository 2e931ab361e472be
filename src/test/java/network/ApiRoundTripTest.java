package network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.galbevo.commonbusiness.entity.ResponseInfo;
import com.galbevo.commonbusiness.entity.UpdateInfo;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import app.common.RequestExtKt;
import app.network.ApiClient;
import h.n.b.network.BaseObserver;
import h.n.b.network.RequestBodyFactory;
import okio.Buffer;
import okhttp3.RequestBody;
import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ApiRoundTripTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = Backend.start();
    }

    @Test
    public void versionCheckTravelsEncryptedAndComesBackAsTheBean() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("versionCode", 1);
        // blockingFirst waits on the test thread for the reply, so no looper has to be run here.
        ResponseInfo<UpdateInfo> reply = ApiClient.getService().checkVersion(RequestBodyFactory.buildRequestBody(map)).blockingFirst();

        assertTrue(reply.isSuccessResult());
        assertEquals(0, reply.getData().isUpdate());
        assertEquals("1.0.0", reply.getData().getOutVerName());
        // The server's record of the last call to this path holds the body and header it
        // decrypted.
        BackendServer.Call call = server.lastCall("appConfig/version");
        assertEquals(1, call.body.get("versionCode").getAsInt());
        assertEquals("ANDROID", call.header.get("sysSource").getAsString());
        assertEquals(100, call.header.get("userType").getAsInt());
    }

    @Test
    public void envelopeOpensOnlyWithTheKeyItWasSealedFor() throws Exception {
        HashMap<String, Object> map = new HashMap<>();
        map.put("phone", "13800000000");
        Buffer sealed = new Buffer();
        RequestBody body = RequestBodyFactory.buildRequestBody(map);
        body.writeTo(sealed);
        String json = sealed.readUtf8();
        // The phone number is missing from the serialized body, which shows the data is encrypted
        // and not just wrapped.
        assertFalse(json.contains("13800000000"));

        BackendServer.Call call = server.decrypt("home/login", json);
        assertEquals("13800000000", call.body.get("phone").getAsString());
        assertEquals("App", call.header.get("channel").getAsString());

        JsonObject envelope = com.google.gson.JsonParser.parseString(json).getAsJsonObject();
        // Copying the data field into sign forges the envelope while keeping its shape.
        envelope.addProperty("sign", envelope.get("data").getAsString());
        try {
            server.decrypt("home/login", envelope.toString());
            // fail throws an AssertionError, which catch (Exception) does not catch, so a decrypt
            // that succeeds still fails the test.
            fail("a forged sign must not open the data");
        } catch (Exception expected) {
        }
    }

    @Test
    public void onlyCodeZeroIsSuccessAndOtherCodesToastTheServerMessage() throws Exception {
        server.on("appConfig/version", call -> BackendServer.reply(1001, "版本查询失败", null));
        AtomicReference<ResponseInfo<UpdateInfo>> got = new AtomicReference<>();
        RequestExtKt.subscribeSimple(ApiClient.getService().checkVersion(RequestBodyFactory.buildEmptyRequestBody()),
                new BaseObserver<ResponseInfo<UpdateInfo>>() {
                    @Override
                    public void onNext(ResponseInfo<UpdateInfo> t) {
                        got.set(t);
                    }
                });
        // The reply arrives asynchronously through subscribeSimple, so the test waits until onNext
        // has stored it.
        Backend.awaitMain(() -> got.get() != null);
        assertFalse(got.get().isSuccessResult());
        assertEquals("版本查询失败", ShadowToast.getTextOfLatestToast());

        // Clears the earlier toast so the null check below sees only what handleResponse shows.
        ShadowToast.reset();
        ResponseInfo<Object> silent = new ResponseInfo<>();
        silent.setCode(8004);
        silent.setMsg("不提示");
        ResponseHandler.handleResponse(silent);
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
