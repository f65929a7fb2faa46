/*
 * Guesses the character encoding of raw bytes by testing them against candidate encodings in a
 * configured order and returning the first name whose byte-pattern check passes. A single shared
 * instance holds the candidate list, so setEncodes changes the order for every caller. Each check
 * walks the bytes once, steps over the units it accepts and fails on the first byte that breaks
 * its rules. isGBKEncode is not part of the search. The UTF-16 checks return false only for
 * surrogate problems, so most byte data passes them.
 */
package com.huawei.ability.lyric;

public class MusicInfoEncode {
    
    private static MusicInfoEncode musicInfoEncode = new MusicInfoEncode();
    
    private MusicInfoEncode() { }
    
    /**
     * Order matters: with this default list, plain ASCII bytes pass the gb2312 check first and are
     * reported as gb2312.
     */
    private String[] encodes = {"gb2312", "utf-8", "utf-16", "utf-16le", "utf-16be"};
    
    /**
     * Set the possible encodings of music information.
     * @param encodes possible encodings
     */
    public void setEncodes(String[] encodes) {
        this.encodes = encodes;
    }
    
    /**
     * Get the instance
     * @return instance of the class
     */
    public static MusicInfoEncode getInstance() {
        return musicInfoEncode;
    }
    
    /**
     * Get the encoding of music information.
     * @param data data that need to judge encoding
     * @return encoding
     */
    public String getMusicInfoEncode(byte[] data) {
        for (int i = 0; i < encodes.length; i++) {
            if (encodes[i].equalsIgnoreCase("gb2312")) {
                if (isGb2312Encode(data)) {
                    return "gb2312";
                }
            } else if (encodes[i].equalsIgnoreCase("utf-8")) {
                if (isUtf_8Encode(data)) {
                    return "utf-8";
                }
            } else if (encodes[i].equalsIgnoreCase("utf-16")) {
                if (isUTF_16Encode(data)) {
                    return "utf-16";
                }
            } else if (encodes[i].equalsIgnoreCase("utf-16le")) {
                if (isUtf_16LEEncode(data)) {
                    return "utf-16le";
                }
            } else if (encodes[i].equalsIgnoreCase("utf-16be")) {
                if (isUtf_16BEEncode(data)) {
                    return "utf-16be";
                }
            }
        }
        return "";
    }

    /**
     * Accepts bytes 1..126 one at a time; any other byte must start a pair with a lead of
     * 0xA1..0xF7 and a trail of 0xA1..0xFE. A zero byte, 0x7F or a lone lead at the end fails. For
     * example, D6 D0 passes as one pair. The signed byte comparisons work because both bounds and
     * every byte in range are negative.
     */
    public boolean isGb2312Encode(byte[] data) {
        for (int i = 0; i < data.length; i++) {
            if (data[i] < 127 && data[i] > 0) {
                continue;
            }

            if ((i + 1 < data.length) && data[i] >= (byte) 0xA1
                    && data[i] <= (byte) 0xF7 && data[i + 1] >= (byte) 0xA1
                    && data[i + 1] <= (byte) 0xFE) {
                i++;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Requires every position to be a two-byte pair, with a lead of 0x81..0xFE and a trail of
     * 0x40..0xFE other than 0x7F, so any ASCII byte or an odd length fails; the & 0xFF masks make
     * the comparisons unsigned.
     */
    public boolean isGBKEncode(byte[] data) {
        for (int i = 0; i < data.length;) {
            if ((i + 1 >= data.length)
                    || ((data[i] & 0xFF) < 0x81) || ((data[i] & 0xFF) > 0xFE)
                    || ((data[i + 1] & 0xFF) < 0x40)
                    || ((data[i + 1] & 0xFF) > 0xFE)
                    || (data[i + 1] == 0x7F)) {
                return false;
            }
            i++;
            i++;
        }
        return true;
    }

    /**
     * Steps over a UTF-8 byte order mark wherever it appears and over ASCII bytes one at a time.
     * Multi-byte sequences are read by their lead byte: C0..DF takes one continuation byte, E0..EF
     * two and F0..F7 three, with each continuation accepted in 0x80..0xCE. A stray continuation
     * byte or a sequence cut off at the end fails. For example, E4 B8 AD passes as one three-byte
     * sequence.
     */
    public boolean isUtf_8Encode(byte[] data) {
        for (int i = 0; i < data.length; i++) {
            if ((i + 2 < data.length) && (data[i] == (byte) 0xEF) && (data[i + 1] == (byte) 0xBB)
                    && (data[i + 2] == (byte) 0xBF)) {
                i = i + 2;
                continue;
            }

            if ((data[i] & 0x80) == 0) {
                continue;
            }
            /* 110XXXXX */
            if ((data[i] & 0xE0) == 0xC0) {
                if ((i + 1 < data.length) && (data[i] >= (byte) 0xC0)
                        && (data[i] <= (byte) 0xDF)
                        && (data[i + 1] >= (byte) 0x80)
                        && (data[i + 1] < (byte) 0xCF)) {
                    i++;
                } else {
                    return false;
                }
                /* 1110XXXX */
            } else if ((data[i] & 0xF0) == 0xE0) {
                if ((i + 2 < data.length) && (data[i] > (byte) 0xD0)
                        && (data[i] <= (byte) 0xEF)
                        && (data[i + 1] >= (byte) 0x80)
                        && (data[i + 1] < (byte) 0xCF)
                        && (data[i + 2] >= (byte) 0x80)
                        && (data[i + 2] < (byte) 0xCF)) {
                    i = i + 2;
                } else {
                    return false;
                }
                /* 11110XXX */
            } else if ((data[i] & 0xF0) == 0xF0) {
                if ((i + 3 < data.length) && (data[i] >= (byte) 0xF0)
                        && (data[i] <= (byte) 0xF7)
                        && (data[i + 1] >= (byte) 0x80)
                        && (data[i + 1] < (byte) 0xCF)
                        && (data[i + 2] >= (byte) 0x80)
                         && (data[i + 2] < (byte) 0xCF)
                        && (data[i + 3] >= (byte) 0x80)
                        && (data[i + 3] < (byte) 0xCF)) {
                    i = i + 3;
                } else {
                    return false;
                }
            } else {
                /* 10XXXXXX with no lead byte */
                return false;
            }
        }
        return true;
    }

    /**
     * An FE FF or FF FE mark picks big- or little-endian and scanning starts after it; without a
     * mark the data is read as big-endian.
     */
    public boolean isUTF_16Encode(byte[] data) {
        String endian = "";
        if ((data.length > 1) && (data[0] == (byte) 0xFE) && (data[1] == (byte) 0xFF)) {
            // big-endian
            endian = "big-endian";
        } else if ((data.length > 1) && (data[0] == (byte) 0xFF) && (data[1] == (byte) 0xFE)) {
            // little-endian
            endian = "little-endian";
        }
        int j = 0;
        if (endian.equals("")) {
            j = 0;
        } else {
            j = 2;
        }
        // Outside surrogates, each pass moves two bytes: the i++ inside the body plus the loop's
        // own step. A high surrogate D8..DB needs a low surrogate DC..DF as the next unit's high
        // byte, and i+3 plus the loop step then moves four bytes. A low surrogate with no high
        // surrogate before it fails. For example, big-endian D8 3D DE 00 passes.
        for (int i = j; i < data.length; i++) {
            if ((i != 0) && (i + 1 < data.length) && (data[i] == (byte) 0xFE)
                    && (data[i + 1] == (byte) 0xFF)) {
                i = i + 2;
                continue;
            }
            // big-endian
            if (endian.equals("") || endian.equals("big-endian")) {
                /* D800-DFFF */
                if ((data[i] >= (byte) 0xD8) && (data[i] < (byte) 0xE0)) {
                    if ((data[i] >= (byte) 0xD8) && (data[i] < (byte) 0xDC)) {
                        if ((i + 2 < data.length) && (data[i + 2] >= (byte) 0xDC)
                                && (data[i + 2] < (byte) 0xE0)) {
                            i = i + 3;
                        } else {
                            return false;
                        }
                    } else {
                        return false;
                    }
                } else {
                    i++;
                }
                // little-endian
            } else if (endian.equals("little-endian")) {
                /* D800-DFFF, in the second byte of a unit */
                if ((i + 1 < data.length) && (data[i + 1] >= (byte) 0xD8) && (data[i + 1] < (byte) 0xE0)) {
                    // Same rule as big-endian, but the high byte of each unit is at i+1, so the
                    // pair's low surrogate is checked at i+3.
                    if ((i + 3 < data.length) && (data[i + 1] >= (byte) 0xD8)
                            && (data[i + 1] < (byte) 0xDC)) {
                        if ((data[i + 3] >= (byte) 0xDC)
                                && (data[i + 3] <= (byte) 0xDF)) {
                            i = i + 3;
                        } else {
                            return false;
                        }
                    } else {
                        return false;
                    }
                } else {
                    i++;
                }
            }
        }
        return true;
    }

    /**
     * Little-endian check that starts at offset 0 and reads no mark. A unit whose second byte is
     * D8..DF must be a high surrogate D8..DB, and the second byte of the next unit must be DC..DF
     * with all four bytes present; every other unit advances two bytes.
     */
    public boolean isUtf_16LEEncode(byte[] data) {
        for (int i = 0; i < data.length; i++) {
            // An FE FF pair found after the start is stepped over instead of being read as a unit.
            if ((i != 0) && (i + 1 < data.length) && (data[i] == (byte) 0xFE)
                    && (data[i + 1] == (byte) 0xFF)) {
                i = i + 2;
                continue;
            }
            /* D800-DFFF, in the second byte of a unit */
            if ((i + 1 < data.length) && (data[i + 1] >= (byte) 0xD8) && (data[i + 1] < (byte) 0xE0)) {
                if ((i + 3 >= data.length) || (data[i + 3] < (byte) 0xDC) || (data[i + 3] >= (byte) 0xE0)) {
                    return false;
                }
                if ((data[i + 1] < (byte) 0xD8) || (data[i + 1] >= (byte) 0xDC)) {
                    return false;
                }
                i = i + 3;
            } else {
                i++;
            }
        }
        return true;
    }

    /**
     * Big-endian counterpart of the little-endian check: the high byte comes first in each unit,
     * and a high surrogate needs DC..DF two bytes later.
     */
    public boolean isUtf_16BEEncode(byte[] data) {
        for (int i = 0; i < data.length; i++) {
            if ((i != 0) && (i + 1 < data.length) && (data[i] == (byte) 0xFE)
                    && (data[i + 1] == (byte) 0xFF)) {
                i = i + 2;
                continue;
            }
            /* D800-DFFF */
            if ((data[i] >= (byte) 0xD8) && (data[i] < (byte) 0xE0)) {
                if ((data[i] < (byte) 0xD8) || (data[i] >= (byte) 0xDC)) {
                    return false;
                }
                if ((i + 2 >= data.length) || (data[i + 2] < (byte) 0xDC) || (data[i + 2] >= (byte) 0xE0)) {
                    return false;
                }
                i = i + 3;
            } else {
                i++;
            }
        }
        return true;
    }
}
