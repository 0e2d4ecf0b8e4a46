package com.calvivik.app.mcustomer.ui.entity;

/**
 * 列表中项内容的对象抽象类
 *
 */
public abstract class ACustomerInfoItemContent {

}
