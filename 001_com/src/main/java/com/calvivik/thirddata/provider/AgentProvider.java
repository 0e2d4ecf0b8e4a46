/*
 * Shares the logged-in agent's profile with other apps through a content provider with one read
 * URI, agentinfo. A query builds an AgentInfo from the current user's UserRegisterInfo and takes
 * the id, name and portrait from the stored card data where needed. It then turns the profile into
 * JSON with Gson and returns it as a one-row MatrixCursor. Insert, update and delete change
 * nothing, and getType returns null.
 */
package com.calvivik.thirddata.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.calvivik.app.AppContext;
import com.calvivik.app.mcard.Provider.CardProvider;
import com.calvivik.app.mcard.bean.CardDataBean;
import com.calvivik.app.mcard.entity.AgentCard;
import com.calvivik.data.entity.UserRegisterInfo;
import com.calvivik.ida.ebtservice.bean.AgentInfo;
import com.calvivik.ida.utils.StringUtils;
import com.google.gson.Gson;

public class AgentProvider extends ContentProvider {

	public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.ebt.company";  
	public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.ebt.company";
	private static final UriMatcher sMatcher = new UriMatcher(UriMatcher.NO_MATCH);  
	public static final int INCOMING_AGENT_INFO = 1; //获取当前用户信息
	
	static{
		sMatcher.addURI("com.calvivik.thirddata.provider.AgentProvider", "agentinfo", INCOMING_AGENT_INFO);
	}
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public boolean onCreate() {
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// Stays null for any URI that does not match, so callers get a null cursor, not an empty
		// one.
		MatrixCursor cr = null;
		switch(sMatcher.match(uri)){		
			case INCOMING_AGENT_INFO:
				UserRegisterInfo registerInfo = UserRegisterInfo.getInstance(AppContext.getCurrentUser().getIdentity());
				AgentInfo agentInfo = new AgentInfo();
				agentInfo.setAngentID(registerInfo.getBusinessCode());
				agentInfo.setBusinessArea(registerInfo.getBusinessArea());
				agentInfo.setChannel(registerInfo.getChannel());
				agentInfo.setCompanyID(registerInfo.getCompanyId());
				agentInfo.setCompanyName(registerInfo.getCompanyName());
				agentInfo.setContactPhone(registerInfo.getPhone());
				agentInfo.setEmail(registerInfo.getMail());
				agentInfo.setExtendNum(registerInfo.getExtendNum());

				//有 AgentId 时取注册信息，否则从名片中读取
				if(!StringUtils.isNullOrEmpty(registerInfo.getAgentId())){
					agentInfo.setId(registerInfo.getAgentId());
					agentInfo.setName(registerInfo.getName());
				}else{
					CardProvider provider = new CardProvider(getContext());
					CardDataBean dataBean = provider.getCardData();
					AgentCard agentCard = dataBean.getAgentCard();
					// The card's id is joined to an empty string to give the text id that
					// AgentInfo takes.
					agentInfo.setId(agentCard.getId()+"");
					agentInfo.setName(agentCard.getAgentName());
				}
				try{
					// A sex value that does not parse as an integer is skipped, and AgentInfo
					// keeps whatever sex it already had.
					agentInfo.setSex(Integer.parseInt(registerInfo.getSex()));
				}catch(Exception ex){
				}
				agentInfo.setStatus(registerInfo.getStatus());
				agentInfo.setUnitID(registerInfo.getUnitID());
				agentInfo.setUnitName(registerInfo.getUnitName());	
				
				// The portrait always comes from the card, whichever branch set the id, and only a
				// non-null address replaces the field.
				CardProvider provider = new CardProvider(getContext());
				AgentCard agentCard = provider.getAgentCard();
				if(agentCard != null){
					if(agentCard.getPortraitAddress() != null){						
						agentInfo.setPortraitPath(agentCard.getPortraitAddress());
					}
				}
				
				String[] columns = new String[] {"ID","DataJson" }; //设置返回的列名
				Gson gson = new Gson();
				String dataJson = gson.toJson(agentInfo);
				cr = new MatrixCursor(columns);
				// The row id is always "1"; consumers read the whole profile from the DataJson
				// column, a JSON object whose keys are AgentInfo's field names.
				cr.addRow(new String[]{"1",dataJson});
					
			break;
		}
		
		return cr;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0;
	}
	

}
