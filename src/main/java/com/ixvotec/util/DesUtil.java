/*
 * Encrypts and decrypts strings with DES under one fixed key string, carrying the cipher bytes as
 * Android Base64 text. desEncode and desDecode are inverses: encode goes string bytes, then DES,
 * then Base64; decode reverses those steps. The private byte helpers build a fresh key and cipher
 * on every call and turn any failure into null, which the public methods return unchanged.
 */
package com.ixvotec.util;

import android.text.TextUtils;
import android.util.Base64;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesUtil {
    private static final String DES_KEY = "REPLACE_WITH_DES_KEY";

    public DesUtil() {
    }

    /**
     * DESKeySpec uses the first 8 bytes of the key string and throws when fewer than 8 exist; that
     * exception, like any other here, is caught and leaves result null.
     */
    private static byte[] DESEncode(byte[] byteSource, String keyStr) {
        byte result[] = null;
        try {
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            byte[] keyByte = keyStr.getBytes();
            DESKeySpec keySpec = new DESKeySpec(keyByte);
            Key k = keyFactory.generateSecret(keySpec);
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.ENCRYPT_MODE, k);
            result = cipher.doFinal(byteSource);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 使用DES算法解密数据
     *
     * @param byteSource 待解密的内容
     * @param keyStr     解密密钥，长度不能小于8
     * @return 解密后的byte[]
     */
    private static byte[] DESDecode(byte[] byteSource, String keyStr) {
        byte result[] = null;
        try {
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            byte[] keyByte = keyStr.getBytes();
            DESKeySpec keySpec = new DESKeySpec(keyByte);
            Key k = keyFactory.generateSecret(keySpec);
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, k);
            result = cipher.doFinal(byteSource);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Returns null for null or empty input or when encryption fails; otherwise Base64.DEFAULT
     * text, whose line breaks desDecode's Base64.decode accepts.
     */
    public static String desEncode(String content) {
        String result = null;
        if (!TextUtils.isEmpty(content)) {
            byte[] encodeByte = DESEncode(content.getBytes(), DES_KEY);
            if (encodeByte != null) {
                result = Base64.encodeToString(encodeByte, Base64.DEFAULT);
            }
        }
        return result;
    }

    /**
     * Malformed Base64 throws inside the try and is printed, giving null; a wrong key or corrupt
     * cipher text fails inside DESDecode and also gives null.
     */
    public static String desDecode(String content) {
        String result = null;
        if (!TextUtils.isEmpty(content)) {
            try {
            byte[] decodeByte = DESDecode(Base64.decode(content.getBytes(), Base64.DEFAULT), DES_KEY);
            if (decodeByte != null) {
                result = new String(decodeByte);
            }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        return result;
    }
}
