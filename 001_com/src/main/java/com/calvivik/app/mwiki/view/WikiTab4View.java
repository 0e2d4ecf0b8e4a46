/*
 * Drives the fourth tab of a detail page: lists the repository items linked to one insurance id,
 * shows the selected item's thumbnail, name and description, and lets the user add, preview,
 * swipe-delete and drag-reorder them. setInsurance must run first, because it creates the provider
 * and thumbnail loader and triggers the first load. Every change is written through WikiProvider,
 * and the listener is told the new count. selectedPosition, the adapter's selectedIndex and the
 * preview panel are kept in step by selectItem.
 */
package com.calvivik.app.mwiki.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calvivik.app.R;
import com.calvivik.app.common.bean.VRepository;
import com.calvivik.app.mrepository.provider.FileTypeHelper;
import com.calvivik.app.widget.EbtDragListView;
import com.calvivik.data.provider.WikiProvider;

import java.util.List;

import unnamed.ConfirmDialog;
import unnamed.ImageHelper;
import unnamed.MediaPathUtils;
import unnamed.SelectableListAdapter;
import unnamed.SwipeDeleteTouchListener;
import unnamed.UserLogUtils;
import unnamed.ViewHolder;

/**
 * 百科详细页面的tab4，处理tab4的交互
 */
public class WikiTab4View extends LinearLayout {

	/**
	 * Id whose linked repositories are listed, read, deleted and reordered.
	 */
	private int insuranceId;

	private EbtDragListView listView;

	private WikiProvider provider;

	private RepositoryAdapter adapter;

	private ImageButton addButton;

	private ImageView previewImage;

	private ImageButton playButton;

	private TextView nameView;

	private TextView descriptionView;

	private ImageButton deleteButton;

	private ImageHelper thumbLoader;

	/**
	 * Index of the item shown in the preview panel; -1 means none, which disables the play button.
	 */
	private int selectedPosition = -1;

	/**
	 * Created lazily and reused for every delete confirmation.
	 */
	private ConfirmDialog dialog;

	private OnRepositoryChangeListener repositoryChangeListener;

	public WikiTab4View(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// In the layout editor nothing is inflated and no listeners are set, so all view fields
		// stay null.
		if (!isInEditMode()) {
			inflate(context, R.layout.wiki_view_tab4, this);
			listView = (EbtDragListView) findViewById(R.id.wiki_tab4_listview);
			addButton = (ImageButton) findViewById(R.id.wiki_tab4_add);

			previewImage = (ImageView) findViewById(R.id.wiki_tab4_preview);
			playButton = (ImageButton) findViewById(R.id.wiki_tab4_play);
			nameView = (TextView) findViewById(R.id.wiki_tab4_name);
			descriptionView = (TextView) findViewById(R.id.wiki_tab4_description);
			deleteButton = (ImageButton) findViewById(R.id.wiki_tab4_delete);
			setupListener();
		}
	}

	public WikiTab4View(Context context) {
		this(context, null);
	}

	public WikiTab4View(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * 设置险种id
	 * 
	 * @param insuranceId
	 */
	public void setInsurance(int insuranceId) {
		this.insuranceId = insuranceId;
		// The provider and loader are rebuilt on every call, so calling this again simply switches
		// to the new id.
		provider = new WikiProvider(getContext());
		this.thumbLoader = new ImageHelper(getContext(), 768, 250);
		reloadList();
	}

	public void setLeftPanelWidth(int width) {
		((ViewGroup) findViewById(R.id.wiki_tab4_left)).getLayoutParams().width = width;
	}

	// ==================================================================
	// 本地库服务调用
	// ==================================================================
	public void addRepositories(List<VRepository> repositories) {
		// Saves the new items, then reloads so the list, count and selection reflect the stored
		// state.
		provider.addProductRepository(this.insuranceId, repositories);
		reloadList();
	}

	// ==================================================================
	// 页面内部业务方法
	// ==================================================================
	/**
	 * 重新刷新列表数据
	 */
	private void reloadList() {
		List<VRepository> repositories = provider.getProductRepository(insuranceId);
		// A fresh adapter is built on each reload, which starts with index 0 marked selected.
		adapter = new RepositoryAdapter(getContext(), repositories);
		listView.setAdapter(adapter);
		if (repositoryChangeListener != null) {
			repositoryChangeListener.onCountChanged(repositories.size());
		}
		// Toggles between the empty placeholder and the content area.
		updateEmptyView(repositories.size() > 0);
		if (repositories.size() > 0) {
			// Non-empty lists always open with the first item previewed; an empty list leaves
			// selectedPosition unchanged.
			selectItem(0);
		}
	}

	/**
	 * 初始化各种事件
	 */
	private void setupListener() {
		addButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The log entry is written only when a listener handles the add.
				if (repositoryChangeListener != null) {
					repositoryChangeListener.onAddClicked();
					UserLogUtils.saveUserLog("WIKI_DETAIL_TAB4_ADD");
				}
			}
		});

		playButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (selectedPosition != -1) {
					UserLogUtils.saveUserLog("WIKI_DETAIL_TAB4_DELETE");
					MediaPathUtils.previewFile(getContext(), adapter.getItem(selectedPosition).getEbtFile());
				}
			}
		});

		SwipeDeleteTouchListener touchListener = new SwipeDeleteTouchListener(listView,
				new SwipeDeleteTouchListener.Callbacks() {

			@Override
			public boolean canDelete(int position) {
				// Every row may be swiped.
				return true;
			}

			@Override
			public void onDelete(ListView listView, int[] reverseSortedPositions) {
				for (int pos : reverseSortedPositions) {
					VRepository repository = adapter.getItem(pos);
					// Swiping does not delete directly; each position opens the shared
					// confirmation dialog for that item.
					confirmDelete(repository);
				}
			}
		});
		listView.setOnTouchListener(touchListener);
		listView.setOnScrollListener(touchListener.createScrollListener());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// A second tap on the selected row previews its file; a tap on any other row only
				// selects it.
				if (selectedPosition == position) {
					MediaPathUtils.previewFile(getContext(), adapter.getItem(selectedPosition).getEbtFile());
				} else {
					selectItem(position);
				}
			}
		});

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// A long press starts a drag, and returning true keeps it from also counting as a
				// click.
				listView.beginDrag();
				return true;
			}
		});

		listView.setOnDragListener(new EbtDragListView.OnItemDragListener() {

			@Override
			public void onItemMoving(int from, int to) {
				// Called while the row is dragged, so the in-memory order follows the finger
				// before anything is saved.
				adapter.moveItem(from, to);
			}

			@Override
			public void onItemDropped(int from, int to) {
				// Called once on release, persisting the move and reselecting the row at its new
				// spot.
				adapter.saveMove(from, to);
			}
		});
	}

	/**
	 * 选择指定index的item
	 * 
	 * @param index
	 */
	private void selectItem(int index) {
		selectedPosition = index;
		// Marks the row in the list, then fills the preview panel from the same item.
		adapter.setSelected(listView, index);
		VRepository repository = adapter.getItem(index);
		thumbLoader.displayThumbnail(repository.getEbtFile(), previewImage);

		Drawable drawable = MediaPathUtils.getFileTypeDrawable(getContext(),
				FileTypeHelper.FileTypeAll.valueOf(repository.getContentType().intValue()), 0);
		nameView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		nameView.setText(repository.getName());
		descriptionView.setText(repository.getDescription());

	}

	/**
	 * The repository is captured by the new button listener, replacing any listener from an
	 * earlier call.
	 */
	private void confirmDelete(final VRepository repository) {
		if (dialog == null) {
			dialog = new ConfirmDialog(getContext(), null);
		}
		dialog.setTitle("确定要删除" + repository.getName() + "吗？");
		dialog.setOnButtonClickListener(new ConfirmDialog.OnButtonClickListener() {

			@Override
			public void onButtonClick(int which) {
				// Only button index 1 deletes; any other button leaves data and list untouched.
				if (1 == which) {
					// Removes the stored link first, passing the item's sequence along with its id
					// and the insurance id.
					provider.deleteProductRepository(repository.getId(), insuranceId, repository.getSequence());
					adapter.remove(repository);
					selectedPosition = -1;
					if (repositoryChangeListener != null) {
						repositoryChangeListener.onCountChanged(adapter.getCount());
					}

					boolean notEmpty = adapter.getCount() > 0;
					updateEmptyView(notEmpty);
					if (notEmpty) {
						// After a delete the first remaining row is selected and previewed,
						// whatever was selected before.
						adapter.setSelectedIndex(0);
						selectItem(0);
					} else {
						// With nothing left there is no item to select, so the list is just
						// redrawn empty.
						adapter.notifyDataSetChanged();
					}
				}
			}
		});
		dialog.show();
	}

	private void updateEmptyView(boolean notEmpty) {
		if (notEmpty) {
			findViewById(R.id.wiki_tab4_empty).setVisibility(GONE);
			findViewById(R.id.wiki_tab4_noempty).setVisibility(VISIBLE);
		} else {
			findViewById(R.id.wiki_tab4_empty).setVisibility(VISIBLE);
			findViewById(R.id.wiki_tab4_noempty).setVisibility(GONE);
		}
	}

	public void setOnRepositoryChangeListener(OnRepositoryChangeListener l) {
		this.repositoryChangeListener = l;
	}

	public interface OnRepositoryChangeListener {

		/**
		 * 本地库总数变化
		 * 
		 * @param count
		 */
		void onCountChanged(int count);

		/**
		 * 点击添加按钮
		 */
		void onAddClicked();
	}

	// ==================================================================
	// 页面内部私有类
	// ==================================================================
	class RepositoryAdapter extends SelectableListAdapter<VRepository> {

		public RepositoryAdapter(Context context, List<VRepository> list) {
			super(context, list);
			selectedIndex = 0;
		}

		/**
		 * Moves by removing then inserting; e.g. on [A,B,C,D] moving 1 to 3 removes B to give
		 * [A,C,D], then inserts at 3 giving [A,C,D,B].
		 */
		public void moveItem(int from, int to) {
			VRepository repository = list.get(from);
			list.remove(from);
			list.add(to, repository);
		}

		/**
		 * The second argument is the drop index; the item now at that index is the moved one whose
		 * sequence is stored.
		 */
		public void saveMove(int firstVisibleItem, int to) {
			// 保存排序
			provider.updateRepositorySequence(list.get(to).getId(), insuranceId, firstVisibleItem, to);

			// 刷新显示
			System.out.println("change " + list.get(to).getName() + " from " + firstVisibleItem + " to " + to);
			// Selection follows the dropped row so the highlight and preview show the moved item.
			selectedIndex = to;
			notifyDataSetChanged();
			selectItem(to);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Holders are created once per recycled row and kept in the view's tag.
			if (convertView == null) {
				ViewHolder holder = new ViewHolder(context, 10, 10);
				convertView = holder.getView();
				convertView.setTag(holder);
			}

			final ViewHolder holder = (ViewHolder) convertView.getTag();
			VRepository repository = list.get(position);
			holder.bindData(repository, true);
			// Highlights only the row whose position equals selectedIndex.
			holder.updateSelection(repository, selectedIndex == position, true, R.drawable.list_divider_black);
			return convertView;
		}
	}

}
