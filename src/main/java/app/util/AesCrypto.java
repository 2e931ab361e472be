/*
 * Encrypts and decrypts with AES/ECB/PKCS5Padding under a 16-byte key, and builds random
 * letter-and-digit strings. The string methods UTF-8 encode the text and key, call encryptBytes or
 * decryptBytes, then Base64 encode or decode the result. The byte methods reject bad arguments
 * with IllegalArgumentException and wrap cipher failures in RuntimeException.
 */
package app.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesCrypto {
    /**
     * 加密
     * @param content   加密内容
     * @param password  加密密码，长度为16
     * @return  返回加密后的字符串
     */
    public static String encryptToBase64(String content, String password) {
        try {
            // The length check counts UTF-8 bytes, so the password must be 16 ASCII characters;
            // each Chinese character counts as three bytes.
            byte[] byteContent = encryptBytes(content.getBytes("UTF-8"), password.getBytes("UTF-8"));
            // DEFAULT breaks lines every 76 characters and appends a newline, so 16 bytes of
            // ciphertext become 24 characters plus a newline.
            return new String(Base64.encode(byteContent, Base64.DEFAULT));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("AES加密失败!", e);
        }
    }

    /**
     * 加密 不添加\n分隔符
     * @param content   加密内容
     * @param password  加密密码，长度为16
     * @return  返回加密后的字符串
     */
    public static String encryptToBase64NoWrap(String content, String password) {
        try {
            byte[] byteContent = encryptBytes(content.getBytes("UTF-8"), password.getBytes("UTF-8"));
            // NO_WRAP gives the same characters on one line with no trailing newline.
            return new String(Base64.encode(byteContent, Base64.NO_WRAP));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("AES加密失败!", e);
        }
    }

    public static byte[] encryptBytes(byte[] content, byte[] password) {

        if(content == null || password == null){
            throw new IllegalArgumentException("AES加密失败，原因：加密数据或密码不能为空！");
        }

        // Only 16-byte keys pass this check, so encryption is always AES-128.
        if(16 != password.length){
            throw new IllegalArgumentException("AES加密失败，原因：加密密码必须为16位！");
        }

        try {
            byte[] enCodeFormat = new SecretKeySpec(password, "AES").getEncoded();

            SecretKeySpec key = new SecretKeySpec(enCodeFormat, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");// 创建密码器
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // PKCS5 padding always adds 1 to 16 bytes, so 5 input bytes give 16 bytes of output
            // and exactly 16 give 32.
            byte[] result = cipher.doFinal(content);
            return result; // 加密

        } catch (Exception e) {
            throw new RuntimeException("AES加密失败!", e);
        }

    }

    /**
     * 获取长度为length的随机数字+字符
     * @param length 随机字符串长度
     * @return  返回随机字符串
     */
    public static String randomAlphanumeric(int length){
        Random random = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // Each position is a letter or a digit with equal odds. A letter starts from 65 ('A')
            // or 97 ('a') with equal odds, plus 0 to 25. A length of zero or less returns an empty
            // string.
            boolean isChar = (random.nextInt(2) % 2 == 0);
            if (isChar) {
            	int choice = (random.nextInt(2) % 2 == 0) ? 65 : 97;
            	sb.append((char)(choice + random.nextInt(26)));
            } else {
                sb.append(Integer.toString(random.nextInt(10)));
            }
        }
        return sb.toString();
    }

    /**
     * 解密Base64编码的密文
     * @param srcBytes Base64编码的密文
     * @param PWD 解密密码，长度为16
     * @return 解密后的字符串
     */
    public static String decryptBase64(String srcBytes, String PWD) {
        try {
            byte[] byteContent = Base64.decode(srcBytes.getBytes(), Base64.DEFAULT);
            byte[] decrypted = decryptBytes(byteContent, PWD.getBytes("UTF-8"));
            return new String(decrypted, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("AES解密失败!", e);
        }
    }

    /**
     * 解密
     *
     * @param content 待解密内容
     * @param password  解密密钥
     * @return  二进制返回值
     */
    public static byte[] decryptBytes(byte[] content, byte[] password) {

        if(content == null || password == null){
            throw new IllegalArgumentException("AES解密失败，原因：加密数据或密码不能为空！");
        }

        if(16 != password.length){
            throw new IllegalArgumentException("AES解密失败，原因：解密密码必须为16位！");
        }

        try {
            byte[] enCodeFormat = new SecretKeySpec(password, "AES").getEncoded();

            SecretKeySpec key = new SecretKeySpec(enCodeFormat, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            // A wrong key or altered data usually fails the padding check, and a length that is
            // not a multiple of 16 also fails; both reach the caller as RuntimeException.
            byte[] result = cipher.doFinal(content);
            return result; // 解密
        } catch (Exception e) {
            throw new RuntimeException("AES解密失败!", e);
        }
    }
}
