/*
 * Checks the lyric parser on the same sample in UTF-8, in UTF-16 with either byte order mark, and
 * in GB2312, and checks the encoding detector on hand-built byte runs. The sample has title and
 * artist tags and one lyric line carrying two time tags. A parse therefore gives three entries
 * sorted by whole seconds, with that line at both 3 and 20. Null, empty input and text with no
 * time tags must be refused.
 */
package com.huawei.ability;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.ability.lyric.LRCUtil;
import com.huawei.ability.lyric.MusicInfoEncode;

import org.junit.Test;

public class LyricTest {
    /**
     * The line tagged [00:12.30] comes first in the text but sorts after 3, and its fraction of a
     * second is dropped, giving 12.
     */
    private static final String LRC = "[ti:月亮]\n[ar:歌手]\n[00:12.30]第二行\n[00:03.00][00:20.00]第一行\n";

    private static void assertParsed(byte[] data) {
        LRCUtil lrc = new LRCUtil();
        assertTrue(lrc.paser(data));
        assertArrayEquals(new int[] {3, 12, 20}, lrc.time);
        assertEquals("[3]第一行", lrc.getText(0));
        assertEquals("[12]第二行", lrc.getText(1));
        assertEquals("[20]第一行", lrc.getText(2));
        assertEquals("月亮", lrc.getLrcInfo()[0]);
        assertEquals("歌手", lrc.getLrcInfo()[1]);
    }

    @Test
    public void utf8() throws Exception {
        assertParsed(LRC.getBytes("UTF-8"));
        // An unknown bracket tag before the lyrics must not change the result.
        assertParsed(("[chorus]\n" + LRC).getBytes("UTF-8"));
    }

    @Test
    public void utf16WithByteOrderMark() throws Exception {
        byte[] le = LRC.getBytes("UTF-16LE");
        // Puts a little-endian body behind an explicit FF FE mark; Java's "UTF-16" encoder below
        // writes big-endian with its own mark, which covers the other byte order.
        byte[] data = new byte[le.length + 2];
        data[0] = (byte) 0xFF;
        data[1] = (byte) 0xFE;
        System.arraycopy(le, 0, data, 2, le.length);
        assertParsed(data);
        assertParsed(LRC.getBytes("UTF-16"));
    }

    @Test
    public void gb2312() throws Exception {
        assertParsed(LRC.getBytes("GB2312"));
    }

    /**
     * Casts each int to a byte, so values above 127 can be written as plain hex.
     */
    private static byte[] bytes(int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) values[i];
        }
        return b;
    }

    @Test
    public void encodingChecks() throws Exception {
        MusicInfoEncode check = MusicInfoEncode.getInstance();
        // A letter, a surrogate pair and a non-ASCII letter form valid UTF-16 in both byte orders;
        // the false cases put a lone high surrogate before a letter.
        String clef = "A\uD834\uDD1E\u00D8";
        assertTrue(check.isUtf_16BEEncode(clef.getBytes("UTF-16BE")));
        assertFalse(check.isUtf_16BEEncode(bytes(0xD8, 0x34, 0x00, 0x41)));
        assertTrue(check.isUtf_16LEEncode(clef.getBytes("UTF-16LE")));
        assertFalse(check.isUtf_16LEEncode(bytes(0x34, 0xD8, 0x41, 0x00)));
        // An FF FE mark followed by little-endian units, which getMusicInfoEncode reports as
        // "utf-16".
        byte[] le = bytes(0xFF, 0xFE, 0xD8, 0x00, 0x34, 0xD8, 0x1E, 0xDD);
        assertTrue(check.isUTF_16Encode(le));
        assertEquals("utf-16", check.getMusicInfoEncode(le));
        assertTrue(check.isGBKEncode("歌曲".getBytes("GBK")));
        // 0xEF opens a three-byte sequence but the data ends, and 0x80 is a continuation byte with
        // no lead byte.
        assertFalse(check.isUtf_8Encode(bytes(0x41, 0xEF)));
        assertFalse(check.isUtf_8Encode(bytes(0x41, 0x80)));
    }

    @Test
    public void textWithoutTimesOrAPageIsRefused() {
        assertFalse(new LRCUtil().paser((byte[]) null));
        // A page without time tags is refused, as are null and empty input.
        assertFalse(new LRCUtil().paser("<wml>not found</wml>"));
        assertFalse(new LRCUtil().paser(""));
    }
}
