/*
 * Checked exception with no members of its own beyond Exception.
 */
package com.huawei.ability.pim;

public class SIMCardException extends Exception {
}
