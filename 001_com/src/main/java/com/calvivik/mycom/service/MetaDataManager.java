/*
 * Supplies code lists (metadata) for a brand, mostly straight from the metadata DAO fetched in the
 * constructor. The "Sex" type is answered from a fixed two-entry list instead of the database.
 * mapValue converts a sex code between two opposite codings, and getMetaData adds a substring
 * filter on top of getMedatData for the PayBanks type only.
 */
package com.calvivik.mycom.service;

import com.calvivik.ida.DAOFactory;
import com.calvivik.ida.mycom.bean.MetaDataInfo;
import com.calvivik.ida.mycom.dao.IMetadataDAO;
import com.calvivik.ida.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MetaDataManager {
	IMetadataDAO adapter;

	public MetaDataManager(){
		adapter=DAOFactory.createInstance().getMetadataDAO();
	}

	public List<MetaDataInfo> getMedatData(String brandId,String metaDataType,String parentCode) throws Exception {
        List<MetaDataInfo> metaList;
        // The Sex list never touches the DAO. Code "1" is 男 (male) with serial 1, and "0" is 女
        // (female) with serial 2.
        if ("Sex".equals(metaDataType)){  //产品性别元数据调整
            metaList = new ArrayList<MetaDataInfo>();
            MetaDataInfo metaDataInfo = new MetaDataInfo();
            metaDataInfo.setCode("1");
            metaDataInfo.setCodeName("男");
            metaDataInfo.setSerial(1);
            metaList.add(metaDataInfo);

            metaDataInfo = new MetaDataInfo();
            metaDataInfo.setCode("0");
            metaDataInfo.setCodeName("女");
            metaDataInfo.setSerial(2);
            metaList.add(metaDataInfo);
        }else {
            metaList = adapter.getMetadataList(brandId, metaDataType, parentCode);
        }
		return metaList;
	}

    /**
     * 根据metaDataType获取metadata信息,查询包含value字段的结果
     * @param brandId
     * @param metaDataType
     * @param parentCode
     * @param value
     * @return
     * @throws Exception
     */
    public List<MetaDataInfo> getMetaData(String brandId,String metaDataType,String parentCode,String value) throws Exception {
        List<MetaDataInfo> metaDataInfoList = getMedatData(brandId,metaDataType,parentCode);
        // A null metaDataType throws NullPointerException here. For PayBanks with a non-empty
        // value, only entries whose getValue() contains value are kept; for example, value "01"
        // keeps "0102". Any other type, or an empty value, gets the list unfiltered.
        if(metaDataType.equals("PayBanks")){
            if(!StringUtils.isNullOrEmpty(value)){
            List<MetaDataInfo> MetaList = new ArrayList<>();
                for(MetaDataInfo metaDataInfo:metaDataInfoList){
                    if(metaDataInfo.getValue().contains(value)){
                        MetaList.add(metaDataInfo);
                    }
                }
                metaDataInfoList = MetaList;
            }
        }
        return metaDataInfoList;
    }

	public List<MetaDataInfo> getMedatData(String brandId, String metaDataType) throws Exception {
		return getMedatData(brandId, metaDataType, null);
	}

	public MetaDataInfo getMetaDataInfo(String brandId,String type,String code) throws Exception {

		return adapter.getMetaDataInfo(brandId, type, code);
	}

    /**
     * Throws when any argument is null or empty. For "Sex" it swaps "0" and "1" and throws for any
     * other value; every other type returns value unchanged.
     */
    public String mapValue(String brandId,String type,String value) throws Exception{

        if(StringUtils.isNullOrEmpty(brandId) || StringUtils.isNullOrEmpty(type) || StringUtils.isNullOrEmpty(value)){
            throw new Exception("传入参数有误");
        }

        String valueMapped = value;
        if(type.equals("Sex")){
            if("0".equals(value)) {
                valueMapped = "1";
            }else if("1".equals(value)){
                valueMapped = "0";
            }else{
                throw new Exception("不存在性别对应的映射");
            }
        }
        return valueMapped;
    }

}
