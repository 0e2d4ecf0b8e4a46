/*
 * Stores and reads ProposalEvent rows in the proposal_event table and its related views through
 * the shared DatabaseManager. Writes use getContentValuesByEntity for inserts, or hand-built
 * UPDATE statements and rawUpdate calls for read-state and time changes. Reads build SQL strings
 * and pass them to sql2VOList. Each database method opens the manager at its start and closes it
 * before returning, so no call depends on a connection left open by another. Text values placed
 * inside SQL literals have their single quotes doubled first, and Status is the read marker that
 * several queries filter on and several updates set to 1.
 */
package com.calvivik.app.common.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.calvivik.app.common.bean.ProposalEvent;
import com.calvivik.app.common.bean.VCustomerProposal;
import com.calvivik.data.bean.VProposalFolder;
import com.calvivik.utils.DatabaseManager;
import com.calvivik.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ProposalEventData {

    /**
     * Obtained once per context in the constructor and opened and closed around each method's own
     * statements.
     */
    private DatabaseManager dm;
    private Context mContext;

    public static String TABLENAME = "proposal_event";
    public static String CUSTOMER_PROPOSAL_VIEW_NAME = "v_customer_proposal_event";

    /**
     * Column-name constants serve both as ContentValues keys and as text spliced into SQL, so they
     * must match the table and view schemas exactly.
     */
    public static String COLUMN_ID = "Id";
    public static String COLUMN_PROPOSALID = "ProposalID";
    public static String COLUMN_LOCAL_PROPOSALID = "LocalProposalID";
    public static String COLUMN_CUSTOMERUUID = "CustomerUuID";
    public static String COLUMN_PROPOSALNAME = "ProposalName";
    public static String COLUMN_PAGENAME = "PageName";
    public static String COLUMN_OPRNAME = "OprName";
    public static String COLUMN_TIMESPAN = "TimeSpan";
    public static String COLUMN_APPRAISETAG = "AppraiseTag";
    public static String COLUMN_VIEWSTATUS = "ViewStatus";
    public static String COLUMN_LEAVEMESSAGE = "LeaveMessage";
    public static String COLUMN_SERVERCREATETIME = "ServerCreateTime";
    public static String COLUMN_STATUS = "Status"; //0 未读，1已读
    public static String COLUMN_CREATETIME = "CreateTime";
    public static String COLUMN_DELETFLAG = "DeletedFlag";
    public static String COLUMN_SERVEREVENTID = "ServerEventID";

    /**
     * GroupSession is not copied by getContentValuesByEntity, but setRead and getEventDetail match
     * rows on it.
     */
    public static String COLUMN_GROUPSESSION = "GroupSession";

    public ProposalEventData(Context context) {
        mContext = context;
        dm = DatabaseManager.getInstance(mContext);
    }

    /**
     * Returns null for a null event; otherwise copies the bean fields into ContentValues keyed by
     * the column constants, leaving out CreateTime and GroupSession.
     */
    public ContentValues getContentValuesByEntity(ProposalEvent proposalEvent) {
        ContentValues values = null;

        if (proposalEvent == null) {
            values = null;
        } else {
            values = new ContentValues();
            // Id is only included when it is a positive number, so an event whose Id is null or 0
            // is written with no Id value.
            if (proposalEvent.getId() != null && proposalEvent.getId() > 0) {
                values.put(COLUMN_ID, proposalEvent.getId());
            }
                values.put(COLUMN_PROPOSALID, proposalEvent.getProposalID());
            values.put(COLUMN_LOCAL_PROPOSALID, proposalEvent.getLocalProposalID());
            values.put(COLUMN_CUSTOMERUUID, proposalEvent.getCustomerUuID());
            values.put(COLUMN_PROPOSALNAME, proposalEvent.getProposalName());
            values.put(COLUMN_PAGENAME, proposalEvent.getPageName());
            values.put(COLUMN_OPRNAME, proposalEvent.getOprName());
            values.put(COLUMN_TIMESPAN, proposalEvent.getTimeSpan());
            values.put(COLUMN_APPRAISETAG, proposalEvent.getAppraiseTag());
            values.put(COLUMN_VIEWSTATUS, proposalEvent.getViewStatus());
            values.put(COLUMN_LEAVEMESSAGE, proposalEvent.getLeaveMessage());
            values.put(COLUMN_SERVERCREATETIME, proposalEvent.getServerCreateTime());
            values.put(COLUMN_STATUS, proposalEvent.getStatus());
            values.put(COLUMN_DELETFLAG, proposalEvent.getDeletedFlag());
            values.put(COLUMN_SERVEREVENTID, proposalEvent.getServerEventID());
        }

        return values;
    }

    /**
     * Inserts one event inside a transaction and returns the insert result, or -1 when no insert
     * ran or an exception caused a rollback.
     */
    public long saveProposalEvent(ProposalEvent proposalEvent) {
        long result = -1;
        dm.open();
        dm.beginTransaction();
        try {
            ContentValues values = getContentValuesByEntity(proposalEvent);
            // CreateTime is stamped here from the current clock, formatted by TimeUtils, rather
            // than taken from the bean.
            values.put(COLUMN_CREATETIME,  TimeUtils.dateTime2String(new Date()));
            if (values != null) {
                result = dm.insert(TABLENAME, null, values);
            }
            dm.commit();
        } catch (Exception ex) {
            dm.rollback();
            ex.printStackTrace();
        } finally {
            dm.close();
        }

        return result;
    }

    /**
     * Sets Status to 1 for this customer's rows that either have ProposalID 0 or have an OprName
     * containing the delivery text; a null or empty UUID returns without touching the database.
     */
    public void setProposalEventsReadByCustomerUUID(String customerUUID) {
        if ( (customerUUID == null) || (customerUUID.isEmpty())) {
            return;
        }
        try {
            StringBuffer sql = new StringBuffer();
            // Quote doubling keeps the UUID inside its literal, so a value such as ab'c becomes
            // ab''c. The parentheses keep the OR inside the customer filter; without them rows of
            // other customers could match.
            sql.append(" update ").append(TABLENAME)
                    .append(" set ").append(COLUMN_STATUS).append(" = '1' ")
                    .append(" where 1=1 ")
                    .append(" and ").append(COLUMN_CUSTOMERUUID).append(" = '").append(customerUUID.replace("'", "''")).append("' ")
                    .append(" and  ( ").append(COLUMN_PROPOSALID).append(" = 0 ")
                    .append(" or ").append(COLUMN_OPRNAME).append(" like '%方案投递%' )");

            Log.d("ProposalEventData", sql.toString());
            dm.open();
            dm.beginTransaction();
            dm.executeSql(sql.toString());
            dm.commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            dm.close();
        }
    }

    /**
     * Writes the current time, already wrapped in single quotes, into ServerCreateTime of the row
     * whose Id equals the argument.
     */
    public void updateEventTime(long proposalID) {
        dm.open();
        String currentTime = "'" + TimeUtils.getCurrentTime() + "'";
        dm.rawUpdate(TABLENAME, COLUMN_SERVERCREATETIME, currentTime, "Id=?", new Long[]{proposalID});
        dm.close();
    }

    /**
     * Returns every non-deleted event, newest ServerCreateTime first; if the query throws, the
     * empty list created above is returned instead.
     */
    public List<ProposalEvent> getProposalEvents() {
        List<ProposalEvent> proposalEvents = new ArrayList<ProposalEvent>();
        try {
            StringBuffer sql = new StringBuffer("select * from " + TABLENAME +
                    "  where 1=1 and " + COLUMN_DELETFLAG + "=0 " +
                    " order by ").append(COLUMN_SERVERCREATETIME).append(" desc");

            dm.open();
            proposalEvents = dm.sql2VOList(sql.toString(), new ProposalEvent());
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            dm.close();
        }

        return proposalEvents;
    }

    /**
     * The numeric id is appended without quotes; otherwise this works like getProposalEvents,
     * including the empty list returned on exception.
     */
    public List<ProposalEvent> getProposalEventsByProposalId(long proposalID) {
        List<ProposalEvent> proposalEvents = new ArrayList<ProposalEvent>();
        try {
            StringBuffer sql = new StringBuffer("select * from " + TABLENAME +
                    "  where 1=1 " +
                    " and " + COLUMN_PROPOSALID + " = " + proposalID +
                    " and " + COLUMN_DELETFLAG + "=0 " +
                    " order by ").append(COLUMN_SERVERCREATETIME).append(" desc");

            dm.open();
            proposalEvents = dm.sql2VOList(sql.toString(), new ProposalEvent());
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            dm.close();
        }

        return proposalEvents;
    }

    public List<ProposalEvent> getProposalEventsByCustomerUUID(String customerUUID) {
        List<ProposalEvent> proposalEvents = new ArrayList<ProposalEvent>();
        try {
            StringBuffer sql = new StringBuffer();
            // String.valueOf turns a null UUID into the text "null" instead of throwing, so the
            // query still runs and matches only that literal.
            sql.append("select * from ").append(TABLENAME)
                    .append(" where 1=1 ")
                    .append(" and ").append(COLUMN_CUSTOMERUUID).append(" = '")
                    .append(String.valueOf(customerUUID).replace("'", "''")).append("' and "+COLUMN_DELETFLAG+"=0 ")
                    .append(" order by ").append(COLUMN_SERVERCREATETIME)
                    .append(" desc ");

            dm.open();
            proposalEvents = dm.sql2VOList(sql.toString(), new ProposalEvent());
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            dm.close();
        }

        return proposalEvents;
    }

    /**
     * Unread (Status 0), non-deleted events whose CustomerUuID matches a uuid in the customer
     * table; the join drops events with no matching customer row.
     */
    public List<ProposalEvent> getNewProposalEvents() {
        List<ProposalEvent> proposalEvents = new ArrayList<ProposalEvent>();
        try {
            StringBuffer sql = new StringBuffer();
            sql.append(" select pe.* from ").append(TABLENAME).append(" pe , ")
                    .append("customer").append(" c")
                    .append(" where 1=1 ")
                    .append(" and ").append(" pe.").append(COLUMN_CUSTOMERUUID).append(" = ")
                    .append(" c.uuid ")
                    .append(" and ").append(" pe.").append(COLUMN_STATUS).append(" = 0 ")
                    .append(" and pe."+COLUMN_DELETFLAG+"=0 ")
                    .append(" order by pe." + COLUMN_SERVERCREATETIME + " desc");

            dm.open();
            proposalEvents = dm.sql2VOList(sql.toString(), new ProposalEvent());
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            dm.close();
        }

        return proposalEvents;
    }

    /**根据customerUUID 分页获取ProposalEvent集合，可按方案过滤*/
    public List<ProposalEvent> getProposalEvents(String customerNum, VProposalFolder proposalFolder,
                                                 int offset, boolean chanKan) {
        List<ProposalEvent> list = new ArrayList<ProposalEvent>();
        try {
            StringBuffer sql = new StringBuffer();
            sql.append("select * from ").append("v_proposal_event");
            sql.append(" where ").append(ProposalEventData.COLUMN_CUSTOMERUUID).
                    append(" = '").append(String.valueOf(customerNum).replace("'", "''")).append("'");
            sql.append(" and DeletedFlag=0 ");
            // The optional folder filter compares LocalProposalID with the folder's id; a null
            // folder returns events for all of the customer's proposals.
            if (proposalFolder != null)
                sql.append(" and ").append(ProposalEventData.COLUMN_LOCAL_PROPOSALID).
                        append(" = ").append(proposalFolder.getId());
            // When chanKan is true, four operation names are excluded from the page.
            if (chanKan)
                sql.append(" and ").append(ProposalEventData.COLUMN_OPRNAME)
                        .append("!='名片投递' and  OprName!='名片查看' and  OprName!='方案查看' " +
                                "and  OprName!='方案投递' ");
            sql.append(" order by ").append(ProposalEventData.COLUMN_SERVERCREATETIME).append(" desc ");
            // offset counts pages, not rows: offset 2 gives "limit 20 ,10", that is rows 21 to 30
            // in time order.
            sql.append(" limit ").append(offset * 10).append(" ,10; ");
            dm.open();
            list = dm.sql2VOList(sql.toString(), new ProposalEvent());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dm.close();
        }
        return list;
    }

    /**
     * Returns view rows whose count column is above zero, mapped to VCustomerProposal; the list is
     * empty if the query throws.
     */
    public List<VCustomerProposal> getCustomerNewProposals() {
        List<VCustomerProposal> list = new ArrayList<VCustomerProposal>();
        try {
            StringBuffer sql = new StringBuffer();
            sql.append("select * from ").append(ProposalEventData.CUSTOMER_PROPOSAL_VIEW_NAME);
            sql.append(" where count>0 ");
            dm.open();
            list = dm.sql2VOList(sql.toString(), new VCustomerProposal());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dm.close();
        }
        return list;
    }



    /**
     * Marks the event read by Id, then, when it has a non-empty GroupSession, marks every row
     * sharing that session, so a grouped set turns read together.
     */
    public void setRead(ProposalEvent proposalEvent) {
        dm.open();
        dm.rawUpdate(TABLENAME, COLUMN_STATUS, 1, "Id=?", new Object[]{proposalEvent.getId()});

        if (proposalEvent.getGroupSession() != null && proposalEvent.getGroupSession().length() > 0) {
            dm.rawUpdate(TABLENAME, COLUMN_STATUS, 1, "GroupSession=?", new Object[]{proposalEvent.getGroupSession()});
        }

        dm.close();
    }

    public List<ProposalEvent> getEventDetail(ProposalEvent data) {
        List<ProposalEvent> list = new ArrayList<ProposalEvent>();
        try {
            StringBuffer sql = new StringBuffer();
            sql.append("select * from ").append(ProposalEventData.TABLENAME);
            // Rows sharing the event's ProposalID and GroupSession, with no DeletedFlag filter; a
            // null session becomes the text "null" through String.valueOf.
            sql.append(" where ").append(ProposalEventData.COLUMN_PROPOSALID).
                    append(" = ").append(data.getProposalID());
            sql.append(" and GroupSession='").append(String.valueOf(data.getGroupSession()).replace("'", "''")).append("'");
            dm.open();
            list = dm.sql2VOList(sql.toString(), new ProposalEvent());
        } catch (Exception MyException) {
            MyException.printStackTrace();
        } finally {
            dm.close();
        }
        return list;
    }

    /**
     * True when the customer has at least one non-deleted unread row; all matching rows are loaded
     * just to test the size, and an exception yields false.
     */
    public boolean hasNewEvent(String uuid){
        List<ProposalEvent> list = new ArrayList<ProposalEvent>();
        try {
            StringBuffer sql = new StringBuffer();
            sql.append("select * from ").append(ProposalEventData.TABLENAME);
            sql.append(" where ").append(ProposalEventData.COLUMN_CUSTOMERUUID).
                    append(" = '").append(String.valueOf(uuid).replace("'", "''")).append("'");
            sql.append(" and DeletedFlag=0 and Status=0");
            dm.open();
            list = dm.sql2VOList(sql.toString(), new ProposalEvent());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dm.close();
        }
        return list.size() >0 ?true:false;

    }

    /**
     * Collects distinct LocalProposalID values of rows with the given OprName, reading column 0 as
     * a long; there is no catch, so errors propagate after the cleanup below.
     */
    public List<Long> getChanKanList() {
        dm.open();
        List<Long> result = new ArrayList<>();
        String sql = "SELECT DISTINCT LocalProposalID from proposal_event where OprName='查看'";
        Cursor cursor = null;
        try {
            cursor = dm.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                result.add(cursor.getLong(0));
            }
        } finally {
            // cursor is still null here if rawQuery threw before assigning it.
            if (cursor != null) {
                cursor.close();
            }
            dm.close();
        }
        return result;
    }

}
