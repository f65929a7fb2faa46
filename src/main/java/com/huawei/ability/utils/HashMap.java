/*
 * Wraps a Hashtable with put and get, so null keys or values throw NullPointerException.
 */
package com.huawei.ability.utils;

import java.util.Hashtable;

public class HashMap {
    private Hashtable table = new Hashtable();

    public Object put(Object key, Object value) {
        return table.put(key, value);
    }

    public Object get(Object key) {
        return table.get(key);
    }
}
