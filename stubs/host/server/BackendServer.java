// Stand-in for the app's backend server (not part of the source). It speaks the app's protocol on
// 127.0.0.1 at a port chosen at start: every call is a POST whose body is {"data", "sign"}: "sign" is
// the RSA-encrypted random AES key, "data" the AES-encrypted {"body", "header"} JSON. It decrypts with
// the private half of a key pair made at start (the public half goes to the app through the
// libconfig stand-in, system property "openapi.publicKey"), answers {code, msg, data} from
// stubs/host/server/data.json or from a handler, and keeps every request it received.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class BackendServer {
    public static final String PUBLIC_KEY_PROPERTY = "openapi.publicKey";
    private static final File DATA_FILE = new File(System.getProperty("backend.data", "stubs/host/server/data.json"));
    private static BackendServer running;

    /** One decrypted call. */
    public static class Call {
        public final String path;
        public final JsonObject body;
        public final JsonObject header;
        public String token = "";
        /** The raw request body of a multipart upload (empty otherwise). */
        public byte[] raw = new byte[0];

        Call(String path, JsonObject body, JsonObject header) {
            this.path = path;
            this.body = body;
            this.header = header;
        }

        public String text(String key) {
            return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString() : "";
        }
    }

    private final HttpServer http;
    private final PrivateKey privateKey;
    private final Gson gson = new Gson();
    private final JsonObject data;
    private final Map<String, Function<Call, JsonObject>> handlers = new ConcurrentHashMap<>();
    /** The backend's own rules (accounts, SMS codes, sessions); see Rules. */
    public final Rules rules = new Rules(this);
    /** What the app submitted, by name, so that a later read shows it. */
    public final Map<String, JsonElement> store = new ConcurrentHashMap<>();
    public final List<Call> calls = new CopyOnWriteArrayList<>();

    /** The server of this process, started on first use. */
    public static synchronized BackendServer get() {
        if (running == null) {
            try {
                running = new BackendServer();
            } catch (Exception e) {
                throw new IllegalStateException("backend stand-in did not start", e);
            }
        }
        return running;
    }

    private BackendServer() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        privateKey = pair.getPrivate();
        System.setProperty(PUBLIC_KEY_PROPERTY, Base64.getEncoder().encodeToString(pair.getPublic().getEncoded()));
        data = JsonParser.parseString(new String(Files.readAllBytes(DATA_FILE.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        // Each area's replies in data/<area>.json beside data.json.
        File[] areaFiles = new File(DATA_FILE.getParentFile(), "data").listFiles((dir, name) -> name.endsWith(".json"));
        for (File file : areaFiles == null ? new File[0] : areaFiles) {
            JsonObject area = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : area.entrySet()) data.add(entry.getKey(), entry.getValue());
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        rules.reset();
        http.createContext("/", this::handle);
        http.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** Answers calls to path with the handler instead of the data file. */
    public void on(String path, Function<Call, JsonObject> handler) {
        handlers.put(path, handler);
    }

    /** Forgets calls, stored values, test handlers and the rules' state. */
    public void reset() {
        calls.clear();
        store.clear();
        handlers.clear();
        rules.reset();
    }

    /** The reply the data file holds for path (a copy). */
    public JsonObject dataReply(String path) {
        return data.has(path) ? data.getAsJsonObject(path).deepCopy() : reply(404, "未知接口 " + path, null);
    }

    public JsonElement dataValue(String key) {
        return data.get(key).deepCopy();
    }

    public Call lastCall(String path) {
        for (int i = calls.size() - 1; i >= 0; i--) {
            if (calls.get(i).path.equals(path)) return calls.get(i);
        }
        return null;
    }

    public static JsonObject reply(int code, String msg, JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        reply.add("data", data);
        return reply;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        JsonObject reply;
        try {
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            byte[] raw = readAll(exchange.getRequestBody());
            Call call = type != null && type.startsWith("multipart/")
                    ? new Call(path, new JsonObject(), new JsonObject())
                    : decrypt(path, new String(raw, StandardCharsets.UTF_8));
            if (type != null && type.startsWith("multipart/")) call.raw = raw;
            String token = exchange.getRequestHeaders().getFirst("authtoken");
            call.token = token == null ? "" : token;
            calls.add(call);
            Function<Call, JsonObject> handler = handlers.get(path);
            if (handler == null) handler = rules.handler(path);
            reply = handler != null ? handler.apply(call) : dataReply(path);
        } catch (Exception e) {
            reply = reply(500, "请求无法解密", null);
        }
        byte[] out = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** Opens the {data, sign} envelope: RSA gives the AES key, AES gives {body, header}. */
    public Call decrypt(String path, String envelopeJson) throws Exception {
        JsonObject envelope = JsonParser.parseString(envelopeJson).getAsJsonObject();
        Base64.Decoder base64 = Base64.getMimeDecoder();
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, privateKey);
        byte[] aesKey = rsa.doFinal(base64.decode(envelope.get("sign").getAsString()));
        Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"));
        byte[] plain = aes.doFinal(base64.decode(envelope.get("data").getAsString()));
        JsonObject payload = JsonParser.parseString(new String(plain, StandardCharsets.UTF_8)).getAsJsonObject();
        return new Call(path, payload.getAsJsonObject("body"), payload.getAsJsonObject("header"));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
