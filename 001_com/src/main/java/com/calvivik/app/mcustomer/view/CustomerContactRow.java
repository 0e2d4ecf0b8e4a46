/*
 * A TableRow subclass with no added behaviour; the one-argument constructor delegates with null
 * attributes.
 */
package com.calvivik.app.mcustomer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TableRow;

public class CustomerContactRow extends TableRow {

    public CustomerContactRow(Context context) {
        this(context, null);
    }

    public CustomerContactRow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
