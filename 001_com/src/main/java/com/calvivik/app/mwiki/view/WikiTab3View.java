/*
 * Shows a clause document in a web view next to an expandable table of contents parsed from the
 * same source. setInsurance stores the path array, starts ContentsTask to parse the contents for
 * its first element off the UI thread, and loads the web view. When parsing finishes,
 * onPostExecute installs MyTableContentsAdapter and sizes each child list. Tapping a group header
 * or a child row scrolls the page by setting the document location hash to that node's anchor.
 * mCurrentTreeNodeAdapter is shared across all child lists, so selecting a row in one list clears
 * the marker in the list selected before.
 */
package com.calvivik.app.mwiki.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calvivik.app.ClauseActivity;
import com.calvivik.app.R;
import com.calvivik.app.widget.ClauseWebView;
import com.calvivik.app.widget.EbtBaseAdapter;
import com.calvivik.app.widget.EbtExpandableListAdapter;
import com.calvivik.app.widget.EbtExpandableListView;
import com.calvivik.clause.ContentsNode;
import com.calvivik.clause.ContentsParse;
import com.calvivik.clause.ContentsTree;
import com.calvivik.util.android.movement.EventLogUtils;
import com.calvivik.utils.UIHelper;

import java.util.List;

/*
 * tab3 view
 */
public class WikiTab3View extends LinearLayout {

	private static final String TAG = "WikiTab3View";
	private EbtExpandableListView mTableContents; // table contents
	private ClauseWebView mWebView;
	private CheckBox mSwitch;
	private String[] mClauseRelatedPath;
	/**
	 * Holds the child-list adapter whose row currently shows the selection marker; it is set to
	 * null when a group header is selected.
	 */
	private TreeNodeAdapter mCurrentTreeNodeAdapter; // when member of parent
														// list selected, no
														// child selected
	
	public WikiTab3View(Context context) {
		this(context, null);
	}

	public WikiTab3View(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@SuppressLint("SetJavaScriptEnabled")
	public WikiTab3View(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// In the layout editor preview nothing is inflated, so the three view fields stay null.
		if (isInEditMode())
			return;

		// The layout is attached to this view, so the three lookups below must find their ids
		// inside it.
		inflate(context, R.layout.wiki_view_tab3, this);
		mTableContents = (EbtExpandableListView) findViewById(R.id.wiki_tab3_listview);
		mSwitch = (CheckBox) findViewById(R.id.wiki_tab3_switch);
		mWebView = (ClauseWebView) findViewById(R.id.wiki_tab3_webview);
	}

	public void setLeftPanelWidth(int width) {
		ViewGroup leftContainer = ((ViewGroup) findViewById(R.id.wiki_tab3_left));
		ViewGroup.LayoutParams params = leftContainer.getLayoutParams();
		// The existing params object is changed in place and no relayout is requested here, so the
		// new width shows only when the container is next laid out.
		params.width = width;
	}

	// set clause data
	public void setInsurance(String[] mClauseRelatedPath) {
		// The array must be non-empty: element 0 names the table-of-contents source, while the
		// whole array goes to the web view.
		this.mClauseRelatedPath = mClauseRelatedPath;
		WikiTab3View.ContentsTask t = new WikiTab3View.ContentsTask();
		t.execute(mClauseRelatedPath[0]);
		mWebView.setData(mClauseRelatedPath, false);

		// Calling this again replaces both listeners rather than adding more.
		setupListener();
		
		// Nothing here makes the checkbox visible again on a later call once it is hidden.
		if( mWebView.hideExplainSwitch() ){
			mSwitch.setVisibility(View.GONE);
		}
	}

	private void setupListener() {
		mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				EventLogUtils.saveUserLog("WIKI_DETAIL_TAB3_SWITCH");

				// Reloads the same path with the checkbox state; the first load in setInsurance
				// always passes false.
				mWebView.setData(mClauseRelatedPath, isChecked);
			}
		});

		mWebView.setOnGestureListener(new ClauseWebView.OnGestureListener() {
			@Override
			public void onDetected(int which) {
				// 0 is the double tap: open a new Activity to visit the web page
				if (which == DOUBLETAP) {
					EventLogUtils.saveUserLog("WIKI_DETAIL_TAB3_ZOOM");

					// The extras carry the switch, scroll offset, content height and scale so
					// ClauseActivity can show the page in the same state.
					Intent intent = new Intent();
					intent.setClass(getContext(), ClauseActivity.class);
					intent.putExtra("path", mClauseRelatedPath);
					intent.putExtra("switch", mSwitch.isChecked());
					intent.putExtra("scrollY", mWebView.getScrollY());
					intent.putExtra("contentHeight",
							mWebView.getContentHeight());
					intent.putExtra("scale", mWebView.getScale());
					getContext().startActivity(intent);
					Log.i(TAG, "double tap...");
				}
			}

			// Long presses are ignored.
			@Override
			public void onLongPress() {
			}
		});
	}

	// query ACTION_GET_TABLE_CONTENTS data
	class ContentsTask extends AsyncTask<String, Void, List<ContentsTree>> {

		/**
		 * Runs off the UI thread and parses the contents for the single path string passed to
		 * execute.
		 */
		@Override
		protected List<ContentsTree> doInBackground(String... strings) {
			List<ContentsTree> list = ContentsParse.get(strings[0]);
			return list;
		}

		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(List<ContentsTree> list) {
			// Runs on the UI thread and expects a non-null list, since size() is called on it
			// below.
			MyTableContentsAdapter adapter = new MyTableContentsAdapter(
					getContext(), list);
			mTableContents.setAdapter(adapter, -1);
			for (int i = 0; i < list.size(); i++) {
				ContentsTree item = list.get(i);
				// Only groups with a non-empty child list have a ListView to size.
				if (item.Nodes != null && item.Nodes.size() != 0) {
					ViewGroup wrapper = mTableContents.getWrapperView(i);
					
					// The code takes the child ListView to be the wrapper's second child and hands
					// it to UIHelper to set its height from its rows.
					View child = wrapper.getChildAt(1);
					UIHelper.setListViewHeightBasedOnChildren((ListView)child);
				}
			}
			
			super.onPostExecute(list);
		}
	}

	/**
	 * Each ContentsTree becomes one group: its RootNode gives the header title and anchor, and its
	 * Nodes give the child rows.
	 */
	public class MyTableContentsAdapter extends EbtExpandableListAdapter {

		private List<ContentsTree> list;
		protected Context context;

		public MyTableContentsAdapter(Context context,
				List<ContentsTree> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getGroupCount() {
			return list.size();
		}

		@Override
		public View getGroupView(int groupPosition, ViewGroup parentView) {
			
			int resId = R.layout.wiki_view_tab3_groupheader;
			
			View view = createView(resId, parentView);
			
			TextView title = (TextView) view
					.findViewById(R.id.wiki_accordion_title);
			
			ImageView accordionImage = (ImageView) view
					.findViewById(R.id.wiki_accordion_image);
			
			
			
			// A non-null Nodes list gets the collapsed arrow. Otherwise the group is a leaf whose
			// marker stays hidden until the group is selected.
			if (list.get(groupPosition).Nodes != null) {
				accordionImage
						.setBackgroundResource(R.drawable.wiki_accordion_collapsed_black);
			} else {
				
				accordionImage
						.setBackgroundResource(R.drawable.widget_listitem_selected);
				
				
				// parent not group
				accordionImage.setVisibility(View.INVISIBLE);
				
			}

			title.setText(list.get(groupPosition).RootNode.Title);

			return view;
		}

		@Override
		public View getChildView(int groupPosition, ViewGroup parentView) {
			// Returns null when Nodes is null or empty, so such a group has no child list.
			ListView listView = null;
			List<ContentsNode> nodesList = list.get(groupPosition).Nodes; // child
			if (nodesList != null && nodesList.size() != 0) {
				// child items
				listView = new ListView(context);
				listView.setSelector( getResources().getDrawable(R.drawable.listview_item_transparent) );
				listView.setDivider(null);
				// The group index stored here is read back by itemClickListener to find the node.
				listView.setTag(groupPosition); // store it's group index
				listView.setAdapter(new TreeNodeAdapter(context, nodesList));
				listView.setOnItemClickListener(itemClickListener); // child
																	// node
			}

			return listView;
		}

		private ListView.OnItemClickListener itemClickListener = new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, final View view, int position, long id) {
				// Clears the marker in the previously active child list, makes this list active,
				// then scrolls to the row's anchor. For example, tapping row 2 of group 3 after
				// row 0 of group 1 sets group 1's adapter to -1 and group 3's to 2, then jumps to
				// list.get(3).Nodes.get(2).Anchor.
				TreeNodeAdapter nodeAdapter = (TreeNodeAdapter) adapterView.getAdapter();
				if (null != mCurrentTreeNodeAdapter) {
					mCurrentTreeNodeAdapter.setSelectedIndex(-1); // clear the
																	// selected
																	// children
				}
				mCurrentTreeNodeAdapter = nodeAdapter;
				nodeAdapter.setSelectedIndex(position); // set other member
														// dismiss

				// jump to hash
				int group = Integer.parseInt(adapterView.getTag().toString());
				ContentsNode node = list.get(group).Nodes.get(position);
				
				toHash(node.Anchor);
			}
		};

		@Override
		public void onGroupViewSelected(int groupPosition, View groupView) {
			// Shows the marker, clears any child selection so only the header is marked, and
			// scrolls to the root anchor.
			ImageView img = getImageView(groupView);
			img.setVisibility(View.VISIBLE);

			// clear the children's selected
			if (mCurrentTreeNodeAdapter != null) {
				mCurrentTreeNodeAdapter.setSelectedIndex(-1);
				mCurrentTreeNodeAdapter = null;
			}

			toHash(list.get(groupPosition).RootNode.Anchor);
		}

		@Override
		public void onGroupViewDisSelected(int groupPosition, View groupView) {
			ImageView img = getImageView(groupView);
			// Only leaf groups hide the image again; groups with children keep it visible as the
			// arrow.
			if (list.get(groupPosition).Nodes == null) {
				img.setVisibility(View.INVISIBLE);
			}
		}

		@Override
		public void onExpanded(View groupView) {
			super.onExpanded(groupView);
			ImageView img = getImageView(groupView);
			// Swaps in the expanded arrow after the base class handles the expansion.
			img.setBackgroundResource(R.drawable.wiki_accordion_expanded_black);
		}

		@Override
		public void onCollapsed(View groupView) {
			super.onCollapsed(groupView);
			ImageView img = getImageView(groupView);
			img.setBackgroundResource(R.drawable.wiki_accordion_collapsed_black);
		}

		protected View createView(int resource, ViewGroup parentView) {
			// attachToRoot is false, so the view gets layout params from parentView but is
			// returned unattached.
			return LayoutInflater.from(context).inflate(resource, parentView,
					false);
		}

		private void toHash(String hash) {
			// escape the anchor so it stays inside the JavaScript string literal
			String safeHash = hash == null ? null
					: hash.replace("\\", "\\\\").replace("'", "\\'");
			mWebView.loadUrl("javascript:document.location.hash='" + safeHash
					+ "'");
		}

		private ImageView getImageView(View groupView) {
			return (ImageView) groupView.findViewById(R.id.wiki_accordion_image);
		}
	}

	/**
	 * Marks at most one row, the one at selectedIndex; -1 means no row is marked.
	 */
	public class TreeNodeAdapter extends EbtBaseAdapter<ContentsNode> {

		private int selectedIndex = -1;

		public TreeNodeAdapter(Context context, List<ContentsNode> list) {
			super(context, list);
		}

		@Override
		public void setSelectedIndex(int selectedIndex) {
			this.selectedIndex = selectedIndex;
			// Redraws the rows so the marker follows the new index.
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = createListItemView(R.layout.wiki_view_tab3_listitem,
					parent);
			ImageView img = (ImageView) view
					.findViewById(R.id.wiki_tab3_item_image);
			TextView text = (TextView) view
					.findViewById(R.id.wiki_tab3_item_title);
			text.setText(list.get(position).Title);
			// Only the row at selectedIndex shows the image; every row hides it while the index is
			// -1.
			if (selectedIndex != -1 && position == selectedIndex) {
				img.setVisibility(View.VISIBLE);
			} else {
				img.setVisibility(View.INVISIBLE);
			}

			return view;
		}
	}

}
