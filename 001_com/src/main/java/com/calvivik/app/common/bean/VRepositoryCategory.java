/*
 * Holds one resource category from the v_repository_category view with its name, flags, order and
 * the number of items it holds; it is a plain bean with no logic.
 */
package com.calvivik.app.common.bean;

import java.io.Serializable;

/**
 * 资料分类及其中的资料数（v_repository_category 视图）
 */
public class VRepositoryCategory implements Serializable {

    /**
     * An explicit value, so the serialized version is not computed from the shape of the class and
     * does not change when members are added.
     */
    private static final long serialVersionUID = 1L;

    private Long id;
    private String name;
    private Integer root;
    private Integer show;
    private Integer sequence;
    private Integer count;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getRoot() {
        return root;
    }

    public void setRoot(Integer root) {
        this.root = root;
    }

    public Integer getShow() {
        return show;
    }

    public void setShow(Integer show) {
        this.show = show;
    }

    public Integer getSequence() {
        return sequence;
    }

    public void setSequence(Integer sequence) {
        this.sequence = sequence;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }
}
