/*
 * Key-value map contract over Objects, returning keys and values as Object arrays or a key
 * Iterator.
 */
package com.huawei.ability.utils;

public interface Map {
    void clear();

    boolean containsKey(Object key);

    boolean containsValue(Object value);

    Object get(Object key);

    boolean isEmpty();

    Object[] keys();

    Object[] keys(Object[] array);

    Iterator keysIterator();

    Object put(Object key, Object value);

    Object remove(Object key);

    int size();

    Object[] values();

    Object[] values(Object[] array);
}
