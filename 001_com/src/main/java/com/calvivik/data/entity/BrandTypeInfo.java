/*
 * Serializable record pairing a brand type's numeric id with its CName text.
 */
package com.calvivik.data.entity;

import java.io.Serializable;

/**
 * 品牌类型数据信息
 * 
 */
public class BrandTypeInfo implements Serializable {
	public int id;              // id
	public String CName;    
}
