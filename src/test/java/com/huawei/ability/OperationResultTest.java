/*
 * Checks how a server reply becomes a two-element result of code and message. An info reply gives
 * 000000 with its text. An error reply gives 111111 with a localized generic failure text when the
 * error code starts with 1 or 2, and with the server's own description otherwise. Setup loads
 * English so the localized text can be matched.
 */
package com.huawei.ability;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.huawei.ability.utils.ErrorCodeTool;

import org.junit.BeforeClass;
import org.junit.Test;

public class OperationResultTest {
    @BeforeClass
    public static void setUp() {
        LocaleTest.initLanguage("en");
    }

    private static String[] result(String xml) throws Exception {
        return ErrorCodeTool.getOperatorResult(xml.getBytes("UTF-8"));
    }

    @Test
    public void infoReplyIsSuccess() throws Exception {
        assertArrayEquals(new String[] {"000000", "Ordered"}, result("<response><info>Ordered</info></response>"));
    }

    @Test
    public void codesStartingWith1Or2AreLocalized() throws Exception {
        String failed = "Operation failed, please try again later";
        assertArrayEquals(new String[] {"111111", failed},
                result("<response><error><errcode>100001</errcode><errdesc>db down</errdesc></error></response>"));
        assertArrayEquals(new String[] {"111111", failed},
                result("<response><error><errdesc>db down</errdesc><errcode>2</errcode></error></response>"));
        assertArrayEquals(new String[] {"111111", "Balance too low"},
                result("<response><error><errcode>300010</errcode><errdesc>Balance too low</errdesc></error></response>"));
        // For a code starting with 9 the given description comes back unchanged.
        assertEquals("kept", ErrorCodeTool.getErrorDesc("9", "kept"));
    }

    @Test
    public void indentedErrorReplyKeepsItsText() throws Exception {
        // Whitespace between the tags must not change the description that is read.
        assertArrayEquals(new String[] {"111111", "Balance too low"}, result("<response>\n  <error>\n"
                + "    <errcode>300010</errcode>\n    <errdesc>Balance too low</errdesc>\n  </error>\n</response>\n"));
    }

    @Test
    public void brokenXmlGivesNull() throws Exception {
        // A mismatched closing tag makes parsing fail, which yields null instead of a pair.
        assertNull(result("<response><info>x</wrong>"));
    }
}
