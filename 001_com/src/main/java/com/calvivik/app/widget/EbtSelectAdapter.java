package com.calvivik.app.widget;

import android.content.Context;

import java.util.List;

/**
 * A list adapter for single-choice lists; the chosen row is kept in selectedIndex.
 */
public abstract class EbtSelectAdapter<T> extends EbtBaseAdapter<T> {

    public EbtSelectAdapter(Context context, List<T> list) {
        super(context, list);
    }
}
