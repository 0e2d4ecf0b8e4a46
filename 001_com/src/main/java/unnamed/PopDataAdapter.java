/*
 * Makes CustomerPopAdapter usable under another class name; the constructor passes the context and
 * the item list straight on.
 */
package unnamed;

import android.content.Context;

import com.calvivik.app.common.data.PopDataItem;
import com.calvivik.app.mcustomer.adapter.CustomerPopAdapter;

import java.util.List;

/**
 * CustomerPopAdapter 的另一个名字：弹出菜单的图标和文字。
 */
public class PopDataAdapter extends CustomerPopAdapter {

	public PopDataAdapter(Context context, List<PopDataItem> list) {
		super(context, list);
	}
}
