/*
 * Answers three yes/no questions about the agent's stored business card. Each method builds a
 * fresh CardProvider from the held context and reads its AgentCard, so nothing is cached and every
 * result reflects the store at call time. A null card makes all three return false. The share
 * check also consults the current user's licence and registration info when the card has no
 * company name.
 */
package com.calvivik.app.mcard.Provider;

import android.content.Context;
import android.text.TextUtils;

import com.calvivik.app.AppContext;
import com.calvivik.app.mcard.entity.AgentCard;
import com.calvivik.data.entity.UserLicenceInfo;
import com.calvivik.data.entity.UserRegisterInfo;

public class CardService {
	
	private Context mContext;
	
	public  CardService(Context context){
		mContext = context;
	}
	
	/**
	 * 
	 * @Description 是否存在名片信息
	 * @return boolean
	 */
	public boolean isExistCardInfo(){
		boolean isExist = false;
		CardProvider provider = new CardProvider(mContext);
		AgentCard cardData = provider.getAgentCard();
		// True exactly when the provider returns a non-null card, whatever its fields hold.
		if(cardData!=null){
			isExist = true;
		}
		return isExist;
	}
	
	public boolean isShareCardInfoOk(){
		boolean isOk =false;
		CardProvider provider = new CardProvider(mContext);
		AgentCard cardData = provider.getAgentCard();
		// Name and phone are both required; a card with either one empty fails whatever its
		// company.
		if(cardData!=null && !TextUtils.isEmpty(cardData.getAgentName()) 
				&& !TextUtils.isEmpty(cardData.getPhone())){
			if (TextUtils.isEmpty(cardData.getCompanyName())) {
				// Without a company name on the card, fall back to the registered corp company
				UserLicenceInfo userInfo = AppContext.getCurrentUser();
				boolean is_company = userInfo.isRegisteredCorpCompany();
				UserRegisterInfo userRegisterInfo = UserRegisterInfo
						.getInstance(userInfo.getIdentity());
				if (is_company
						&& !TextUtils.isEmpty(userRegisterInfo.getCompanyName()))
					isOk = true;
			} else {
				isOk = true;
			}
		}
		return isOk;
	}
	
	/**
	 * 
	 * @Description 是否标识所选的公司
	 * @return boolean
	 */
	public boolean isSettedCardCorp(){
		boolean isSetted = false;
		CardProvider provider = new CardProvider(mContext);
		AgentCard cardData = provider.getAgentCard();
		// A null id and an id of zero both count as no company chosen.
		if(cardData!=null && cardData.getCompanyId()!=null && cardData.getCompanyId()!=0){
			isSetted = true;
		}
		return isSetted;
	}

}
