/*
 * Exercises GetContentDataHandler in both directions. getUrl builds the content-info request from
 * static server settings. parseData turns the XML reply into a Vector whose element 0 is a result
 * code and whose element 1 is either a Content or an error message. setUp sets the language,
 * server address and session id once for all tests, so the expected URL depends on those values.
 */
package com.huawei.ability;

import static org.junit.Assert.assertEquals;

import com.huawei.ability.config.DataHandler;
import com.huawei.ability.datahandler.GetContentDataHandler;
import com.huawei.ability.model.BuyTypeInfo;
import com.huawei.ability.model.Content;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

public class ContentInfoTest {
    @BeforeClass
    public static void setUp() {
        LocaleTest.initLanguage("en");
        DataHandler.serverAddress = "http://127.0.0.1:8080";
        DataHandler.dialogsid = "s1";
    }

    @Test
    public void urlCarriesEncodedValues() {
        // Each argument is form-encoded: the space becomes +, & becomes %26 so that it cannot
        // start a new parameter, and 张 becomes its three UTF-8 bytes %E5%BC%A0; lang and x-hw-sid
        // come from setUp.
        String url = GetContentDataHandler.getUrl("a b&c", "1", "张");
        assertEquals("http://127.0.0.1:8080/esg/getcontentinfo.do?contentid=a+b%26c&contenttype=1"
                + "&sender=%E5%BC%A0&lang=en&x-hw-sid=s1", url);
    }

    @Test
    public void replyIsParsedIntoContent() throws Exception {
        // Here the values arrive as attributes; &amp; in the title must be unescaped to &, and the
        // two buytype elements must stay in document order.
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response>"
                + "<contentinfo contentid=\"c1\" contenttype=\"1\" title=\"Song &amp; Dance\" singer=\"Ann\"/>"
                + "<attach pictype=\"jpg\" picurl=\"http://p/1.jpg\" lyricurl=\"http://p/1.lrc\"/>"
                + "<buytype subcontentid=\"s9\" srctype=\"2\" title=\"Ring\" productid=\"p7\" ptype=\"1\"/>"
                + "<buytype subcontentid=\"s8\" srctype=\"1\" title=\"Full\"/>"
                + "<info>Nice</info></response>";
        Vector v = GetContentDataHandler.parseData(xml.getBytes("UTF-8"));
        // "000000" in element 0 marks success.
        assertEquals("000000", v.elementAt(0));
        Content c = (Content) v.elementAt(1);
        assertEquals("c1", c.contentID);
        assertEquals("Song & Dance", c.title);
        assertEquals("Ann", c.singer);
        assertEquals("Nice", c.info);
        assertEquals("http://p/1.jpg", c.attachInfo.picUrl);
        assertEquals("http://p/1.lrc", c.lyricUrl);
        assertEquals(2, c.buyTypeInfoList.size());
        // The second buytype has no productid or ptype, so it only checks that optional attributes
        // can be missing and the title is still read.
        BuyTypeInfo ring = (BuyTypeInfo) c.buyTypeInfoList.elementAt(0);
        assertEquals("s9", ring.subcontentID);
        assertEquals("2", ring.srcType);
        assertEquals("Ring", ring.title);
        assertEquals("p7", ring.productID);
        assertEquals("Full", ((BuyTypeInfo) c.buyTypeInfoList.elementAt(1)).title);
    }

    @Test
    public void indentedReplyKeepsElementValues() throws Exception {
        // The same fields can also come as child elements inside contentinfo; the indentation
        // between elements must not end up in the values.
        String xml = "<response>\n  <contentinfo contentid=\"c2\">\n    <title>Blue</title>\n"
                + "    <singer>Bo</singer>\n  </contentinfo>\n</response>\n";
        Content c = (Content) GetContentDataHandler.parseData(xml.getBytes("UTF-8")).elementAt(1);
        assertEquals("Blue", c.title);
        assertEquals("Bo", c.singer);
    }

    @Test
    public void errorReplyGivesFailedResult() throws Exception {
        String xml = "<response><error><errcode>100001</errcode><errdesc>bad</errdesc></error></response>";
        Vector v = GetContentDataHandler.parseData(xml.getBytes("UTF-8"));
        // An error reply yields "111111" and a localized message instead of the server's errdesc
        // text; the English wording depends on the language set in setUp.
        assertEquals("111111", v.elementAt(0));
        assertEquals("Operation failed, please try again later", v.elementAt(1));
    }
}
