/*
 * Builds the content-info request URL and turns the XML reply into a result vector holding a
 * status marker followed by one Content. parseXML walks the pull-parser events. Attributes of
 * contentinfo, buytype and attach tags, along with element text, all go through setValue, which
 * picks the field to fill by name. Each buytype tag yields a new BuyTypeInfo that is added to the
 * content's purchase list. An error tag ends the walk and the result becomes ErrorCodeTool's
 * failure vector. Any exception, including one from malformed XML, makes parseData return null.
 */
package com.huawei.ability.datahandler;

import com.huawei.ability.config.DataHandler;
import com.huawei.ability.model.AttachInfo;
import com.huawei.ability.model.BuyTypeInfo;
import com.huawei.ability.model.Content;
import com.huawei.ability.urlencoder.URLEncoder;
import com.huawei.ability.utils.ConstValue;
import com.huawei.ability.utils.ErrorCodeTool;
import com.huawei.ability.utils.StringProcess;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class GetContentDataHandler extends DataHandler {
    private GetContentDataHandler() {
    }

    /**
     * Each argument is URL-encoded. The language and session parameters use the "&" form because
     * contentid has already opened the query.
     */
    public static String getUrl(String contentID, String contentType,
            String sender) {
        StringBuffer sb = new StringBuffer(DataHandler.serverAddress);
        sb.append("/esg/getcontentinfo.do?contentid=")
          .append(URLEncoder.encode(contentID)).append("&contenttype=")
          .append(URLEncoder.encode(contentType)).append("&sender=")
          .append(URLEncoder.encode(sender))
          .append(DataHandler.addLang(1))
          .append(DataHandler.addSid(1));
        return sb.toString();
    }

    /**
     * The bytes are decoded as UTF-8. A null array or an unreadable document throws inside the try
     * block, so the caller gets null rather than an exception.
     */
    public static Vector parseData(byte[] xmlData) {
        Vector v = null;
        KXmlParser parser = new KXmlParser();
        try {
            InputStreamReader isr = new InputStreamReader(new ByteArrayInputStream(
                        xmlData), "UTF-8");
            parser.setInput(isr);

            v = parseXML(parser);
        } catch (Exception e) {
            v = null;
        }

        return v;
    }

    private static Vector parseXML(KXmlParser parser)
        throws IOException, XmlPullParserException {
        Vector v = new Vector();
        // The status marker is always first. A successful parse adds the Content after the loop,
        // giving exactly two elements.
        v.addElement(ConstValue.OPERATOR_SUCCESS);

        Content content = new Content();
        AttachInfo attachInfo = null;
        BuyTypeInfo buyTypeInfo = null;
        Vector buyType = new Vector();
        // The list is attached before parsing begins, so buytype entries added during the loop
        // already belong to the content.
        content.buyTypeInfoList = buyType;

        int eventType = parser.getEventType();
        String currTag = "";
        String value = "";
        boolean isSuccess = true;

        while ((eventType != XmlPullParser.END_DOCUMENT) && isSuccess) {
            switch (eventType) {
            case XmlPullParser.START_TAG:
                currTag = parser.getName();

                // Every start tag resets the flag. The loop still calls next() once before the
                // condition is tested, so the parser sits one event past the error tag when it
                // reaches ErrorCodeTool.
                isSuccess = !("error".equals(currTag));

                if ("contentinfo".equals(currTag) &&
                        (parser.getAttributeCount() >= 1)) {
                    // A null buy sends a title attribute to content.title.
                    doAllSetValue(parser, content, null);
                } else if ("buytype".equals(currTag) &&
                        (parser.getAttributeCount() >= 1)) {
                    buyTypeInfo = new BuyTypeInfo();
                    // Passing the new BuyTypeInfo sends title and the purchase attributes to it.
                    // The contentid, contenttype, catalogid and info names still write to content.
                    doAllSetValue(parser, content, buyTypeInfo);
                    buyType.addElement(buyTypeInfo);
                } else if ("attach".equals(currTag) &&
                        (parser.getAttributeCount() >= 1)) {
                    // attachInfo must exist before its attributes are set, because pictype, picurl
                    // and lyricurl write through content.attachInfo.
                    attachInfo = new AttachInfo();
                    content.attachInfo = attachInfo;
                    doAllSetValue(parser, content, null);
                }

                break;

            case XmlPullParser.TEXT:
                value = parser.getText().trim();
                value = StringProcess.translateSpecialChar(value);
                // Element text is stored under the name of the enclosing tag. For example,
                // <singer>Abc</singer> sets content.singer to "Abc", and <title> text goes to
                // content.title.
                setValue(currTag, value, content, null);

                break;

            case XmlPullParser.END_TAG:
                // Clearing the tag means whitespace or text that follows a closing tag matches no
                // field name and is ignored.
                currTag = "";

                break;
            }

            eventType = parser.next();
        }

        if (isSuccess) {
            v.addElement(content);
        } else {
            v = ErrorCodeTool.getFailedResult(parser);
        }

        return v;
    }

    /**
     * Every attribute is trimmed and passed through translateSpecialChar before it is stored, the
     * same treatment text nodes receive.
     */
    private static void doAllSetValue(KXmlParser parser, Content content,
        BuyTypeInfo buy) {
        String name;
        String value;
        int atCount = parser.getAttributeCount();

        name = "";
        value = "";

        for (int i = 0; i < atCount; i++) {
            name = parser.getAttributeName(i);
            value = parser.getAttributeValue(i).trim();
            value = StringProcess.translateSpecialChar(value);
            setValue(name, value, content, buy);
        }
    }

    private static void setValue(String name, String value, Content content,
        BuyTypeInfo buy) {
        // These four assignments run for every name and leave the field unchanged unless the name
        // matches. A later duplicate overwrites an earlier value.
        content.contentID = "contentid".equals(name) ? value : content.contentID;
        content.contentType = "contenttype".equals(name)
            ? value : content.contentType;
        content.catalogID = "catalogid".equals(name)
            ? value : content.catalogID;
        content.info = "info".equals(name) ? value : content.info;

        if ("title".equals(name)) {
            if (buy == null) {
                content.title = value;
            } else {
                buy.title = value;
            }
        } else if ("singer".equals(name)) {
            content.singer = value;
        } else if ("pictype".equals(name)) {
            content.attachInfo.picType = value;
        } else if ("picurl".equals(name)) {
            content.attachInfo.picUrl = value;
        } else if ("lyricurl".equals(name)) {
            content.attachInfo.lyricUrl = value;
            content.lyricUrl = value;
        } else if ("subcontentid".equals(name)) {
            // This name and the purchase names below it write through buy, so they need the
            // non-null BuyTypeInfo that only the buytype branch passes.
            buy.subcontentID = value;
        } else if ("srctype".equals(name)) {
            buy.srcType = value;
        } else if ("saletype".equals(name)) {
            buy.saleType = value;
        } else if ("productid".equals(name)) {
            buy.productID = value;
        } else if ("desc".equals(name)) {
            buy.description = value;
        } else if ("ptype".equals(name)) {
            buy.pType = value;
        } else if ("preview".equals(name)) {
            buy.preview = value;
        } else if ("promoid".equals(name)) {
            buy.promoid = value;
        } else if ("promo".equals(name)) {
            buy.promo = value;
        } else if ("promodesc".equals(name)) {
            buy.promodesc = value;
        } else if ("demo".equals(name)) {
            buy.demo = value;
        } else if ("drmdesc".equals(name)) {
            buy.drmdesc = value;
        }
    }
}
