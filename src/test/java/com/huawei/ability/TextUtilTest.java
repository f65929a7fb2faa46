/*
 * Exercises StringProcess on a booted handset, using the emulator's default font to measure
 * widths. It covers wrapping text by words and by characters, cutting with an ellipsis, splitting
 * and removing separators, escaping XML special characters, formatting sizes, times and masked
 * numbers, decoding UTF-16 and detecting GB2312 and supported encodings.
 */
package com.huawei.ability;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.huawei.ability.utils.StringProcess;

import java.util.Vector;

import javax.microedition.lcdui.Font;

import org.junit.BeforeClass;
import org.junit.Test;

public class TextUtilTest {
    private static final String TEXT = "The quick brown fox jumps over the lazy dog again and again";
    private static Font font;

    @BeforeClass
    public static void boot() {
        TestHandset.boot();
        // The default font is only available once the emulator has booted, so this must follow
        // boot.
        font = Font.getDefaultFont();
    }

    @Test
    public void linesFitTheWidth() {
        // TEXT is far wider than "The quick brown", so it must wrap onto more than two lines.
        int width = font.stringWidth("The quick brown");
        Vector words = StringProcess.format(TEXT, font, width, width);
        assertTrue(words.size() > 2);
        StringBuffer joined = new StringBuffer();
        for (int i = 0; i < words.size(); i++) {
            String line = (String) words.elementAt(i);
            // Lines are trimmed before being measured, then rejoined with single spaces, which
            // must rebuild TEXT exactly.
            assertTrue(line, font.stringWidth(line.trim()) <= width);
            joined.append(line.trim()).append(' ');
        }
        assertEquals(TEXT, joined.toString().trim());
        assertEquals(0, StringProcess.format("", font, width, width).size());

        // formatText breaks at "\n" and then by characters, so "ab" comes first, and each later
        // piece must be narrower than "abcd"; joined together, the pieces give back the rest of
        // the text.
        Vector chars = StringProcess.formatText("ab\ncdefghijklmnop", font, 0, font.stringWidth("abcd"));
        assertEquals("ab", chars.elementAt(0));
        assertTrue(chars.size() > 3);
        StringBuffer rest = new StringBuffer();
        for (int i = 1; i < chars.size(); i++) {
            assertTrue(font.stringWidth((String) chars.elementAt(i)) < font.stringWidth("abcd"));
            rest.append(chars.elementAt(i));
        }
        assertEquals("cdefghijklmnop", rest.toString());

        String[] lines = StringProcess.getTextToArray(font, TEXT, width);
        StringBuffer all = new StringBuffer();
        for (int i = 0; i < lines.length; i++) {
            assertTrue(lines[i], font.stringWidth(lines[i]) <= width);
            all.append(lines[i]);
        }
        // Spaces are removed on both sides, so only the characters and their order are compared.
        assertEquals(TEXT.replace(" ", ""), all.toString().replace(" ", ""));
        assertEquals(1, StringProcess.getTextToArray(font, "short", width).length);
        // Empty text gives null here, whereas format above gives an empty Vector.
        assertNull(StringProcess.getTextToArray(font, "", width));

        String cut = StringProcess.cutString(TEXT, font, width, true);
        // With the flag set, the cut text ends in "..." and stays within the width, dots included;
        // without it the result is a prefix of TEXT; text that already fits comes back unchanged.
        assertTrue(cut.endsWith("...") && font.stringWidth(cut) <= width);
        assertTrue(TEXT.startsWith(StringProcess.cutString(TEXT, font, width, false)));
        assertEquals("dog", StringProcess.cutString("dog", font, width, true));
    }

    @Test
    public void splitting() {
        // Vector.toString joins elements with ", ", so "[a, b, c]" is three elements.
        assertEquals("[a, b, c]", StringProcess.split("a, b,c", ", ").toString());
        assertEquals("[a, b ]", StringProcess.split("a,b,", ",").toString());
        assertEquals("[a, b]", StringProcess.splitString("|", "a||b|").toString());
        assertEquals(0, StringProcess.splitString("|", "").size());
        // splitString takes the separator first and accepts a separator longer than one character.
        assertEquals("[1, 2, 3]", StringProcess.splitString("##", "1##2##3").toString());
        assertEquals("13800138000", StringProcess.removeStr("138-0013-8000", "-"));
        assertEquals("abc", StringProcess.removeStr("a--b--c", "--"));
    }

    @Test
    public void specialCharactersRoundTrip() {
        String raw = "<a href='x'>\"Tom & Jerry\"</a>";
        String escaped = StringProcess.escapedSpecialChar(raw);
        assertEquals("&lt;a href=&apos;x&apos;&gt;&quot;Tom &amp; Jerry&quot;&lt;/a&gt;", escaped);
        assertEquals(raw, StringProcess.translateSpecialChar(escaped));
        assertEquals("", StringProcess.escapedSpecialChar(" "));
    }

    @Test
    public void sizesTimesAndNumbers() {
        assertEquals("500byte", StringProcess.stroageSize2Str(500));
        assertEquals("1.5KB", StringProcess.stroageSize2Str(1536));
        // 5 MB plus 300 KB is about 5.29 MB, shown with one decimal as 5.3MB; 1536 bytes is
        // exactly 1.5KB.
        assertEquals("5.3MB", StringProcess.stroageSize2Str(5 * 1048576L + 300 * 1024));
        assertEquals("2.5GB", StringProcess.stroageSize2Str(2 * 1073741824L + 512 * 1048576L));
        // 5999 ms shows as 00:00:05, so part seconds are dropped; 3661000 ms is 1 h 1 min 1 s.
        assertEquals("00:00:05", StringProcess.time2Str(5999));
        assertEquals("01:01:01", StringProcess.time2Str(3661000));
        // In the 11-digit number, the four digits after the first four become '*'.
        assertEquals("1234****901", StringProcess.encryptionNum("12345678901"));
    }

    @Test
    public void encodings() throws Exception {
        // FF FE marks little-endian UTF-16, so 'A',0 is "A" and 4C 6B is the code unit 0x6B4C; the
        // big-endian case below starts FE FF and has each pair reversed.
        byte[] le = {(byte) 0xFF, (byte) 0xFE, 'A', 0, 0x4C, 0x6B};
        assertEquals("A歌", StringProcess.utf16Bytes2Utf8Str(le, StringProcess.getUtf16Type(le)));
        byte[] be = {(byte) 0xFE, (byte) 0xFF, 0, 'A', 0x6B, 0x4C};
        assertEquals("A歌", StringProcess.utf16Bytes2Utf8Str(be, StringProcess.getUtf16Type(be)));
        assertTrue(StringProcess.isGB2312("A歌".getBytes("GB2312"), 0));
        assertFalse(StringProcess.isGB2312("AB".getBytes(), 0));
        assertTrue(StringProcess.isSupportEncoding("UTF-8"));
        assertFalse(StringProcess.isSupportEncoding("NO-SUCH"));
    }
}
