/*
 * An empty LinearLayout: all three constructors chain to the three-argument super constructor, and
 * nothing is inflated, added or listened for.
 */
package com.calvivik.app.mproposal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ProposalMakeTab3View extends LinearLayout {

	public ProposalMakeTab3View(Context context) {
		this(context, null);
	}

	public ProposalMakeTab3View(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ProposalMakeTab3View(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
