/*
 * Holds one category with a Long id, a name, a creation Date and three Integer fields: root, show
 * and sequence. These three are numbers rather than Booleans, so their meaning rests with the code
 * that writes them.
 */
package com.calvivik.app.common.bean;

import java.util.Date;

/**
 * 资料分类（repository_category 表）
 */
public class RepositoryCategory {

    private Long id;
    private String name;
    private Integer root;
    /**
     * Being an Integer, show can be null, 0 or any other number, and callers must treat null
     * separately before unboxing.
     */
    private Integer show;
    private Integer sequence;
    private Date createTime;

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

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
