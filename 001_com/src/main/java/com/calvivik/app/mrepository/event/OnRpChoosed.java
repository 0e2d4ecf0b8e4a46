/*
 * Event object for a chosen repository: it carries a repository list and the progress button tied
 * to it.
 */
package com.calvivik.app.mrepository.event;

import com.dd.CircularProgressButton;
import com.calvivik.app.common.bean.VRepository;

import java.util.List;

/**
 *单个repository被选中
 */
public class OnRpChoosed {
    public List<VRepository> list;
    public CircularProgressButton add;
}
