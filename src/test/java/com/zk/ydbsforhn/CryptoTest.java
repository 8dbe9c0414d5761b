/*
 * Checks the app's encryption helpers against fixed answers and against what the server decodes.
 * The gateway test posts a doJiam request and reads the server's log line to confirm the content
 * arrived with djxh added, then opens the reply with doJiem. The other tests encrypt and decrypt
 * with fixed keys for 3DES and with the key pair shared by the app and the server for RSA.
 */
package com.zk.ydbsforhn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zk.ydbsforhn.util.Base64;
import com.zk.ydbsforhn.util.DESUtil;
import com.zk.ydbsforhn.util.EncryptUtils_3des;
import com.zk.ydbsforhn.util.HttpConnection;
import com.zk.ydbsforhn.util.MyApplication;
import com.zk.ydbsforhn.util.RSANew;
import com.zk.ydbsforhn.util.RSAUtil;
import com.zk.ydbsforhn.util.Util;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

/** The program's own wrapping: the gateway's DES (Util.doJiam/doJiem), 3DES for the SOAP lookups, RSA for passwords. */
public class CryptoTest extends AppTestBase {

    @Test
    public void gatewayRequestIsWhatTheServerReadsAndItsReplyOpens() throws Exception {
        // doJiam reads this static value and writes a djxh element into the content, as the
        // assertions below show.
        MyApplication.djxh = "10114601000000000101";
        String req = Util.doJiam("zkxx.tax.ydbs.get.dqyxx", "<?xml version=\"1.0\" encoding=\"gb2312\"?>"
                + "<wap><head><startrow>01</startrow><endrow>10</endrow><xxlx>03</xxlx></head></wap>");
        String reply = HttpConnection.post(server.baseUrl() + "/ydbsjk/WapServer?SID=zkxx.interface.common", req);
        // The last logged request is this one; its line ends with the service SID and the content
        // after the server has opened it.
        List<String> got = server.requests();
        assertTrue(got.get(got.size() - 1).endsWith(" SID=zkxx.tax.ydbs.get.dqyxx CONTENT=<?xml version=\"1.0\" encoding=\"gb2312\"?>"
                + "<wap><head><djxh>10114601000000000101</djxh><startrow>01</startrow><endrow>10</endrow><xxlx>03</xxlx></head></wap>"));
        // The reply is wrapped the same way, so doJiem is needed before the XML can be read.
        String xml = Util.doJiem(reply);
        assertTrue(xml, xml.contains("<returnCode>00</returnCode>") && xml.contains("<title>税收遵从合作协议签订情况</title>"));

        // the other place for the taxpayer's number, and the key the wrapping uses (DES/ECB/PKCS5, GBK, Base64)
        String content = new JSONObject(Util.doJiam("zkxx.tax.query.wdwdjxx", "<wslp><a>纳税</a></wslp>")).getString("CONTENT");
        // When the content has no head, djxh goes straight after the root's opening tag.
        assertEquals("<wslp><djxh>10114601000000000101</djxh><a>纳税</a></wslp>", DESUtil.decryptstr(content, "DES_KEY_PLACEHOLDER"));
        assertEquals("IloN1d5qY7GCO8IQdIfHw1hs0aUsv3cz", DESUtil.encryptstr("<wap>纳税人</wap>", "DES_KEY_PLACEHOLDER"));
        // a reply without the wrapping (a service error) opens to nothing
        assertEquals("", Util.doJiem("{\"resultCode\":\"999999\",\"resultMsg\":\"请求缺少SID或CONTENT\"}"));
    }

    @Test
    public void tripleDesMatchesKnownAnswer() throws Exception {
        // DESede/ECB/PKCS5Padding, UTF-8, Base64; reference made with openssl enc -des-ede3
        String plain = "{\"type\":\"101\",\"gjz\":\"海口\"}";
        String sealed = "07AwEDyVsY8OaVw+FeEExwOxlmrE1Rz6GQDuirNcM+4=";
        // The same key must give the fixed sealed text in one direction and the plain JSON in the
        // other.
        assertEquals(sealed, EncryptUtils_3des.Encrypt3DES(plain, "YOUR_24_CHAR_3DES_KEY___"));
        assertEquals(plain, EncryptUtils_3des.Decrypt3DES(sealed, "YOUR_24_CHAR_3DES_KEY___"));
    }

    @Test
    public void rsaWithTheAppKeyOpensWithTheServerKey() throws Exception {
        // Removes the PEM header and footer lines and all whitespace, leaving only the Base64 key
        // body.
        String key = new String(Files.readAllBytes(Paths.get("stubs/server/data/rsa-private.txt")), StandardCharsets.UTF_8)
                .replaceAll("-----[^-]*-----|\\s", "");
        // a password longer than one block (117 bytes) as UTF-16LE: two 128-byte blocks
        StringBuilder pw = new StringBuilder();
        // Ten copies of a 6-character unit make 60 characters, or 120 bytes in UTF-16LE, which is
        // more than one block can take.
        for (int i = 0; i < 10; i++) {
            pw.append("密码Ab1!");
        }
        String sealed = RSAUtil.encryptByPublicKey(pw.toString(), MyApplication.publickey);
        // Two blocks of 128 bytes each decode to 256 bytes.
        assertEquals(256, Base64.decode(sealed).length);
        assertEquals(pw.toString(), RSAUtil.decryptByPrivateKey(sealed, key));
        // RSANew (login password, the web pages' username): UTF-8, same key pair
        String json = "{\"username\":\"13807560001\",\"num\":\"a1b2c3d4e5f6g7h8\",\"stamp\":\"1714521600000\"}";
        // The text is encrypted by RSANew with the MyApplication.privatekey value and opened with
        // the server's key file; the bytes are read back as UTF-8.
        byte[] opened = RSAUtil.decryptByPrivateKeyStr(Base64.decode(RSANew.encryptByPublicKey(json, MyApplication.privatekey)), key);
        assertEquals(json, new String(opened, StandardCharsets.UTF_8));
    }
}
