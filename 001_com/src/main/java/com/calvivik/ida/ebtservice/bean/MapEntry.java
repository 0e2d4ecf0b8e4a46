/*
 * Holds one key and value pair of strings, with no checks for null or duplicate keys.
 */
package com.calvivik.ida.ebtservice.bean;

/**
 * 模型映射的一项：键与值
 */
public class MapEntry {

    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
