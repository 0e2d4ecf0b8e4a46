/*
 * Declares metadata access scoped by brand. Metadata can be listed per plan and type, or fetched
 * singly by name and type. Mapped values for a plan, name and type are returned as
 * MetaDataMapInfo.
 */
package com.calvivik.ida.mycom.dao;

import com.calvivik.ida.ebtservice.bean.MetaDataMapInfo;
import com.calvivik.ida.mycom.bean.MetaDataInfo;

import java.util.List;

public interface IMetadataDAO
{
	public List<MetaDataInfo> getMetadataList(String brandId, String planCode, String metadataType)throws Exception;

	public MetaDataInfo getMetaDataInfo(String brandId, String mtName, String mType) throws Exception;

	public List<MetaDataMapInfo>  getMetaMappingValue(String brandId, String planCode, String mtName, String mType) throws Exception;
}
