/*
 * Shows a two-pane repository screen: a left column of categories, split into root categories and
 * plain folders, and a right pane holding either a store fragment or a local-files fragment for
 * the chosen category. onCreate reads the launch extras and registers with EventBus, then initData
 * loads the categories through ThreadWorker and binds adapters, attaches listeners and replays the
 * saved selection in its UI callback. The two indices selectedIndexLeftRoot and selectedIndexLeft
 * are the shared selection state, and setCategorySelecteded leaves at most one of them
 * non-negative. Folder add, rename, reorder and delete write through RepositoryCategoryData and
 * then reload the lists with updateAll or change.
 */
package com.calvivik.app.mrepository.ui;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calvivik.app.BaseActivity;
import com.calvivik.app.R;
import com.calvivik.app.common.bean.EbtFile;
import com.calvivik.app.common.bean.RepositoryCategory;
import com.calvivik.app.common.bean.VRepository;
import com.calvivik.app.common.bean.VRepositoryCategory;
import com.calvivik.app.common.data.RepositoryCategoryData;
import com.calvivik.app.mrepository.adapter.CategoryListAdapterMain;
import com.calvivik.app.mrepository.event.EMainRefresh;
import com.calvivik.app.mrepository.event.OnStateChanged;
import com.calvivik.app.mrepository.interfaces.IFragmentSwitchable;
import com.calvivik.app.mrepository.listener.OnRpLoadListener;
import com.calvivik.app.mrepository.provider.RepositoryProvider;
import com.calvivik.app.mrepository.view.RpFolderPopOptionDialog;
import com.calvivik.app.widget.dialog.EbtAlertDialog;
import com.calvivik.app.widget.linearlistview.LinearListView;
import com.calvivik.data.entity.ProductInfo;
import com.calvivik.util.android.movement.EventLogUtils;
import com.calvivik.utils.EbtUtils;
import com.calvivik.utils.TimeUtils;
import com.calvivik.utils.UIHelper;
import com.calvivik.utils.thread.Task;
import com.calvivik.utils.thread.ThreadWorker;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 资源主界面
 */
public class ActRpMain extends BaseActivity implements IFragmentSwitchable {

	public static final String TAG = "RepositoryMain";

	/**
	 * Entry points read from the FLAG_FROM extra: FROM_COVER and FROM_PRODUCT keep the first
	 * category in the left list while any other value drops it, and FROM_PRODUCT also shows the
	 * title on the back label.
	 */
	public static final int FROM_COVER = 201;
	public static final int FROM_COVER_ADD = 202;
	public static final int FROM_COVER_REPLACE = 203;
	public static final int FROM_PRODUCT = 210;

	public static final String FLAG_TITLE = "title";
	public static final String FLAG_CHOICE_MODE_KEY = "choiceMode";
	public static final String FLAG_FROM = "FROM";
	public static final String FLAG_PRODUCT_ID = "productId";

	public static final String FLAG_PRODUCT = "product";

	public static final String FLAG_VIEWTYPE_KEY = "FLAG_VIEW_TYPE";
	/**
	 * Passed to every new FrgLocal; it starts from the FLAG_VIEWTYPE_KEY extra (default 11) and is
	 * replaced each time an OnStateChanged event arrives.
	 */
	private int flagViewType = 11;

	/**
	 * Choice modes from FLAG_CHOICE_MODE_KEY; MODE_SINGLE hides the add-folder button and makes
	 * folder long presses do nothing, so no folder editing is reachable in that mode.
	 */
	public static final int MODE_SINGLE = 101;
	public static final int MODE_MULTI_CHOICE = 102;
	public static final int MODE_MULTI_CHOICE_MODAL = 103;

	private Context context;

	private String title;
	private int mode;
	private int from;
	private int productId;
	private ProductInfo productInfo;

	private Bundle mBundle;

	private View rp_main_ab_back;
	private TextView rp_main_ab_back_name;

	private FrgLocal frgLocal;
	private FrgStore frgStore;

	private String[] repoIds;
	private String[] repoPaths;

	private boolean isEditMode = false;
	/**
	 * Static, so it is shared by all instances and stays set after the activity that set it is
	 * gone.
	 */
	private static OnOperationListener operationListener;

	private View addCategoryView;
	private LinearListView mListViewLeftRoot;
	private ListView mListViewLeft;
	private CategoryListAdapterMain adapterLeftRoot;
	private CategoryListAdapterMain adapterLeft;
	private EbtAlertDialog dialog4Category;
	private RpFolderPopOptionDialog operateWindow = null;
	/**
	 * listLeftRoot holds the categories whose root flag is 1 and listLeft holds the rest; the two
	 * indices below point into these lists, with -1 meaning nothing chosen in that list.
	 */
	private List<VRepositoryCategory> listLeftRoot = new ArrayList<VRepositoryCategory>();
	private List<VRepositoryCategory> listLeft = new ArrayList<VRepositoryCategory>();
	private int selectedIndexLeftRoot = -1;
	private int selectedIndexLeft = -1;
	private RepositoryCategoryData dataRepositoryCategory = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this.getContext();
		// With no extras every field keeps its default: from is 0, so the first category is
		// dropped; mode is 0, so editing stays allowed; both indices stay -1, so selectLeft
		// chooses nothing.
		mBundle = this.getIntent().getExtras();
		if (mBundle != null) {
			title = mBundle.getString(FLAG_TITLE, "常用理念");
			mode = mBundle.getInt(FLAG_CHOICE_MODE_KEY, MODE_MULTI_CHOICE_MODAL);
			from = mBundle.getInt(FLAG_FROM, FROM_COVER);
			productId = mBundle.getInt(FLAG_PRODUCT_ID, 0);
			productInfo = (ProductInfo) mBundle.getSerializable(FLAG_PRODUCT);
			flagViewType = mBundle.getInt(FLAG_VIEWTYPE_KEY, 11);
			repoIds = mBundle.getStringArray("repo_ids");
			repoPaths = mBundle.getStringArray("repo_paths");

			@SuppressWarnings("unchecked")
			HashMap<String, Integer> map = (HashMap<String, Integer>) mBundle.getSerializable("mapSelectedIndexs");
			// A missing map or entry defaults the root index to 0 and the plain index to -1, so the
			// first root category is selected.
			selectedIndexLeftRoot = map == null || map.get("selectedIndexLeftRoot") == null ? 0 : map.get("selectedIndexLeftRoot");
			selectedIndexLeft = map == null || map.get("selectedIndexLeft") == null ? -1 : map.get("selectedIndexLeft");
		}
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.repository_main_v4);
		// Paired with unregister in onDestroy; while registered, the onEvent methods below receive
		// OnStateChanged and EMainRefresh events.
		EventBus.getDefault().register(this);
		// initView must run before initData, which reads rp_main_ab_back_name at once and the list
		// views in its UI callback.
		initView();
		initData();
	}

	@Override
	public void initView() {
		rp_main_ab_back = this.findViewById(R.id.rp_main_ab_back);
		rp_main_ab_back_name = (TextView) this.findViewById(R.id.rp_main_ab_back_name);
		mListViewLeftRoot = (LinearListView) this.findViewById(R.id.repository_main_v2_left_listview_root);
		mListViewLeft = (ListView) this.findViewById(R.id.repository_main_v2_left_listview);
		addCategoryView = this.findViewById(R.id.repository_main_v2_left_imageview_add);

		// mode is already set here because onCreate reads the extras before calling initView.
		if (mode == ActRpMain.MODE_SINGLE) {
			addCategoryView.setVisibility(View.GONE);
		}
	}

	/**
	 * Called only from the UI callback in initData, after both adapters are set, because every
	 * handler here indexes into listLeft or listLeftRoot.
	 */
	private void initListener() {
		rp_main_ab_back.setOnClickListener(onClickListener);
		rp_main_ab_back_name.setOnClickListener(onClickListener);
		addCategoryView.setOnClickListener(onClickListener);

		mListViewLeftRoot.setOnItemClickListener(new LinearListView.OnItemClickListener() {
			@Override
			public void onItemClick(LinearListView parent, View view, int position, long id) {
				leftItemRootSelected(position);
			}
		});

		mListViewLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				leftItemSelected(position);
			}
		});

		mListViewLeft.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			    // A first long press on an unselected folder only selects it; a long press on the
			    // already selected folder opens the operation dialog, so that dialog always acts
			    // on selectedIndexLeft.
			    if (mode != MODE_SINGLE) {
			    	if(isEditMode){
	    				toCancelEditMode();
	    			}
			    	if (selectedIndexLeft != position) {
			    		leftItemSelected(position);
			    	}else{
			    		operateWindow(position);
			    	}
			    }
				return true;
			}
		});


	}

	protected void toCancelEditMode() {

	}

	/**
	 * Reached from addRepository when a root category is selected; opens RpAppActivity with from
	 * set to 1.
	 */
	private void toAppMarket() {
		Bundle bundle = new Bundle();
		bundle.putInt("from", 1);
		Intent intent = new Intent(ActRpMain.this, RpAppActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	private void initData() {

		if (from == FROM_PRODUCT) {
			rp_main_ab_back_name.setText(title);
		}

		// doInBackground builds the two adapters that doInUI binds, so doInUI relies on
		// doInBackground having run first.
		ThreadWorker.execuse(true, new Task(this) {
			@Override
			public void doInUI(Object result, Integer flag) {
				mListViewLeftRoot.setAdapter(adapterLeftRoot);
				toggleLayout();
				mListViewLeft.setAdapter(adapterLeft);
				initListener();
				// Runs last because it calls updateRight, which places a fragment in the right
				// pane for the replayed selection.
				selectLeft();
			}

			@Override
			public void doInBackground() {
				super.doInBackground();
				initLeftData();
				initRightData();
			}
		});
	}

	protected void toggleLayout() {

	}

	protected void initRightData() {

	}

	private void initLeftData() {
		listLeft.clear();
		listLeftRoot.clear();
		dataRepositoryCategory = new RepositoryCategoryData(this.context);
		// getAllCategory returns a new list that replaces listLeft, so the clear above only
		// empties the old one; updateLeft instead refills this same instance, keeping it the list
		// adapterLeft was built from.
		listLeft = dataRepositoryCategory.getAllCategory(-1);
		// Entries other than cover and product drop the first category, but only when at least two
		// exist, so the list never becomes empty here. updateLeft drops it again on reload.
		if(from != FROM_COVER && from != FROM_PRODUCT){
			// 非封面、产品入口时去掉第一个分类
			if(listLeft.size() >= 2){
				listLeft.remove(0);
			}
		}
		splitRootCategory();
		adapterLeftRoot = new CategoryListAdapterMain(context, listLeftRoot);
		adapterLeft = new CategoryListAdapterMain(context, listLeft);
	}

	/**
	 * Moves each category with root flag 1 out of listLeft into listLeftRoot, keeping their order;
	 * for example [A(1), B(0), C(1), D(0)] gives root [A, C] and left [B, D].
	 */
	private void splitRootCategory() {
		listLeftRoot.clear();
		for (int i = 0; i < listLeft.size(); i++) {
			VRepositoryCategory tmp = listLeft.get(i);
			if (tmp.getRoot() == 1) {
				listLeftRoot.add(tmp);
			}
		}
		listLeft.removeAll(listLeftRoot);
	}

	/**
	 * 刷新左边分类数据
	 */
	private void updateLeft() {
		// Re-reads all categories, repeats the first-category drop and the root split done in
		// initLeftData, then pushes the current indices into both adapters.
		listLeft.clear();
		listLeft.addAll(dataRepositoryCategory.getAllCategory(-1));
		if (from != FROM_COVER && from != FROM_PRODUCT && listLeft.size() >= 2) {
			listLeft.remove(0);
		}
		splitRootCategory();
		setCategorySelecteded();
	}

	private void updateRight(VRepositoryCategory vc, boolean cancelEditMode) {
		if (vc != null) {
			// The id picks the right pane: 0 builds a FrgStore and returns, 1 builds a FrgLocal
			// with isLocalStore true, and any other id, such as 5, builds a FrgLocal with
			// isLocalStore false.
			int id = Integer.valueOf("" + vc.getId());
			boolean isLocalStore = false;
			switch (id) {
			case 0:
				// 网络路逻辑
				frgStore = FrgStore.newInstance(from, productId, productInfo);
				this.replaceFragment(frgStore);
				// A store refresh reloads only the left column, while a local refresh below
				// reloads both panes through updateAll.
				frgStore.setmOnRpLoadListener(new OnRpLoadListener() {
					@Override
					public void refresh(boolean isFresh) {
						updateLeft();
					}
				});
				return;
			case 1:
				isLocalStore = true;
			}
			// 本地路逻辑
			frgLocal = FrgLocal.newInstance(listLeft, getSelectedCategory(), isEditMode, mode, from, flagViewType, isLocalStore, String.valueOf(productId));
			this.replaceFragment(frgLocal);
			frgLocal.setmOnRpLoadListener(new OnRpLoadListener() {
				@Override
				public void refresh(boolean isFresh) {
					updateAll(isEditMode);
				}
			});

		}
	}

	/**
	 * Reloads the left lists first so that getSelectedCategory reads the fresh lists when the
	 * right fragment is rebuilt.
	 */
	private void updateAll(boolean cancelEditMode) {
		updateLeft();
		updateRight(getSelectedCategory(), cancelEditMode);
	}

	private VRepositoryCategory getSelectedCategory() {
		// A plain folder wins over a root category: left 2 gives listLeft.get(2), left -1 with
		// root 0 gives listLeftRoot.get(0), and both -1 gives null; a non-negative index must be
		// within its list.
		return selectedIndexLeft >= 0 ? listLeft.get(selectedIndexLeft) : (selectedIndexLeftRoot >= 0 ? listLeftRoot.get(selectedIndexLeftRoot) : null);
	}

	private void setCategorySelecteded() {
		// When both indices are set the plain one wins, so left 1 with root 0 ends as left 1 and
		// root -1.
		if (selectedIndexLeft >= 0) {
			selectedIndexLeftRoot = -1;
		} else if (selectedIndexLeftRoot >= 0) {
			selectedIndexLeft = -1;
		}
		adapterLeft.setSelectedIndex(selectedIndexLeft);
		adapterLeftRoot.setSelectedIndex(selectedIndexLeftRoot);
	}

	private void selectLeft() {
		// 优先选中根分类，否则选中普通分类
		if (selectedIndexLeftRoot >= 0) {
			this.leftItemRootSelected(selectedIndexLeftRoot);
		} else if (selectedIndexLeft >= 0) {
			this.leftItemSelected(selectedIndexLeft);
		}
	}

	protected void toHelp() {

	}


	// 左列表 ROOT 选中逻辑
	private void leftItemRootSelected(int position) {
		// The plain index is cleared first because setCategorySelecteded would otherwise keep it
		// and reset the new root choice.
		selectedIndexLeft = -1;
		selectedIndexLeftRoot = position;
		setCategorySelecteded();
		VRepositoryCategory vc = listLeftRoot.get(position);// 行数据
		updateRight(vc, true);
	}

	// 左列表选中逻辑
	private void leftItemSelected(int position) {
		// The root index is cleared first so that the new plain choice is the only one left.
		selectedIndexLeftRoot = -1;
		selectedIndexLeft = position;
		setCategorySelecteded();
		VRepositoryCategory vc = listLeft.get(position);// 行数据
		updateRight(vc, true);
	}

	// 添加目录
	private void addCategory() {
		// 如果窗口已存在便关闭
		if (dialog4Category == null) {
			// Numbers new folders after the highest existing one; with names 新建文件夹2, 新建文件夹7 and
			// 新建文件夹 the suffixes 2 and 7 are kept, sorted high to low, and the new name ends in 8.
			EventLogUtils.saveUserLog("REPOSITORY_MAIN_ADDCATEGORY", "新增文件夹", "");
			VRepositoryCategory rc = new VRepositoryCategory();
			String key = "新建文件夹";
			String tName = key;
			ArrayList<Integer> lists = new ArrayList<Integer>();
			for (int i = 0; i < listLeft.size(); i++) {
				String temp = listLeft.get(i).getName();
				// 如果自动创建的文件夹字段存在，查找出匹配的文件夹名称
				if (temp.contains(key)) {
					// contains lets text before the key pass, so a folder named x新建文件夹4 still
					// counts as 4; the regex keeps only digit strings with at least one non-zero
					// digit, so 03 counts as 3 and 0 is skipped.
					String n = temp.substring(temp.indexOf(key) + key.length(), temp.length());// 截取文件夹分配到的序号
					if (!n.equals("") && n.matches("^\\d*[1-9]\\d*$")) {// 如果序号非空且为大于0的整数，则保存在集合中
						Integer in = Integer.valueOf(n);
						lists.add(in);
					}
				}
			}

			int listsSize = lists.size();
			// 如果不存在，则直接命名为 "新建文件夹1",如果存在现有命名中选择最大的进行加1
			if (listsSize <= 0) {
				// With no numbered folders the name becomes 新建文件夹1.
				tName += 1;
			} else {
				// 将集合排序
				Collections.sort(lists, new Comparator<Integer>() {
					@Override
					public int compare(Integer lhs, Integer rhs) {
						// 降序排
						return rhs.compareTo(lhs);
					}
				});

				tName += lists.get(0) + 1;// 文件夹名称
			}
			// Id 0 marks the entry as not yet saved; the cancel listener in showCategoryAddWindow
			// removes only entries still holding id 0.
			rc.setId(0L);
			rc.setName(tName);
			rc.setRoot(0);
			rc.setShow(1);
			rc.setCount(0);

			int seq;
			// The new sequence is one more than the last folder's, or 1 when the list is empty or
			// the last sequence is null.
			if (listLeft.size() >= 1) {
				if (listLeft.get(listLeft.size() - 1).getSequence() == null) {
					seq = 1;
				} else {
					seq = listLeft.get(listLeft.size() - 1).getSequence() + 1;
				}
			} else {
				seq = 1;
			}

			rc.setSequence(seq);
			// Added to the list before anything is stored so it shows and is selected while its
			// name is typed; saving later reloads the list from storage.
			listLeft.add(rc);

			// 初始化选中index地址，和索引
			selectedIndexLeft = listLeft.size() - 1;
			selectedIndexLeftRoot = -1;
			setCategorySelecteded();
			mListViewLeft.setSelection(selectedIndexLeft);
			showCategoryAddWindow(rc, 0);
		} else {
			// While a folder dialog is open, the add button closes it instead of opening a second
			// one.
			dialog4Category.cancel();
		}
	}

	// 编辑目录
	private void editCategory() {
		if (dialog4Category != null) {
			dialog4Category.cancel();
		} else {
			EventLogUtils.saveUserLog("REPOSITORY_MAIN_CATEGORY_EDIT", "编辑文件夹", "");
			// Only a plain folder can be renamed; with a root category selected, selectedIndexLeft
			// is -1 and no dialog opens.
			if (selectedIndexLeft < 0 || selectedIndexLeft >= listLeft.size()) {
				return;
			}
			this.showCategoryAddWindow(getSelectedCategory(), 1);
		}
	}

	// 文件夹长按按钮处理
	private void operateWindow(int position) {
		// A long press while the dialog is showing closes it instead of opening another.
		if (operateWindow != null && operateWindow.isShowing()) {
			operateWindow.cancel();
		} else {
			// 如果窗口没有显示，则新建并显示文件夹操作窗口
			operateWindow = new RpFolderPopOptionDialog(context);
			operateWindow.show();

			// position equals selectedIndexLeft here because the long-press handler opens this
			// dialog only for the selected folder.
			operateWindow.setTitle(listLeft.get(position).getName());

			this.diableWindowItem();
			operateWindow.setOnFormSubmitedListener(new RpFolderPopOptionDialog.OnFormSubmitedListener() {
				/**
				 * 关闭
				 */
				@Override
				public void close() {
					operateWindow.dismiss();
				}

				@Override
				public void help() {
					RepositoryProvider.help(context, 6, 13);
					operateWindow.dismiss();
				}

				/**
				 * 上移
				 */
				@Override
				public void up() {
					// Moving up from index 0 only shows a toast; after a move the item states are
					// refreshed for the folder's new position.
					if (selectedIndexLeft - 1 < 0) {
						EbtUtils.smallToast(context, "已经到达最上方");
					} else {
						reOrderFolder(0);
						EventLogUtils.saveUserLog("REPOSITORY_MAIN_CATEGORY_UP", "文件夹上移", "");
						if (operateWindow != null) {
							diableWindowItem();
						}
					}
				}

				/**
				 * 下移
				 */
				@Override
				public void down() {
					// Moving down from the last index only shows a toast.
					if (selectedIndexLeft + 1 >= listLeft.size()) {
						EbtUtils.smallToast(context, "已经到达最下方");
					} else {
						EventLogUtils.saveUserLog("REPOSITORY_MAIN_CATEGORY_DOWN", "文件夹下移", "");
						reOrderFolder(1);
						if (operateWindow != null) {
							diableWindowItem();
						}
					}
				}

				/**
				 * 编辑
				 */
				@Override
				public void edit() {
					if (!UIHelper.isFastDoubleClick()) {
						editCategory();
					}
					operateWindow.dismiss();
				}

				/**
				 * 导入
				 */
				@Override
				public void in() {
					addRepository();
					operateWindow.dismiss();
				}

				/**
				 * 删除
				 */
				@Override
				public void remove() {
					removeCategory();
					operateWindow.dismiss();
				}
			});
		}
	}

	/**
	 * 处理导入事件
	 */
	public void addRepository() {
		// A selected root category leads to the app market; otherwise files are imported into the
		// selected folder, which needs at least one folder to exist.
		if (selectedIndexLeftRoot >= 0) {
			this.toAppMarket();
		} else {
			EventLogUtils.saveUserLog("REPOSITORY_MAIN_ADDREPOSITORY", "打开新增资源页面", "");
			if (listLeft.size() <= 0) {
				EbtUtils.smallToast(context, "请先新建一个文件夹");
			} else {
				Intent intent = new Intent(this, RpImportActivity.class);
				intent.putExtra("category", this.getSelectedCategory());
				startActivity(intent);
				this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				// The return callback is set through a static setter after the import screen
				// starts, and its back call reloads both panes.
				RpImportActivity.setOnOperationListener(new RpImportActivity.OnOperationListener() {
					@Override
					public void fetch(EbtFile file) {
					}

					@Override
					public void back(boolean needReload) {
						EventLogUtils.saveUserLog("REPOSITORY_MAIN_BACKREPOSITORY", "返回资源列表页", "");
						updateAll(true);
					}
				});
			}
		}
	}

	/**
	 * 根据选中文件夹的位置禁用上移、下移选项
	 * */
	private void diableWindowItem() {
		// For example, with one folder at index 0 all moves are disabled, at index 0 of three only
		// up is disabled, at index 2 of three only down is disabled, and at index 1 none is.
		if (selectedIndexLeft == 0 && listLeft.size() == 1) {
			operateWindow.setItemDisable(RpFolderPopOptionDialog.ALL_END);
		} else if (selectedIndexLeft == 0 && listLeft.size() > 1) {
			operateWindow.setItemDisable(RpFolderPopOptionDialog.UP_END);
		} else if (selectedIndexLeft == listLeft.size() - 1 && listLeft.size() > 1) {
			operateWindow.setItemDisable(RpFolderPopOptionDialog.DOWN_END);
		} else {
			operateWindow.setItemDisable(RpFolderPopOptionDialog.NO_END);
		}
	}

	/**
	 * 文件夹上移或下移
	 */
	private synchronized void reOrderFolder(int type) {
		// Type 0 moves up and 1 moves down; the index moves with the folder so the selection
		// follows it, and callers check the bounds before calling.
		VRepositoryCategory rc1 = listLeft.get(selectedIndexLeft);
		VRepositoryCategory rc2 = null;
		// 文件上移
		if (type == 0) {
			selectedIndexLeft--;
			rc2 = listLeft.get(selectedIndexLeft);
			// 文件下移
		} else if (type == 1) {
			selectedIndexLeft++;
			rc2 = listLeft.get(selectedIndexLeft);
		}
		change(rc1, rc2);
	}

	private synchronized void change(VRepositoryCategory rc1, VRepositoryCategory rc2) {
		// Swaps the two stored sequence values, then reloads, splits and sorts listLeft by
		// ascending sequence; every sequence must be non-null here because compareTo is called on
		// each.
		dataRepositoryCategory.updateSeq(rc1.getSequence(), rc2.getSequence(), rc1.getId(), rc2.getId());
		listLeft.clear();
		listLeft.addAll(dataRepositoryCategory.getAllCategory(-1));
		splitRootCategory();
		Collections.sort(listLeft, new Comparator<VRepositoryCategory>() {
			@Override
			public int compare(VRepositoryCategory lhs, VRepositoryCategory rhs) {
				return lhs.getSequence().compareTo(rhs.getSequence());
			}
		});
		this.setCategorySelecteded();
		adapterLeft.setSelectedIndex(selectedIndexLeft);
		mListViewLeft.setSelection(selectedIndexLeft);
	}

	// 显示添加目录的窗口
	private void showCategoryAddWindow(final VRepositoryCategory rc, final int type) {

		// Type 0 saves rc as a new folder and type 1 renames the selected folder; both use the
		// same dialog and title.
		View contentView = LayoutInflater.from(getContext()).inflate(R.layout.view_edit_with_mark, null);
		final EditText et = (EditText) contentView.findViewById(R.id.et_content);
		final TextView etMark = (TextView) contentView.findViewById(R.id.mark);

		et.setHint("请输入文件夹名称");
		etMark.setText("文件夹名称");
		String name = rc.getName();
		et.setText(name);
		et.setSelection(name.length());

		EbtAlertDialog.Builder builder = new EbtAlertDialog.Builder(this.getContext());
		builder.setTitle("新建文件夹");
		builder.setContentView(contentView);

		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String name = et.getText().toString();
				// With an empty name only a toast is shown and the cancel at the end of this
				// branch is skipped.
				if ("".equals(name)) {
					EbtUtils.smallToast(context, "请填写文件夹名称");
				} else {
					rc.setName(et.getText().toString());
					if (type == 0) {
						RepositoryCategory r = new RepositoryCategory();
						r.setName(rc.getName());
						r.setRoot(rc.getRoot());
						r.setShow(rc.getShow());
						r.setSequence(rc.getSequence());
						// The current time is formatted with TimeUtils and parsed back before it
						// is stored as the creation time.
						r.setCreateTime(TimeUtils.stringToDateTime(TimeUtils.dateTime2String(new Date())));
						Long id = null;
						try {
							// A failed save leaves id null, so no reload happens and the entry in
							// listLeft still has id 0.
							id = dataRepositoryCategory.save(r);
						} catch (Exception e) {
							e.printStackTrace();
							EbtUtils.smallToast(context, "保存失败");
						}
						if (id != null && id > 0) {
							updateAll(true);
						}
					} else {
						// rc is the selected category passed in by editCategory, so the setName
						// above changed it in place and update stores that change.
						dataRepositoryCategory.update(getSelectedCategory());
						adapterLeft.notifyDataSetChanged();
					}
					dialog4Category.cancel();
				}

			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog4Category.cancel();
			}
		});

		dialog4Category = builder.create();
		dialog4Category.show();
		// Not cancelable, so the dialog is closed through its buttons rather than by the back key
		// or an outside touch.
		dialog4Category.setCancelable(false);

		dialog4Category.setOnCancelListener(new DialogInterface.OnCancelListener() {
			// 取消事件
			@Override
			public void onCancel(DialogInterface dialog) {
				// After a successful save updateAll has reloaded the list, so the selected entry
				// has a real id and stays; an unsaved one still has id 0 and is removed, e.g. a
				// new folder at index 4 goes and the index drops to 3.
				VRepositoryCategory rc = getSelectedCategory();
				if (type == 0) {
					if (rc != null && rc.getId() == 0) {
						listLeft.remove(rc);
						--selectedIndexLeft;
					}
					setCategorySelecteded();
				}
				// Cleared so that addCategory and editCategory can open a new dialog.
				dialog4Category = null;
			}
		});
	}

	// 删除文件夹
	private void removeCategory() {
		
		EventLogUtils.saveUserLog("REPOSITORY_MAIN_CATEGORY_DELETE", "删除文件夹", "");
		// Only an empty folder, with count 0, can be deleted; the selection then moves to the
		// previous folder, or to the first root category when index 0 is removed.
		final VRepositoryCategory rc = getSelectedCategory();
		if (rc == null) {
			EbtUtils.smallToast(context, "未选中一个合适的文件夹");
			return;
		}
		if (rc.getCount() > 0) {
			EbtUtils.smallToast(context, "文件夹不为空,不能删除");
			return;
		}

		final View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_image_text, null);
		TextView alertDialogContentTV = (TextView) dialogView.findViewById(R.id.tv_content);
		alertDialogContentTV.setText("确定删除此文件夹?");


		EbtAlertDialog.Builder builder = new EbtAlertDialog.Builder(this.getContext());
		builder.setTitle("提示");
		builder.setContentView(dialogView);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				dataRepositoryCategory.delete(rc.getId());
				if(selectedIndexLeft-1>=0){
					selectedIndexLeft--;
					selectedIndexLeftRoot = -1;
				} else {
					selectedIndexLeft = -1;
					selectedIndexLeftRoot = 0;
				}
				updateAll(true);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}


	/**
	 * Callback type stored in the static operationListener through setOnOperationListener.
	 */
	public interface OnOperationListener {
		void back(boolean needReload);

		void ok(int curSelectedCategoryIndex, List<VRepository> ids,HashMap<String, Integer> map);
		void changeSelect(HashMap<String, Integer> map);
	}

	/**
	 * Shared by the back arrow, the back label and the add button; the add button is debounced
	 * with isFastDoubleClick.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.repository_main_v2_left_imageview_add:
				if (!UIHelper.isFastDoubleClick()) {
					addCategory();
				}
				break;
			case R.id.repository_main_v2_help:
				toHelp();
				break;
			case R.id.rp_main_ab_back:
				finishActivity();
				break;
			case R.id.rp_main_ab_back_name:
				finishActivity();
				break;
			default:
				break;
			}
		}

	};

	private void finishActivity() {
		this.finish();
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
	}

	// 返回的方法
	public static void setOnOperationListener(OnOperationListener onOperationListener) {
		operationListener = onOperationListener;
	}

	@Override
	public void onBackPressed() {
		// In edit mode, back only leaves edit mode; otherwise the activity finishes directly, so
		// the fragment back stack built by replaceFragment is not stepped through.
		if (frgLocal != null && frgLocal.isVisible()) {
			if (frgLocal.isEditMode()) {
				frgLocal.toCancelEditMode();
			} else {
				finishActivity();
			}
		} else {
			finishActivity();
		}
	}

	private void replaceFragment(Fragment frg) {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// Each fragment is tagged with its class name and added to the back stack;
		// commitAllowingStateLoss lets the commit go through even after the state has been saved.
		ft.replace(R.id.rp_main_right, frg, frg.getClass().getName());
		ft.addToBackStack(null);
		ft.commitAllowingStateLoss();
	}

	public void onEvent(OnStateChanged oc) {
		if (oc != null) {
			// The new view type only affects the next FrgLocal built by updateRight, not the one
			// already shown.
			this.flagViewType = oc.listType;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	};

	/*
	 * 在Activity中也做相应的处理
	 */
	@Override
	public void switchToFragment(int index) {
		switch (index) {
		case 0:
			// Simulates a tap on the first root row so it goes through the same item-click path as
			// a user tap.
			mListViewLeftRoot.performItemClick(mListViewLeftRoot.getChildAt(0),0, mListViewLeftRoot.getAdapter().getItemId(0));
			break;
		default:
			break;
		}
	}

	public void onEvent(EMainRefresh eMainRefresh) {
		if (eMainRefresh != null) {
			// Only an event with isNeedRefresh set reloads both panes.
			if (eMainRefresh.isNeedRefresh) {
				updateAll(true);
			}
		}
	}
}
