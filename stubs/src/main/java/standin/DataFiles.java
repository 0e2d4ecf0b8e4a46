/*
 * Stand-in server: the data services — data versions and the catalogue (companies, products,
 * categories, engines, corporate data, PMS rules), product JSON and file downloads, APK versions, the store
 * and promo APIs, the partner's agent checks, logs and feedback — and the plain files it serves.
 */
package standin;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers handlers on a StandInServer under named methods, services and URL paths, and answers
 * mostly from the server's seed JSON. The handlers cover catalogue and corporate data gated by
 * version numbers, product JSON, APK versions, partner agent checks, logs and feedback, store
 * listings, HTML pages and plain files. Catalogue rows are copied, and their listed fields are
 * AES/ECB-encrypted with the key each reply uses, except the STORED fields, which take a second
 * key. Files are found by URL path in the server folder, then in bundled resources, then in engine
 * asset folders; image paths that match none of these get a generated solid-colour PNG. The root
 * path also saves PUT bodies under oss/ and answers byte ranges, while the log, feedback and
 * download-count handlers change the server's shared lists, tables and seed rows.
 */
final class DataFiles {

    /** Catalogue fields the app stores or reads AES-encrypted. */
    private static final Set<String> ENCRYPTED = new HashSet<String>(Arrays.asList("LogoRes", "OfficialWebsite",
            "InsurerProposalSysID", "AutoExplanUrl", "ImageRes", "VideoRes", "ExtendJSON", "ResPrefix", "Thumbnail",
            "ModelMap", "versionAddress"));

    /** Encrypted fields that the data providers store as they come; WikiProvider decrypts them with its key. */
    private static final Set<String> STORED = new HashSet<String>(Arrays.asList("Thumbnail", "ImageRes", "VideoRes",
            "AutoExplanUrl", "ExtendJSON", "ResPrefix"));

    /** WikiProvider's key for the stored catalogue fields. */
    private static final String WIKI_KEY = "REPLACE_WITH_KEY";

    /** The placeholder keys the app's callers use for the "url" of DownloadFileByURLWithLogInfo. */
    private static final String[] URL_KEYS = {"YOUR_RESOURCE_KEY", "RES_KEY_16_BYTES", "AES_KEY_16_BYTES",
            "AES_KEY_PLACEHOLDER", "PLACEHOLDER_KEY_"};

    private DataFiles() {
    }

    static void register(final StandInServer s) {
        // ---- the wiki's catalogue (DataSyncProvider, ProductDownloader) ----
        StandInServer.Service query = c -> {
            JSONObject d = s.seed.getJSONObject("data");
            if (c.getInt("OriVersion") >= d.getInt("version")) {
                return "{}";
            }
            String key = "AES_KEY_PLACEHOLDER";
            return StandInServer.obj("Table", enc(d.getJSONArray("brands"), key, WIKI_KEY), "Table1", d.getJSONArray("brandTypes"),
                    "Table2", enc(d.getJSONArray("products"), key, WIKI_KEY), "Table3", d.getJSONArray("productCategories"),
                    "Table4", engines(s, "engine", key), "Table5", new JSONArray().put(StandInServer.obj("version", d.getInt("version"))));
        };
        s.methods.put("QueryWithLogInfo", query);
        // what an update would bring: its period and the new products under their companies' names
        s.methods.put("GetUpdateVersionInfoWithLogInfo", c -> {
            JSONObject d = s.seed.getJSONObject("data");
            int from = c.getInt("OriVersion");
            if (from >= d.getInt("version")) {
                return "{}";
            }
            JSONArray list = new JSONArray();
            for (JSONObject b : rows(d.getJSONArray("brands"))) {
                list.put(StandInServer.obj("ProductID", 0, "ProductName", b.getString("CName")));
                for (JSONObject p : rows(d.getJSONArray("products"))) {
                    if (p.getString("BrandID").equals(b.getString("BrandID")) && p.getInt("version") > from) {
                        list.put(StandInServer.obj("ProductID", p.getInt("ProductID"), "ProductName", p.getString("CName")));
                    }
                }
            }
            return StandInServer.obj("VersionTime", new JSONArray().put(StandInServer.obj("startTime", d.getString("since"),
                    "endTime", Accounts.now())), "UpdateList", list);
        });
        s.methods.put("GetLatestVersionInfoWithLogInfo", c -> StandInServer.obj("Table",
                new JSONArray().put(StandInServer.obj("version", s.seed.getJSONObject("data").getInt("version")))));
        s.methods.put("BrandBaseInfoQueryWithLogInfo", c -> {
            JSONArray out = new JSONArray();
            for (JSONObject b : rows(s.seed.getJSONObject("data").getJSONArray("brands"))) {
                if (b.getString("BrandID").equals(c.get("brandID"))) {
                    out.put(b);
                }
            }
            return StandInServer.obj("BrandBaseInfo", enc(out, "PLACEHOLDER_KEY_"));
        });

        // ---- corporate data (CorpCompLatestVersionProvider, CorpCompanyDataProvider, CorpProductSyncProvider) ----
        s.methods.put("CorpCompLatestVersionQuery", c -> {
            JSONObject corp = corp(s, c.get("strCorpCompID"));
            if (corp == null) {
                return StandInServer.obj("CorpCompLatestVersion", new JSONArray(), "Table", new JSONArray());
            }
            return StandInServer.obj("CorpCompLatestVersion", new JSONArray().put(StandInServer.obj("CompanyVersion",
                    corp.getInt("CompanyVersion"))), "Table", enc(corp.getJSONArray("CorpCompany"), "AES_KEY_PLACEHOLDER"));
        });
        s.methods.put("CorpCompDataQueryTest", c -> {
            JSONObject corp = corp(s, c.get("strCorpCompID"));
            if (corp == null || c.getInt("OriVersion") >= corp.getInt("CompanyVersion")) {
                return "{}";
            }
            String key = "AES_KEY_16_BYTES";
            JSONObject out = StandInServer.obj("Brand", enc(s.seed.getJSONObject("data").getJSONArray("brands"), key, WIKI_KEY),
                    "ProductCategory", s.seed.getJSONObject("data").getJSONArray("productCategories"),
                    "JarPackage", engines(s, "engine", key), "PMSRuleJar", engines(s, "pms", key));
            for (String t : new String[] {"CorpCompany", "CorpCompBrandConfig", "CorpCompTag", "BaseLine"}) {
                out.put(t, enc(corp.getJSONArray(t), key, WIKI_KEY));
            }
            return out;
        });
        s.methods.put("CorpCompProductDataQuery", c -> {
            JSONObject corp = corp(s, c.get("strCorpCompID"));
            if (corp == null || c.get("strOriVersion").equals(c.get("strSerVersion"))) {
                return "{}";
            }
            JSONArray out = new JSONArray();
            for (JSONObject p : rows(s.seed.getJSONObject("data").getJSONArray("products"))) {
                if (p.getString("BrandID").equals(c.get("strBrandID"))) {
                    out.put(p);
                }
            }
            return StandInServer.obj("Products", enc(out, "AES_KEY_16_BYTES", WIKI_KEY));
        });
        s.methods.put("CustomApkVersionInfoQuery", c -> "{}");
        // PMS rules, by brand and category: {"Data":{...},"Sign":md5 of the Data text}
        for (String name : new String[] {"GetInsuranceRule", "GetAttachRule", "GetNotify", "GetIndpndntMetaData",
                "GetMetaData", "GetMetaMap"}) {
            s.services.put(name, c -> {
                JSONObject pms = s.seed.getJSONObject("pms");
                String data = pms.optJSONObject(name) == null ? "{}" : pms.getJSONObject(name).toString();
                return "{\"Data\":" + data + ",\"Sign\":\"" + md5(data) + "\"}";
            });
        }

        // ---- product JSON and files ----
        s.methods.put("DownloadJsonByIdWithLogInfo", c -> {
            JSONObject p = null;
            for (JSONObject row : rows(s.seed.getJSONObject("data").getJSONArray("products"))) {
                if (row.getString("ProductID").equals(c.get("id"))) {
                    p = row;
                }
            }
            byte[] json = resource("products/" + c.get("id") + ".json");
            if (!c.p.containsKey("OriVersion")) {
                return json == null ? "" : Base64.getEncoder().encodeToString(json);
            }
            boolean newer = p != null && json != null && c.getInt("OriVersion") < p.getInt("ProductVersion");
            return StandInServer.obj("ProductVersion", p == null ? "0" : p.getString("ProductVersion"),
                    "ResVersion", p == null ? "0" : p.getString("ResourceVersion"),
                    "Json", newer ? Base64.getEncoder().encodeToString(json) : "");
        });
        s.methods.put("DownloadFileByURLWithLogInfo", c -> {
            String url = null;
            for (String key : URL_KEYS) {
                url = decrypt(c.get("url"), key);
                if (url != null && url.startsWith("http")) {
                    break;
                }
            }
            byte[] data = url == null ? null : file(s, new URL(url).getPath());
            if (data == null) {
                throw new StandInServer.Fault("no file " + url);
            }
            return Base64.getEncoder().encodeToString(data);
        });

        // ---- APK versions: the releases a test or the start publishes (StandInServer.releaseApk) ----
        s.services.put("GetEBTVersionInfo", c -> {
            JSONArray apks = s.list("apks");
            JSONObject latest = null;
            JSONArray log = new JSONArray();
            for (int i = 0; i < apks.length(); i++) {
                JSONObject a = apks.getJSONObject(i);
                if (a.getInt("VersionCode") > c.getInt("VersionCode")) {
                    latest = latest == null || a.getInt("VersionCode") > latest.getInt("VersionCode") ? a : latest;
                    log.put(StandInServer.obj("Module", "应用", "Category", "更新", "Description", a.optString("Description"),
                            "ReleaseDate", a.getString("ReleaseDate"), "VersionID", a.getString("VersionID")));
                }
            }
            if (latest == null) {
                return StandInServer.obj("IsLatestVersion", "true");
            }
            return StandInServer.obj("IsLatestVersion", "false", "VersionLog", log, "LatestVersion", StandInServer.obj(
                    "VersionID", latest.getString("VersionID"), "VersionAddress", latest.getString("VersionAddress")));
        });

        // ---- logs and feedback ----
        s.methods.put("AddPadConfigLog", c -> {
            String id = String.valueOf(s.newId());
            s.table("logConfigs").put(id, new JSONObject(c.p).put("SynConfigTime", Accounts.now()));
            return StandInServer.obj("SynConfigLog", new JSONArray().put(StandInServer.obj("ConfigLogId", id, "SynConfigTime", Accounts.now())));
        });
        s.methods.put("AddPadLogs", c -> {
            JSONObject json = new JSONObject(c.get("json"));
            JSONArray events = json.optJSONArray("Event");
            for (int i = 0; events != null && i < events.length(); i++) {
                s.list("logs").put(events.get(i));
            }
            return StandInServer.obj("validate", true, "Count", events == null ? 0 : events.length());
        });
        s.methods.put("UpdatePadConfigLog", c -> {
            JSONObject cfg = s.table("logConfigs").optJSONObject(c.get("ConfigLogId"));
            if (cfg != null) {
                cfg.put("desc", c.get("desc"));
            }
            return StandInServer.obj("validate", cfg != null);
        });
        s.methods.put("Feedback", c -> {
            if (c.get("FContent").trim().isEmpty()) {
                return StandInServer.obj("validate", "1");
            }
            s.list("feedback").put(new JSONObject(c.p).put("Time", Accounts.now()));
            return StandInServer.obj("validate", "0");
        });

        // ---- the store and promo APIs of the repository (okhttp) ----
        s.paths.put("/api/getresourcelist", c -> store(s, c, null, null));
        s.paths.put("/api/getlistbyproductid", c -> store(s, c, "productid", c.get("productid")));
        s.paths.put("/api/getlistbybrandid", c -> store(s, c, "brandid", c.get("brandid")));
        s.paths.put("/file/download/", c -> {
            String id = c.path.substring("/file/download/".length());
            for (JSONObject r : rows(s.seed.getJSONArray("store"))) {
                if (r.getString("id").equals(id)) {
                    r.put("downcount", String.valueOf(Integer.parseInt(r.optString("downcount", "0")) + 1));
                    return new StandInServer.Reply(200, "application/octet-stream", file(s, new URL(r.getString("url")).getPath()));
                }
            }
            return new StandInServer.Reply(404, "text/plain", new byte[0]);
        });
        s.paths.put("/mobile/entry", c -> html("应用推荐", rows(s.seed.getJSONArray("store"))));
        s.paths.put("/bi/", c -> {
            JSONObject a = Accounts.find(s, java.net.URLDecoder.decode(c.path.substring(4), "UTF-8"));
            return html("业绩", a == null ? new java.util.ArrayList<JSONObject>()
                    : java.util.Collections.singletonList(StandInServer.obj("name", a.getString("UserName"),
                            "description", "送出 " + count(s, a.getInt("UserId")) + " 份方案和产品")));
        });

        // ---- the partner's agent service (203.0.113.10:443, plain HTTP) ----
        s.paths.put("/service/agent/verify", c -> agent(s, c, true));
        s.paths.put("/ncitxs/agent/verify", c -> agent(s, c, true));
        s.paths.put("/service/agent/status", c -> agent(s, c, false));
        // the partner's APK version for an organisation's channel (HTTPS POST, JSON body {type, orgId, channel})
        s.paths.put("/isb-upd-adapter-in/isb/isb-upd-adapter-in/getVersionIn", c -> {
            JSONObject body = new JSONObject(new String(c.body, StandardCharsets.UTF_8));
            JSONObject apk = s.seed.getJSONObject("partnerApks").optJSONObject(body.optString("channel"));
            if (apk == null) {
                return StandInServer.obj("header", StandInServer.obj("response_code", "1", "response_msg", "渠道不存在"));
            }
            return StandInServer.obj("header", StandInServer.obj("response_code", "0", "response_msg", "成功"),
                    "data", StandInServer.obj("getSoftVersionInfo", apk));
        });

        // the partner's agent detail for an agent code and password (JSON body {header, data{user_name, password}}),
        // as CorpNCIService posts it to NciConst.SERVER_URL
        s.paths.put("/ju321/isb/isb-ucm-adapter-in/agentDetail", c -> {
            JSONObject data = new JSONObject(new String(c.body, StandardCharsets.UTF_8)).optJSONObject("data");
            for (JSONObject a : rows(s.seed.getJSONArray("partnerAgents"))) {
                if (data != null && a.getString("angentID").equals(data.optString("user_name"))
                        && a.getString("password").equals(data.optString("password"))) {
                    return StandInServer.obj("header", StandInServer.obj("response_code", "0"),
                            "data", StandInServer.obj("agentCode", a.getString("angentID"), "name", a.getString("name"),
                                    "comcode", a.getString("companyID"), "mobilePhone", a.getString("contactPhone"),
                                    "branchtype", a.optString("channel"), "status", String.valueOf(a.getInt("status"))));
                }
            }
            return StandInServer.obj("header", StandInServer.obj("response_code", "010003",
                    "response_msg", StandInServer.obj("default_msg", "工号或密码错误")));
        });

        // ---- plain files: uploads, OSS objects, APKs, engine jars, catalogue images ----
        s.paths.put("/", c -> {
            if ("PUT".equals(c.method)) {
                // an OSS object (OssUtil's bucket, path style): stored under oss/, served by the GET below
                File f = new File(s.dir, "oss" + c.path);
                f.getParentFile().mkdirs();
                Files.write(f.toPath(), c.body);
                return new StandInServer.Reply(200, "text/plain", new byte[0]);
            }
            byte[] data = file(s, c.path);
            if (data == null) {
                return new StandInServer.Reply(404, "text/plain", ("no file " + c.path).getBytes(StandardCharsets.UTF_8));
            }
            String range = c.headers.get("range");
            if (range != null && range.startsWith("bytes=") && range.contains("-")) {
                String[] ab = range.substring(6).split("-", 2);
                int from = Integer.parseInt(ab[0].trim());
                int to = ab[1].trim().isEmpty() ? data.length - 1 : Math.min(data.length - 1, Integer.parseInt(ab[1].trim()));
                return new StandInServer.Reply(206, type(c.path), Arrays.copyOfRange(data, Math.min(from, data.length), to + 1));
            }
            return new StandInServer.Reply(200, type(c.path), data);
        });
    }

    private static Object agent(StandInServer s, StandInServer.Call c, boolean checkPassword) throws Exception {
        for (JSONObject a : rows(s.seed.getJSONArray("partnerAgents"))) {
            if (a.getString("angentID").equals(c.get("agentID"))) {
                String pw = a.getString("password");
                if (checkPassword && !pw.equals(c.get("password")) && !md5(pw).equals(c.get("password"))) {
                    break;
                }
                JSONObject out = new JSONObject(a.toString());
                out.remove("password");
                return out;
            }
        }
        return StandInServer.obj("name", "", "companyID", "", "angentID", c.get("agentID"), "contactPhone", "",
                "status", -1, "statusDesc", "认证失败：工号或密码错误", "channel", "0");
    }

    private static int count(StandInServer s, int userId) throws JSONException {
        int n = 0;
        JSONObject d = s.table("deliveries");
        for (String k : StandInServer.keys(d)) {
            n += d.getJSONObject(k).optString("AgentID").equals(String.valueOf(userId)) ? 1 : 0;
        }
        return n;
    }

    /** The store lists answer a JSON string that holds the list (the callers strip the quotes and backslashes). */
    private static Object store(StandInServer s, StandInServer.Call c, String field, String value) throws JSONException {
        JSONArray out = new JSONArray();
        int size = c.getInt("size") > 0 ? c.getInt("size") : Integer.MAX_VALUE;
        int from = Math.max(0, c.getInt("page") - 1) * (size == Integer.MAX_VALUE ? 0 : size);
        int i = 0;
        for (JSONObject r : rows(s.seed.getJSONArray("store"))) {
            if ((field == null || r.optString(field).equals(value)) && i++ >= from && out.length() < size) {
                out.put(r);
            }
        }
        return StandInServer.Reply.json(JSONObject.quote(out.toString()));
    }

    private static StandInServer.Reply html(String title, java.util.List<JSONObject> items) {
        StringBuilder b = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><ul>");
        for (JSONObject o : items) {
            b.append("<li>").append(StandInServer.escape(o.optString("name"))).append(" — ")
                    .append(StandInServer.escape(o.optString("description"))).append("</li>");
        }
        return new StandInServer.Reply(200, "text/html; charset=utf-8", b.append("</ul></body></html>").toString()
                .getBytes(StandardCharsets.UTF_8));
    }

    private static JSONObject corp(StandInServer s, String corpCompanyId) throws JSONException {
        return s.seed.getJSONObject("corp").optJSONObject(corpCompanyId);
    }

    /** The engine jars the build puts in the app's assets, announced with their versions. */
    private static JSONArray engines(StandInServer s, String kind, String key) throws Exception {
        JSONObject e = s.seed.getJSONObject("engines").getJSONObject(kind);
        return enc(new JSONArray().put(StandInServer.obj("version", e.getInt("version"), "versionAddress",
                "http://res.service.example/Engine/" + e.getString("file"))), key);
    }

    private static java.util.List<JSONObject> rows(JSONArray a) throws JSONException {
        java.util.List<JSONObject> list = new java.util.ArrayList<JSONObject>();
        for (int i = 0; i < a.length(); i++) {
            list.add(a.getJSONObject(i));
        }
        return list;
    }

    /** A copy of the rows with the encrypted fields in the AES form the callers decrypt with key. */
    private static JSONArray enc(JSONArray rows, String key) throws Exception {
        return enc(rows, key, key);
    }

    /**
     * The same, for replies whose caller decrypts some fields at once (with key) and stores the rest as they come
     * for the wiki to decrypt later (with storedKey): Thumbnail, ImageRes, VideoRes, AutoExplanUrl, ExtendJSON, ResPrefix.
     */
    private static JSONArray enc(JSONArray rows, String key, String storedKey) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject r : rows(rows)) {
            JSONObject o = new JSONObject(r.toString());
            for (String k : StandInServer.keys(o)) {
                if (ENCRYPTED.contains(k) && o.optString(k).length() > 0) {
                    o.put(k, encrypt(o.getString(k), STORED.contains(k) ? storedKey : key));
                }
            }
            out.put(o);
        }
        return out;
    }

    /** AES/ECB/PKCS5 with the key's first 16 bytes, Base64 — the app's Security.AESEncrypt form. */
    static String encrypt(String text, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16), "AES"));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    static String decrypt(String text, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16), "AES"));
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    static String md5(String text) throws Exception {
        StringBuilder b = new StringBuilder();
        for (byte x : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            b.append(String.format("%02x", x));
        }
        return b.toString();
    }

    private static byte[] resource(String name) throws java.io.IOException {
        try (InputStream in = DataFiles.class.getResourceAsStream(name)) {
            return in == null ? null : StandInServer.readAll(in);
        }
    }

    /**
     * A file by its URL path: one stored in the server's folder (uploads, OSS objects under oss/, APKs),
     * one shipped with the stand-in (resources standin/files), an engine jar from the app's assets, or
     * a plain placeholder picture for the catalogue's images (/Images/...).
     */
    static byte[] file(StandInServer s, String path) throws Exception {
        if (path.contains("..")) {
            return null;
        }
        for (File f : new File[] {new File(s.dir, "files" + path), new File(s.dir, "oss" + path)}) {
            if (f.isFile()) {
                return StandInServer.read(f);
            }
        }
        byte[] data = resource("files" + path);
        if (data != null) {
            return data;
        }
        if (path.startsWith("/Engine/")) {
            String assets = System.getProperty("standin.assets", "");
            for (String dir : new String[] {assets, "target/merged-assets", "001_com/target/merged-assets", "../001_com/target/merged-assets"}) {
                File f = new File(dir, path.substring(8));
                if (!dir.isEmpty() && f.isFile()) {
                    return StandInServer.read(f);
                }
            }
        }
        if (path.startsWith("/Images/") || path.startsWith("/logo/")) {
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = img.createGraphics();
            g.setColor(new Color(Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.6f, 0.8f)));
            g.fillRect(0, 0, 64, 64);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        }
        return null;
    }

    private static String type(String path) {
        return path.endsWith(".png") || path.endsWith(".jpg") ? "image/png" : path.endsWith(".html") ? "text/html; charset=utf-8"
                : path.endsWith(".xml") ? "text/xml; charset=utf-8" : "application/octet-stream";
    }
}
