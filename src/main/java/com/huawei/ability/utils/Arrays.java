/*
 * Passes a byte-array copy straight to System.arraycopy, with the same argument order and
 * exceptions.
 */
package com.huawei.ability.utils;

public final class Arrays {
    private Arrays() {
    }

    public static void arraycopy(byte[] src, int srcPos, byte[] dest, int destPos, int length) {
        System.arraycopy(src, srcPos, dest, destPos, length);
    }
}
