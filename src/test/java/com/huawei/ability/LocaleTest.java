/*
 * Checks language loading and resource lookup for the shipped languages and for a custom one-entry
 * language list. initLanguage reproduces the client's setup: it splits the comma-separated
 * language names, stores the chosen code's index as the language ID, and then calls Locale.init.
 * These are shared static fields that other test classes also set, so English is restored after
 * every test.
 */
package com.huawei.ability;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.huawei.ability.config.DataHandler;
import com.huawei.ability.model.AttachInfo;
import com.huawei.ability.model.Content;
import com.huawei.ability.utils.Locale;
import com.huawei.ability.utils.StringProcess;

import java.util.Vector;

import org.junit.After;
import org.junit.Test;

public class LocaleTest {
    /** Does the client app's part: the language list from DataHandler.languageName, then Locale.init(). */
    public static void initLanguage(String lang) {
        // indexOf gives -1 for a code that is not in the list; the fallback test shows that init
        // then resets an out-of-range ID to 0.
        DataHandler.languageResourece = StringProcess.split(DataHandler.languageName, ",");
        DataHandler.languageID = DataHandler.languageResourece.indexOf(lang);
        Locale.init();
    }

    @After
    public void english() {
        initLanguage("en");
    }

    @Test
    public void eachShippedLanguageIsLoaded() {
        initLanguage("zh");
        assertEquals("歌曲", Locale.getResource("track"));
        assertEquals("专辑", Content.contentTypeStr("2"));
        assertEquals("彩铃", Content.srcTypeStr("3"));
        initLanguage("en");
        assertEquals("Chart", Content.contentTypeStr("3"));
        assertEquals("Ringtone", Content.srcTypeStr("2"));
        assertEquals("MV", Content.srcTypeStr("4"));
        // An unknown source type gives null, while an unknown resource key gives an empty string.
        assertEquals(null, Content.srcTypeStr("9"));
        assertEquals("", Locale.getResource("no-such-key"));
        assertArrayEquals(new String[] {"Song name:", "Singer:", "Released:", "Genre:", "Company:"},
                new AttachInfo().infoHead);
    }

    @Test
    public void unknownLanguageIdFallsBackToTheFirst() {
        DataHandler.languageResourece = StringProcess.split(DataHandler.languageName, ",");
        // 7 is past the end of the list, so init resets the ID to 0 and loads the first language,
        // which is Chinese here.
        DataHandler.languageID = 7;
        Locale.init();
        assertEquals(0, DataHandler.languageID);
        assertEquals("歌曲", Locale.getResource("track"));
    }

    @Test
    public void parametersFillPlaceholders() {
        // A one-entry list whose code "xx" is used for the placeholder checks, where the "saved"
        // text is "{0} saved in {1}".
        Vector own = new Vector();
        own.addElement("xx");
        DataHandler.languageResourece = own;
        DataHandler.languageID = 0;
        Locale.init();
        assertEquals("song.mp3 saved in e:/", Locale.getResource("saved", new String[] {"song.mp3", "e:/"}));
        // A null entry fills its placeholder with nothing, and a null array leaves both
        // placeholders untouched.
        assertEquals(" saved in e:/", Locale.getResource("saved", new String[] {null, "e:/"}));
        assertEquals("{0} saved in {1}", Locale.getResource("saved", null));
    }
}
