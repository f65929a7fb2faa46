/*
 * Turns an XML operation response into a two-part result: a status code from ConstValue and a
 * message. parseXML walks the pull-parser events, and an info element means success while errcode
 * and errdesc elements describe a failure. getErrorDesc swaps the server text for the localized
 * "failed" resource on some codes, so Locale.init must have run first.
 */
package com.huawei.ability.utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class ErrorCodeTool {
    private ErrorCodeTool() {
    }

    /**
     * The vector always starts with OPERATOR_FAILED; if parsing throws, the exception is dropped
     * and the vector holds only that one element.
     */
    public static Vector getFailedResult(KXmlParser parser) {
        Vector v = new Vector();
        v.addElement(ConstValue.OPERATOR_FAILED);
        try {
            v.addElement(parseXML(parser)[1]);
        } catch (Exception e) {
        }
        return v;
    }

    /**
     * The bytes are decoded as UTF-8; any exception, including bad XML, yields null instead of an
     * array.
     */
    public static String[] getOperatorResult(byte[] data) {
        String[] result = null;
        KXmlParser parser = new KXmlParser();
        try {
            parser.setInput(new InputStreamReader(new ByteArrayInputStream(data), "UTF-8"));
            result = parseXML(parser);
        } catch (Exception e) {
            result = null;
        }
        return result;
    }

    private static String[] parseXML(KXmlParser parser) throws IOException, XmlPullParserException {
        String text = "";
        String code = "";
        String errorDesc = "";
        boolean operatorSuccess = false;
        String elemName = "";
        int eventType = parser.getEventType();
        // The loop ends as soon as text inside info is seen, so text still holds that info text
        // when the result is built.
        while (eventType != XmlPullParser.END_DOCUMENT && !operatorSuccess) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    elemName = parser.getName();
                    break;
                case XmlPullParser.END_TAG:
                    // Clearing the name on an end tag stops whitespace between elements from being
                    // taken as errcode or errdesc text.
                    elemName = "";
                    break;
                case XmlPullParser.TEXT:
                    text = parser.getText().trim();
                    if ("info".equals(elemName)) {
                        operatorSuccess = true;
                        break;
                    }
                    if ("errcode".equals(elemName)) {
                        code = text;
                        operatorSuccess = false;
                        break;
                    }
                    if ("errdesc".equals(elemName)) {
                        errorDesc = text;
                    }
                    break;
                default:
                    break;
            }
            eventType = parser.next();
        }
        String[] result = new String[2];
        // For example, an errcode of 200001 gives the failed marker plus the localized "failed"
        // string, whatever errdesc said.
        if (operatorSuccess) {
            result[0] = ConstValue.OPERATOR_SUCCESS;
            result[1] = text;
        } else {
            result[0] = ConstValue.OPERATOR_FAILED;
            result[1] = getErrorDesc(code, errorDesc);
        }
        return result;
    }

    /**
     * Codes starting with 1 or 2 get the localized "failed" text; any other code, including an
     * empty one, keeps defaultMsg.
     */
    public static String getErrorDesc(String errCode, String defaultMsg) {
        String errDesc = defaultMsg;
        if (errCode.startsWith("1") || errCode.startsWith("2")) {
            errDesc = Locale.getResource("failed");
        }
        return errDesc;
    }
}
