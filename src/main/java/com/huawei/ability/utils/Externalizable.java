/*
 * Self-serialization contract used by StorageUtil's vector methods; read must consume fields in
 * write's order.
 */
package com.huawei.ability.utils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public interface Externalizable {
    void read(DataInputStream dataInputStream) throws IOException;

    void write(DataOutputStream dataOutputStream) throws IOException;
}
