/*
 * Builds the product-info request URLs and turns the XML reply into a vector holding a status
 * marker followed by one Product for each product tag that has attributes. Only start tags are
 * examined, and every other event is skipped. An error tag ends the walk and the result becomes
 * ErrorCodeTool's failure vector. Any exception makes parseData return null.
 */
package com.huawei.ability.datahandler;

import com.huawei.ability.config.DataHandler;
import com.huawei.ability.model.Product;
import com.huawei.ability.urlencoder.URLEncoder;
import com.huawei.ability.utils.ConstValue;
import com.huawei.ability.utils.ErrorCodeTool;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 接收product产品对象后的处理
 */
public final class GetProductInfoDataHandler extends DataHandler {
    private GetProductInfoDataHandler() {
    }

    /**
     * Each argument is URL-encoded. Every parameter, productid included, is written with a leading
     * "&", as are the language and session parameters added last.
     */
    public static String getUrl(String productID, String filter,
        String subcontentId) {
        StringBuffer sb = new StringBuffer(DataHandler.serverAddress);
        sb.append("/esg/getproductinfo.do?")
          .append("&productid=").append(URLEncoder.encode(productID))
          .append("&filter=").append(URLEncoder.encode(filter))
          .append("&subcontentid=").append(URLEncoder.encode(subcontentId));
        sb.append(DataHandler.addLang(1))
          .append(DataHandler.addSid(1));
        return sb.toString();
    }

    /**
     * Calls the same endpoint as getUrl but sends type in place of productid. filter, subcontentid
     * and type are each URL-encoded.
     */
    public static String getSDPC06Url(String filter,
            String subcontentId,String type) {
        StringBuffer sb = new StringBuffer(DataHandler.serverAddress);
        sb.append("/esg/getproductinfo.do?");
        sb
          .append("&filter=").append(URLEncoder.encode(filter));
          sb.append("&subcontentid=").append(URLEncoder.encode(subcontentId));
          sb.append("&type=").append(URLEncoder.encode(type));
        sb.append(DataHandler.addLang(1))
          .append(DataHandler.addSid(1));
        return sb.toString();
    }

    /**
     * Decodes the reply as UTF-8. Null input or a parse failure is caught and returned as null.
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

    /**
     * 解析xml
     */
    private static Vector parseXML(KXmlParser parser)
        throws XmlPullParserException, IOException {
        int eventType = parser.getEventType();
        Vector v = new Vector();
        // Products follow the marker in document order. A reply with no qualifying product tags
        // returns the marker alone.
        v.addElement(ConstValue.OPERATOR_SUCCESS);

        Product product = null;

        String currTag = "";
        String value = "";
        String name = "";

        boolean isSuccess = true;

        while ((eventType != XmlPullParser.END_DOCUMENT) && isSuccess) {
            switch (eventType) {
            case XmlPullParser.START_TAG:
                currTag = parser.getName();

                if ("error".equals(currTag)) {
                    // The loop stops after the next event is read, and the vector built so far is
                    // then discarded for the failure result.
                    isSuccess = false;
                } else if ("product".equals(currTag) &&
                        (parser.getAttributeCount() >= 1)) {
                    product = new Product();

                    int atCount = parser.getAttributeCount();

                    for (int i = 0; i < atCount; i++) {
                        name = parser.getAttributeName(i);
                        // Values are trimmed here but, unlike in the content handler, are not
                        // passed through translateSpecialChar.
                        value = parser.getAttributeValue(i).trim();
                        setValue(name, value, product);
                    }

                    // The product is added only after all of its attributes have been applied.
                    v.addElement(product);
                }

                break;
            }

            eventType = parser.next();
        }

        if (!isSuccess) {
            v = ErrorCodeTool.getFailedResult(parser);
        }

        return v;
    }

    /**
     * 按属性名设置Product的对应字段
     */
    private static void setValue(String name, String value, Product product) {
        // Unrecognised attribute names are ignored. A repeated name overwrites the earlier value.
        if ("productid".equals(name)) {
            product.productID = value;
        } else if ("productname".equals(name)) {
            product.productName = value;
        } else if ("productdesc".equals(name)) {
            product.productDesc = value;
        } else if ("status".equals(name)) {
            product.status = value;
        } else if ("ptype".equals(name)) {
            product.pType = value;
        }
    }
}
