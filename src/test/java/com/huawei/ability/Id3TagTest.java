/*
 * Builds ID3v2.3 tags in memory and checks what ID3V2.disposeMP3 extracts from them. The cases are
 * text frames in several encodings, a skipped image frame, frames split across short reads, empty
 * frames, and rejected input. tag writes the 10-byte header, then each frame as a 4-byte id, a
 * 4-byte size, two flag bytes and its data, then zero padding and four bytes that begin an audio
 * frame.
 */
package com.huawei.ability;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.huawei.ability.mediaplayer.ID3V2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class Id3TagTest {
    /** An ID3v2.3 tag of the given frames (id, then encoding byte and text bytes) and padding, followed by audio. */
    static byte[] tag(Object[] frames, int padding) throws Exception {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (int i = 0; i < frames.length; i += 2) {
            byte[] data = (byte[]) frames[i + 1];
            body.write(((String) frames[i]).getBytes("ISO-8859-1"));
            // The frame size is big-endian in four bytes with the top two left zero, so it covers
            // data up to 65535 bytes; 8 bytes of data gives 0, 0, 0, 8.
            body.write(new byte[] {0, 0, (byte) (data.length >> 8), (byte) data.length, 0, 0});
            body.write(data);
        }
        body.write(new byte[padding]);
        int size = body.size();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The tag size uses seven bits per byte in the last two header bytes, which covers sizes
        // below 16384. For example, 200 is written as 1 and 72, since 1 × 128 + 72 = 200.
        out.write(new byte[] {'I', 'D', '3', 3, 0, 0, 0, 0, (byte) (size >> 7), (byte) (size & 0x7f)});
        body.writeTo(out);
        out.write(new byte[] {(byte) 0xFF, (byte) 0xFB, 0x50, 0});
        return out.toByteArray();
    }

    /**
     * The first byte is the frame's encoding code; the tests use 0, 1 and 3 with ISO-8859-1 or
     * GB2312, UTF-16 and UTF-8 text.
     */
    static byte[] text(int encoding, String s, String charset) throws Exception {
        byte[] t = s.getBytes(charset);
        byte[] data = new byte[t.length + 1];
        data[0] = (byte) encoding;
        System.arraycopy(t, 0, data, 1, t.length);
        return data;
    }

    @Test
    public void gb2312TitleWithoutEncodingByte() throws Exception {
        ID3V2 id3 = new ID3V2();
        assertTrue(id3.disposeMP3(new ByteArrayInputStream(tag(new Object[] {
            ID3V2.TIT2, text(0, "月亮代表我的心", "GB2312"),
            ID3V2.TPE1, text(0, "邓丽君", "GB2312"),
            ID3V2.APIC, new byte[40]}, 16))));
        // Frames marked with encoding 0 but holding GB2312 bytes still decode to the Chinese text.
        assertEquals("月亮代表我的心", id3.getTagText(ID3V2.TIT2));
        assertEquals("邓丽君", id3.getTagText(ID3V2.TPE1));
        // The image frame is not returned, and a frame that is absent gives null.
        assertNull(id3.getTagBytes(ID3V2.APIC));
        assertNull(id3.getTagText(ID3V2.TALB));
    }

    @Test
    public void utf16AndUtf8Frames() throws Exception {
        ID3V2 id3 = new ID3V2();
        assertTrue(id3.disposeMP3(new ByteArrayInputStream(tag(new Object[] {
            ID3V2.TIT2, text(1, "Ännchen", "UTF-16"),
            ID3V2.TALB, text(3, "Été", "UTF-8")}, 16))));
        assertEquals("Ännchen", id3.getTagText(ID3V2.TIT2));
        assertEquals("Été", id3.getTagText(ID3V2.TALB));
    }

    @Test
    public void lastFrameOfATagWithoutPadding() throws Exception {
        ID3V2 id3 = new ID3V2();
        assertTrue(id3.disposeMP3(new ByteArrayInputStream(tag(new Object[] {
            ID3V2.TIT2, text(3, "Song", "UTF-8"), ID3V2.TALB, text(3, "Album", "UTF-8")}, 0))));
        assertEquals("Album", id3.getTagText(ID3V2.TALB));
    }

    @Test
    public void framesReadInPiecesAndEmptyFrames() throws Exception {
        ID3V2 id3 = new ID3V2();
        // a stream that hands over at most 12 bytes a read
        assertTrue(id3.disposeMP3(new ByteArrayInputStream(tag(new Object[] {
            ID3V2.TIT2, text(0, "A title longer than a read", "ISO-8859-1"),
            ID3V2.TPE1, new byte[0],
            ID3V2.TALB, text(0, "Album", "ISO-8859-1")}, 16)) {
            // A 12-byte cap is smaller than the title frame's 10-byte header plus 27 data bytes,
            // so the frame must be put together from several reads.
            public int read(byte[] b, int off, int len) {
                return super.read(b, off, Math.min(len, 12));
            }
        }));
        assertEquals("A title longer than a read", id3.getTagText(ID3V2.TIT2));
        assertEquals("Album", id3.getTagText(ID3V2.TALB));
        // The zero-length artist frame gives null rather than an empty string.
        assertNull(id3.getTagText(ID3V2.TPE1));
    }

    @Test
    public void notATagOrTooLarge() throws Exception {
        // The first input lacks the "ID3" mark. The second declares a body of 4 × 16384 = 65536
        // bytes but ends right after the header. Both are rejected.
        assertFalse(new ID3V2().disposeMP3(new ByteArrayInputStream(new byte[] {(byte) 0xFF, (byte) 0xFB, 0, 0, 0, 0, 0, 0, 0, 0})));
        assertFalse(new ID3V2().disposeMP3(new ByteArrayInputStream(new byte[] {'I', 'D', '3', 3, 0, 0, 0, 4, 0, 0})));
    }
}
