/*
 * Supplies the rows of a list of MessageMainMode tabs. Each row is a single TextView whose text,
 * left icon and colours depend on whether it is the selected row. setTabs replaces the list and
 * setSelectedIndex moves the selection, and both call notifyDataSetChanged so the list redraws
 * with the new state.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvivik.app.mmessage.bean.MessageMainMode;
import com.calvivik.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The message screen's tabs (MessageActivity's left list): each row shows the tab's icon, name
 * and unread count; the selected row shows its selected icon on a dark background.
 */
public class MessageListAdapter extends BaseAdapter {
	private final Context context;
	private List<MessageMainMode> tabs = new ArrayList<MessageMainMode>();
	/**
	 * -1 matches no position, so no row starts selected.
	 */
	private int selectedIndex = -1;

	public MessageListAdapter(Context context) {
		this.context = context;
	}

	/** The tabs to show. */
	public void setTabs(List<MessageMainMode> tabs) {
		// Keeps the caller's list itself, so later changes the caller makes to that list show up
		// on the next redraw.
		this.tabs = tabs;
		notifyDataSetChanged();
	}

	/** The selected row (-1: none). */
	public void setSelectedIndex(int index) {
		selectedIndex = index;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return tabs.size();
	}

	@Override
	public MessageMainMode getItem(int position) {
		return tabs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row keeps its size and padding; everything below that depends on the tab is
		// set again each time, because a recycled row still carries the previous tab's text, icon
		// and colours.
		TextView row = (TextView) convertView;
		if (row == null) {
			row = new TextView(context);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setTextSize(18);
			// 12dp converted to pixels, used both around the text and between the icon and the
			// text.
			int padding = UIHelper.dip2px(context, 12);
			row.setPadding(padding, padding, padding, padding);
			row.setCompoundDrawablePadding(padding);
		}
		MessageMainMode tab = tabs.get(position);
		boolean selected = position == selectedIndex;
		// A count of zero or less shows the name alone. For example, count 3 gives the name, two
		// spaces, then (3).
		row.setText(tab.count > 0 ? tab.name + "  (" + tab.count + ")" : tab.name);
		row.setCompoundDrawablesWithIntrinsicBounds(selected ? tab.selectedResourceId : tab.defResourceId, 0, 0, 0);
		row.setTextColor(selected ? Color.WHITE : Color.BLACK);
		row.setBackgroundColor(selected ? Color.DKGRAY : Color.TRANSPARENT);
		return row;
	}
}
