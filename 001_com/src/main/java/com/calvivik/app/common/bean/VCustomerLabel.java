/*
 * Pairs a customer, referenced by its customerUUId string, with one label's id, text and color. A
 * label's content and color therefore come together with this row's own Long id. It is
 * Serializable, so it can travel inside a serialized VCustomer's labels list.
 */
package com.calvivik.app.common.bean;

import java.io.Serializable;

/**
 * 客户的标签（v_customer_label 视图）
 */
public class VCustomerLabel implements Serializable {

    /**
     * Fixed stream version; changing it makes previously serialized labels, including those inside
     * a serialized VCustomer, fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private Long id;
    private String customerUUId;
    /**
     * Has the same Integer type as CustomerLabel.id, while this row's own id is a Long.
     */
    private Integer labelId;
    private String content;
    private String color;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCustomerUUId() {
        return customerUUId;
    }

    public void setCustomerUUId(String customerUUId) {
        this.customerUUId = customerUUId;
    }

    public Integer getLabelId() {
        return labelId;
    }

    public void setLabelId(Integer labelId) {
        this.labelId = labelId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
