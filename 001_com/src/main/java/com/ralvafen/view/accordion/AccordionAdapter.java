package com.ralvafen.view.accordion;

import android.content.Context;

import com.calvivik.app.widget.EbtAccordionAdapter;

import java.util.List;

/**
 * The accordion adapter of {@link Accordion}: the app's EbtAccordionAdapter, plus a say over which
 * groups may open.
 */
public abstract class AccordionAdapter<T> extends EbtAccordionAdapter<T> {

    public AccordionAdapter(Context context, List<T> list) {
        super(context, list);
    }

    /** Whether the group at position may be opened. */
    public boolean ifCanExpand(int position) {
        return true;
    }
}
