/*
 * Shows a fixed grid of 12 cover slots filled from RepositoryData and lets the user play, add,
 * replace, reorder, edit or remove the entries in them. loadData rebuilds the slot list on every
 * onResume, and the adapter shares that list and the sba selection with this class. sba and
 * isEditMode are the selection state, and toggleMode pushes them into the action bars, the menu
 * buttons, the select-all box and the adapter. toAdd and toReplace open ActRpMain with a FROM code
 * after storing the target slot in mCurrentIndex. The pick comes back over EventBus to onEvent,
 * which writes it through RepositoryData; registration in onCreate is paired with unregister in
 * onDestroy.
 */
package com.calvivik.app.mrepository.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.calvivik.app.BaseActivity;
import com.calvivik.app.R;
import com.calvivik.app.common.bean.VRepository;
import com.calvivik.app.common.data.RepositoryData;
import com.calvivik.app.mrepository.adapter.CoverAdapter2;
import com.calvivik.app.mrepository.event.OnRpChoosedType;
import com.calvivik.app.mrepository.provider.RepositoryProvider;
import com.calvivik.app.mrepository.view.RpAddOrEditDialog;
import com.calvivik.app.widget.EbtTextView;
import com.calvivik.app.widget.dialog.EbtAlertDialog;
import com.calvivik.util.android.movement.EventLogUtils;
import com.calvivik.utils.UIHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//我的封面
public class RpCoverActivity extends BaseActivity {

	private final static String TAG = "RepositoryCoverActivity";

	/**
	 * Request code for every picker launch; onActivityResult ignores it and leaves edit mode for
	 * any result.
	 */
	public final static int	REQUEST_CODE = 0x64;

	/**
	 * Values written to flag before an add, replace or delete; a successful add or replace sets
	 * flag back to 0.
	 */
	public static final int FLAG_ADD		= 100;
	public static final int FLAG_REPLACE	= FLAG_ADD + 1;
	public static final int FLAG_DELETE		= FLAG_REPLACE + 1;

	private View up,down,edit,replace,remove;
	private EbtTextView ok;
	private CheckBox cbSelAll;
	private View bar1,bar2;
	private GridView mGridView;
	View actionbarback = null, actionbarManage = null;
	private CoverAdapter2 adapter;
	private boolean isEditMode = false;
	private int flag;
	private RepositoryData rd;
	private List<VRepository> repositorys = new ArrayList<VRepository>();//显示在界面上
	/**
	 * Maps grid position to checked. Clicks, long clicks and select-all only add positions whose
	 * item has a non-null id.
	 */
	SparseBooleanArray sba = new SparseBooleanArray();
	ArrayList<VRepository> sel = new ArrayList<VRepository>();
	private TextView textViewTitle;
	private View mainView;
	/**
	 * Slot targeted by the latest add, replace or edit; it starts at -1, and onEvent ignores
	 * events while it is outside the slot range.
	 */
	private int mCurrentIndex = -1;
	private Context context;          
	
	private RpAddOrEditDialog addWindow;

	/**
	 * Selected-index map sent to the picker as "mapSelectedIndexs"; the listener callbacks in the
	 * older methods overwrite it.
	 */
	private HashMap<String,Integer> map = new HashMap<String,Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// initView must run before initListener because the listeners attach to views it looks up.
		// initData must create the adapter before onResume calls notifyDataSetChanged on it.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		initView();
		initListener();
		rd = new RepositoryData(context);
		initData();
		UIHelper.getOverflowMenu(this);
		// Registration lets onEvent receive the OnRpChoosedType sent by the picker.
		EventBus.getDefault().register(this);
	}
	private void loadData(){

		// First fills all 12 slots with empty placeholders that carry their own cover index, then
		// drops each stored cover onto the slot named by its cover index. For example, covers with
		// indexes 0 and 5 fill slots 0 and 5 and leave ten placeholders. A stored index outside
		// 0–11 makes set throw IndexOutOfBoundsException.
		List<VRepository> list1 = rd.getCoverRepositories();
		repositorys.clear();
		for(int i=0;i<12;i++){		//补充占位条目
			VRepository vr = new VRepository();
			vr.setCoverIndex(i);
			vr.setIsCover(1);
			repositorys.add(vr);
		}

		for(int i=0;i<list1.size();i++){	//把有信息的条目显示到对应的条目上
			repositorys.set(list1.get(i).getCoverIndex(),list1.get(i));
		}
		// The title counts stored covers, not slots, so it reads 2 in the example above.
		setTitleUI(textViewTitle,list1.size());
	}

	/**
	 * 实际获取封面资源的数目 = 封面的总数目 - 添加的占位条目的数目
	 * */
	private int getRealCoverCount(){
		// Placeholders have a null id, so only stored covers are counted; the example above gives
		// 2.
		int count = 0;
		for(int i = 0; i < repositorys.size(); i++){
			if(repositorys.get(i).getId() != null){
				count++;
			}
		}
		return count;
	}

	private void initData() {

		adapter = new CoverAdapter2(context, mGridView, repositorys, sba);
		mGridView.setAdapter(adapter);
		// isEditMode is still false here, so this shows bar1 and hides bar2 at startup.
		toggleMode();
	}

	private void setTitleUI(TextView textViewTitle,int number) {
		// With no covers the plain title string is shown; otherwise the count is formatted into
		// the other string.
		if(number==0) {
			textViewTitle.setText(R.string.repo_share_conception_10);
		}else{
			textViewTitle.setText(getString(R.string.repo_share_conception_11,number));
		}
	}

	@Override
	public void initView() {
		setContentView(R.layout.rp_cover);
		textViewTitle = (TextView) findViewById(R.id.rp_cover_actionbar_title);
		mainView =  findViewById(R.id.repository_cover_main);

		mGridView = (GridView) this.findViewById(R.id.repository_cover_gridview);
		bar1 = findViewById(R.id.rp_cover_actionbar_1);
		bar2 = findViewById(R.id.rp_cover_actionbar_2);

		actionbarback = findViewById(R.id.rp_cover_actionbar_back);
		actionbarManage = findViewById(R.id.rp_cover_actionbar_manage);

		up = findViewById(R.id.rp_cover_menu_sel_m_up);
		down = findViewById(R.id.rp_cover_menu_sel_m_down);
		edit = findViewById(R.id.rp_cover_menu_sel_m_edit);              
		replace = findViewById(R.id.rp_cover_menu_sel_m_replace);
		remove = findViewById(R.id.rp_cover_menu_sel_m_remove);
		ok = (EbtTextView) findViewById(R.id.rp_cover_menu_sel_m_ok);
		cbSelAll = (CheckBox)findViewById(R.id.reposiory_cover_item_checked);
	}

    @Override
    public void onResume() {
        Log.e("EBT","onResume");
        
        // Reloading here picks up changes made by the picker or by onEvent while this screen was
        // hidden.
        loadData();
        adapter.notifyDataSetChanged();
        super.onResume();
    }

	private void initListener() {
		actionbarback.setOnClickListener(onClickListener);
		actionbarManage.setOnClickListener(onClickListener);
		bar2.setOnClickListener(onClickListener);
		up.setOnClickListener(onClickListener);
		down.setOnClickListener(onClickListener);              
		edit.setOnClickListener(onClickListener);
		replace.setOnClickListener(onClickListener);
		remove.setOnClickListener(onClickListener);
		ok.setOnClickListener(onClickListener);

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// In edit mode a tap toggles the checked state of a filled slot, and empty slots
				// ignore it. Unchecking the last item drops edit mode, so toggleMode then clears
				// sba and restores bar1.
				if(isEditMode){
					if(repositorys.get(position).getId()!=null) {
						if (sba.get(position)) {
							sba.delete(position);
							if (sba.size() <= 0) {//如果删空了多选的条目，则退出编辑模式
								isEditMode = false;
							}
						} else {
							sba.append(position, true);
						}
						toggleMode();
					}
				}else{
					// Outside edit mode an empty slot opens the add picker for that position, and
					// a filled slot is played.
					if(repositorys.get(position)!=null&&repositorys.get(position).getId()==null) {//当前位置无内容时，让用户自行添加
						toAdd(position);
					}else {
						new RepositoryProvider(context).play(repositorys.get(position));
					}
				}
			}
		});

		mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				EventLogUtils.saveUserLog("REPOSITORY_COVER_ONITEMLONGCLICK", "长按进入编辑模式","");
				
				// Returning true on an empty slot consumes the press without entering edit mode.
				// Returning false while already editing leaves the press unconsumed.
				if(repositorys.get(position).getId()==null){//当长按的位置没有条目，即repositorys.get(position).getId()==null时，编辑模式依然无法打开
					return true;
				}else if(isEditMode){//如果已经在编辑中
					return false;
				}else {

					// The long-pressed slot becomes the first selection before toggleMode reads
					// the count.
					sba.append(position,true);
					toEditMode();

					return true;
				}
			}
		});

		cbSelAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isChecked already reflects the state after this click, so checked means the user
				// just asked to select all.
				if (cbSelAll.isChecked()) {
					EventLogUtils.saveUserLog("REPOSITORY_COVER_UN_SELECT_ALL", "展业夹全选","");
					selectAll();
				} else {
					EventLogUtils.saveUserLog("REPOSITORY_COVER_UN_SELECT_ALL", "展业夹取消全选","");
					unSelectedAll();
				}
			}
		});
	}

	/**
	 * 进入non-编辑模式 或 退出编辑模式 都将走这里
	 * 默认 就是  non-编辑模式，即 编辑无效。
	 * 当长按某个条目 进入编辑模式
	 * 在编辑模式中 点击“取消按钮”，清掉所有多选，并退出编辑模式。
	 * */
	private void toggleMode(){
		if(isEditMode) {
			// In edit mode the menu follows the selection count, and select-all is ticked only
			// when every filled slot is checked. For example, 3 filled slots with 3 checked tick
			// the box, and 2 of 3 untick it.
			int count = getCheckedItemCount();
			setViewDisplay(bar1, false);
			setViewDisplay(bar2, true);
			displayIcon(count);
			if(getRealCoverCount()==count){
				cbSelAll.setChecked(true);
			}else {
				cbSelAll.setChecked(false);
			}
		}
		else {
			setViewDisplay(bar1, true);
			setViewDisplay(bar2, false);
			// Leaving edit mode drops every selection so the next entry starts empty.
			sba.clear();
		}
		adapter.setEditMode(isEditMode);
		adapter.notifyDataSetChanged();
	}
	/**
	 * 控制menu按钮的状态
	 * @param count 传递过来的是 要处理的个数。根据位置关系，来控制 menu按钮的编辑
	 */
	private void displayIcon(int count){

		// Every button is hidden first so that stale buttons from the previous count do not stay
		// visible.
		setViewDisplay(R.id.rp_cover_menu_sel_m_up,false);
		setViewDisplay(R.id.rp_cover_menu_sel_m_down,false);
		setViewDisplay(R.id.rp_cover_menu_sel_m_edit,false);
		setViewDisplay(R.id.rp_cover_menu_sel_m_replace,false);
		setViewDisplay(R.id.rp_cover_menu_sel_m_remove,false);

		// Remove works on any number of items, but move, edit and replace need exactly one. With 2
		// selected, only remove is shown.
		if(count>=1){
			setViewDisplay(R.id.rp_cover_menu_sel_m_remove,true);
			if(count==1){
				setViewDisplay(R.id.rp_cover_menu_sel_m_up,true);
				setViewDisplay(R.id.rp_cover_menu_sel_m_down,true);
				setViewDisplay(R.id.rp_cover_menu_sel_m_edit,true);
				setViewDisplay(R.id.rp_cover_menu_sel_m_replace,true);
			}
		}
	}
	private void toEditMode(){
		isEditMode = true;
		toggleMode();
	}
	private void toCancelEditMode(){
		EventLogUtils.saveUserLog("REPOSITORY_COVER_UN_SELECT_ALL", "封面取消全选","");
		// The box is unticked directly because toggleMode only sets it while in edit mode.
		cbSelAll.setChecked(false);
		isEditMode = false;
		toggleMode();
	}
	private void selectAll(){
		EventLogUtils.saveUserLog("REPOSITORY_COVER_SELECT_ALL", "封面全选","");
		// This changes sba but not isEditMode, and it leaves the select-all box as the user set
		// it.
		for(int i = 0; i < repositorys.size(); i++){
			if(repositorys.get(i).getId() != null){//当前位置无内容时，不添加选中标记
				sba.append(i,true);
			}
		}
		int count = getCheckedItemCount();
		displayIcon(count);
		adapter.setEditMode(isEditMode);
		adapter.notifyDataSetChanged();
		   
	}
	private void unSelectedAll(){
		// Edit mode stays on with zero selections, so displayIcon(0) hides every menu button.
		sba.clear();
		int count = getCheckedItemCount();
		displayIcon(count);
		adapter.notifyDataSetChanged();
	}
	protected void swipNext(int position) {
		EventLogUtils.saveUserLog("REPOSITORY_COVER_SWIPNEXT", "上移","");
		// Moves the single selected item one slot later; slot 11 is the end, so the toast is shown
		// instead. The persisted swap is re-read through loadData.
		if(position==repositorys.size()-1){
			UIHelper.makeToast(context,"已经位于最末一位");
			return;
		}
		VRepository vRepository = repositorys.get(position);
		VRepository vRepositoryNext = repositorys.get(position + 1);
		rd.swip(vRepository, vRepositoryNext);
		loadData();

		// The selection follows the moved item. For example, moving from 3 swaps slots 3 and 4 and
		// leaves sba holding only 4.
		sba.clear();
		sba.append(position+1,true);

		adapter.notifyDataSetChanged();
		// Scrolls the grid so the moved item's new slot stays in view.
		mGridView.setSelection(position+1);
	}
	protected void swipLast(int position) {
		EventLogUtils.saveUserLog("REPOSITORY_COVER_SWIPLAST", "上移","");
		// Mirror of swipNext: slot 0 cannot move earlier, and otherwise the item swaps with
		// position-1 and the selection follows it.
		if(position==0){
			UIHelper.makeToast(context,"已经位于第一位");
			return;
		}
		VRepository vRepository = repositorys.get(position);
		VRepository vRepositoryNext = repositorys.get(position - 1);
		rd.swip(vRepository, vRepositoryNext);
		loadData();

		sba.clear();
		sba.append(position-1,true);

		adapter.notifyDataSetChanged();
	}
	protected void help() {
		RepositoryProvider.help(context,6,13);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Dispatches on the clicked view's id; up, down, edit and replace act on the single
			// checked position, and remove acts on every checked id.
			switch (v.getId()) {
			case R.id.rp_cover_actionbar_back:
				finishActivity();
				break;
			case R.id.rp_cover_actionbar_manage:
				toManage();
				break;
			case R.id.rp_cover_menu_sel_m_up:
				swipLast(getSingleCheckedPosition());
				break;
			case R.id.rp_cover_menu_sel_m_down:
				swipNext(getSingleCheckedPosition());
				break;
			case R.id.rp_cover_menu_sel_m_edit:
				toEditRepository(getSingleCheckedPosition());
				break;
			case R.id.rp_cover_menu_sel_m_replace:
				toReplace(getSingleCheckedPosition());
				break;
			case R.id.rp_cover_menu_sel_m_remove:
				remove(getCheckedIds());
				break;
			case R.id.rp_cover_menu_sel_m_ok:
				toCancelEditMode();
				break;
			default:
				break;
			}
		}
	};

	private int getSingleCheckedPosition(){
		int count = getCheckedItemCount();

		// Gives -1 unless exactly one item is checked; with one, keyAt(0) is its position.
		if(count>1||count <=0){
			return -1;
		}
		return sba.keyAt(0);
	}
	private int getCheckedItemCount(){
		return sba.size();
	}
	private String getCheckedIds(){
		// Joins the ids of the checked slots with commas and then cuts the trailing comma.
		// SparseBooleanArray keys are ascending, so ids come in slot order; slots 2 and 5 holding
		// ids 7 and 9 give "7,9". With nothing checked the result is "".
		String result = "";
		VRepository rp;
		for(int i=0;i<sba.size();i++){
			rp = repositorys.get(sba.keyAt(i));
			if(rp.getId()!=null) {
				result += rp.getId() + ",";
			}
		}
		if(result.contains(",")){
			result = result.substring(0,result.lastIndexOf(","));
		}
		return result;
	}

	private void finishActivity() {
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	private void setViewDisplay(int id, boolean b) {
		// GONE rather than INVISIBLE, so hidden menu buttons take no space in the bar.
		findViewById(id).setVisibility(b ? View.VISIBLE : View.GONE);
	}
	private void setViewDisplay(View view, boolean b) {
		view.setVisibility(b ? View.VISIBLE : View.GONE);
	}

	private void toAddOld(final int position) {
		EventLogUtils.saveUserLog("REPOSITORY_COVER_ADD", "新增常用理念","");
		
		// Launches ActRpMain, but reads the pick through a listener registered on RepositoryMain.
		// That listener stores the single chosen item as a cover at position.
		flag = FLAG_ADD;
		Intent intent = new Intent();
		intent.setClass(context, ActRpMain.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		Bundle bundle = new Bundle();
		bundle.putInt("choiceMode", ActRpMain.MODE_SINGLE);
		// The title shows the slot 1-based, so position 0 reads "…1#".
		bundle.putString("title", "添加到常用理念" + (position+1) + "#");
		bundle.putSerializable("mapSelectedIndexs", map);
		intent.putExtras(bundle);
		startActivityForResult(intent, REQUEST_CODE);

		overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);//Activity的切换动画

		RepositoryMain.setOnOperationListener( new RepositoryMain.OnOperationListener() {
			@Override
			public void ok(int type, List<VRepository> list,HashMap<String,Integer> mapSelectedIndexs) {
				if(list.size()==1) {
					VRepository vr = list.get(0);
					rd.updateCover(vr.getId(), 1, position);
					map = mapSelectedIndexs;
					flag = 0;
				}
			}

			@Override
			public void back(boolean needReload) {
			}

			@Override
			public void changeSelect(HashMap<String,Integer> mapSelectedIndexs) {

				map = mapSelectedIndexs;
			}
		});
	}
	private void toAdd(final int position) {
		// The slot must be stored before launching, because the result comes back later through
		// onEvent, which reads mCurrentIndex rather than a parameter.
		mCurrentIndex = position;
		EventLogUtils.saveUserLog("REPOSITORY_COVER_ADD", "新增常用理念","");

		flag = FLAG_ADD;
		Intent intent = new Intent();
		intent.setClass(context, ActRpMain.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		Bundle bundle = new Bundle();
		bundle.putInt("choiceMode", ActRpMain.MODE_SINGLE);
		bundle.putString("title", "添加到常用理念" + (position+1) + "#");
		bundle.putSerializable("mapSelectedIndexs", map);
		// FROM_COVER_ADD tells the picker this is an add. onEvent matches the same value in
		// OnRpChoosedType.from.
		bundle.putInt("FROM", ActRpMain.FROM_COVER_ADD);
		intent.putExtras(bundle);
		startActivityForResult(intent, REQUEST_CODE);

		overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);//Activity的切换动画
	}
	private void toReplaceOld(final int position) {
		// Older replace path through RepositoryMain's listener. It swaps the slot's current id for
		// the picked id at the same position and then leaves edit mode.
		mCurrentIndex = position;
		EventLogUtils.saveUserLog("REPOSITORY_COVER_REPLACE", "替换常用理念","");
		
		flag = FLAG_REPLACE;
		Intent intent = new Intent();
		intent.setClass(context, RepositoryMain.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		Bundle bundle = new Bundle();
		bundle.putInt("choiceMode", RepositoryMain.MODE_SINGLE);
		bundle.putString("title", "替换到常用理念" + (position+1) + "#");
		bundle.putSerializable("mapSelectedIndexs", map);
		intent.putExtras(bundle);
		startActivityForResult(intent, REQUEST_CODE);

		overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);//Activity的切换动画

		RepositoryMain.setOnOperationListener( new RepositoryMain.OnOperationListener() {
			@Override
			public void ok(int type, List<VRepository> list,HashMap<String,Integer> mapSelectedIndexs) {
				if(list.size()==1) {
					VRepository vr = list.get(0);
					rd.replaceCover(repositorys.get(position).getId(), vr.getId(), position);
					flag=0;
					map = mapSelectedIndexs;
					toCancelEditMode();
				}
			}

			@Override
			public void back(boolean needReload) {
			}

			@Override
			public void changeSelect(HashMap<String,Integer> mapSelectedIndexs) {

				map = mapSelectedIndexs;
			}
		});
	}
	private void toReplace(final int position) {
		// Same flow as toAdd, but it targets the currently selected filled slot so that onEvent
		// can replace its id.
		mCurrentIndex = position;
		EventLogUtils.saveUserLog("REPOSITORY_COVER_REPLACE", "替换常用理念","");

		flag = FLAG_REPLACE;
		Intent intent = new Intent();
		intent.setClass(context, ActRpMain.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		Bundle bundle = new Bundle();
		bundle.putInt("choiceMode", ActRpMain.MODE_SINGLE);
		bundle.putString("title", "替换到常用理念" + (position+1) + "#");
		bundle.putSerializable("mapSelectedIndexs", map);
		// FROM_COVER_REPLACE marks a replace and is matched in onEvent.
		bundle.putInt("FROM", ActRpMain.FROM_COVER_REPLACE);
		intent.putExtras(bundle);
		startActivityForResult(intent, REQUEST_CODE);

		overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);//Activity的切换动画
	}
	private void remove(final String ids) {
		// An empty id string does nothing and shows no dialog.
		if(ids==null||ids.length()<=0) {
		} else {
			LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);
			View dialogView= mLayoutInflater.inflate(R.layout.dialog_image_text, null);
			TextView tv_content = (TextView) dialogView.findViewById(R.id.tv_content);
			tv_content.setText(context.getString(R.string.prompt_cover_remove));
			
			EbtAlertDialog.Builder builder = new EbtAlertDialog.Builder(getContext());
			builder.setTitle("提示");
			builder.setContentView(dialogView);// 设置内容区域为自定义View
			builder.setPositiveButton("确定",new android.content.DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

					dialog.dismiss();
					EventLogUtils.saveUserLog("REPOSITORY_COVER_DELETE", "取消常用理念","");
                    
                    flag = FLAG_DELETE;
                    // Clears the cover flag for every listed id with index -1, then reloads so the
                    // freed slots show as placeholders before edit mode is left.
                    rd.updateCover(ids,0,-1);
                    loadData();
                    toCancelEditMode();
				}

			});
			builder.setNegativeButton("取消",new android.content.DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}

			});
			EbtAlertDialog dialog = builder.create();
			dialog.show();
		}
	}

	private void toEditRepository(int position) {
		mCurrentIndex = position;

		EventLogUtils.saveUserLog("CUSTOMER_MAIN_EDITREPOSITORY", "编辑资源","");
		VRepository vRepository = repositorys.get(position);

		// Returns early for an empty slot, and also while an edit dialog is already showing, so
		// repeated taps cannot stack dialogs.
		if (vRepository == null
				|| vRepository.getId() == null
				|| (addWindow != null && addWindow
						.isShowing()))
			return;

		// The dialog takes two thirds of the main view's width and its full height; a 1200 px wide
		// view gives 800 px.
		addWindow = new RpAddOrEditDialog(
				context,
				mainView.getWidth() * 2 / 3,
				mainView.getHeight());
		addWindow.show();
		addWindow
				.setData(vRepository, null, null);
		addWindow
				.setOnOperationListener(new RpAddOrEditDialog.OnOperationListener() {
					@Override
					public void saved(VRepository r) {
						// A null result means nothing was saved, so the grid keeps its state; the
						// dialog is dismissed in both cases.
						if (r != null) {
							loadData();
							toCancelEditMode();
						}
						addWindow.dismiss();
					}

					@Override
					public void back() {
						addWindow.dismiss();
					}
				});
	}

	protected void toManage() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		
		EventLogUtils.saveUserLog("REPOSITORY_COVER_TO_MAIN", "进入主界面","");
		
		intent.setClass(context, ActRpMain.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Opens the picker in multi-choice mode tagged FROM_COVER and passes the current
		// selected-index map.
		bundle.putInt("FLAG_VIEW_TYPE", 11);
		bundle.putInt("choiceMode", ActRpMain.MODE_MULTI_CHOICE_MODAL);
		bundle.putInt("FROM",ActRpMain.FROM_COVER);
		bundle.putSerializable("mapSelectedIndexs", map);
		intent.putExtras(bundle);
		startActivityForResult(intent, REQUEST_CODE);
		overridePendingTransition(R.anim.slide_right_in,
				R.anim.slide_left_out);//Activity的切换动画
	}

	@Override
	public void onBackPressed() {
		// While editing, back only leaves edit mode; it finishes the screen only when edit mode is
		// off.
		if(isEditMode){
			toCancelEditMode();
		}else{
			super.onBackPressed();
		}
		
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate so the bus no longer holds this activity.
        EventBus.getDefault().unregister(this);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Any return from a picker ends edit mode whatever the result, and the onResume that
    	// follows reloads the slots.
    	if(isEditMode){
			toCancelEditMode();
		}
    }
    public void onEvent(OnRpChoosedType oct) {
        // An event is applied only when a slot was targeted and is in range, and only when the
        // picker returned exactly one item; other sizes are ignored.
        if(mCurrentIndex>=0&&mCurrentIndex<repositorys.size()) {
            if (oct != null) {
                List<VRepository> list = oct.list;
                switch (oct.from) {
                    case ActRpMain.FROM_COVER_ADD:
                        if (list.size() == 1) {
                            VRepository vr = list.get(0);
                            // Adds the picked item as a cover at the target slot with cover flag
                            // 1.
                            rd.updateCover(vr.getId(), 1, mCurrentIndex);

                            flag = 0;
                        }
                        break;
                    case ActRpMain.FROM_COVER_REPLACE:
                        if (list.size() == 1) {
                            VRepository vr = list.get(0);
                            // Replaces the target slot's existing id with the picked id at the
                            // same position, then leaves edit mode.
                            rd.replaceCover(repositorys.get(mCurrentIndex).getId(), vr.getId(), mCurrentIndex);
                            flag = 0;
                            toCancelEditMode();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
