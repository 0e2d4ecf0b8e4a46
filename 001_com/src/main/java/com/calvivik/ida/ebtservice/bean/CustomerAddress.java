package com.calvivik.ida.ebtservice.bean;

/**
 * 客户地址
 */
public class CustomerAddress {

}
