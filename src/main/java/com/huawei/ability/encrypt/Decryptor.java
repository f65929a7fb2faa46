package com.huawei.ability.encrypt;

/**
 * readedCount runs across all calls, so only bytes at stream positions 0, 8, 16 and so on are
 * XORed. Calls must follow stream order on a fresh instance to match FileEncrypt.
 */
public class Decryptor {
    private long readedCount;

    /**
     *@description 加密int值
     * @param b int
     */
    public int encrypt(int b) {
        int ret = b;
        if (checkNeedToDecrypt()) {
            ret = b ^ FileEncrypt.KEYVALUE;
        }
        readedCount++;
        return ret;
    }

    /**
     *@description 加密一组字节数据
     * @param b byte
     * @param length 长度
     */
    public void encrypt(byte[] b, int length) {
        for (int i = 0; i < length; i++) {
            if (checkNeedToDecrypt()) {
                b[i] ^= FileEncrypt.KEYVALUE;
            }
            readedCount++;
        }
    }

    /**
     *@description 加密一组字节数据
     * @param b byte
     * @param off off
     * @param length 长度
     */
    public void encrypt(byte[] b, int off, int length) {
        int c = off + length;
        for (int i = off; i < c; i++) {
            if (checkNeedToDecrypt()) {
                b[i] ^= FileEncrypt.KEYVALUE;
            }
            readedCount++;
        }
    }

    /**
     *@description 需要加密的检查
     * @return 当前字节是否需要处理
     */
    private boolean checkNeedToDecrypt() {
        if (readedCount % FileEncrypt.ENCRYPT_TRUNK_LENGTH == 0) {
            return true;
        }
        return false;
    }
}
