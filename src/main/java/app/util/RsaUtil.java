/*
 * Encrypts a string with an RSA public key given as Base64 text. loadPublicKey decodes it into an
 * X.509 key spec, and encryptRsa pads with PKCS#1 v1.5 and returns the ciphertext as Base64.
 */
package app.util;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaUtil {

    /**
     * @param data 要加密的数据
     * @param publicKeyStr base64 编码公钥
     * @return 加密后的字串
     * @throws Exception
     */
    public static String encryptRsa(String data, String publicKeyStr) throws Exception {
        PublicKey publicKey = loadPublicKey(publicKeyStr);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        // A single block holds at most the key size in bytes minus 11, for example 245 bytes for a
        // 2048-bit key.
        byte[] encryptStr = cipher.doFinal(data.getBytes());
        return new String(android.util.Base64.encode(encryptStr, android.util.Base64.DEFAULT),"UTF-8");
    }

    public static PublicKey loadPublicKey(String publicKeyStr) throws Exception {
        byte[] decoded = Base64.decode(publicKeyStr.getBytes(), Base64.DEFAULT);
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(decoded);
        KeyFactory kf = KeyFactory.getInstance("RSA");
        return kf.generatePublic(x509KeySpec);
    }
}
