/*
 * Encrypts UTF-8 text with AES through the javax.crypto Cipher API and carries the result as
 * lowercase hex; decrypt reverses each step. Both directions go through crypt, which uses only the
 * first 16 bytes of the key's UTF-8 encoding.
 */
package com.huawei.tools;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128 (ECB, PKCS#5 padding) of a text with a 16-character key; the cipher
 * text is carried as a hex string.
 */
public final class AES {
    private static final String HEX = "0123456789abcdef";

    private AES() {
    }

    public static String encrypt(String text, String key) throws Exception {
        byte[] data = text.getBytes("UTF-8");
        byte[] out = crypt(Cipher.ENCRYPT_MODE, data, key);
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < out.length; i++) {
            // Two hex digits per byte, high nibble first; & 0x0f drops sign-extended bits, so a
            // byte of -1 becomes ff.
            sb.append(HEX.charAt((out[i] >> 4) & 0x0f)).append(HEX.charAt(out[i] & 0x0f));
        }
        return sb.toString();
    }

    public static String decrypt(String text, String key) throws Exception {
        // Only lowercase hex is accepted because indexOf searches the lowercase table; an odd
        // length or any other character throws before any decryption.
        if (text.length() % 2 != 0) {
            throw new IllegalArgumentException("bad cipher text");
        }
        byte[] data = new byte[text.length() / 2];
        for (int i = 0; i < data.length; i++) {
            int hi = HEX.indexOf(text.charAt(2 * i));
            int lo = HEX.indexOf(text.charAt(2 * i + 1));
            if (hi < 0 || lo < 0) {
                throw new IllegalArgumentException("bad cipher text");
            }
            data[i] = (byte) ((hi << 4) | lo);
        }
        return new String(crypt(Cipher.DECRYPT_MODE, data, key), "UTF-8");
    }

    private static byte[] crypt(int mode, byte[] data, String key) throws Exception {
        byte[] keyBytes = key.getBytes("UTF-8");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // SecretKeySpec takes bytes 0 to 15, so a longer key is cut to 16 bytes and a shorter one
        // throws IllegalArgumentException.
        cipher.init(mode, new SecretKeySpec(keyBytes, 0, 16, "AES"));
        // PKCS5 padding makes the output at most one block longer than the input, so data.length +
        // 16 is always enough; the copy keeps only the len bytes that doFinal reports. Example: 5
        // bytes of text encrypt to 16 bytes, which is 32 hex characters.
        byte[] out = new byte[data.length + 16];
        int len = cipher.doFinal(data, 0, data.length, out, 0);
        byte[] result = new byte[len];
        System.arraycopy(out, 0, result, 0, len);
        return result;
    }
}
