package com.melrilio.ucdealer.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * MD5 digests (request signs, file names, the first step of a password) and the 3DES encoding the
 * dealer API takes for passwords and the UDID ("先md5再3des加密").
 */
public class SecurityUtil {

    private static final String ALGORITHM = "DESede";
    /** Key of the dealer API's 3DES encoding; a placeholder like the other secrets in the tree. */
    private static final String CRYPT_KEY = "YOUR_PASSWORD_CRYPT_KEY";

    /**
     * MD5 of the UTF-8 bytes as 32 lower-case hex digits; null for null input.
     */
    public static String encodeMD5(String src) {
        if (src == null) {
            return null;
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(src.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                int v = b & 0xff;
                if (v < 0x10) {
                    sb.append('0');
                }
                sb.append(Integer.toHexString(v));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 3DES (ECB, PKCS5 padding) of the UTF-8 bytes, Base64 without line breaks; null for null input
     * or when the cipher fails.
     */
    public static String encode3Des(String src) {
        if (src == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, key());
            return Base64.encodeToString(cipher.doFinal(src.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    private static SecretKey key() throws UnsupportedEncodingException {
        byte[] key = new byte[24];
        byte[] temp = CRYPT_KEY.getBytes("UTF-8");
        System.arraycopy(temp, 0, key, 0, Math.min(key.length, temp.length));
        return new SecretKeySpec(key, ALGORITHM);
    }
}
