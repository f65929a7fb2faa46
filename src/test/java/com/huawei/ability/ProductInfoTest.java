/*
 * Checks the product info request URLs and the reply parser. Setup picks Chinese and sets a server
 * address and session id, which both URL builders append as lang and x-hw-sid after the encoded
 * query values. parseData returns a vector whose first element is the result code. On success one
 * Product follows per product element; on an error reply the error text follows; broken XML gives
 * null.
 */
package com.huawei.ability;

import static org.junit.Assert.assertEquals;

import com.huawei.ability.config.DataHandler;
import com.huawei.ability.datahandler.GetProductInfoDataHandler;
import com.huawei.ability.model.Product;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

public class ProductInfoTest {
    @BeforeClass
    public static void setUp() {
        LocaleTest.initLanguage("zh");
        DataHandler.serverAddress = "http://127.0.0.1:8080";
        DataHandler.dialogsid = "sid9";
    }

    @Test
    public void urlsCarryEncodedValuesLanguageAndSession() {
        // Values are form-encoded (space becomes +, / becomes %2F, & becomes %26) so that no value
        // can split the query; the query begins with "?&".
        assertEquals("http://127.0.0.1:8080/esg/getproductinfo.do?&productid=p+1&filter=a%2Fb"
                + "&subcontentid=s%261&lang=zh&x-hw-sid=sid9",
                GetProductInfoDataHandler.getUrl("p 1", "a/b", "s&1"));
        // The non-ASCII value is sent as UTF-8 bytes in percent form.
        assertEquals("http://127.0.0.1:8080/esg/getproductinfo.do?&filter=f&subcontentid=s%3D2"
                + "&type=%E6%AD%8C&lang=zh&x-hw-sid=sid9",
                GetProductInfoDataHandler.getSDPC06Url("f", "s=2", "歌"));
    }

    @Test
    public void replyWithTwoProducts() throws Exception {
        String xml = "<response><products>"
                + "<product productid=\"p1\" productname=\"Monthly\" productdesc=\"All songs\" status=\"new\" ptype=\"ms\"/>"
                + "<product productid=\"p2\" productname=\"One\" productdesc=\"A song\" status=\"incoming\" ptype=\"track\"/>"
                + "</products></response>";
        Vector v = GetProductInfoDataHandler.parseData(xml.getBytes("UTF-8"));
        // The code plus two products makes size 3, and each attribute fills the field of the same
        // name.
        assertEquals(3, v.size());
        assertEquals("000000", v.elementAt(0));
        Product p1 = (Product) v.elementAt(1);
        assertEquals("p1", p1.productID);
        assertEquals("Monthly", p1.productName);
        assertEquals("All songs", p1.productDesc);
        assertEquals("new", p1.status);
        assertEquals("ms", p1.pType);
        Product p2 = (Product) v.elementAt(2);
        assertEquals("p2", p2.productID);
        assertEquals("track", p2.pType);
    }

    @Test
    public void errorReplyAndBrokenXml() throws Exception {
        Vector v = GetProductInfoDataHandler.parseData(
                "<response><error><errcode>300001</errcode><errdesc>No product</errdesc></error></response>".getBytes("UTF-8"));
        // For error code 300001 the description is kept as sent.
        assertEquals("111111", v.elementAt(0));
        assertEquals("No product", v.elementAt(1));
        // A truncated reply gives null.
        assertEquals(null, GetProductInfoDataHandler.parseData("<response><product".getBytes("UTF-8")));
    }
}
