/*
 * Iteration contract over Object elements with optional removal.
 */
package com.huawei.ability.utils;

public interface Iterator {
    boolean hasNext();

    Object next();

    void remove();
}
