/*
 * Holds one dialog row's title and check marker for reuse.
 */
package com.calvivik.app.mrepository.ui;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder{
    TextView txtTitle;
    ImageView imageSelected;
}
