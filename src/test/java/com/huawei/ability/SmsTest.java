/*
 * Sends messages through SmsSender on a booted handset and reads SmsOutbox's list of sent
 * messages, where each entry is a {number, text} array. Counting from the outbox size at the start
 * of each test keeps the checks independent of earlier sends.
 */
package com.huawei.ability;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.huawei.ability.pim.SMSErrorException;
import com.huawei.ability.pim.SmsSender;

import handset.SmsOutbox;

import org.junit.BeforeClass;
import org.junit.Test;

public class SmsTest {
    @BeforeClass
    public static void boot() {
        TestHandset.boot();
    }

    @Test
    public void messagesReachTheOutbox() throws Exception {
        int before = SmsOutbox.sent().size();
        SmsSender.syncSendSms("10086", "hello");
        assertArrayEquals(new String[] {"10086", "hello"}, (String[]) SmsOutbox.sent().elementAt(before));
        SmsSender.sendSms("10010", "from a thread");
        // sendSms may return before the message is sent, so this waits up to 100 × 20 ms = 2 s for
        // the second entry before checking it.
        for (int i = 0; i < 100 && SmsOutbox.sent().size() < before + 2; i++) {
            Thread.sleep(20);
        }
        assertArrayEquals(new String[] {"10010", "from a thread"}, (String[]) SmsOutbox.sent().elementAt(before + 1));
    }

    @Test
    public void addressWithoutNumberSendsNothing() throws Exception {
        int before = SmsOutbox.sent().size();
        try {
            SmsSender.syncSendSms("", "lost");
            fail("an address without a number was taken");
        } catch (SMSErrorException e) {
            // the caller hears that nothing was sent
        }
        assertEquals(before, SmsOutbox.sent().size());
    }
}
