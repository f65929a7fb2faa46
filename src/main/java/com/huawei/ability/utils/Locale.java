/*
 * Loads one language's key-text pairs from an XML resource into the static prop table and serves
 * lookups with optional placeholder filling. init picks the language name from
 * DataHandler.languageResourece by DataHandler.languageID, reads
 * /language/<lang>/resource_<lang>.xml and fills prop through parseXML. getResource depends on
 * prop, so init must run before any lookup.
 */
package com.huawei.ability.utils;

import com.huawei.ability.config.DataHandler;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class Locale {
    private static Properties prop = null;

    private Locale() {
    }

    /**
     * Any failure, such as an empty language list or a missing resource, is swallowed; prop is
     * replaced only once the file bytes are loaded.
     */
    public static void init() {
        try {
            byte[] sData = null;
            int size = DataHandler.languageResourece.size();
            String lang = (String) DataHandler.languageResourece.elementAt(0);
            if (DataHandler.languageID < size) {
                String language = (String) DataHandler.languageResourece.elementAt(DataHandler.languageID);
                int languageId = DataHandler.languageID;
                int index = 0;
                // The name at languageID is always found at some index up to languageID, so
                // languageID ends unchanged; with languageID 2 and list en, zh, fr, it is reset to
                // 0 twice and then restored to 2, picking fr.
                while (true) {
                    if (index < size) {
                        if (language.equals(DataHandler.languageResourece.elementAt(index))) {
                            lang = language;
                            DataHandler.languageID = languageId;
                            break;
                        }
                        DataHandler.languageID = 0;
                        index++;
                    } else {
                        break;
                    }
                }
            } else {
                // An index past the end of the list falls back to the first language and resets
                // languageID to 0.
                lang = (String) DataHandler.languageResourece.elementAt(0);
                DataHandler.languageID = 0;
            }
            sData = ResourceStreamUtil.getResourceAsByteArray(new StringBuffer().append("/language/").append(lang).append("/resource_").append(lang).append(".xml").toString());
            KXmlParser parser = new KXmlParser();
            prop = new Properties();
            parser.setInput(new InputStreamReader(new ByteArrayInputStream(sData), "UTF-8"));
            parseXML(parser);
        } catch (Exception e) {
        }
    }

    /**
     * Each start tag other than resources becomes the current key, and the next non-empty trimmed
     * text is stored under it; for example, a failed element containing Failed maps "failed" to
     * "Failed".
     */
    protected static void parseXML(KXmlParser parser) throws XmlPullParserException, IOException {
        String elemName = "";
        String propName = "";
        String text = "";
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    elemName = parser.getName();
                    if (!(elemName == null || "resources".equals(elemName))) {
                        propName = elemName;
                    }
                    break;
                case XmlPullParser.TEXT:
                    text = parser.getText().trim();
                    if (!(text == null || "".equals(text))) {
                        prop.setProperty(propName, text);
                    }
                    break;
                default:
                    break;
            }
            eventType = parser.next();
        }
    }

    /**
     * A missing key gives an empty string, never null.
     */
    public static String getResource(String key) {
        String str = prop.getProperty(key);
        if (str == null) {
            return "";
        }
        return str;
    }

    /**
     * For example, "Song {0} of {1}" with params A and 5: text before index 5 is copied, then A,
     * then the scan resumes at 8; the brace at 12 takes 5, and the result is "Song A of 5".
     */
    public static String getResource(String key, String[] params) {
        if (params == null || params.length == 0) {
            return getResource(key);
        }
        String rs = getResource(key);
        StringBuffer temp = new StringBuffer();
        int start = 0;
        int i = 0;
        // Each three-character placeholder such as {0} is replaced by the next parameter
        while (start < rs.length() && i < params.length) {
            int end = rs.indexOf("{", start);
            if (end == -1) {
                break;
            }
            temp.append(rs.substring(start, end));
            // A null or empty parameter still consumes its placeholder, which is removed from the
            // output.
            if (!(params[i] == null || params[i].length() == 0)) {
                temp.append(params[i]);
            }
            start = end + 3;
            i++;
        }
        // Placeholders left over once params run out stay in the output as literal text.
        temp.append(rs.substring(start, rs.length()));
        return temp.toString();
    }
}
