/*
 * Shows a company's extra resources (VRepository items) in a drag grid and opens an item when it
 * is tapped a second time. showResourses swaps in a new list, clears the selection, builds a fresh
 * RepositoryGridAdapter bound to the grid and then attaches the operate listener. Until it has
 * run, adapter callbacks cannot reach selectOrPlay. The first tap on an item selects it, and a
 * repeat tap on the same item turns it into an EbtFile for FileUtils.previewFile. listRight and
 * selectedIndexRight are shared by showResourses and all tap handlers.
 */
package com.calvivik.app.mwiki.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.calvivik.app.R;
import com.calvivik.app.common.bean.EbtFile;
import com.calvivik.app.common.bean.VRepository;
import com.calvivik.app.common.data.RepositoryData;
import com.calvivik.app.mrepository.adapter.RepositoryGridAdapter;
import com.calvivik.app.mrepository.provider.FileTypeHelper;
import com.calvivik.app.mrepository.view.MainDragGridView;
import com.calvivik.app.widget.NoneResourceView;
import com.calvivik.utils.FileUtils;
import com.calvivik.utils.IntentUtils;

import java.util.ArrayList;
import java.util.List;

public class CompanyIntroduceOtherView extends LinearLayout{
	private RepositoryGridAdapter adapterRight;
	private RepositoryData dataRepository = null;

	/**
	 * selectOrPlay indexes this list by adapter position, so it must be the same list the adapter
	 * was built with, as showResourses ensures.
	 */
	private List<VRepository> listRight = new ArrayList<VRepository>();

	/**
	 * -1 means nothing is selected; because positions start at 0, a first tap can never match it
	 * and always selects.
	 */
	private int selectedIndexRight = -1;
	private int flagViewType = 1;
	private NoneResourceView mNoneResource;
	private MainDragGridView mGridView;
	private Context context;
	
	public CompanyIntroduceOtherView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		// In the layout editor preview, the constructor stops before inflation, so the child views
		// and listeners stay null.
		if (isInEditMode()) 
			return;
		LayoutInflater.from(context).inflate(R.layout.wiki_view_introduce_other, this);
		
		mNoneResource = (NoneResourceView) findViewById(R.id.wiki_introduce_other_noresource);
		mGridView = (MainDragGridView) findViewById(R.id.wiki_introduce_other_right_gridview);
		mGridView.setOnItemClickListener(rightItemClickListener);
		mGridView.setOnDragListener(onDragListener);
		
		// 加载资源为空时的界面
		mNoneResource.setImageVisible(false);
		
	}

	public CompanyIntroduceOtherView(Context context, AttributeSet attrs){
		this(context, attrs, 0);
	}
	   
	public CompanyIntroduceOtherView(Context context){  
        this(context, null);  
    }  
	
	private void loadRepository() {
		mNoneResource.setImageVisible(false);
	}
	
	public void showResourses(List<VRepository> listRight) {
		this.listRight = listRight;
		// The selection is reset so that, in a freshly shown list, the first tap on any position
		// selects it rather than playing it.
		selectedIndexRight = -1;
		mNoneResource.setImageVisible(true);
		adapterRight = new RepositoryGridAdapter(
				context, listRight);
		adapterRight.setFlagViewType(11, false);
		adapterRight.setState(true, false);
		adapterRight.setGridView(mGridView);
		mGridView.setAdapter(adapterRight);
		
		// Every call creates a new adapter, so the operate listener has to be attached again each
		// time.
		this.initListener();
	}
	
	/**
	 * 选择列表的OnItemClickListener
	 */
	private AdapterView.OnItemClickListener rightItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			// Clicks are ignored only while flagViewType is 11; any other value moves the
			// selection in both the adapter and selectedIndexRight.
			if (flagViewType == 11) {
				return;
			}
			adapterRight.setSelectedIndex(position);
			selectedIndexRight = position;
		}
	};
	
	MainDragGridView.OnDragListener onDragListener = new MainDragGridView.OnDragListener() {
		
		@Override
		public void startDrag() {
			
		}
		
		@Override
		public void moveOutListView() {
			
		}
		
		@Override
		public void exchange(int srcPosition, int targetPosition) {
			
		}
		
		@Override
		public void draggingToListView(int targetPosition) {
			
		}
		
		@Override
		public void drop(int dragPosition, int x, int y) {
			
		}
	};

	private void initListener() {
		adapterRight.setOnOperateListener(new RepositoryGridAdapter.OnOperateListener() {

			@Override
			public void itemClick(int position) {
				selectOrPlay(position);
			}

			@Override
			public void edit(int position) {

			}

			@Override
			public void delete(int position) {

				
			}

			@Override
			public void checked(int position, boolean checked) {

			}

			@Override
			public void thumb(int position) {

				selectOrPlay(position);
			}
		});
	}

	private void selectOrPlay(int position) {

		
		// Example: with the selection at -1, tapping 3 selects 3; tapping 3 again plays
		// listRight.get(3); tapping 5 then moves the selection to 5.
		if (position != selectedIndexRight) {
			adapterRight.setSelectedIndex(position);
			selectedIndexRight = position;
		} else {
			VRepository v = listRight.get(position);
			play(v);
		}
		
	}
	
	private void play(VRepository v) {
		
		EbtFile f = null;
		// A shortcut entry has an intent string instead of a file path, so its EbtFile gets that
		// string, the parsed Intent and the type mapped from the content type. Every other entry
		// is built from its local path, content type, name, package and class name.
		if (v.getContentType() == FileTypeHelper.FileTypeAll.FILE_TYPE_SHORTCUT.getValue()) {
			f = new EbtFile();
			Intent intent = IntentUtils.getShortcutIntent(v.getIntentString());
			f.intentString = v.getIntentString();
			f.intent = intent;
			f.type = FileTypeHelper.FileTypeAll.valueOf(v.getContentType());
		} else {
			f = new EbtFile(v.getLocalPath(), v.getContentType(), v.getName(), v.getPackageName(), v.getClassName());
		}
		FileUtils.previewFile(context, f);
	}

}
