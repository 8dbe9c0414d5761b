/*
 * Checks how replies are read. XML is fed through a plain SAX reader into the app's handlers, and
 * each handler's model is inspected afterwards. The last test launches a guide list whose request
 * gets an error reply, and checks what the screen shows for it.
 */
package com.zk.ydbsforhn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.zk.ydbsforhn.handler.BaseHandler;
import com.zk.ydbsforhn.handler.DqyxxHandler;
import com.zk.ydbsforhn.home.HomeGgActivity;
import com.zk.ydbsforhn.model.DqyxxModel;
import com.zk.ydbsforhn.model.DqyxxmxModel;
import com.zk.ydbsforhn.model.ReturnStateModel;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/** Reading the replies: the gateway's SAX handlers (return state, a list) and a JSON caller's error branch. */
public class ParsingTest extends AppTestBase {

    @Test
    public void returnStateIsReadOnlyInsideReturnState() throws Exception {
        // returnCode and returnMessage fill the model only while inside returnState.
        BaseHandler h = parse(new BaseHandler(), "<?xml version=\"1.0\" encoding=\"gb2312\"?><wap>"
                + "<returnState><returnCode>01</returnCode><returnMessage>纳税人不存在</returnMessage></returnState></wap>");
        ReturnStateModel m = h.getModel();
        assertEquals("01", m.getReturnCode());
        assertEquals("纳税人不存在", m.getReturnMessage());
        // Without a returnState element the model is never created, so getModel returns null.
        assertNull(parse(new BaseHandler(), "<wap><returnCode>00</returnCode></wap>").getModel());
    }

    @Test
    public void listRowsComeFromContent() throws Exception {
        // Each dqyxx inside content becomes one row, in document order; totalCount outside content
        // fills the total.
        DqyxxModel m = parse(new DqyxxHandler(), "<?xml version=\"1.0\" encoding=\"gb2312\"?>\n<wap>\n"
                + "  <returnState><returnCode>00</returnCode><returnMessage>成功</returnMessage></returnState>\n"
                + "  <content>\n"
                + "    <dqyxx><uuid>A1</uuid><title>第一条</title><xxnr>内容一</xxnr><lrrq>2024-01-01</lrrq><xgrq>2024-01-02</xgrq></dqyxx>\n"
                + "    <dqyxx><uuid>A2</uuid><title>第二条</title><xxnr>内容二</xxnr><lrrq>2024-02-01</lrrq><xgrq>2024-02-02</xgrq></dqyxx>\n"
                + "  </content>\n  <totalCount>12</totalCount>\n</wap>").getModel();
        assertEquals("00", m.getReturnStateModel().getReturnCode());
        assertEquals("12", m.getTotal());
        assertEquals(2, m.getList().size());
        DqyxxmxModel second = m.getList().get(1);
        // For the second row only the title, the text and the change date are compared, joined
        // with | into one string.
        assertEquals("第二条|内容二|2024-02-02", second.getTitle() + "|" + second.getXxnr() + "|" + second.getXgrq());
        assertEquals("第一条", m.getList().get(0).getTitle());
    }

    @Test
    public void guideListErrorReplyShowsTheServerMessage() {
        // The title extra picks which guide list the screen asks for; the server answers this one
        // with an error.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), HomeGgActivity.class).putExtra("title", "申报纳税");
        Activity a = launch(i);
        TextView empty = a.findViewById(R.id.isnull);
        waitFor("the error reply", () -> empty.getText().toString().startsWith("数据获取失败！"));
        // The empty-state text is the failure prefix followed by the server's message, and the
        // same message is toasted.
        assertEquals("数据获取失败！缺少参数：iColumn", empty.getText().toString());
        assertEquals("缺少参数：iColumn", lastToast());
    }

    /**
     * The parse runs synchronously and returns the same handler, so its model can be read at once.
     */
    private static <H extends DefaultHandler> H parse(H handler, String xml) throws Exception {
        XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
        reader.setContentHandler(handler);
        reader.parse(new InputSource(new StringReader(xml)));
        return handler;
    }
}
