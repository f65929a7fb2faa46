/*
 * Checks the file cipher in FileEncrypt and its chunked inverse Decryptor against seeded random
 * data written under the test handset's "crypt" folder. The first test sets the format: the output
 * has the input's length, only bytes at offsets divisible by eight differ, each is XORed with
 * 0x23, and decrypting restores the input. The other tests check that this position rule holds
 * when a stream delivers few bytes per read and when a Decryptor is fed separate chunks.
 */
package com.huawei.ability;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.ability.encrypt.Decryptor;
import com.huawei.ability.encrypt.FileEncrypt;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Random;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

import org.junit.BeforeClass;
import org.junit.Test;

public class EncryptionTest {
    /**
     * DIR is the handset-style path handed to FileEncrypt, while dir is the host folder behind it,
     * used to write inputs and read results directly.
     */
    private static final String DIR = TestHandset.ROOT + "crypt/";
    private static File dir;

    @BeforeClass
    public static void boot() {
        TestHandset.boot();
        dir = TestHandset.cleanFolder("crypt");
    }

    private static byte[] plain(int size) {
        byte[] data = new byte[size];
        // Seeding Random with the size makes the data for a given size the same on every run, so a
        // failing byte index can be reproduced.
        new Random(size).nextBytes(data);
        return data;
    }

    @Test
    public void filesRoundTripWithEveryEighthByteChanged() throws Exception {
        byte[] data = plain(70000);
        Files.write(new File(dir, "a.mp3").toPath(), data);
        assertTrue(FileEncrypt.encryptFile(DIR + "a.mp3", DIR + "a.enc"));
        byte[] enc = Files.readAllBytes(new File(dir, "a.enc").toPath());
        assertEquals(data.length, enc.length);
        for (int i = 0; i < data.length; i++) {
            // Example: a byte 0x41 at offset 16 must come out as 0x62 (0x41 ^ 0x23), while a byte
            // at offset 17 must be copied unchanged.
            assertEquals(i % 8 == 0 ? (byte) (data[i] ^ 0x23) : data[i], enc[i]);
        }
        assertTrue(FileEncrypt.decryptFile(DIR + "a.enc", DIR + "a.dec"));
        assertArrayEquals(data, Files.readAllBytes(new File(dir, "a.dec").toPath()));

        // The FileConnection overload must give byte-for-byte the same output as the path
        // overload.
        FileConnection fc = (FileConnection) Connector.open(DIR + "a.mp3");
        assertTrue(FileEncrypt.encryptFile(fc, DIR + "b.enc"));
        fc.close();
        assertArrayEquals(enc, Files.readAllBytes(new File(dir, "b.enc").toPath()));

        // A missing source makes both directions return false instead of throwing.
        assertFalse(FileEncrypt.encryptFile(DIR + "none.mp3", DIR + "none.enc"));
        assertFalse(FileEncrypt.decryptFile(DIR + "none.enc", DIR + "none.mp3"));
    }

    @Test
    public void shortReadsKeepEveryEighthByte() throws Exception {
        final byte[] data = plain(100);
        // The proxy answers any FileConnection call with a new stream over data, so whichever
        // method encryptFile uses to read gets the bytes.
        FileConnection source = (FileConnection) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {FileConnection.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        // a stream that hands over at most 5 bytes a read
                        return new ByteArrayInputStream(data) {
                            public int read(byte[] b, int off, int len) {
                                // Capping each read at 5 bytes puts the ciphered offsets in the
                                // middle of reads, so positions must be counted across reads, not
                                // per buffer.
                                return super.read(b, off, Math.min(len, 5));
                            }
                        };
                    }
                });
        assertTrue(FileEncrypt.encryptFile(source, DIR + "short.enc"));
        // The byte-array overload is the reference, and it is given a clone so that data stays the
        // untouched original.
        assertArrayEquals(FileEncrypt.encryptFile((byte[]) data.clone()),
                Files.readAllBytes(new File(dir, "short.enc").toPath()));
    }

    @Test
    public void decryptorUndoesByteEncryptionAcrossChunks() {
        byte[] data = plain(100);
        byte[] enc = FileEncrypt.encryptFile((byte[]) data.clone());
        // One Decryptor keeps its position across calls: bytes 0–12 go in one call, 13–92 in place
        // inside a full copy, then 93–99 one at a time. Offset 16, for example, is the third
        // ciphered byte and falls in the second chunk.
        Decryptor d = new Decryptor();
        byte[] first = new byte[13];
        System.arraycopy(enc, 0, first, 0, 13);
        d.encrypt(first, 13);
        byte[] rest = (byte[]) enc.clone();
        d.encrypt(rest, 13, 80);
        int[] last = new int[7];
        for (int i = 0; i < 7; i++) {
            last[i] = d.encrypt(enc[93 + i] & 0xff);
        }
        for (int i = 0; i < 100; i++) {
            // Takes each byte from whichever chunk decrypted it, so every position is compared
            // with the plain data.
            byte b = i < 13 ? first[i] : i < 93 ? rest[i] : (byte) last[i - 93];
            assertEquals("byte " + i, data[i], b);
        }
        assertArrayEquals(data, FileEncrypt.decryptFile(enc));
    }
}
