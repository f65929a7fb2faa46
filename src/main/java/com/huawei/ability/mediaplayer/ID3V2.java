/*
 * Reads an ID3v2 tag from the start of an MP3 stream and decodes its text frames. disposeMP3 must
 * run first: it checks the header, decodes the tag size and stores each frame body except the
 * picture under its four-letter ID in tags. getTagText then decodes a stored body using the
 * frame's leading encoding byte. For frames marked encoding 0, checkEncoding guesses one charset
 * from all such frames together, and the result is cached in possibleEncoding.
 */
package com.huawei.ability.mediaplayer;

import com.huawei.ability.lyric.ParseEncoding;
import com.huawei.ability.utils.Arrays;
import com.huawei.ability.utils.HashMap;
import com.huawei.ability.utils.StringProcess;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

public class ID3V2 {
    /**
     * tag title
     */
    public static final String TIT2 = "TIT2";
    /**
     * tag singer
     */
    public static final String TPE1 = "TPE1";
    /**
     * tag album
     */
    public static final String TALB = "TALB";
    /**
     * tag tracknum
     */
    public static final String TRCK = "TRCK";
    /**
     * tag 年份
     */
    public static final String TYER = "TYER";
    /**
     * tag 流派
     */
    public static final String TCON = "TCON";
    /**
     * tag 注释
     */
    public static final String COMM = "COMM";
    /**
     * tag bitmap
     */
    public static final String APIC = "APIC";

    /*
     * 日志TAG
     */
    private static final String TAG = "ID3V2";
    /**
     * 总的Tag大小
     */
    private int tagSize = -1;

    /**
     * 存储tag key与字节数据map
     */
    private HashMap tags = new HashMap();

    /**
     * MP3文件使用的编码
     */
    private String possibleEncoding;

    /**
     * 创建新的ID3V2对象
     */
    public ID3V2() {
    }

    /**
     * 读取ID3v2头及各帧数据，APIC帧被跳过。
     *
     * @param is MP3输入流
     * @return 是否为不超过50KB的ID3v2标签
     * @throws IOException 读取失败
     */
    public boolean disposeMP3(InputStream is) throws IOException {
        // The 10-byte ID3v2 header holds the "ID3" marker in bytes 0–2 and the tag size in bytes
        // 6–9.
        byte[] header = new byte[10];
        int rSize = is.read(header);
        if ((header[0] != 'I') || (header[1] != 'D') || (header[2] != '3')
                || (rSize < 3)) {
            return false;
        }
        // Each size byte carries 7 bits (synchsafe), so the bytes are shifted by 7, 14 and 21; for
        // bytes 6–9 = 0,0,2,1 the size is 2<<7 + 1 = 257. The size excludes this header, so pos
        // counts from the first frame.
        tagSize = ((header[9] & 0xff)) + ((header[8] & 0xff) << 7)
                + ((header[7] & 0xff) << 14) + ((header[6] & 0xff) << 21);
        // Tags over 51200 bytes are rejected, but tagSize keeps the decoded value for getTagSize.
        if (tagSize > 50 * 1024) {
            return false;
        }
        int pos = 0;

        int length;
        byte[] data;
        // Each pass reads one 10-byte frame header (4-byte ID, 4-byte size, 2 flag bytes) and then
        // handles the frame body.
        while (pos < tagSize) {
            byte[] tag = new byte[10];
            rSize = is.read(tag);

            // A zero first byte means the padding after the last frame has been reached, so
            // parsing stops.
            if (tag[0] == 0) {
                break;
            }

            String tagName = new StringBuffer().append((char) (tag[0]))
                    .append((char) (tag[1])).append((char) (tag[2]))
                    .append((char) (tag[3])).toString();

            // The frame size is a plain big-endian 32-bit value, not synchsafe: bytes 0,0,1,0 give
            // 256.
            length = ((tag[4] & 0xff) << 24) | ((tag[5] & 0xff) << 16)
                    | ((tag[6] & 0xff) << 8) | (tag[7] & 0xff);

            // A set top bit makes the int negative, which ends parsing instead of allocating an
            // array.
            if (length < 0) {
                break;
            }

            data = null;

            if (!APIC.equals(tagName)) {
                // A body reaching past the declared tag end stops parsing; frames stored so far
                // stay in tags.
                if (length > tagSize - pos - 10) {
                    break;
                }
                data = new byte[length];
                // readFully blocks until the whole body is read or throws EOFException, so a body
                // is never stored half-filled.
                new DataInputStream(is).readFully(data);
                tags.put(tagName, data);
            } else {
                // skip may pass over fewer bytes than asked
                long skipped = 0;
                // The loop ends once length bytes are passed or skip returns 0 or less, as at end
                // of stream; the picture body is never stored.
                while (skipped < length && (rSize = (int) is.skip(length - skipped)) > 0) {
                    skipped += rSize;
                }
            }

            // Advances past header plus body: with frames of 20 and 30 body bytes, pos goes 0 → 30
            // → 70.
            pos = pos + length + 10;
        }
        return true;
    }

    /**
     * Returns the raw frame body as stored by disposeMP3, still starting with its encoding byte.
     */
    public byte[] getTagBytes(String tag) {
        return (byte[]) tags.get(tag);
    }

    /**
     * Decodes a text frame. Byte 0 selects the charset through encoding(), and the text starts at
     * offset 1, or at offset 4 for COMM, where bytes 1–3 hold the language code. Returns null for
     * an absent or too-short frame or an unsupported charset.
     */
    public String getTagText(String tag) {
        byte[] data = (byte[]) tags.get(tag);

        // a frame holds its encoding byte, a comment also its language
        if (data != null && data.length > (COMM.equals(tag) ? 3 : 0)) {
            try {
                String encoding = encoding(data[0]);
                if (COMM.equals(tag)) {
                    /**
                     * 判断是不是utf16且不被支持，是的话转为utf-8
                     */
                    if (encoding.equals("UTF-16") && !StringProcess.isSupportEncoding(encoding)){
                        byte[] partBytes = new byte[data.length - 4];
                        Arrays.arraycopy(data, 4, partBytes, 0, data.length - 4);
                        // getUtf16Type works out the byte order from the copied text bytes alone,
                        // after the encoding byte and language are dropped.
                        return StringProcess.utf16Bytes2Utf8Str(partBytes,
                                StringProcess.getUtf16Type(partBytes));
                    }else{
                        // Example: data[0] = 3 in a 10-byte body decodes bytes 4–9 as UTF-8.
                        return new String(data, 4, data.length - 4, encoding(data[0]));
                    }
                } else {/**
                 * 判断是不是utf16且不被支持，是的话转为utf-8
                 */
                    if (encoding.equals("UTF-16") && !StringProcess.isSupportEncoding(encoding)){
                        byte[] partBytes = new byte[data.length - 1];
                        Arrays.arraycopy(data, 1, partBytes, 0, data.length - 1);
                        return StringProcess.utf16Bytes2Utf8Str(partBytes,
                                StringProcess.getUtf16Type(partBytes));
                    }else{
                        // Example: TIT2 with data[0] = 1 in a 9-byte body decodes its last 8 bytes
                        // as UTF-16.
                        return new String(data, 1, data.length - 1, encoding(data[0]));
                    }
                }
            } catch (UnsupportedEncodingException e) {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Maps the text-encoding byte to a Java charset name, with any value other than 0–3 falling
     * back to ISO-8859-1. Byte 0 runs detection, which is repeated only while possibleEncoding is
     * still null.
     */
    private String encoding(byte data) {
        String encoding = null;
        switch (data) {
            case 0:
                /**
                 * 未指定编码时，根据各tag内容检测编码
                 */
                if (null == possibleEncoding) {
                    possibleEncoding = checkEncoding();
                }
                encoding = possibleEncoding;
                break;

            case 1:
                encoding = "UTF-16";
                break;

            case 2:
                encoding = "UTF-16BE";
                break;

            case 3:
                encoding = "UTF-8";
                break;

            default:
                encoding = "ISO-8859-1";
                break;
        }

        return encoding;
    }

    /**
     * 读MP3文件里面的TAG数据，分别检测
     */
    private String checkEncoding() {

        // Collects the bodies of the seven text frames whose encoding byte is 0, strips that byte
        // (and the language for COMM), joins them and lets ParseEncoding guess one charset for all
        // of them. It only reads tags, so it needs disposeMP3 to have run.
        int size = 0;

        byte[] bytesTemp;

        byte[] tit2 = getTagBytes(TIT2);

        byte[] tpe1 = getTagBytes(TPE1);

        byte[] talb = getTagBytes(TALB);

        byte[] trck = getTagBytes(TRCK);

        byte[] tyer = getTagBytes(TYER);

        byte[] tcon = getTagBytes(TCON);

        byte[] comm = getTagBytes(COMM);

        Vector allBytes = new Vector();

        // Frames declaring an explicit encoding are left out, since their charset is already fixed
        // by encoding().
        if ((tit2 != null) && (tit2.length > 0) && (tit2[0] == 0)) {
            bytesTemp = new byte[tit2.length - 1];
            size += bytesTemp.length;
            System.arraycopy(tit2, 1, bytesTemp, 0, bytesTemp.length);
            allBytes.addElement(bytesTemp);
        }

        if ((tpe1 != null) && (tpe1.length > 0) && (tpe1[0] == 0)) {
            bytesTemp = new byte[tpe1.length - 1];
            size += bytesTemp.length;
            System.arraycopy(tpe1, 1, bytesTemp, 0, bytesTemp.length);
            allBytes.addElement(bytesTemp);
        }

        if ((talb != null) && (talb.length > 0) && (talb[0] == 0)) {
            bytesTemp = new byte[talb.length - 1];
            size += bytesTemp.length;
            System.arraycopy(talb, 1, bytesTemp, 0, bytesTemp.length);
            allBytes.addElement(bytesTemp);
        }

        if ((trck != null) && (trck.length > 0) && (trck[0] == 0)) {
            bytesTemp = new byte[trck.length - 1];
            size += bytesTemp.length;
            System.arraycopy(trck, 1, bytesTemp, 0, bytesTemp.length);
            allBytes.addElement(bytesTemp);
        }

        if ((tyer != null) && (tyer.length > 0) && (tyer[0] == 0)) {
            bytesTemp = new byte[tyer.length - 1];
            size += bytesTemp.length;
            System.arraycopy(tyer, 1, bytesTemp, 0, bytesTemp.length);
            allBytes.addElement(bytesTemp);
        }

        if ((tcon != null) && (tcon.length > 0) && (tcon[0] == 0)) {
            bytesTemp = new byte[tcon.length - 1];
            size += bytesTemp.length;
            System.arraycopy(tcon, 1, bytesTemp, 0, bytesTemp.length);
            allBytes.addElement(bytesTemp);
        }

        if ((comm != null) && (comm.length > 3) && (comm[0] == 0)) {
            bytesTemp = new byte[comm.length - 4];
            size += bytesTemp.length;
            System.arraycopy(comm, 4, bytesTemp, 0, bytesTemp.length);
            allBytes.addElement(bytesTemp);
        }

        // Sizes were summed in the first pass so allContents is allocated once; the pieces are now
        // copied in the order collected.
        int index = 0;

        byte[] allContents = new byte[size];

        for (int i = 0; i < allBytes.size(); i++) {
            bytesTemp = (byte[]) allBytes.elementAt(i);
            System.arraycopy(bytesTemp, 0, allContents, index,
                    bytesTemp.length);
            index += bytesTemp.length;
        }

        // ParseEncoding is initialized just for this call and released right after it.
        ParseEncoding.initParseEncoding();
        String encoding = ParseEncoding.getEncoding(allContents);
        ParseEncoding.destroyParseEncoding();
        System.gc();
        return encoding;
    }

    /**
     * Stays -1 until a header with the ID3 marker has been read; after that it is the decoded
     * size, even when disposeMP3 rejected it as too large.
     */
    public int getTagSize() {
        return tagSize;
    }
}
