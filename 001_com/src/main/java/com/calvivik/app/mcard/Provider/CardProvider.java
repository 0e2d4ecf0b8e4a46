/*
 * Keeps the logged-in agent's business card and its credential, honor and service-project lists in
 * four local tables. Rows are read back into entity objects, and written either from entities or
 * from a server JSON payload. The methods open dbManager around their work and close it
 * afterwards. The save, replace and corp-update methods commit a transaction on success and roll
 * it back on any exception. Entity saves upsert by Id, while replaceAgentCardData wipes each table
 * and refills it from JSON, renaming server keys to column names through the getXxxValues mappers.
 */
package com.calvivik.app.mcard.Provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.calvivik.app.AppContext;
import com.calvivik.app.mcard.bean.CardDataBean;
import com.calvivik.app.mcard.entity.AgentCard;
import com.calvivik.app.mcard.entity.AgentCredential;
import com.calvivik.app.mcard.entity.AgentHonor;
import com.calvivik.app.mcard.entity.AgentServiceProject;
import com.calvivik.utils.DatabaseManager;
import com.calvivik.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CardProvider {
    /**
     * Obtained once in the constructor from DatabaseManager.getInstance and reused by the methods
     * below, which call open before their database work and close after it.
     */
    protected DatabaseManager dbManager;
    private final String TAG = "CardProvider";

    public CardProvider(Context context) {
        this.dbManager = DatabaseManager.getInstance(context);
    }

    /**
     * 荣誉，成就
     */
    public List<AgentHonor> getHonorList() {
        // Reads every row of the AgentHonor table in cursor order into a new list; an empty table
        // gives an empty list rather than null.
        List<AgentHonor> result = new ArrayList<AgentHonor>();
        dbManager.open();
        // The cursor is closed before the manager, so it is not left pointing at a closed
        // database.
        Cursor cursor = dbManager.query("AgentHonor");
        while (cursor.moveToNext()) {
            AgentHonor data = new AgentHonor();
            {
                // Column lookups go through getInt, getString and getDate, so a column absent from
                // the table yields 0, null or null instead of throwing.
                data.setId(getInt(cursor, "Id"));
                data.setAgentId(getInt(cursor, "AgentId"));
                data.setTitle(getString(cursor, "Title"));
                data.setPicture(getString(cursor, "Picture"));
                data.setTitle(getString(cursor, "Title"));
                data.setDescription(getString(cursor, "Description"));
                data.setUrl(getString(cursor, "Url"));
                data.setOccurTime(getString(cursor, "OccurTime"));
                // CreateTime and UpdateTime are read as text and parsed back into Date objects by
                // getDate.
                data.setCreateTime(getDate(cursor, "CreateTime"));
                data.setUpdateTime(getDate(cursor, "UpdateTime"));
                data.setAttachURL(getString(cursor, "AttachURL"));
            }
            result.add(data);
        }
        cursor.close();
        dbManager.close();
        return result;
    }

    /**
     * 服务项目
     */
    public List<AgentServiceProject> getServiceProjectList() {
        // Same read pattern as getHonorList, applied to the AgentServiceProject table; an empty
        // table gives an empty list.
        List<AgentServiceProject> result = new ArrayList<AgentServiceProject>();
        dbManager.open();
        Cursor cursor = dbManager.query("AgentServiceProject");
        while (cursor.moveToNext()) {
            AgentServiceProject data = new AgentServiceProject();
            {
                data.setId(getInt(cursor, "Id"));
                data.setProjectName(getString(cursor, "ProjectName"));
                data.setPicture(getString(cursor, "Picture"));
                data.setPicture(getString(cursor, "Picture"));
                data.setDescription(getString(cursor, "Description"));
                data.setUrl(getString(cursor, "Url"));
                data.setCreateTime(getDate(cursor, "CreateTime"));
                data.setUpdateTime(getDate(cursor, "UpdateTime"));
            }
            result.add(data);
        }
        cursor.close();
        dbManager.close();
        return result;
    }

    /**
     * 专业证书
     */
    public List<AgentCredential> getCredentialList() {
        // Same read pattern for the AgentCredential table, one entity per row in cursor order.
        List<AgentCredential> result = new ArrayList<AgentCredential>();
        dbManager.open();
        Cursor cursor = dbManager.query("AgentCredential");
        while (cursor.moveToNext()) {
            AgentCredential data = new AgentCredential();
            {
                // InvalidDate stays a plain string here; only CreateTime and UpdateTime are parsed
                // into Date objects.
                data.setId(getInt(cursor, "Id"));
                data.setName(getString(cursor, "Name"));
                data.setSerialNum(getString(cursor, "SerialNum"));
                data.setImgAddress(getString(cursor, "ImgAddress"));
                data.setInvalidDate(getString(cursor, "InvalidDate"));
                data.setCreateTime(getDate(cursor, "CreateTime"));
                data.setUpdateTime(getDate(cursor, "UpdateTime"));
                data.setNote(getString(cursor, "Note"));
            }
            result.add(data);
        }
        cursor.close();
        dbManager.close();
        return result;
    }

    /**
     * 当前登陆人员名片数据
     *
     * @return null if no data
     */
    public AgentCard getAgentCard() {
        // Stays null when the AgentCard table has no rows, which is how getCardData detects that
        // no card is stored.
        AgentCard data = null;
        dbManager.open();
        Cursor cursor = dbManager.query("AgentCard");
        // Each row replaces data, so with several rows the last one read is returned; saveAgent
        // keeps the table at one row by deleting before it inserts.
        while (cursor.moveToNext()) {
            data = new AgentCard();
            {
                data.setId(getInt(cursor, "Id"));
                data.setAgentName(getString(cursor, "AgentName"));
                data.setNickName(getString(cursor, "NickName"));
                data.setJob(getString(cursor, "Job"));
                data.setPortraitAddress(getString(cursor, "PortraitAddress"));
                data.setPhone(getString(cursor, "Phone"));
                data.setMail(getString(cursor, "Mail"));
                data.setWeChat(getString(cursor, "WeChat"));
                data.setSign(getString(cursor, "Sign"));
                data.setCompanyName(getString(cursor, "CompanyName"));
                data.setCompanyLink(getString(cursor, "CompanyLink"));
                data.setCompanyId(getInt(cursor, "CompanyId"));
                data.setCompanyLogo(getString(cursor, "CompanyLogo"));
                data.setCardLink(getString(cursor, "CardLink"));
                data.setZoneLink(getString(cursor, "ZoneLink"));
                data.setZoneEdtLink(getString(cursor, "ZoneEdtLink"));
                data.setWikiBrandID(getInt(cursor, "WikiBrandID"));
            }
        }
        cursor.close();
        dbManager.close();
        return data;
    }

    /**
     * 获取登陆人员的名片数据（业务接口）.
     */
    public CardDataBean getCardData() {
        // The card is read first; when it is null, the three list tables are not queried at all.
        AgentCard agentcard = getAgentCard();
        CardDataBean cardData;
        if (agentcard == null) {
            cardData = null;
        } else {
            // Each list getter opens and closes the manager on its own, so the four reads do not
            // run inside one transaction.
            cardData = new CardDataBean();
            cardData.setAgentCard(agentcard);
            cardData.setCredentialList(getCredentialList());
            cardData.setHonorList(getHonorList());
            cardData.setServiceProjectList(getServiceProjectList());
        }
        return cardData;
    }

    /**
     * 返回传入的名片数据；没有名片时返回 null
     */
    public CardDataBean saveCardData(CardDataBean cardData) {
        if (cardData == null) {
            cardData = null;
        } else {
            AgentCard agentcard = cardData.getAgentCard();
            if (agentcard == null) {
                cardData = null;
            }
        }
        return cardData;
    }

    /**
     * 保存代理人数据
     */
    public void saveAgent(AgentCard agent) {
        // Delete-then-insert inside one transaction replaces the stored card; if the insert
        // throws, the rollback keeps the old row.
        try {
            dbManager.open();
            dbManager.beginTransaction();
            // A null agent leaves the table untouched but still commits the empty transaction.
            if (agent != null) {
                dbManager.delete("AgentCard", "", null);
                dbManager.insert("AgentCard", null, agent);
            }
            dbManager.commit();
            Log.i(TAG, "数据同步成功from " );
        } catch (Exception e) {
            Log.e(TAG, "数据同步失败。。。" + e.getMessage());
            dbManager.rollback();
            return;
        } finally {
            dbManager.close();
        }
    }

    /**
     * 保存企业数据
     */
    public void saveAgentForCompany(AgentCard agent) {
        // Upserts company data: a card with a null or 0 Id is inserted whole, while an existing Id
        // only has its company columns overwritten.
        try {
            dbManager.open();
            dbManager.beginTransaction();
            if (agent != null) {
                if (agent.getId() == null || agent.getId() == 0) {
                    dbManager.insert("AgentCard", null, agent);
                } else {
                    // getAgentCardForCompValues supplies only the five company columns, so the
                    // name, phone and links already stored are kept. The Id is bound as text, e.g.
                    // Id 42 becomes the argument "42".
                    int count = dbManager.update("AgentCard", getAgentCardForCompValues(agent), "Id =? ", new String[]{agent.getId() + ""});
                    // Zero rows updated means no row has that Id yet, e.g. a card with Id 42 on an
                    // empty table; the whole entity is then inserted instead.
                    if (count == 0) {
                        dbManager.insert("AgentCard", null, agent);
                    }
                }
            }
            dbManager.commit();
            Log.i(TAG, "数据同步成功from " );
        } catch (Exception e) {
            Log.e(TAG, "数据同步失败。。。" + e.getMessage());
            dbManager.rollback();
            return;
        } finally {
            dbManager.close();
        }
    }

    /**
     * 保存代理人资质列表数据
     */
    public void saveAgentCredential(List<AgentCredential> agentCredentials) {
        // All items are written in one transaction. An exception on any item, including a null
        // element whose getId call throws, rolls back the items already written in this call.
        try {
            dbManager.open();
            dbManager.beginTransaction();

            // A null or empty list skips the loop and commits an empty transaction.
            if (agentCredentials != null && agentCredentials.size() > 0) {
                for (AgentCredential agentCredential : agentCredentials) {
                    // Per item: a null or 0 Id inserts; otherwise the row is updated by Id, with
                    // an insert when no row matched.
                    if (agentCredential.getId() == null || agentCredential.getId() == 0) {
                        dbManager.insert("AgentCredential", null, agentCredential);
                    } else {
                        // The update values come from the entity mapper: Id, Name, InvalidDate,
                        // SerialNum, Note and ImgAddress. CreateTime and UpdateTime are therefore
                        // left as stored.
                        int count = dbManager.update("AgentCredential", getAgentCredentialValues(agentCredential), "Id =? ", new String[]{agentCredential.getId() + ""});
                        if (count == 0) {
                            dbManager.insert("AgentCredential", null, agentCredential);
                        }
                    }
                }
            }
            dbManager.commit();
            Log.i(TAG, "数据同步成功from " );
        } catch (Exception e) {
            Log.e(TAG, "数据同步失败。。。" + e.getMessage());
            dbManager.rollback();
            return;
        } finally {
            dbManager.close();
        }
    }

    /**
     * 保存代理人单个资质数据
     */
    public void saveAgentCredential(AgentCredential agentCredential) {
        // Single-item form of the list overload above, with the same upsert rule; a null
        // credential commits an empty transaction.
        try {
            dbManager.open();
            dbManager.beginTransaction();

            if (agentCredential != null) {
                if (agentCredential.getId() == null || agentCredential.getId() == 0) {
                    dbManager.insert("AgentCredential", null, agentCredential);
                } else {
                    int count = dbManager.update("AgentCredential", getAgentCredentialValues(agentCredential), "Id =? ", new String[]{agentCredential.getId() + ""});
                    if (count == 0) {
                        dbManager.insert("AgentCredential", null, agentCredential);
                    }
                }
            }
            dbManager.commit();
            Log.i(TAG, "数据同步成功from " );
        } catch (Exception e) {
            Log.e(TAG, "数据同步失败。。。" + e.getMessage());
            dbManager.rollback();
            return;
        } finally {
            dbManager.close();
        }
    }

    /**
     * 保存代理人服务项目列表数据
     */
    public void saveAgentServiceProject(List<AgentServiceProject> agentServiceProjects) {
        // Batch upsert of service projects in one transaction, using the same null-or-0 Id rule;
        // an exception on any element rolls back the whole call.
        try {
            dbManager.open();
            dbManager.beginTransaction();

            if (agentServiceProjects != null && agentServiceProjects.size() > 0) {
                for (AgentServiceProject agentServiceProject : agentServiceProjects) {
                    if (agentServiceProject.getId() == null || agentServiceProject.getId() == 0) {
                        dbManager.insert("AgentServiceProject", null, agentServiceProject);
                    } else {
                        // Only Id, ProjectName, Description and Picture are written on update; the
                        // time columns keep their stored values.
                        int count = dbManager.update("AgentServiceProject", getAgentServiceProjectValues(agentServiceProject), "Id =? ", new String[]{agentServiceProject.getId() + ""});
                        if (count == 0) {
                            dbManager.insert("AgentServiceProject", null, agentServiceProject);
                        }
                    }
                }
            }
            dbManager.commit();
            Log.i(TAG, "数据同步成功from " );
        } catch (Exception e) {
            Log.e(TAG, "数据同步失败。。。" + e.getMessage());
            dbManager.rollback();
            return;
        } finally {
            dbManager.close();
        }
    }

    /**
     * 保存代理人服务项目单个数据
     */
    public void saveAgentServiceProject(AgentServiceProject agentServiceProject) {
        // Single-item form of the batch upsert above; a null project commits an empty transaction.
        try {
            dbManager.open();
            dbManager.beginTransaction();

            if (agentServiceProject != null) {
                if (agentServiceProject.getId() == null || agentServiceProject.getId() == 0) {
                    dbManager.insert("AgentServiceProject", null, agentServiceProject);
                } else {
                    int count = dbManager.update("AgentServiceProject", getAgentServiceProjectValues(agentServiceProject), "Id =? ", new String[]{agentServiceProject.getId() + ""});
                    if (count == 0) {
                        dbManager.insert("AgentServiceProject", null, agentServiceProject);
                    }
                }
            }
            dbManager.commit();
            Log.i(TAG, "数据同步成功from " );
        } catch (Exception e) {
            Log.e(TAG, "数据同步失败。。。" + e.getMessage());
            dbManager.rollback();
            return;
        } finally {
            dbManager.close();
        }
    }

    /**
     * 保存代理人荣誉数据
     */
    public void saveAgentHonor(List<AgentHonor> agentHonors) {
        // Batch upsert of honors in one transaction; a failure on any element undoes the rows
        // written earlier in the same call.
        try {
            dbManager.open();
            dbManager.beginTransaction();

            if (agentHonors != null && agentHonors.size() > 0) {
                for (AgentHonor agentHonor : agentHonors) {
                    if (agentHonor.getId() == null || agentHonor.getId() == 0) {
                        dbManager.insert("AgentHonor", null, agentHonor);
                    } else {
                        // The update writes Id, Title, OccurTime, Description, AttachURL and
                        // Picture; AgentId is not among them, so it keeps its stored value.
                        int count = dbManager.update("AgentHonor", getAgentHonorValues(agentHonor), "Id =? ", new String[]{agentHonor.getId() + ""});
                        if (count == 0) {
                            dbManager.insert("AgentHonor", null, agentHonor);
                        }
                    }
                }
            }
            dbManager.commit();
            Log.i(TAG, "数据同步成功from " );
        } catch (Exception e) {
            Log.e(TAG, "数据同步失败。。。" + e.getMessage());
            dbManager.rollback();
            return;
        } finally {
            dbManager.close();
        }
    }

    /**
     * 保存代理人单个荣誉数据
     */
    public void saveAgentHonor(AgentHonor agentHonor) {
        // Single-item form of the honor upsert, with the same Id rule and rollback on failure.
        try {
            dbManager.open();
            dbManager.beginTransaction();

            if (agentHonor != null) {
                if (agentHonor.getId() == null || agentHonor.getId() == 0) {
                    dbManager.insert("AgentHonor", null, agentHonor);
                } else {
                    int count = dbManager.update("AgentHonor", getAgentHonorValues(agentHonor), "Id =? ", new String[]{agentHonor.getId() + ""});
                    if (count == 0) {
                        dbManager.insert("AgentHonor", null, agentHonor);
                    }
                }
            }
            dbManager.commit();
            Log.i(TAG, "数据同步成功from " );
        } catch (Exception e) {
            Log.e(TAG, "数据同步失败。。。" + e.getMessage());
            dbManager.rollback();
            return;
        } finally {
            dbManager.close();
        }
    }

    /**
     * Replaces the whole card data set from one server JSON object. Returns true only when every
     * table was rewritten and the transaction committed.
     */
    public boolean replaceAgentCardData(String json) {
        boolean result = false;
        // Null or empty input returns false before the database is opened.
        if (json == null || json.isEmpty()) {
            return result;
        }
        dbManager.open();
        dbManager.beginTransaction();
        JSONTokener jsonParser = new JSONTokener(json);
        try {
            // A top-level value that is not a JSON object fails the cast with ClassCastException,
            // which the catch below turns into a rollback and false.
            JSONObject obj = (JSONObject) jsonParser.nextValue();
            // The card table is rewritten first, then the three list tables. getJSONArray throws
            // when a key is missing, so a payload without AgentHonor rolls back all four tables,
            // including those already cleared in this call.
            repaceAgentCardTable(obj);
            repaceTable("AgentCredential", obj.getJSONArray("AgentCredential"));
            repaceTable("AgentServiceProject", obj.getJSONArray("AgentServiceProject"));
            repaceTable("AgentHonor", obj.getJSONArray("AgentHonor"));
            dbManager.commit();
            result = true;
            Log.i(TAG, "数据同步成功from " );
        } catch (Exception e) {
            // The manager is closed here because the return skips the close that follows the try
            // block.
            Log.e(TAG, "replaceAgentCardData " + "数据同步失败。。。" + e.getMessage());
            dbManager.rollback();
            dbManager.close();
            return result;
        }
        dbManager.close();
        return result;
    }

    /**
     * Clears the table with an empty where clause, then inserts one row per array element after
     * renaming its keys to the table's columns; an empty array leaves the table empty.
     */
    private void repaceTable(String tableName, JSONArray array) throws JSONException {
        dbManager.delete(tableName, "", null);
        int j = array.length();
        for (int i = 0; i < j; i++) {
            // getJSONObject throws JSONException for an element that is not an object, which
            // aborts the whole replace.
            JSONObject obj = array.getJSONObject(i);
            ContentValues values = getContentValues(obj);
            // The table name, compared ignoring case, selects the mapper; a name not listed here
            // inserts the converted JSON keys unchanged.
            if ("AgentCard".equalsIgnoreCase(tableName)) {
                values.remove("Post");
            } else if ("AgentCredential".equalsIgnoreCase(tableName)) {
                values = getAgentCredentialValues(values);
            } else if ("AgentServiceProject".equalsIgnoreCase(tableName)) {
                // For example, a project {"ID":"3","Title":"T","ImgAddress":"p"} becomes Id "3",
                // ProjectName "T", Picture "p" and a null Description.
                values = getAgentServiceProjectValues(values);
            } else if ("AgentHonor".equalsIgnoreCase(tableName)) {
                values = getAgentHonorValues(values);
            }
            dbManager.insert(tableName, null, values);
            Log.i(TAG, "insert..." + tableName + " values:" + values.toString());
        }
    }

    /**
     * Rewrites the single AgentCard row from the nested AgentCard object, plus three link fields
     * taken from the top level of the payload.
     */
    private void repaceAgentCardTable(JSONObject obj) throws JSONException {
        String objCardUrl = null, objZoneLink = null, objEbtZoneLink = null;
        // The three links are optional. getString throws on the first missing key and the catch
        // only prints it, so links read before it keep their value and later ones stay null. For
        // example, a missing ZoneLink leaves CardLink set and both ZoneLink and ZoneEdtLink null.
        try {
            objCardUrl = obj.getString("CardLink");
            objZoneLink = obj.getString("ZoneLink");
            objEbtZoneLink = obj.getString("ZoneEdtLink");
        }catch (Exception e){
            e.printStackTrace();
        }

        String tableName = "AgentCard";
        // The old row is deleted inside the caller's transaction, so a failure later in this
        // method is undone by that transaction's rollback.
        dbManager.delete(tableName, "", null);

        // getJSONObject throws when AgentCard is absent, which propagates to replaceAgentCardData
        // and fails the whole replace.
        ContentValues agentCardjson = getContentValues(obj.getJSONObject("AgentCard"));
        ContentValues dbBalues = getAgentCardValues(agentCardjson);
        // The row Id comes from the current user's identity, not from the payload. Integer.valueOf
        // throws NumberFormatException for a non-numeric identity, which also ends in a rollback.
        Integer agentId = Integer.valueOf(AppContext.getCurrentUser().getIdentity());
        dbBalues.put("Id", agentId);
        dbBalues.put("CardLink", objCardUrl);
        dbBalues.put("ZoneLink", objZoneLink);
        dbBalues.put("ZoneEdtLink", objEbtZoneLink);
        // UpdateTime is the local time of this write, formatted by TimeUtils.dateTime2String,
        // while CreateTime comes from the payload through getAgentCardValues.
        dbBalues.put("UpdateTime", TimeUtils.dateTime2String(new Date()));
        dbManager.insert(tableName, null, dbBalues);
        Log.i(TAG, "insert..." + tableName + " values:" + dbBalues.toString());
    }

    public boolean delete(String tableName, int agentId) {
        // Runs deleteByKey for the given key outside any transaction, and returns true once that
        // call returns.
        dbManager.open();
        dbManager.deleteByKey(tableName, agentId);
        dbManager.close();
        return true;
    }

    /**
     * 把json对象转换为 ContentValues
     */
    private ContentValues getContentValues(JSONObject obj) throws JSONException {
        // Every value is read with getString, so JSON numbers arrive as strings, e.g. 5 becomes
        // "5", and nested objects or arrays arrive as their JSON text.
        ContentValues values = new ContentValues();
        // names() returns null for an empty JSONObject, which gives empty values.
        JSONArray columns = obj.names();
        int j = columns == null ? 0 : columns.length();
        for (int i = 0; i < j; i++) {
            String key = columns.getString(i);
            String value = obj.getString(key);

            // Booleans are stored as 1 and 0, matched ignoring case, so the string "TRUE" also
            // becomes 1.
            if ("false".equalsIgnoreCase(value)) {
                values.put(key, 0);
            } else if ("true".equalsIgnoreCase(value)) {
                values.put(key, 1);
            } else if (value == null || "null".equalsIgnoreCase(value) || value.isEmpty()) {
                values.put(key, "");
            } else {
                values.put(key, value);
            }
        }
        return values;
    }

    /**
     * 根据key 取出字符串值
     */
    private String getValueForJSONObject(ContentValues values, String key) {
        // Returns the value as a string, or null when the key is absent or the conversion throws,
        // so the mappers below do not fail on a missing server field.
        String value = null;
        try {
            value = values.getAsString(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 更新企业信息用的字段
     */
    private ContentValues getAgentCardForCompValues(AgentCard agent) {
        // Only company columns are included, so an update by Id leaves the rest of the card row
        // intact.
        ContentValues newValues = new ContentValues();
        newValues.put("CompanyName", agent.getCompanyName());
        newValues.put("CompanyLink", agent.getCompanyLink());
        newValues.put("CompanyId", agent.getCompanyId());
        newValues.put("CompanyLogo", agent.getCompanyLogo());
        newValues.put("WikiBrandID", agent.getWikiBrandID());
        return newValues;
    }

    private ContentValues getAgentCardValues(ContentValues values) {
        // Maps converted JSON keys to AgentCard columns, storing the server key Post in the Job
        // column. Keys not listed, Id and the links included, are dropped, which is why
        // repaceAgentCardTable puts them afterwards.
        ContentValues newValues = new ContentValues();
        newValues.put("AgentName", getValueForJSONObject(values, "AgentName"));
        newValues.put("AgentName", getValueForJSONObject(values, "AgentName"));
        newValues.put("NickName", getValueForJSONObject(values, "NickName"));
        newValues.put("PortraitAddress", getValueForJSONObject(values, "PortraitAddress"));
        newValues.put("Job", getValueForJSONObject(values, "Post"));
        newValues.put("Phone", getValueForJSONObject(values, "Phone"));
        newValues.put("Mail", getValueForJSONObject(values, "Mail"));
        newValues.put("Sign", getValueForJSONObject(values, "Sign"));
        newValues.put("CreateTime", getValueForJSONObject(values, "CreateTime"));
        newValues.put("CompanyName", getValueForJSONObject(values, "CompanyName"));
        newValues.put("CompanyLink", getValueForJSONObject(values, "CompanyLink"));
        // CompanyId and WikiBrandID are copied as strings from the converted JSON, or null when
        // the payload lacks them.
        newValues.put("CompanyId", getValueForJSONObject(values, "CompanyId"));
        newValues.put("CompanyLogo", getValueForJSONObject(values, "CompanyLogo"));
        newValues.put("WeChat", getValueForJSONObject(values, "WeChat"));
        newValues.put("WikiBrandID", getValueForJSONObject(values, "WikiBrandID"));
        return newValues;
    }

    private ContentValues getAgentCredentialValues(ContentValues values) {
        // Server keys differ from the columns: ID goes to Id, Title to Name, Description to
        // InvalidDate and Content to SerialNum. Keys match case-sensitively, so a payload key "Id"
        // instead of "ID" yields a null Id.
        ContentValues newValues = new ContentValues();
        newValues.put("Id", getValueForJSONObject(values, "ID"));
        newValues.put("Name", getValueForJSONObject(values, "Title"));
        newValues.put("InvalidDate", getValueForJSONObject(values, "Description"));
        newValues.put("SerialNum", getValueForJSONObject(values, "Content"));
        newValues.put("Note", getValueForJSONObject(values, "Note"));
        newValues.put("ImgAddress", getValueForJSONObject(values, "ImgAddress"));
        return newValues;
    }

    private ContentValues getAgentCredentialValues(AgentCredential data) {
        // Entity counterpart of the mapper above, giving the same six columns for an update by Id.
        ContentValues newValues = new ContentValues();
        newValues.put("Id", data.getId());
        newValues.put("Name", data.getName());
        newValues.put("InvalidDate", data.getInvalidDate());
        newValues.put("SerialNum", data.getSerialNum());
        newValues.put("Note", data.getNote());
        newValues.put("ImgAddress", data.getImgAddress());
        return newValues;
    }

    private ContentValues getAgentServiceProjectValues(ContentValues values) {
        ContentValues newValues = new ContentValues();
        // ImgAddress from the server fills the Picture column, and Title fills ProjectName.
        newValues.put("Id", getValueForJSONObject(values, "ID"));
        newValues.put("ProjectName", getValueForJSONObject(values, "Title"));
        newValues.put("Description", getValueForJSONObject(values, "Description"));
        newValues.put("Picture", getValueForJSONObject(values, "ImgAddress"));
        return newValues;
    }

    private ContentValues getAgentServiceProjectValues(AgentServiceProject data) {
        // Entity counterpart producing the same four columns used by the service-project updates.
        ContentValues newValues = new ContentValues();
        newValues.put("Id", data.getId());
        newValues.put("ProjectName", data.getProjectName());
        newValues.put("Description", data.getDescription());
        newValues.put("Picture", data.getPicture());
        return newValues;
    }

    private ContentValues getAgentHonorValues(ContentValues values) {
        ContentValues newValues = new ContentValues();
        // For honors, Description holds the occurrence time and Content holds the description. For
        // example, {"Description":"D","Content":"C"} gives OccurTime "D" and Description "C".
        newValues.put("Id", getValueForJSONObject(values, "ID"));
        newValues.put("Title", getValueForJSONObject(values, "Title"));
        newValues.put("OccurTime", getValueForJSONObject(values, "Description"));
        newValues.put("Description", getValueForJSONObject(values, "Content"));
        newValues.put("Picture", getValueForJSONObject(values, "ImgAddress"));
        newValues.put("AttachURL", getValueForJSONObject(values, "AttachURL"));
        return newValues;
    }

    private ContentValues getAgentHonorValues(AgentHonor data) {
        // Entity counterpart of the honor mapper, producing the same six columns for an update by
        // Id.
        ContentValues newValues = new ContentValues();
        newValues.put("Id", data.getId());
        newValues.put("Title", data.getTitle());
        newValues.put("OccurTime", data.getOccurTime());
        newValues.put("Description", data.getDescription());
        newValues.put("AttachURL", data.getAttachURL());
        newValues.put("Picture", data.getPicture());

        return newValues;
    }

    protected int getInt(Cursor cursor, String columnName) {
        // A missing column gives 0 instead of the index error a -1 lookup would cause.
        return cursor.getColumnIndex(columnName) == -1 ? 0 : cursor.getInt(cursor.getColumnIndex(columnName));
    }

    protected String getString(Cursor cursor, String columnName) {
        // Returns null when the column is missing from the cursor.
        int index = cursor.getColumnIndex(columnName);
        return index == -1 ? null : cursor.getString(index);
    }

    protected boolean getBoolean(Cursor cursor, String columnName) {
        // Any nonzero stored value, such as the 1 written for JSON true, reads as true; a missing
        // column reads as false.
        return getInt(cursor, columnName) != 0;
    }

    protected Date getDate(Cursor cursor, String columnName) {
        // Returns null when the column is missing; otherwise the text is handed to
        // TimeUtils.stringToDateTime for parsing.
        String dateString = getString(cursor, columnName);
        return dateString == null ? null : TimeUtils.stringToDateTime(dateString);
    }

    public void logoutCardCorp(String agentId) {
        // Clears the company name, id and logo of the card whose Id equals agentId, leaving
        // CompanyLink and WikiBrandID as stored. An Id with no row updates nothing, and a failure
        // is rolled back without a log entry.
        ContentValues newValues = new ContentValues();
        newValues.put("CompanyName", "");
        newValues.put("CompanyId", "");
        newValues.put("CompanyLogo", "");
        try {
            dbManager.open();
            dbManager.beginTransaction();
            dbManager.update("AgentCard", newValues, "Id =? ", new String[]{agentId});
            dbManager.commit();
        } catch (Exception e) {
            dbManager.rollback();
            return;
        } finally {
            dbManager.close();
        }
    }

    public void updateCardCorp(String agentId, String corpName, String corpId, String companyLogo) {
        // Overwrites the same three company columns with the given values, matching by Id;
        // CompanyLink and WikiBrandID are not changed, and a failure is rolled back silently.
        ContentValues newValues = new ContentValues();
        newValues.put("CompanyName", corpName);
        newValues.put("CompanyId", corpId);
        newValues.put("CompanyLogo", companyLogo);
        try {
            dbManager.open();
            dbManager.beginTransaction();
            dbManager.update("AgentCard", newValues, "Id =? ", new String[]{agentId});
            dbManager.commit();
        } catch (Exception e) {
            dbManager.rollback();
            return;
        } finally {
            dbManager.close();
        }
    }
}
