/*
 * Wraps a key-based cipher for outgoing and incoming SDK data, and neither method keeps state
 * between calls. decryptToObject turns a hex string into bytes with hexToBytes, decrypts them with
 * the key's bytes, reads the result as UTF-8 and parses that JSON into the requested class.
 * encryptBase64 runs the other direction and emits the ciphertext as Base64.
 */
package app.kyc.control;

import android.text.TextUtils;
import android.util.Base64;

import ocr.common.util.log.Logger;
import ocr.common.json.JsonParser;

/**
 * 解密控制类。
 */

public class CipherUtil {

    public static volatile CipherUtil sInstance;
    public static final String TAG = "l";

    /**
     * Synchronized, so concurrent first calls still create just one instance, which is then
     * shared.
     */
    public static synchronized CipherUtil getInstance() {
        if (sInstance == null) {
            sInstance = new CipherUtil();
        }
        return sInstance;
    }

    /**
     * 通过key 解密并解析为对象。
     */
    public <T> T decryptToObject(String encryString, Class<T> clazz,String key) throws Exception {
        T response = null;
        if (TextUtils.isEmpty(encryString) || TextUtils.isEmpty(key)) {
            throw new Exception("decry encryString or key is null,please check!");
        }
        JsonParser parser = new JsonParser();
        // key.getBytes() uses the platform default charset, while the decrypted bytes are always
        // decoded as UTF-8.
        String decryptmsg = new String(KeyGenerator.decrypt(hexToBytes(encryString),key.getBytes()), "utf8");
        Logger.debug(TAG,"解密后decrymsg length=" + decryptmsg.length());
        response = parser.fromJson(decryptmsg,clazz);
        return response;
    }


    /**
     * 通过key 加密后进行BASE64编码
     */
    public String encryptBase64(String src,String key) throws Exception{
        String encryString = null;
        if (TextUtils.isEmpty(src) || TextUtils.isEmpty(key)) {
            throw new Exception("base64Encry src or key is null,please check!");
        }
        // NO_WRAP keeps the Base64 output on a single line with no newline characters.
        encryString = Base64.encodeToString(KeyGenerator.encrypt(src.getBytes(), key.getBytes()), Base64.NO_WRAP);
        return encryString;
    }


    /**
     * 16 进制 字符串转 byte
     */
    public byte[] hexToBytes(String hex) {
        // Each byte comes from two hex characters, e.g. "ff" gives 255, and byteValue turns that
        // into -1. An odd trailing character is dropped because len rounds down, and a non-hex
        // pair throws NumberFormatException.
        int len = hex.length()/2;
        byte[] result = new byte[len];
        for(int i=0;i<len;i++)
            result[i] = Integer.valueOf(hex.substring(2*i, 2*i+2),16).byteValue();
        return result;
    }
}
