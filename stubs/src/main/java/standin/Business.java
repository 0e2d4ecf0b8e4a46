/*
 * Stand-in server: the agent's business data — companies and channels, company registration,
 * business cards (SetBCardFromDevice.ashx and GetBusnsCardInfo), customer sync, products, cards and proposals
 * sent to customers with the links they open, the history of those sends, and messages.
 */
package standin;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Business {

    /** The proposal and product links the sends hand out. */
    static final String LINK = "http://m.proposal-host.example/Proposal/";

    private Business() {
    }

    static void register(final StandInServer s) {
        // ---- companies and channels (the seed in standin/seed.json) ----
        s.services.put("GetChannelCompanyJson", c -> {
            JSONArray out = new JSONArray();
            String parent = c.get("ChnlParent");
            for (JSONObject ch : channels(s)) {
                boolean top = parent.isEmpty() || "dbnull".equals(parent) || "0".equals(parent);
                if ((c.get("ChnlCategory").isEmpty() || c.get("ChnlCategory").equals(ch.optString("Category")))
                        && (top ? "0".equals(ch.optString("ParentID")) : parent.equals(ch.optString("ParentID")))) {
                    out.put(ch);
                }
            }
            return StandInServer.obj("Channel", out);
        });
        s.services.put("GetRegistChannelCompanyJson", s.services.get("GetChannelCompanyJson"));
        s.services.put("GetChannelCompanyByConditionJson", c -> {
            JSONArray out = new JSONArray();
            for (JSONObject ch : channels(s)) {
                if (c.get("ChnlName").length() > 0 ? ch.optString("ChannelName").contains(c.get("ChnlName"))
                        : c.get("ChnlID").length() > 0 && under(s, ch, c.get("ChnlID"))) {
                    out.put(ch);
                }
            }
            return StandInServer.obj("Channel", out);
        });
        s.services.put("GetCardCompanyJson", c -> {
            JSONArray out = new JSONArray();
            for (JSONObject ch : channels(s)) {
                if ("0".equals(ch.optString("ParentID"))) {
                    out.put(StandInServer.obj("ChannelID", ch.getString("ChannelID"), "Category", ch.getString("Category"),
                            "ChannelName", ch.getString("ChannelName"), "LogoUrl", ch.optString("LogoUrl")));
                }
            }
            return StandInServer.obj("CardCompany", out);
        });

        // ---- company registration of an agent (CAMForPAD, CAMServices) ----
        s.methods.put("CheckAgentPAD", c -> StandInServer.obj("validate", checkAgent(s, c)));
        s.methods.put("RegAgentPAD", c -> {
            String v = checkAgent(s, c);
            if ("0".equals(v)) {
                saveRegistration(s, c.get("agentId"), c.get("CompanyId"), c.get("CompanyName"), c.get("Name"), c.get("code"),
                        c.get("phone"), c.get("Sex"), null);
            }
            return StandInServer.obj("validate", v);
        });
        s.methods.put("RegNCIInfo", c -> {
            if (c.get("agentId").isEmpty() || channel(s, c.get("companyId")) == null) {
                return StandInServer.obj("validate", "1");
            }
            saveRegistration(s, c.get("agentId"), c.get("companyId"), c.get("companyName"), c.get("name"), c.get("code"),
                    c.get("phone"), "", c.get("reJson"));
            return StandInServer.obj("validate", "0");
        });
        s.methods.put("CancelPAD", c -> StandInServer.obj("validate", s.table("registerInfo").remove(c.get("agentId")) != null));
        s.services.put("GetCorpCompInfo", c -> {
            JSONObject reg = s.table("registerInfo").optJSONObject(c.get("AgentID"));
            return reg == null ? StandInServer.obj("result", 0) : new JSONObject(reg.toString()).put("result", 1);
        });
        s.services.put("SaveBCCompanyInfo", c -> {
            JSONObject card = card(s, c.get("UserId"));
            JSONObject ch = channel(s, c.get("CorpCompanyName"));
            card.put("CompanyId", ch == null ? "" : ch.getString("ChannelID"));
            card.put("CompanyName", ch == null ? "" : ch.getString("ChannelName"));
            card.put("CompanyLogo", ch == null ? "" : ch.optString("LogoUrl"));
            return StandInServer.obj("Result", 1);
        });

        // ---- business cards ----
        s.paths.put("/Ashx/SetBCardFromDevice.ashx", c -> setCard(s, c));
        s.services.put("GetBusnsCardInfo", c -> {
            JSONObject card = s.table("cards").optJSONObject(c.get("AgentID"));
            if (card == null) {
                return StandInServer.obj("Result", "0");
            }
            JSONObject shown = new JSONObject(card.toString());
            shown.remove("Attachments");
            JSONObject out = StandInServer.obj("AgentCard", shown, "CardLink", LINK + "Card/" + c.get("AgentID"),
                    "ZoneLink", LINK + "Zone/" + c.get("AgentID"), "ZoneEdtLink", LINK + "Zone/" + c.get("AgentID") + "?edit=1");
            String[] kinds = {"", "", "AgentCredential", "AgentHonor", "AgentServiceProject"};
            for (int t = 2; t <= 4; t++) {
                out.put(kinds[t], attachments(card, t));
            }
            return out;
        });
        s.paths.put("/Proposal/", c -> page(s, c.path.substring("/Proposal/".length())));

        // ---- customers and deliveries to them ----
        for (String name : new String[] {"DeliverCard", "DeliverProduct", "DeliverProposal", "PushProposal", "DeliverActionProposal"}) {
            s.services.put(name, c -> deliver(s, c));
        }
        s.services.put("SendProposal", c -> {
            JSONObject info = new JSONObject(c.get("SendProposalInfo"));
            JSONObject d = s.table("deliveries").optJSONObject(info.optString("ProposalID"));
            if (d == null) {
                return StandInServer.obj("Result", 0, "ErrorInfo", "方案不存在");
            }
            d.put("PushAccounter", d.optInt("PushAccounter") + 1);
            s.list("sent").put(StandInServer.obj("To", info.opt("PushAddress"), "Message", d.optString("ProposalLink"),
                    "AgentID", info.optString("AgentID"), "Time", Accounts.now()));
            return reply(d);
        });
        s.services.put("GetUserOprHistory", c -> {
            JSONArray out = new JSONArray();
            JSONArray events = s.list("events");
            for (int i = 0; i < events.length(); i++) {
                JSONObject e = events.getJSONObject(i);
                if (c.get("UserId").equals(e.optString("UserId")) && !e.optBoolean("Fetched")) {
                    e.put("Fetched", true);
                    out.put(e);
                }
            }
            return out.length() == 0 ? new JSONObject() : StandInServer.obj("value", out);
        });
        s.services.put("QuerySeqNum", c -> StandInServer.obj("SeqNum", book(s, c.get("AccountID")).getInt("SeqNum")));
        s.services.put("DownLoadCustomerData", c -> {
            JSONObject book = book(s, c.get("AccountID"));
            int from = c.getInt("SeqNum");
            JSONObject data = new JSONObject();
            JSONObject tables = book.getJSONObject("Tables");
            for (String table : StandInServer.keys(tables)) {
                JSONArray rows = new JSONArray();
                JSONObject byUuid = tables.getJSONObject(table);
                for (String uuid : StandInServer.keys(byUuid)) {
                    JSONObject r = byUuid.getJSONObject(uuid);
                    if (r.getInt("Seq") > from) {
                        JSONObject row = new JSONObject(r.getJSONObject("Row").toString());
                        row.put("ChangeStatus", r.getBoolean("Deleted") ? 3 : 0);
                        rows.put(row);
                    }
                }
                data.put(table, rows);
            }
            return StandInServer.obj("Data", data, "SeqNum", book.getInt("SeqNum"));
        });
        s.services.put("UpLoadCustomerData", c -> {
            JSONObject book = book(s, c.get("AccountID"));
            if (c.getInt("SeqNum") != book.getInt("SeqNum")) {
                return StandInServer.obj("Result", "False", "SeqNum", book.getInt("SeqNum"), "ServerTime", Accounts.now());
            }
            int seq = book.getInt("SeqNum") + 1;
            JSONObject tables = book.getJSONObject("Tables");
            // the tables are the strJson parameters whose Value is a list of rows
            JSONArray params = new JSONObject(c.get("strJson")).getJSONArray("Parameters");
            for (int t = 0; t < params.length(); t++) {
                JSONArray rows = params.getJSONObject(t).optJSONArray("Value");
                String table = params.getJSONObject(t).optString("Name");
                if (rows == null) {
                    continue;
                }
                JSONObject byUuid = tables.optJSONObject(table);
                if (byUuid == null) {
                    byUuid = new JSONObject();
                    tables.put(table, byUuid);
                }
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject row = rows.getJSONObject(i);
                    byUuid.put(row.getString("uuid"), StandInServer.obj("Seq", seq, "Deleted", row.optInt("ChangeStatus") == 3, "Row", row));
                }
            }
            book.put("SeqNum", seq);
            return StandInServer.obj("Result", "True", "SeqNum", seq, "ServerTime", Accounts.now());
        });
        s.services.put("FindResourcesUrlByHashKey", c -> {
            JSONObject books = s.table("customers");
            for (String id : StandInServer.keys(books)) {
                JSONObject atts = books.getJSONObject(id).getJSONObject("Tables").optJSONObject("Customer_attachment");
                for (String uuid : atts == null ? new java.util.ArrayList<String>() : StandInServer.keys(atts)) {
                    JSONObject row = atts.getJSONObject(uuid).getJSONObject("Row");
                    if (c.get("HashKey").equals(row.optString("HashKey"))) {
                        return StandInServer.obj("Result", "True", "Url", row.optString("ServUrl"));
                    }
                }
            }
            return StandInServer.obj("Result", "False", "Url", "");
        });

        // ---- messages: company news and blog (type 1, 2), system (5), proposal history (3) ----
        s.services.put("GetEBTInfoList", c -> StandInServer.obj("Message", messages(s, c, c.get("InfoType"))));
        s.services.put("GetProposalHistoryInfo", c -> StandInServer.obj("Message", messages(s, c, "3")));
        s.services.put("GetCorpCompAndBlogMessage", c -> {
            JSONArray out = new JSONArray();
            JSONArray all = s.list("messages");
            for (int i = 0; i < all.length(); i++) {
                JSONObject m = all.getJSONObject(i);
                String since = "1".equals(m.optString("Type")) ? c.get("CompanyGetTime") : c.get("BlogGetTime");
                boolean forCompany = !"1".equals(m.optString("Type")) || c.get("CompanyId").equals(m.optString("CompanyId"));
                if (("1".equals(m.optString("Type")) || "2".equals(m.optString("Type"))) && forCompany
                        && m.optString("CreateTime").compareTo(since.replace('/', '-')) > 0) {
                    out.put(m);
                }
            }
            return StandInServer.obj("SynTime", Accounts.now(), "Message", out);
        });
    }

    private static JSONArray messages(StandInServer s, StandInServer.Call c, String type) throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray all = s.list("messages");
        int from = c.getInt("FromID");
        int count = c.getInt("IDCount") > 0 ? c.getInt("IDCount") : Integer.MAX_VALUE;
        boolean up = !"DOWN".equalsIgnoreCase(c.get("PositionType"));
        for (int i = up ? 0 : all.length() - 1; i >= 0 && i < all.length() && out.length() < count; i += up ? 1 : -1) {
            JSONObject m = all.getJSONObject(i);
            String owner = "3".equals(type) ? c.get("UserId") : c.get("AgentID");
            boolean mine = m.optString("AgentID").isEmpty() || m.optString("AgentID").equals(owner);
            boolean company = !"1".equals(type) || c.get("CompanyId").equals(m.optString("CompanyId"));
            if (type.equals(m.optString("Type")) && mine && company && (up ? m.getInt("ID") > from : from <= 0 || m.getInt("ID") < from)) {
                out.put(m);
            }
        }
        return out;
    }

    /** Adds a message (Type 1 company news, 2 blog, 3 proposal history, 5 system) as the back office would. */
    static JSONObject publish(StandInServer s, JSONObject m) throws JSONException {
        m.put("ID", s.newId());
        if (!m.has("CreateTime")) {
            m.put("CreateTime", Accounts.now());
        }
        if (!m.has("InfoType")) {
            m.put("InfoType", m.optString("Type")); // AppService reads a message's type as InfoType
        }
        for (String k : new String[] {"Title", "Content", "ContentUrl", "OpenType", "CategoryId", "CompanyId", "AgentID"}) {
            if (!m.has(k)) {
                m.put(k, "");
            }
        }
        s.list("messages").put(m);
        return m;
    }

    /** A product, card or proposal sent to a customer: kept with its link; the notices go out in "sent". */
    private static Object deliver(StandInServer s, StandInServer.Call c) throws JSONException {
        JSONObject agent = c.get("AgentInfo").startsWith("{") ? new JSONObject(c.get("AgentInfo")) : new JSONObject();
        String agentId = agent.optString("AgentID", c.get("AgentID"));
        if (agentId.isEmpty() && !c.user.isEmpty()) {
            agentId = String.valueOf(Accounts.find(s, c.user).getInt("UserId"));
        }
        String id = String.valueOf(s.newId());
        JSONObject d = StandInServer.obj("Service", c.service, "AgentID", agentId, "ProposalID", id, "PushAccounter", 0,
                "ProposalLink", LINK + id, "ProposalTag", c.service + "-" + id, "PushDateTime", Accounts.now(),
                "Params", new JSONObject(c.p).put("strJson", JSONObject.NULL));
        s.table("deliveries").put(id, d);
        JSONObject push = c.get("PushInfo").startsWith("{") ? new JSONObject(c.get("PushInfo")) : new JSONObject();
        if (c.get("NoticeInfo").length() > 0 || push.optString("Phone").length() > 0 || push.optString("Email").length() > 0) {
            s.list("sent").put(StandInServer.obj("To", c.get("NoticeInfo").length() > 0 ? c.get("NoticeInfo")
                    : push.optString("Phone") + " " + push.optString("Email"), "Message", LINK + id, "AgentID", agentId,
                    "Time", Accounts.now()));
        }
        String name = new JSONObject(c.get("ProposalInfo").startsWith("{") ? c.get("ProposalInfo") : "{}").optString("Name", c.service);
        s.list("events").put(StandInServer.obj("ID", s.newId(), "UserId", agentId, "ProposalID", Integer.parseInt(id),
                "AndroidAccountID", push.optString("AndroidAccountID"), "ProposalName", name, "OprStatus", "发送",
                "PageName", "", "TimeSpan", 0, "AppraiseTag", "", "ViewStatus", "0", "LeaveMessage", "",
                "CreateTime", Accounts.now(), "LocalProposalID", "", "GroupSession", id));
        publish(s, StandInServer.obj("Type", "3", "AgentID", agentId, "Title", name, "Content", push.optString("Name"),
                "ContentUrl", LINK + id));
        // a product's sharers (ShareDialog, WikiDetailActivity) read the link as ProductLink
        return "DeliverProduct".equals(c.service) ? reply(d).put("ProductLink", LINK + id) : reply(d);
    }

    private static JSONObject reply(JSONObject d) throws JSONException {
        return StandInServer.obj("Result", 1, "AgentID", d.optString("AgentID"), "ProposalID", d.getString("ProposalID"),
                "PushAccounter", d.getInt("PushAccounter"), "ProposalLink", d.getString("ProposalLink"),
                "ProposalTag", d.getString("ProposalTag"), "PushDateTime", d.getString("PushDateTime"), "ResultType", 0);
    }

    /** The page a sent link opens: what was sent, as the customer sees it. */
    private static StandInServer.Reply page(StandInServer s, String id) throws JSONException {
        JSONObject d = s.table("deliveries").optJSONObject(id);
        if (id.startsWith("Card/") || id.startsWith("Zone/")) {
            JSONObject card = s.table("cards").optJSONObject(id.substring(5));
            d = card == null ? null : StandInServer.obj("ProposalTag", card.optString("AgentName"), "Params", card);
        }
        String body = d == null ? "<html><body>not found</body></html>"
                : "<html><body><h1>" + StandInServer.escape(d.getString("ProposalTag")) + "</h1><pre>"
                        + StandInServer.escape(d.getJSONObject("Params").toString(2)) + "</pre></body></html>";
        return new StandInServer.Reply(d == null ? 404 : 200, "text/html; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    // ---- cards ----

    private static JSONObject card(StandInServer s, String agentId) throws JSONException {
        JSONObject card = s.table("cards").optJSONObject(agentId);
        if (card == null) {
            card = StandInServer.obj("AgentID", agentId, "AgentName", "", "NickName", "", "Post", "", "Phone", "", "Mail", "",
                    "WeChat", "", "Sign", "", "PortraitAddress", "", "CompanyName", "", "CompanyLink", "", "CompanyId", "",
                    "CompanyLogo", "", "WikiBrandID", "", "CreateTime", Accounts.now(), "Attachments", new JSONArray());
            s.table("cards").put(agentId, card);
        }
        return card;
    }

    private static JSONArray attachments(JSONObject card, int type) throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray all = card.getJSONArray("Attachments");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getInt("AttachType") == type) {
                out.put(all.getJSONObject(i));
            }
        }
        return out;
    }

    /** SetBCardFromDevice.ashx: BASE (BCInfo) or ATTACHMENT (BCAttachment), with the picture in Filedata. */
    private static Object setCard(StandInServer s, StandInServer.Call c) throws Exception {
        Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
        String type = String.valueOf(c.headers.get("content-type"));
        if (type.startsWith("multipart/form-data")) {
            Multipart.parse(c.body, type, c.p, files);
        }
        String picture = "";
        byte[] data = files.get("Filedata");
        if (data != null && data.length > 0) {
            String name = "card-" + s.newId() + ".jpg";
            File dir = new File(s.dir, "files/Card");
            dir.mkdirs();
            Files.write(new File(dir, name).toPath(), data);
            picture = "http://files.service.example/Card/" + name;
        }
        if ("ATTACHMENT".equals(c.get("SetType"))) {
            JSONObject a = new JSONObject(c.get("BCAttachment").isEmpty() ? c.get("BCInfo") : c.get("BCAttachment"));
            JSONObject card = card(s, a.getString("AgentID"));
            int kind = a.optInt("AttachType");
            if (kind == 1) {
                JSONObject ch = channel(s, a.optString("Content"));
                card.put("CompanyId", a.optString("Content"));
                card.put("CompanyLink", a.optString("Description"));
                card.put("CompanyName", ch == null ? "" : ch.getString("ChannelName"));
                card.put("CompanyLogo", ch == null ? "" : ch.optString("LogoUrl"));
                return StandInServer.obj("Result", "1", "AttachmentID", 0, "WikiBrandID", ch == null ? 0 : ch.optInt("ChannelID"));
            }
            JSONArray all = card.getJSONArray("Attachments");
            int id = a.optInt("AttachmentID");
            for (int i = all.length() - 1; i >= 0; i--) {
                if (all.getJSONObject(i).getInt("ID") == id) {
                    if (picture.isEmpty()) {
                        picture = all.getJSONObject(i).optString("ImgAddress");
                    }
                    all.remove(i);
                }
            }
            if (a.optInt("OperationType") == 3) {
                return StandInServer.obj("Result", "1", "AttachmentID", id);
            }
            if (id == 0) {
                id = s.newId();
            }
            all.put(StandInServer.obj("ID", id, "AttachType", kind, "Title", a.optString("Title"), "Description",
                    a.optString("Description"), "Content", a.optString("Content"), "Note", a.optString("Note"),
                    "AttachURL", a.optString("AttachURL"), "ImgAddress", picture.isEmpty() ? a.optString("OldImgAddress") : picture));
            return StandInServer.obj("Result", "1", "AttachmentID", id, "PortraitAddress", picture);
        }
        JSONObject info = new JSONObject(c.get("BCInfo"));
        JSONObject card = card(s, info.getString("AgentID"));
        for (String k : new String[] {"AgentName", "NickName", "Post", "Phone", "Mail", "WeChat", "Sign"}) {
            card.put(k, info.optString(k));
        }
        card.put("PortraitAddress", picture.isEmpty() ? info.optString("OldPortraitAddress") : picture);
        return StandInServer.obj("Result", "1", "PortraitAddress", card.getString("PortraitAddress"));
    }

    // ---- registration ----

    private static String checkAgent(StandInServer s, StandInServer.Call c) throws JSONException {
        if (channel(s, c.get("CompanyId")) == null) {
            return "1";
        }
        JSONObject regs = s.table("registerInfo");
        for (String id : StandInServer.keys(regs)) {
            JSONObject r = regs.getJSONObject(id);
            if (id.equals(c.get("agentId"))) {
                return "4";
            }
            if (r.optString("BusinessCode").equals(c.get("code")) && !c.get("code").isEmpty()) {
                return "2";
            }
            if (r.optString("Phone").equals(c.get("phone")) && !c.get("phone").isEmpty()) {
                return "3";
            }
        }
        return "0";
    }

    private static void saveRegistration(StandInServer s, String agentId, String companyId, String companyName, String name,
            String code, String phone, String sex, String partnerJson) throws JSONException {
        JSONObject r = partnerJson != null && partnerJson.startsWith("{") ? new JSONObject(partnerJson) : new JSONObject();
        r.put("AgentId", agentId).put("CompanyId", companyId).put("CompanyName", companyName).put("Name", name)
                .put("BusinessCode", code).put("AgentCode", code).put("Phone", phone).put("Sex", sex)
                .put("CertifyStatus", "1").put("ActivationDate", Accounts.now());
        if (!r.has("unitID")) {
            r.put("unitID", companyId).put("unitName", companyName).put("channel", 1);
        }
        s.table("registerInfo").put(agentId, r);
    }

    // ---- helpers ----

    static java.util.List<JSONObject> channels(StandInServer s) throws JSONException {
        java.util.List<JSONObject> list = new java.util.ArrayList<JSONObject>();
        JSONArray a = s.seed.getJSONArray("channels");
        for (int i = 0; i < a.length(); i++) {
            list.add(a.getJSONObject(i));
        }
        return list;
    }

    static JSONObject channel(StandInServer s, String id) throws JSONException {
        for (JSONObject ch : channels(s)) {
            if (ch.getString("ChannelID").equals(id)) {
                return ch;
            }
        }
        return null;
    }

    private static boolean under(StandInServer s, JSONObject ch, String root) throws JSONException {
        for (JSONObject c = ch; c != null; c = channel(s, c.optString("ParentID"))) {
            if (c.getString("ChannelID").equals(root)) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject book(StandInServer s, String accountId) throws JSONException {
        JSONObject book = s.table("customers").optJSONObject(accountId);
        if (book == null) {
            book = StandInServer.obj("SeqNum", 0, "Tables", new JSONObject());
            s.table("customers").put(accountId, book);
        }
        return book;
    }
}
