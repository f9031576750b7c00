/*
 * Builds a custom User-Agent string: app name and version, fixed platform tags, and then a
 * parenthesised group separated by semicolons that holds the platform, version, secret, OS release
 * and model. getSecret joins location ids and a device id, encrypts them through encryptMode with
 * DESede under a 24-byte key from build3DesKey, and Base64-encodes the result. If encryption
 * fails, the secret field is empty.
 */
package com.melrilio.ucdealer.util;

import android.content.Context;
import android.os.Build;
import android.util.Base64;

import com.melrilio.ucdealer.funcmodule.cityselect.SelectCityBean;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Name:UserAgentUtil
 * Description: 包含userAgent和secret生成
 */
public class UserAgentUtil {

    /**
     * 获取UserAgent
     *
     * @param context
     * @return
     */
    public static String getUserAgent(Context context) {
        String softvv = PhoneInfoUtil.getAppVersionName(context);
        String softname = "UsedCarDealer/".concat(softvv);
        String openplat = "autohomeapp";
        String appid = "1.0";
        String platform = "czy_android";

        String str_Systemversion = Build.VERSION.RELEASE;
        String str_Model = Build.MODEL;

        try {
            // URL-decoding turns "+" into a space and "%xx" escapes into characters; only
            // UnsupportedEncodingException is caught, so an IllegalArgumentException from a
            // malformed "%" reaches the caller.
            str_Systemversion = URLDecoder.decode(String.valueOf(str_Systemversion), "UTF-8");
            str_Model = URLDecoder.decode(String.valueOf(str_Model), "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        // Result shape: " UsedCarDealer/<version> <openplat>/1.0
        // (czy_android;<version>;<secret>;<release>;<model>)"; the leading space lets it be
        // appended to another agent string.
        return " " + softname + " " + openplat + "/" + appid + " " + "(" + platform + ";" + softvv + ";" + getSecret(context) + ";" + str_Systemversion + ";" + str_Model + ")";
    }

    private static String getSecret(Context context) {
        SelectCityBean cityLocationGeoInfo = AppConfigUtil.getLocationGeoInfo();
        // Without a stored location, both ids are 0.
        long pid = cityLocationGeoInfo == null ? 0 : cityLocationGeoInfo.getPI();
        long cid = cityLocationGeoInfo == null ? 0 : cityLocationGeoInfo.getCI();

        // This reads the same getLocationGeoInfo as above, so the gps pair always equals the first
        // pair.
        SelectCityBean locationcityBean = AppConfigUtil.getLocationGeoInfo();
        long gpspid = locationcityBean == null ? 0 : locationcityBean.getPI();
        long gpscid = locationcityBean == null ? 0 : locationcityBean.getCI();

        int deviceId = AppConfigUtil.getDeviceId();
        // idfa is fixed at 0.
        int idfa = 0;
        String str_Deviceid = String.valueOf(deviceId);
        String str_Idfa = String.valueOf(idfa);

        try {
            // Decoding decimal digits, and a leading minus, changes nothing, so these equal the
            // valueOf strings above.
            str_Deviceid = URLDecoder.decode(String.valueOf(deviceId), "UTF-8");
            str_Idfa = URLDecoder.decode(String.valueOf(idfa), "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        // Example: province 1, city 2 and device 7 give "1;2;1;2;7;0".
        String secret = pid + ";" + cid + ";" + gpspid + ";" + gpscid + ";" + str_Deviceid + ";" + str_Idfa;
        byte[] encryptedSecret = encryptMode(secret.getBytes());
        String mSecretStr = "";
        // encryptMode returns null on any failure, which leaves the secret as "".
        if (encryptedSecret != null) {
            mSecretStr = Base64.encodeToString(encryptedSecret, Base64.NO_WRAP);
        }
        return mSecretStr;
    }

    private static final String Algorithm = "DESede";
    private static final String PASSWORD_CRYPT_KEY = "YOUR_WEBVIEW_CRYPT_KEY";

    /**
     * 加密
     */
    public static byte[] encryptMode(byte[] src) {
        // Every exception is printed and swallowed, and null is returned instead.
        byte[] retByte = null;

        try {
            SecretKey deskey = new SecretKeySpec(build3DesKey(PASSWORD_CRYPT_KEY), Algorithm);
            // Given only the algorithm name, the provider picks its default mode and padding.
            Cipher desCpher = Cipher.getInstance("DESede");
            desCpher.init(Cipher.ENCRYPT_MODE, deskey);
            retByte = desCpher.doFinal(src);
            return retByte;
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        } catch (NoSuchPaddingException e2) {
            e2.printStackTrace();
        } catch (Exception e3) {
            e3.printStackTrace();
        }
        return retByte;
    }

    //根据字符串生成密钥字节数组
    public static byte[] build3DesKey(String keyStr) throws UnsupportedEncodingException {
        // DESede keys are 24 bytes, three 8-byte DES keys; getBytes without a charset does not
        // throw, so the declared exception never comes from this body.
        byte[] key = new byte[24];    //声明一个24字节的数组，默认里面都是0
        byte[] temp = keyStr.getBytes();    //将字符串转成字节数组

        /*
         * 执行数组拷贝
         * System.arraycopy(源数组，从源数组哪里开始拷贝，目标数组，拷贝多少位)
         */
        if (key.length > temp.length) {
            //如果temp不够24位，则拷贝temp数组整个长度的内容到key数组中
            System.arraycopy(temp, 0, key, 0, temp.length);
        } else {
            //如果temp大于24位，则拷贝temp数组24个长度的内容到key数组中
            System.arraycopy(temp, 0, key, 0, key.length);
        }
        return key;
    }
}
