/*
 * Event object for a chosen list type: it carries the repository list and the int code of its
 * source.
 */
package com.calvivik.app.mrepository.event;

import com.calvivik.app.common.bean.VRepository;

import java.util.List;

/**
 *类型的list(相册,应用)被选中
 */
public class OnRpChoosedType {
    public List<VRepository> list;
    public int from;

    public OnRpChoosedType(int from,List<VRepository> list) {
        this.from=from;
        this.list = list;
    }
}
