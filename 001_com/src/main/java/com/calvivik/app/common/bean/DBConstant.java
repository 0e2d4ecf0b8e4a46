/*
 * Holds the SQL identifiers shared by the local database code: table and view names, column names,
 * the integer codes of the ChangeStatus column, and WHERE fragments built from those codes. The
 * fragments are plain strings that can be appended straight into a selection clause. Other code
 * must use these exact names, because each one is matched literally in SQL.
 */
package com.calvivik.app.common.bean;

public class DBConstant {
	
	/**
	 * Column that holds each row's local change state, using the integer codes below.
	 */
	public static final String COLUMN_CHANGE_STATUS            = "ChangeStatus";

	/**
	 * The codes are 0 for DEFAULT, 1 for ADD, 2 for EDIT, 3 for DELETE and -1 for WRONG. They are
	 * Integer objects, so compare them by value with equals or after unboxing.
	 */
	public static final Integer COLUMN_CHANGE_STATUS_DEFAULT   = 0;
	public static final Integer COLUMN_CHANGE_STATUS_ADD       = 1;
	public static final Integer COLUMN_CHANGE_STATUS_EDIT      = 2;
	public static final Integer COLUMN_CHANGE_STATUS_DELETE    = 3;
	public static final Integer COLUMN_CHANGE_STATUS_WRONG     = -1;

	/**
	 * Concatenation unboxes the code, so this yields "ChangeStatus=0". Because Integer is not a
	 * compile-time constant type, these strings are built once when the class is initialised.
	 */
	public static final String COLUMN_CHANGE_STATUS_IS_DEFAULT = "ChangeStatus="+ COLUMN_CHANGE_STATUS_DEFAULT;
	public static final String COLUMN_CHANGE_STATUS_IS_ADD     = "ChangeStatus="+ COLUMN_CHANGE_STATUS_ADD;
	public static final String COLUMN_CHANGE_STATUS_IS_EDIT    = "ChangeStatus="+ COLUMN_CHANGE_STATUS_EDIT;
	public static final String COLUMN_CHANGE_STATUS_IS_DELETE  = "ChangeStatus="+ COLUMN_CHANGE_STATUS_DELETE;

	/**
	 * This yields "ChangeStatus=1 or ChangeStatus=2" with no parentheses. When it is combined with
	 * other conditions using and, wrap it in parentheses, because SQL binds and more tightly than
	 * or.
	 */
	public static final String COLUMN_CHANGE_STATUS_IS_ADD_OR_EDIT  = "ChangeStatus="+ COLUMN_CHANGE_STATUS_ADD + " or " + "ChangeStatus="+ COLUMN_CHANGE_STATUS_EDIT ;
	
	/**
	 * This yields "ChangeStatus<>3". Rows whose ChangeStatus is NULL do not match, because a
	 * comparison with NULL is never true in SQL.
	 */
	public static final String COLUMN_CHANGE_STATUS_NOT_DELETE = "ChangeStatus<>"+ COLUMN_CHANGE_STATUS_DELETE;
	
	/**
	 * These are bare column identifiers with no table qualifier, so they are ambiguous in a join
	 * that has a column of the same name.
	 */
	public static final String COLUMN_RP_NAME              = "name";
	public static final String COLUMN_RP_CONTENTTYPE       = "contentType";
	public static final String COLUMN_RP_SIZE              = "size";
	public static final String COLUMN_RP_UPDATETIME        = "updateTime";

	public static final String COLUMN_CUSTOMER_NAMEPREFIX  = "namePrefix";
	public static final String COLUMN_CUSTOMER_BIRTHDAY    = "birthday";
	public static final String COLUMN_CUSTOMER_LEVEL    = "level";
	public static final String COLUMN_CUSTOMER_ISDEMO    = "isDemo";
	public static final String COLUMN_CUSTOMER_ISREGULAR    = "isRegular";

	/**
	 * These are the calendar tables. TBALE_NAME_ALERT holds the name of the event-picture table,
	 * not the alert table, which is TABLE_ALERT.
	 */
	public static final String TABLE_NOTE                         = "calendar_note";
	public static final String TABLE_NOTE_SCHEDULE                = "calendar_note_schedule";
	public static final String TABLE_PLAN                         = "calendar_plan";
	public static final String TABLE_HOLIDAY                      = "calendar_holiday";
	public static final String TABLE_ALERT                        = "calendar_alert";
	public static final String TBALE_NAME_ALERT                   = "calendar_event_picture";

	public static final String TABLE_CUSTOMER                 	  = "customer";
	public static final String TABLE_CUSTOMER_CONTACT             = "customer_contact";
	public static final String TABLE_CUSTOMER_ADDRESS             = "customer_address";
	public static final String TABLE_CUSTOMER_GROUPS              = "customer_groups";
	public static final String TABLE_CUSTOMER_LABELS              = "customer_labels";
	public static final String TABLE_CUSTOMER_SOURCE              = "customer_source";
	public static final String TABLE_CUSTOMER_RELATION            = "customer_relation";
	public static final String TABLE_CUSTOMER_HEALTH              = "customer_health";
	public static final String TABLE_CUSTOMER_INSURANCE_RECORD    = "customer_insurance_record";
	public static final String TABLE_CUSTOMER_FAMILY_INCOME       = "customer_family_income";
	public static final String TABLE_CUSTOMER_C_GROUP             = "customer_c_group";
	public static final String TABLE_CUSTOMER_C_LABEL             = "customer_c_label";
	public static final String TABLE_CUSTOMER_ATTACHMENT          = "customer_attachment";
	public static final String TABLE_KEYWORDS                     = "keywords";
	
	public static final String TABLE_CPRODUCT                     = "cProduct";
	public static final String TABLE_CPRODUCTCATEGORY             = "cProductCategory";
	public static final String TABLE_CCOMPANY                     = "cCompany";
	public static final String TABLE_FAVORITE                     = "favorite";
	public static final String TABLE_FAVORITEANDPRODUCT_OTM       = "favoriteAndProduct_otm";

	public static final String TABLE_REPOSITORY                   = "repository";
	public static final String TABLE_REPOSITORY_CATEGORY          = "repository_category";
	public static final String TABLE_REPOSITORY_KEYWORDS          = "repository_keywords";

	/**
	 * The table and its sequence column are both named SeqNum. Its two columns match the fields of
	 * the SeqNum bean.
	 */
	public static final String TABLE_SEQNUM                       = "SeqNum";
	public static final String TABLE_SEQNUM_COLUMN_SEQNUM         = "SeqNum";
	public static final String TABLE_SEQNUM_COLUMN_SYNCTIME       = "syncTime";

	public static final String TABLE_SYS_DIC                      = "sys_dic";
	public static final String TABLE_SYS_CORPCOMPANY              = "CorpCompany";
	public static final String TABLE_SYS_CITY                     = "sys_city";

	public static final String TABLE_WIKI_CHANNEL                 = "wiki_channel";
	public static final String TABLE_WIKI_CHANNELPRODUCT          = "wiki_channelProduct";
	public static final String TABLE_WIKI_REPOSITORY              = "wiki_repository";
	public static final String TABLE_WIKI_SEARCH                  = "wiki_search";
	public static final String TABLE_WIKI_SEARCH_ITEM             = "wiki_search_item";
	public static final String TABLE_WIKI_HISTORY                 = "wiki_history";

	public static final String TABLE_PROPOSAL_TOOLS               = "proposal_tools";
	
	/**
	 * These are the names carrying a v_ prefix, kept separate from the plain table names above.
	 */
	public static final String V_TABLE_CUSTOMER                    = "v_customer";

	public static final String VIEW_CUSTOMER_PROPOSAL_FOLDER_EVENT = "v_customer_proposal_folder_event_view";

	public static final String V_NOTE_CUSTOMER_ALERT               = "v_note_customer_alert";

	public static final String V_CUSTOMER_LABEL                    = "v_customer_label";

	public static final String V_CUSTOMER_RELATION                 = "v_customer_relation";
}
