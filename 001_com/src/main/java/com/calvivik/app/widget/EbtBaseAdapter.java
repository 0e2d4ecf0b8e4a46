package com.calvivik.app.widget;

import android.content.Context;

import com.ralvafen.view.accordion.EbaoBaseAdapter;

import java.util.List;

/**
 * The app's list adapter: a list of items with one selected row (see EbaoBaseAdapter).
 */
public abstract class EbtBaseAdapter<T> extends EbaoBaseAdapter<T> {

    public EbtBaseAdapter(Context context, List<T> list) {
        super(context, list);
    }
}
