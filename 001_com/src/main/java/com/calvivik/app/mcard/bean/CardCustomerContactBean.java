package com.calvivik.app.mcard.bean;

/**
 * 名片夹联系方式实体类
 *
 */
public class CardCustomerContactBean {
	/**
	 * Callers must agree on the meaning of type; the constructor stores all four values unchecked,
	 * nulls included.
	 */
	public int type;// 联系方式类型（电话，email，微信，QQ等）
	public String name;// 联系方式显示的名称
	public String value;// 联系方式的值，微信和电话号码，邮箱等
	public String uuid;// 唯一标识

	/**
	 * @param type 联系方式类型（电话，email，微信，QQ等）
	 * @param name 联系方式显示的名称
	 * @param value 联系方式的值，微信和电话号码，邮箱等
	 * @param uuid 唯一标识
	 */
	public CardCustomerContactBean(int type, String name, String value,
                                   String uuid) {
		this.type = type;
		this.name = name;
		this.value = value;
		this.uuid = uuid;
	}
}
