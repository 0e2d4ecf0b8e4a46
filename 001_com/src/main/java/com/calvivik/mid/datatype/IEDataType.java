/*
 * Contract for values that write themselves to JSON strings and refill from them.
 */
package com.calvivik.mid.datatype;

/**
 * 基础数据类型接口
 */
public interface IEDataType {

    String toJson();

    void fromJson(String strJsonValue);

}
