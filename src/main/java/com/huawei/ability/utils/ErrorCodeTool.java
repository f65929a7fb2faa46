package com.huawei.ability.utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParserException;

public final class ErrorCodeTool {
    private ErrorCodeTool() {
    }

    public static Vector getFailedResult(KXmlParser parser) {
        Vector v = new Vector();
        v.addElement("111111");
        try {
            v.addElement(parseXML(parser)[1]);
        } catch (Exception e) {
        }
        return v;
    }

    public static String[] getOperatorResult(byte[] data) {
        String[] result = null;
        KXmlParser parser = new KXmlParser();
        try {
            parser.setInput(new InputStreamReader(new ByteArrayInputStream(data), "UTF-8"));
            result = parseXML(parser);
        } catch (Exception e) {
            parser = null;
            result = null;
        }
        return result;
    }

    private static String[] parseXML(KXmlParser parser) throws IOException, XmlPullParserException {
        String text = "";
        String code = "";
        String errorDesc = "";
        boolean operator_success = false;
        String elemName = "";
        int eventType = parser.getEventType();
        // 1 = END_DOCUMENT, 2 = START_TAG, 3 = END_TAG, 4 = TEXT
        while (eventType != 1 && !operator_success) {
            switch (eventType) {
                case 2:
                    elemName = parser.getName();
                    break;
                case 3:
                    elemName = "";
                    break;
                case 4:
                    text = parser.getText().trim();
                    if ("info".equals(elemName)) {
                        operator_success = true;
                        break;
                    }
                    if ("errcode".equals(elemName)) {
                        code = text;
                        operator_success = false;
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
        if (operator_success) {
            result[0] = "000000";
            result[1] = text;
        } else {
            result[0] = "111111";
            result[1] = getErrorDesc(code, errorDesc);
        }
        return result;
    }

    public static String getErrorDesc(String errCode, String defaultMsg) {
        String errDesc = defaultMsg;
        if (errCode.startsWith("1") || errCode.startsWith("2")) {
            errDesc = Locale.getResource("failed");
        }
        return errDesc;
    }
}
