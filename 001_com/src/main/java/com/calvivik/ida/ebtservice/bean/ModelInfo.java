/*
 * Describes one node of a product model: its kind, names, value and mapped values, each held
 * exactly as given.
 */
package com.calvivik.ida.ebtservice.bean;

import com.calvivik.ida.ebtservice.bean.enums.ModelTypeEnum;

/**
 * 产品模型中的一个节点
 */
public class ModelInfo {

    /**
     * Null until set; a switch on a null enum throws NullPointerException, so check it first.
     */
    private ModelTypeEnum type;
    private String noPreModelName;
    private String nodeName;
    private String nodeValue;
    /**
     * The setter keeps the caller's array and the getter returns that same array, so changes to
     * its elements are shared. It may also be null.
     */
    private String[] mapValues;

    public ModelTypeEnum getType() {
        return type;
    }

    public void setType(ModelTypeEnum type) {
        this.type = type;
    }

    public String getNoPreModelName() {
        return noPreModelName;
    }

    public void setNoPreModelName(String noPreModelName) {
        this.noPreModelName = noPreModelName;
    }

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public String getNodeValue() {
        return nodeValue;
    }

    public void setNodeValue(String nodeValue) {
        this.nodeValue = nodeValue;
    }

    public String[] getMapValues() {
        return mapValues;
    }

    public void setMapValues(String[] mapValues) {
        this.mapValues = mapValues;
    }
}
