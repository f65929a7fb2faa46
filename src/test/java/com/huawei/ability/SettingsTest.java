/*
 * Checks, on a booted handset, that BasicInfo settings are saved through StorageHandler in the
 * "user.setting" store and read back, that clearing isRemNum saves an empty password, that the
 * serialized bytes don't hold the password as readable text, and the language and 16-character key
 * rules.
 */
package com.huawei.ability;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.ability.config.DataHandler;
import com.huawei.ability.model.BasicInfo;
import com.huawei.ability.rms.StorageHandler;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

public class SettingsTest {
    @BeforeClass
    public static void boot() {
        TestHandset.boot();
    }

    private static BasicInfo saved() throws Exception {
        Vector records = StorageHandler.load("user.setting");
        // Every modifySetting call must replace the one record rather than add another, so any
        // count but 1 fails here.
        assertEquals(1, records.size());
        return BasicInfo.deserialize((byte[]) records.elementAt(0));
    }

    /** A setting that remembers the user's password. */
    private static BasicInfo remembering(String userId, String password) {
        BasicInfo info = new BasicInfo();
        info.userId = userId;
        info.password = password;
        info.isRemNum = true;
        return info;
    }

    @Test
    public void settingIsKeptInOneRecordWithItsPassword() throws Exception {
        assertTrue(BasicInfo.modifySetting(remembering("13800138000", "secret")));
        BasicInfo again = remembering("13800138000", "s3cret!");
        again.downLoadPath = "e:/music/";
        again.language = "en";
        assertTrue(BasicInfo.modifySetting(again));

        BasicInfo loaded = saved();
        assertEquals("13800138000", loaded.userId);
        assertEquals("s3cret!", loaded.password);
        assertEquals("e:/music/", loaded.downLoadPath);
        assertTrue(loaded.isRemNum);
        // The language was set to "en", and the loaded setting reports it as the normal language.
        assertTrue(loaded.isNormalLang);

        again.isRemNum = false;
        assertTrue(BasicInfo.modifySetting(again));
        loaded = saved();
        assertEquals("", loaded.password);
        assertFalse(loaded.isRemNum);
    }

    @Test
    public void passwordIsStoredEncrypted() throws Exception {
        BasicInfo info = remembering("user", "secret");
        String stored = new String(info.serialize(), "UTF-8");
        // The bytes are read as UTF-8 text and searched for the plain password; the next assertion
        // checks that deserialize still restores it.
        assertFalse(stored.contains("secret"));
        assertEquals("secret", BasicInfo.deserialize(info.serialize()).password);
    }

    @Test
    public void languageAndKeyRules() {
        BasicInfo info = new BasicInfo();
        assertTrue(info.isSpecialLang(DataHandler.langFa));
        assertFalse(info.isSpecialLang("en"));
        // Short input is padded with 'a' up to 16 characters ("user" plus 12 of them), and longer
        // input keeps only its first 16, as the next 19-character case shows.
        assertEquals("useraaaaaaaaaaaa", BasicInfo.get16String("user"));
        assertEquals("0123456789abcdef", BasicInfo.get16String("0123456789abcdefXYZ"));
    }
}
