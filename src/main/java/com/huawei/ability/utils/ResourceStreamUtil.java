/*
 * Loads a classpath resource fully into a byte array, reading it 1 KB at a time.
 */
package com.huawei.ability.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a resource bundled with the library.
 */
public final class ResourceStreamUtil {
    private ResourceStreamUtil() {
    }

    public static byte[] getResourceAsByteArray(String name) throws IOException {
        // A name without a leading / is looked up relative to this class's package,
        // com/huawei/ability/utils.
        InputStream in = ResourceStreamUtil.class.getResourceAsStream(name);
        if (in == null) {
            throw new IOException("resource not found: " + name);
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
