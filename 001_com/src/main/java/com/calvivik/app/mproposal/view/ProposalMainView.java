/*
 * Shows a horizontal list of proposal tools with a detail area for the selected tool's name and
 * description, and switches that area between a read-only state and an editable state. Tapping a
 * row records its index and fills the two text fields; Edit opens editing, Finish writes the
 * fields back through the provider, and Cancel returns to read-only without saving. While editing,
 * a row's delete icon removes the tool from both the list and the provider and then rebuilds the
 * list. Other buttons and the soft-keyboard request go as event codes to an OnMainViewListener,
 * which must be set before any of them fire.
 */
package com.calvivik.app.mproposal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;

import com.calvivik.app.R;
import com.calvivik.app.mrepository.provider.FileTypeHelper;
import com.calvivik.app.widget.EbtHListView;
import com.calvivik.data.entity.ProposalToolsInfo;
import com.calvivik.data.provider.ProposalProvider;

import java.util.List;

import com.calvivik.app.widget.EbtSelectAdapter;
import com.calvivik.utils.ImageFetcher;
import unnamed.MediaPathUtils;
import unnamed.UiUtils;

public class ProposalMainView extends LinearLayout implements View.OnClickListener{
	protected static final String TAG = "MainView";
	/**
	 * State codes for changeState; only STATE_EDIT makes the fields editable, and the other two
	 * both return to read-only.
	 */
	private static final int STATE_EDIT = 1;
	private static final int STATE_CANCEL = 2;
	private static final int STATE_FINISH = 3;

	private List<ProposalToolsInfo> mToolsList;
	/**
	 * Index of the tapped row; it stays -1 until the first tap, and the Start and Finish buttons
	 * read mToolsList at this index.
	 */
	private int mCurrentToolIndex = -1;
	private Button mBtnStart;
	private Button mBtnEdit;
	private Button mBtnCancel;
	private Button mBtnFinish;
	private Button mBtnAdd;
	private ViewGroup mEditPanel;
	private ViewGroup mNormalPanel;
	private EditText mTitle;
	private EditText mDesc;
	private ImageView mDescription;
	private ImageView mToolTip;
	private EbtHListView mToolsListView;
	private OnMainViewListener mListener;

	private ProposalProvider dataProvider;
	
	public ProposalMainView(Context context) {
		this(context, null);
	}
	
	public ProposalMainView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public ProposalMainView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
			
		inflate(context, R.layout.proposal_view_main, this);
		mBtnStart = (Button) findViewById(R.id.proposal_btnstart);
		mBtnEdit = (Button) findViewById(R.id.proposal_btnedit);
		mBtnCancel = (Button) findViewById(R.id.proposal_btncancel);
		mBtnFinish = (Button) findViewById(R.id.proposal_btnfinish);
		mBtnAdd = (Button) findViewById(R.id.proposal_btnadd);
		mEditPanel = (ViewGroup) findViewById(R.id.proposal_editpanel);
		mNormalPanel = (ViewGroup) findViewById(R.id.proposal_normalpanel);
		
		mTitle = (EditText) findViewById(R.id.proposal_tooltitle);
		mDesc = (EditText) findViewById(R.id.proposal_tooldesc);
		mDescription = (ImageView) findViewById(R.id.proposal_description);
		mToolTip = (ImageView) findViewById(R.id.proposal_tooltip);
		mToolsListView = (EbtHListView) findViewById(R.id.proposal_listview);
		
		setupListener();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.proposal_btnstart:
			// 点击［开始使用］按钮
			ProposalToolsInfo toolsItem = mToolsList.get(mCurrentToolIndex);
			MediaPathUtils.previewFile(getContext(), toolsItem.getEbtFile());
			break;
		case R.id.proposal_btnedit:
			// 点击［修改/删除］按钮
			changeState(STATE_EDIT);
			break;
		case R.id.proposal_btncancel:
			// 点击［取消］按钮
			changeState(STATE_CANCEL);

			break;
		case R.id.proposal_btnfinish:
			// 点击［完成］按钮
			toolsItem = mToolsList.get(mCurrentToolIndex);
			toolsItem.Name = mTitle.getText().toString();
			toolsItem.Description = mDesc.getText().toString();
			dataProvider.updateTool(toolsItem);
			changeState(STATE_FINISH);
			break;
		case R.id.proposal_btnadd:
			// Add and New are only reported to the listener; this view does nothing else with
			// them.
			mListener.onMainViewEventDetected(OnMainViewListener.EVENT_ADD_REPOSITORY);
			break;
		case R.id.proposal_btnNew:
			mListener.onMainViewEventDetected(OnMainViewListener.EVENT_DETAIL);
			break;

		default:
			break;
		}
	}
	
	public void setOnMainViewListener(OnMainViewListener listener) {
		mListener = listener;
	}
	
	public void setDataProvider(ProposalProvider provider){
		dataProvider = provider;
		refreshView();
	}
	
	public void refreshView(){
		// Reloads the tools from the provider, so setDataProvider must have run first.
		refreshView(dataProvider.getToolList());
	}
	
	private void refreshView(List<ProposalToolsInfo> list){
		mToolsList = list;
		// An empty list hides the text fields, shows the description image and tip, disables Start
		// and Edit, and clears the adapter; otherwise both fields lose touch focus so they stay
		// read-only until STATE_EDIT, the list gets a new adapter with the first item selected,
		// and the fields are shown.
		if (mToolsList.size() == 0){
			changeVisibility(false);
			mToolsListView.setAdapter(null);
		}else{
			// 取消编辑框的焦点
			mTitle.setFocusableInTouchMode(false);
			mDesc.setFocusableInTouchMode(false);			
			
			// 填充列表
			ToolsListAdapter adapter = new ToolsListAdapter(getContext(), mToolsList);
			mToolsListView.setAdapter(adapter);
			mToolsListView.setSelection(0);
			changeVisibility(true);
		}
	}
	
	private void changeVisibility(boolean showEditPanel){
		// The two visibilities are opposite: true shows the edit fields and hides the description
		// image and tip, and false does the reverse.
		int editVisibility = showEditPanel ? View.VISIBLE : View.GONE;
		int descVisibility = showEditPanel ? View.GONE: View.VISIBLE;
		mTitle.setVisibility(editVisibility);
		mDesc.setVisibility(editVisibility);
		mDescription.setVisibility(descVisibility);
		mToolTip.setVisibility(descVisibility);
		mBtnStart.setEnabled(showEditPanel);
		mBtnEdit.setEnabled(showEditPanel);
	}

	private void setupListener() {
		mBtnStart.setOnClickListener(this);
		mBtnEdit.setOnClickListener(this);
		mBtnCancel.setOnClickListener(this);
		mBtnFinish.setOnClickListener(this);
		mBtnAdd.setOnClickListener(this);
		// The New button is not kept in a field but is handled by the same onClick.
		findViewById(R.id.proposal_btnNew).setOnClickListener(this);
		
		mToolsListView.setOnItemClickListener(new EbtHListView.OnItemClickListener(){
			@Override
			public void onItemClick(ListAdapter parent, View lastView, View selectedView, int index) {
				// 反亮上次选中的项
				if (lastView != null) {
					// Unselecting the old row also hides its delete icon.
					lastView.setSelected(false);
				}

				// 把选中的列表显示明细内容
				mCurrentToolIndex = index;
				selectedView.setSelected(true);
				ProposalToolsInfo toolsItem = mToolsList.get(index);
				mTitle.setText(toolsItem.Name);
				mDesc.setText(toolsItem.Description);
				// Every tap ends in the read-only state, closing any edit in progress without
				// saving it.
				changeState(STATE_CANCEL);
			}
		});		
	}

	private void changeState(int state) {
		// Worked cases: STATE_EDIT gives canEdit true, padding 10 and the input background, shows
		// the selected row's delete icon, hides Edit and the normal panel and shows the edit
		// panel; STATE_CANCEL or STATE_FINISH give canEdit false, padding 0 and resource 0, which
		// clears the background.
		boolean canEdit = true;
		int padding = 0;
		int bgResId = 0;

		// 进入编辑模式
		if (STATE_EDIT == state) {
			canEdit = true;
			padding = 10;
			bgResId = R.drawable.wiki_bg_input;
		} else {
			canEdit = false;
		}
		
		// Needs a selected row, because its view is cast to ToolsItemView and used without a null
		// check.
		ToolsItemView selectedView = (ToolsItemView)mToolsListView.getSelectedView();
		selectedView.setDeletable(canEdit);
		mTitle.setBackgroundResource(bgResId);
		mDesc.setBackgroundResource(bgResId);
		mTitle.setFocusableInTouchMode(canEdit);
		mDesc.setFocusableInTouchMode(canEdit);
		
		UiUtils.setPadding(getContext(), mTitle, 20.0F, padding, 20.0F, padding);
		UiUtils.setPadding(getContext(), mDesc, 20.0F, padding, 20.0F, padding);
		mBtnEdit.setVisibility(canEdit ? View.GONE : View.VISIBLE);
		mNormalPanel.setVisibility(canEdit ? View.GONE : View.VISIBLE);
		mEditPanel.setVisibility(canEdit ? View.VISIBLE : View.GONE);
		// Leaving edit mode drops focus from both fields and asks the listener to hide the soft
		// keyboard.
		if (!canEdit){
			mTitle.clearFocus();
			mDesc.clearFocus();
			mListener.onMainViewEventDetected(OnMainViewListener.EVENT_HIDESOFTINPUT);
		}
	}
	
	/***************************************************************************
	 * 方案工具列表的适配器
	 ***************************************************************************/
	class ToolsListAdapter extends EbtSelectAdapter<ProposalToolsInfo> implements OnToolsDeleteListener{
		private ImageFetcher mImageFetcher;
		
		public ToolsListAdapter(Context context, List<ProposalToolsInfo> toolsList) {
			super(context, toolsList);
			// One image fetcher is shared by every row of this adapter.
			mImageFetcher = new ImageFetcher(context, 229, 129);
		}

		@Override
		public View getView(int index, View convertView, ViewGroup parent) {
			ProposalToolsInfo toolsItem = list.get(index);
			// convertView is ignored: each call builds a new row, so its data and delete listener
			// are always set fresh.
			ToolsItemView toolsItemView = new ToolsItemView(ProposalMainView.this.getContext());
			toolsItemView.setData(toolsItem, mImageFetcher);
			toolsItemView.setOnToolsItemListener(this);
			return toolsItemView;
		}

		@Override
		public void onDeleted(int toolsId) {
			// 从列表中删除
			int size = list.size();
			// Removes only the first entry whose Id matches, for example Ids [3, 7, 9] with
			// toolsId 7 leave [3, 9]; the loop breaks right after removing, so the stale size is
			// never used. The tool is then deleted from the provider, editing is closed, and the
			// view is rebuilt from this same list, so a list emptied here falls into the empty
			// state.
			for (int index=0; index<size; index++){
				
				ProposalToolsInfo item = list.get(index);
				if (toolsId == item.Id){
					list.remove(index);
					break;
				}
			}

			// 删除数据库中对应的数据
			dataProvider.deleteTool(toolsId);
			
			// 取消显示编辑面板
			changeState(STATE_CANCEL);
			
			// 刷新列表
			refreshView(list);
		}
	}

	/***************************************************************************
	 * 方案工具列表项的删除监听
	 ***************************************************************************/
	public interface OnToolsDeleteListener{
		/**
		 * Despite the parameter name, ToolsItemView passes the tool's Id, which
		 * ToolsListAdapter.onDeleted matches against ProposalToolsInfo.Id.
		 */
		void onDeleted(int index);
	}
	
	/***************************************************************************
	 * 方案工具列表的列表项视图
	 ***************************************************************************/
	class ToolsItemView extends RelativeLayout {
		private ImageView mThumbnail;
		private ViewGroup mThumbnailContainer;
		private ImageView mDelete;
		private int mId;
		private OnToolsDeleteListener mListener;

		public ToolsItemView(Context context) {
			super(context);
			inflate(context, R.layout.proposal_view_toolsitem, this);
			mThumbnailContainer = (ViewGroup) findViewById(R.id.proposal_tools_bg);
			mThumbnail = (ImageView) findViewById(R.id.proposal_tools_thumbnail);
			mDelete = (ImageView) findViewById(R.id.proposal_tools_delete);
		}

		/**
		 * App-type tools get the app frame behind the thumbnail, while other types clear it and
		 * stretch the thumbnail to fill the row; the delete click listener is attached again each
		 * time data is set.
		 */
		public void setData(ProposalToolsInfo toolsItem, ImageFetcher imgFetcher) {
			mId = toolsItem.Id;
			if (toolsItem.ContentType ==  FileTypeHelper.FileTypeAll.FILE_TYPE_APP.getValue()){
				mThumbnailContainer.setBackgroundResource(R.drawable.proposal_tools_app);
				imgFetcher.loadImage(toolsItem.getEbtFile(), mThumbnail);
			}else{
				mThumbnailContainer.setBackgroundResource(0);
				ViewGroup.LayoutParams params = mThumbnail.getLayoutParams();
				params.width = ViewGroup.LayoutParams.FILL_PARENT;
				params.height = ViewGroup.LayoutParams.FILL_PARENT;
				mThumbnail.setLayoutParams(params);
			}
			
			imgFetcher.loadImage(toolsItem.getEbtFile(), mThumbnail);
			setupListener();
		}

		@Override
		public void setSelected(boolean selected) {
			// Selecting only changes the background; unselecting also hides the delete icon, which
			// only setDeletable shows.
			if (selected){
				setBackgroundColor(getResources().getColor(R.color.thumbnail_bg));
			}else{
				setBackgroundColor(getResources().getColor(android.R.color.transparent));
				mDelete.setVisibility(View.GONE);
			}
		}
		
		public void setDeletable(boolean deletable) {
			mDelete.setVisibility(deletable ? View.VISIBLE : View.GONE);
		}
		
		private void setupListener() {
			mDelete.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// Reports this row's tool Id; with no listener set the tap does nothing.
					if (mListener != null){
						mListener.onDeleted(mId);
					}
				}
			});
		}
		
		public void setOnToolsItemListener(OnToolsDeleteListener listener){
			mListener = listener;
		}
	}
	
	/**
	 * Event codes passed to onMainViewEventDetected; this view sends EVENT_DETAIL,
	 * EVENT_HIDESOFTINPUT and EVENT_ADD_REPOSITORY.
	 */
	public interface OnMainViewListener {
		static final int EVENT_DETAIL = 0;
		static final int EVENT_MAKE = 1; 
		static final int EVENT_HIDESOFTINPUT = 2; 
		static final int EVENT_ADD_REPOSITORY = 4; 
		
		void onMainViewEventDetected(int event);
	}
}
