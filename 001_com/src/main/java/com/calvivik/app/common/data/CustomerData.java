/*
 * Reads and writes customers and their contacts, addresses, attachments, relations, groups, labels
 * and demo flags in the local database behind the shared DatabaseManager. Most public methods open
 * dm, run raw SQL or a helper such as sql2VO, sql2VOList, insert or updateWithChangeStatus, and
 * close dm in finally. On an exception they print the trace and return a default such as null, an
 * empty list, 0 or false. Deletion mostly goes through softDelete and hardDelete, which split rows
 * by ChangeStatus. Those helpers and fillLabels use dm without opening it, so they must run inside
 * a caller's open and close. Comparator methods sort lists already loaded into memory.
 */
package com.calvivik.app.common.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.Settings;
import android.text.TextUtils;

import com.calvivik.app.AppContext;
import com.calvivik.app.R;
import com.calvivik.app.common.bean.Customer;
import com.calvivik.app.common.bean.CustomerContact;
import com.calvivik.app.common.bean.CustomerRelation;
import com.calvivik.app.common.bean.DBConstant;
import com.calvivik.app.common.bean.SeqNum;
import com.calvivik.app.common.bean.VCustomer;
import com.calvivik.app.common.bean.VCustomerLabel;
import com.calvivik.app.common.bean.VCustomerProposalFolderEvent;
import com.calvivik.app.common.bean.VCustomerRelation;
import com.calvivik.app.mcustomer.ui.config.CustomerViewConfig;
import com.calvivik.app.mcustomer.ui.entity.ACustomerInfoItemContent;
import com.calvivik.app.mcustomer.ui.entity.CustomerInfoItemContactContent;
import com.calvivik.app.mcustomer.ui.entity.CustomerInfoItemContents;
import com.calvivik.app.mcustomer.ui.entity.CustomerInfoItemEmailContent;
import com.calvivik.app.mcustomer.ui.entity.CustomerInfoItemIMContent;
import com.calvivik.app.mcustomer.ui.entity.CustomerInfoItemRelationContent;
import com.calvivik.app.mcustomer.ui.entity.EntityCustomerAddress;
import com.calvivik.app.mcustomer.ui.entity.EntityCustomerAttachment;
import com.calvivik.app.mcustomer.ui.entity.EntityCustomerCGroup;
import com.calvivik.app.mcustomer.ui.entity.EntityCustomerCLabel;
import com.calvivik.app.mcustomer.ui.entity.EntityCustomerContact;
import com.calvivik.app.mcustomer.ui.entity.EntityCustomerGroups;
import com.calvivik.app.mcustomer.ui.entity.EntityCustomerLabel;
import com.calvivik.app.mcustomer.ui.entity.EntityCustomerSource;
import com.calvivik.app.mcustomer.ui.view.CustomerInfoAddressView;
import com.calvivik.app.mcustomer.ui.view.CustomerInfoAttachmentView;
import com.calvivik.app.mcustomer.ui.view.CustomerInfoContactView;
import com.calvivik.app.mcustomer.ui.view.CustomerInfoEmailView;
import com.calvivik.app.mcustomer.ui.view.CustomerInfoIMView;
import com.calvivik.app.mcustomer.ui.view.CustomerInfoRelationView;
import com.calvivik.utils.DatabaseManager;
import com.calvivik.utils.StringUtils;
import com.calvivik.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

@SuppressWarnings("deprecation")
public class CustomerData {
    /**
     * Map keys read by saveOrUpdateOrDeleteContact; as hex literals they are 100, 110 and 120.
     */
    public final static int WAIT_NEW = 0x64;
	public final static int WAIT_DELETE = 0x6e;
	public final static int WAIT_UPDATE = 0x78;
	
	/**
	 * Field codes for order, orderCustomer and orderVCustomerProposal. A code that a comparator
	 * has no case for makes every comparison return 0, for example ORDER_BY_SEX in order or
	 * ORDER_BY_LEVEL in orderVCustomerProposal.
	 */
	public static final int ORDER_BY_PREFIX = 0;
	public static final int ORDER_BY_AGE = 1;
	public static final int ORDER_BY_LEVEL = 2;
	public static final int ORDER_BY_DEMO = 3;
	public static final int ORDER_BY_REGULAR = 4;
    public static final int ORDER_BY_SEX = 5;
	/**
	 * Direction codes for the same comparators. Any other value also yields 0 for every pair, and
	 * because Collections.sort is stable the list then keeps its input order.
	 */
	public static final int ORDER_ASC = 0;
	public static final int ORDER_DESC = 1;
	
	/**
	 * Used for resources in initCustomerGroups and for the content resolver in
	 * resetPreInstalledCustomer.
	 */
	private Context mContext;
	/**
	 * Instance returned by DatabaseManager.getInstance for this context; it is opened and closed
	 * within each method call, not held open between calls.
	 */
	private DatabaseManager dm;

	public CustomerData(Context context) {
		// No database work happens here; each method opens dm itself.
		dm = DatabaseManager.getInstance(context);
        mContext = context;
	}
	
	/**
	 * Clears cellPhone on every customer row whose value contains xxxx anywhere (LIKE with % on
	 * both sides). There is no ChangeStatus condition, and ChangeStatus is left as it is.
	 */
	public void initData(){
		try{
			dm.open();
			String sql ="update customer set cellPhone = null where cellPhone  like '%xxxx%'";
			
			dm.executeSql(sql);
		} catch (Exception e ) {
			e.printStackTrace();
		} finally {
			if (dm != null) {
				dm.close();
			}
		}
	}
	
	/**
	 * Concatenates uuid into a quoted literal; c stays null if opening or querying throws.
	 */
	public Customer getCustomerByUUID(String uuid) {
		Customer c = null;
		try {
			dm.open();
			String sql = "select * from customer where uuid = '"+uuid+"' and "+ DBConstant.COLUMN_CHANGE_STATUS_NOT_DELETE;
			c = dm.sql2VO(sql, new Customer());
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			if (dm != null) {
				dm.close();
			}
		}
		return c;
	}
	
	/**
	 * The customer with this id (customer.id); null when there is none or it is deleted.
	 */
	public Customer getCustomerById(String id) {
		Customer c = null;
		try {
			dm.open();
			// Binds id as a query parameter, whereas the uuid lookup above concatenates its value
			// into the SQL text.
			c = dm.sql2VO("select * from customer where id = ? and " + DBConstant.COLUMN_CHANGE_STATUS_NOT_DELETE,
					new String[] { id }, new Customer());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dm != null) {
				dm.close();
			}
		}
		return c;
	}

	/**
	 * whereClause is pasted verbatim before the ChangeStatus condition, so callers pass a complete
	 * SQL condition, as resetPreInstalledCustomer does with a uuid IN list. Returns true when the
	 * query yields at least one row, and false for no rows, a null cursor or any exception.
	 */
	public boolean checkExist(String table, String whereClause) {
		try {
			dm.open();			
			String sql = "select uuid from " + table + " where " + whereClause + " and "+ DBConstant.COLUMN_CHANGE_STATUS_NOT_DELETE;
			Cursor c = dm.rawQuery(sql, null);
			if (c == null || c.getCount() <= 0) {
				if (c != null) {
					c.close();
				}
				return false;
			} else {
			    if (!c.isClosed()) {
			        c.close();
			    }
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		finally{
			if (dm != null) {
				dm.close();
			}
		}
		// Reached only from the non-empty branch, after finally has closed dm.
		return true;
	}
	
	/**
	 * Returns the customer's customer_source row matched on the customeruuid column, or null when
	 * the query throws.
	 */
	public EntityCustomerSource getCustomerSourceByUUID(String customerUuid) {
		EntityCustomerSource cse = null;
		try{
			dm.open();
			String sql = "select * from customer_source where customeruuid = '"+customerUuid+"' and "+DBConstant.COLUMN_CHANGE_STATUS_NOT_DELETE;			
			cse = dm.sql2VO(sql, new EntityCustomerSource());
		} catch(Exception e) {
			e.printStackTrace();
		}
		finally{
			if (dm != null) {
				dm.close();
			}
		}
		return cse;
	}
	
	/**
	 * Performs the same read as getCustomerSourceByUUID and writes nothing to the database.
	 */
	public EntityCustomerSource updateCustomerSourceByUUID(String customerUuid) {
		EntityCustomerSource cse = null;
		try{
		    dm.open();
			String sql = "select * from customer_source where customeruuid = '"+customerUuid+"' and "+DBConstant.COLUMN_CHANGE_STATUS_NOT_DELETE;			
			cse = dm.sql2VO(sql, new EntityCustomerSource());
		} catch(Exception e) {
			e.printStackTrace();
		}
		finally{
			if (dm != null) {
				dm.close();
			}
		}
		return cse;
	}
	
	/**
	 * Reads the v_customer view with no ChangeStatus condition, unlike the table reads in this
	 * class.
	 */
	public VCustomer getCustomerViewByUUID(String uuid) {
		VCustomer c = null;
		try {
			dm.open();
			String sql = "select * from v_customer where uuid = '"+uuid+"'";
			c = dm.sql2VO(sql, new VCustomer());
			// fillLabels queries through dm without opening it, so it must run here, before
			// finally closes the database.
			if (c != null) {
				fillLabels(Collections.singletonList(c));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			if (dm != null) {
				dm.close();
			}
		}
		return c;
	}
	
	/**
	 * Returns the customer's ctype 1 rows, which is the type insertOrUpdateACustomerContact pairs
	 * with the cellPhone column; isDefault DESC puts the default entry first.
	 */
	public List<ACustomerInfoItemContent> getCustomerInfoItemContactContentByCustomerID(String customerUUId){
		List<ACustomerInfoItemContent> mListItemContent = new ArrayList<ACustomerInfoItemContent>();
		try{
            dm.open();
			List<CustomerInfoItemContactContent> list = new ArrayList<CustomerInfoItemContactContent>();
            String sql = "select * from customer_contact "
                    + "where customerUUId='" + customerUUId
                    + "' and customer_contact.ctype='1'  and "
                    + DBConstant.COLUMN_CHANGE_STATUS_NOT_DELETE
                    + " ORDER BY customer_contact.isDefault DESC" ;
            list = dm.sql2VOList(sql,
                    new CustomerInfoItemContactContent());
            // Copying into a list of the abstract item type gives every getCustomerInfoItem*
            // method the same return type; an error leaves the list empty rather than null.
            if (list != null) {
                mListItemContent.addAll(list);
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			if (dm != null) {
				dm.close();
			}
		}
		return mListItemContent;
	}
	
	/**
	 * Same as the phone variant, but for ctype 2, which is the type insertOrUpdateACustomerContact
	 * pairs with the email column.
	 */
	public List<ACustomerInfoItemContent> getCustomerInfoItemEmailContentByCustomerID(String customerUUId){
		List<ACustomerInfoItemContent> mListItemContent = new ArrayList<ACustomerInfoItemContent>();
		try{
            dm.open();
            List<CustomerInfoItemEmailContent> list = new ArrayList<CustomerInfoItemEmailContent>();
			String sql = "select * from customer_contact "
                    + "where customerUUId='" + customerUUId + "'"
                    + " and customer_contact.ctype='2'  and "
                    + DBConstant.COLUMN_CHANGE_STATUS_NOT_DELETE
                    + " ORDER BY customer_contact.isDefault DESC" ;
			list = dm.sql2VOList(sql, new CustomerInfoItemEmailContent());
            if (list != null) {
                mListItemContent.addAll(list);
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			if (dm != null) {
				dm.close();
			}
		}
		return mListItemContent;
	}

    /**
     * Same pattern for the customer's ctype 3 rows, default first.
     */
    public List<ACustomerInfoItemContent> getCustomerInfoItemIMContentByCustomerID(
            String customerUUId) {
        List<ACustomerInfoItemContent> mListItemContent = new ArrayList<ACustomerInfoItemContent>();
        try {
            dm.open();
            List<CustomerInfoItemIMContent> list = new ArrayList<CustomerInfoItemIMContent>();
            String sql = "select * from customer_contact "
                    + "where customerUUId='" + customerUUId + "'"
                    + " and customer_contact.ctype='3'  and "
                    + DBConstant.COLUMN_CHANGE_STATUS_NOT_DELETE
                    + " ORDER BY customer_contact.isDefault DESC";
            list = dm.sql2VOList(sql,
                    new CustomerInfoItemIMContent());
            if (list != null) {
                mListItemContent.addAll(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dm != null) {
                dm.close();
            }
        }
        return mListItemContent;
    }
	
	/**
	 * Does not open dm itself. getRelationsByCustomerUuid and each getCustomerByUUID open and
	 * close it per call, so a customer with n relations costs n + 1 queries.
	 */
	public List<ACustomerInfoItemContent> getCustomerInfoItemRelationContentByCustomerID(String customerUUId){
		List<ACustomerInfoItemContent> mListItemContent = new ArrayList<ACustomerInfoItemContent>();
		try{
			List<CustomerRelation> customerRelationList =  getRelationsByCustomerUuid(customerUUId);
			for(CustomerRelation customerRelation :customerRelationList){
				Customer c = getCustomerByUUID(customerRelation.getRelationUUId());
				// A relation is skipped when its related customer is missing, is excluded by the
				// ChangeStatus condition, or has no uuid, so the result can be shorter than the
				// relation list.
				if(c != null && !TextUtils.isEmpty(c.getUuid())){
					mListItemContent.add(new CustomerInfoItemRelationContent(customerRelation, c));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mListItemContent;
	}
	
	/**
	 * Returns every address row of the customer that passes the ChangeStatus condition, in
	 * database order, since there is no ORDER BY.
	 */
	public List<ACustomerInfoItemContent> getCustomerInfoItemAddressContentByCustomerID(String customerUUId){
		List<ACustomerInfoItemContent> mListItemContent = new ArrayList<ACustomerInfoItemContent>();
		try{
            dm.open();
			List<EntityCustomerAddress> list = new ArrayList<EntityCustomerAddress>();
			String sql = "select * from " + "customer_address" + " where "
					 + "customerUUId" + "='" + customerUUId + "' and "
					+ DBConstant.COLUMN_CHANGE_STATUS_NOT_DELETE;
			list = dm.sql2VOList(sql, new EntityCustomerAddress());
			if (list != null) {
				mListItemContent.addAll(list);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			if (dm != null) {
				dm.close();
			}
		}
		return mListItemContent;
	}
	
	/**
	 * Returns the customer's attachment rows that pass the ChangeStatus condition.
	 */
	public List<ACustomerInfoItemContent> getCustomerInfoItemAttachmentContentByCustomerID(String customerUUId){
		List<ACustomerInfoItemContent> mListItemContent = new ArrayList<ACustomerInfoItemContent>();
		try{
            dm.open();
			List<EntityCustomerAttachment> list = new ArrayList<EntityCustomerAttachment>();
			String sql = "select * from customer_attachment "
					+ "where customerUUId='" + customerUUId + "'"
					+ " and "
			 + DBConstant.COLUMN_CHANGE_STATUS_NOT_DELETE;
			list = dm.sql2VOList(sql, new EntityCustomerAttachment());
			if (list != null) {
				mListItemContent.addAll(list);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			if (dm != null) {
				dm.close();
			}
		}
		return mListItemContent;
	}
	
	
    /**
     * Differs from getCustomerInfoItemAttachmentContentByCustomerID only by the ServUrl is not
     * null condition, so attachments without a ServUrl value are left out.
     */
    public List<ACustomerInfoItemContent> getCustomerInfoItemAttachmentContentByCustomerIDExport(String customerUUId){
        List<ACustomerInfoItemContent> mListItemContent = new ArrayList<ACustomerInfoItemContent>();
        try{
            dm.open();
            List<EntityCustomerAttachment> list = new ArrayList<EntityCustomerAttachment>();
            String sql = "select * from customer_attachment "
                    + "where customerUUId='" + customerUUId + "'"
                    + " and "
             + DBConstant.COLUMN_CHANGE_STATUS_NOT_DELETE + " and ServUrl is not null";
            list = dm.sql2VOList(sql, new EntityCustomerAttachment());
            if (list != null) {
                mListItemContent.addAll(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally{
            if (dm != null) {
                dm.close();
            }
        }
        return mListItemContent;
    }
	
	/**
	 * Physically removes the customer row whatever its ChangeStatus, inside a transaction;
	 * contact, address and relation rows are not touched. pretendDeleteACustomerByUuid instead
	 * flags rows that are not in the ADD state.
	 */
	public void deleteACustomerByUuid(String uuid){
		try{
            dm.open();
            dm.beginTransaction();
	    	dm.delete("customer","uuid=?",new String[]{uuid});
	    	// If delete throws, this line is skipped, so endTransaction in finally runs without
	    	// the success mark.
	    	dm.setTransactionSuccessful();
	    	
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (dm != null) {
				dm.endTransaction();
		        dm.close();
		    }
		}
	}
	
	/**
	 * Runs both halves of the status-aware delete: softDelete flags the row when its status is not
	 * ADD, and hardDelete removes it when it is. softDelete leaves the row at
	 * COLUMN_CHANGE_STATUS_DELETE and hardDelete only matches COLUMN_CHANGE_STATUS_ADD, so one
	 * call at most acts on a given row, and the sum is the number of rows touched.
	 */
	public long pretendDeleteACustomerByUuid(String uuid) {
        long ret = 0;
        try{
            dm.open();
            ret += softDelete("customer", uuid);
            ret += hardDelete("customer", uuid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (dm != null) {
                dm.close();
            }
        }
        return ret;
	}
	
	/**
	 * Chooses a new top demo: the first customer with relationFlag 1, by lower-case namePrefix,
	 * gets isTopDemo 1. When that update hits a row, the customer also becomes AppContext's
	 * default customer. When no customer qualifies, an unsaved placeholder with a random uuid and
	 * ADD status is built and registered instead; it is not inserted here.
	 */
	public Customer handleDeleteTopDemoAction(String uuid){
		Customer c = null;
		try{
            dm.open();
            List<Customer> list = new ArrayList<Customer>();
            String sql1 = "select * from customer where relationFlag=1 "
                    + "and " + DBConstant.COLUMN_CHANGE_STATUS_NOT_DELETE
                    + " ORDER BY lower(namePrefix) asc limit 1" ;
            list = dm.sql2VOList(sql1,new Customer());
            
            if (list.size() > 0) {
                c = list.get(0);
                // A first row without a uuid ends the method with null; no placeholder is built in
                // that case, unlike setADefaultCustomer.
                if(c != null && !TextUtils.isEmpty(c.getUuid())){
                    ContentValues cv = new ContentValues();
                    cv.put("isTopDemo", 1);
                    int ret = dm.updateWithChangeStatus("customer", new String[] { "uuid" }, new String[] { c.getUuid()}, cv);
                    if (ret > 0) {
                        c.setIsTopDemo(1);
                        AppContext.setDefaultCustomer(c,false);
                    }
                }else{
                	return null;
                }
            } else {
                c = new Customer();
                c.setUuid(UUID.randomUUID().toString());
                c.setIsRegular(1);
                c.setChangeStatus(DBConstant.COLUMN_CHANGE_STATUS_ADD);
                c.setIsDemo(0);
                c.setName("帅哥");
                c.setCareerCategory(1);
                c.setSex(1);
                // TimeUtils.getBirthday(30) supplies the placeholder's birthday; its name, career
                // category and sex are fixed values.
                c.setBirthday(TimeUtils.getBirthday(30));
                c.setIsTopDemo(1);
                AppContext.setDefaultCustomer(c,false);
            }
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		finally
        {
            if (dm != null)
                dm.close();
        }
		return c;
		
	}
    
    /**
     * Same selection as handleDeleteTopDemoAction, but it never touches AppContext. When the
     * update affects no row or the first row lacks a uuid, the method falls through and returns a
     * new unsaved placeholder instead of null; only an exception yields null.
     */
    public Customer setADefaultCustomer() {
        Customer customer = null;
        try {
            dm.open();
            List<Customer> list = new ArrayList<Customer>();
            String sql1 = "select * from customer where relationFlag = 1 "
                    + "and " + DBConstant.COLUMN_CHANGE_STATUS_NOT_DELETE
                    + " ORDER BY lower(namePrefix) asc limit 1" ;
            list = dm.sql2VOList(sql1, new Customer());

            if (list != null && list.size() > 0) {
                customer = list.get(0);
                if (customer != null && !TextUtils.isEmpty(customer.getUuid())) {
                    ContentValues cv = new ContentValues();
                    cv.put("isTopDemo", 1);
                    int ret = dm.updateWithChangeStatus("customer",
                            new String[] { "uuid" },
                            new String[] { customer.getUuid() }, cv);
                    if (ret > 0) {
                        customer.setIsTopDemo(1);
                        // Returning here skips the placeholder built below; finally still closes
                        // dm.
                        return customer;
                        
                    }
                }                               
            } 
                
            customer = new Customer();
            customer.setUuid(UUID.randomUUID().toString());
            customer.setIsRegular(1);
            customer.setChangeStatus(DBConstant.COLUMN_CHANGE_STATUS_ADD);
            customer.setIsDemo(0);
            customer.setName("帅哥");
            customer.setCareerCategory(1);
            customer.setSex(1);
            customer.setBirthday(TimeUtils.getBirthday(30));
            customer.setIsTopDemo(1);             

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        finally {
            if (dm != null) {
                dm.close();
            }
        }

        return customer;

    }
	
	/**
	 * Adds newValue as a phone (type 1) or email (type 2) contact; any other type, or an empty
	 * value, returns 0 at once. The return counts writes: 1 for filling an empty customer column,
	 * plus 1 for a new contact row. Example: type 2 for a customer with an empty email and no
	 * email contacts updates email and inserts a default contact, returning 2.
	 */
	public int insertOrUpdateACustomerContact(String customerUuid, String newValue, String description, int type) {
		int ret = 0;
		// Only types 1 and 2 get past this check, so the switch below always sets column and its
		// default branch is never taken.
		if (TextUtils.isEmpty(newValue) || type <= 0|| type >= 3) {
			return ret;
		}
		
		try {
			dm.open();
			String column = null;
			switch (type) {
			case 1:
				column = "cellPhone";
				break;
			case 2:
				column = "email";
				break;
			default:
				break;
			}
			String sqlCustomer = "select " + column + " from " + 
					"customer" + " where uuid='" + customerUuid + "' and " + DBConstant.COLUMN_CHANGE_STATUS_NOT_DELETE;
			boolean flagCustomerContactHas = false; 
			Cursor cursorCustomer = dm.rawQuery(sqlCustomer, null);
			if (null != cursorCustomer && cursorCustomer.getCount() > 0) {
				if (cursorCustomer.moveToFirst()) {
					// The customer's cellPhone or email column is written only when it is
					// currently empty, so an existing value is never replaced.
					if (TextUtils.isEmpty(cursorCustomer.getString(0))) {
						String[] names = new String[] { "uuid" };
						String[] values = new String[] { customerUuid };
						ContentValues cv = new ContentValues();
						cv.put(column, newValue);
						ret += dm.updateWithChangeStatus("customer", names, values, cv);
					}
				}
			}
			if (cursorCustomer != null) {
				cursorCustomer.close();
			}
			// Next, the customer_contact rows of the same ctype are checked for an exact,
			// case-sensitive match with newValue.
			String sql = "select cvalue from customer_contact where customerUUId='" + customerUuid + "' and ctype='" +
					type + "' and " + DBConstant.COLUMN_CHANGE_STATUS_NOT_DELETE;
			Cursor cursorContact = dm.rawQuery(sql, null);
			if(null != cursorContact){
				// If rows of this type already exist, the value is added as non-default, and only
				// when none of them equals it. If there are no rows, it becomes the default
				// (isDefault 1).
				if(cursorContact.getCount()>0){
					while (cursorContact.moveToNext()){
						if(newValue.equals(cursorContact.getString(0))){
							flagCustomerContactHas = true;
							break;
						}
					}
					if(!flagCustomerContactHas){
						EntityCustomerContact save = new EntityCustomerContact();
						save.setIsDefault(0);
						save.setCtype(type);
						save.setUuid(UUID.randomUUID().toString());
						save.setCvalue(newValue);
						save.setCustomerUUId(customerUuid);
						// An empty description falls back to a fixed label string.
						if (TextUtils.isEmpty(description)) {
							save.setDescription("其它");
						} else {
							save.setDescription(description);
						}
						
						save.setChangeStatus(DBConstant.COLUMN_CHANGE_STATUS_ADD);
						// saveObject opens and closes dm itself; ret rises only when it returns a
						// positive row id.
						long saveRet = saveObject("customer_contact", save);
						if (saveRet > 0) {
							ret++;
						}
					}
				}else{
					EntityCustomerContact save = new EntityCustomerContact();
					save.setIsDefault(1);
					save.setCtype(type);
					save.setUuid(UUID.randomUUID().toString());
					save.setCvalue(newValue);
					save.setCustomerUUId(customerUuid);
					if (TextUtils.isEmpty(description)) {
						save.setDescription("其它");
					} else {
						save.setDescription(description);
					}
					save.setChangeStatus(DBConstant.COLUMN_CHANGE_STATUS_ADD);
					long saveRet = saveObject("customer_contact", save);
					if (saveRet > 0) {
						ret++;
					}	
				}
				cursorContact.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
            if (dm != null) {
                dm.close();
            }
        }
		
		return ret;
	}
	
	/**
	 * Reads the first row of the SeqNum table. An empty table or a failed query returns a SeqNum
	 * whose fields this method never set.
	 */
	public SeqNum getSeqNum() {
		SeqNum seqNum = new SeqNum();
        dm.open();
        try{
       	 	String sql = "select SeqNum,syncTime from SeqNum";
            Cursor c = dm.rawQuery(sql, null);
            if(c!=null && c.getCount() > 0 ){
           	 	if(c.moveToFirst()){
	           	 	seqNum.setSeqNum(c.getInt(0));
	           	 	seqNum.setSyncTime(c.getString(1));
	           	 	c.close();
           	 	}
            }
        } catch (Exception e){
       	 	e.printStackTrace();
        }finally{
          if (dm!= null) {
              dm.close();
          }
        }
        return seqNum;
	}
	
	/**
	 * Writes any single customer column, by name, through dm.udpate rather than the
	 * updateWithChangeStatus used by update and saveDemonstrate. Returns dm.udpate's result, or
	 * false when it throws.
	 */
	public boolean updateByColumn(String uuid, String columnName, String value){
		 boolean success = false;
		 dm.open();
		 String[] names = new String[] { "uuid" };
		 String[] values = new String[] { uuid };
		 ContentValues cv = new ContentValues();
		 cv.put(columnName, value);
		 try {
			 success = dm.udpate("customer", names, values, cv);
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
            if (dm != null) {
                dm.close();
            }
        }
		 return success;
	}
	
	/**
	 * A null or empty level returns false before the database is opened; an exception also yields
	 * false.
	 */
	public boolean updateLevel(String uuid, String level){
		 boolean success = true;
		 if(level == null || "".equals(level)){
			 success = false;
			 return success;
		 }
		 try {
			 dm.open();
			 String[] names = new String[] { "uuid" };
			 String[] values = new String[] { uuid };
			 ContentValues cv = new ContentValues();
			 cv.put("level", level);
			 success = dm.udpate("customer", names, values, cv);
		} catch (Exception e) {
			e.printStackTrace();
			success = false;
		}
		finally {
            if (dm != null) {
                dm.close();
            }
        }
		 return success;
	}
	
	/**
	 * Only a null or empty path returns false. The value of dm.udpate is not read, so every other
	 * call returns true.
	 */
	public boolean updatePortrait(String uuid, String portrat){
		 boolean success = true;
		 if(portrat == null || "".equals(portrat)){
			 success = false;
			 return success;
		 }
		 try {
			 dm.open();
			 String[] names = new String[] { "uuid" };
			 String[] values = new String[] { uuid };
			 ContentValues cv = new ContentValues();
			 cv.put("portraitPath", portrat);
			 dm.udpate("customer", names, values, cv);
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
            if (dm != null) {
                dm.close();
            }
        }
		 return success;
	}
	
	/**
	 * success is never changed after it is initialised, so the method returns true whether or not
	 * a row was updated.
	 */
	public boolean updateIsDemo(String uuid, int isDemo){
		boolean success = true;
		try {
			dm.open();
			String[] names = new String[] { "uuid" };
			String[] values = new String[] { uuid };
            ContentValues cv = new ContentValues();
            cv.put("isDemo", isDemo);
            dm.udpate("customer", names, values, cv);
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			if(dm != null){
				dm.close();
			}
		}
		return success;
	}
	
	/**
	 * Reads v_customer with no ChangeStatus condition and returns the row sql2VO maps, or null on
	 * error; labels are filled while dm is still open.
	 */
	public VCustomer getTopDemo(){
		VCustomer c = null;
		try {
			String sql = "select * from v_customer where isTopDemo = 1";
			dm.open();
			c = dm.sql2VO(sql, new VCustomer());
			if (c != null) {
				fillLabels(Collections.singletonList(c));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			if(dm != null){
				dm.close();
			}
		}
		
		return c;
	}
	
	/**
	 * Clears isTopDemo on every customer row, then sets isTopDemo and isDemo on uuid, both within
	 * one transaction. The raw SQL leaves ChangeStatus as it is, unlike setDefaultDemonstrate. The
	 * return value is always true.
	 */
	public boolean setTopDemo(String uuid){
		boolean success = true;
		try {
			dm.open();
			dm.beginTransaction();
			String sql = "update customer set isTopDemo=0";
			dm.executeSql(sql);
			sql = "update customer set isTopDemo=1,isDemo =1 where uuid='"+uuid+"'";
			dm.executeSql(sql);			
			dm.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
            if (dm != null) {
                dm.endTransaction();
                dm.close();
            }
        }		
		return success;
	}
	
	/**
	 * Gives each customer its labels (v_customer_label, in the order they were attached); the database is open.
	 */
	private void fillLabels(List<VCustomer> customers) {
		if (customers == null || customers.isEmpty()) {
			return;
		}
		// Each uuid maps to a list because the same customer may appear more than once in the
		// input, and each copy must receive the labels.
		Map<String, List<VCustomer>> byUuid = new HashMap<String, List<VCustomer>>();
		for (VCustomer c : customers) {
			// Replacing the list first means labels from an earlier call are dropped rather than
			// duplicated.
			c.setLabels(new ArrayList<VCustomerLabel>());
			List<VCustomer> same = byUuid.get(c.getUuid());
			if (same == null) {
				same = new ArrayList<VCustomer>();
				byUuid.put(c.getUuid(), same);
			}
			same.add(c);
		}
		// One query loads every label row of the view and hands the rows out in memory, instead of
		// one query per customer. Rows whose customerUUId matches no input customer are ignored.
		List<VCustomerLabel> labels = dm.sql2VOList("select * from v_customer_label order by id", new VCustomerLabel());
		for (VCustomerLabel label : labels) {
			List<VCustomer> owners = byUuid.get(label.getCustomerUUId());
			if (owners != null) {
				for (VCustomer c : owners) {
					c.getLabels().add(label);
				}
			}
		}
	}

	        /**
	         * Finds customers in v_customer with relationFlag 1 whose name or namePrefix contains
	         * name, and fills their labels; a null name returns all of them. Only quotes are
	         * escaped, so % and _ inside name still act as LIKE wildcards.
	         */
	        public List<VCustomer> getParaCustomers(String name) {
			List<VCustomer> list = new ArrayList<VCustomer>();
			try {
				StringBuffer sb = new StringBuffer("select c.* from v_customer c where c.relationFlag = '1' ");
	    		if(name != null) {
				// quotes are doubled so the search text stays inside the SQL literal
				String safeName = name.replace("'", "''");
				sb.append(" and (c.name like '%")
					.append(safeName).append("%' ")
					.append(" or c.namePrefix like '%")
					.append(safeName).append("%')");
				}
				dm.open();
				list = dm.sql2VOList(sb.toString(), new VCustomer());
				fillLabels(list);
			} catch (Exception e) {
				e.printStackTrace();
			}
			finally{
				if (dm != null) {
					dm.close();
				}
			}
			return list;
	}
	
	/**
	 * Same search on the customer table, with the ChangeStatus condition, returning Customer rows
	 * without labels.
	 */
	public List<Customer> getParamCustomers(String name) {
		 List<Customer> list = new ArrayList<Customer>();
        try {
            StringBuffer sb = new StringBuffer(
                "select * from customer where relationFlag = '1' and " + DBConstant.COLUMN_CHANGE_STATUS_NOT_DELETE);
            if (name != null) {
                String safeName = name.replace("'", "''");
                sb.append(" and (name like '%").append(safeName).append("%' ")
                        .append(" or namePrefix like '%").append(safeName)
                        .append("%')");
            }
            dm.open();
            list = dm.sql2VOList(sb.toString(),
                    new Customer());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dm != null) {
                dm.close();
            }
        }
        return list;
	}
	
	/**
	 * Same name search on v_customer_proposal_folder_event_view, limited to rows with isDemo = 1.
	 */
	public List<VCustomerProposalFolderEvent> getParamDemoCustomerProposals(
            String name) {
        List<VCustomerProposalFolderEvent> list = new ArrayList<VCustomerProposalFolderEvent>();
        try {
            StringBuffer sb = new StringBuffer(
                    "select c.* from v_customer_proposal_folder_event_view c where  ");
            sb.append("  c.isDemo = 1 ");
            if (name != null) {
                String safeName = name.replace("'", "''");
                sb.append(" and (c.name like '%").append(safeName).append("%' ")
                        .append(" or c.namePrefix like '%").append(safeName)
                        .append("%')");
            }
            dm.open();
            list = dm.sql2VOList(
                    sb.toString(), new VCustomerProposalFolderEvent());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dm != null) {
                dm.close();
            }
        }
        return list;
    }
	
	/**
	 * Inserts c as given, without setting uuid, ChangeStatus or namePrefix, unlike
	 * saveDemonstrate. Returns dm.insert's row id; a null customer or an exception gives 0.
	 */
	public long saveACustomer(Customer c) {
        long rowId = 0;
        if (c == null) {
        } else {
            try {
                dm.open();
                rowId = dm.insert("customer", null, c);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (dm != null) {
                    dm.close();
                }
            }
        }
        return rowId;
    }
	
	/**
	 * Inserts any bean into tableName and returns the row id; a null object gives 0 without
	 * touching the database.
	 */
	public long saveObject(String tableName, Object o) {
		long rowId = 0;
		if (o == null) {
		} else {
			try {
				dm.open();
				rowId = dm.insert(tableName, null, o);
			} catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (dm != null) {
                    dm.close();
                }
            }
		}
		return rowId;
	}
	
	/**
	 * Plain dm.update keyed on uuid. Returns uuid when the update reports success, and null
	 * otherwise, including when o is null or the update throws.
	 */
	@Deprecated
	public String updateObject(String tableName, Object o, String uuid) {
		String s = null;
		if (o != null) {
			boolean flag = false;
			try {
				dm.open();
				flag = dm.update(tableName, new String[] { "uuid" },
						new String[] { uuid }, o);
			} catch (Exception e) {
				e.printStackTrace();
				dm.close();
			} finally {
				if (dm != null) {
					dm.close();
				}
			}
			s = flag == false ? null : uuid;
		}
		return s;
	}
	
	/**
	 * Same as updateObject, but through updateWithChangeStatus, whose int result is a row count;
	 * uuid comes back only when at least one row changed.
	 */
	public String updateObjectWithChangeStatus(String tableName, Object o,
			String uuid) {
		String s = null;
		if (o != null) {
			int flag = 0;
			try {
				dm.open();
				flag = dm.updateWithChangeStatus(tableName, new String[] { "uuid" },
						new String[] { uuid }, o);
			} catch (Exception e) {
				e.printStackTrace();
				dm.close();
			} finally {
				if (dm != null) {
					dm.close();
				}
			}
			s = flag <= 0 ? null : uuid;
		}
		return s;
	}
	
	/**
	 * Returns c's uuid whenever c is non-null. The outcome of dm.update is not read, so callers
	 * cannot tell from the result whether a row changed.
	 */
	public String updateWithUUID(Customer c) {
		String s;
		if (c == null) {
			s = null;
		} else {
            try {
                dm.open();
                dm.update("customer", new String[] { "uuid" }, new String[] { c.getUuid()},c);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                dm.close();
            }
		    finally{
              if (dm != null) {
                  dm.close();
              }			
			}
			s = c.getUuid();
		}
		return s;
	}
	
	/**
	 * Counterpart of updateWithUUID through updateWithChangeStatus; it likewise returns c's uuid
	 * regardless of the row count.
	 */
	public String update(Customer c) {
		String s;
		if (c == null) {
			s = null;
		} else {
			try {
				dm.open();
				dm.updateWithChangeStatus("customer", new String[] { "uuid" }, new String[] { c.getUuid()},c);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				dm.close();
			}
			finally{
            	 if (dm != null) {
                	dm.close();
            	 }			
			}
		    s = c.getUuid();
		}
		return s;
	}
	
	/**
	 * Customers with isDemo '1' that pass the ChangeStatus condition; an exception returns the
	 * empty list created before the query.
	 */
	public List<Customer> getDemonstrates(){
		List<Customer> list = null;
		try {
			list = new ArrayList<Customer>();
			String sql = "select * from customer where isDemo = '1' and "+ DBConstant.COLUMN_CHANGE_STATUS_NOT_DELETE;
			dm.open();
			list = dm.sql2VOList(sql, new Customer());
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			if(dm != null){
				dm.close();
			}
		}

		return list;
	}
	
	public void toogleDemonstrate(Customer customer, boolean hide) {
		try {
			String[] names = new String[]{"uuid"};
			String[] values = new String[]{customer.getUuid()};
			ContentValues cv = new ContentValues();
			// hide true stores isDemo "0" and false stores "1", as strings, in line with the
			// isDemo = '1' comparisons in the queries.
			cv.put("isDemo", hide==true?"0":"1");
			dm.open();
			dm.updateWithChangeStatus("customer", names, values, cv);
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (dm != null) {
				dm.close();
			}
		}
	}
	
	/**
	 * Moves the top-demo mark to customer within one transaction. Each step is split in two by
	 * ChangeStatus: rows matching COLUMN_CHANGE_STATUS_IS_ADD_OR_EDIT keep their status, rows
	 * matching COLUMN_CHANGE_STATUS_IS_DEFAULT move to COLUMN_CHANGE_STATUS_EDIT, and rows
	 * matching neither are not updated.
	 */
	public void setDefaultDemonstrate(Customer customer) {
		try {
			dm.open();
			dm.beginTransaction();
			String sql1 = "update customer set isTopDemo = 0 where isTopDemo = 1 and (" + DBConstant.COLUMN_CHANGE_STATUS_IS_ADD_OR_EDIT + ")";
			String sql2 = "update customer set isTopDemo = 0, ChangeStatus = " + DBConstant.COLUMN_CHANGE_STATUS_EDIT +" where isTopDemo = 1 and " + DBConstant.COLUMN_CHANGE_STATUS_IS_DEFAULT;
			dm.executeSql(sql1);
			dm.executeSql(sql2);
			// The clearing pair runs first, so when customer was already the top demo it is
			// cleared and then set again within the same transaction.
			sql1 = "update customer set isTopDemo=1, isDemo = '1' where uuid = '" + customer.getUuid() + "' and (" + DBConstant.COLUMN_CHANGE_STATUS_IS_ADD_OR_EDIT + ")";
			sql2 = "update customer set isTopDemo=1, isDemo = '1', ChangeStatus = " + DBConstant.COLUMN_CHANGE_STATUS_EDIT + " where uuid = '" + customer.getUuid() + "' and " + DBConstant.COLUMN_CHANGE_STATUS_IS_DEFAULT;
			dm.executeSql(sql1);
			dm.executeSql(sql2);
			dm.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (dm != null) {
				dm.endTransaction();
				dm.close();
			}
		}
	}
	
	/**
	 * Top-demo customer read from the base table with the ChangeStatus condition, whereas
	 * getTopDemo reads v_customer.
	 */
	public Customer getDefaultDemonstrate() {
		Customer customer = null;
		try {
			String sql = "select * from customer where isTopDemo = 1 and " + DBConstant.COLUMN_CHANGE_STATUS_NOT_DELETE;
			dm.open();
			customer = dm.sql2VO(sql, new Customer());
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			if(dm != null){
				dm.close();
			}
		}

		return customer;
	}
	
	public String saveDemonstrate(Customer customer) {
		if(customer != null) {

			// namePrefix is recomputed from the name on every save, so it follows a renamed
			// customer.
			customer.setNamePrefix(StringUtils.getStringPrefix(customer.getName()));
			
			try {
				dm.open();
				// An empty uuid selects the insert branch, which stamps createTime now, isRegular
				// 1 and ADD status. A present uuid updates the existing row through
				// updateWithChangeStatus.
				if (customer.getUuid() == null || "".equals(customer.getUuid())) {
					customer.setCreateTime(new Date());
					customer.setIsRegular(1);
					customer.setChangeStatus(DBConstant.COLUMN_CHANGE_STATUS_ADD);
					dm.insert("customer", null, customer);
				} else {						
					dm.updateWithChangeStatus("customer", new String[] { "uuid" }, new String[] { customer.getUuid() }, customer);
					
				}
				return customer.getUuid();

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (dm != null) {
					dm.close();
				}
			}
		}
		
		// Reached for a null customer or after an exception; after an exception it still returns
		// the customer's uuid.
		return customer != null ? customer.getUuid() : null;
		
	}
		
	/**
	 * Customers in v_customer with relationFlag 1 in the numeric group groupId, sorted by name,
	 * with labels filled; the SQL text is also printed to standard output.
	 */
	public List<VCustomer> getGroupCustomers(long groupId){
		List<VCustomer> list = new ArrayList<VCustomer>();
		try {
			dm.open();
			StringBuffer sb = new StringBuffer("select c.* from v_customer c where  c.relationFlag = '1' and ");
			sb.append("c.groupsId = ")
			.append(groupId)
	    	.append(" order by name asc");
			System.out.println(sb.toString());
			list = dm.sql2VOList(sb.toString(),new VCustomer());
			fillLabels(list);
		
		} catch (Exception e) {
			e.printStackTrace();
		}	
		finally{
			if(dm != null){
				dm.close();
			}
		}
		return list;
	}
	
	/**
	 * Returns the customer's first customer_c_group link row as a whole entity, not a uuid string,
	 * or null on error.
	 */
	public EntityCustomerCGroup getGroupUuidByCustomerUuid(String customerUuid){
		String sql = "select * from customer_c_group where customerUUId ='" + customerUuid + "' and "+DBConstant.COLUMN_CHANGE_STATUS_NOT_DELETE;	
		EntityCustomerCGroup ccg = null;
		try{
			dm.open();
			ccg = dm.sql2VO(sql, new EntityCustomerCGroup());
		} catch(Exception e) {
			e.printStackTrace();
		}
		finally{
			if(dm != null){
				dm.close();
			}
		}
		return ccg;
	}
	
	/**
	 * Physically deletes the group and every customer_c_group link to it, whatever their
	 * ChangeStatus; pretendDeleteGroupByUuid is the status-aware variant.
	 */
	@Deprecated
	public void deleteGroupByUuid(String groupUuid){
	    try {
            dm.open();
		    	dm.deleteByKeyAndValue("customer_groups", "uuid", groupUuid);
		    	dm.deleteByKeyAndValue("customer_c_group", "groupUUId", groupUuid);
	    } catch (Exception e) {
	        e.printStackTrace();
	    } finally {
	        if (dm != null) {
	            dm.close();
	        }
	    }

	}
	
	/**
	 * Removes the group and its links by status: ADD rows are deleted and the others flagged
	 * DELETE. hardDelete runs before softDelete here, the reverse of the customer and contact
	 * methods. The result is the same, because each call only matches rows the other leaves alone.
	 * The return adds up the rows touched in both tables.
	 */
	public long pretendDeleteGroupByUuid(String groupUuid) {
        long ret = 0;
        try {
            dm.open(); 
            ret += hardDelete("customer_groups", groupUuid);
            ret += softDelete("customer_groups", groupUuid);
            ret += softDeleteWithExtraCondition("customer_c_group", "groupUuid", groupUuid);
            ret += hardDeleteWithExtraCondition("customer_c_group", "groupUuid", groupUuid);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dm != null) {
                dm.close();
            }
        }
        return ret;

}
	
	/**
	 * Deletes the relation row uuid. When relationUUid is given, it also deletes every
	 * customer_relation row owned by that customer (customerUUId = relationUUid), not only the one
	 * that points back. Returns the summed row count.
	 */
	public long deleteRelationByUuidAndRelationUuid(String uuid, String relationUUid) {
		long ret = 0;
		try {
			dm.open();
            ret += softDelete("customer_relation", uuid);
            ret += hardDelete("customer_relation", uuid);
            if (relationUUid != null) {
                ret += softDeleteWithExtraCondition("customer_relation", "customerUUId", relationUUid);
                ret += hardDeleteWithExtraCondition("customer_relation", "customerUUId", relationUUid);
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			if(dm != null){
				dm.close();
			}
		}
		return ret;
	}
	
	/**
	 * No-argument overload that always returns null; getCustomerRelation(String) performs the
	 * actual lookup.
	 */
	public String  getCustomerRelation() {
	    return null;
	}
	
	public ArrayList<EntityCustomerGroups> getAllGroups() {
		String sql = "select * from customer_groups where "+DBConstant.COLUMN_CHANGE_STATUS_NOT_DELETE;	
		ArrayList<EntityCustomerGroups> ccgs = null;
		try {
			dm.open();
			// The cast assumes sql2VOList returns an ArrayList; any other List would throw
			// ClassCastException, which the catch turns into a null result.
			ccgs = (ArrayList<EntityCustomerGroups>) dm.sql2VOList(sql, new EntityCustomerGroups());
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			if (dm != null) {
				dm.close();
			}
		}
		return ccgs;
	}
	
	public EntityCustomerGroups getGroupByGroupUuid(String groupUuid) {
		EntityCustomerGroups cg = null;
		// An empty or null groupUuid returns null without opening the database.
		if(!TextUtils.isEmpty(groupUuid)){
			String sql = "select * from customer_groups where uuid ='" + groupUuid + "' and " + DBConstant.COLUMN_CHANGE_STATUS_NOT_DELETE;
			try {
				dm.open();
				cg =  dm.sql2VO(sql, new EntityCustomerGroups());
			} catch (Exception e) {
				e.printStackTrace();
			}
			finally{
				if (dm != null) {
					dm.close();
				}
			}
		}
		return cg;
	}
	
	public String getGroupUuidByName(String name) {
		String ret = null;
		try {
			// Doubling single quotes keeps the group name inside the SQL literal; a null name is
			// passed on as null.
			String safeName = name != null ? name.replace("'", "''") : null;
			String sql = "select customer_groups.uuid from customer_groups where name='" + safeName +"' and " + DBConstant.COLUMN_CHANGE_STATUS_NOT_DELETE; 
			 dm.open();
			 Cursor c = dm.rawQuery(sql, null);
			 // When several groups share the name, the first row the cursor returns is used; no
			 // match leaves ret null.
			 if(c != null && c.getCount() > 0) {
				 c.moveToFirst();
				 ret = c.getString(0);
			 }
			 if (c != null) {
				 c.close();
			 }
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			if (dm != null) {
				dm.close();
			}
		}
		return ret;
	}
	
	/**
	 * Seeds customer_groups from R.array.customer_group_types only when no row passes the
	 * ChangeStatus condition, so repeated calls add nothing once groups exist. Seeded groups get
	 * remark "1" and the DEFAULT change status, whereas addANewGroup uses ADD.
	 */
	public void initCustomerGroups() {
		try {
			 String sql = "select count(*) from customer_groups where " + DBConstant.COLUMN_CHANGE_STATUS_NOT_DELETE; 
			 dm.open();
			 Cursor c = dm.rawQuery(sql, null);
			 // count(*) always yields one row, so this check only guards against a null cursor.
			 if (c != null && c.getCount() > 0) {
				 c.moveToFirst();
				 int countRows = c.getInt(0);
				 if (countRows == 0) {
					 String[] items = mContext.getResources().getStringArray(R.array.customer_group_types);
					 for (String item : items) {
						 EntityCustomerGroups ecg=new EntityCustomerGroups();
						 ecg.setUuid(UUID.randomUUID().toString());
						 ecg.setName(item);
						 ecg.setRemark("1");
						 ecg.setChangeStatus(DBConstant.COLUMN_CHANGE_STATUS_DEFAULT);
						 dm.insert("customer_groups", null, ecg);
					 }
				 }
			 }
			 if (c != null) {
				 c.close();
			 }
		} catch (Exception e) {
			e.printStackTrace(); 
		}
		finally{
			if (dm != null) {
				dm.close();
			}
		}		
	}
	
	/**
	 * Returns every customer_c_label row of the customer with no ChangeStatus condition, so it
	 * includes links that pretendDeleteCLabelByCustomerUuidAndLabelUuid has only flagged.
	 */
	public ArrayList<EntityCustomerCLabel> getLabelUuidListByCustomerUuid(String customerUuid){
		String sql = "select * from customer_c_label where customerUUId ='" + customerUuid + "'";
		ArrayList<EntityCustomerCLabel> ccll = null;
		try{
			dm.open();
			ccll = (ArrayList<EntityCustomerCLabel>) dm.sql2VOList(sql, new EntityCustomerCLabel());
		} catch(Exception e) {
			e.printStackTrace();
		}
		finally{
			if(dm != null){
				dm.close();
			}
		}
		return ccll;
	}
	
	public ArrayList<EntityCustomerLabel> getLabelListBySql(String sqlCustomerLabel){
		// sqlCustomerLabel must be a complete WHERE condition; it is inserted as is.
		String sql = "select * from customer_labels where " + sqlCustomerLabel;
		ArrayList<EntityCustomerLabel> cll = null;
		try{
			dm.open();
			cll = (ArrayList<EntityCustomerLabel>) dm.sql2VOList(sql, new EntityCustomerLabel());
		} catch(Exception e) {
			e.printStackTrace();
		}
		finally{
			if(dm != null){
				dm.close();
			}
		}
		return cll;
	}
	
	public ArrayList<EntityCustomerLabel> getAllLabels() {
	    // All rows of customer_labels with no condition; null on error.
	    String sql = "select * from customer_labels";
        ArrayList<EntityCustomerLabel> ccls = null;
        try {
            dm.open();
            ccls = (ArrayList<EntityCustomerLabel>) dm.sql2VOList(sql, new EntityCustomerLabel());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dm != null) {
                dm.close();
            }
        }
        return ccls;
	}
	
	public EntityCustomerLabel getLabelByLabelUuid(String labelUuid) {
		EntityCustomerLabel cl = null;
		// An empty labelUuid returns null without a query; no ChangeStatus condition is applied.
		if(!TextUtils.isEmpty(labelUuid)){
			 String sql = "select * from customer_labels where uuid ='" + labelUuid + "'";
			 try {
				dm.open();
				cl = dm.sql2VO(sql, new EntityCustomerLabel());
			} catch (Exception e) {
				e.printStackTrace();
			}
			finally{
				if (dm != null) {
					dm.close();
				}
			}
		}
		return cl;
	}
	
	/**
	 * Inserts a label with a random uuid and returns that uuid. The uuid is assigned before the
	 * insert, so it is returned even when the insert throws. No ChangeStatus is set here.
	 */
	public String addANewLabel(String content, String color) {
        String uuid = null;
        try {
            dm.open();
            EntityCustomerLabel ecl = new EntityCustomerLabel();
            uuid = UUID.randomUUID().toString();
            ecl.setUuid(uuid);
            ecl.setContent(content);
            ecl.setColor(color);
            dm.insert("customer_labels", null, ecl);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dm != null) {
                dm.close();
            }
        }
        return uuid;
    }
	
	/**
	 * Like addANewLabel, but the new group is marked ADD, so pretendDeleteGroupByUuid deletes it
	 * outright instead of flagging it.
	 */
	public String addANewGroup(String name) {
        String uuid = null;
        try {
            dm.open();
            EntityCustomerGroups ecg = new EntityCustomerGroups();
            uuid = UUID.randomUUID().toString();
            ecg.setUuid(uuid);
            ecg.setName(name);
            ecg.setChangeStatus(DBConstant.COLUMN_CHANGE_STATUS_ADD);
            dm.insert("customer_groups", null, ecg);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dm != null) {
                dm.close();
            }
        }
        return uuid;
    }
	
	/**
	 * Same two-step removal as pretendDeleteGroupByUuid, for a label and its customer_c_label
	 * links matched by labelUuid.
	 */
	public long pretendDeleteLabelByUuid(String labelUuid) {
        long ret = 0;
        try {
            dm.open();
            ret += hardDelete("customer_labels", labelUuid);
            ret += softDelete("customer_labels", labelUuid);
            ret += softDeleteWithExtraCondition("customer_c_label", "labelUuid", labelUuid);
            ret += hardDeleteWithExtraCondition("customer_c_label", "labelUuid", labelUuid);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dm != null) {
                dm.close();
            }
        }
        return ret;
    }
	
	/**
	 * Physically deletes every label link of the customer, whatever its ChangeStatus.
	 */
	@Deprecated
	public void deleteAllCLabelsByCustomerUuid(String customeruuid) {
		try {
            	dm.open();
            	dm.deleteByKeyAndValue("customer_c_label", "customerUUId", customeruuid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			if(dm != null){
				dm.close();
			}
		}
	}
	
	/**
	 * Inline form of hardDelete and softDelete for the single link between customerUuid and
	 * labelUuid. The delete matches only ADD rows and the update only the others, so the sum
	 * counts each link once.
	 */
	public long pretendDeleteCLabelByCustomerUuidAndLabelUuid(String customerUuid, String labelUuid) {
        long ret = 0;
        try {
            dm.open();
            ret += dm.delete("customer_c_label","customerUUId='" + customerUuid + "' and labelUUId='" + labelUuid + "'" + " and ChangeStatus=" + DBConstant.COLUMN_CHANGE_STATUS_ADD,null);
            ret += dm.updateColumnByWhereClause("customer_c_label","ChangeStatus", DBConstant.COLUMN_CHANGE_STATUS_DELETE,"customerUuid='" + customerUuid + "' and labelUuid='" + labelUuid + "' and ChangeStatus<>" + DBConstant.COLUMN_CHANGE_STATUS_ADD);
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally{
            if(dm != null){
                dm.close();
            }
        }
        return ret;
    }
	
	/**
	 * The joined ids go inside IN( ) as they are, so each element must already be a valid SQL
	 * literal. An empty array is skipped, and a null array throws before the try. The raw update
	 * leaves ChangeStatus as it is.
	 */
	public void updateCustomerGroup(String[] customeruuIds, long groupId) {
		if(customeruuIds.length > 0) {
			try {
				String cuuIds = StringUtils.stringArrayJoin(customeruuIds, ",");
				dm.open();
				String sql = "update customer set groupsId=" + groupId + " where uuid in( " + cuuIds + ")";
				dm.executeSql(sql);
			} catch (Exception e) {
				e.printStackTrace();
			}finally {
				if (dm != null) {
					dm.close();
				}
			}
		}
	}
	
	/**
	 * Sorts in place by field cob in direction co. Example, ORDER_ASC with ORDER_BY_AGE: ages 30
	 * and 25 give 30 - 25 = 5, so the 25-year-old sorts first. For ORDER_BY_DEMO the ascending
	 * branch computes rhs - lhs, so isDemo 1 comes before 0, and descending puts 0 first.
	 */
	public void order(List<VCustomer> customerList, final int cob, final int co) {
		Collections.sort(customerList, new Comparator<VCustomer>() {
			@Override
			public int compare(VCustomer lhs, VCustomer rhs) {
				int result = 0;
				switch (co) {
				case ORDER_ASC:
					switch (cob) {
					case ORDER_BY_AGE:
						result = lhs.getAge() - rhs.getAge();
						break;
					case ORDER_BY_PREFIX:
						String str1 = lhs.getNamePrefix();
						String str2 = rhs.getNamePrefix();
						// When either namePrefix is null the pair compares equal and keeps its
						// relative input order.
						if(str1 != null && str2 != null)
							result = str1.compareToIgnoreCase(str2);
						break;
					case ORDER_BY_LEVEL:
						// Ascending level uses case-sensitive compareTo, while the descending
						// branch below uses compareToIgnoreCase.
						if(lhs.getLevel() != null && rhs.getLevel() != null) {
							result = lhs.getLevel().compareTo(rhs.getLevel());
						} else {
							result = 0;
						}
						break;
					case ORDER_BY_DEMO:
						result = rhs.getIsDemo() - lhs.getIsDemo();
						break;
					case ORDER_BY_REGULAR:
						result = lhs.getIsRegular() - rhs.getIsRegular();
						break;
					default:
						break;
					}
					break;
				case ORDER_DESC:
					switch (cob) {
					case ORDER_BY_AGE:
						result = rhs.getAge() - lhs.getAge();
						break;
					case ORDER_BY_PREFIX:
						if(lhs.getNamePrefix() != null && rhs.getNamePrefix() != null)
							result = rhs.getNamePrefix().compareToIgnoreCase(lhs.getNamePrefix());
						break;
					case ORDER_BY_LEVEL:
						if(rhs.getLevel() != null && lhs.getLevel() != null)
							result = rhs.getLevel().compareToIgnoreCase(lhs.getLevel());
						break;
					case ORDER_BY_DEMO:
						result = lhs.getIsDemo() - rhs.getIsDemo();
						break;
					case ORDER_BY_REGULAR:
						result = rhs.getIsRegular() - lhs.getIsRegular();
						break;
					default:
						break;
					}
					break;
				default:
					break;
				}
				return result;
			}
		});
	}
	
    /**
     * Same scheme as order for Customer lists, with ORDER_BY_SEX added. Here ascending
     * ORDER_BY_DEMO computes lhs - rhs, so isDemo 0 comes first, the opposite of order.
     */
    public void orderCustomer(List<Customer> customerList, final int cob, final int co) {
        Collections.sort(customerList, new Comparator<Customer>() {
            @Override
            public int compare(Customer lhs, Customer rhs) {
                int result = 0;
                switch (co) {
                case ORDER_ASC:
                    switch (cob) {
                        case ORDER_BY_AGE:
                            result = lhs.getAge() - rhs.getAge();
                            break;
                        case ORDER_BY_PREFIX:
                            String str1 = lhs.getNamePrefix();
                            String str2 = rhs.getNamePrefix();
                            if (str1 != null && str2 != null)
                                result = str1.compareToIgnoreCase(str2);
                            break;
                        case ORDER_BY_LEVEL:
                            if (lhs.getLevel() != null && rhs.getLevel() != null) {
                                result = lhs.getLevel().compareTo(rhs.getLevel());
                            } else {
                                result = 0;
                            }
                            break;
                        case ORDER_BY_DEMO:
                            // intValue throws NullPointerException when either isDemo is null, and
                            // that exception escapes Collections.sort.
                            result = lhs.getIsDemo().intValue() - rhs.getIsDemo().intValue();
                            break;
                        case ORDER_BY_REGULAR:
                            result = lhs.getIsRegular() - rhs.getIsRegular();
                            break;
                        case ORDER_BY_SEX:
                            result = lhs.getSex() - rhs.getSex();
                            break;
                        default:
                            break;
                    }
                    break;
                case ORDER_DESC:
                    switch (cob) {
                        case ORDER_BY_AGE:
                            result = rhs.getAge() - lhs.getAge();
                            break;
                        case ORDER_BY_PREFIX:
                            if (lhs.getNamePrefix() != null && rhs.getNamePrefix() != null)
                                result = rhs.getNamePrefix().compareToIgnoreCase(lhs.getNamePrefix());
                            break;
                        case ORDER_BY_LEVEL:
                            if (rhs.getLevel() != null && lhs.getLevel() != null)
                                result = rhs.getLevel().compareToIgnoreCase(lhs.getLevel());
                            break;
                        case ORDER_BY_DEMO:
                            result = rhs.getIsDemo() - lhs.getIsDemo();
                            break;
                        case ORDER_BY_REGULAR:
                            result = rhs.getIsRegular() - lhs.getIsRegular();
                            break;
                        case ORDER_BY_SEX:
                            result = rhs.getSex() - lhs.getSex();
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
                }
                return result;
            }
        });
    }
    
    /**
     * Same scheme for proposal view rows. Only age, prefix, demo and regular are handled, and
     * ascending demo puts isDemo 0 first.
     */
    public void orderVCustomerProposal(
            List<VCustomerProposalFolderEvent> customerList, final int cob,
            final int co) {
        Collections.sort(customerList, new Comparator<VCustomerProposalFolderEvent>() {
            @Override
            public int compare(VCustomerProposalFolderEvent lhs,
                    VCustomerProposalFolderEvent rhs) {
                int result = 0;
                switch (co) {
                    case ORDER_ASC:
                        switch (cob) {
                            case ORDER_BY_AGE:
                                result = lhs.getAge() - rhs.getAge();
                                break;
                            case ORDER_BY_PREFIX:
                                String str1 = lhs.getNamePrefix();
                                String str2 = rhs.getNamePrefix();
                                if (str1 != null && str2 != null)
                                    result = str1.compareToIgnoreCase(str2);
                                break;
                            case ORDER_BY_DEMO:
                                result = lhs.getIsDemo() - rhs.getIsDemo();
                                break;
                            case ORDER_BY_REGULAR:
                                result = lhs.getIsRegular() - rhs.getIsRegular();
                                break;

                            default:
                                break;
                        }
                        break;
                    case ORDER_DESC:
                        switch (cob) {
                            case ORDER_BY_AGE:
                                result = rhs.getAge() - lhs.getAge();
                                break;
                            case ORDER_BY_PREFIX:
                                if (lhs.getNamePrefix() != null && rhs.getNamePrefix() != null)
                                    result = rhs.getNamePrefix()
                                        .compareToIgnoreCase(
                                                lhs.getNamePrefix());
                                break;
                            case ORDER_BY_DEMO:
                                result = rhs.getIsDemo() - lhs.getIsDemo();
                                break;
                            case ORDER_BY_REGULAR:
                                result = rhs.getIsRegular() - lhs.getIsRegular();
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
                return result;
            }
		});
	}

	/**
	 * Sets isRegular through dm.udpate and returns its result.
	 */
	public boolean updateIsRegular(String uuid, int isRegular) {
		boolean success = true;
		try {
			dm.open();
			String[] names = new String[] { "uuid" };
			String[] values = new String[] { uuid };
			ContentValues cv = new ContentValues();
			cv.put("isRegular", isRegular);
			success = dm.udpate("customer", names, values, cv);
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			if (dm != null) {
				dm.close();
			}
		}
		return success;
	}
	
	/**
	 * Physical delete by uuid, whatever the ChangeStatus; the affected count is only printed to
	 * standard output.
	 */
	public void deleteAContactw(String uuid) {
		try{
		    dm.open();
		    int result = dm.deleteByKeyUUID("customer_contact", uuid);
	    	System.out.println(result + "--删除结果");
	    } catch(Exception e) {
	    	e.printStackTrace();
	    }finally {
			if (dm != null) {
				dm.close();
			}
		}
	}
	
	/**
	 * Status-aware removal of one contact row; returns the number of rows touched.
	 */
	public long pretendDeleteAContact(String uuid) {
        long ret = 0;
        try {
            dm.open();
            ret += softDelete("customer_contact", uuid);
            ret += hardDelete("customer_contact", uuid);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dm != null) {
                dm.close();
            }
        }
        return ret;
    }
	
	/**
	 * Physical delete of one attachment row, whatever its ChangeStatus.
	 */
	public void deleteAnAttachment(String uuid) {
		try{
			dm.open();
	    	dm.deleteByKeyUUID("customer_attachment", uuid);	    	
	    } catch(Exception e) {
	    	e.printStackTrace();
	    }finally {
			if (dm != null) {
				dm.close();
			}
		}
	}
	
	/**
	 * Status-aware removal of one attachment row; returns the number of rows touched.
	 */
	public long pretendDeleteAnAttachment(String uuid) {
        long ret = 0;
        try {
            dm.open();
            ret += softDelete("customer_attachment", uuid);
            ret += hardDelete("customer_attachment", uuid);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dm != null) {
                dm.close();
            }
        }
        return ret;
    }
	
	/**
	 * Physical delete of one address row, whatever its ChangeStatus.
	 */
	@Deprecated
	public void deleteAnAddress(String uuid) {
		try{
			dm.open();
	    	dm.deleteByKeyUUID("customer_address", uuid);	    	
	    } catch(Exception e) {
	    	e.printStackTrace();
	    } finally {
			if (dm != null) {
				dm.close();
			}
		}
	}
	
	/**
	 * Status-aware removal of one address row; returns the number of rows touched.
	 */
	public long pretendDeleteAnAddress(String uuid) {
        long ret = 0;
        try {
            dm.open();
            ret += softDelete("customer_address", uuid);
            ret += hardDelete("customer_address", uuid);
        } catch (Exception e) {
            e.printStackTrace();
        } finally{
            if (dm != null) {
                dm.close();
            }
        }
        return ret;
    }
	
	/**
	 * Gives every customer whose uuid is null or empty a new random uuid, one UPDATE per row id
	 * within a single transaction, and returns true when the loop finishes. Example: three such
	 * rows produce three UPDATE statements, each with its own uuid.
	 */
	public boolean updateNULLUUID() {
	            Cursor cr = null;
		try {
			dm.open();
			cr = dm.query("customer", new String[] {"id" }, "uuid is null or uuid = '' ", null, null);
			List<String> ids = new ArrayList<String>();

			cr.moveToFirst();
			if(cr != null && cr.getCount() > 0){
				// All ids are collected before any update runs, so the cursor is read completely
				// before rows change.
				for (int i = 0; i < cr.getCount(); i++) {
					cr.moveToPosition(i);
					ids.add(cr.getString(cr.getColumnIndex("id")));
				}
			}
			int i = 0;
			dm.beginTransaction();
			String sql = "UPDATE customer SET uuid =  '";
			for (; i < ids.size(); i++) {
				String tmpSql = sql + UUID.randomUUID().toString() + "' WHERE id = " + ids.get(i);
				dm.executeSql(tmpSql);
	               
			}
			 dm.setTransactionSuccessful();
			 return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
		            if (cr != null) {
		                cr.close();
		            }
			if (dm != null) {
				dm.endTransaction();
				dm.close();
			}
		}
	}
	
	/**
	 * The bound values are ordered name, career, birthday, sex, relationName to match the
	 * placeholders, which is not the parameter order; keep the array aligned with the condition
	 * string. Returns true when any v_customer_relation row matches.
	 */
	public boolean checkIsExistRelations(String name, String relationName, String career, String birthday, String sex) {
		boolean flag = false;
		try {
			dm.open();
			StringBuffer sb = new StringBuffer();
			sb.append("name = ? and careerCategory = ? and birthday = ? and sex = ? and relationName = ?");
			Cursor cursor = dm.query("v_customer_relation", null,
					sb.toString(),
					new String[]{name, career, birthday, sex, relationName});
			if(cursor.moveToFirst()) {
				flag = true;
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if (dm != null) {
				dm.close();
			}
		}
		return flag;
	}
	
	public List<VCustomerRelation> getRelations(String customerUuid){
		// Selects view rows whose customerId column equals the given uuid, with no ChangeStatus
		// condition.
		String sql = "SELECT * FROM v_customer_relation WHERE customerId = '" + customerUuid + "'";
		List<VCustomerRelation> list = new ArrayList<VCustomerRelation>();
		try {
			dm.open();
			list = dm.sql2VOList(sql, new VCustomerRelation());
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if (dm != null) {
				dm.close();
			}
		}
		return list;
	}
	
	/**
	 * Relations owned by the customer (customerUUId) that pass the ChangeStatus condition.
	 */
	public List<CustomerRelation> getRelationsByCustomerUuid(String customerUuid){
		String sql = "SELECT * FROM customer_relation WHERE customerUUId = '" + customerUuid + "' and "+DBConstant.COLUMN_CHANGE_STATUS_NOT_DELETE;
		List<CustomerRelation> list = new ArrayList<CustomerRelation>();
		try {
			dm.open();
			list = dm.sql2VOList(sql, new CustomerRelation());
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (dm != null) {
				dm.close();
			}
		}
		return list;
	}
	
	/**
	 * Matches on relationUUId, so it finds a relation in which this customer is the related party.
	 * The pre-built empty object is returned only if the query throws before assignment.
	 */
	public CustomerRelation getCustomerRelation(String customerUuid){
		String sql = "SELECT * FROM customer_relation WHERE relationUUId = '" + customerUuid + "'";
		CustomerRelation cr = new CustomerRelation();
		try {
			dm.open();
			cr = dm.sql2VO(sql, new CustomerRelation());
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if (dm != null) {
				dm.close();
			}
		}
		return cr;
	}
	
	/**
	 * Saves a related person and its relation row within one transaction; cr must be non-null
	 * whenever relation is. A new relation (null uuid) is inserted with new uuids for both rows
	 * and returns the customer's row id. An existing one is updated, with the relation row matched
	 * by relationUUId; it returns 0 only when both updates touched a row, and -1 otherwise.
	 */
	public long saveRelation(String customerUuid, Customer relation, CustomerRelation cr){
		long rowId = -1;
		if (relation == null) {

		} else {
			try {
				dm.open();			
				dm.beginTransaction();
				
				// A relationFlag of null or 1 becomes 0, which keeps the related person out of the
				// relationFlag = 1 customer queries in this class.
				if (relation.getRelationFlag() == null || relation.getRelationFlag() == 1 ) {
				    relation.setRelationFlag(0);
				}
                
				if (relation.getUuid() == null) {	
					relation.setUuid(UUID.randomUUID().toString());
					relation.setChangeStatus(DBConstant.COLUMN_CHANGE_STATUS_ADD);
					rowId = dm.insert("customer", null, relation);
					cr.setUuid(UUID.randomUUID().toString());
					cr.setCustomerUUId(customerUuid);
					cr.setRelationUUId(relation.getUuid());
					cr.setChangeStatus(DBConstant.COLUMN_CHANGE_STATUS_ADD);
					dm.insert("customer_relation", null, cr);
				} else {
				    int ret_c = dm.updateWithChangeStatus("customer", new String[] {"uuid"}, new String[] {relation.getUuid() + ""}, relation);
				    if (ret_c > 0) {
				        int ret_cr = dm.updateWithChangeStatus("customer_relation", new String[] {"relationUUId"}, new String[] {relation.getUuid() + ""}, cr);
				        // setTransactionSuccessful still runs when ret_cr is 0, so the customer
				        // update is committed even though -1 is returned.
				        if (ret_cr > 0) {
				            rowId = 0;
				        }
				    }
				}
				dm.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			}finally {
				if (dm != null) {
					dm.endTransaction();
					dm.close();
				}
			}
		}
		return rowId;
	}
	
	/**
	 * Physically deletes the related customers and their relation rows, keyed by each relation's
	 * relationUUId, within one transaction; the id list is built by
	 * StringUtils.getSplitStrFromArray.
	 */
	public void delRelations(List<CustomerRelation> relations) {
		try {
			dm.open(); 
			dm.beginTransaction();
			String[] ids = new String[relations.size()];
			for (int i = 0; i < relations.size(); i++) {
				ids[i] = relations.get(i).getRelationUUId();
			}
			String idStr = StringUtils.getSplitStrFromArray(ids);
			String sql = "DELETE FROM customer WHERE uuid IN(" + idStr + ")"; 
			dm.executeSql(sql);
			sql = "DELETE FROM customer_relation WHERE relationUUId IN(" + idStr + ")";
			dm.executeSql(sql);
			
			dm.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dm != null) {
				dm.endTransaction();
				dm.close();
			}
		}
	}
	
	/**
	 * Physically deletes every relation the customer owns; the related customer rows remain.
	 */
	public void delRelations(String customerUuid){
		try {
			dm.open();
			String sql = "DELETE FROM customer_relation WHERE customerUUId = '" + customerUuid + "'";
			dm.executeSql(sql);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dm != null) {
				dm.close();
			}
		}
	}
	
	/**
	 * Physically deletes the relation row from customerUuid to relationUuid, in that direction
	 * only.
	 */
	public void delRelation(String customerUuid, String relationUuid) {
		try {
			dm.open();
			String sql = "DELETE FROM customer_relation WHERE customerUUId = '" + customerUuid 
					+ "' and relationUUId = '" + relationUuid + "'";
			dm.executeSql(sql);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dm != null) {
				dm.close();
			}
		}
	}
	
	/**
	 * Adds an entry for the customer itself at index 0 with a fixed relationName, built from its
	 * name, sex, birthday and career. The entry has no uuid and exists only in the returned list.
	 * add(0, ...) requires the list from getRelations(String) to be modifiable.
	 */
	public List<VCustomerRelation> getRelations(Customer customer){
		List<VCustomerRelation> list = getRelations(customer.getUuid());
		VCustomerRelation family = new VCustomerRelation();
		family.setName(customer.getName());
		family.setSex(customer.getSex());
		family.setBirthday(customer.getBirthday());		 
		family.setCareerCategory(customer.getCareerCategory());
		family.setRelationName("本人");
		list.add(0, family);
		return list;
	}
	
	/**
	 * Inserts all detail items of a newly saved customer, choosing the branch for each group by
	 * its view class. Every item gets the customer's uuid and a new uuid of its own; attachments
	 * keep an existing one. The last default phone and default email seen are copied onto the
	 * customer row in one update at the end. The return is the last insert's row id, not a count,
	 * and with no transaction an exception keeps the earlier inserts.
	 */
	public long saveCustomerOtherInfo(Customer originC, List<CustomerInfoItemContents> listItemContents) {
		String customerUUID = originC.getUuid(); 
		Integer sex = originC.getSex();
		long rowId = 0;
		int size = listItemContents.size();
		// A customer without sex is treated as sex 1 for the relation rules below.
		if(sex == null) {
			sex = 1;
		}
		if (!TextUtils.isEmpty(customerUUID)) {
			try {
				dm.open();
				ContentValues valuesDefaultContactAndEmail = new ContentValues();
				for (int i = 0; i < size; i++) {
					CustomerInfoItemContents tempContent = listItemContents
							.get(i);
					Class tempClass = tempContent.getmInfoType();
					if (tempClass == CustomerInfoContactView.class) {
						List<ACustomerInfoItemContent> tempItemContactList = tempContent
								.getmListItemContent();
						int sizeContact = tempItemContactList.size();
						for (int iContact = 0; iContact < sizeContact; iContact++) {
							CustomerInfoItemContactContent itemContact = (CustomerInfoItemContactContent) tempItemContactList
									.get(iContact);
							itemContact.customerUUId = customerUUID;
							itemContact.uuid = UUID.randomUUID().toString();
							rowId = dm.insert("customer_contact", null,
									itemContact);
							if (itemContact.isDefault > 0) {
								// ContentValues.put replaces any earlier value, so when several
								// entries are default the last one wins.
								valuesDefaultContactAndEmail.put("cellPhone",
										itemContact.cvalue);
							}
						}
					} else if (tempClass == CustomerInfoEmailView.class) {
						List<ACustomerInfoItemContent> tempItemEmailList = tempContent
								.getmListItemContent();
						int sizeEmail = tempItemEmailList.size();
						for (int iEmail = 0; iEmail < sizeEmail; iEmail++) {
							CustomerInfoItemEmailContent itemEmail = (CustomerInfoItemEmailContent) tempItemEmailList
									.get(iEmail);
							itemEmail.customerUUId = customerUUID;
							itemEmail.uuid = UUID.randomUUID().toString();
							itemEmail.ChangeStatus = DBConstant.COLUMN_CHANGE_STATUS_ADD;
							if (itemEmail.isDefault > 0) {
								valuesDefaultContactAndEmail.put("email",
										itemEmail.cvalue);
							}
							rowId = dm.insert("customer_contact", null,
									itemEmail);
						}
					} else if (tempClass == CustomerInfoIMView.class) {
					    List<ACustomerInfoItemContent> tempItemIMList = tempContent
                                .getmListItemContent();
					    int sizeIM = tempItemIMList.size();
					    for (int iIM = 0; iIM < sizeIM; iIM++) {
                            CustomerInfoItemIMContent itemIM = (CustomerInfoItemIMContent) tempItemIMList
                                    .get(iIM);
                            itemIM.customerUUId = customerUUID;
                            itemIM.uuid = UUID.randomUUID().toString();
                            itemIM.ChangeStatus = DBConstant.COLUMN_CHANGE_STATUS_ADD;
                            rowId = dm.insert("customer_contact", null,
                                    itemIM);
                        }
                    }else if (tempClass == CustomerInfoAddressView.class) {
						List<ACustomerInfoItemContent> tempItemAddressList = tempContent
								.getmListItemContent();
						int sizeAddress = tempItemAddressList.size();
						for (int iAddress = 0; iAddress < sizeAddress; iAddress++) {
							EntityCustomerAddress itemAddress = (EntityCustomerAddress) tempItemAddressList
									.get(iAddress);
							itemAddress.customerUUId = customerUUID;
							itemAddress.uuid = UUID.randomUUID().toString();
							itemAddress.ChangeStatus = DBConstant.COLUMN_CHANGE_STATUS_ADD;
							rowId = dm.insert("customer_address", null,
									itemAddress);
						}
					} else if (tempClass == CustomerInfoRelationView.class) {
						List<ACustomerInfoItemContent> tempItemRelationList = tempContent
								.getmListItemContent();
						int sizeRelation = tempItemRelationList.size();
						for (int iRelation = 0; iRelation < sizeRelation; iRelation++) {
							CustomerInfoItemRelationContent itemRelation = (CustomerInfoItemRelationContent) tempItemRelationList
									.get(iRelation);
							Customer customer = itemRelation.getRelation();
							int customersex = 1;
							// Relation type 0 gives the relative the opposite sex to the customer
							// and sets isMarrage. Example: customer sex 1 makes the relative 0,
							// and sex 0 makes it 1. Other types take their sex from
							// CUSTOMER_RELATION_TYPES_SEX at that index.
							int relationType = Integer.valueOf(itemRelation.getCustomerRelationA().getRelationType());
							if(relationType == 0) {
								if(sex > 0) {
									customersex = 0;
								}
								customer.setIsMarrage(1);
							}else {
								customersex = CustomerViewConfig.CUSTOMER_RELATION_TYPES_SEX[relationType];
							}
							customer.setSex(customersex);
							// The relative inherits isRegular and isDemo from the customer and is
							// never the top demo.
							customer.setIsRegular(originC.getIsRegular());
							customer.setIsDemo(originC.getIsDemo());
							customer.setIsTopDemo(0);
							customer.setChangeStatus(DBConstant.COLUMN_CHANGE_STATUS_ADD);							
							dm.insert("customer", null, customer);
							
							itemRelation.getCustomerRelationA().setCustomerUUId(customerUUID);
							itemRelation.getCustomerRelationA().setChangeStatus(DBConstant.COLUMN_CHANGE_STATUS_ADD);
							itemRelation.getCustomerRelationA().setLastUpdateDate(new Date());
							rowId = dm.insert("customer_relation", null, itemRelation.getCustomerRelationA());
							// Relation B is the reverse link. Its name comes from
							// CUSTOMER_RELATION_TYPES_Y when the customer's sex is above 0,
							// otherwise from CUSTOMER_RELATION_TYPES_X, indexed by relation A's
							// type.
							CustomerRelation crb = itemRelation.getCustomerRelationB();
							if (crb != null) {
								crb.setRelationUUId(customerUUID);
								int index = Integer.valueOf(itemRelation.getCustomerRelationA().getRelationType());
								if(sex > 0) {
								    crb.setRelationName(CustomerViewConfig.CUSTOMER_RELATION_TYPES_Y[index]);
								} else {
								    crb.setRelationName(CustomerViewConfig.CUSTOMER_RELATION_TYPES_X[index]);
								}
								
								crb.setChangeStatus(DBConstant.COLUMN_CHANGE_STATUS_ADD);
								crb.setLastUpdateDate(new Date());
								rowId = dm.insert(
										"customer_relation", null,
										crb);
							}
						}
					} else if (tempClass == CustomerInfoAttachmentView.class) {
						List<ACustomerInfoItemContent> tempItemAttachmentList = tempContent
								.getmListItemContent();
						int sizeAttachment = tempItemAttachmentList.size();
						for (int iAttachment = 0; iAttachment < sizeAttachment; iAttachment++) {
							EntityCustomerAttachment itemAttachment = (EntityCustomerAttachment) tempItemAttachmentList
									.get(iAttachment);
							itemAttachment.customerUUId = customerUUID;
							itemAttachment.ChangeStatus = DBConstant.COLUMN_CHANGE_STATUS_ADD;
							// An attachment that already has a uuid keeps it; the others get a
							// random one.
							if(TextUtils.isEmpty(itemAttachment.uuid))
								itemAttachment.uuid = UUID.randomUUID().toString();
							itemAttachment.ChangeStatus = DBConstant.COLUMN_CHANGE_STATUS_ADD;
							dm.insert("customer_attachment", null, itemAttachment);
						}
					}
				}
				// Written once, after all groups, and only when at least one default phone or
				// email was seen.
				if(valuesDefaultContactAndEmail.size() > 0) {
					
					dm.updateWithChangeStatus("customer", new String[] { "uuid" }, new String[] { customerUUID }, valuesDefaultContactAndEmail);
					
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally {
				if (dm != null) {
					dm.close();
				}
			}
		}
		return rowId;
	}
	
	/**
	 * Applies edits to the detail items of an existing customer. Items with a uuid are updated in
	 * place, except phone, email and IM items with a cleared value, which are removed through
	 * softDelete and hardDelete. Addresses and attachments with a uuid are always updated. Items
	 * without a uuid are inserted with a random uuid and ADD status. Default phone and email are
	 * copied onto the customer at the end.
	 */
	public void updateCustomerOtherInfo(Customer originC, List<CustomerInfoItemContents> listItemContents){
		String customerUUID = originC.getUuid(); 
		Integer sex = originC.getSex();
		if(sex == null) {
			sex = 1;
		}
		
		int size = listItemContents.size();
		if (!TextUtils.isEmpty(customerUUID)) {
			try {
				dm.open();
				ContentValues valuesDefaultContactAndEmail = new ContentValues();
				for (int i = 0; i < size; i++) {
					CustomerInfoItemContents tempContent = listItemContents
							.get(i);
					Class tempClass = tempContent.getmInfoType();
					if (tempClass == CustomerInfoContactView.class) {
						List<ACustomerInfoItemContent> tempItemContactList = tempContent
								.getmListItemContent();
						int sizeContact = tempItemContactList.size();
						for (int iContact = 0; iContact < sizeContact; iContact++) {
							CustomerInfoItemContactContent itemContact = (CustomerInfoItemContactContent) tempItemContactList
									.get(iContact);
							itemContact.customerUUId = customerUUID;
							if (itemContact.isDefault > 0) {
								valuesDefaultContactAndEmail.put("cellPhone", itemContact.cvalue);
							}
							if (!TextUtils.isEmpty(itemContact.uuid)) {
								if (!TextUtils.isEmpty(itemContact.cvalue)) {
									dm.update("customer_contact",
											new String[] { "uuid" },
											new String[] { itemContact.uuid },
											itemContact);
								} else {
								    // softDelete and hardDelete use dm without opening it and rely
								    // on the open at the top of this method.
								    softDelete("customer_contact", itemContact.uuid);
								    hardDelete("customer_contact", itemContact.uuid);
								}
							} else {
								String contactUuid = itemContact.uuid;
								if (TextUtils.isEmpty(contactUuid)) {
									contactUuid = UUID.randomUUID().toString();
									itemContact.uuid = contactUuid;
								}
								itemContact.ChangeStatus = DBConstant.COLUMN_CHANGE_STATUS_ADD;
								dm.insert("customer_contact", null, itemContact);
							}
						}
					} else if (tempClass == CustomerInfoEmailView.class) {
						List<ACustomerInfoItemContent> tempItemEmailList = tempContent
								.getmListItemContent();
						int sizeEmail = tempItemEmailList.size();
						for (int iEmail = 0; iEmail < sizeEmail; iEmail++) {
							CustomerInfoItemEmailContent itemEmail = (CustomerInfoItemEmailContent) tempItemEmailList
									.get(iEmail);
							itemEmail.customerUUId = customerUUID;
							if (itemEmail.isDefault > 0) {
								valuesDefaultContactAndEmail.put("email", itemEmail.cvalue);
							}
							
							if (!TextUtils.isEmpty(itemEmail.uuid)) {
								if (!TextUtils.isEmpty(itemEmail.cvalue)) {
									dm.update("customer_contact",
											new String[] { "uuid" },
											new String[] { itemEmail.uuid },
											itemEmail);
								} else {
								    softDelete("customer_contact", itemEmail.uuid);
								    hardDelete("customer_contact", itemEmail.uuid);
								}
							} else {
								String emailUuid = itemEmail.uuid;
								if (TextUtils.isEmpty(emailUuid)) {
									emailUuid = UUID.randomUUID().toString();
									itemEmail.uuid = emailUuid;
								}
								itemEmail.ChangeStatus = DBConstant.COLUMN_CHANGE_STATUS_ADD;
								dm.insert("customer_contact", null, itemEmail);
							}
						}
					} else if (tempClass == CustomerInfoIMView.class) {
                        List<ACustomerInfoItemContent> tempItemIMList = tempContent
                                .getmListItemContent();
                        int sizeIM = tempItemIMList.size();
                        for (int iIM = 0; iIM < sizeIM; iIM++) {
                            CustomerInfoItemIMContent itemIM = (CustomerInfoItemIMContent) tempItemIMList
                                    .get(iIM);
                            itemIM.customerUUId = customerUUID;
                            if (!TextUtils.isEmpty(itemIM.uuid)) {
                                if (!TextUtils.isEmpty(itemIM.cvalue)) {
                                    dm.update("customer_contact",
                                            new String[] { "uuid" },
                                            new String[] { itemIM.uuid },
                                            itemIM);
                                } else {
                                    softDelete("customer_contact", itemIM.uuid);
                                    hardDelete("customer_contact", itemIM.uuid);
                                }
                            } else {
                                String imUuid = itemIM.uuid;
                                if (TextUtils.isEmpty(imUuid)) {
                                    imUuid = UUID.randomUUID().toString();
                                    itemIM.uuid = imUuid;
                                }
                                itemIM.ChangeStatus = DBConstant.COLUMN_CHANGE_STATUS_ADD;
                                dm.insert("customer_contact", null, itemIM);
                            }
                        }
                    }else if (tempClass == CustomerInfoAddressView.class) {
						List<ACustomerInfoItemContent> tempItemAddressList = tempContent
								.getmListItemContent();
						int sizeAddress = tempItemAddressList.size();
						for (int iAddress = 0; iAddress < sizeAddress; iAddress++) {
							EntityCustomerAddress itemAddress = (EntityCustomerAddress) tempItemAddressList
									.get(iAddress);
							itemAddress.customerUUId = customerUUID;
							if (!TextUtils.isEmpty(itemAddress.uuid)) {
								dm.update("customer_address",
										new String[] { "uuid" },
										new String[] { itemAddress.uuid },
										itemAddress);
							} else {
								String addressUuid = itemAddress.uuid;
								if (TextUtils.isEmpty(addressUuid)) {
									addressUuid = UUID.randomUUID().toString();
									itemAddress.uuid = addressUuid;
								}
								itemAddress.ChangeStatus = DBConstant.COLUMN_CHANGE_STATUS_ADD;
								dm.insert("customer_address", null, itemAddress);
							}
						}
					}else if (tempClass == CustomerInfoAttachmentView.class) {
						List<ACustomerInfoItemContent> tempItemAttachmentList = tempContent
								.getmListItemContent();
						int sizeAttachment = tempItemAttachmentList.size();
						for (int iAttachment = 0; iAttachment < sizeAttachment; iAttachment++) {
							EntityCustomerAttachment itemAttachment = (EntityCustomerAttachment) tempItemAttachmentList
									.get(iAttachment);
							itemAttachment.customerUUId = customerUUID;
							if (!TextUtils.isEmpty(itemAttachment.uuid)) {
								dm.update("customer_attachment",
										new String[] { "uuid" },
										new String[] { itemAttachment.uuid },
										itemAttachment);
							} else {
								String attachmentUuid = itemAttachment.uuid;
								if (TextUtils.isEmpty(attachmentUuid)) {
									attachmentUuid = UUID.randomUUID().toString();
									itemAttachment.uuid = attachmentUuid;
								}
								itemAttachment.ChangeStatus = DBConstant.COLUMN_CHANGE_STATUS_ADD;
								dm.insert("customer_attachment", null, itemAttachment);
							}
						}
					}else if (tempClass == CustomerInfoRelationView.class) {
						List<ACustomerInfoItemContent> tempItemRelationList = tempContent
								.getmListItemContent();
						int sizeRelation = tempItemRelationList.size();
						for (int iRelation = 0; iRelation < sizeRelation; iRelation++) {
							CustomerInfoItemRelationContent itemRelation = (CustomerInfoItemRelationContent) tempItemRelationList
									.get(iRelation);
							// A relation A row that already has a customerUUId is treated as
							// saved, so its related customer may be updated. Otherwise both the
							// customer and its relation rows are inserted.
							if (!TextUtils.isEmpty(itemRelation
									.getCustomerRelationA().getCustomerUUId())) {
								boolean flagRelationChanged = itemRelation.isRelationChanged;
								Customer cUpdate = itemRelation.getRelation();
								int relationsex = 1;
								int relationType = Integer.valueOf(itemRelation.getCustomerRelationA().getRelationType());
								if(relationType == 0) {
									if(sex > 0) {
										relationsex = 0;
									}
									cUpdate.setIsMarrage(1);
								}else {
									relationsex = CustomerViewConfig.CUSTOMER_RELATION_TYPES_SEX[relationType];
								}
								// The relative's sex is recomputed with the same rule as in
								// saveCustomerOtherInfo; a different sex forces the update even
								// when isRelationChanged is false.
								if(Integer.valueOf(relationsex) != cUpdate.getSex()) {
									cUpdate.setSex(relationsex);
									flagRelationChanged = true;
								}
								if(flagRelationChanged) {
									dm.updateWithChangeStatus("customer",
											new String[] { "uuid" },
											new String[] { cUpdate.getUuid()}, cUpdate);
								}
								
								CustomerRelation crUpdateA = itemRelation.getCustomerRelationA();
								// When relation A changed, the reverse rows (relationUUId = A's
								// customer, customerUUId = A's related customer) are renamed if
								// their name differs. Rows in ADD keep that status, and all others
								// are set to EDIT.
								if(itemRelation.isCustomerRelationAChanged) {
									dm.updateWithChangeStatus("customer_relation",
											new String[] { "uuid" },
											new String[] { crUpdateA.getUuid()}, crUpdateA);
									int index = Integer.valueOf(itemRelation.getCustomerRelationA().getRelationType());
									if(sex > 0) {

										String sql1 = "UPDATE customer_relation SET relationName ='" + CustomerViewConfig.CUSTOMER_RELATION_TYPES_Y[index] + "' WHERE relationUUId='" 
									            + crUpdateA.getCustomerUUId()+ "' and customerUUId='" + crUpdateA.getRelationUUId() 
									            + "' and relationName<>'" + CustomerViewConfig.CUSTOMER_RELATION_TYPES_Y[index] + "' and ChangeStatus=" + DBConstant.COLUMN_CHANGE_STATUS_ADD;
									    String sql2 = "UPDATE customer_relation SET relationName ='" + CustomerViewConfig.CUSTOMER_RELATION_TYPES_Y[index] + "', ChangeStatus='" + DBConstant.COLUMN_CHANGE_STATUS_EDIT + "' WHERE relationUUId='" 
	                                            + crUpdateA.getCustomerUUId()+ "' and customerUUId='" + crUpdateA.getRelationUUId() 
	                                            + "' and relationName<>'" + CustomerViewConfig.CUSTOMER_RELATION_TYPES_Y[index] + "' and ChangeStatus<>" + DBConstant.COLUMN_CHANGE_STATUS_ADD;
									 	dm.executeSql(sql1);
                                        dm.executeSql(sql2);
									}else {
									    String sql1 = "UPDATE customer_relation SET relationName ='" + CustomerViewConfig.CUSTOMER_RELATION_TYPES_X[index] + "' WHERE relationUUId='" 
                                                + crUpdateA.getCustomerUUId()+ "' and customerUUId='" + crUpdateA.getRelationUUId() 
                                                + "' and relationName<>'" + CustomerViewConfig.CUSTOMER_RELATION_TYPES_X[index] + "' and ChangeStatus=" + DBConstant.COLUMN_CHANGE_STATUS_ADD;
                                        String sql2 = "UPDATE customer_relation SET relationName ='" + CustomerViewConfig.CUSTOMER_RELATION_TYPES_X[index] + "', ChangeStatus='" + DBConstant.COLUMN_CHANGE_STATUS_EDIT + "' WHERE relationUUId='" 
                                                + crUpdateA.getCustomerUUId()+ "' and customerUUId='" + crUpdateA.getRelationUUId() 
                                                + "' and relationName<>'" + CustomerViewConfig.CUSTOMER_RELATION_TYPES_X[index] + "' and ChangeStatus<>" + DBConstant.COLUMN_CHANGE_STATUS_ADD;
                                        dm.executeSql(sql1);
                                        dm.executeSql(sql2);
									}
								} 

								// Relation B is inserted whenever it is present, on this update
								// path as well.
								CustomerRelation crb = itemRelation.getCustomerRelationB();
								if (crb != null) {
									crb.setRelationUUId(customerUUID);
									int index = Integer.valueOf(itemRelation.getCustomerRelationA().getRelationType());
									if(sex > 0) {
										crb.setRelationName(CustomerViewConfig.CUSTOMER_RELATION_TYPES_Y[index]);
									} else {
										crb.setRelationName(CustomerViewConfig.CUSTOMER_RELATION_TYPES_X[index]);
									}
									crb.setLastUpdateDate(new Date());
									dm.insert("customer_relation", null, crb);
								}
							} else {
								// New relation: the same sex rule and the same inheritance of
								// isRegular and isDemo as in saveCustomerOtherInfo.
								Customer customer = itemRelation.getRelation();
								int customersex = 1;
								int relationType = Integer.valueOf(itemRelation.getCustomerRelationA().getRelationType());
								if(relationType == 0) {
									if(sex > 0) {
										customersex = 0;
									}
									customer.setIsMarrage(1);
								}else {
									customersex = CustomerViewConfig.CUSTOMER_RELATION_TYPES_SEX[relationType];
								}
								customer.setSex(customersex);
								customer.setIsRegular(originC.getIsRegular());
								customer.setIsDemo(originC.getIsDemo());
								
								dm.insert("customer", null, customer);

								itemRelation.getCustomerRelationA().setCustomerUUId(customerUUID);
								itemRelation.getCustomerRelationA().setLastUpdateDate(new Date());
								dm.insert("customer_relation", null, itemRelation.getCustomerRelationA());
								
								CustomerRelation crb = itemRelation.getCustomerRelationB();
								if (crb != null) {
									crb.setRelationUUId(customerUUID);
								    int index = Integer.valueOf(itemRelation.getCustomerRelationA().getRelationType());
								    if(sex > 0) {
								        crb.setRelationName(CustomerViewConfig.CUSTOMER_RELATION_TYPES_Y[index]);
								    } else {
								        crb.setRelationName(CustomerViewConfig.CUSTOMER_RELATION_TYPES_X[index]);
								    }
								    crb.setLastUpdateDate(new Date());
									dm.insert("customer_relation", null, crb);
								}
							}
						}
					}
				}
				if(valuesDefaultContactAndEmail.size() > 0) {
					
					dm.updateWithChangeStatus("customer", new String[] { "uuid" }, new String[] { customerUUID }, valuesDefaultContactAndEmail);
					
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally {
				if (dm != null) {
					dm.close();
				}
			}
		}
	}
	
	/** 客户的家庭成员(customer_family_income)或投保记录(customer_insurance_record)，按保存时的customerId(客户id) */
	public <T> List<T> getCustomerRecords(String table, Long customerId, T entity) {
		// Unlike the other readers this method has no catch, so a failing query throws to the
		// caller; finally still closes dm. customerId is bound as text, so a null id becomes the
		// string null.
		try {
			dm.open();
			return dm.sql2VOList("select * from " + table + " where customerId = ? order by id", new String[] {"" + customerId}, entity);
		} finally {
			dm.close();
		}
	}

	/**
	 * Every contact row of the customer in ctype order, with no ChangeStatus condition; an
	 * exception returns null rather than an empty list.
	 */
	public List<CustomerContact> getContacts(String customerUUId) {
	    try {
            dm.open();
            StringBuffer sb = new StringBuffer("select c.* from customer_contact c where 1=1 and ");
            sb.append(" c.customerUUId = ").append(
                    "'" + customerUUId + "'").append(" order by c.ctype asc");

            List<CustomerContact> list = dm
                    .sql2VOList(sb.toString(), new CustomerContact());
            return list;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dm != null) {
                dm.close();
            }
        }
        return null;
	}
	
	/**
	 * Same as getContacts, but filtered by the ChangeStatus condition and mapped to
	 * EntityCustomerContact.
	 */
	public List<EntityCustomerContact> getCustomerContacts(String customerUUId) {
        try {
            dm.open();
            StringBuffer sb = new StringBuffer("select c.* from customer_contact c where 1=1 and ");
            sb.append(" c.customerUUId = ")
                    .append("'" + customerUUId + "' and " + DBConstant.COLUMN_CHANGE_STATUS_NOT_DELETE)
                    .append(" order by c.ctype asc");

            List<EntityCustomerContact> list = dm
                    .sql2VOList(sb.toString(), new EntityCustomerContact());
            return list;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dm != null) {
                dm.close();
            }
        }
        return null;
    }
	
	/**
	 * Key WAIT_NEW holds the contacts to add, WAIT_DELETE those to delete, WAIT_UPDATE those to update (as
	 * CustomerDialogAdd.getAllContacts sorts them). customerId is the customer's row id; the
	 * contacts are stored under its uuid, as getContacts and the sync read them.
	 */
	public void saveOrUpdateOrDeleteContact(Map<Integer, List<CustomerContact>> contacts, String customerId) {
		try {
			dm.open();
			// If the customer cannot be found, a NullPointerException is thrown here and caught
			// below, and nothing is written. Inserts, deletions and updates then run in that
			// order; each list is read with contacts.get, so a missing key also ends the method at
			// that step.
			String customerUUId = getCustomerById(customerId).getUuid();
			for (CustomerContact contact : contacts.get(WAIT_NEW)) {
				contact.setUuid(UUID.randomUUID().toString());
				contact.setCustomerUUId(customerUUId);
				contact.setChangeStatus(DBConstant.COLUMN_CHANGE_STATUS_ADD);
				dm.insert("customer_contact", null, contact);
			}
			for (CustomerContact contact : contacts.get(WAIT_DELETE)) {
				softDelete("customer_contact", contact.getUuid());
				hardDelete("customer_contact", contact.getUuid());
			}
			for (CustomerContact contact : contacts.get(WAIT_UPDATE)) {
				dm.updateWithChangeStatus("customer_contact", new String[] { "uuid" }, new String[] { contact.getUuid() }, contact);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dm != null) {
				dm.close();
			}
		}
	}
	
	/**
	 * Binds contact and then customerUUId, matching the placeholder order; String.valueOf turns a
	 * null argument into the text null. A row of any ctype and any ChangeStatus counts as a match.
	 */
	public boolean isExistCustomerContact(String customerUUId, String contact) {
		boolean success = false;
        try {
            dm.open();
            StringBuffer sb = new StringBuffer("select c.* from customer_contact c where 1=1 and cvalue = ?"
            		+ " and ");
            sb.append(" c.customerUUId = ?").append(" order by c.ctype asc");

            Cursor cursor = dm.rawQuery(sb.toString(),
                    new String[] { String.valueOf(contact), String.valueOf(customerUUId) });
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    success = true;
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dm != null) {
                dm.close();
            }
        }
		return success;
	}
	
	
	
	/**
	 * Sets ChangeStatus to COLUMN_CHANGE_STATUS_DELETE on the row uuid unless it is still ADD, and
	 * returns the number of rows changed; dm must already be open.
	 */
	public int softDelete(String tableName, String uuid) {
	    int ret = dm.updateColumnByWhereClause(tableName, "ChangeStatus", DBConstant.COLUMN_CHANGE_STATUS_DELETE, "uuid='" + uuid + "' and ChangeStatus<>" + DBConstant.COLUMN_CHANGE_STATUS_ADD);
	    return ret;
	}
	
	/**
	 * Physically removes the row uuid only while its ChangeStatus is ADD. Used together with
	 * softDelete, a row ends up either removed or flagged.
	 */
	public int hardDelete(String tableName, String uuid) {
	    int ret = dm.delete(tableName, "uuid='" + uuid + "' and ChangeStatus=" + DBConstant.COLUMN_CHANGE_STATUS_ADD, null);
	    return ret;
	}
	
	/**
	 * Variant of softDelete that matches an arbitrary column instead of uuid, so it can flag all
	 * rows that share a value such as groupUuid.
	 */
	public int softDeleteWithExtraCondition(String tableName, String columnName, String columnValue) {
        int ret = dm.updateColumnByWhereClause(tableName, "ChangeStatus", DBConstant.COLUMN_CHANGE_STATUS_DELETE, columnName + "='" + columnValue + "' and ChangeStatus<>" + DBConstant.COLUMN_CHANGE_STATUS_ADD);
        return ret;
    }
    
    /**
     * Variant of hardDelete that matches an arbitrary column instead of uuid; dm must already be
     * open.
     */
    public int hardDeleteWithExtraCondition(String tableName, String columnName, String columnValue) {
        int ret = dm.delete(tableName, columnName + "='" + columnValue + "' and ChangeStatus=" + DBConstant.COLUMN_CHANGE_STATUS_ADD, null);
        return ret;
    }
    
    /**
     * Makes a fixed set of customer uuids device-specific by appending Settings.Secure.ANDROID_ID.
     * If any of the first seven exists, each is rewritten in customer and in every listed column
     * of the other tables that refers to it. The three uuids of the second list are then rewritten
     * in customer_relation.uuid only. Once rewritten, the old values no longer match, so later
     * runs find nothing to change.
     */
    public void resetPreInstalledCustomer() {
        String androidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        String[] uuids = new String[] {
                "D3DC87FA-BA33-4F67-99F6-D274B10BD6151",
                "D3D92628-0644-469B-B342-603194B8ACF22",
                "C777C8F5-A816-4A74-8134-49E5D7AC8B9F3",
                "B1E7FAB5-A56F-4227-BE4A-7D9C1351C0124",
                "CE6F718E-376A-4364-BBCF-962EC969A9DA5",
                "3950BCE8-55D8-4B44-A096-DF54298FC2B16",
                "B467A186-F682-4089-83D8-C78AB9D5F6AA7"
        };
        
        String existsBadUuid = "uuid in ('" + uuids[0] + "', '" + uuids[1] + "', '" + uuids[2] + "', '" + uuids[3] + "', '" + uuids[4] + "', '" + uuids[5] + "', '" + uuids[6] + "')";
        // checkExist opens and closes dm itself, so the rewrite below opens it again.
        if (checkExist("customer", existsBadUuid)) {
            String[] uuidsNew = new String[7];
            dm.open();
            for (int i = 0; i < 7; i++) {
                // Example: a uuid U becomes U followed by the device's ANDROID_ID, with the same
                // suffix in every table so references still match.
                uuidsNew[i] = uuids[i] + androidId;
                dm.updateColumnByWhereClause("customer", "uuid", uuidsNew[i], "uuid='" + uuids[i] + "'");
                dm.updateColumnByWhereClause("customer_address", "customerUUId", uuidsNew[i], "customerUUId='" + uuids[i] + "'");
                dm.updateColumnByWhereClause("customer_attachment", "customerUUId", uuidsNew[i], "customerUUId='" + uuids[i] + "'");
                dm.updateColumnByWhereClause("customer_c_group", "customerUUId", uuidsNew[i], "customerUUId='" + uuids[i] + "'");
                dm.updateColumnByWhereClause("customer_c_label", "customerUUId", uuidsNew[i], "customerUUId='" + uuids[i] + "'");
                dm.updateColumnByWhereClause("customer_contact", "customerUUId", uuidsNew[i], "customerUUId='" + uuids[i] + "'");
                dm.updateColumnByWhereClause("customer_relation", "customerUUId", uuidsNew[i], "customerUUId='" + uuids[i] + "'");
                dm.updateColumnByWhereClause("customer_relation", "relationUUId", uuidsNew[i], "relationUUId='" + uuids[i] + "'");
                dm.updateColumnByWhereClause("customer_source", "customerUUId", uuidsNew[i], "customerUUId='" + uuids[i] + "'");
                dm.updateColumnByWhereClause("demo_pro", "customer_id", uuidsNew[i], "customer_id='" + uuids[i] + "'");
                dm.updateColumnByWhereClause("demo_pro", "applicant_id", uuidsNew[i], "applicant_id='" + uuids[i] + "'");
                dm.updateColumnByWhereClause("demo_pro_insurant", "ins_customer_id", uuidsNew[i], "ins_customer_id='" + uuids[i] + "'");
                dm.updateColumnByWhereClause("proposal_favorite", "customerId", uuidsNew[i], "customerId='" + uuids[i] + "'");
                dm.updateColumnByWhereClause("brandCustomer", "customerId", uuidsNew[i], "customerId='" + uuids[i] + "'");
            }
            dm.close();
        }
        
        uuids = new String[] {
                "87EE3ADB-498A-41E1-A9D6-AAC949CBB1E5",
                "166560F6-663F-44B3-9466-E4F5A2CFF228",
                "2160D3B1-E467-4ECF-862E-01C6D866812F"
        };
        existsBadUuid = "uuid in ('" + uuids[0] + "', '" + uuids[1] + "', '" + uuids[2] + "')";
        if (checkExist("customer", existsBadUuid)) {
            String[] uuidsNew = new String[3];
            dm.open();
            for (int i = 0; i < 3; i++) {
                uuidsNew[i] = uuids[i] + androidId;
                dm.updateColumnByWhereClause("customer_relation", "uuid", uuidsNew[i], "uuid='" + uuids[i] + "'");
            }
            dm.close();
        }
    }

}
