/*
 * Checked exception that syncSendSms throws after it logs a send failure.
 */
package com.huawei.ability.pim;

public class SMSErrorException extends Exception {
}
