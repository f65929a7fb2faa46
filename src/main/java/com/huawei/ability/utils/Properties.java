/*
 * Holds string settings in a Hashtable. load reads the whole stream into memory, decodes it as
 * UTF-8 and adds one entry per key=value line, so a later line overwrites an earlier value for the
 * same key.
 */
package com.huawei.ability.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * key=value pairs, read from lines of UTF-8 text (blank and # lines are skipped).
 */
public class Properties {
    private Hashtable table = new Hashtable();

    public void setProperty(String key, String value) {
        table.put(key, value);
    }

    public String getProperty(String key) {
        return (String) table.get(key);
    }

    public void load(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[256];
        int len;
        while ((len = in.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
        // Lines are split on \n only; trim also removes a trailing \r, so files with CRLF line
        // ends load the same way.
        String text = new String(out.toByteArray(), "UTF-8");
        int start = 0;
        while (start < text.length()) {
            int end = text.indexOf('\n', start);
            if (end == -1) {
                end = text.length();
            }
            String line = text.substring(start, end).trim();
            int eq = line.indexOf('=');
            // Only the first = splits the line, so a=b=c gives key a and value b=c; a line that
            // starts with = has eq 0 and is skipped.
            if (line.length() > 0 && !line.startsWith("#") && eq > 0) {
                setProperty(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
            }
            start = end + 1;
        }
    }

    public void clear() {
        table.clear();
    }
}
