/*
 * Scrambles files and byte arrays by XOR-ing the byte at every offset divisible by 8 with one key
 * byte, leaving the other seven bytes of each group unchanged. The file methods stream source to
 * target in 32 KB chunks and pass each chunk through encryptFile(byte[]). Because XOR applied
 * twice restores a byte, the same pass also decrypts. Decryptor applies the same key at the same
 * offsets to data fed to it piece by piece, using a running byte count instead of chunk positions.
 * The file methods turn any exception into false and close what they opened.
 */
package com.huawei.ability.encrypt;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

public class FileEncrypt {
    private static final int BUFFERLEN = 32 * 1024;
    private static final String TAG = "FileEncrypt";
    /**
     * Package-private so that Decryptor, in the same package, applies the same key.
     */
    static final byte KEYVALUE = (byte) 0x23;
    /**每隔8个字节进行异或运算 */
    public static final int ENCRYPT_TRUNK_LENGTH = 8;
    @SuppressWarnings("unused")
    private static final byte[] IV = {0x21, (byte) 0x92, (byte) 0x99, 0x2a, 0x27, 0x4f, (byte) 0xc1, (byte) 0xa8};

    /**
     * @param oldFile 文件
     * @param saveFileName savefile
     * @description 加密文件
     * @return boolean
     */
    public synchronized static boolean encryptFile(String oldFile, String saveFileName) {
        // Synchronized static, so this method and the other two file methods share the class lock
        // and never run at the same time.
        FileConnection oldFileConn = null;
        InputStream oldFileIs = null;
        FileConnection saveFileConn = null;
        OutputStream saveFilefos = null;
        int c, n;
        try {
            //读取文件
            oldFileConn = (FileConnection) Connector.open(oldFile, Connector.READ);

            //看文件是否存在
            if (!oldFileConn.exists()) {
                // A missing source returns false before the target is opened, so an existing
                // target is left as it was.
                return false;
            }
            oldFileIs = oldFileConn.openInputStream();

            //创建保存文件
            saveFileConn = (FileConnection) Connector.open(saveFileName, Connector.READ_WRITE);

            // 文件不存在则进行创建
            if (!saveFileConn.exists()) {
                saveFileConn.create();
            } else {
                // An existing target is cut to zero length, so no part of older, longer content
                // remains after the new bytes.
                saveFileConn.truncate(0);
            }
            saveFilefos = saveFileConn.openOutputStream();

            //对文件内容进行加密
            byte[] buffer = new byte[BUFFERLEN];

            // Chunks are filled to 32768 bytes, a multiple of 8, so offset 0 of each chunk is a
            // file offset divisible by 8. A 40000-byte file gives chunks of 32768 and 7232 bytes,
            // and the second chunk starts at file offset 32768.
            while ((c = oldFileIs.read(buffer)) != -1) {
                // a short read is topped up, so that every chunk starts at a multiple of 8 bytes
                while (c < BUFFERLEN && (n = oldFileIs.read(buffer, c, BUFFERLEN - c)) != -1) {
                    c += n;
                }
                // The whole buffer is transformed in place, including stale bytes past c in a
                // short final chunk, but only the first c bytes are written.
                saveFilefos.write(encryptFile(buffer), 0, c);
            }

        } catch (Exception e) {
            return false;
        } finally {
            try {
                if (oldFileConn != null) {
                    oldFileConn.close();
                }
            } catch (IOException ioe) {
            }
            try {
                if (oldFileIs != null) {
                    oldFileIs.close();
                }
            } catch (IOException ioe) {
            }
            try {
                if (saveFileConn != null) {
                    saveFileConn.close();
                }
            } catch (IOException ioe) {
            }
            try {
                if (saveFilefos != null) {
                    saveFilefos.close();
                }
            } catch (IOException ioe) {
            }
        }
        // Reached only when no exception occurred; failures while closing in finally are ignored
        // and do not change the result.
        return true;
    }

    /**
     * @param oldFile 文件
     * @param saveFileName savefile
     * @description 加密文件
     * @return boolean
     */
    public synchronized static boolean encryptFile(FileConnection oldFile, String saveFileName) {
        // The caller's FileConnection is neither checked for existence nor closed here; only the
        // stream opened from it is closed.
        InputStream oldFileIs = null;
        FileConnection saveFileConn = null;
        OutputStream saveFilefos = null;
        int c, n;
        try {
            //读取文件
            oldFileIs = oldFile.openInputStream();

            //创建保存文件
            saveFileConn = (FileConnection) Connector.open(saveFileName, Connector.READ_WRITE);

            // 文件不存在则进行创建
            if (!saveFileConn.exists()) {
                saveFileConn.create();
            } else {
                saveFileConn.truncate(0);
            }
            saveFilefos = saveFileConn.openOutputStream();

            byte[] buffer = new byte[BUFFERLEN];

            while ((c = oldFileIs.read(buffer)) != -1) {
                // a short read is topped up, so that every chunk starts at a multiple of 8 bytes
                while (c < BUFFERLEN && (n = oldFileIs.read(buffer, c, BUFFERLEN - c)) != -1) {
                    c += n;
                }
                saveFilefos.write(encryptFile(buffer), 0, c);
            }
        } catch (Exception e) {
            return false;
        } finally {
            try {
                if (oldFileIs != null) {
                    oldFileIs.close();
                }
            } catch (IOException ioe) {
            }
            try {
                if (saveFileConn != null) {
                    saveFileConn.close();
                }
            } catch (IOException ioe) {
            }
            try {
                if (saveFilefos != null) {
                    saveFilefos.close();
                }
            } catch (IOException ioe) {
            }
        }
        return true;
    }

    /**
     * @param oldFile 文件
     * @param saveFileName savefile
     * @description 解密文件
     * @return boolean
     */
    public synchronized static boolean decryptFile(String oldFile, String saveFileName) {
        FileConnection oldFileConn = null;
        InputStream oldFileIs = null;
        FileConnection saveFileConn = null;
        OutputStream saveFilefos = null;
        int c, n;
        try {
            //读取文件
            oldFileConn = (FileConnection) Connector.open(oldFile, Connector.READ);

            //看文件是否存在
            if (!oldFileConn.exists()) {
                return false;
            }

            oldFileIs = oldFileConn.openInputStream();

            //创建保存文件
            saveFileConn = (FileConnection) Connector.open(saveFileName, Connector.READ_WRITE);

            //文件不存在则进行创建
            if (!saveFileConn.exists()) {
                saveFileConn.create();
            } else {
                saveFileConn.truncate(0);
            }

            saveFilefos = saveFileConn.openOutputStream();

            //对文件内容进行解密
            byte[] buffer = new byte[BUFFERLEN];

            while ((c = oldFileIs.read(buffer)) != -1) {
                // a short read is topped up, so that every chunk starts at a multiple of 8 bytes
                while (c < BUFFERLEN && (n = oldFileIs.read(buffer, c, BUFFERLEN - c)) != -1) {
                    c += n;
                }
                // The encrypting transform decrypts because XOR with the same key at the same
                // offsets undoes the earlier pass: any byte XOR-ed twice with one key comes back
                // unchanged.
                saveFilefos.write(encryptFile(buffer), 0, c);
            }
        } catch (Exception e) {
            return false;
        } finally {
            try {
                if (oldFileConn != null) {
                    oldFileConn.close();
                }
            } catch (IOException ioe) {
            }
            try {
                if (oldFileIs != null) {
                    oldFileIs.close();
                }
            } catch (IOException ioe) {
            }
            try {
                if (saveFileConn != null) {
                    saveFileConn.close();
                }
            } catch (IOException ioe) {
            }
            try {
                if (saveFilefos != null) {
                    saveFilefos.close();
                }
            } catch (IOException ioe) {
            }
        }
        return true;
    }

    /**
     * @param olddata 字节
     * @description 加密
     * @return 字节
     */
    public static byte[] encryptFile(byte[] olddata) {

        int c = olddata.length;
        // Touches indices 0, 8, 16 and so on, so a 20-byte array has bytes 0, 8 and 16 changed;
        // the caller's array is modified and the same array is returned.
        for (int i = 0; i < c; i = i + ENCRYPT_TRUNK_LENGTH) {
            olddata[i] ^= KEYVALUE;
        }
        return olddata;
    }

    /**
     * @param olddata 字节
     * @description 解密
     * @return 字节
     */
    public static byte[] decryptFile(byte[] olddata) {
        // Same steps as encryptFile(byte[]), so each of the two methods reverses the other.
        int c = olddata.length;
        for (int i = 0; i < c; i = i + ENCRYPT_TRUNK_LENGTH) {
            olddata[i] ^= KEYVALUE;
        }
        return olddata;
    }
}
