/*
 * Loads notification items for a brand, category and notification version from the inform DAO,
 * then keeps only the items whose sex and age limits fit an insured person. Category names are
 * translated to numeric database codes before the query. One getInformList overload picks the
 * insured itself: none in the web environment, otherwise the one held by InsuranceFormAgent. The
 * other overload takes the insured from the caller, and both end in the same filter.
 */
package com.calvivik.mycom.service;

import com.calvivik.data.service.InsuranceFormAgent;
import com.calvivik.ida.DAOFactory;
import com.calvivik.ida.ebtservice.bean.AgeObj;
import com.calvivik.ida.ebtservice.bean.CustomerDetailInfo;
import com.calvivik.ida.mycom.bean.InformInfo;
import com.calvivik.ida.mycom.dao.IInformDAO;
import com.calvivik.ida.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class InformManager {
	
	private IInformDAO mAdapter;

	
	public InformManager(){
		mAdapter=DAOFactory.createInstance().getInformDAO();
	}

	/**
	 * get all inform info by brandId and category(HealthNotify,BodyNotify,FinanceNotify,OccptionalNotify).
	 * @param brandId
	 * @param category
	 * @return
	 * @throws Exception
     */
	public List<InformInfo> getInformList(String brandId,String category,String ebtNotifyVersion) throws Exception {

		// Maps BodyNotify to "4", HealthNotify to "1", FinanceNotify to "2" and OccptionalNotify
		// to "3". Any other category, including null, reaches the DAO as a null code.
		String dbCatogory=null;
		if("BodyNotify".equals(category)){
			dbCatogory="4";
		}else if("HealthNotify".equals(category)){
			dbCatogory="1";
		}else if ("OccptionalNotify".equals(category)){
			dbCatogory="3";
		}else if ("FinanceNotify".equals(category)){
			dbCatogory="2";
		}
		return filterInformList(mAdapter.getInformInfoList(brandId, dbCatogory,ebtNotifyVersion));
	}

    public List<InformInfo> getInformList(String brandId,String category,String ebtNotifyVersion,CustomerDetailInfo insuredInfo) throws Exception {

        String dbCatogory=null;
        if("BodyNotify".equals(category)){
            dbCatogory="4";
        }else if("HealthNotify".equals(category)){
            dbCatogory="1";
        }else if ("OccptionalNotify".equals(category)){
            dbCatogory="3";
        }else if ("FinanceNotify".equals(category)){
            dbCatogory="2";
        }
        return filterInformList(mAdapter.getInformInfoList(brandId, dbCatogory,ebtNotifyVersion),insuredInfo);
    }

    /**
     * 根据环境和被保人信息过滤智能核保列表
     * @param list web:不过滤，android:按被保人过滤
     * @return
     */
    private List<InformInfo> filterInformList(List<InformInfo> list){
        if (StringUtils.equalTo(DAOFactory.createInstance().getEnvironment(), "web")){
            return filterInformList(list,null);
        } else {
            CustomerDetailInfo insuredInfo = InsuranceFormAgent.createInstance().getmInsuredInfo();
            return filterInformList(list,insuredInfo);
        }
    }

    /**
     * Returns the input list itself, unfiltered, when list or insuredInfo is null. Otherwise it
     * returns a new list of the items that pass. An empty accSex, accMinAge or accMaxAge means no
     * limit of that kind.
     */
    private List<InformInfo> filterInformList(List<InformInfo> list,CustomerDetailInfo insuredInfo){
        List<InformInfo> informInfoList=new ArrayList<InformInfo>();
        if(list==null || insuredInfo==null){
            return list;
        }
        for(InformInfo each:list){
            boolean canSign=true;
            if(!StringUtils.isNullOrEmpty(each.getAccSex()))
            {
                // accSex must be an integer string, or a NumberFormatException escapes from
                // getInformList. For example, accSex "1" with an insured sex of 0 drops the item
                // and skips the age checks.
                int sex=Integer.parseInt(each.getAccSex());
                if(insuredInfo.getSex()!=sex){
                    canSign=false;
                }
            }
            if(canSign&&!StringUtils.isNullOrEmpty(each.getAccMinAge())){
                AgeObj age=AgeObj.parseAgeObj(each.getAccMinAge());
                int a=AgeObj.compareTo(insuredInfo.getBirthday(),age);
                // The item is dropped when compareTo against the minimum is negative, or, below,
                // when compareTo against the maximum is positive.
                if(a<0) {
                    canSign = false;
                }
            }
            if(canSign&&!StringUtils.isNullOrEmpty(each.getAccMaxAge())){
                AgeObj age=AgeObj.parseAgeObj(each.getAccMaxAge());
                int a=AgeObj.compareTo(insuredInfo.getBirthday(), age);
                if(a>0) {
                    canSign = false;
                }
            }
            if(canSign){
                informInfoList.add(each);
            }
        }
        return informInfoList;
    }

    /**
     * get Customer statement by brandId.
     * @param brandId
     * @return
     * @throws Exception
     */
    public String getCustomerStatement(String brandId) throws Exception{
        return mAdapter.getCustomerStatement(brandId);
    }
	
	

}
