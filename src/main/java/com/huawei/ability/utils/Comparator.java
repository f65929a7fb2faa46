/*
 * Two-object comparison contract returning an int ordering.
 */
package com.huawei.ability.utils;

public interface Comparator {
    int compare(Object first, Object second);
}
