// Part of the backend stand-in (stubs/host/server): merchant verification (KYC). Keeps each merchant's
// application (steps 1-4 as the app saved them, the principal type, the next step), the uploaded files
// and what the server read from them, the OCR and face orders. Uploaded pictures are read for the text
// they carry (a JPEG comment holding the document's fields, as the camera stand-in's pictures in
// stubs/host/camera do): that is what the OCR endpoints recognise. The KYC accounts (kyc/accounts in
// data/kyc.json) start unverified; merchant/hxm/merchantDetail answers for them from their application.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import javax.imageio.ImageIO;

public class KycRules implements Rules.Area {
    private final BackendServer server;
    /** Kept in server.store: "kyc/application/" + phone → {principalType, step (next to fill), stepOne..stepFour, submitted}. */
    public static final String APPLICATION = "kyc/application/";
    /** Kept in server.store: "kyc/upload/" + filepath → {fileType, doc (what the picture shows, or null)}. */
    public static final String UPLOAD = "kyc/upload/";
    /** face order (agreementNo) → {phone, name, idNo, verified}. */
    private final Map<String, JsonObject> faceOrders = new ConcurrentHashMap<>();
    /** OCR order numbers handed out by merchant/ocr/init. */
    private final Map<String, String> ocrOrders = new ConcurrentHashMap<>();

    KycRules(BackendServer server) {
        this.server = server;
    }

    @Override
    public void reset() {
        faceOrders.clear();
        ocrOrders.clear();
        for (JsonElement account : server.dataValue("kyc/accounts").getAsJsonArray()) {
            JsonObject a = account.getAsJsonObject();
            server.rules.accounts.put(a.get("phone").getAsString(), a);
            server.store.put(APPLICATION + a.get("phone").getAsString(), newApplication(0));
        }
    }

    private static JsonObject newApplication(int principalType) {
        JsonObject app = new JsonObject();
        app.addProperty("principalType", principalType);
        app.addProperty("step", 1);
        app.addProperty("submitted", false);
        return app;
    }

    @Override
    public Function<BackendServer.Call, JsonObject> handler(String path) {
        switch (path) {
            case "merchant/hxm/merchantDetail": return session(this::merchantDetail);
            case "merchant/new/upDetail": return session(this::stepDetail);
            case "merchant/new/merUp": return session((call, phone) -> {
                JsonObject reply = saveStep(call, phone);
                System.out.println("[backend] KYC step " + call.text("step") + " of " + phone + ": " + reply.get("msg").getAsString());
                return reply;
            });
            case "merchant/new/submitUp": return session(this::submit);
            case "home/upload": return this::upload;
            case "home/ocr/idCard": return session(this::ocrIdCard);
            case "merchant/ocr/license": return session(this::ocrLicense);
            case "merchant/ocr/biz/license": return session(this::ocrBizLicense);
            case "home/ocr/bankCard": return session(this::ocrBankCard);
            case "home/bankCardBin": return this::cardBin;
            case "merchant/ocr/init": return session(this::ocrInit);
            case "huiyan/ocr/result": return this::sdkOcrResult;
            case "merchant/ocrResult": return session((call, phone) -> phone.equals(ocrOrders.get(call.text("orderNo")))
                    ? BackendServer.reply(0, "成功", null) : BackendServer.reply(1206, "识别订单不存在", null));
            case "home/mcc": return this::mcc;
            case "home/place": return this::places;
            case "home/bank": return call -> banks(call, "kyc/banks");
            case "home/zbank": return call -> banks(call, "kyc/branches");
            case "merchant/face": return session(this::face);
            case "huiyan/face/verify": return this::sdkFaceVerify;
            case "merchant/faceResult": return session(this::faceResult);
            default: return null;
        }
    }

    private Function<BackendServer.Call, JsonObject> session(Rules.SessionHandler handler) {
        return server.rules.session(handler);
    }

    private JsonObject application(String phone) {
        return server.store.computeIfAbsent(APPLICATION + phone, p -> newApplication(0)).getAsJsonObject();
    }

    /** A KYC account's merchant info follows its application; other accounts get the data file's, with their own phone and shop counts. */
    private JsonObject merchantDetail(BackendServer.Call call, String phone) {
        JsonObject reply = server.dataReply("merchant/hxm/merchantDetail");
        JsonObject account = server.rules.accounts.get(phone);
        if (account == null || !account.has("kyc")) {
            reply.getAsJsonObject("data").addProperty("phone", phone);
            // An account with its own merchant fields (a service provider's) shows those.
            if (account != null && account.has("merchantInfo")) {
                for (Map.Entry<String, JsonElement> e : account.getAsJsonObject("merchantInfo").entrySet()) {
                    reply.getAsJsonObject("data").add(e.getKey(), e.getValue());
                }
            }
            // Its shops as the shop list holds them: all, and those that passed audit (300).
            JsonArray shops = server.rules.area(ShopRules.class).shopsOf(phone);
            int passed = 0;
            for (JsonElement shop : shops) {
                if (shop.getAsJsonObject().getAsJsonObject("auditStatus").get("id").getAsInt() == 300) passed++;
            }
            reply.getAsJsonObject("data").addProperty("shopNum", shops.size());
            reply.getAsJsonObject("data").addProperty("successShopNum", passed);
            return reply;
        }
        JsonObject app = application(phone);
        JsonObject info = reply.getAsJsonObject("data");
        for (Map.Entry<String, JsonElement> e : server.dataValue("kyc/merchantInfo").getAsJsonObject().entrySet()) {
            info.add(e.getKey(), e.getValue());
        }
        boolean submitted = app.get("submitted").getAsBoolean();
        int status = submitted ? 200 : 100;
        info.add("status", enumOf(status, submitted ? "审核中" : "未认证"));
        // Nothing audited before the submission; in review (200) after it.
        info.addProperty("auditMerStatus", submitted ? 200 : 0);
        info.addProperty("step", app.get("step").getAsInt());
        int type = app.get("principalType").getAsInt();
        info.add("principalType", type == 0 ? null : enumOf(type, type == 300 ? "企业" : type == 200 ? "个体工商户" : "小微商户"));
        // Micro (小微) registration is open to the accounts that have it (kyc/accounts isExistMicroUp).
        if (account.has("isExistMicroUp")) info.add("isExistMicroUp", account.get("isExistMicroUp"));
        info.addProperty("merchantId", account.get("merchantId").getAsString());
        info.addProperty("phone", phone);
        JsonObject stepOne = app.has("stepOne") ? app.getAsJsonObject("stepOne") : new JsonObject();
        info.addProperty("realName", text(stepOne, "realName"));
        info.addProperty("idCardNo", text(stepOne, "idCardNo"));
        JsonObject stepFour = app.has("stepFour") ? app.getAsJsonObject("stepFour") : new JsonObject();
        info.addProperty("merchantName", text(stepFour, "merName"));
        return reply;
    }

    private static JsonObject enumOf(int id, String name) {
        JsonObject e = new JsonObject();
        e.addProperty("id", id);
        e.addProperty("name", name);
        return e;
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private JsonObject stepDetail(BackendServer.Call call, String phone) {
        JsonObject app = application(phone);
        JsonObject license = new JsonObject();
        license.addProperty("step", app.get("step").getAsInt());
        license.addProperty("shopId", "");
        for (String key : new String[]{"stepOne", "stepTwo", "stepThree", "stepFour"}) {
            if (app.has(key)) license.add(key, app.get(key).deepCopy());
        }
        JsonObject data = new JsonObject();
        data.addProperty("principalType", app.get("principalType").getAsInt());
        // No micro merchant draft is kept (merchant/microUp submits the form whole): none, as the form expects.
        data.add("microSmall", null);
        data.add("businessLicense", app.has("stepOne") ? license : null);
        return BackendServer.reply(0, "成功", data);
    }

    private static final String[] STEP_KEYS = {"realMerStepOne", "realMerStepTwo", "realMerStepThree", "realMerStepFour"};
    private static final String[] STEP_NAMES = {"stepOne", "stepTwo", "stepThree", "stepFour"};
    /** Per step: the picture fields that must name an uploaded file, each with its *Url field. */
    private static final String[][] STEP_IMAGES = {
            {"idCardFrontImg", "idCardBackImg"}, {"licenseImg"}, {"bankCardImg"},
            {"shopHeadPhoto", "shopPhoto", "cashierDeskPhoto", "agreeSignPhoto"}};

    private JsonObject saveStep(BackendServer.Call call, String phone) {
        JsonObject app = application(phone);
        if (app.get("submitted").getAsBoolean()) return BackendServer.reply(7000, "认证状态变更", null);
        int step = call.body.has("step") ? call.body.get("step").getAsInt() : 0;
        int type = call.body.has("principalType") ? call.body.get("principalType").getAsInt() : 0;
        if (step < 1 || step > 4 || !call.body.has(STEP_KEYS[step - 1])) return BackendServer.reply(1101, "资料不完整", null);
        if (type != 200 && type != 300) return BackendServer.reply(1102, "主体类型有误", null);
        if (app.get("principalType").getAsInt() != type) {
            // Another principal type starts the application again.
            app = newApplication(type);
            server.store.put(APPLICATION + phone, app);
        }
        if (step > app.get("step").getAsInt()) return BackendServer.reply(1103, "请先完成上一步", null);
        JsonObject fields = call.body.getAsJsonObject(STEP_KEYS[step - 1]).deepCopy();
        for (String image : STEP_IMAGES[step - 1]) {
            String filepath = text(fields, image);
            if (!server.store.containsKey(UPLOAD + filepath)) return BackendServer.reply(1104, "图片未上传，请重新上传", null);
            fields.addProperty(image + "Url", uri(filepath));
        }
        if (step == 2) {
            // The licence name is the account name of a company account (step three).
            app.addProperty("licenseName", text(fields, "licenseName"));
        }
        app.add(STEP_NAMES[step - 1], fields);
        app.addProperty("step", Math.max(app.get("step").getAsInt(), step + 1));
        return BackendServer.reply(0, "保存成功", null);
    }

    private JsonObject submit(BackendServer.Call call, String phone) {
        JsonObject app = application(phone);
        if (app.get("submitted").getAsBoolean()) return BackendServer.reply(7000, "认证状态变更", null);
        if (app.get("step").getAsInt() < 5) return BackendServer.reply(1105, "请先完善认证资料", null);
        app.addProperty("submitted", true);
        JsonObject msg = new JsonObject();
        msg.addProperty("msg", "资料已提交，预计1-3个工作日完成审核");
        return BackendServer.reply(0, "提交成功", msg);
    }

    private String uri(String filepath) {
        return server.baseUrl() + "files/" + filepath;
    }

    /** Stores the uploaded file and reads it; a bank card photo is read at once (backBean). */
    private JsonObject upload(BackendServer.Call call) {
        Map<String, byte[]> parts = Multipart.parts(call.raw);
        byte[] file = parts.get("file");
        if (file == null || file.length == 0) return BackendServer.reply(1201, "请选择图片", null);
        String fileType = parts.containsKey("fileType") ? new String(parts.get("fileType"), StandardCharsets.UTF_8) : "";
        String filepath = "upload/" + fileType + "/" + UUID.randomUUID().toString().replace("-", "") + ".jpg";
        JsonObject stored = new JsonObject();
        stored.addProperty("fileType", fileType);
        stored.add("doc", readDocument(file));
        server.store.put(UPLOAD + filepath, stored);
        JsonObject data = new JsonObject();
        data.addProperty("uri", uri(filepath));
        data.addProperty("filepath", filepath);
        JsonObject doc = document(filepath, "bankCard");
        if ("700".equals(fileType) && doc != null) data.add("backBean", bankCard(doc));
        return BackendServer.reply(0, "上传成功", data);
    }

    /** The document text a picture carries in its JPEG comment segment (FF FE), or null. */
    static JsonElement readDocument(byte[] jpeg) {
        for (int i = 2; i + 4 <= jpeg.length && (jpeg[i] & 0xFF) == 0xFF; ) {
            int marker = jpeg[i + 1] & 0xFF;
            int length = (jpeg[i + 2] & 0xFF) << 8 | (jpeg[i + 3] & 0xFF);
            if (marker == 0xFE) {
                try {
                    return JsonParser.parseString(new String(jpeg, i + 4, length - 2, StandardCharsets.UTF_8));
                } catch (RuntimeException e) {
                    return null;
                }
            }
            if (marker == 0xDA) break;
            i += 2 + length;
        }
        return null;
    }

    /** The uploaded file's document when it is of the kind asked for, else null. */
    private JsonObject document(String filepath, String kind) {
        JsonElement element = server.store.get(UPLOAD + filepath);
        JsonObject stored = element == null ? null : element.getAsJsonObject();
        if (stored == null || !stored.get("doc").isJsonObject()) return null;
        JsonObject doc = stored.getAsJsonObject("doc");
        return kind.equals(text(doc, "doc")) ? doc : null;
    }

    private JsonObject ocrIdCard(BackendServer.Call call, String phone) {
        boolean front = "true".equals(call.text("isFront"));
        JsonObject doc = document(call.text("filepath"), front ? "idCardFront" : "idCardBack");
        if (doc == null) return BackendServer.reply(1202, front ? "未识别到身份证人像面" : "未识别到身份证国徽面", null);
        JsonObject data = new JsonObject();
        for (String key : new String[]{"name", "idcard", "validDate", "address", "sex"}) data.addProperty(key, text(doc, key));
        return BackendServer.reply(0, "识别成功", data);
    }

    private JsonObject ocrLicense(BackendServer.Call call, String phone) {
        JsonObject doc = document(call.text("filepath"), "license");
        if (doc == null) return BackendServer.reply(1203, "未识别到营业执照，请重新上传", null);
        JsonObject data = doc.deepCopy();
        data.remove("doc");
        data.addProperty("licenseImg", call.text("filepath"));
        data.addProperty("licenseOcrId", "OCR" + Math.abs(call.text("filepath").hashCode()));
        return BackendServer.reply(0, "识别成功", data);
    }

    /** The licence of an upgrade; isSelf when its legal person is the merchant's holder. */
    private JsonObject ocrBizLicense(BackendServer.Call call, String phone) {
        JsonObject doc = document(call.text("filepath"), "license");
        if (doc == null) return BackendServer.reply(1203, "未识别到营业执照，请重新上传", null);
        JsonObject data = new JsonObject();
        for (String key : new String[]{"personName", "licenseName", "licenseRegNo"}) data.addProperty(key, text(doc, key));
        data.addProperty("isSelf", text(doc, "personName").equals(text(merchantDetail(call, phone).getAsJsonObject("data"), "realName")));
        return BackendServer.reply(0, "识别成功", data);
    }

    private JsonObject ocrBankCard(BackendServer.Call call, String phone) {
        JsonObject doc = document(call.text("filepath"), "bankCard");
        if (doc == null) return BackendServer.reply(1204, "未识别到银行卡，请重新上传", null);
        return BackendServer.reply(0, "识别成功", bankCard(doc));
    }

    private static JsonObject bankCard(JsonObject doc) {
        JsonObject card = doc.deepCopy();
        card.remove("doc");
        return card;
    }

    /** The issuing bank of a card number, by its BIN (kyc/bins). */
    private JsonObject cardBin(BackendServer.Call call) {
        String cardNo = call.text("cardNo");
        for (JsonElement e : server.dataValue("kyc/bins").getAsJsonArray()) {
            JsonObject bin = e.getAsJsonObject();
            if (cardNo.startsWith(text(bin, "binNum"))) {
                JsonObject data = bin.deepCopy();
                data.addProperty("bankcardNo", cardNo);
                return BackendServer.reply(0, "成功", data);
            }
        }
        return BackendServer.reply(1205, "暂不支持该银行卡", null);
    }

    private JsonObject ocrInit(BackendServer.Call call, String phone) {
        String orderNo = "OCR" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        ocrOrders.put(orderNo, phone);
        return BackendServer.reply(0, "成功", vendorOrder(orderNo, "openWbAppId"));
    }

    private static JsonObject vendorOrder(String orderNo, String appIdKey) {
        JsonObject data = new JsonObject();
        data.addProperty("orderNo", orderNo);
        data.addProperty(appIdKey, "IDA0000001");
        data.addProperty("openApiAppVersion", "1.0.0");
        data.addProperty("openApiNonce", UUID.randomUUID().toString().replace("-", ""));
        data.addProperty("openApiUserId", "U" + Math.abs(orderNo.hashCode()));
        data.addProperty("openApiSign", UUID.randomUUID().toString().replace("-", ""));
        return data;
    }

    /**
     * The vendor OCR scan (SDK stand-in): the card the account's holder shows the camera is the one
     * of the person in front of it (kyc/faces) in kyc/idCards, else kyc/idCard (a bank card scan:
     * kyc/bankCard); a front or back scan answers that side with its cropped picture.
     */
    private JsonObject sdkOcrResult(BackendServer.Call call) {
        JsonObject data = new JsonObject();
        if (!ocrOrders.containsKey(call.text("orderNo"))) {
            data.addProperty("errorCode", "-20001");
            data.addProperty("errorMsg", "订单号不存在");
            return BackendServer.reply(0, "成功", data);
        }
        String person = text(server.dataValue("kyc/faces").getAsJsonObject(), ocrOrders.get(call.text("orderNo")));
        JsonObject cards = server.dataValue("kyc/idCards").getAsJsonObject();
        JsonObject card = (cards.has(person) ? cards.get(person) : server.dataValue("kyc/idCard")).getAsJsonObject();
        String mode = call.text("mode");
        if (mode.equals("WBOCRSDKTypeFrontSide")) {
            card.remove("validDate");
            JsonObject doc = card.deepCopy();
            doc.addProperty("doc", "idCardFront");
            doc.add("idcard", doc.remove("cardNum"));
            card.addProperty("frontCrop", picture(doc));
            data.add("idCard", card);
        } else if (mode.equals("WBOCRSDKTypeBackSide")) {
            JsonObject back = new JsonObject();
            back.addProperty("validDate", text(card, "validDate"));
            JsonObject doc = back.deepCopy();
            doc.addProperty("doc", "idCardBack");
            back.addProperty("backCrop", picture(doc));
            data.add("idCard", back);
        } else {
            JsonObject bank = server.dataValue("kyc/bankCard").getAsJsonObject();
            JsonObject doc = bank.deepCopy();
            doc.addProperty("doc", "bankCard");
            bank.addProperty("bankcardFullPhoto", picture(doc));
            data.add("bankCard", bank);
        }
        data.addProperty("errorCode", "0");
        data.addProperty("errorMsg", "成功");
        return BackendServer.reply(0, "成功", data);
    }

    /**
     * A small card-sized JPEG, Base64, as the vendor's crop; it carries the card's fields in its
     * comment segment, as the camera's pictures do, so that an upload of it is read alike.
     */
    private static String picture(JsonObject doc) {
        try {
            BufferedImage image = new BufferedImage(430, 270, BufferedImage.TYPE_INT_RGB);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "jpg", out);
            byte[] jpeg = out.toByteArray();
            byte[] text = doc.toString().getBytes(StandardCharsets.UTF_8);
            out.reset();
            out.write(jpeg, 0, 2);
            out.write(new byte[] {(byte) 0xFF, (byte) 0xFE, (byte) ((text.length + 2) >> 8), (byte) (text.length + 2)});
            out.write(text);
            out.write(jpeg, 2, jpeg.length - 2);
            return Base64.getEncoder().encodeToString(out.toByteArray());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private JsonObject mcc(BackendServer.Call call) {
        String name = call.text("name");
        JsonArray list = new JsonArray();
        for (JsonElement e : server.dataValue("kyc/mcc").getAsJsonArray()) {
            if (text(e.getAsJsonObject(), "name").contains(name)) list.add(e);
        }
        return BackendServer.reply(0, "成功", list);
    }

    private JsonObject places(BackendServer.Call call) {
        String parent = call.text("parent");
        JsonObject places = server.dataValue("kyc/places").getAsJsonObject();
        JsonArray list = new JsonArray();
        for (JsonElement e : places.getAsJsonArray("zones")) {
            if (text(e.getAsJsonObject(), "parent").equals(parent.isEmpty() ? "0" : parent)) list.add(e);
        }
        return BackendServer.reply(0, "成功", list);
    }

    /** Banks (home/bank) or branches of one bank in one city (home/zbank), whose name has the keyword. */
    private JsonObject banks(BackendServer.Call call, String key) {
        JsonArray list = new JsonArray();
        for (JsonElement e : server.dataValue(key).getAsJsonArray()) {
            JsonObject bank = e.getAsJsonObject();
            boolean branch = key.equals("kyc/branches");
            if (branch && (!text(bank, "bankCode").equals(call.text("bank")) || !text(bank, "cityCode").equals(call.text("cityCode")))) continue;
            if (text(bank, "zbankName").contains(call.text("keyword"))) list.add(bank);
        }
        return BackendServer.reply(0, "成功", list);
    }

    /**
     * A face order for the holder of the ID card saved in step one; another name or number is refused.
     * Without a name and number (FaceVerifyActivity) the order is for the session merchant's own.
     */
    private JsonObject face(BackendServer.Call call, String phone) {
        JsonObject app = application(phone);
        JsonObject stepOne = app.has("stepOne") ? app.getAsJsonObject("stepOne") : null;
        boolean own = call.text("name").isEmpty() && call.text("idNo").isEmpty();
        JsonObject holder = merchantDetail(call, phone).getAsJsonObject("data");
        String name = own ? text(holder, "realName") : call.text("name");
        String idNo = own ? text(holder, "idCardNo") : call.text("idNo");
        if (idNo.isEmpty() || !own && (stepOne == null || !text(stepOne, "realName").equals(name)
                || !text(stepOne, "idCardNo").equals(idNo))) {
            return BackendServer.reply(1301, "姓名与身份证号不一致", null);
        }
        String orderNo = "FACE" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        JsonObject order = new JsonObject();
        order.addProperty("phone", phone);
        order.addProperty("name", name);
        order.addProperty("idNo", idNo);
        order.addProperty("verified", false);
        faceOrders.put(orderNo, order);
        JsonObject data = vendorOrder(orderNo, "openApiAppId");
        data.remove("orderNo");
        data.addProperty("agreementNo", orderNo);
        data.addProperty("faceId", "F" + orderNo);
        data.addProperty("license", "LICENCE-STANDIN");
        return BackendServer.reply(0, "成功", data);
    }

    /**
     * The vendor face check (SDK stand-in): the face seen is the account holder's (kyc/faces: phone →
     * ID number of the person in front of the camera); it passes when that is the order's person.
     */
    private JsonObject sdkFaceVerify(BackendServer.Call call) {
        JsonObject order = faceOrders.get(call.text("orderNo"));
        if (order == null && call.text("orderNo").startsWith("FZ")) return null; // an unfreeze order (RealNameRules)
        JsonObject data = new JsonObject();
        JsonObject faces = server.dataValue("kyc/faces").getAsJsonObject();
        boolean match = order != null && faces.has(text(order, "phone"))
                && faces.get(text(order, "phone")).getAsString().equals(text(order, "idNo"));
        if (match) order.addProperty("verified", true);
        data.addProperty("success", match);
        data.addProperty("code", match ? "0" : "66660015");
        data.addProperty("desc", match ? "成功" : order == null ? "订单不存在" : "人脸与身份证照片不一致");
        return BackendServer.reply(0, "成功", data);
    }

    private JsonObject faceResult(BackendServer.Call call, String phone) {
        JsonObject order = faceOrders.get(call.text("orderNo"));
        if (order == null && call.text("orderNo").startsWith("FZ")) return null; // an unfreeze order (RealNameRules)
        JsonObject data = new JsonObject();
        boolean passed = order != null && phone.equals(text(order, "phone")) && order.get("verified").getAsBoolean();
        data.addProperty("code", passed ? 0 : 1);
        data.addProperty("msg", passed ? "刷脸成功" : "人脸核身未通过");
        JsonObject result = new JsonObject();
        result.addProperty("photo", "");
        result.addProperty("name", order == null ? "" : text(order, "name"));
        result.addProperty("idNo", order == null ? "" : text(order, "idNo"));
        data.add("result", result);
        if (passed) application(phone).addProperty("faceVerified", true);
        return BackendServer.reply(0, "成功", data);
    }

    /** Splits a multipart/form-data body into its parts by name. */
    static final class Multipart {
        static Map<String, byte[]> parts(byte[] body) {
            Map<String, byte[]> parts = new ConcurrentHashMap<>();
            int lineEnd = indexOf(body, "\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
            if (lineEnd <= 0) return parts;
            byte[] boundary = ("\r\n" + new String(body, 0, lineEnd, StandardCharsets.ISO_8859_1)).getBytes(StandardCharsets.ISO_8859_1);
            int start = lineEnd + 2;
            while (true) {
                int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (headersEnd < 0) break;
                String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
                int end = indexOf(body, boundary, headersEnd + 4);
                if (end < 0) break;
                java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
                if (name.find()) parts.put(name.group(1), java.util.Arrays.copyOfRange(body, headersEnd + 4, end));
                start = end + boundary.length + 2;
            }
            return parts;
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = from; i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) {
                    if (data[i + j] != pattern[j]) continue outer;
                }
                return i;
            }
            return -1;
        }
    }
}
