/*
 * Stand-in for the app's back-end services. The app talks SOAP 1.1 to .NET .asmx
 * services (CASServer, UACService, NetServer, DeviceServer, ProposalServer, PMSServer, GetVersionData,
 * UpLoadWebService, CAMForPAD, CAMServices, LogWebServices, feedback) and calls a few plain HTTP
 * endpoints. This one server listens on 127.0.0.1 on every port the code names and answers them all,
 * keeping its state in memory (a JSON document) and its files in a folder. stubs/hosts maps the
 * code's host names here. Sign-in accepts the accounts it holds; the licence server always refuses
 * and purchases stay unpaid. The README names what it serves.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class StandInServer {

    /** The ports the app's URLs name; the control port (first) answers /standin/... too. */
    public static final int[] PORTS = {8085, 8086, 8087, 9089, 80, 443};

    /** The partner's fixed address that the code names. */
    static final String PARTNER_IP = "203.0.113.10";

    static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";

    /** One request as the services see it. */
    static final class Call {
        int port;
        String path;
        String method;
        String service;
        String user = "";
        String secret = "";
        String bindType = "";
        Map<String, String> p = new LinkedHashMap<String, String>();
        Map<String, String> headers = new HashMap<String, String>();
        byte[] body;

        String get(String name) {
            String v = p.get(name);
            return v == null ? "" : v;
        }

        int getInt(String name) {
            try {
                return Integer.parseInt(get(name).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    /** A service's answer to a plain HTTP call. */
    static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply json(Object o) {
            return new Reply(200, "application/json; charset=utf-8", String.valueOf(o).getBytes(StandardCharsets.UTF_8));
        }
    }

    interface Service {
        Object call(Call c) throws Exception;
    }

    /** Thrown by a service to answer with a SOAP fault. */
    static final class Fault extends Exception {
        Fault(String message) {
            super(message);
        }
    }

    final JSONObject state = new JSONObject();
    final JSONArray received = new JSONArray();
    final File dir;
    /** The catalogue the back office would hold: companies, channels, products (resource standin/seed.json). */
    final JSONObject seed;
    /** SOAP methods, by their name. */
    final Map<String, Service> methods = new HashMap<String, Service>();
    /** Services behind RequestDeviceServiceWithLogInfo / RequestSecretDeviceService, by ServiceName. */
    final Map<String, Service> services = new HashMap<String, Service>();
    /** Plain HTTP endpoints, by path (a path ending in '/' takes all paths below it). */
    final Map<String, Service> paths = new LinkedHashMap<String, Service>();
    int nextId = 1001;

    private StandInServer(File dir) throws IOException, JSONException {
        this.dir = dir;
        try (InputStream in = StandInServer.class.getResourceAsStream("seed.json")) {
            seed = new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
        }
        Accounts.register(this);
        Business.register(this);
        DataFiles.register(this);
    }

    // ---- start and the test-facing calls (any class loader, any JVM on this machine) ----

    /** Starts the server once per machine; later calls (from any class loader) find it running. */
    public static synchronized void start() {
        if (ping()) {
            return;
        }
        try {
            new StandInServer(dir()).listen();
        } catch (BindException e) {
            if (!ping()) {
                throw new IllegalStateException("port " + PORTS[0] + " is taken by something else", e);
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The server's folder: uploads (files/), objects the OSS stand-in stores (oss/<object key>, served at
     * http://storage.example/<object key>), APKs. System property standin.dir, else ${java.io.tmpdir}/standin-server.
     */
    public static File dir() {
        return new File(System.getProperty("standin.dir", System.getProperty("java.io.tmpdir") + "/standin-server"));
    }

    /**
     * Publishes an APK release as the back office would: GetEBTVersionInfo announces it to older apps, and its file
     * is served at the returned VersionAddress (http://downloads.example/apk/...).
     */
    public static JSONObject releaseApk(int versionCode, String versionId, String description) {
        try {
            return new JSONObject(control("apk", "VersionCode=" + versionCode + "&VersionID=" + enc(versionId)
                    + "&Description=" + enc(description)));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Clears the state (accounts, devices, customers, ...) and the record of requests. */
    public static void reset() {
        control("reset", "");
    }

    /** Every request received so far, oldest first (see SERVER.md for the fields). */
    public static JSONArray received() {
        return toArray(control("requests", ""));
    }

    /** The requests whose SOAP method, ServiceName or path equals name. */
    public static List<JSONObject> received(String name) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        JSONArray all = received();
        for (int i = 0; i < all.length(); i++) {
            JSONObject r = all.optJSONObject(i);
            if (name.equals(r.optString("method")) || name.equals(r.optString("service"))
                    || name.equals(r.optString("path"))) {
                list.add(r);
            }
        }
        return list;
    }

    /** All the server holds, as one JSON document (see SERVER.md). */
    public static JSONObject state() {
        try {
            return new JSONObject(control("state", ""));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Adds an account as the register flow would; returns it (UserId, UserName, Password, Key ...). */
    public static JSONObject addAccount(String userName, String password) {
        try {
            return new JSONObject(control("account", "UserName=" + enc(userName) + "&Password=" + enc(password)));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Publishes a message as the back office would: Type "1" company news (with CompanyId), "2" blog,
     * "5" system; ID and CreateTime are given by the server. Returns the stored message.
     */
    public static JSONObject publish(JSONObject message) {
        try {
            return new JSONObject(control("message", "json=" + enc(message.toString())));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONArray toArray(String s) {
        try {
            return new JSONArray(s);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean ping() {
        try {
            return "standin".equals(control("ping", ""));
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static String control(String what, String query) {
        try {
            URL url = new URL("http://127.0.0.1:" + PORTS[0] + "/standin/" + what + "?" + query);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setConnectTimeout(2000);
            con.setReadTimeout(10000);
            try (InputStream in = con.getInputStream()) {
                return new String(readAll(in), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new IllegalStateException("the stand-in server does not answer", e);
        }
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- transport ----

    private void listen() throws IOException {
        dir.mkdirs();
        List<InetSocketAddress> addresses = new ArrayList<InetSocketAddress>();
        for (int port : PORTS) {
            addresses.add(new InetSocketAddress("127.0.0.1", port));
        }
        // The partner's fixed address, when this machine carries it (see SERVER.md): port 80, and port 443 for
        // both plain HTTP and HTTPS (Partner tells them apart).
        InetAddress partner = InetAddress.getByName(PARTNER_IP);
        if (NetworkInterface.getByInetAddress(partner) != null) {
            addresses.add(new InetSocketAddress(partner, 80));
            try {
                Partner.listen(this, partner);
            } catch (IOException e) {
                System.err.println("stand-in server: can't listen on " + PARTNER_IP + ":443: " + e);
            }
        }
        for (InetSocketAddress address : addresses) {
            final int port = address.getPort();
            HttpServer http;
            try {
                http = HttpServer.create(address, 50);
            } catch (IOException e) {
                if (port == PORTS[0]) {
                    throw e;
                }
                System.err.println("stand-in server: can't listen on " + address + ": " + e);
                continue;
            }
            serve(http, port);
        }
    }

    void serve(HttpServer http, final int port) {
        http.createContext("/", ex -> exchange(port, ex));
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in server " + port);
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    private void exchange(int port, HttpExchange ex) throws IOException {
        int status = 200;
        String type = "text/xml; charset=utf-8";
        byte[] out;
        try {
            byte[] body = readAll(ex.getRequestBody());
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
            if (path.startsWith("/standin/")) {
                type = "application/json; charset=utf-8";
                out = command(path.substring(9), query).getBytes(StandardCharsets.UTF_8);
            } else if (isSoap(ex, body)) {
                String[] answer = soap(port, path, ex, body);
                status = answer[0] == null ? 200 : 500;
                out = answer[1].getBytes(StandardCharsets.UTF_8);
            } else {
                Reply r = http(port, path, ex, query, body);
                status = r.status;
                type = r.type;
                out = r.body;
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            type = "text/plain; charset=utf-8";
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private synchronized String command(String what, Map<String, String> q) throws Exception {
        switch (what) {
            case "ping":
                return "standin";
            case "requests":
                return received.toString();
            case "state":
                return state.toString();
            case "reset":
                for (String k : new ArrayList<String>(keys(state))) {
                    state.remove(k);
                }
                while (received.length() > 0) {
                    received.remove(0);
                }
                return "{}";
            case "message":
                return Business.publish(this, new JSONObject(q.get("json"))).toString();
            case "apk":
                String name = "ebt-" + q.get("VersionID") + ".apk";
                File apk = new File(dir, "files/apk/" + name);
                apk.getParentFile().mkdirs();
                Files.write(apk.toPath(), ("stand-in APK " + q.get("VersionID")).getBytes(StandardCharsets.UTF_8));
                JSONObject release = obj("VersionCode", Integer.parseInt(q.get("VersionCode")), "VersionID", q.get("VersionID"),
                        "Description", q.get("Description"), "ReleaseDate", Accounts.now(),
                        "VersionAddress", "http://downloads.example/apk/" + name);
                list("apks").put(release);
                return release.toString();
            case "account":
                return Accounts.create(this, q.get("UserName"), q.get("Password"), "").toString();
            default:
                throw new IllegalArgumentException("no control " + what);
        }
    }

    /**
     * Only SOAP 1.1 envelopes are treated as SOAP here, because the body must contain the SOAP 1.1
     * envelope namespace. A SOAP 1.2 envelope therefore goes on to the plain HTTP endpoints. Real
     * .NET .asmx services answer both SOAP 1.1 and SOAP 1.2.
     */
    private static boolean isSoap(HttpExchange ex, byte[] body) {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        return "POST".equals(ex.getRequestMethod()) && (type.contains("xml") || type.contains("soap"))
                && new String(body, StandardCharsets.UTF_8).contains(SOAP_NS);
    }

    /** Answers a SOAP 1.1 call: {null, envelope} or {"fault", fault envelope}. */
    private String[] soap(int port, String path, HttpExchange ex, byte[] body) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        Document doc = f.newDocumentBuilder().parse(new java.io.ByteArrayInputStream(body));
        Call c = new Call();
        c.port = port;
        c.path = path;
        c.body = body;
        Element header = first(doc.getDocumentElement(), "Header");
        if (header != null) {
            for (Element h = firstChild(header); h != null; h = next(h)) {
                for (Element e = firstChild(h); e != null; e = next(e)) {
                    String n = e.getLocalName();
                    if ("UserName".equalsIgnoreCase(n)) {
                        c.user = e.getTextContent().trim();
                    } else if ("PassWord".equalsIgnoreCase(n)) {
                        c.secret = e.getTextContent().trim();
                    } else if ("BindType".equalsIgnoreCase(n)) {
                        c.bindType = e.getTextContent().trim();
                    }
                }
            }
        }
        Element call = firstChild(first(doc.getDocumentElement(), "Body"));
        c.method = call.getLocalName().trim();
        String ns = call.getNamespaceURI() == null ? "" : call.getNamespaceURI();
        for (Element e = firstChild(call); e != null; e = next(e)) {
            c.p.put(e.getLocalName(), e.getTextContent());
        }
        Service s = methods.get(c.method);
        if (c.p.containsKey("strJson")) {
            JSONObject json = new JSONObject(c.p.get("strJson"));
            c.service = json.optString("ServiceName");
            Object params = json.opt("Parameters");
            if (params instanceof JSONArray) {
                JSONArray a = (JSONArray) params;
                for (int i = 0; i < a.length(); i++) {
                    JSONObject o = a.optJSONObject(i);
                    if (o != null) {
                        String n = o.has("name") ? o.optString("name") : o.optString("Name");
                        Object v = o.has("value") ? o.opt("value") : o.opt("Value");
                        c.p.put(n, v == null || v == JSONObject.NULL ? "" : String.valueOf(v));
                    }
                }
            } else if (params instanceof JSONObject) {
                JSONObject o = (JSONObject) params;
                for (String k : keys(o)) {
                    c.p.put(k, String.valueOf(o.opt(k)));
                }
            }
            if (c.method.startsWith("Request")) {
                s = services.get(c.service);
            }
        }
        Object result;
        synchronized (this) {
            record(c);
            if (s == null) {
                return new String[] {"fault", fault("soap:Client", "no method " + c.method
                        + (c.service == null ? "" : " / service " + c.service))};
            }
            if (!Accounts.headerAccepted(this, c)) {
                return new String[] {"fault", fault("soap:Client", "SoapHeaderInvalid: account " + c.user + " not accepted")};
            }
            try {
                result = s.call(c);
            } catch (Fault e) {
                return new String[] {"fault", fault("soap:Server", e.getMessage())};
            }
        }
        return new String[] {null, "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP_NS
                + "\"><soap:Body><" + c.method + "Response xmlns=\"" + ns + "\"><" + c.method + "Result>"
                + escape(result == null ? "" : String.valueOf(result)) + "</" + c.method + "Result></" + c.method
                + "Response></soap:Body></soap:Envelope>"};
    }

    private Reply http(int port, String path, HttpExchange ex, Map<String, String> query, byte[] body) throws Exception {
        Call c = new Call();
        c.port = port;
        c.path = path;
        c.method = ex.getRequestMethod();
        c.body = body;
        c.p.putAll(query);
        for (String h : ex.getRequestHeaders().keySet()) {
            c.headers.put(h.toLowerCase(), ex.getRequestHeaders().getFirst(h));
        }
        String type = c.headers.get("content-type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            c.p.putAll(parseQuery(new String(body, StandardCharsets.UTF_8)));
        }
        Service s = paths.get(path);
        if (s == null) {
            String best = null;
            for (String k : paths.keySet()) {
                if (k.endsWith("/") && path.startsWith(k) && (best == null || k.length() > best.length())) {
                    best = k;
                }
            }
            s = best == null ? null : paths.get(best);
        }
        Object result;
        synchronized (this) {
            record(c);
            if (s == null) {
                return new Reply(404, "text/plain", ("no endpoint " + path).getBytes(StandardCharsets.UTF_8));
            }
            result = s.call(c);
        }
        return result instanceof Reply ? (Reply) result : Reply.json(result);
    }

    private void record(Call c) throws JSONException {
        JSONObject r = new JSONObject();
        r.put("port", c.port);
        r.put("path", c.path);
        r.put("method", c.method);
        if (c.service != null) {
            r.put("service", c.service);
        }
        r.put("user", c.user);
        r.put("params", new JSONObject(c.p));
        received.put(r);
    }

    static String fault(String code, String message) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP_NS
                + "\"><soap:Body><soap:Fault><faultcode>" + code + "</faultcode><faultstring>" + escape(message)
                + "</faultstring></soap:Fault></soap:Body></soap:Envelope>";
    }

    // ---- helpers the services share ----

    /** The named part of the state, made on first use. */
    JSONObject table(String name) throws JSONException {
        JSONObject t = state.optJSONObject(name);
        if (t == null) {
            t = new JSONObject();
            state.put(name, t);
        }
        return t;
    }

    JSONArray list(String name) throws JSONException {
        JSONArray a = state.optJSONArray(name);
        if (a == null) {
            a = new JSONArray();
            state.put(name, a);
        }
        return a;
    }

    int newId() {
        return nextId++;
    }

    static List<String> keys(JSONObject o) {
        List<String> list = new ArrayList<String>();
        for (java.util.Iterator<String> it = o.keys(); it.hasNext();) {
            list.add(it.next());
        }
        return list;
    }

    static JSONObject obj(Object... kv) throws JSONException {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0;) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static byte[] read(File f) throws IOException {
        return Files.readAllBytes(f.toPath());
    }

    static Map<String, String> parseQuery(String q) throws IOException {
        Map<String, String> m = new LinkedHashMap<String, String>();
        if (q != null) {
            for (String kv : q.split("&")) {
                int eq = kv.indexOf('=');
                if (kv.length() > 0) {
                    m.put(URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), "UTF-8"),
                            eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return m;
    }

    private static Element first(Element parent, String localName) {
        for (Element e = firstChild(parent); e != null; e = next(e)) {
            if (localName.equals(e.getLocalName())) {
                return e;
            }
        }
        return null;
    }

    private static Element firstChild(Node parent) {
        Node n = parent.getFirstChild();
        while (n != null && !(n instanceof Element)) {
            n = n.getNextSibling();
        }
        return (Element) n;
    }

    private static Element next(Node e) {
        Node n = e.getNextSibling();
        while (n != null && !(n instanceof Element)) {
            n = n.getNextSibling();
        }
        return (Element) n;
    }

    /** Runs the server on its own until the JVM is stopped (for trying it by hand). */
    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stand-in server listening on 127.0.0.1, ports 8085 8086 8087 9089 80 443");
        Thread.currentThread().join();
    }
}
