/*
 * Percent-encodes a string for use as a query value. The string is turned into UTF-8 bytes;
 * letters, digits and - _ . * are kept, a space becomes +, and every other byte becomes %XX with
 * uppercase hex.
 */
package com.huawei.ability.urlencoder;

import java.io.UnsupportedEncodingException;

/**
 * Form encoding (application/x-www-form-urlencoded) of a query value in UTF-8.
 */
public final class URLEncoder {
    private static final String HEX = "0123456789ABCDEF";

    private URLEncoder() {
    }

    public static String encode(String s) {
        byte[] data;
        try {
            data = s.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Falls back to the platform's default charset if UTF-8 is not available.
            data = s.getBytes();
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            int b = data[i] & 0xff;
            if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9')
                    || b == '-' || b == '_' || b == '.' || b == '*') {
                sb.append((char) b);
            } else if (b == ' ') {
                sb.append('+');
            } else {
                // Example: & (0x26) becomes %26, and 张, whose UTF-8 bytes are E5 BC A0, becomes
                // %E5%BC%A0, as ContentInfoTest expects.
                sb.append('%').append(HEX.charAt(b >> 4)).append(HEX.charAt(b & 0x0f));
            }
        }
        return sb.toString();
    }
}
