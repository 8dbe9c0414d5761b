/*
 * Stand-in for the tax service's servers: one plain HTTP server on a loopback port that answers the
 * requests the app sends once its server setting (util.Constant.SERVER, system property ydbs.server)
 * points at it. The setting keeps each request's path, so the real hosts all land here and are told
 * apart by path: the WapServer gateway ({"SID","CONTENT"} DES-wrapped, answered {"ENCRYPTED_CONTENT"}),
 * the SOAP services (jsonStr in, JSON out), the REST/JSON services ({resultCode,resultMsg,resultObj}),
 * the identity SDK's calls (/depend/...), uploads, images and the update package.
 * Replies come from the routes and sample records in stubs/server/data/stub-data.json, with values
 * taken from the request where it carries them; a request that lacks what a service needs gets the
 * error reply of that service. The private key in stubs/server/data/rsa-private.txt (matching the
 * app's assets/publickey.txt) opens the RSA-encrypted passwords when it is there.
 * Alone: java -cp <gson, bcprov, bcutil and bcpkix jars> stubs/server/src/stubserver/StubServer.java [port [data dir]]
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;

import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.RSAPublicKey;
import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class StubServer {

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stub-server");
        t.setDaemon(true);
        return t;
    });
    private final JsonObject data;
    private final String base;
    private final PrivateKey rsaKey;
    private final List<String> log = Collections.synchronizedList(new ArrayList<String>());
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final Map<String, String> issued = new ConcurrentHashMap<>();
    private volatile String lastAccount;
    private final AtomicInteger seq = new AtomicInteger(1000);
    private KeyPair caKey;

    /** Starts on 127.0.0.1:port (0 = a free port) with the data file found on the class path or in stubs/server/data. */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port, new File("stubs/server/data"));
    }

    public static StubServer start(int port, File dataDir) throws IOException {
        return new StubServer(port, dataDir);
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080,
                new File(args.length > 1 ? args[1] : "stubs/server/data"));
        System.out.println("stand-in server at " + s.baseUrl() + " (run the app with -Dydbs.server=" + s.baseUrl() + ")");
    }

    private StubServer(int port, File dataDir) throws IOException {
        data = JsonParser.parseString(read("stub-data.json", dataDir)).getAsJsonObject();
        PrivateKey key = null;
        try {
            String pem = read("rsa-private.txt", dataDir).replaceAll("-----[^-]*-----|\\s", "");
            key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(pem)));
        } catch (Exception e) {
            // no key file: encrypted passwords are taken as given
        }
        rsaKey = key;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::exchange);
        http.setExecutor(pool);
        http.start();
        base = "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public String baseUrl() {
        return base;
    }

    public void stop() {
        http.stop(0);
        pool.shutdown();
    }

    /** The requests received so far, each "METHOD path?query body" (gateway bodies as SID and decrypted CONTENT). */
    public List<String> requests() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    /** The sample records and routes in use; changes (by tests or by requests) hold until stop. */
    public JsonObject data() {
        return data;
    }

    private static String read(String name, File dir) throws IOException {
        InputStream in = StubServer.class.getResourceAsStream("/" + name);
        if (in == null) {
            return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
        }
        try (InputStream i = in) {
            return new String(i.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    // ---------------------------------------------------------------- HTTP

    /** One request: its parameters (query, form, JSON or XML body, route groups) flattened by name. */
    private static class Req {
        String method, path, query = "", type = "", body = "", cookie, account, note;
        byte[] raw;
        Map<String, String> p = new LinkedHashMap<>();
        Map<String, JsonElement> vars = new LinkedHashMap<>();
    }

    private static class Reply {
        int status = 200;
        String type;
        byte[] body;
        String cookie;

        Reply(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    private void exchange(HttpExchange ex) throws IOException {
        Req r = new Req();
        URI u = ex.getRequestURI();
        r.method = ex.getRequestMethod();
        r.path = u.getRawPath();
        r.query = u.getRawQuery() == null ? "" : u.getRawQuery();
        r.type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String c = ex.getRequestHeaders().getFirst("Cookie");
        Matcher m = Pattern.compile("JSESSIONID=([^;\\s]+)").matcher(c == null ? "" : c);
        r.cookie = m.find() ? m.group(1) : null;
        try (InputStream in = ex.getRequestBody()) {
            r.raw = in.readAllBytes();
        }
        r.body = new String(r.raw, StandardCharsets.UTF_8);
        Reply out;
        try {
            out = dispatch(r);
        } catch (Exception e) {
            out = new Reply("text/plain;charset=UTF-8", ("server error: " + e).getBytes(StandardCharsets.UTF_8));
            out.status = 500;
        }
        log.add(r.method + " " + r.path + (r.query.isEmpty() ? "" : "?" + r.query)
                + (r.note != null ? " " + r.note : r.type.startsWith("multipart") ? " [file]" : r.body.isEmpty() ? "" : " " + r.body));
        ex.getResponseHeaders().set("Content-Type", out.type);
        if (out.cookie != null) {
            ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + out.cookie + "; Path=/");
        }
        ex.sendResponseHeaders(out.status, out.body.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(out.body);
        }
        ex.close();
    }

    private Reply dispatch(Req r) throws Exception {
        params(r, r.query);
        String path = r.path;
        if (path.endsWith("/WapServer")) {
            return gateway(r);
        }
        if (r.body.contains("schemas.xmlsoap.org/soap/envelope/")) {
            return soap(r);
        }
        if (r.type.startsWith("multipart/form-data")) {
            return upload(r);
        }
        if (path.endsWith(".jpg") || path.endsWith(".png")) {
            // Every .jpg or .png path gets a generated picture, whatever file the path names: a
            // plain 320×120 block, or, for kaptcha.jpg, the fixed code from the data file drawn as
            // digits. A real server sends the stored image, and a real captcha changes from one
            // request to the next. The bytes are PNG even where the path ends in .jpg.
            return new Reply("image/png", path.endsWith("/kaptcha.jpg") ? captcha(str(data, "kaptcha")) : png(320, 120, 0x2E7D9A));
        }
        if (path.endsWith(".apk")) {
            return new Reply("application/vnd.android.package-archive", apk());
        }
        if (r.body.trim().startsWith("{")) {
            body(r, r.body);
        } else {
            params(r, r.body);
        }
        if (path.startsWith("/depend/")) {
            return json(depend(r, path.substring(8)));
        }
        if (path.endsWith("/app/appdo.do")) {
            // the service named by url, called with params under the given ticket
            String url = r.p.getOrDefault("url", "");
            if (blank(r.p.get("ticket")) || blank(url)) {
                return json(fail(null, "缺少参数：url或ticket", "999999"));
            }
            Req inner = new Req();
            inner.path = URI.create(url.replace(" ", "%20")).getRawPath();
            inner.p.put("ticket", r.p.get("ticket"));
            body(inner, r.p.getOrDefault("params", ""));
            r = inner;
        }
        Reply rep = new Reply("application/json;charset=UTF-8", null);
        rep.body = rest(r, rep).toString().getBytes(StandardCharsets.UTF_8);
        return rep;
    }

    private static Reply json(JsonElement e) {
        return new Reply("application/json;charset=UTF-8", e.toString().getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- REST / JSON services

    private JsonElement rest(Req r, Reply rep) throws Exception {
        String path = r.path;
        session(r, rep);
        if (path.startsWith("/DzswjWebKx/login/")) {
            String name = path.substring(18);
            if (name.equals("appToken")) {
                if (blank(r.p.get("client_type"))) return fail(null, "缺少参数：client_type", "999999");
                JsonObject o = obj("code", "1000", "msg", "成功");
                o.addProperty("token", "AT-" + seq.incrementAndGet());
                return ok(o);
            }
            if (name.equals("token")) {
                if (blank(r.p.get("code"))) return fail(null, "授权码为空，请重新登录", "999999");
                String acct = r.p.get("code");
                if (user(acct) == null) return fail(null, "用户不存在", "100003");
                return ok(obj("token", token("TK", acct), "access_token", token("AC", acct)));
            }
            if (name.equals("getToken") || name.toLowerCase().contains("ticket")) {
                if (blank(r.p.get("token"))) return fail(null, "令牌已失效，请重新登录", "999999");
                String acct = account(r.p.get("token"));
                if (acct == null) return fail(null, "令牌已失效，请重新登录", "999999");
                return name.equals("getToken") ? ok(obj("access_token", token("AC", acct))) : ok(new JsonPrimitive(token("ST", acct)));
            }
        }
        if (path.endsWith("/LoginController/loginAppH5.do") || path.endsWith("/LoginController/loginJylAppAndroid.do")) {
            String user = r.p.get("username"), pw = r.p.get("password");
            if (blank(user) || blank(pw) || (path.endsWith("H5.do") && decrypt(pw, StandardCharsets.UTF_8) == null)) {
                return fail(null, "用户名或密码错误", "100002");
            }
            if (user(user) == null) return fail(null, "用户不存在", "100003");
            return ok(new JsonPrimitive(token("ST", user)));
        }
        if (path.endsWith("/Login/encodelogin.do")) {
            String user = r.p.get("userName"), service = r.p.get("service");
            if (blank(user) || blank(service)) return fail(null, "用户名或服务地址为空", "100002");
            // the JSON form carries the name encrypted with a key this server does not hold: the session's account, else the last one signed in here
            String acct = r.body.startsWith("{") ? (r.account != null ? r.account : lastAccount) : user;
            if (acct == null || user(acct) == null) return fail(null, "用户不存在", "100003");
            return ok(new JsonPrimitive(service + "?ticket=" + token("ST", acct)));
        }
        if (path.endsWith("/LoginController/loginWssbYdd.do")) {
            JsonObject qy = find(arr(data, "companies"), "NSRSBH", r.p.get("username"));
            if (blank(r.p.get("password")) || decrypt(r.p.get("password"), StandardCharsets.UTF_16LE) == null) {
                return fail(null, "用户名或密码错误", "100002");
            }
            if (qy == null) return fail(null, "纳税人识别号不存在", "100003");
            JsonObject staff = new JsonObject();
            for (JsonElement e : arr(qy, "bsry")) {
                JsonObject s = e.getAsJsonObject().deepCopy();
                s.addProperty("djxh", str(qy, "DJXH"));
                s.addProperty("nsrmc", str(qy, "NSRMC"));
                s.addProperty("swjg_dm", str(qy, "SWJG_DM"));
                staff.add(str(s, "uuid"), s);
            }
            return ok(staff);
        }
        if (path.endsWith("/LoginController/loginBsryYdd.do")) {
            if (blank(r.p.get("username")) || blank(r.p.get("service")) || blank(r.p.get("password"))
                    || decrypt(r.p.get("password"), StandardCharsets.UTF_16LE) == null) {
                return fail(null, "用户名或密码错误", "100002");
            }
            JsonObject s = null;
            for (JsonElement q : arr(data, "companies")) {
                s = s != null ? s : find(arr(q.getAsJsonObject(), "bsry"), "uuid", r.p.get("username"));
            }
            if (s == null) return fail(null, "办税人员不存在", "100003");
            return ok(new JsonPrimitive(r.p.get("service") + "?ticket=" + token("ST", str(s, "sjhm"))));
        }
        Matcher dm = Pattern.compile("/zjgfdacx/basedata/getDmb/(\\w+)/([^/]*)\\.do").matcher(path);
        if (dm.matches()) {
            JsonArray rows = arr(obj(data, "dmb"), dm.group(1));
            if (!obj(data, "dmb").has(dm.group(1))) return fail(null, "代码表不存在", "999999");
            JsonArray sel = new JsonArray();
            for (JsonElement e : rows) {
                String up = str(e.getAsJsonObject(), "SJDM");
                if (dm.group(2).isEmpty() || !e.getAsJsonObject().has("SJDM") || up.equals(dm.group(2))) sel.add(e);
            }
            JsonObject o = new JsonObject();
            o.add(dm.group(1), sel);
            return ok(o);
        }
        Matcher mx = Pattern.compile("/message/exmessager/(getmsgs|search|read)/bydjxh/([^/]+)/([^/]*)(/.*)?").matcher(path);
        if (mx.matches()) {
            // a taxpayer's messages: counted by type, searched by a keyword (sent encoded twice), marked read by type
            String key = URLDecoder.decode(URLDecoder.decode(mx.group(3), "UTF-8"), "UTF-8");
            JsonArray mine = new JsonArray();
            for (JsonElement e : arr(data, "messages")) {
                JsonObject m = e.getAsJsonObject();
                if (!mx.group(2).equals(str(m, "djxh"))) continue;
                if (mx.group(1).equals("read") && key.equals(str(m, "msgtype"))) m.addProperty("readflag", "Y");
                if (!mx.group(1).equals("search") || str(m, "title").contains(key) || str(m, "content").contains(key)) mine.add(m);
            }
            if (!mx.group(1).equals("getmsgs")) return ok(mx.group(1).equals("read") ? new JsonPrimitive("") : mine);
            JsonArray counts = new JsonArray();
            for (JsonElement t : arr(data, "msgtypes")) {
                JsonObject info = new JsonObject();
                int unread = 0;
                for (JsonElement e : mine) {
                    JsonObject m = e.getAsJsonObject();
                    if (!t.getAsString().equals(str(m, "msgtype"))) continue;
                    if (!info.has("msg")) info.add("msg", obj("content", str(m, "content")));
                    if (str(m, "readflag").equals("N")) unread++;
                }
                info.addProperty("count", String.valueOf(unread));
                JsonObject c = obj("type", t.getAsString());
                c.add("msginfo", info);
                counts.add(c);
            }
            return ok(counts);
        }
        if (path.startsWith("/zjgfdzswj/UserController/") || path.startsWith("/zjgfdzswj/bind/")
                || path.startsWith("/zjgfdzswjdjrd/smrz/") || path.endsWith("/register/updateRegister.do")) {
            JsonObject u = r.account == null ? null : user(r.account);
            if (u == null) return fail(null, "用户未登录或登录已失效", "100001");
            String last = path.substring(path.lastIndexOf('/') + 1);
            switch (last) {
                case "getUser.do":
                    return ok(userInfo(u));
                case "changeSflx.do":
                    return blank(r.p.get("uuid")) ? fail(null, "缺少参数：uuid", "999999") : ok(new JsonPrimitive(""));
                case "queryKbd.do": {
                    JsonArray kbd = new JsonArray();
                    for (JsonElement e : arr(data, "companies")) {
                        JsonObject q = e.getAsJsonObject(), s = find(arr(q, "bsry"), "sfzjhm", str(u, "SFZJHM"));
                        if (s != null && find(arr(u, "bind"), "DJXH", str(q, "DJXH")) == null) {
                            JsonObject k = pick(q, "DJXH", "NSRSBH", "NSRMC", "CWFZRYDDH", "FDDBRYDDH", "BSRYDDH");
                            k.addProperty("SFLX", str(s, "sflx"));
                            k.addProperty("DJJG_DM", str(q, "SWJG_DM"));
                            k.addProperty("LYQD", str(s, "lyqd"));
                            kbd.add(k);
                        }
                    }
                    return ok(kbd);
                }
                case "bindNsrxx.do": {
                    if (blank(r.p.get("djxh")) || blank(r.p.get("sflx"))) return fail(null, "缺少参数：djxh或sflx", "999999");
                    if (find(arr(data, "companies"), "DJXH", r.p.get("djxh")) == null) return fail(null, "未找到可绑定的纳税人", "100003");
                    if (find(arr(u, "bind"), "DJXH", r.p.get("djxh")) == null) {
                        arr(u, "bind").add(obj("DJXH", r.p.get("djxh"), "SFLX", r.p.get("sflx"), "SFUUID", "SF" + seq.incrementAndGet()));
                    }
                    return ok(new JsonPrimitive(""));
                }
                case "cancelBind.do": {
                    JsonObject b = find(arr(u, "bind"), "DJXH", r.p.get("djxh"));
                    if (blank(r.p.get("djxh"))) return fail(null, "缺少参数：djxh", "999999");
                    if (b == null) return fail(null, "未绑定该纳税人", "100003");
                    arr(u, "bind").remove(b);
                    return ok(new JsonPrimitive(""));
                }
                case "bindZrr.do":
                case "updateRegister.do":
                    if (blank(r.p.get("xming")) || blank(r.p.get("sfzjhm"))) return fail(null, "姓名和身份证件号码不能为空", "999999");
                    u.addProperty("XMING", r.p.get("xming"));
                    u.addProperty("SFZJHM", r.p.get("sfzjhm"));
                    if (last.equals("bindZrr.do")) {
                        u.addProperty("GRDJXH", "2011460" + seq.incrementAndGet() + "000000001");
                        if (!blank(r.p.get("swjg_dm"))) u.addProperty("SWJG_DM", r.p.get("swjg_dm"));
                    }
                    return ok(new JsonPrimitive(""));
                case "queryxyxx.do": {
                    String qrlx = r.p.getOrDefault("qrlx", "");
                    JsonArray a = new JsonArray();
                    if (qrlx.equals("XYBB") || (qrlx.equals("QDZT") && u.has("xyqd") && u.get("xyqd").getAsBoolean())) {
                        a.add(obj(data, "xy").deepCopy());
                    } else if (!qrlx.equals("QDZT")) {
                        return fail(null, "缺少参数：qrlx", "999999");
                    }
                    return ok(a);
                }
                case "savexyqd.do":
                    if (blank(r.p.get("xy_uuid")) || blank(r.p.get("sfzjhm"))) return fail(null, "协议或证件号码为空，签订失败", "999999");
                    u.addProperty("xyqd", true);
                    return ok(new JsonPrimitive(""));
                default:
                    break;
            }
        }
        if (path.equals("/ca/CaInterface") && "zssq".equals(r.p.get("businesID")) && !blank(r.p.get("publicKey"))) {
            try {
                r.vars.put("issued", new JsonPrimitive(issue(r.p.getOrDefault("nsrsbh", ""), r.p.get("publicKey"))));
            } catch (Exception ex) {
                return obj("resultCode", "1", "errorDesc", "公钥格式不正确");
            }
        }
        for (Map.Entry<String, JsonElement> e : obj(data, "rest").entrySet()) {
            String key = e.getKey().replaceFirst("#[^#]*$", "");
            Matcher m = Pattern.compile(key).matcher(path);
            JsonObject route = e.getValue().getAsJsonObject();
            if (m.matches() && when(route, r)) {
                Matcher g = Pattern.compile("\\(\\?<([a-zA-Z][a-zA-Z0-9]*)>").matcher(key);
                while (g.find()) {
                    if (m.group(g.group(1)) != null) r.p.put(g.group(1), URLDecoder.decode(m.group(g.group(1)), "UTF-8"));
                }
                return run(route, r, "rest");
            }
        }
        rep.status = 404;
        return fail(null, "服务不存在：" + path, "999404");
    }

    /** The CA's X.509 certificate (Base64 DER) for the taxpayer's RSA public key, posted Base64 as its bare RSAPublicKey part. */
    private synchronized String issue(String nsrsbh, String publicKey) throws Exception {
        if (caKey == null) {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(2048);
            caKey = g.generateKeyPair();
        }
        SubjectPublicKeyInfo key = new SubjectPublicKeyInfo(new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption, DERNull.INSTANCE),
                RSAPublicKey.getInstance(Base64.getMimeDecoder().decode(publicKey)));
        long now = System.currentTimeMillis();
        // The issuer is a key pair made on the first call and kept only in memory, so each
        // certificate is signed by a key that no client already trusts and that changes after a
        // restart.
        X509v3CertificateBuilder b = new X509v3CertificateBuilder(new X500NameBuilder().addRDN(BCStyle.CN, "Stand-in CA").build(),
                BigInteger.valueOf(seq.incrementAndGet()), new Date(now), new Date(now + 365L * 24 * 3600 * 1000),
                new X500NameBuilder().addRDN(BCStyle.CN, nsrsbh).build(), key);
        return Base64.getEncoder().encodeToString(b.build(new JcaContentSignerBuilder("SHA256withRSA").build(caKey.getPrivate())).getEncoded());
    }

    private boolean when(JsonObject route, Req r) {
        for (Map.Entry<String, JsonElement> w : obj(route, "when").entrySet()) {
            if (!w.getValue().getAsString().equals(r.p.get(w.getKey()))) return false;
        }
        return true;
    }

    /** The session of a request with a ticket becomes its login; a later request of the same client finds it by cookie. */
    private void session(Req r, Reply rep) {
        // some callers send the ticket's value alone as the query (getUser.do?<ticket>)
        String t = blank(r.p.get("ticket")) && !r.query.contains("=") ? r.query : r.p.get("ticket");
        if (!blank(t)) {
            r.account = account(t);
            String sid = "S" + seq.incrementAndGet();
            if (r.account != null) sessions.put(sid, r.account);
            rep.cookie = sid;
        } else if (r.cookie != null) {
            r.account = sessions.get(r.cookie);
        }
    }

    private static JsonObject ok(JsonElement resultObj) {
        JsonObject o = obj("resultCode", "000000", "resultMsg", "成功");
        o.add("resultObj", resultObj);
        return o;
    }

    private static JsonObject fail(JsonObject route, String msg, String code) {
        if (route != null && route.has("error")) {
            JsonObject e = route.getAsJsonObject("error").deepCopy();
            for (Map.Entry<String, JsonElement> x : e.entrySet()) {
                if (x.getValue().isJsonPrimitive()) x.setValue(new JsonPrimitive(x.getValue().getAsString().replace("${msg}", msg)));
            }
            return e;
        }
        return obj("resultCode", code, "resultMsg", msg, "resultObj", "");
    }

    // ---------------------------------------------------------------- users and tickets

    /** Tokens and tickets are good only while this server runs: it keeps those it issued, with their account; any other is refused. */
    private String token(String kind, String account) {
        String t = kind + "." + Base64.getUrlEncoder().withoutPadding().encodeToString(account.getBytes(StandardCharsets.UTF_8))
                + "." + seq.incrementAndGet();
        issued.put(t, account);
        lastAccount = account;
        return t;
    }

    /** The account of a token or ticket this server issued; null for any other. */
    private String account(String token) {
        return issued.get(token.startsWith("ticket=") ? token.substring(7) : token);
    }

    /** The user an account names (phone, user id, or an enterprise account's tax number); null for an account the data does not hold. */
    private JsonObject user(String account) {
        synchronized (data) {
            JsonArray users = arr(data, "users");
            for (JsonElement e : users) {
                JsonObject u = e.getAsJsonObject();
                if (account.equals(str(u, "SJHM")) || account.equals(str(u, "USER_ID"))) return u;
            }
            for (JsonElement e : users) {
                JsonObject u = e.getAsJsonObject();
                JsonObject q = arr(u, "bind").size() == 0 ? null : find(arr(data, "companies"), "DJXH", str(arr(u, "bind").get(0).getAsJsonObject(), "DJXH"));
                if ("00".equals(str(u, "USER_TYPE")) && q != null && account.equals(str(q, "NSRSBH"))) return u;
            }
            return null;
        }
    }

    /** getUser.do's record: the person, the taxpayers bound to it (nsrList, its own natural-person record last) and the current one (nsrInfo). */
    private JsonObject userInfo(JsonObject u) {
        JsonObject o = pick(u, "USER_ID", "XMING", "SFZJHM", "SJHM", "USER_TYPE");
        o.addProperty("nsrType", "0");
        JsonArray list = new JsonArray();
        JsonObject info = null;
        for (JsonElement e : arr(u, "bind")) {
            JsonObject b = e.getAsJsonObject();
            JsonObject q = find(arr(data, "companies"), "DJXH", str(b, "DJXH"));
            if (q == null) continue;
            JsonObject n = pick(q, "DJXH", "NSRSBH", "NSRMC", "SWJG_DM");
            n.addProperty("SFLX", str(b, "SFLX"));
            n.addProperty("SFUUID", str(b, "SFUUID"));
            list.add(n);
            if (info == null) {
                info = n.deepCopy();
                info.add("nsrxx", pick(q, "DJZCLX_DM", "NSRZT_DM", "SCJYDZ", "ZCDZ", "FDDBRXM", "LRRQ"));
                info.add("nsrlx", pick(q, "QYLXDM"));
                info.add("xydjxx", new JsonArray());
            }
        }
        if (!blank(str(u, "GRDJXH"))) {
            JsonObject n = obj("DJXH", str(u, "GRDJXH"), "NSRSBH", str(u, "SFZJHM"), "NSRMC", str(u, "XMING"));
            n.addProperty("SFLX", "04");
            n.addProperty("SFUUID", "");
            n.addProperty("SWJG_DM", str(u, "SWJG_DM"));
            list.add(n);
            if (info == null) info = n.deepCopy();
        }
        o.add("nsrInfo", info == null ? new JsonObject() : info);
        o.add("nsrList", list);
        return o;
    }

    // ---------------------------------------------------------------- table-driven routes

    /**
     * Runs a route of the data file: "needs" (request fields that must be there), "match" (request
     * field = data value, e.g. a code), "auth" (a ticket or session), "from" [list, key, field] (the
     * record whose key is the request's field, as ${rec}; "set" {field: value} stores values in it),
     * "store" [list, key, field...] (the request's fields, named in any case, kept on the list's
     * record whose key is the request's, added if none),
     * then "reply" with ${name} taken from the request, else from those records and the data file
     * ("a|b" tries each); "filter" keeps list rows whose field equals the request's (a field named
     * ">=x" or "<=x": whose x is at least / at most it), "page" {from,to} cuts rows by 1-based numbers.
     */
    private JsonElement run(JsonObject route, Req r, String family) throws Exception {
        for (JsonElement n : arr(route, "needs")) {
            if (blank(r.p.get(n.getAsString()))) return error(route, family, "缺少参数：" + n.getAsString());
        }
        for (Map.Entry<String, JsonElement> mt : obj(route, "match").entrySet()) {
            if (!str(data, mt.getValue().getAsString()).equalsIgnoreCase(r.p.getOrDefault(mt.getKey(), ""))) {
                return error(route, family, "验证码不正确");
            }
        }
        if (route.has("auth") && r.account == null) return error(route, family, "用户未登录或登录已失效");
        for (JsonElement f : arr(route, "rsa")) {
            String plain = decrypt(r.p.get(f.getAsString()), StandardCharsets.UTF_16LE);
            if (plain == null) return error(route, family, "用户名或密码错误");
            r.p.put(f.getAsString(), plain);
        }
        if (route.has("emptyWithout") && blank(r.p.get(route.get("emptyWithout").getAsString()))) {
            return wrap(route, family, new JsonArray());
        }
        if (route.has("from")) {
            JsonArray f = route.getAsJsonArray("from");
            JsonObject rec = find(arr(data, f.get(0).getAsString()), f.get(1).getAsString(), r.p.get(f.get(2).getAsString()));
            if (rec == null) return error(route, family, "未查询到" + r.p.getOrDefault(f.get(2).getAsString(), "") + "的信息");
            r.vars.put("rec", rec);
            synchronized (data) {
                for (Map.Entry<String, JsonElement> v : obj(route, "set").entrySet()) rec.add(v.getKey(), v.getValue());
            }
        }
        if (route.has("store")) {
            JsonArray st = route.getAsJsonArray("store");
            String key = st.get(1).getAsString();
            synchronized (data) {
                JsonObject rec = find(arr(data, st.get(0).getAsString()), key, r.p.get(key));
                if (rec == null) arr(data, st.get(0).getAsString()).add(rec = obj(key, r.p.get(key)));
                for (int i = 2; i < st.size(); i++) {
                    for (Map.Entry<String, String> v : r.p.entrySet()) {
                        if (v.getKey().equalsIgnoreCase(st.get(i).getAsString())) rec.addProperty(st.get(i).getAsString(), v.getValue());
                    }
                }
            }
        }
        r.vars.put("id", new JsonPrimitive(String.valueOf(seq.incrementAndGet())));
        if (r.account != null) r.vars.put("user", user(r.account));
        JsonElement reply = eval(route.has("reply") ? route.get("reply") : new JsonObject(), r, 0);
        int total = rows(reply, obj(route, "filter"), obj(route, "page"), r);
        reply = JsonParser.parseString(reply.toString().replace("${total}", String.valueOf(total)));
        return wrap(route, family, reply);
    }

    private JsonElement wrap(JsonObject route, String family, JsonElement reply) {
        if (route.has("raw") || !family.equals("rest")) return reply;
        return ok(reply);
    }

    private JsonElement error(JsonObject route, String family, String msg) {
        switch (family) {
            case "wap":
                return obj("returnCode", "99", "returnMessage", msg);
            case "soap":
                return obj("returncode", "99", "returnmessage", msg);
            case "depend":
                JsonObject o = obj("msg", msg);
                o.addProperty("code", 2002);
                return o;
            default:
                return fail(route, msg, "999999");
        }
    }

    private JsonElement eval(JsonElement t, Req r, int depth) {
        if (t.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> e : t.getAsJsonObject().entrySet()) o.add(e.getKey(), eval(e.getValue(), r, depth));
            return o;
        }
        if (t.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement e : t.getAsJsonArray()) a.add(eval(e, r, depth));
            return a;
        }
        if (!t.isJsonPrimitive() || !t.getAsJsonPrimitive().isString() || depth > 3) return t;
        String s = t.getAsString();
        Matcher whole = Pattern.compile("\\$\\{([^}]+)}").matcher(s);
        if (whole.matches() && !whole.group(1).equals("total")) {
            JsonElement v = lookup(whole.group(1), r);
            return v == null ? new JsonPrimitive("") : eval(v.deepCopy(), r, depth + 1);
        }
        StringBuffer sb = new StringBuffer();
        whole.reset();
        while (whole.find()) {
            JsonElement v = whole.group(1).equals("total") ? new JsonPrimitive("${total}") : lookup(whole.group(1), r);
            String rep = v == null ? "" : v.isJsonPrimitive() ? eval(v, r, depth + 1).getAsString() : v.toString();
            whole.appendReplacement(sb, Matcher.quoteReplacement(rep));
        }
        whole.appendTail(sb);
        return new JsonPrimitive(sb.toString());
    }

    private JsonElement lookup(String expr, Req r) {
        for (String name : expr.split("\\|")) {
            if (!blank(r.p.get(name))) return new JsonPrimitive(r.p.get(name));
            if (name.equals("base")) return new JsonPrimitive(base);
            if (name.equals("img64")) return new JsonPrimitive(Base64.getEncoder().encodeToString(png(120, 160, 0x9E9E9E)));
            String[] path = name.split("\\.");
            JsonElement v = r.vars.containsKey(path[0]) ? r.vars.get(path[0]) : data.get(path[0]);
            for (int i = 1; i < path.length && v != null; i++) {
                v = v.isJsonObject() ? v.getAsJsonObject().get(path[i])
                        : v.isJsonArray() && path[i].matches("\\d+") && Integer.parseInt(path[i]) < v.getAsJsonArray().size()
                        ? v.getAsJsonArray().get(Integer.parseInt(path[i])) : null;
            }
            if (v != null && !(v.isJsonPrimitive() && v.getAsString().isEmpty())) return v;
        }
        return null;
    }

    /** Applies filter and page to each list of records in the reply; answers the size of the last list before paging. */
    private int rows(JsonElement e, JsonObject filter, JsonObject page, Req r) {
        int total = 0;
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) total = Math.max(total, rows(x.getValue(), filter, page, r));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = a.size() - 1; i >= 0; i--) {
                if (!a.get(i).isJsonObject()) continue;
                for (Map.Entry<String, JsonElement> f : filter.entrySet()) {
                    String want = r.p.get(f.getValue().getAsString()), key = f.getKey().replaceFirst("^[<>]=", "");
                    JsonObject row = a.get(i).getAsJsonObject();
                    int c = blank(want) ? 0 : str(row, key).compareTo(want);
                    if (!blank(want) && row.has(key) && (f.getKey().startsWith(">=") ? c < 0 : f.getKey().startsWith("<=") ? c > 0 : c != 0)) {
                        a.remove(i);
                        break;
                    }
                }
            }
            total = a.size();
            if (page.has("from") && !blank(r.p.get(page.get("from").getAsString()))) {
                int from = Integer.parseInt(r.p.get(page.get("from").getAsString()).trim());
                int to = Integer.parseInt(r.p.getOrDefault(page.get("to").getAsString(), "" + total).trim());
                for (int i = a.size() - 1; i >= 0; i--) {
                    if (i + 1 < from || i + 1 > to) a.remove(i);
                }
            }
        }
        return total;
    }

    // ---------------------------------------------------------------- WapServer gateway

    private Reply gateway(Req r) throws Exception {
        r.p.clear();
        body(r, r.body);
        String sid = r.p.get("SID"), content = r.p.get("CONTENT");
        String key = str(data, "desKey");
        String plain = null;
        try {
            plain = blank(content) ? null : new String(des(Cipher.DECRYPT_MODE, key, Base64.getMimeDecoder().decode(content)), "GBK");
        } catch (Exception e) {
            // undecryptable: answered below like a missing CONTENT
        }
        if (blank(sid) || plain == null) {
            return json(fail(null, "请求缺少SID或CONTENT", "999999"));
        }
        r.note = "SID=" + sid + " CONTENT=" + plain;
        r.p.clear();
        r.p.put("SID", sid);
        boolean isJson = plain.trim().startsWith("{");
        if (isJson) {
            body(r, plain);
        } else {
            xml(r, plain, 0);
        }
        JsonObject wap = obj(data, "wap");
        String sub = r.p.containsKey("tran_id") ? r.p.get("tran_id") : r.p.getOrDefault("ywlx", r.p.getOrDefault("tablename", ""));
        JsonObject route = wap.has(sid + "#" + sub) ? wap.getAsJsonObject(sid + "#" + sub) : wap.has(sid) ? wap.getAsJsonObject(sid) : null;
        String refused = route == null ? null : officers(r, sid + "#" + sub);
        JsonElement reply = route == null ? error(null, "wap", "未开通的服务：" + sid + (sub.isEmpty() ? "" : " " + sub))
                : refused != null ? error(route, "wap", refused) : run(route, r, "wap");
        String out;
        JsonObject o = reply.getAsJsonObject();
        boolean failed = o.has("returnCode");
        if (isJson || (route != null && route.has("json"))) {
            JsonObject j = failed ? o : obj("returnCode", "00", "returnMessage", "成功");
            if (!failed) for (Map.Entry<String, JsonElement> e : o.entrySet()) j.add(e.getKey(), e.getValue());
            out = j.toString();
        } else {
            StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"gb2312\"?><wap><returnState><returnCode>");
            x.append(failed ? str(o, "returnCode") : "00").append("</returnCode><returnMessage>")
                    .append(esc(failed ? str(o, "returnMessage") : "成功")).append("</returnMessage></returnState>");
            if (!failed) toXml(o, x);
            out = x.append("</wap>").toString();
        }
        String enc = Base64.getEncoder().encodeToString(des(Cipher.ENCRYPT_MODE, key, out.getBytes("GBK")));
        return json(obj("ENCRYPTED_CONTENT", enc));
    }

    /**
     * Requests about an enterprise's officers (companies[].bsry, by ID number): the binding (qybd, SOAP 307) of a
     * person who is not one of them is refused; 采集及维护企业信息 (ArmSmbs) lists the enterprises where the person
     * is one (as ${qyqc}, with the ID number of the legal representative, the officer of sflx 01), and HANDLEQYBSRXX
     * adds (I), updates (U) or removes (D) the person as one.
     * Answers why the request is refused, or null.
     */
    private String officers(Req r, String service) {
        synchronized (data) {
            JsonArray companies = arr(data, "companies");
            String id = r.p.get(service.startsWith("zkxx.tax.zjzw.qybd") ? "sfzhm" : "sfzjhm");
            if (service.startsWith("zkxx.tax.zjzw.qybd") && !blank(r.p.get("nsrsbh")) && !blank(id)) {
                // rysf 99: the person's own natural-person record, whose number is the ID number (zkxx.tax.gt3.zrrdj)
                if ("99".equals(r.p.get("rysf"))) return r.p.get("nsrsbh").equals(id) ? null : "纳税人识别号与身份证件号码不符";
                JsonObject q = find(companies, "NSRSBH", r.p.get("nsrsbh"));
                JsonObject s = q == null ? null : find(arr(q, "bsry"), "sfzjhm", id);
                if (q == null) return "纳税人识别号" + r.p.get("nsrsbh") + "不存在";
                if (s == null || !str(s, "xm").equals(r.p.get("xingm")) || !str(s, "sflx").equals(r.p.getOrDefault("rysf", ""))) {
                    return "姓名、身份证件号码或人员身份与该企业登记的信息不符";
                }
            } else if (service.equals("307") && !blank(r.p.get("sh"))) {
                JsonObject q = find(companies, "NSRSBH", r.p.get("sh"));
                JsonObject u = find(arr(data, "users"), "SJHM", r.p.get("zh"));
                if (q == null) return "纳税人识别号" + r.p.get("sh") + "不存在";
                // the screens reached after the identity-SDK login post no account (zh): then only the enterprise is known
                if (!blank(r.p.get("zh")) && (u == null || find(arr(q, "bsry"), "sfzjhm", str(u, "SFZJHM")) == null)) {
                    return "该账号的实名信息不是该企业登记的办税人员";
                }
            } else if (service.endsWith("QUERYSMCJXXANDQYQCXXBYSFZJHM")) {
                JsonArray qyqc = new JsonArray();
                for (JsonElement e : companies) {
                    JsonObject q = e.getAsJsonObject();
                    if (find(arr(q, "bsry"), "sfzjhm", id) == null) continue;
                    JsonObject v = obj("djxh", str(q, "DJXH"), "nsrsbh", str(q, "NSRSBH"), "nsrmc", str(q, "NSRMC"), "djzclxDm", str(q, "DJZCLX_DM"),
                            "nsrztDm", str(q, "NSRZT_DM"), "fddbrxm", str(q, "FDDBRXM"), "fddbrsfzjlxDm", "201");
                    v.addProperty("fddbrsfzjhm", str(find(arr(q, "bsry"), "sflx", "01"), "sfzjhm"));
                    v.addProperty("zgswjDm", str(q, "SWJG_DM"));
                    v.addProperty("zgswskfjDm", str(q, "SWJG_DM"));
                    qyqc.add(v);
                }
                r.vars.put("qyqc", qyqc);
            } else if (service.endsWith("HANDLEQYBSRXX") && !blank(r.p.get("opType")) && !blank(r.p.get("djxh")) && !blank(id)) {
                // the enterprise is the one in the body, not the current taxpayer's djxh that the sender adds to the head
                Req vo = new Req();
                xml(vo, r.p.getOrDefault("body", ""), 1);
                String op = vo.p.getOrDefault("opType", ""), djxh = vo.p.getOrDefault("djxh", "");
                JsonObject q = find(companies, "DJXH", djxh);
                JsonObject s = q == null ? null : find(arr(q, "bsry"), "sfzjhm", id);
                JsonObject p = find(arr(data, "smcj"), "sfzjhm", id);
                if (q == null) return "未查询到登记序号为" + djxh + "的企业";
                if (p == null) return "未查询到" + id + "的实名采集信息";
                if (op.equals("I") && s != null) return "该人员已是该企业的办税人员";
                if (!op.equals("I") && s == null) return "该人员不是该企业的办税人员";
                if (op.equals("D")) {
                    arr(q, "bsry").remove(s);
                    return null;
                }
                if (s == null) {
                    s = obj("uuid", "BSRY" + seq.incrementAndGet(), "xm", str(p, "bsrxm"), "sfzjhm", id, "sjhm", str(p, "ydhm1"),
                            "sflx", "03", "sfuuid", "SF" + seq.incrementAndGet(), "lyqd", "app");
                    arr(q, "bsry").add(s);
                }
                s.addProperty("yxqq", vo.p.getOrDefault("yxqq", ""));
                s.addProperty("yxqz", vo.p.getOrDefault("yxqz", ""));
            }
            return null;
        }
    }

    /** JSON to XML: a key is an element, an array repeats it; a key "#name" holds its value as XML text (a document inside). */
    private static void toXml(JsonObject o, StringBuilder x) {
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            String k = e.getKey().startsWith("#") ? e.getKey().substring(1) : e.getKey();
            JsonArray items = e.getValue().isJsonArray() ? e.getValue().getAsJsonArray() : single(e.getValue());
            for (JsonElement v : items) {
                x.append('<').append(k).append('>');
                if (v.isJsonObject() && e.getKey().startsWith("#")) {
                    StringBuilder in = new StringBuilder();
                    toXml(v.getAsJsonObject(), in);
                    x.append(esc(in.toString()));
                } else if (v.isJsonObject()) {
                    toXml(v.getAsJsonObject(), x);
                } else if (!v.isJsonNull()) {
                    x.append(esc(v.getAsString()));
                }
                x.append("</").append(k).append('>');
            }
        }
    }

    private static JsonArray single(JsonElement e) {
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }

    private static byte[] des(int mode, String key, byte[] in) throws Exception {
        Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
        c.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))));
        return c.doFinal(in);
    }

    // ---------------------------------------------------------------- SOAP services

    private Reply soap(Req r) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        Element env = f.newDocumentBuilder().parse(new InputSource(new StringReader(r.body))).getDocumentElement();
        Element call = null;
        for (Element b = child(env, null); b != null && call == null; b = next(b)) {
            if ("Body".equals(b.getLocalName())) call = child(b, null);
        }
        Element js = call == null ? null : child(call, "jsonStr");
        String jsonStr = js == null ? null : js.getTextContent();
        String out;
        if (blank(jsonStr)) {
            out = "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>缺少参数jsonStr</faultstring></soap:Fault>";
        } else {
            r.note = call.getLocalName() + " jsonStr=" + jsonStr;
            body(r, jsonStr);
            String type = r.p.getOrDefault("type", "");
            JsonObject route = obj(data, "soap").has(type) ? obj(data, "soap").getAsJsonObject(type) : null;
            JsonObject o;
            if (route == null) {
                o = error(null, "soap", "不支持的业务类型：" + type).getAsJsonObject();
            } else {
                r.vars.put("registered", new JsonPrimitive(registered(r.p.get("sjhm")) ? "Y" : "N"));
                o = run(route, r, "soap").getAsJsonObject();
                String refused = o.has("returncode") ? null : officers(r, type);
                if (refused != null) o = error(null, "soap", refused).getAsJsonObject();
                String phone = r.p.getOrDefault("sjhm", "");
                boolean registered = registered(phone);
                if (!o.has("returncode")) {
                    if (route.has("register") && registered) {
                        o = error(null, "soap", "该手机号码已注册").getAsJsonObject();
                    } else if (route.has("register")) {
                        JsonObject u = obj("USER_ID", "U" + seq.incrementAndGet(), "XMING", r.p.getOrDefault("xm", ""),
                                "SFZJHM", r.p.getOrDefault("zjhm", ""), "SJHM", phone, "USER_TYPE", "01", "GRDJXH", "", "SWJG_DM", "");
                        u.addProperty("xyqd", false);
                        u.add("bind", new JsonArray());
                        synchronized (data) {
                            arr(data, "users").add(u);
                        }
                        o.addProperty("user_id", str(u, "USER_ID"));
                    } else if (route.has("registered") && !registered) {
                        o = error(null, "soap", "该手机号码未注册").getAsJsonObject();
                    }
                    if (route.has("fhnr") && !o.has("returncode")) {
                        JsonObject u = user(r.p.get(route.get("fhnr").getAsString()));
                        if (u == null) o = error(null, "soap", "用户不存在").getAsJsonObject();
                        else o.addProperty("fhnr", userInfo(u).toString());
                    }
                    if (!o.has("returncode")) {
                        JsonObject done = obj("returncode", "00", "returnmessage", "成功");
                        for (Map.Entry<String, JsonElement> e : o.entrySet()) done.add(e.getKey(), e.getValue());
                        o = done;
                    }
                }
            }
            out = "<" + call.getLocalName() + "Response xmlns=\"" + esc(String.valueOf(call.getNamespaceURI())) + "\"><"
                    + call.getLocalName() + "Result>" + esc(o.toString()) + "</" + call.getLocalName() + "Result></"
                    + call.getLocalName() + "Response>";
        }
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + out + "</soap:Body></soap:Envelope>";
        Reply rep = new Reply("text/xml;charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
        rep.status = out.startsWith("<soap:Fault>") ? 500 : 200;
        return rep;
    }

    private boolean registered(String phone) {
        for (JsonElement u : arr(data, "users")) {
            if (!blank(phone) && phone.equals(str(u.getAsJsonObject(), "SJHM"))) return true;
        }
        return false;
    }

    private static Element child(Node n, String name) {
        for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) {
            if (c instanceof Element && (name == null || name.equals(c.getLocalName()))) return (Element) c;
        }
        return null;
    }

    private static Element next(Node n) {
        for (Node c = n.getNextSibling(); c != null; c = c.getNextSibling()) {
            if (c instanceof Element) return (Element) c;
        }
        return null;
    }

    // ---------------------------------------------------------------- identity SDK, upload, files

    private JsonElement depend(Req r, String name) throws Exception {
        JsonObject route = obj(obj(data, "depend"), name);
        if (!obj(data, "depend").has(name)) return error(null, "depend", "参数异常：" + name);
        JsonElement reply = run(route, r, "depend");
        if (reply.isJsonObject() && reply.getAsJsonObject().has("code")) return reply;
        JsonObject o = obj("msg", "成功");
        o.addProperty("code", 1000);
        o.add("data", reply);
        return o;
    }

    private Reply upload(Req r) {
        String head = new String(r.raw, StandardCharsets.ISO_8859_1);
        Matcher m = Pattern.compile("filename=\"([^\"]*)\"(?:; mimeType=\"([^\"]*)\")?[^\\r]*\\r\\n(?:[^\\r]+\\r\\n)*\\r\\n").matcher(head);
        String b = r.type.replaceFirst(".*boundary=", "");
        int end = head.indexOf("\r\n--" + b, m.find() ? m.end() : head.length());
        if (end < 0 || m.group(1).isEmpty()) {
            Reply rep = json(obj("resultCode", "999999", "resultMsg", "未收到上传的文件"));
            rep.status = 400;
            return rep;
        }
        String name = new String(m.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
        JsonObject f = obj("name", name, "type", m.group(2) == null ? "application/octet-stream" : m.group(2));
        f.addProperty("size", String.valueOf(end - m.end()));
        f.addProperty("uuid", "FILE" + seq.incrementAndGet());
        JsonObject o = new JsonObject();
        o.add("filelist", single(f));
        return json(o);
    }

    private static byte[] apk() throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        // The update package is a zip that holds only a text file. A real Android package carries
        // a manifest and a signature, so this one can be downloaded but will not install.
        try (ZipOutputStream z = new ZipOutputStream(b)) {
            z.putNextEntry(new ZipEntry("README.txt"));
            z.write("stand-in update package".getBytes(StandardCharsets.UTF_8));
        }
        return b.toByteArray();
    }

    /** A picture code: its digits as seven-segment bars on white. */
    private static byte[] captcha(String code) {
        int w = 24 * code.length() + 8, h = 36;
        int[] px = new int[w * h];
        java.util.Arrays.fill(px, 0xFFFFFF);
        int[] seg = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
        int[][] bars = {{3, 0, 12, 3}, {15, 3, 3, 12}, {15, 18, 3, 12}, {3, 30, 12, 3}, {0, 18, 3, 12}, {0, 3, 3, 12}, {3, 15, 12, 3}};
        for (int i = 0; i < code.length(); i++) {
            int d = Character.isDigit(code.charAt(i)) ? seg[code.charAt(i) - '0'] : 0x40;
            for (int s = 0; s < 7; s++) {
                if ((d >> s & 1) == 0) continue;
                for (int y = 0; y < bars[s][3]; y++) {
                    for (int x = 0; x < bars[s][2]; x++) px[(2 + bars[s][1] + y) * w + 6 + 24 * i + bars[s][0] + x] = 0x1A237E;
                }
            }
        }
        return png(w, h, px);
    }

    private static byte[] png(int w, int h, int rgb) {
        int[] px = new int[w * h];
        java.util.Arrays.fill(px, rgb);
        return png(w, h, px);
    }

    private static byte[] png(int w, int h, int[] px) {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                raw.write(px[y * w + x] >> 16);
                raw.write(px[y * w + x] >> 8);
                raw.write(px[y * w + x]);
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw.toByteArray());
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!d.finished()) z.write(buf, 0, d.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'}, 0, 8);
        chunk(out, "IHDR", new byte[] {(byte) (w >> 24), (byte) (w >> 16), (byte) (w >> 8), (byte) w,
                (byte) (h >> 24), (byte) (h >> 16), (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] b) {
        int n = b.length;
        out.write(new byte[] {(byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n}, 0, 4);
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(b);
        out.write(type.getBytes(StandardCharsets.US_ASCII), 0, 4);
        out.write(b, 0, b.length);
        long c = crc.getValue();
        out.write(new byte[] {(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c}, 0, 4);
    }

    // ---------------------------------------------------------------- request parsing

    /** A value from the request, unless an earlier one of the name holds something. */
    private static void put(Req r, String name, String value) {
        if (blank(r.p.get(name))) r.p.put(name, value);
    }

    private static void params(Req r, String form) throws IOException {
        for (String kv : form.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) put(r, URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    /** A JSON body's values by name at any depth (a value that is itself JSON text is opened too); the first of a name wins. */
    private static void body(Req r, String text) {
        String t = text.trim();
        if (!t.startsWith("{") && !t.startsWith("[")) return;
        try {
            flatten(JsonParser.parseString(t), null, r, 0);
        } catch (RuntimeException e) {
            // not JSON: no parameters from the body
        }
    }

    private static void flatten(JsonElement e, String name, Req r, int depth) {
        if (depth > 6 || e == null || e.isJsonNull()) return;
        if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("columnName") && o.has("columnValue")) put(r, str(o, "columnName"), str(o, "columnValue"));
            for (Map.Entry<String, JsonElement> x : o.entrySet()) flatten(x.getValue(), x.getKey(), r, depth + 1);
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                if (a.get(i).isJsonPrimitive() && name != null) put(r, name + i, a.get(i).getAsString());
                else flatten(a.get(i), name, r, depth + 1);
            }
        } else if (name != null) {
            String v = e.getAsString();
            put(r, name, v);
            if (v.trim().startsWith("{")) body(r, v);
        }
    }

    /** An XML body's element texts by name at any depth (text that is itself a document is opened too). */
    private static void xml(Req r, String text, int depth) {
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            walk(f.newDocumentBuilder().parse(new InputSource(new StringReader(text.trim()))).getDocumentElement(), r, depth);
        } catch (Exception e) {
            // not XML: no parameters from it
        }
    }

    private static void walk(Element e, Req r, int depth) {
        Element c = child(e, null);
        if (c == null) {
            String v = e.getTextContent();
            String name = e.getTagName().replaceFirst("^.*:", "");
            put(r, name, v);
            if (v.trim().startsWith("<") && depth < 3) xml(r, v, depth + 1);
        }
        for (; c != null; c = next(c)) walk(c, r, depth);
    }

    private String decrypt(String b64, java.nio.charset.Charset cs) {
        if (blank(b64)) return null;
        if (rsaKey == null) return b64;
        try {
            byte[] in = Base64.getMimeDecoder().decode(b64);
            Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            c.init(Cipher.DECRYPT_MODE, rsaKey);
            int block = (((java.security.interfaces.RSAKey) rsaKey).getModulus().bitLength() + 7) / 8;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int i = 0; i < in.length; i += block) out.write(c.doFinal(in, i, Math.min(block, in.length - i)));
            String s = new String(out.toByteArray(), cs);
            return s.isEmpty() ? null : s;
        } catch (Exception e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- small JSON helpers

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty() || s.equals("null");
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static JsonObject obj(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
        return o;
    }

    private static JsonObject obj(JsonObject o, String name) {
        return o != null && o.has(name) && o.get(name).isJsonObject() ? o.getAsJsonObject(name) : new JsonObject();
    }

    private static JsonArray arr(JsonObject o, String name) {
        if (o != null && o.has(name) && o.get(name).isJsonArray()) return o.getAsJsonArray(name);
        return new JsonArray();
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static JsonObject find(JsonArray a, String key, String value) {
        if (blank(value)) return null;
        for (JsonElement e : a) {
            if (e.isJsonObject() && value.equals(str(e.getAsJsonObject(), key))) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject pick(JsonObject from, String... names) {
        JsonObject o = new JsonObject();
        for (String n : names) o.addProperty(n, str(from, n));
        return o;
    }

}
