package com.calvivik.ida.ebtservice.bean;

/**
 * 客户联系方式
 */
public class CustomerContact {

}
