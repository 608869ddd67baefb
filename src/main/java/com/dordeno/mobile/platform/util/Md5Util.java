/*
 * Computes the MD5 digest of a string as uppercase hex.
 */
package com.dordeno.mobile.platform.util;

import java.security.MessageDigest;

public class Md5Util {
    //用来将字节转换成 16 进制表示的字符
    private static final char HEX_DIGITS[] = {'0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    //给一个字符串，返回其 MD5 摘要（十六进制表示），失败时返回 null
    public static String md5(String data) {
        // Any exception, including a null input, returns null; the 16-byte digest gives 32 hex
        // characters.
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] inputByteArray = data.getBytes();
            messageDigest.update(inputByteArray, 0, inputByteArray.length);
            return toHexString(messageDigest.digest(), null);
        } catch (Exception e) {
            return null;
        }
    }

    //可选分隔字符，将一个字节数组转换成十六进制的表示
    static String toHexString(byte[] data, String seperator) {
        StringBuilder sb = new StringBuilder(data.length * 2);
        int i = 0;
        for (i = 0; i < data.length - 1; i++) {
            // Masking before the shift drops the byte's sign: 0xAB gives 0xA0, shifted to 10 for
            // 'A'; 0xAB & 0xf gives 11 for 'B'.
            sb.append(HEX_DIGITS[(data[i] & 0xf0) >>> 4]).append(
                    HEX_DIGITS[data[i] & 0xf]);
            if (seperator != null) sb.append(seperator);
        }
        // The last byte goes after the loop so a separator falls only between bytes: {0x01, 0x2F}
        // with ":" gives "01:2F".
        sb.append(HEX_DIGITS[(data[i] & 0xf0) >>> 4]).append(HEX_DIGITS[data[i] & 0xf]);
        return sb.toString();
    }
}
