/*
 * Inflates repository_view_cloud into this layout and shows a number in its repository_count text
 * view.
 */
package com.calvivik.app.mrepository.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvivik.app.R;

public class RepositoryCloud extends RelativeLayout {

	public RepositoryCloud(Context context) {
		this(context, null);
	}

	public RepositoryCloud(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RepositoryCloud(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflate(context, R.layout.repository_view_cloud, this);
	}

	public void setCount(int count) {
		((TextView) findViewById(R.id.repository_count)).setText(new StringBuilder(count + "").toString());
	}

	public void setState(boolean isSelect) {
	}

}
