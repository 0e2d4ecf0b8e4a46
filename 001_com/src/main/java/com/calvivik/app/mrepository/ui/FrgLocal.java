/*
 * Shows the repositories of one category as a grid or a list, with an action bar that changes with
 * the selection mode and with the edit state. onCreateView inflates the layout, binds the views,
 * attaches listeners, then reads the arguments and builds the adapter. All selection state is the
 * SparseBooleanArray sba, keyed by index into listRight, and both views share one
 * RpMainGridAdapter. Toolbar clicks and item clicks change sba or isEditMode, then call toggleMode
 * or toggleDisplayIcons to redraw the bar. Moving, deleting, editing and importing write through
 * RepositoryData and then reload listRight via updateAll.
 */
package com.calvivik.app.mrepository.ui;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calvivik.app.R;
import com.calvivik.app.StateManager;
import com.calvivik.app.common.bean.EbtFile;
import com.calvivik.app.common.bean.VRepository;
import com.calvivik.app.common.bean.VRepositoryCategory;
import com.calvivik.app.common.data.RepositoryData;
import com.calvivik.app.mrepository.adapter.RpMainGridAdapter;
import com.calvivik.app.mrepository.event.OnRpChoosedType;
import com.calvivik.app.mrepository.event.OnStateChanged;
import com.calvivik.app.mrepository.interfaces.IFragmentSwitchable;
import com.calvivik.app.mrepository.listener.OnRpLoadListener;
import com.calvivik.app.mrepository.provider.FileIconHelper;
import com.calvivik.app.mrepository.provider.FileOrderHelper;
import com.calvivik.app.mrepository.provider.RepositoryProvider;
import com.calvivik.app.mrepository.view.MySpinner;
import com.calvivik.app.mrepository.view.RpAddOrEditDialog;
import com.calvivik.app.widget.dialog.EbtAlertDialog;
import com.calvivik.data.provider.WikiProvider;
import com.calvivik.util.android.movement.EventLogUtils;
import com.calvivik.utils.CompareHelper;
import com.calvivik.utils.EbtUtils;
import com.calvivik.utils.StringUtils;
import com.calvivik.utils.UIHelper;
import com.calvivik.utils.animation.BasicAnimation;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.util.TextUtils;

/**
 * Created through newInstance so that every setting arrives in the arguments Bundle and is read
 * back in initData.
 */
public class FrgLocal extends Fragment implements View.OnClickListener {

	public static final String TAG = "FrgLocal";
	/**
	 * Argument key; when true, adding a repository opens the market fragment instead of the import
	 * screen.
	 */
	public static final String FLAG_IS_LOCAL_STORE = "isLocalStore";
	/**
	 * Argument key for the product whose repository ids are loaded in product mode.
	 */
	public static final String FLAG_PRODUCT_ID = "productId";
	//视图变量
	private Context mContext;
	private Bundle mBundle;
	private View mainView;

	/**
	 * Ends up visible only when flagViewType is 10; see toggleLayout.
	 */
	@SuppressWarnings("rawtypes")
	private ListView mListViewRight;
	/**
	 * Ends up visible only when flagViewType is 11.
	 */
	@SuppressWarnings("rawtypes")
	private GridView mGridViewRight;
	private MySpinner rp_main_ab_spinner;
	private CheckBox cbSelAll;
	private ImageView rp_main_ab_list_type;
	private ImageView rp_main_ab_more;
	private View rp_main_ab_play;
	private ImageView rp_main_ab_edit;
	private TextView rp_main_ab_move,rp_main_ab_remove;
	private TextView rp_main_ab_ok;
	//数据变量
	private int flagViewType = 11;
	private RpMainGridAdapter adapterRight;
	/**
	 * Static labels for the sort spinner, filled once by the static block and shared by every
	 * instance; the selected index is passed to FileOrderHelper as the sort type.
	 */
	static final List<String> spinnerList = new ArrayList<String>();
	/**
	 * Refilled in place with clear and addAll, never reassigned, so the list object handed to the
	 * adapter stays the one that is mutated.
	 */
	private List<VRepository> listRight = new ArrayList<VRepository>();
	private RepositoryData dataRepository = null;
	/**
	 * Selection set: keys are listRight indices, and entries are deleted rather than set false, so
	 * size() equals the checked count.
	 */
	SparseBooleanArray sba = new SparseBooleanArray();
	private int mode;
	ArrayList<VRepository> sel = new ArrayList<VRepository>();
	private FileIconHelper iconHelper;
	private int from;
	private ProgressDialog progressBar;
	String title = "完成";
	private VRepositoryCategory mRepositoryCategory;
	private boolean isEditMode = false;
	private int selectedIndexLeftRoot = -1;
	private int selectedIndexLeft = -1;
	private List<VRepositoryCategory> listLeft = new ArrayList<VRepositoryCategory>();
	private OnRpLoadListener mOnRpLoadListener;
	private RpAddOrEditDialog addWindow;

	private boolean mIsLocalStore = false;
    private String mProductId;
    /**
     * Product repository ids, sorted in initData before being passed to the adapter; left null
     * outside product mode or when no product id was given.
     */
    private String[] addedRepoIdsArray;
    private String[] addedRepoPaths;

	/**
	 * Sends every action-bar button to its handler by view id; the edit case relies on exactly one
	 * checked item, because getSingleCheckedPosition returns -1 otherwise.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rp_main_ab_list_type:
				switchListType();
				break;
			case R.id.rp_main_ab_more:
				showOptionDialog();
				break;
			case R.id.rp_main_ab_edit:
				editRepository(listRight.get(getSingleCheckedPosition()));
				break;
			case R.id.rp_main_ab_play:
				playSingle();
				break;
			case R.id.rp_main_ab_move:
				moveTo();
				break;
			case R.id.rp_main_ab_remove:
				removeRep();
				break;
			case R.id.rp_main_ab_ok:
				ok();
				break;
			default:
				break;
			}
		}
	};

	public void setmOnRpLoadListener(
			OnRpLoadListener mOnRpLoadListener) {
		this.mOnRpLoadListener = mOnRpLoadListener;
	}

	static {
		spinnerList.add("创建日期");
		spinnerList.add("文件名称");
		spinnerList.add("类型");
		spinnerList.add("大小");
	}

	/**
	 * Packs the category list, the current category, edit flag, mode, origin, view type,
	 * local-store flag and product id into arguments; listLeft must be an ArrayList or the cast
	 * fails.
	 */
	public static FrgLocal newInstance(List<VRepositoryCategory> listLeft,
			VRepositoryCategory mRepositoryCategory,
			boolean isEditMode,int mode,int from,int flagViewType,boolean isLocalStore,String productId) {
		FrgLocal fl = new FrgLocal();
		Bundle bundle = new Bundle();
		bundle.putSerializable("listCategory", (ArrayList<VRepositoryCategory>)listLeft);
		bundle.putSerializable("data", mRepositoryCategory);
		bundle.putBoolean("isEditMode", isEditMode);
		bundle.putInt("mode", mode);
		bundle.putInt("FLAG_VIEW_TYPE", flagViewType);
		bundle.putInt("FROM", from);
		bundle.putBoolean(FLAG_IS_LOCAL_STORE, isLocalStore);
		bundle.putString(FLAG_PRODUCT_ID, productId);
		fl.setArguments(bundle);
		return fl;
	}

	/**
	 * The order matters: initData reads views found by initView, and initRightData creates the
	 * adapter that toggleMode later uses.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.mContext = inflater.getContext();
		mainView = inflater.inflate(R.layout.rp_frg_loacl, container, false);
		initView();
		initListener();
		initData();
		return mainView;
	}

	private void initView() {
        mGridViewRight = (GridView) findViewById(R.id.repository_main_v2_right_gridview);
        mListViewRight = (ListView) findViewById(R.id.repository_main_v2_right_listview);
        cbSelAll = (CheckBox) findViewById(R.id.rp_main_ab_checked);
        rp_main_ab_spinner =(MySpinner) findViewById(R.id.rp_main_ab_spinner);
        rp_main_ab_list_type = (ImageView) findViewById(R.id.rp_main_ab_list_type);
        rp_main_ab_more = (ImageView) findViewById(R.id.rp_main_ab_more);
        rp_main_ab_play = findViewById(R.id.rp_main_ab_play);
        rp_main_ab_edit =  (ImageView) findViewById(R.id.rp_main_ab_edit);
        rp_main_ab_move =  (TextView) findViewById(R.id.rp_main_ab_move);
        rp_main_ab_remove =  (TextView) findViewById(R.id.rp_main_ab_remove);
        rp_main_ab_ok =  (TextView) findViewById(R.id.rp_main_ab_ok);
    }

	private View findViewById(int id) {
        return mainView.findViewById(id);
    }
	/**
	 * Restores the arguments. Missing mode or origin fall back to ActRpMain constants. A missing
	 * view type reads as 0 under Bundle's default, which selects neither layout.
	 */
	private void initData() {
		mBundle = getArguments();
		if (mBundle != null) {
			mIsLocalStore = mBundle.getBoolean(FLAG_IS_LOCAL_STORE);
			flagViewType = mBundle.getInt("FLAG_VIEW_TYPE");
			from = mBundle.getInt("FROM", ActRpMain.FROM_COVER);
			mode = mBundle.getInt("mode", ActRpMain.MODE_MULTI_CHOICE_MODAL);
			isEditMode = mBundle.getBoolean("isEditMode");
			mRepositoryCategory = (VRepositoryCategory) mBundle.getSerializable("data");
			listLeft = (List<VRepositoryCategory>) mBundle.getSerializable("listCategory");
            mProductId = mBundle.getString(FLAG_PRODUCT_ID);
		}
		// Product mode hides the grid/list switch and loads the product's repository ids; a null
		// list from WikiProvider gives an empty array.
		if (from == ActRpMain.FROM_PRODUCT) {
            rp_main_ab_list_type.setVisibility(View.GONE);
            // 获取资源库id数组用于过滤列表
            if (!TextUtils.isEmpty(mProductId)) {
                WikiProvider wikiProvider = new WikiProvider(getActivity());
                List<String> addedRepoIdsList = wikiProvider.getProductRepositoryIds(mProductId);
                addedRepoIdsArray = new String[addedRepoIdsList == null ? 0 : addedRepoIdsList.size()];
                if (addedRepoIdsList != null) {
                    addedRepoIdsArray = addedRepoIdsList.toArray(addedRepoIdsArray);
                    Arrays.sort(addedRepoIdsArray, CompareHelper.COMPARATOR_STRING);
                }
            }
        }
		iconHelper = new FileIconHelper(mContext);
		rp_main_ab_ok.setText(title);
		rp_main_ab_spinner.setList(spinnerList, 100);
		initRightData();
		toggleLayout();
		if(flagViewType == 11){
			rp_main_ab_list_type.setImageResource(R.drawable.repository_list_detail_white);
		}else if(flagViewType == 10){
			rp_main_ab_list_type.setImageResource(R.drawable.repository_list_tile_white);
		}
	}

	/**
	 * Loads the current category's repositories and builds a fresh adapter. With no category
	 * nothing happens and adapterRight may stay null. An empty category always forces edit mode
	 * off.
	 */
	private void initRightData() {
		dataRepository = new RepositoryData(mContext);
		VRepositoryCategory rc = getSelectedCategory();
		if (rc != null) {
			listRight.clear();
			listRight.addAll(dataRepository.getRepositoriesByCategory(rc.getId().longValue()));
			adapterRight = new RpMainGridAdapter(mContext, listRight, sba, iconHelper,from,addedRepoIdsArray);
			adapterRight.setFlagViewType(flagViewType, false);
			adapterRight.setMode(mode);
			adapterRight.setSelectedIndexLeftRoot(selectedIndexLeftRoot);
			if(listRight.size()<=0)isEditMode =false;
			if (isEditMode==false) {
				toCancelEditMode();
			} else {
				sba.clear();
				toggleMode();
			}
			toggleLayout();
		}
	}

	public void dismissProgressDialog() {
		if (progressBar != null && progressBar.isShowing()) {
			progressBar.cancel();
		}
	}

	public void showProgressDialog(String title, String msg) {
		showProgressDialog(title, msg, false);
	}

	/**
	 * Closes any earlier dialog first, so at most one is shown. The dialog can't be dismissed by
	 * Back; when cancelble is true a negative button is added that dismisses it.
	 */
	public void showProgressDialog(String title, String msg, boolean cancelble) {
		dismissProgressDialog();
		progressBar = new ProgressDialog(mContext);
		progressBar.setTitle(title);
		progressBar.setMessage(msg);
		progressBar.setCancelable(false);
		if (cancelble) {
			progressBar.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (progressBar != null) {
								progressBar.dismiss();
							}
						}
					});
		}
		progressBar.show();
	}

	/**
	 * The spinner reorders listRight in place and refreshes the adapter. Grid and list share the
	 * same click and long-click routing.
	 */
	private void initListener() {
		rp_main_ab_spinner.setOnItemSelectedListener(new MySpinner.OnItemSelectedListener() {
			@Override
			public void onItemSelected(View view, int position, long id, boolean ascOrDesc) {
				FileOrderHelper.reorderByTypeForFrgLocal(listRight, position);
				adapterRight.notifyDataSetChanged();
			}
		});
		rp_main_ab_list_type.setOnClickListener(onClickListener);
		rp_main_ab_more.setOnClickListener(onClickListener);
		rp_main_ab_edit.setOnClickListener(onClickListener);
		rp_main_ab_play.setOnClickListener(onClickListener);
		rp_main_ab_move.setOnClickListener(onClickListener);
		rp_main_ab_remove.setOnClickListener(onClickListener);
		rp_main_ab_ok.setOnClickListener(onClickListener);
		cbSelAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checkbox state has already flipped when this runs, so checked means the user
				// asked to select all.
				if (cbSelAll.isChecked()) {
					selectAll();
				} else {
					EventLogUtils.saveUserLog("REPOSITORY_MAIN_UNSELECT_ALL", "取消全选", "");
					unSelectedAll();
				}
			}
		});

		mGridViewRight.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				rpItemClicked(position);
			}
		});

		mGridViewRight.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				return rpItemLongClicked(position);
			}
		});

		mListViewRight.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				rpItemClicked(position);
			}
		});

		mListViewRight.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				return rpItemLongClicked(position);
			}
		});
	}

	/**
	 * Positions at or past listRight.size() are not repositories: they lead to the market fragment
	 * when selectedIndexLeftRoot is non-negative, otherwise to addRepository. Otherwise the mode
	 * decides: single mode replaces the selection, multi-choice toggles it, and modal mode toggles
	 * only while editing and plays the item when not.
	 */
	private void rpItemClicked(int position) {
		if (position >= listRight.size()) {
			if (selectedIndexLeftRoot >= 0) {
				toAppMarket();
			} else {
				addRepository();
			}
		} else {
			switch (mode) {
			case ActRpMain.MODE_SINGLE:
				sba.clear();
				sba.append(position, true);
				break;
			case ActRpMain.MODE_MULTI_CHOICE:
				if (sba.get(position)) {
					sba.delete(position);
				} else {
					sba.append(position, true);
				}
				break;
			case ActRpMain.MODE_MULTI_CHOICE_MODAL:
				if (isEditMode) {
					if (sba.get(position)) {
						sba.delete(position);
					} else {
						sba.append(position, true);
					}
				}else{
					new RepositoryProvider(mContext).play(listRight.get(position));
				}
				break;
			default:
				break;
			}
			//清除该文件的“最新”标记
			tickerAddCount(listRight.get(position));
			//更新“最新”样式
			updateNewView(position);
			toggleMode();
		}
	}

	private void toAppMarket() {
		Activity activity = getActivity();
		if (activity instanceof IFragmentSwitchable) {
			((IFragmentSwitchable) activity).switchToFragment(0);
		}
	}

	/**
	 * Enters edit mode with the pressed item preselected, but only outside product mode, in modal
	 * mode and when not already editing. It always returns true, which consumes the long press so
	 * no click follows.
	 */
	private boolean rpItemLongClicked(int position) {
		if (from != ActRpMain.FROM_PRODUCT && position < listRight.size()
                && mode == ActRpMain.MODE_MULTI_CHOICE_MODAL && !isEditMode) {
            sba.append(position, true);
            toEditMode();
        }
		return true;
	}

	/**
	 * Repositories with a null id are skipped, so the select-all box may stay unchecked
	 * afterwards; see toggleDisplayIcons.
	 */
	private void selectAll() {
		EventLogUtils.saveUserLog("REPOSITORY_MAIN_SELECT_ALL","全选","");
		for (int i = 0; i < listRight.size(); i++) {
			if (listRight.get(i).getId() != null) {
				sba.append(i, true);
			}
		}
		int count = getCheckedItemCount();
		toggleDisplayIcons(count);
		adapterRight.setEditMode(isEditMode);
		adapterRight.notifyDataSetChanged();
	}

	private void unSelectedAll() {
		sba.clear();
		int count = getCheckedItemCount();
		toggleDisplayIcons(count);
		adapterRight.notifyDataSetChanged();
	}

	/**
	 * Hides every action-bar control and shows the sort spinner, then re-shows controls by mode.
	 * Single mode shows OK and play only when exactly one item is checked. Multi-choice shows OK
	 * once anything is checked, and play only for one. Modal mode outside editing clears the
	 * selection and shows the list switch (not in product mode) and the more button.
	 */
	@SuppressWarnings("unchecked")
	private void toggleMode() {
		//通用隐藏
		BasicAnimation.setViewDisplay(cbSelAll, false, false);
		BasicAnimation.setViewDisplay(rp_main_ab_edit , false, false);
		BasicAnimation.setViewDisplay(rp_main_ab_play, false, false);
		BasicAnimation.setViewDisplay(rp_main_ab_move, false, false);
		BasicAnimation.setViewDisplay(rp_main_ab_remove, false, false);
		BasicAnimation.setViewDisplay(rp_main_ab_list_type, false, false);
		BasicAnimation.setViewDisplay(rp_main_ab_more, false, false);
		BasicAnimation.setViewDisplay(rp_main_ab_ok, false, false);
		//排序
		BasicAnimation.setViewDisplay(rp_main_ab_spinner, true, false);
		int count = getCheckedItemCount();
		switch (mode) {
		case ActRpMain.MODE_SINGLE:
			if (count >= 1) {
				if (count == 1) {
					BasicAnimation.setViewDisplay(rp_main_ab_spinner, true, false);
					BasicAnimation.setViewDisplay(rp_main_ab_ok, true, false);
					BasicAnimation.setViewDisplay(rp_main_ab_play, true, false);
				}
			}
			break;
		case ActRpMain.MODE_MULTI_CHOICE:
			if (count >= 1) {
				BasicAnimation.setViewDisplay(rp_main_ab_ok, true, false);
				BasicAnimation.setViewDisplay(rp_main_ab_play, count == 1, false);
			}
			break;
		case ActRpMain.MODE_MULTI_CHOICE_MODAL:
			if (isEditMode) {
				toggleDisplayIcons(count);
			} else {
 				if (from != ActRpMain.FROM_PRODUCT) {
                    BasicAnimation.setViewDisplay(rp_main_ab_list_type, true, false);
 				}
				BasicAnimation.setViewDisplay(rp_main_ab_more, true, false);
				sba.clear();
				cbSelAll.setChecked(false);
			}
			break;
		default:
			break;
		}
		adapterRight.setEditMode(isEditMode);
		adapterRight.notifyDataSetChanged();
	}

	/**
	 * Edit-mode bar: the spinner, switch and more button are hidden and the selection tools are
	 * shown, then trimmed by count. With 0 checked, play, edit, move and remove are hidden; with 2
	 * or more, edit and play are hidden. Example: 3 items all checked gives count 3 == size 3, so
	 * select-all is checked.
	 */
	private void toggleDisplayIcons(int count) {
		BasicAnimation.setViewDisplay(rp_main_ab_spinner, false, false);
		BasicAnimation.setViewDisplay(rp_main_ab_list_type, false, false);
		BasicAnimation.setViewDisplay(rp_main_ab_more, false, false);
		BasicAnimation.setViewDisplay(cbSelAll, true, false);
		BasicAnimation.setViewDisplay(rp_main_ab_play, true, false);
		BasicAnimation.setViewDisplay(rp_main_ab_edit , true, false);
		BasicAnimation.setViewDisplay(rp_main_ab_move, true, false);
		BasicAnimation.setViewDisplay(rp_main_ab_ok, true, false);
		BasicAnimation.setViewDisplay(rp_main_ab_remove, true, false);
		if (count == 0) {
			BasicAnimation.setViewDisplay(rp_main_ab_play, false, false);
			BasicAnimation.setViewDisplay(rp_main_ab_edit , false, false);
			BasicAnimation.setViewDisplay(rp_main_ab_move, false, false);
			BasicAnimation.setViewDisplay(rp_main_ab_remove, false, false);
			cbSelAll.setChecked(false);
		} else if (count > 1) {
			BasicAnimation.setViewDisplay(rp_main_ab_edit , false, false);
			BasicAnimation.setViewDisplay(rp_main_ab_play, false, false);
		}
		if (count >= 1) {
			cbSelAll.setChecked(count == listRight.size());
		}
	}

	/**
	 * Binds the shared adapter to whichever view the view type selects and hides the other.
	 */
	@SuppressWarnings("unchecked")
	private void toggleLayout() {
		if (flagViewType == 11) {
			mListViewRight.setVisibility(View.GONE);
			mGridViewRight.setVisibility(View.VISIBLE);
			mGridViewRight.setAdapter(adapterRight);
		} else if (flagViewType == 10) {
			mGridViewRight.setVisibility(View.GONE);
			mListViewRight.setVisibility(View.VISIBLE);
			mListViewRight.setAdapter(adapterRight);
		}
	}

	private VRepositoryCategory getSelectedCategory() {
		return mRepositoryCategory;
	}

	private void toEditMode() {
		isEditMode = true;
		toggleMode();
	}

	/**
	 * Clears the selection and the select-all box before toggleMode, so modal mode redraws the
	 * non-edit bar.
	 */
	@SuppressWarnings("unchecked")
	protected void toCancelEditMode() {
		if (sba.size() > 0) {
			sba.clear();
		}
		cbSelAll.setChecked(false);
		isEditMode = false;
		toggleMode();
	}

	/**
	 * Reloads the category. An empty result always leaves edit mode. Otherwise cancelEditMode
	 * decides between leaving edit mode and staying with a cleared selection.
	 */
	private void updateRight(VRepositoryCategory vc, boolean cancelEditMode) {
		listRight.clear();
		List<VRepository> lists = dataRepository.getRepositoriesByCategory(vc.getId());
		listRight.addAll(lists);
		if (lists.size() <= 0 ? true : cancelEditMode) {
			toCancelEditMode();
		} else {
			sba.clear();
			toggleMode();
		}
	}

	/**
	 * Opens the edit dialog at two thirds of this view's width only when no dialog is showing.
	 * Saving reloads through updateAll and then closes the dialog.
	 */
	private void editRepository(VRepository vr) {
		EventLogUtils.saveUserLog("CUSTOMER_MAIN_EDITREPOSITORY", "编辑资源", "");
		if (vr!=null && (addWindow==null||!addWindow.isShowing())) {
			addWindow = new RpAddOrEditDialog(mContext, (mainView.getWidth() * 2 / 3),mainView.getHeight());
			addWindow.show();
			VRepositoryCategory rc = getSelectedCategory();
			addWindow.setData(vr, null, rc);
			addWindow.setOnOperationListener(new RpAddOrEditDialog.OnOperationListener() {
				@Override
				public void saved(VRepository v) {
					updateAll(true);
					addWindow.dismiss();
				}
				@Override
				public void back() {
					addWindow.dismiss();
				}
			});
		} else {
			addWindow.cancel();
		}
	}

	/**
	 * Passes isEditMode as the cancel flag, so a reload while editing leaves edit mode; the
	 * listener, if set, is always told to refresh with true.
	 */
	protected void updateAll(boolean needRefresh) {
		updateRight(getSelectedCategory(), isEditMode);
		if (mOnRpLoadListener != null) {
			mOnRpLoadListener.refresh(true);
		}
	}

	/**
	 * Flips 11 and 10, updates the icon, adapter and visible view, then posts the new type on
	 * EventBus as an OnStateChanged.
	 */
	private void switchListType() {
		EventLogUtils.saveUserLog("CUSTOMER_MAIN_SWITCHLISTTYPE", "切换列表显示类型", "");
		if (flagViewType == 11) {
			this.flagViewType = 10;
			rp_main_ab_list_type.setImageResource(R.drawable.repository_list_tile_white);
		} else if (flagViewType == 10) {
			this.flagViewType = 11;
			rp_main_ab_list_type.setImageResource(R.drawable.repository_list_detail_white);
		}
		adapterRight.setFlagViewType(flagViewType, true);
		toggleLayout();
		OnStateChanged oc = new OnStateChanged();
		oc.listType = flagViewType;
		EventBus.getDefault().post(oc);
	}

	// 播放
	private void playSingle() {
		if (getCheckedItemCount() == 1) {
			VRepository v =  listRight.get(getSingleCheckedPosition());
			new RepositoryProvider(mContext).play(v);
			tickerAddCount(v);
		}
	}

	/**
	 * Copies the stored id set into a new HashSet, removes this repository's id as a string (id 42
	 * becomes "42"), and writes it back. A missing stored set results in an empty set being saved.
	 */
	@SuppressWarnings("unchecked")
	private void tickerAddCount(VRepository v) {
		if (v!=null) {
			Set<String> ids = StateManager.getInstance(mContext).getStringSet("RES_DOWNLOAD_IS_NEW");
			Set<String> set = new HashSet<String>();
			if (ids!=null) {
				for (String str : ids) {
					set.add(str);
				}
			}
			if (set.contains(""+v.getId())) {
				set.remove(""+v.getId());
			}
			StateManager.getInstance(mContext).setStringSet("RES_DOWNLOAD_IS_NEW", set);
		}
	}

	@Override
	public void onClick(View v) {
	}

	private void toHelp() {
		RepositoryProvider.help(mContext, 6, 13);
	}

	private void toMenuHelp() {
		RepositoryProvider.help(mContext, 6, 13);
	}

	// 移动到
	private void moveTo() {
		if (hasSelected()) {
			List<String> list = new ArrayList<String>();
			for (int i = 0; i < listLeft.size(); i++) {
				list.add(listLeft.get(i).getName());
			}
			LayoutInflater inflater = LayoutInflater.from(mContext);
			View view4 = inflater.inflate(R.layout.view_list, null);
			ListView listView1 = (ListView) view4.findViewById(R.id.dialog_4_sel_listview);
			PropertyAdapter listItemAdapter1 = new PropertyAdapter(list);
			listView1.setAdapter(listItemAdapter1);
			listItemAdapter1.notifyDataSetChanged();
			EbtAlertDialog.Builder builder = new EbtAlertDialog.Builder(mContext);
			builder.setTitle(getSelectedCategory().getName());
			builder.setContentView(listView1);
			final EbtAlertDialog dialog = builder.create();
			dialog.show();
			listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					long newCid = listLeft.get(position).getId();
					ArrayList<VRepository> list = getSelItems();
					String idStr = getIdStr(list);
					dataRepository.updateCategory(idStr, newCid);
					updateAll(true);
					toCancelEditMode();
					dialog.dismiss();
				}
			});
		} else {
			noSelectedToast();
		}
	}

	/**
	 * Adapter for the move-to dialog rows; it reuses recycled rows through ViewHolder tags, and
	 * the marker shows only on the row equal to selectedIndexLeft.
	 */
	class PropertyAdapter extends BaseAdapter {
		private List<String> list;

		public PropertyAdapter(List<String> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.dialog_4_sel_item, null);
				holder.txtTitle = (TextView) convertView
						.findViewById(R.id.dialog_4_sel_item_text);
				holder.imageSelected = (ImageView) convertView
						.findViewById(R.id.dialog_4_sel_item_iamge_sel);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String item = list.get(position);
			holder.txtTitle.setText(item);
			{
				if (position == selectedIndexLeft) {
					holder.imageSelected.setVisibility(View.VISIBLE);
				} else {
					holder.imageSelected.setVisibility(View.INVISIBLE);
				}
			}
			return convertView;
		}
	}

	// 删除
	private void removeRep() {
		if (!hasSelected()) {
			noSelectedToast();
		} else {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			View v = inflater.inflate(R.layout.dialog_image_text, null);
			TextView tv_content = (TextView) v.findViewById(R.id.tv_content);
			tv_content.setText(mContext.getString(R.string.prompt_repository_delete));
			EbtAlertDialog.Builder builder = new EbtAlertDialog.Builder(mContext);
			builder.setTitle("提示");
			builder.setContentView(v);
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							List<VRepository> sels = getSelItems();
							if (sels.size() > 0) {
								String ids = getIdStr(sels);
								String paths = getPathStr(sels);
								dataRepository.deleteByIds(ids, paths);
								updateAll(false);
							}
						}
					});
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			EbtAlertDialog dialog = builder.create();
			dialog.show();
		}
	}

	/**
	 * Returns the checked repositories in listRight order by testing each index in sba.
	 */
	private ArrayList<VRepository> getSelItems() {
		ArrayList<VRepository> sel = new ArrayList<VRepository>();
		sel.clear();
		for (int i = 0; i < listRight.size(); i++) {
			if (sba.get(i)) {
				sel.add(listRight.get(i));
			}
		}
		return sel;
	}

	private String getIdStr(List<VRepository> list) {
		if (list != null) {
			String[] ids = new String[list.size()];
			for (int i = 0; i < list.size(); i++) {
				ids[i] = list.get(i).getId().toString();
			}
			return StringUtils.stringArrayJoin(ids, ",");
		}
		return "";
	}

	/**
	 * Wraps each local path in single quotes before joining, e.g. a and b become 'a','b'; a null
	 * local path throws.
	 */
	private String getPathStr(List<VRepository> list) {
		if (list != null) {
			String[] ids = new String[list.size()];
			for (int i = 0; i < list.size(); i++) {
				ids[i] = "'" + list.get(i).getLocalPath().toString() + "'";
			}
			return StringUtils.stringArrayJoin(ids, ",");
		}
		return "";
	}

	private boolean hasSelected() {
		return sba.size() > 0;
	}

	private void noSelectedToast() {
		EbtUtils.smallToast(mContext, "无选中");
	}

	/**
	 * The popup type depends on selectedIndexLeftRoot being non-negative, the same test
	 * rpItemClicked uses.
	 */
	private void showOptionDialog() {
		int type;
		if (selectedIndexLeftRoot >= 0) {
			type = OptionWindow.TYPE_MARKET;
		} else {
			type = OptionWindow.TYPE_FOLDER;
		}
		OptionWindow option = new OptionWindow(mContext, type);
		option.showAsDropDown(rp_main_ab_more);
	}

	/**
	 * Focusable 300dp dropdown under the more button; the background drawable lets touches outside
	 * close it. Product mode hides the select entry, and each click dismisses the popup before
	 * acting.
	 */
	private class OptionWindow extends PopupWindow implements View.OnClickListener {
		public static final int TYPE_MARKET = 10;
		public static final int TYPE_FOLDER = 11;

		private TextView rp_main_option_r_select,rp_main_option_r_select_import,rp_main_option_r_help;

		public OptionWindow(Context mContext, int type) {
			super(mContext);
			setFocusable(true);
			setOutsideTouchable(false);
			setBackgroundDrawable(new ColorDrawable());
			setWidth(UIHelper.dip2px(mContext, 300));
			setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View contentView = inflater.inflate(R.layout.rp_main_option_r,null);
			rp_main_option_r_select = (TextView) contentView.findViewById(R.id.rp_main_option_r_select);
			rp_main_option_r_select_import = (TextView) contentView.findViewById(R.id.rp_main_option_r_select_import);
			rp_main_option_r_help = (TextView) contentView.findViewById(R.id.rp_main_option_r_help);

			rp_main_option_r_select.setOnClickListener(this);
			rp_main_option_r_select_import.setOnClickListener(this);
			rp_main_option_r_help.setOnClickListener(this);
			if (from == ActRpMain.FROM_PRODUCT) {
				rp_main_option_r_select.setVisibility(View.GONE);
			}

			setContentView(contentView);
		}

		@Override
		public void onClick(View v) {
			dismiss();
			switch (v.getId()) {
			case R.id.rp_main_option_r_select:
				selectMode();
				break;
			case R.id.rp_main_option_r_select_import:
				addRepository();
				break;
			case R.id.rp_main_option_r_help:
				toMenuHelp();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Returns the only checked index when exactly one item is checked, otherwise -1; callers that
	 * index listRight with it must ensure the count is 1.
	 */
	private int getSingleCheckedPosition() {
		int count = getCheckedItemCount();
		if (count <= 1 && count > 0) {
			return sba.keyAt(0);
		}
		return -1;
	}

	private int getCheckedItemCount() {
		return sba.size();
	}

	/**
	 * In modal mode OK just leaves edit mode; the other modes report the selection on EventBus.
	 */
	private void ok() {
		switch (mode) {
		case ActRpMain.MODE_SINGLE:
			singleOk();
			break;
		case ActRpMain.MODE_MULTI_CHOICE:
			//单击完成
			multiOk();
			break;
		case ActRpMain.MODE_MULTI_CHOICE_MODAL:
			toCancelEditMode();
			break;
		default:
			break;
		}
	}

	/**
	 * Posts zero or one repository with this fragment's origin, then finishes the host activity
	 * regardless of whether anything was chosen.
	 */
	private void singleOk() {
		ArrayList<VRepository> list = new ArrayList<VRepository>();
		if (getCheckedItemCount() == 1) {
			int position = getSingleCheckedPosition();
			list.add(listRight.get(position));
		}
		OnRpChoosedType oct = new OnRpChoosedType(from, list);
		EventBus.getDefault().post(oct);
		getActivity().finish();
	}

	private HashMap<String, Integer> getSelectedIndexs() {
		HashMap<String, Integer> map = new HashMap<String, Integer>();
		map.put("selectedIndexLeftRoot", selectedIndexLeftRoot);
		map.put("selectedIndexLeft", selectedIndexLeft);
		return map;
	}

	/**
	 * Posts all checked repositories, possibly none, and leaves the activity open.
	 */
	private void multiOk() {
		ArrayList<VRepository> list = new ArrayList<VRepository>();
		if (getCheckedItemCount() >= 1) {
			list.addAll(getSelItems());
		}
		OnRpChoosedType oct = new OnRpChoosedType(101,
                list);
		EventBus.getDefault().post(oct);
	}

	// SELECT
	private void selectMode() {
		isEditMode = true;
		adapterRight.setEditMode(true);
		adapterRight.notifyDataSetChanged();
		toggleDisplayIcons(getCheckedItemCount());
	}

	// 添加资源
	public void addRepository() {
		if (mIsLocalStore) {
			toAppMarket();
		} else {
			EventLogUtils.saveUserLog("REPOSITORY_MAIN_ADDREPOSITORY","打开新增资源页面","");
			if (listLeft.size() <= 0) {
				EbtUtils.smallToast(mContext, "请先新建一个文件夹");
			} else {
				Intent intent = new Intent(mContext, RpImportActivity.class);
				intent.putExtra("category", getSelectedCategory());
				startActivity(intent);
				RpImportActivity.setOnOperationListener(new RpImportActivity.OnOperationListener() {
					@Override
					public void back(boolean needReload) {
						EventLogUtils.saveUserLog("REPOSITORY_MAIN_BACKREPOSITORY","返回资源列表页","");
						updateAll(true);
					}

					@Override
					public void fetch(EbtFile file) {

					}
				});
			}
		}
	}

	/**
	 * Switches to another category and rebuilds the adapter and mode from it.
	 */
	public void getData(VRepositoryCategory rc) {
		this.mRepositoryCategory = rc;
		initRightData();
	}

	public boolean isEditMode() {
		return isEditMode;
	}

	/**
	 * Converts the adapter position to a child index by subtracting the first visible position
	 * (item 8 with first visible 5 gives child 3) and hides that row's new marker; rows not on
	 * screen are left alone.
	 */
	public void updateNewView(int itemIndex) {
		// 更新“最新”显示样式
		View view = null;
		if (flagViewType == 10) {
			int visiblePosition = mListViewRight.getFirstVisiblePosition();
			if (itemIndex - visiblePosition >= 0) {
				view = mListViewRight.getChildAt(itemIndex - visiblePosition);
			}
		} else if (flagViewType == 11) {
			int visiblePosition = mGridViewRight.getFirstVisiblePosition();
			view = mGridViewRight.getChildAt(itemIndex - visiblePosition);
		}
		if (view != null) {
			View isNew = view.findViewById(R.id.is_new);
			if (isNew != null) {
				isNew.setVisibility(View.GONE);
			}
		}
	}
}
