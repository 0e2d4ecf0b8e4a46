/*
 * Lets the user browse device content and pick one item to add to a repository category: files
 * under a storage root, files of one media type, launcher apps, or home-screen shortcuts. Each
 * load goes through refreshData. It reads the repository's existing records on a worker thread, so
 * items already imported can be marked, and fills the shared fileList for the chosen kind. Back on
 * the UI thread it reattaches the adapter, rebuilds the breadcrumb bar and sorts by name. Storage
 * roots come from the SD card utility and map to disk spinner labels; clicking a folder or a
 * breadcrumb changes rootPath and reloads. Picking a file records the selection, shows the preview
 * and confirm buttons, and either hands the file to a listener or opens the import dialog.
 */
package com.calvivik.app.mrepository.ui;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.calvivik.DataValidation;
import com.calvivik.app.R;
import com.calvivik.app.common.bean.EbtFile;
import com.calvivik.app.common.bean.Repository;
import com.calvivik.app.common.bean.VRepository;
import com.calvivik.app.common.bean.VRepositoryCategory;
import com.calvivik.app.common.data.RepositoryData;
import com.calvivik.app.mcustomer.ui.AddAttachmentDialogExport;
import com.calvivik.app.mcustomer.ui.util.CustomerInfoViewFactory;
import com.calvivik.app.mrepository.adapter.RpImportFilesAdapter;
import com.calvivik.app.mrepository.provider.FileIconHelper;
import com.calvivik.app.mrepository.provider.FileOrderHelper;
import com.calvivik.app.mrepository.provider.FileSortHelper;
import com.calvivik.app.mrepository.provider.FileSortHelper.SortMethod;
import com.calvivik.app.mrepository.provider.FileTypeHelper;
import com.calvivik.app.mrepository.provider.FileTypeHelper.FileTypeAll;
import com.calvivik.app.mrepository.provider.RepositoryProvider;
import com.calvivik.app.mrepository.provider.Util;
import com.calvivik.app.mrepository.view.MySpinner;
import com.calvivik.app.mrepository.view.MySpinner.OnItemSelectedListener;
import com.calvivik.app.mrepository.view.RpAddOrEditDialog;
import com.calvivik.app.widget.EbtBaseAdapter;
import com.calvivik.app.widget.EbtHListView;
import com.calvivik.app.widget.EbtTextView;
import com.calvivik.util.android.movement.EventLogUtils;
import com.calvivik.ConfigData;
import com.calvivik.utils.IntentUtils;
import com.calvivik.utils.SdCardUtil;
import com.calvivik.utils.UIHelper;
import com.calvivik.utils.thread.Task;
import com.calvivik.utils.thread.ThreadWorker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Fragment that handles its own button clicks through onClick; its views and adapters are built in
 * onCreateView, and every public method that reloads needs them to exist.
 */
public class RpImportFragmentP2 extends Fragment implements View.OnClickListener {

	public static final String TAG = "FileViewFragment";

	/**
	 * Callback for the back and confirm buttons and for view-type switches; viewId is the clicked
	 * view's id, or -1 when only the grid/list mode changed.
	 */
	public interface OnViewClickListener {
		void onClicked(int viewId, int viewType);
	}

    /**
     * Argument key for the FileTypeAll to show; with no arguments the fragment falls back to
     * folder browsing.
     */
    public static final String TYPEKEY="typeKey";

    /**
     * Argument key for the VRepositoryCategory that imported files go into; without a category the
     * import dialog is never opened.
     */
    public static final String CATEGORYKEY="category";

    /**
     * Media query cursor shared between the query call and getAllTypeFiles, whose finally block
     * closes it.
     */
    private Cursor cu = null;

	// 11：网格视图，10：列表视图
	private int flagViewType = 11;

	private ListView mListView;
	private MySpinner spinnerOrder;
    
	private GridView mGridView;
	private View back, ok;
	private MySpinner spinnerDisks;
	
    private Context context;
    private View mainView;
    private View chakan;
    private ImageView listType,imageNoResource;
	private View importView;
	private EbtHListView listViewH;

	private FileTypeAll fileType;

	private VRepositoryCategory category;

	/**
	 * Items currently shown; the same list instance is given to mRpImportFilesAdapter, so
	 * clearing, filling or sorting it changes the adapter's content directly.
	 */
	private List<EbtFile> fileList = new ArrayList<EbtFile>();;

	private RpImportFilesAdapter mRpImportFilesAdapter;
	private OnViewClickListener onViewClickListener;

	/**
	 * What-codes sent from the background load to doInUI; all four are handled the same way there.
	 */
	private static final int MSG_LOADED_FILE = 100;
	private static final int MSG_LOADED_APP = 110;
	private static final int MSG_LOADED_SHORTCUT = 120;
	private static final int MSG_LOADED_TYPES = 130;

	/**
	 * Records read from RepositoryData, split by content type into package names of imported apps,
	 * intent strings of imported shortcuts and local paths of imported files; checkIsExist looks
	 * items up in these three lists.
	 */
	private List<Repository> rs = new ArrayList<Repository>();
	List<String> listAppDb = new ArrayList<String>();
	List<String> listFilesDb = new ArrayList<String>();
	List<String> listShortcutsDb = new ArrayList<String>();
	/**
	 * Breadcrumb segments shown by dirAdapter, which holds this same list; after changing it, the
	 * code sets the adapter on listViewH again.
	 */
	List<String> listPath = new ArrayList<String>();

	private FileSortHelper mFileSortHelper;

	private FileTypeHelper mFileTypeHelper;

	private RepositoryData rd = null;

	private OnFileFetchedListener onFileFetchedListener;

	/**
	 * Class name of the caller that opened this picker; two specific callers receive the file
	 * through OnFileFetchedListener instead of the import dialog.
	 */
	private String mFrom;

	private DirAdapter dirAdapter=null;
	
    /**
     * Maps each storage root path to its spinner label; getPathFromMap does the reverse lookup.
     */
    private HashMap<String, String> roots = new HashMap<String, String>();
    
    
    public HashMap<String, String> getRoots() {
		return roots;
	}

	/**
	 * Storage root paths in the same order as the disk spinner labels, so a spinner position
	 * indexes this list directly.
	 */
	List<String> cardsPath=new ArrayList<String>();
	
    /**
     * Folder listed in folder mode, and the base from which splitFilesDir builds the breadcrumbs.
     */
    private String rootPath;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = inflater.getContext();
        Bundle b = getArguments();
		if (b == null) {
			fileType = FileTypeAll.FILE_TYPE_FOLDER;
			flagViewType = 11;
		} else {
			// A missing flagViewType falls back to 11, the grid layout.
			fileType = (FileTypeAll) b.getSerializable(TYPEKEY);
			flagViewType = b.getInt("flagViewType", 11);
			category = (VRepositoryCategory) b.getSerializable(CATEGORYKEY);
		}
		
		// Reads the category again, along with the caller name under "from" that addToRep checks.
		if (b != null) {
			VRepositoryCategory category = (VRepositoryCategory) b.getSerializable(RpImportFragmentP2.CATEGORYKEY);
			mFrom = b.getString("from");
			this.category=category;
		}
		
		// Order matters: initView finds the widgets, initListener attaches handlers to them, and
		// only then does initData select the first disk, so the disk listener is already in place.
		mainView = inflater.inflate(R.layout.rp_import_p2, container, false);
        initView();
		initListener();
		initData();
		return mainView;
	}
    
	

	/**
	 * Finds all widgets in the inflated layout and shows the layout-switch icon that matches the
	 * starting view type.
	 */
	private void initView() {
		back = mainView.findViewById(R.id.rp_explorer_main_p2_back);//返回按钮
		ok = mainView.findViewById(R.id.rp_explorer_main_p2_ok);//确定按钮
		importView=mainView.findViewById(R.id.rp_explorer_bar_import);//底部导入按钮
		spinnerOrder=(MySpinner) mainView.findViewById(R.id.eSpinner);//文件排序下拉
		listType=(ImageView) mainView.findViewById(R.id.rp_explorer_main_p2_list_type);//视图切换按钮
		chakan=mainView.findViewById(R.id.rp_explorer_main_p2_chakan);//预览按钮
		mGridView = (GridView) mainView.findViewById(R.id.rp_explorer_main_p2_gridview);//图标展示控件gridview
		mListView = (ListView) mainView.findViewById(R.id.rp_explorer_main_p2_listview);//图标展示控件listview
		imageNoResource=(ImageView) mainView.findViewById(R.id.rp_explorer_main_p2_noresource);//无资源标识
		listViewH=(EbtHListView) mainView.findViewById(R.id.rp_explorer_main_p2_hlist);//顶部路径列表
		spinnerDisks=(MySpinner) mainView.findViewById(R.id.rp_explorer_main_sp_disks);
		// The disk spinner only makes sense when browsing folders.
		spinnerDisks.setVisibility(fileType==FileTypeAll.FILE_TYPE_FOLDER?View.VISIBLE:View.GONE);
		//初始化视图类型
		if (flagViewType == 11) {
			listType.setImageResource(R.drawable.repository_list_detail_gray);
		} else if (flagViewType == 10) {
			listType.setImageResource(R.drawable.repository_list_tile_gray);
		}
		
	}

	
	/**
	 * 获取所有存储根路径
	 * @return
	 */
	private List<String> initRoots() {
		// Rebuilds cardsPath and roots and returns spinner labels in the same order. The first
		// path gets the internal-storage label. With exactly two paths the second gets the plain
		// SD card label; otherwise paths 1 onward get the SD card label plus their index. For
		// example, three paths yield "内置存储", "SD卡1", "SD卡2". With no card available the list is
		// empty.
		cardsPath.clear();
		if(SdCardUtil.isSdCardAvailable()){
			cardsPath.addAll(SdCardUtil.getExtSDCardPaths());
		}
		int cardNum=cardsPath.size();
		List<String> rootsStr = new ArrayList<String>();
		if(cardNum>=1){
			rootsStr.add("内置存储");
			roots.put(cardsPath.get(0), rootsStr.get(0));
			if(cardNum==2){
				rootsStr.add("SD卡");
    			roots.put(cardsPath.get(1), rootsStr.get(1));
			}else{
				for(int i=1;i<cardNum;i++){
					rootsStr.add("SD卡"+i);
	    			roots.put(cardsPath.get(i), rootsStr.get(i));
				}
			}
		}
		return rootsStr;
	}

	private void initData() {
		// An empty label list leaves the disk spinner unselected, so no load starts from here.
		List<String> listStr=initRoots();
		spinnerDisks.setList(listStr,101);
		// Starting root before any disk is chosen; selecting a disk below replaces it with that
		// card's path.
		rootPath=ConfigData.SD_CARD_PATH;
        //排序
        spinnerOrder.setList(FileOrderHelper.spinnerList,101);
		mFileSortHelper = new FileSortHelper();
		mFileTypeHelper = new FileTypeHelper(context);
		dirAdapter=new DirAdapter(context,listPath);
		mRpImportFilesAdapter=new RpImportFilesAdapter(context,fileList);
		mRpImportFilesAdapter.setFlagViewType(flagViewType, false);
		rd =new RepositoryData(context);
		if(listStr.size()>=1){
			spinnerDisks.setSelection(0, true);
		}
	}

    /**
     * 根据当前路径和文件类型查询文件
     */
	private void refreshData() {
		// Reloads fileList for the current fileType and rootPath. The progress dialog and
		// viewState run first on the UI thread. Record reading and item loading run in
		// doInBackground. doInUI then reattaches the adapter, rebuilds the breadcrumbs, sorts by
		// name and closes the dialog.
		try{
			showProgressDialog("", "加载数据中...");
			viewState();
			fileList.clear();
			listPath.clear();
			// Both views let go of the adapter while the list is filled in the background;
			// toggleLayout attaches it again in doInUI.
			mGridView.setAdapter(null);
			mListView.setAdapter(null);
			ThreadWorker.execuse(false, new Task(context) {

				@Override
				public void doInBackground() {
					super.doInBackground();
					//读取数据库
					if(rd!=null){
						rs.addAll(rd.getAllRepositoryPath());
					}
					FileTypeAll type = FileTypeAll.FILE_TYPE_OTHER;
					for (int i = 0; i < rs.size(); i++) {
						Repository tem = rs.get(i);
						// Each record's content type string is turned into a FileTypeAll constant;
						// apps are keyed by package name, shortcuts by intent string and
						// everything else by local path.
						type = FileTypeAll.valueOf(tem.getContentType());
						// app
						if (type == FileTypeAll.FILE_TYPE_APP) {
							listAppDb.add(tem.getPackageName());
							continue;
						}
						//快捷方式
						if (type == FileTypeAll.FILE_TYPE_SHORTCUT) {
							listShortcutsDb.add(tem.getIntentString());
							continue;
						}
						// 文件
						listFilesDb.add(tem.getLocalPath());
					}
					// Picks the loader for the current kind; each loader adds to fileList and then
					// signals doInUI through transfer.
					switch (fileType) {
					case FILE_TYPE_FOLDER:
						loadFilesData(rootPath);
						transfer("files查询完毕", MSG_LOADED_FILE);
						break;

					case FILE_TYPE_DOC: {
						String[] paths = {ConfigData.SD_CARD_PATH};
						// Documents are queried only after a media scan of the SD card root
						// reports completion, so the query can see recently added files; the
						// query, conversion and transfer all run from the scan callback.
						MediaScannerConnection.scanFile(context, paths, null, new MediaScannerConnection.OnScanCompletedListener() {
							@Override
							public void onScanCompleted(String path, Uri uri) {
								cu = mFileTypeHelper.query(fileType, FileSortHelper.SortMethod.name);
								getAllTypeFiles(cu);
								transfer(FileSortHelper.SortMethod.name + "查询完毕", MSG_LOADED_TYPES);
							}
						});
						break;
					}

					case FILE_TYPE_APP:
						loadApp();
						transfer("app查询完毕", MSG_LOADED_APP);
						break;

					case FILE_TYPE_SHORTCUT:
						loadShortcuts();
						transfer("shortcut查询完毕", MSG_LOADED_SHORTCUT);
						break;
						
					default:
						// Other media types are queried straight away, ordered by name, and
						// converted by getAllTypeFiles.
						cu = mFileTypeHelper.query(fileType, FileSortHelper.SortMethod.name);
						getAllTypeFiles(cu);
						transfer(FileSortHelper.SortMethod.name + "查询完毕", MSG_LOADED_TYPES);
						break;
					}
                }

				@Override
				public void doInUI(Object obj, Integer what) {
					switch (what) {
					case MSG_LOADED_FILE:
					case MSG_LOADED_APP:
					case MSG_LOADED_SHORTCUT:
					case MSG_LOADED_TYPES:
						mRpImportFilesAdapter.setFlagViewType(flagViewType, false);
						// Selection is cleared because positions from the previous list no longer
						// point at the same items.
						mRpImportFilesAdapter.setSelectedIndex(-1);
						// toggleLayout reattaches the adapter to whichever view matches
						// flagViewType; viewState then updates the empty-list image now that
						// fileList is filled.
						toggleLayout();
						viewState();
						createDirView();
						// Sorting by name before resetting the order spinner to position 0 means
						// the spinner listener, if it fires, sees the same method and returns
						// without sorting again.
						reOrder(FileSortHelper.SortMethod.name);
						spinnerOrder.setSelection(0, true);
						dismissProgressDialog();
						break;
					

					default:
						break;
					}

				}
			});
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Only one progress dialog exists at a time; showing a new one cancels the previous one first.
	 */
	private ProgressDialog progressBar;

	public void dismissProgressDialog() {
		if (progressBar != null && progressBar.isShowing()) {
			progressBar.cancel();
		}
	}

	public void showProgressDialog(String title, String msg) {
		showProgressDialog(title, msg, false);
	}

	/**
	 * setCancelable(false) blocks the back key; a cancel button is added only when cancelButton is
	 * true, and it just dismisses the dialog.
	 */
	public void showProgressDialog(String title, String msg, boolean cancelButton) {
		dismissProgressDialog();
		progressBar = new ProgressDialog(context);
		progressBar.setTitle(title);
		progressBar.setMessage(msg);
		progressBar.setCancelable(false);
		if (cancelButton) {
			progressBar.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					if (progressBar != null) {
						progressBar.dismiss();
					}
				}
			});
		}
		progressBar.show();
	}

	/**
	 * 绑定事件
	 */
    private void initListener() {
    	// Wires clicks, scrolling and spinner selections; one shared PauseOnScrollListener pauses
    	// image loading while either view scrolls or flings.
    	back.setOnClickListener(this);
    	ok.setOnClickListener(this);
    	importView.setOnClickListener(this);
    	listType.setOnClickListener(this);
    	chakan.setOnClickListener(this);
    	
    	PauseOnScrollListener pl = new PauseOnScrollListener(ImageLoader.getInstance(), true, true);
		mListView.setOnScrollListener(pl);
		mGridView.setOnScrollListener(pl);
    	listViewH.setOnItemClickListener(new EbtHListView.OnItemClickListener() {
			@Override
			public void onItemClick(ListAdapter adapter, View lastView, View view, int position) {
				// The last crumb is the current folder or the selected file, so clicking it does
				// nothing; other crumbs only act in folder mode.
				if(position==listPath.size()-1) return;
				if(fileType==FileTypeAll.FILE_TYPE_FOLDER){
					String path=File.separator;
					// Rebuilds the path up to the clicked crumb. Crumb 0 is the disk label, mapped
					// back to its root path, and each later crumb appends a separator and its
					// name. For example, crumbs [label, "Download", "a"] and position 1 give root
					// + "/Download".
					for(int k=0;k<=position;k++){
						if(k==0){
							spinnerDisks.getSelectedItemPosition();
							// The disk label shown in the spinner is the first crumb, so looking
							// it up in roots gives the root path.
							String pathStr=(String)spinnerDisks.getSelectedItem();
							path=getPathFromMap(roots,pathStr);
						}else{
							path=path+File.separator+listPath.get(k);
						}
					}
					rootPath= path;
					refreshData();
				}
			};
		});
    	//网格视图点击
		mGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				itemClicked(position);
			}
		});
		//列表视图点击
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				itemClicked(position);
			}
		});
		//底部排序下拉点击
		spinnerOrder.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(View view, int position, long id,
					boolean ascOrDesc) {
				// Positions 0 to 3 select name, type, size and date. Any other position leaves
				// sort null and nothing happens, and the same is true when the current method is
				// reselected.
				SortMethod sort = null;
				switch (position) {
	            case 0:
	                sort = FileSortHelper.SortMethod.name;
	                break;
	            case 1:
	                sort = FileSortHelper.SortMethod.type;
	                break;
	            case 2:
	                sort = FileSortHelper.SortMethod.size;
	                break;
	            case 3:
	                sort = FileSortHelper.SortMethod.date;
	                break;
	        	}
				if (sort == null || mFileSortHelper.getSortMethod() == sort) {
		            return;
		        }
			    mFileSortHelper.setSortMethog(sort);
			    // Sorted in place; the adapter shares fileList, so it sees the new order.
			    Collections.sort(fileList, mFileSortHelper.getComparator());
			    if (mRpImportFilesAdapter != null) {
			    	// After sorting, the old selected position points at a different item, so the
			    	// selection is cleared and the breadcrumbs are rebuilt without the file name.
			    	mRpImportFilesAdapter.setSelectedIndex(-1);
			    	createDirView();
			    }
			    dhIcons();
			}
		});
		spinnerDisks.setOnItemSelectedListener(new OnItemSelectedListener() {//disk下拉点击
			@Override
			public void onItemSelected(View view, int position, long id,boolean ascOrDesc) {
				// Positions line up with cardsPath because initRoots builds labels and paths in
				// the same order.
				rootPath=cardsPath.get(position);
				refreshData();
			}
		});
	}
	
	/**
	 * 根据map的value获取key
	 * @param map
	 * @param str
	 * @return
	 */
	private String getPathFromMap(HashMap<String, String> map, String str) {
		// Returns the first key whose value equals str, or null when no entry has that label; with
		// the labels from initRoots this gives the root path for a disk label.
		Iterator<String> it=map.keySet().iterator();
		while(it.hasNext()){
			String keyStr=it.next();
			if(map.get(keyStr).equals(str)){
				return keyStr;
			}
		}
		return null;
	}

	/**
	 * Rebuilds the breadcrumbs from scratch: in folder mode the segments of rootPath, otherwise a
	 * single crumb naming the file type. Setting the adapter again redraws the bar.
	 */
	private void createDirView() {
		 listPath.clear();
		 if (fileType==FileTypeAll.FILE_TYPE_FOLDER) {
			splitFilesDir(rootPath);
		 }else{
			String typeStr=mFileTypeHelper.getFileTypeString(fileType);
			 listPath.add(typeStr);
		 }
		 listViewH.setAdapter(dirAdapter);
	}

	/**
	 * Same sort step as the order spinner, but without its early return for an unchanged method. A
	 * null method does nothing, and any exception is printed.
	 */
	private void reOrder(SortMethod sort) {
		try{
			if (sort != null) {
				mFileSortHelper.setSortMethog(sort);
			    Collections.sort(fileList, mFileSortHelper.getComparator());
			    if (mRpImportFilesAdapter != null) {
			        mRpImportFilesAdapter.setSelectedIndex(-1);
			    }
			    dhIcons();
				
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Switches the item kind and reloads at once.
	 */
	public void setDataType(FileTypeAll fileType) {
		this.fileType = fileType;
		refreshData();
	}

	/**
	 * Shows either the grid (11) or the list (10) and attaches the shared adapter to it; any other
	 * value changes nothing.
	 */
	private void toggleLayout() {
		if (flagViewType == 11) {
			mListView.setVisibility(View.GONE);
			mGridView.setVisibility(View.VISIBLE);
			mGridView.setAdapter(mRpImportFilesAdapter);
		} else if (flagViewType == 10) {
			mGridView.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			mListView.setAdapter(mRpImportFilesAdapter);
		}
	}

	/**
	 * 无数据统一处理
	 */
	private void viewState() {
		// The no-resource image is shown exactly when fileList is empty; dhIcons also syncs the
		// preview and confirm buttons.
		imageNoResource.setVisibility(fileList.size()>0?View.GONE:View.VISIBLE);
		dhIcons();
	}
	
	/**
	 * Import dialog kept in a field so a second click while it is showing doesn't open another
	 * one.
	 */
	private  RpAddOrEditDialog addWindow;
	private void addToRep(EbtFile file) {
		// Items picked for one of these two callers go to the listener without any dialog; without
		// a listener nothing happens.
		if (CustomerInfoViewFactory.class.getName().equals(mFrom) || AddAttachmentDialogExport.class.getName().equals(mFrom)) {
			if (onFileFetchedListener != null) {
				onFileFetchedListener.onFileFetched(file);
			}
		} else {
			if(file!=null&&category!=null){
				if(addWindow == null || (!addWindow.isShowing())){
					// The dialog is two thirds of the display width and the full display height.
					int width=UIHelper.getDisplayWidth(context);
					int height=UIHelper.getDisplayHeight(context);
					addWindow=new RpAddOrEditDialog(context, width*2/3, height);
					addWindow.setButtonText("导入");
					addWindow.show();
					// Data is set after show, with a null first argument plus the chosen file and
					// category.
					addWindow.setData(null,file, category);
					addWindow.setOnOperationListener(new RpAddOrEditDialog.OnOperationListener() {
						@Override
						public void saved(VRepository r) {
							addWindow.dismiss();
							// After a save, the file is marked as imported in the list.
							refreshAfterSave(file);
						}
						@Override
						public void back() {
							addWindow.dismiss();
						}
					});	
				}
				
			}
		}
	}
	
	
	/**
	 * Turns a path into crumbs. The disk's root prefix is swapped for its spinner label, then the
	 * rest is split on the separator and empty pieces are dropped. For example, root
	 * /storage/emulated/0 labelled 内置存储 and path /storage/emulated/0/Download give the crumbs 内置存储
	 * and Download.
	 */
	private void splitFilesDir(String path) {
		if(path!=null){
			
			String pathStr=(String)spinnerDisks.getSelectedItem();
			String rootPath=getPathFromMap(roots,pathStr);
			String s=path.replaceFirst(rootPath, pathStr);
			String sep=File.separator;
			String[] paths=s.split(sep);
			for(int i=0;i<paths.length;i++){
				if(!DataValidation.isEmpty(paths[i]))
					listPath.add(paths[i]);
			}
		}
	}

	/**
	 * Converts every cursor row into an EbtFile via getFileInfo, marks the ones already imported
	 * and skips rows that yield null; fileList is cleared first and then returned.
	 */
	private List<EbtFile> getAllTypeFiles(Cursor cursor) {
		try{
			fileList.clear();
			if(cursor.moveToFirst())  
			{  
				 do {   
					 EbtFile ef= getFileInfo(cursor);
					 if(ef !=null){
						 checkIsExist(ef);
						 fileList.add(ef);
					 }
				 }while (cursor.moveToNext());
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cu !=null)
				cu.close();
		}
		return fileList;
	}

	/**
	 * Returns null for a null or empty cursor; otherwise builds the item from the string in column
	 * 1 of the current row through Util.getFileInfo.
	 */
	private EbtFile getFileInfo(Cursor cursor) {
		if (cursor == null || cursor.getCount() == 0) return null;
		return Util.getFileInfo(cursor.getString(1),context);
	}



	/**
	 * Lists the direct children of parentPath and skips names that start with a dot. Each child
	 * becomes a folder, or a file typed by its suffix, with its size and last-modified time. A
	 * path that can't be listed leaves nothing added.
	 */
	private void loadFilesData(String parentPath) {
		EventLogUtils.saveUserLog("REPOSITORY_ADDFILESVIEW_LOADFILESDATA", "加载文件", "");
		rootPath = parentPath;
		File files = new File(rootPath);
		File[] fileArray = files.listFiles();
		if(fileArray!=null){
			for (int j = 0; j < fileArray.length; j++) {
				File fff = fileArray[j];
				//去除隐藏文件
				if(!fff.getName().startsWith(".")){
					EbtFile ef=new EbtFile();
					String filePath = fff.getAbsolutePath();
					if (fff.isFile()) {
						ef.isFolder=false;
						FileTypeAll type = FileIconHelper.getFileTypeBySuffix(filePath);
						ef.type=type;
					}else{
						ef.isFolder=true;
						ef.type=FileTypeAll.FILE_TYPE_FOLDER;
					}
					long size = fff.length();
					long lastModify = fff.lastModified();
					ef.path=filePath;
					ef.name=fff.getName();
					ef.lastModify=lastModify;
					ef.size=size;
					checkIsExist(ef);
					fileList.add(ef);
				}
			}
		}
		
	}
	
	/**
	 * Reads home-screen shortcuts from the default launcher's favorites provider. The provider
	 * authority is looked up from the launcher's read-settings permission, then from its
	 * write-settings permission, and otherwise defaults to the launcher package plus ".settings".
	 * Rows are requested in screen, cellX, cellY order.
	 */
	private void loadShortcuts() {
		ContentResolver cr = context.getContentResolver();
        String lan = IntentUtils.getLauncherPackageName(context);
        String authority = IntentUtils.getAuthorityFromPermission(context,lan+".permission.READ_SETTINGS");
        if (authority == null)
            authority = IntentUtils.getAuthorityFromPermission(context,lan+".permission.WRITE_SETTINGS");
        if (authority == null) {
        	Log.e("", "no authority");
        	authority = lan+".settings";
        }
        Cursor cur = null;
        String url;
        Uri CONTENT_URI ;
        try {
            url = "content://"+ authority +"/favorites?notify=true";
            CONTENT_URI = Uri.parse(url);
            cur = cr.query(CONTENT_URI, null, null, null, " screen asc , cellX asc, cellY asc ");
            
            // If the launcher's provider returns no cursor, a fixed stock launcher authority is
            // tried instead, chosen by SDK level.
            if (cur == null) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
                    url = "content://com.android.launcher.settings/favorites?notify=true";
                } else {
                    url = "content://com.android.launcher2.settings/favorites?notify=true";
                }
                CONTENT_URI = Uri.parse(url);
                cur = cr.query(CONTENT_URI, null, null, null, " screen asc , cellX asc, cellY asc ");
            }
            
            if (cur != null) {
                cur.moveToFirst();
                do {
                	String intentString =  cur.getString(cur.getColumnIndex("intent"));
                	// Rows without an intent are skipped.
                	if (intentString != null) {
                		String title = cur.getString(cur.getColumnIndex("title"));
                		byte[] bb = cur.getBlob(cur.getColumnIndex("icon"));
                		EbtFile ef=new EbtFile();
        				ef.name = title;
        				Intent intent = IntentUtils.getShortcutIntent(intentString);
        				// Rows without a stored icon fall back to the icon of the package that the
        				// shortcut's intent targets.
        				if (bb == null) {
        					Drawable dd = IntentUtils.getAppIcon(context, intent.getComponent().getPackageName());
        					ef.appIcon = dd;
        				}
        				ef.intent = intent;
        				ef.intentString = intentString;
        				// Shortcuts have no file path; they are matched against the repository by
        				// intentString instead.
        				ef.path = "";
        				ef.type=FileTypeAll.FILE_TYPE_SHORTCUT;
        				ef.shortcutIcon=bb;
        				checkIsExist(ef);
        				fileList.add(ef);
	                }
	            } while (cur.moveToNext());
	        } 
        }catch (Exception e) {
        	e.printStackTrace();
			Log.e("com.calvivik.app","由于系统安全设置,无法获取桌面快捷方式");
        }finally{
			if(cur !=null)
				cur.close();
		}
	}
	
	/**
	 * 加载应用程序 
	 */
	private void loadApp() {
		// Lists every launchable activity. Name and icon come from its application; size and
		// modified time come from the application's public source file. An app with several
		// launcher activities appears once per activity.
		EventLogUtils.saveUserLog("REPOSITORY_ADDFILESVIEW_LOADAPP", "加载应用程序", "");
		PackageManager pm = context.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> infos = pm.queryIntentActivities(intent, 0);
		for (int i = 0; i < infos.size(); i++) {
			ActivityInfo activity = infos.get(i).activityInfo;

			String activityName = activity.name;
			String name = activity.applicationInfo.loadLabel(pm).toString();
			String packageName = activity.applicationInfo.packageName;
			Drawable strIcon = pm.getApplicationIcon(activity.applicationInfo);
			File f = new File(activity.applicationInfo.publicSourceDir);
			long size = Long.valueOf(f.length());
			long lastModify = f.lastModified();
			EbtFile ef=new EbtFile();
			ef.path = f.getAbsolutePath();
			ef.activityName=activityName;
			ef.packageName=packageName;
			ef.name=name;
			ef.lastModify=lastModify;
			ef.size=size;
			ef.type=FileTypeAll.FILE_TYPE_APP;
			ef.appIcon=strIcon;
			checkIsExist(ef);
			fileList.add(ef);
		}
	}
	
	/**
	 * 点击条目进行相应的事件处理
	 * @param position
	 */
	private void itemClicked(int position) {
		// Out-of-range positions and null items are ignored. A folder becomes the new rootPath and
		// the list reloads. A file becomes the selection: its name replaces the last crumb if a
		// file was already selected, or is appended otherwise, so the breadcrumb ends with the
		// selected file's name. The selected file is then passed to addToRep.
		if (position >= 0 && position < fileList.size()) {
			EbtFile v = fileList.get(position);
			if (v != null) {
				if (v.isFolder ) {
					rootPath = v.path;
					refreshData();
				}else{
					EbtFile file = fileList.get(position);
					if(mRpImportFilesAdapter.getSelectedIndex()!=-1){
						listPath.remove(listPath.get(listPath.size()-1));
						listPath.add(file.name);
						listViewH.setAdapter(dirAdapter);
						mRpImportFilesAdapter.setSelectedIndex(position);
						dhIcons();
					}else{
						listPath.add(file.name);
						listViewH.setAdapter(dirAdapter);
						mRpImportFilesAdapter.setSelectedIndex(position);
						dhIcons();
					}
					addToRep(fileList.get(mRpImportFilesAdapter.getSelectedIndex()));
				}
			}
		}
	}

	/**
	 * Receives the picked file when the caller is one of the two classes checked in addToRep.
	 */
	public interface OnFileFetchedListener {

		void onFileFetched(EbtFile f);
	}
	
	/**
	 * 按钮的显示和隐藏
	 */
	private void dhIcons() {
		// Preview and confirm are shown only while the adapter has a selection, meaning an index
		// of 0 or more.
		boolean isDis = false;
		isDis = mRpImportFilesAdapter.getSelectedIndex() >= 0 ;
		if(isDis){
			chakan.setVisibility(View.VISIBLE);
			ok.setVisibility(View.VISIBLE);
		}else{
			chakan.setVisibility(View.GONE);
			ok.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 获取文件路径列表
	 */
	private void getAllRepository() {
		
		// Runs the same repository reading as refreshData on a worker thread with a new
		// RepositoryData, adding to rs and the three lookup lists; nothing is done on the UI
		// thread afterwards.
		ThreadWorker.execuse(false, new Task(context) {
			@Override
			public void doInBackground() {
				super.doInBackground();
				// 使用异步，加载文件路径等
				rd = new RepositoryData(context);
				if (rd != null) {
					rs.addAll(rd.getAllRepositoryPath());
				}
				FileTypeAll type = FileTypeAll.FILE_TYPE_OTHER;
				for (int i = 0; i < rs.size(); i++) {
					Repository tem = rs.get(i);
					type = FileTypeAll.valueOf(tem.getContentType());
					// app
					if (type == FileTypeAll.FILE_TYPE_APP) {
						listAppDb.add(tem.getPackageName());
						continue;
					}
					//快捷方式
					if (type == FileTypeAll.FILE_TYPE_SHORTCUT) {
						listShortcutsDb.add(tem.getIntentString());
						continue;
					}
					// 文件
					listFilesDb.add(tem.getLocalPath());
				}
			}

			@Override
			public void doInUI(Object obj, Integer what) {
			}
		});
	}
	
	/**
	 * 判断条目是否已经存在于资源库中
	 * @param file
	 */
	private void checkIsExist(EbtFile file) {
		// Sets choosed from the lookup list that fits the current kind: paths for folders and
		// media types, package names for apps, intent strings for shortcuts. A null file is
		// ignored.
		if (file != null ) {
			switch (fileType) {
			case FILE_TYPE_FOLDER:
				file.choosed = listFilesDb.contains(file.path);
				break;
			case FILE_TYPE_APP:
				file.choosed = listAppDb.contains(file.packageName);
				break;
			case FILE_TYPE_SHORTCUT:
				file.choosed = listShortcutsDb.contains(file.intentString);
				break;
			default:
				file.choosed = listFilesDb.contains(file.path);
				break;
			}
		}
	}
	
	/**
	 * 保存后刷新数据
	 * @param f
	 */
	public void refreshAfterSave(EbtFile f) {
		// Only a file still in fileList is marked; the current selection index is then set on the
		// adapter again.
		if(fileList.contains(f)){
			f.choosed=true;
			mRpImportFilesAdapter.setSelectedIndex(mRpImportFilesAdapter.getSelectedIndex());
		}
	}
	
	/**
	 * flagViewType切换
	 */
	private void toggleViewType() {
		// Flips between grid (11) and list (10), updates the icon and the layout, and tells the
		// listener with viewId -1. The adapter gets true as its second argument here, unlike the
		// false passed when data loads.
		if (flagViewType == 11) {
			flagViewType = 10;
			listType.setImageResource(R.drawable.repository_list_tile_gray);
		} else if (flagViewType == 10) {
			flagViewType = 11;
			listType.setImageResource(R.drawable.repository_list_detail_gray);
		}
		toggleLayout();
		mRpImportFilesAdapter.setFlagViewType(flagViewType, true);
		if (onViewClickListener != null) {
			onViewClickListener.onClicked(-1, flagViewType);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	
	/**
	 * Back and confirm are forwarded to the listener. Preview plays the selected item through
	 * RepositoryProvider. Import runs addToRep again for the current selection.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rp_explorer_main_p2_back:
			if (onViewClickListener != null) {
				onViewClickListener.onClicked(v.getId(), flagViewType);
			}
			break;
		case R.id.rp_explorer_main_p2_chakan:
			// The preview button is only visible while a selection exists, as set by dhIcons.
			new RepositoryProvider(context).play(fileList.get(mRpImportFilesAdapter.getSelectedIndex()));
			break;
		case R.id.rp_explorer_main_p2_list_type:
			toggleViewType();
			break;
		case R.id.rp_explorer_bar_import:
			if (mRpImportFilesAdapter.getSelectedIndex() >= 0) {
				addToRep(fileList.get(mRpImportFilesAdapter.getSelectedIndex()));
			}
			break;
		case R.id.rp_explorer_main_p2_ok:
			if (onViewClickListener != null) {
				onViewClickListener.onClicked(v.getId(), flagViewType);
			}
			break;
		}
	}

	public void setOnViewClickListener(OnViewClickListener onViewClickListener) {
		this.onViewClickListener = onViewClickListener;
	}

	public void setOnFileFetchedListener(OnFileFetchedListener onFileFetchedListener) {
		this.onFileFetchedListener = onFileFetchedListener;
	}
	
	/**
	 * Breadcrumb adapter over the shared listPath: the last crumb is drawn black without an arrow,
	 * and earlier ones gray with an arrow.
	 */
	class DirAdapter extends EbtBaseAdapter<String> {
		private List<String> list;
		public DirAdapter(Context context, List<String> list) {
			super(context, list);
			this.list=list;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are inflated once and reused through the ViewHolder stored as the view's tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.rp_dir_item, parent, false);
				holder.txtView = (EbtTextView) convertView.findViewById(R.id.rp_dir_item_txt);
				holder.arrow = convertView.findViewById(R.id.rp_dir_item_img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.txtView.setText(list.get(position));
			if(position==list.size()-1){
				holder.txtView.setTextColor(context.getResources().getColor(R.color.black));
				holder.arrow.setVisibility(View.GONE);
			}else{
				holder.txtView.setTextColor(context.getResources().getColor(R.color.gray));
				holder.arrow.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
		
	}
	
	class ViewHolder {
		EbtTextView txtView;
		View arrow;
	}


	public FileTypeAll getFileType() {
		return fileType;
	}

	public String getRootPath() {
		return rootPath;
	}

	/**
	 * Setting the root reloads immediately, so the fragment's views must already exist.
	 */
	public void setRootPath(String rootPath) {
		this.rootPath = rootPath;
		refreshData();
	}
}
