package com.calvivik.app.widget;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * 复合表格
 * <p>headerview <code>getHeaderView</code></p>
 * <br>
 * <p>row <code>getView</code></p>
 * 包括表头以及每行数据
 * 
 **/
public abstract class EbtTableBaseAdapter<T> extends EbtBaseAdapter<T> {

	public EbtTableBaseAdapter(Context context, List<T> TList) {
		super(context, TList);
	}

	/**
	 * 
	 * @return 表格头
	 */
	public View getHeaderView() {
		// No header by default. Subclasses override this to supply one.
		return null;
	}
}
