/*
 * Package-private holder caching a row's name label, value label and option line.
 */
package com.calvivik.app.mcard.adaper;

import android.widget.RelativeLayout;
import android.widget.TextView;

class ViewHolder{
	TextView nameView;
	TextView valueView;
	RelativeLayout optionLine;
}
