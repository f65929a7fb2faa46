/*
 * Checks the rule for when a login is needed, and the helpers that add language, session and
 * demo-account parameters to requests. loggedIn runs before each test and is called again mid-test
 * to restore a state that needs no login. That state is a user id, a password, login mode 1, an
 * authentication result "0" with an email, and a private key.
 */
package com.huawei.ability;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.ability.config.DataHandler;
import com.huawei.ability.model.AuthenticateUserInfo;
import com.huawei.ability.model.UserInfo;

import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

public class RequestHelpersTest {
    @Before
    public void loggedIn() {
        LocaleTest.initLanguage("en");
        DataHandler.userId = "13800138000";
        DataHandler.passWord = "pw";
        DataHandler.loginMode = 1;
        DataHandler.authenticateUserInfo = new AuthenticateUserInfo();
        DataHandler.authenticateUserInfo.operResultCode = "0";
        DataHandler.authenticateUserInfo.userInfo = new UserInfo();
        DataHandler.authenticateUserInfo.userInfo.email = "a@b.c";
        DataHandler.privateKey = "key";
    }

    @Test
    public void loginIsNeededByEachRule() {
        // The expected rules: in mode 1 an empty password needs login, mode 2 ignores the
        // password, and a result code other than "0", an empty email or an empty private key each
        // need login.
        assertFalse(DataHandler.isNeedLogin());
        DataHandler.passWord = "";
        assertTrue(DataHandler.isNeedLogin());
        DataHandler.loginMode = 2;
        assertFalse(DataHandler.isNeedLogin());
        DataHandler.authenticateUserInfo.operResultCode = "1";
        assertTrue(DataHandler.isNeedLogin());
        // Resets everything, so each later check differs from the logged-in state in one field
        // only.
        loggedIn();
        DataHandler.authenticateUserInfo.userInfo.email = "";
        assertTrue(DataHandler.isNeedLogin());
        loggedIn();
        DataHandler.privateKey = "";
        assertTrue(DataHandler.isNeedLogin());
    }

    @Test
    public void parametersFirstAndAppended() {
        DataHandler.dialogsid = "s1";
        DataHandler.demoNumber = "555";
        // 0 makes the parameter the first one, with ?, and 1 appends it with &.
        assertEquals("?lang=en", DataHandler.addLang(0));
        assertEquals("&lang=en", DataHandler.addLang(1));
        assertEquals("<lang>en</lang>", DataHandler.addLangPost());
        assertEquals("?x-hw-sid=s1", DataHandler.addSid(0));
        assertEquals("&x-hw-sid=s1", DataHandler.addSid(1));
        assertEquals("<x-hw-sid>s1</x-hw-sid>", DataHandler.addSidPost());
        StringBuffer sb = new StringBuffer("u");
        DataHandler.addDemoNumber(sb);
        DataHandler.addDemoNumberPost(sb);
        // addDemoNumber appends with & and addDemoNumberPost with ?, here into the same buffer.
        assertEquals("u&demoAccount=555?demoAccount=555", sb.toString());
        // Null and an empty vector both count as empty.
        assertTrue(DataHandler.isEmptyVector(null));
        assertTrue(DataHandler.isEmptyVector(new Vector()));
        Vector one = new Vector();
        one.addElement("x");
        assertFalse(DataHandler.isEmptyVector(one));
    }
}
