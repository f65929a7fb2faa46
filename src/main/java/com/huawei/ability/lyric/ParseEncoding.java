/*
 * Guesses the text encoding of a byte array and returns the name that toEncoding gives for one of
 * the inherited encoding constants. detect tries the checks from most specific to least: byte
 * order marks, pure 7-bit bytes, well-formed UTF-8, the GB2312 test of MusicInfoEncode, then the
 * GBK lead and trail ranges. If none of these match, it falls back to unknown. initParseEncoding
 * and destroyParseEncoding only set or clear the static parser field, which getEncoding does not
 * read.
 */
package com.huawei.ability.lyric;

/**
 * Detects the encoding of a text from its bytes: a byte order mark, plain ASCII,
 * valid UTF-8, GB2312 or GBK byte ranges, else the unknown encoding.
 */
public class ParseEncoding extends Encoding {
    private static ParseEncoding parser = null;

    public static void initParseEncoding() {
        parser = new ParseEncoding();
    }

    public static void destroyParseEncoding() {
        parser = null;
    }

    public static String getEncoding(byte[] data) {
        return toEncoding(detect(data));
    }

    private static int detect(byte[] data) {
        // The (byte) casts are needed because Java bytes are signed, so a byte never equals the
        // int literal 0xFF.
        if (data.length >= 2 && data[0] == (byte) 0xFF && data[1] == (byte) 0xFE) {
            return unicodeLE;
        }
        if (data.length >= 2 && data[0] == (byte) 0xFE && data[1] == (byte) 0xFF) {
            return unicodeBE;
        }
        if (data.length >= 3 && data[0] == (byte) 0xEF && data[1] == (byte) 0xBB
                && data[2] == (byte) 0xBF) {
            return utf8;
        }
        // Any byte of 0x80 or above is negative as a Java byte, so the loop stops at the first
        // non-ASCII byte. An empty array stays ascii.
        boolean isAscii = true;
        for (int i = 0; i < data.length && isAscii; i++) {
            isAscii = data[i] >= 0;
        }
        if (isAscii) {
            return ascii;
        }
        // UTF-8 is tried before GBK because UTF-8 Chinese such as E4 B8 AD E4 B8 AD also splits
        // into valid GBK pairs (E4 B8, AD E4, B8 AD); in the other order it would be reported as
        // GBK.
        if (isUtf8(data)) {
            return utf8;
        }
        if (MusicInfoEncode.getInstance().isGb2312Encode(data)) {
            return gb2312;
        }
        if (isGbk(data)) {
            return gbk;
        }
        return unknown;
    }

    /**
     * Walks lead bytes and skips their continuation bytes. C2–DF need one, E0–EF two and F0–F4
     * three, each of the form 10xxxxxx. Leads 80–C1 and F5–FF fail at once, as does a sequence cut
     * off by the end of the array.
     */
    private static boolean isUtf8(byte[] data) {
        for (int i = 0; i < data.length; i++) {
            int b = data[i] & 0xff;
            int follow;
            if (b < 0x80) {
                continue;
            } else if (b >= 0xC2 && b <= 0xDF) {
                follow = 1;
            } else if (b >= 0xE0 && b <= 0xEF) {
                follow = 2;
            } else if (b >= 0xF0 && b <= 0xF4) {
                follow = 3;
            } else {
                return false;
            }
            for (int j = 0; j < follow; j++) {
                i++;
                if (i >= data.length || (data[i] & 0xC0) != 0x80) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Takes ASCII bytes singly and the rest as pairs: a lead from 81 to FE and a trail from 40 to
     * FE other than 7F. A lead that is the last byte fails, so 41 B0 is rejected while 41 B0 A1 is
     * accepted.
     */
    private static boolean isGbk(byte[] data) {
        for (int i = 0; i < data.length; i++) {
            int b = data[i] & 0xff;
            if (b < 0x80) {
                continue;
            }
            if (b == 0x80 || b == 0xFF || i + 1 >= data.length) {
                return false;
            }
            int t = data[++i] & 0xff;
            if (t < 0x40 || t == 0x7F || t == 0xFF) {
                return false;
            }
        }
        return true;
    }
}
