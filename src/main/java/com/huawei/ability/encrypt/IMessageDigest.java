package com.huawei.ability.encrypt;

/**
 * Bytes fed through any update overload accumulate in order. digest() completes the computation
 * and returns hashSize() bytes, and reset() discards the input so far.
 */
public interface IMessageDigest {
    /**
     *@description 获取摘要名称，如MD5,SHA1等
     * @return 摘要名称
     */
    String name();

    /**
     *@description 获取摘要的字节数
     * @return 摘要的字节数
     */
    int hashSize();

    /**
     *@description 获取输入数据块的字节数
     * @return 输入数据块的字节数
     */
    int blockSize();

    /**
     *@description 输入一个字节到摘要中
     * @param in 输入字节
     */
    void update(byte in);

    /**
     *@description 输入一个字节数组到摘要中
     * @param in 输入字节
     */
    void update(byte[] in);

    /**
     *@description 输入一个字节数组中的某一段到摘要中
     * @param input 原始字节数据
     * @param offset 位移
     * @param length 长度
     */
    void update(byte[] input, int offset, int length);

    /**
     *@description 完成摘要的计算
     * @return 本次计算的摘要结果
     */
    byte[] digest();

    /**
     *@description 清空之前输入的数据，复位摘要计算状态
     */
    void reset();

    /**
     *@description digest自测
     * @return 自测结果，true表示自测通过
     */
    boolean selfTest();
}
