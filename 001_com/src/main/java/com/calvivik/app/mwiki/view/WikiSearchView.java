/*
 * Builds a wiki search filter panel with four inputs: a list of search categories, a sub list of
 * each category's options inside a ViewFlipper, two switches stored through StateManager, and a
 * text box. setDataProvider groups the provider's items under their categories, sets the top
 * list's adapter and wires every handler. Picking a category stores it in mCurrentSearch and flips
 * to its options, and picking an option updates that category and redraws both lists. Changes are
 * reported to the listener with getSearchCount, and clear, getSearchCount and the text watcher's
 * callback all iterate searchList, so setDataProvider has to run before they do.
 */
package com.calvivik.app.mwiki.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.calvivik.app.R;
import com.calvivik.app.StateManager;
import com.calvivik.app.widget.EbtBaseAdapter;
import com.calvivik.config.EbtConfig;
import com.calvivik.config.SimpleInfo;
import com.calvivik.data.entity.WikiSearchInfo;
import com.calvivik.data.entity.WikiSearchItemInfo;
import com.calvivik.data.provider.WikiProvider;
import com.calvivik.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Compound view that owns the filter state. The host reads it through getSearchInfos,
 * getSearchContent and IsOnlyAvailable, and is told of changes through OnSearchChangedListener.
 */
public class WikiSearchView extends LinearLayout implements View.OnClickListener
{
	/**
	 * Optional; every call site checks it for null, so a view without a listener still works
	 * silently.
	 */
	private OnSearchChangedListener mListener;
	/**
	 * Categories from the provider, each holding its own items; null until setDataProvider runs.
	 */
	private List<WikiSearchInfo>    searchList;

	private ListView mListView;
	private ListView mSubListView;
	private Switch   mSwitch;
	private Switch   mSwitch2;

	/**
	 * Category whose options are in the sub list; set only by a click in the top list and read by
	 * the sub list handlers and adapters.
	 */
	private WikiSearchInfo mCurrentSearch;

	/**
	 * Holds the persisted switch values and the recommended type ids and names under the string
	 * keys used below.
	 */
	private StateManager  manager;
	private EditText mSearchContent;

	public WikiSearchView(Context context)
	{
		this(context, null);
	}

	public WikiSearchView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public WikiSearchView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		// In the layout editor nothing is inflated, so every view field stays null.
		if (isInEditMode())
			return;

		inflate(context, R.layout.wiki_view_search, this);

		mListView = (ListView) findViewById(R.id.wiki_listview);
		mSubListView = (ListView) findViewById(R.id.wiki_sublistview);
		mSwitch = (Switch) findViewById(R.id.wiki_switch);
		mSwitch2 = (Switch) findViewById(R.id.wiki_switch2);

		manager = StateManager.getInstance(getContext());
		// The switches get their stored values before any change listener exists, so this neither
		// writes back nor notifies; the listeners are attached later by setupListener.
		mSwitch.setChecked(manager.getBoolean("wiki_show_rule_product"));
		mSwitch2.setChecked(manager.getBoolean("wiki_show_last_product", false));

		mSearchContent = (EditText) findViewById(R.id.wiki2_searchContent);
		findViewById(R.id.wiki2_btnClear).setOnClickListener(this);
		findViewById(R.id.wiki2_btnSearch).setOnClickListener(this);
		mSearchContent.addTextChangedListener(textWatcher);
	}
	/**
	 * Fires on every edit, including programmatic setText, which is why clear detaches it before
	 * emptying the box.
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			notifyChanged();
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wiki2_btnClear:
			mSearchContent.setText("");
			break;
		}
		notifyChanged();
	}
	public String getSearchContent() {
		return mSearchContent.getText().toString();
	}

	/**
	 * Reloads the switches from StateManager with their listeners removed, so the reload neither
	 * rewrites the stored values nor fires callbacks, then reattaches them at the end.
	 */
	public void syncSetting()
	{
		//synchronize switch status
		if(getVerticalFadingEdgeLength() == 0)
		{
			mSwitch2.setOnCheckedChangeListener(null);
			mSwitch2.setChecked(manager.getBoolean("wiki_show_last_product", false));
			mSwitch.setOnCheckedChangeListener(null);
			mSwitch.setChecked(manager.getBoolean("wiki_show_rule_product"));
		}

		//refresh sub list status
		if(mCurrentSearch != null ){
			if(isRecommendSearch()) {
				// The recommend category is rebuilt from the stored id string, so selections saved
				// elsewhere show up here.
				mCurrentSearch.setItems(getRecommendList());
			}
		}
		refreshFilterList();
		setSwitchListener();
	}

	/**
	 * Attaches each provider item to the category whose Id equals its SearchId. With categories 1
	 * and 2 and items with SearchId 1, 1, 2, category 1 gets two items and category 2 gets one; an
	 * item matching no category is dropped.
	 */
	public void setDataProvider(WikiProvider provider)
	{
		setupListener();

		searchList = provider.getSearchList();
		List<WikiSearchItemInfo> itemList = provider.getSearchItemList();

		for (WikiSearchInfo search : searchList)
		{
			List<WikiSearchItemInfo> subItemList = new ArrayList<WikiSearchItemInfo>();
			for (WikiSearchItemInfo item : itemList)
			{
				if (item.SearchId == search.Id)
					subItemList.add(item);
			}
			search.setItems(subItemList);
		}

		mListView.setAdapter(new SearchListAdapter(getContext(), searchList));
	}

	public List<WikiSearchInfo> getSearchInfos()
	{
		return searchList;
	}

	/**
	 * Returns true and flips back when the sub list is showing; on the first child it returns
	 * false so the caller can handle back itself.
	 */
	public boolean onBack()
	{
		boolean result = false;
		ViewFlipper flipper = (ViewFlipper) findViewById(R.id.wiki_flipper);
		if (flipper.getDisplayedChild() != 0)
		{
			showNextFlipper(false);
			result = true;
		}
		return result;
	}

	public boolean IsOnlyAvailable()
	{
		return mSwitch.isChecked();
	}
	/**
	 * Reports the first switch through onChanged but the second through onChange2, so the host can
	 * treat the second switch separately.
	 */
	private void setSwitchListener()
	{
		mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				manager.setBoolean("wiki_show_rule_product", isChecked);
				notifyChanged();
			}
		});
		mSwitch2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				manager.setBoolean("wiki_show_last_product", isChecked);
				if (mListener != null)
				{
					mListener.onChange2(getSearchCount());
				}
			}
		});
	}
	/**
	 * Creates new item objects from the configured list on every call, so the checked state comes
	 * only from the stored ids.
	 */
	private List<WikiSearchItemInfo> getRecommendList()
	{
		String ids = manager.getString("wiki_recommended_product_type_id");
		List<SimpleInfo> infos = EbtConfig.getSimpleInfoList("recommended_product_type");

		List<WikiSearchItemInfo> itemList = new ArrayList<WikiSearchItemInfo>();
		for (SimpleInfo info : infos)
		{
			WikiSearchItemInfo object = new WikiSearchItemInfo();
			// An item counts as checked when its id appears as a whole number in the stored id
			// string.
			object.Checked = containsId(ids, String.valueOf(info.ID));
			object.Id = info.ID;
			object.FieldValue = info.ID;
			object.Name = info.Name;
			itemList.add(object);
		}

		return itemList;
	}

	/**
	 * Splits on runs of non-digits, so for ids "3,12" the parts are "3" and "12"; id "12" matches
	 * while "1" does not, which a substring test would have accepted.
	 */
	private static boolean containsId(String ids, String id)
	{
		for (String part : ids.split("\\D+"))
		{
			if (part.equals(id))
				return true;
		}
		return false;
	}

	/**
	 * Resets every category, both switches with their stored values, and the text. When event is
	 * false no listener is called.
	 */
	public void clear(boolean event)
	{
		for (WikiSearchInfo mInfo : searchList)
			mInfo.clearChecked();

		//clear Switch(show available)
		boolean ch2 = mSwitch2.isChecked();
		// Listeners are detached so the programmatic uncheck does not persist or notify a second
		// time.
		mSwitch.setOnCheckedChangeListener(null);
		mSwitch.setChecked(false);
		manager.setBoolean("wiki_show_rule_product", false);
		mSwitch2.setOnCheckedChangeListener(null);
		mSwitch2.setChecked(false);
		manager.setBoolean("wiki_show_last_product", false);

		// Keeps the text reset from sending its own change notification.
		mSearchContent.removeTextChangedListener(textWatcher);	//clear 防止触发状态改变
		mSearchContent.setText("");
		
		setSwitchListener();
		mSearchContent.addTextChangedListener(textWatcher);		//clear 防止触发状态改变
		
		if (event)
		{
			// If the second switch had been on, the host hears onChange2 after the top list is
			// rebuilt; otherwise refreshFilterList sends onChanged.
			if (ch2) {
				if (mCurrentSearch != null)
					refreshSubFilterList();
				mListView.setAdapter(new SearchListAdapter(getContext(), searchList));
				if (mListener != null)
					mListener.onChange2(getSearchCount());
			} else {
				refreshFilterList();
			}
		}
	}

	/**
	 * Called from setDataProvider; each setter replaces any earlier listener, so a second call
	 * does not stack handlers.
	 */
	private void setupListener()
	{
		setSwitchListener();

		View btnClear = findViewById(R.id.wiki_btnclear);
		View btnHide = findViewById(R.id.wiki_btnhide);
		View btnSubBack = findViewById(R.id.wiki_btnsubback);
		View btnSubClear = findViewById(R.id.wiki_btnsubclear);

		btnClear.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				clear(true);
			}
		});

		btnHide.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (mListener != null)
				{
					mListener.onHide();
				}
			}
		});

		btnSubBack.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showNextFlipper(false);
			}
		});

		btnSubClear.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mCurrentSearch.clearChecked();
				refreshFilterList();
			}
		});

		// The sub adapter is built before the flip so the panel is filled when it appears.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				TextView subTitle = (TextView) findViewById(R.id.wiki_subtitle);
				mCurrentSearch = (WikiSearchInfo) parent.getItemAtPosition(position);
				subTitle.setText(mCurrentSearch.Name);
				refreshSubFilterList();
				showNextFlipper(true);
			}
		});

		mSubListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				WikiSearchItemInfo itemInfo = (WikiSearchItemInfo) parent.getItemAtPosition(position);
				if (itemInfo == null)
					return;

				// The adapter type decides the selection rule: the single-choice adapter keeps one
				// item, the multi adapter toggles.
				if (parent.getAdapter() instanceof SearchItemListAdapter)
					mCurrentSearch.setSingleSelectedItem(itemInfo);
				else
				{
					mCurrentSearch.toogleCheckedItem(itemInfo);
					//change recommended product type
					if (isRecommendSearch())
					{
						String text = mCurrentSearch.getCheckedName();
						System.out.println(text);
						System.out.println(mCurrentSearch.getCheckedValue());
						// Stores the recommend selection as values and names so getRecommendList
						// and syncSetting can restore it.
						manager.setString("wiki_recommended_product_type_id", mCurrentSearch.getCheckedValue());
						manager.setString("wiki_recommended_product_type_Name", text);
					}
				}

				refreshFilterList();
			}
		});
	}

	/**
	 * New adapter instances are set so the top list redraws each category's checked summary; both
	 * branches end in onChanged.
	 */
	private void refreshFilterList()
	{
		if (mCurrentSearch == null)
			notifyChanged();
		else
		{
			refreshSubFilterList();
			mListView.setAdapter(new SearchListAdapter(getContext(), searchList));
			notifyChanged();
		}
	}

	/**
	 * Counts active filters: one per category with a checked item, one per checked switch and one
	 * for non-empty text. Two categories with selections, the first switch on and text "abc" give
	 * 2 + 1 + 0 + 1 = 4.
	 */
	private int getSearchCount()
	{
		int count = 0;
		for (WikiSearchInfo info : searchList)
		{
			if (info.hasChecked())
				count++;
		}
		if (mSwitch.isChecked())
			count++;
		if (mSwitch2.isChecked())
			count++;
		if (this.getSearchContent().length() > 0)
			count++;
		return count;
	}

	private void notifyChanged()
	{
		if (mListener != null)
		{
			mListener.onChanged(getSearchCount());
		}
	}

	/**
	 * Needs mCurrentSearch set. The sale channel field and the recommend field get checkbox rows
	 * and all others get single-choice rows; the sub clear button is hidden for recommend.
	 */
	private void refreshSubFilterList()
	{
		findViewById(R.id.wiki_btnsubclear).setVisibility(View.VISIBLE);

		tooglePanel(R.id.wiki_sublistview);

		if (mCurrentSearch.FieldName.equalsIgnoreCase("d_SaleChannelIDs"))
			mSubListView.setAdapter(new SearchItemMultiAdapter(getContext(), mCurrentSearch.getItems()));
		else if (isRecommendSearch())
		{
			mSubListView.setAdapter(new SearchItemMultiAdapter(getContext(), mCurrentSearch.getItems()));
			findViewById(R.id.wiki_btnsubclear).setVisibility(View.GONE);
		}
		else
			mSubListView.setAdapter(new SearchItemListAdapter(getContext(), mCurrentSearch.getItems()));
	}

	/**
	 * Hides the sub list and then shows childId; with the sub list id as argument it ends up
	 * visible.
	 */
	private void tooglePanel(int childId)
	{
		findViewById(R.id.wiki_sublistview).setVisibility(View.GONE);
		findViewById(childId).setVisibility(View.VISIBLE);
	}

	private boolean isRecommendSearch()
	{
		return mCurrentSearch.FieldName.equalsIgnoreCase("recommend");
	}

	/**
	 * true moves forward to the options and false moves back. For recommend the clear button is
	 * made INVISIBLE, keeping its layout space.
	 */
	private void showNextFlipper(boolean flag)
	{
		ViewFlipper flipper = (ViewFlipper) findViewById(R.id.wiki_flipper);
		if (flag)
		{
			View backButton = findViewById(R.id.wiki_btnsubclear);
			if (isRecommendSearch())
				backButton.setVisibility(View.INVISIBLE);
			else
				backButton.setVisibility(View.VISIBLE);

			UIHelper.flipNext(getContext(), flipper);
		}
		else
			UIHelper.flipPrevious(getContext(), flipper);	//UI 切换
	}

	public void setOnSearchChangedListener(OnSearchChangedListener listener)
	{
		this.mListener = listener;
	}

	/**
	 * onChanged carries the filter count after most changes, onChange2 after the second switch or
	 * a clear while it was on, and onHide after the hide button.
	 */
	public static interface OnSearchChangedListener
	{
		public void onChange2(int count);

		public void onChanged(int count);

		public void onHide();
	}

	/**
	 * Reuses rows through a holder stored in the view tag; each row shows the category name and
	 * the names of its checked items.
	 */
	private class SearchListAdapter extends EbtBaseAdapter<WikiSearchInfo>
	{
		public SearchListAdapter(Context context, List<WikiSearchInfo> list)
		{
			super(context, list);
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View view = convertView;
			if (view == null)
			{
				view = createListItemView(R.layout.wiki_view_search_listitem, parent);
				ItemView buffer = new ItemView();
				buffer.name = (TextView) view.findViewById(R.id.wiki_listitem_name);
				buffer.checkedtitle = (TextView) view.findViewById(R.id.wiki_listitem_checkedtitle);
				buffer.checkimg = (ImageView) view.findViewById(R.id.wiki_listitem_checkimg);
				view.setTag(buffer);
			}

			WikiSearchInfo info = list.get(position);
			ItemView buffer = (ItemView) view.getTag();
			buffer.name.setText(info.Name);
			if (info.hasChecked())
			{
				buffer.checkedtitle.setText(info.getCheckedName());
				buffer.checkimg.setVisibility(View.VISIBLE);
			} else {
				buffer.checkedtitle.setText("");
				buffer.checkimg.setVisibility(View.INVISIBLE);
			}
			buffer.checkimg.setVisibility(View.GONE);
			return view;
		}

		class ItemView
		{
			TextView name;
			TextView checkedtitle;
			ImageView checkimg;
		}
	}
	/**
	 * Checkbox rows bound to each item's Checked; taps are handled by the sub list's item
	 * listener.
	 */
	private class SearchItemMultiAdapter extends EbtBaseAdapter<WikiSearchItemInfo>
	{
		public SearchItemMultiAdapter(Context context, List<WikiSearchItemInfo> list)
		{
			super(context, list);
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View view = convertView;
			if (view == null)
			{
					view = createListItemView(R.layout.wiki_view_search_griditem, parent);
					ItemView buffer = new ItemView();
					buffer.title = (CheckBox) view.findViewById(R.id.wiki_checkbox);
					view.setTag(buffer);
			}

			WikiSearchItemInfo info = list.get(position);
			ItemView buffer = (ItemView) view.getTag();
			buffer.title.setText(info.Name);
			buffer.title.setChecked(info.Checked);
			return view;
		}

		class ItemView
		{
			CheckBox title;
		}
	}
	/**
	 * The row layout is chosen when a row is created, so a recycled row keeps the layout it was
	 * made with.
	 */
	private class SearchItemListAdapter extends EbtBaseAdapter<WikiSearchItemInfo>
	{
		public SearchItemListAdapter(Context context, List<WikiSearchItemInfo> list)
		{
			super(context, list);
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View view = convertView;
			if (convertView == null)
			{
				if (isRecommendSearch())
					view = createListItemView(R.layout.wiki_view_search_sublistitem2, parent);
				else
					view = createListItemView(R.layout.wiki_view_search_sublistitem, parent);
				ItemView buffer = new ItemView();
				buffer.title = (RadioButton) view.findViewById(R.id.wiki_listitem_title);
				buffer.checkimg = (ImageView) view.findViewById(R.id.wiki_listitem_checkimg);
				view.setTag(buffer);
			}
			WikiSearchItemInfo info = list.get(position);
			ItemView buffer = (ItemView) view.getTag();
			buffer.title.setText(info.Name);
			// The mark and the radio button both follow Checked, so a single choice shows on
			// exactly the rows that are checked.
			if (info.Checked) {
				buffer.checkimg.setVisibility(View.VISIBLE);
			} else {
				buffer.checkimg.setVisibility(View.INVISIBLE);
			}
			buffer.title.setChecked(info.Checked);
			return view;
		}

		class ItemView
		{
			RadioButton title;
			ImageView checkimg;
		}
	}
}
