/*
 * Lists downloadable online resources page by page and lets the user fetch each one into the app
 * folder and register it in the local repository. onCreateView runs initView, initListener and
 * initData in that order; initData loads the greenDAO download records and the arguments before
 * the adapter's binary searches need them. Each row's CircularProgressButton state comes from the
 * download records, from fileExists and pairIdProgress, and in product mode from the sorted
 * product paths. A click calls downloadAndAdd, then addToDb, which records the URL and starts
 * SaveThread. SaveThread inserts a repository row and reports to mHandler, which toasts, notifies
 * listeners and marks the new id.
 */
package com.calvivik.app.mrepository.ui;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dd.CircularProgressButton;
import com.calvivik.app.AppContext;
import com.calvivik.app.R;
import com.calvivik.app.StateManager;
import com.calvivik.app.common.bean.EbtFile;
import com.calvivik.app.common.bean.Repository;
import com.calvivik.app.common.bean.VRepository;
import com.calvivik.app.common.data.RepositoryData;
import com.calvivik.app.mrepository.ConfigRep;
import com.calvivik.app.mrepository.adapter.BeanAdapter;
import com.calvivik.app.mrepository.bean.NetRep;
import com.calvivik.app.mrepository.event.OnRpChoosed;
import com.calvivik.app.mrepository.listener.OnRpLoadListener;
import com.calvivik.app.mrepository.provider.FileTypeHelper;
import com.calvivik.app.mrepository.provider.Util;
import com.calvivik.app.widget.SuperSwipeRefreshLayout;
import com.calvivik.data.bean.UrlDownloadResource;
import com.calvivik.data.dao.DaoMaster;
import com.calvivik.data.dao.DaoSession;
import com.calvivik.data.dao.UrlDownloadResourceDao;
import com.calvivik.data.entity.ProductInfo;
import com.calvivik.data.provider.WikiProvider;
import com.calvivik.util.android.movement.EventLogUtils;
import com.calvivik.utils.CompareHelper;
import com.calvivik.utils.DatabaseManager;
import com.calvivik.utils.EbtUtils;
import com.calvivik.utils.NetworkUtils;
import com.calvivik.utils.UIHelper;
import com.calvivik.utils.UrlDownloadResourceUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Call;

/**
 * 资源中心 在线应用
 */

public class FrgStore extends Fragment implements View.OnClickListener {
	public static final String TAG = FrgStore.class
			.getSimpleName();
    /**
     * Message codes that SaveThread sends to mHandler after trying to insert the repository row.
     */
    public static final int FLAG_SERVICE_ADD_SUCCESS = 10;
    public static final int FLAG_SERVICE_ADD_FAIL = 11;
	private View mainView;
	private OnRpLoadListener mOnRpLoadListener;
	private Context mContext;
	private View netNoneView;
	private View content_view;
	private View more;
	private ListView mListView;
	private BeanAdapter<NetRep> beanAdapter;
	private TextView txtCount;
	/**
	 * Holds only the page most recently loaded; each successful response replaces its contents.
	 */
	private List<NetRep> netRepList = new ArrayList<NetRep>();
	/**
	 * Starts at 0 and loadNew increments it before requesting, so the first request asks for page
	 * 1.
	 */
	private int pageIndex = 0;
	private final int PageSize = 10;// 10
	private SuperSwipeRefreshLayout swipeRefreshLayout;
	/**
	 * Zero means not yet measured; initBitmapCache sets it once from the VM's maximum heap.
	 */
	private int MAXMEMONRY = 0;
	private LruCache<String, Bitmap> mBitmapCache;
	private DisplayImageOptions mDisplayImageOptions;
	private ImageLoaderConfiguration mImageLoaderConfiguration;
	private ImageLoader mImageLoader;
	private int productId;
	private ProgressBar progressBar;
	private TextView textView;
	private ImageView imageView;
	private WikiProvider wikiProvider;
	private List<String> wikiPathsAddedList;
	private String[] wikiPathsAddedArray;
	private ProductInfo productInfo;
	private static final String TEXT_DOWN = "下载";
	private static final String TEXT_DOWN_A = "已下载";
	private static final String TEXT_ADD = "添加";
	private static final String TEXT_ADD_A = "已添加";
	/**
	 * Button labels for idle and finished rows; initArguments picks the download pair in cover
	 * mode and the add pair otherwise.
	 */
	private String mTextIdle = "";
	private String mTextComplete = "";
	/**
	 * Absolute form of ConfigRep.app_path; the separator-terminated variant is the prefix for
	 * every local file path built from a NetRep.
	 */
	private String mPrefixAbsolutePath;
	private String mPrefixAbsolutePathAndSeparator;
	private UrlDownloadResourceDao mUrlDownloadResourceDao;
	private List<UrlDownloadResource> mUrlDownloadResourceList;
	/**
	 * Downloaded URLs in ascending order, parallel to mUrlDownloadResourcesArray, so an index
	 * found by binarySearch here selects the matching record there.
	 */
	private String[] mDownloadedUrlsArray;
	private static final String TABLE_REPOSITORY = "repository";

	public void setmOnRpLoadListener(OnRpLoadListener mOnRpLoadListener) {
		this.mOnRpLoadListener = mOnRpLoadListener;
	}

	private int mFrom;
	/**
	 * Per-URL cache of whether the resource is already present, so bindView checks disk or the
	 * path array at most once per URL; addToDb sets entries to true.
	 */
	private HashMap<String, Boolean> fileExists = new HashMap<String, Boolean>();
	/**数据库中的资源对象集合*/
    private UrlDownloadResource[] mUrlDownloadResourcesArray;
	/**
	 * Latest download fraction (0 to 1) per resource id, written by inProgress so a recycled row
	 * can redraw its progress; bindView scales it, e.g. 0.42 becomes 42.
	 */
	HashMap<String, Float> pairIdProgress = new HashMap<String, Float>();

	/**
	 * The product id is stored here but read by initArguments only when the mode is not
	 * FROM_COVER; a missing FROM defaults to FROM_COVER.
	 */
	public static FrgStore newInstance(int from, int productId,
			ProductInfo productInfo) {
		FrgStore fm = new FrgStore();
		Bundle bundle = new Bundle();
		bundle.putInt("FROM", from);
		bundle.putInt("productId", productId);
		bundle.putSerializable("product", productInfo);
		fm.setArguments(bundle);
		return fm;
	}

	/**
	 * initView must run before initData because initData may start loadNew, whose callback touches
	 * the header views created in initView.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        mContext = inflater.getContext();
		mainView = inflater.inflate(R.layout.rp_frg_market, container, false);
		initView();
		initListener();
		initData();
		return mainView;
	}

	private void initView() {
		content_view = mainView.findViewById(R.id.content_view);
		netNoneView = mainView.findViewById(R.id.none);
		more = mainView.findViewById(R.id.more);
		txtCount = (TextView) mainView.findViewById(R.id.count);
		mListView = (ListView) mainView.findViewById(R.id.listview);
		swipeRefreshLayout = (SuperSwipeRefreshLayout) mainView
				.findViewById(R.id.swipe_refresh);
		// The header is created before the pull listener because its callbacks use textView,
		// imageView and progressBar, which createHeaderView assigns.
		swipeRefreshLayout.setHeaderView(createHeaderView());
		swipeRefreshLayout
				.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
					@Override
					public void onRefresh() {
						textView.setText("正在刷新");
						imageView.setVisibility(View.GONE);
						progressBar.setVisibility(View.VISIBLE);
						// 这里在后台加载数据,结束要setRefreshing(false)
						pageIndex = 0;// 加载第一页
						loadNew();
					}

					@Override
					public void onPullDistance(int distance) {
					}

					@Override
					public void onPullEnable(boolean enable) {
						textView.setText(enable ? "松开刷新" : "下拉刷新");
						imageView.setVisibility(View.VISIBLE);
						// The arrow turns 180 degrees once releasing would trigger a refresh.
						imageView.setRotation(enable ? 180 : 0);
					}
				});

	}
	
    /**
     * Runs its query only while the DAO is still null, so the record arrays reflect the database
     * as it was at first load.
     */
    private void initGreenDaoData() {
    	if (mUrlDownloadResourceDao==null) {
    		
    		AppContext application = (AppContext) getActivity().getApplicationContext();
    		DaoMaster daoMaster = application.getDaoMaster(getActivity());
    		DaoSession daoSession = daoMaster.newSession();
    		mUrlDownloadResourceDao = daoSession.getUrlDownloadResourceDao();
    		QueryBuilder<UrlDownloadResource> queryBuilder = mUrlDownloadResourceDao.queryBuilder();
    		// The ascending URL order is what makes the later Arrays.binarySearch valid, provided
    		// CompareHelper.COMPARATOR_STRING orders strings the same way as the database.
    		queryBuilder.where(UrlDownloadResourceDao.Properties.Type.eq("repo_store")).orderAsc(UrlDownloadResourceDao.Properties.Url);
    		mUrlDownloadResourceList = queryBuilder.list();
    		int size=0;
    		if (mUrlDownloadResourceList!=null) {
    			size = mUrlDownloadResourceList.size();
			}
    		// The array is sized to the list first so toArray fills it in place; with no records,
    		// both arrays are empty and every search returns a negative index.
    		mUrlDownloadResourcesArray = new UrlDownloadResource[size];
    		mUrlDownloadResourcesArray = mUrlDownloadResourceList.toArray(mUrlDownloadResourcesArray);
    		mDownloadedUrlsArray = new String[size];
    		for (int i = 0; i < size; i++) {
    			mDownloadedUrlsArray[i]=mUrlDownloadResourcesArray[i].getUrl();
			}
		}
	}

	/**
	 * Reads the arguments and prepares per-mode state; in product mode it also loads the paths
	 * already added to the product.
	 */
	private void initArguments() {
		mFrom = getArguments().getInt("FROM", ActRpMain.FROM_COVER);
		productInfo = (ProductInfo) getArguments().getSerializable("product");
		
		mPrefixAbsolutePath = new File(ConfigRep.app_path).getAbsolutePath();
		mPrefixAbsolutePathAndSeparator = new StringBuilder(mPrefixAbsolutePath).append(File.separator).toString();
		
        if (mFrom == ActRpMain.FROM_COVER) {
			mTextIdle = TEXT_DOWN;
			mTextComplete = TEXT_DOWN_A;
		} else {
			productId = getArguments().getInt("productId");
			mTextIdle = TEXT_ADD;
			mTextComplete = TEXT_ADD_A;
			wikiProvider = new WikiProvider(getActivity());
			wikiPathsAddedList = wikiProvider.getProductRepositoryPaths(productId);
			wikiPathsAddedArray = new String[wikiPathsAddedList == null ? 0 : wikiPathsAddedList.size()];
			wikiPathsAddedArray = wikiPathsAddedList.toArray(wikiPathsAddedArray);
			// Sorted with the same comparator that bindView passes to binarySearch; a different
			// order would make the lookups miss.
			Arrays.sort(wikiPathsAddedArray, CompareHelper.COMPARATOR_STRING);
		}
	}

	/**
	 * Re-initialises the shared ImageLoader singleton with disk caching and a pool of four
	 * threads.
	 */
	private void initImageLoader() {
		mDisplayImageOptions = new DisplayImageOptions.Builder()
				.cacheOnDisk(true).build();

		mImageLoaderConfiguration = new ImageLoaderConfiguration.Builder(
				getActivity()).threadPoolSize(4)// (根据设备配置可改)
				.defaultDisplayImageOptions(mDisplayImageOptions).build();

		mImageLoader = ImageLoader.getInstance();

		mImageLoader.init(mImageLoaderConfiguration);
	}

	/**
	 * Cache capacity is one eighth of the max heap, measured in bitmap bytes, e.g. a 256 MiB heap
	 * gives a 32 MiB cache.
	 */
	private void initBitmapCache() {
		if (MAXMEMONRY == 0) {
			// Get max available VM memory, exceeding this amount will throw an
			// OutOfMemory exception.
			MAXMEMONRY = (int) Runtime.getRuntime().maxMemory();
		}
		if (mBitmapCache == null) {
			mBitmapCache = new LruCache<String, Bitmap>(MAXMEMONRY / 8) {

				@Override
				protected int sizeOf(String key, Bitmap bitmap) {
					// The cache size will be measured in bytes rather than
					// number of items.
					return bitmap.getByteCount();
				}
				
				@Override
				protected void entryRemoved(boolean evicted, String key,
						Bitmap oldValue, Bitmap newValue) {
					// Recycles only on eviction (size trimming or evictAll); entries replaced by
					// put or removed explicitly report evicted as false and are left alone.
					if (evicted) {
						if (oldValue!=null && !oldValue.isRecycled()) {
							oldValue.recycle();
						}
					}
				}

			};
		}
	}

	/**
	 * greenDAO data and arguments must be ready before the adapter binds rows, since bindView
	 * searches mDownloadedUrlsArray and, in product mode, wikiPathsAddedArray.
	 */
	private void initData() {
		initGreenDaoData();
		initArguments();
		initImageLoader();
		initBitmapCache();
		beanAdapter = new BeanAdapter<NetRep>(mContext,
				R.layout.rp_market_item) {
			@Override
			public void bindView(View itemV, int position, final NetRep jo) {
				ImageView viewImage = (ImageView) itemV.findViewById(R.id.img);
				bindImageView(viewImage, jo);
				TextView viewName = (TextView) itemV.findViewById(R.id.name);
				TextView viewDesc = (TextView) itemV.findViewById(R.id.desc);
				TextView viewAdd = (TextView) itemV
						.findViewById(R.id.add_time);
				TextView viewSize = (TextView) itemV.findViewById(R.id.size);
				TextView viewCount = (TextView) itemV
						.findViewById(R.id.downcount);

				viewName.setText(jo.name + jo.suffix);
				viewDesc.setText(jo.description);
				// Keeps only the text before the first space of the creation time.
				viewAdd.setText("上架时间:" + jo.createtime.split(" ")[0]);
				viewSize.setText(jo.size);
				viewCount.setText(jo.downcount + "次下载");
				
				final CircularProgressButton cb = (CircularProgressButton) itemV
						.findViewById(R.id.add);
				// The tag carries the item id so a download callback can tell whether this
				// recycled button still shows the same item.
				cb.setTag(jo.id);
				cb.setCompleteText(mTextComplete);
				Float progress = pairIdProgress.get(jo.id);
				// Cover mode: a negative search result means no download record, so the row shows
				// idle text with any cached progress; otherwise the record's disk path decides
				// whether it is complete.
				if (mFrom == ActRpMain.FROM_COVER) {
                    int ret = Arrays.binarySearch(mDownloadedUrlsArray, jo.url,
                            CompareHelper.COMPARATOR_STRING);
					if (ret < 0) {
						cb.setIdleText(mTextIdle);
						cb.setProgressByCache(progress == null ? 0
								: (int) (progress * 100));
						if (cb.getState() != CircularProgressButton.State.COMPLETE) {
							cb.setEnabled(true);
						} else {
							cb.setEnabled(false);
						}
					} else {
						Boolean cacheExist = fileExists.get(jo.url);
						if (cacheExist != null) {
							if (cacheExist) {
								cb.setIdleText(mTextComplete);
								cb.setEnabled(false);
							} else {
								cb.setIdleText(mTextIdle);
								cb.setEnabled(true);
							}
						} else {
							// Indexes the record array with the search result, which works because
							// the URL and record arrays share one order.
							if (new File(mUrlDownloadResourcesArray[ret].getDiskPath()).exists()) {
								cb.setIdleText(mTextComplete);
								cb.setEnabled(false);
								fileExists.put(jo.url, true);
							} else {
								cb.setIdleText(mTextIdle);
								cb.setEnabled(true);
								fileExists.put(jo.url, false);
							}
						}
					}
					cb.setProgressByCache(progress == null ? 0
							: (int) (progress * 100));
					cb.updateText();
				} else {
                    int ret = Arrays.binarySearch(mDownloadedUrlsArray, jo.url,
                            CompareHelper.COMPARATOR_STRING);
					if (ret < 0) {
						cb.setIdleText(mTextIdle);
						cb.setProgressByCache(progress == null ? 0
								: (int) (progress * 100));
						if (cb.getState() != CircularProgressButton.State.COMPLETE) {
							cb.setEnabled(true);
						} else {
							cb.setEnabled(false);
						}
					} else {
						Boolean cacheExist = fileExists.get(jo.url);
						if (cacheExist != null) {
							if (cacheExist) {
								cb.setIdleText(mTextComplete);
								cb.setEnabled(false);
							} else {
								cb.setIdleText(mTextIdle);
								cb.setEnabled(true);
							}
						} else {
		                    int retFileExist = Arrays.binarySearch(wikiPathsAddedArray,
		                    		getAbsolutePathByNetRep(jo),
		                            CompareHelper.COMPARATOR_STRING);
		                    if (retFileExist >= 0) {
								cb.setIdleText(mTextComplete);
								cb.setEnabled(false);
								fileExists.put(jo.url, true);
		                    } else {
								cb.setIdleText(mTextIdle);
								cb.setEnabled(true);
								fileExists.put(jo.url, false);
		                    }
						}
					}
					cb.setProgressByCache(progress == null ? 0
							: (int) (progress * 100));
					cb.updateText();
				}
			}
		};

		// Clicking the add button switches to an indeterminate spinner and starts the download for
		// that row's item.
		beanAdapter.setOnInViewClickListener(R.id.add,
				new BeanAdapter.InViewClickListener() {
					@Override
					public void OnClickListener(View parentV, View v,
							Integer position, Object values) {
						final CircularProgressButton cb = (CircularProgressButton) v;
						cb.setIndeterminateProgressMode(true);
						NetRep nr = beanAdapter.getItem(position);
						downloadAndAdd(cb, nr);
					}
				});
		mListView.setAdapter(beanAdapter);

		// The first page is requested only when the network is available; otherwise the
		// empty-state view is shown.
		refreshView(NetworkUtils.isNetworkAvailable(mContext));
	}

	/**
	 * The target size is fixed from the first bound view at four times its layout size, e.g. 60 by
	 * 60 becomes 240 by 240. Bitmaps are cached by resource id; on a miss the image loads
	 * asynchronously and a failed load leaves the view unchanged.
	 */
	private void bindImageView(final ImageView imageView, final NetRep jo) {
		if (itemImageSize == null) {
			itemImageSize = new ImageSize(
					imageView.getLayoutParams().width * 4,
					imageView.getLayoutParams().height * 4);
		}
		Bitmap b = mBitmapCache.get(jo.id);
		if (b == null) {
			mImageLoader.loadImage(jo.coverurl, itemImageSize,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							imageView.setImageBitmap(loadedImage);
							mBitmapCache.put(jo.id, loadedImage);
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
					});
		} else {
			imageView.setImageBitmap(b);
		}
	}

    private ImageSize itemImageSize;

	/**
	 * Also assigns progressBar, textView and imageView, which the pull listener and loadNew's
	 * callback use later.
	 */
	private View createHeaderView() {
		View headerView = LayoutInflater
				.from(swipeRefreshLayout.getContext()).inflate(
						R.layout.layout_head, null);
		progressBar = (ProgressBar) headerView
				.findViewById(R.id.pb_view);
		textView = (TextView) headerView.findViewById(R.id.text_view);
		textView.setText("下拉刷新");
		imageView = (ImageView) headerView.findViewById(R.id.image_view);
		imageView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		return headerView;
	}

	private void initListener() {
		more.setOnClickListener(this);
		mListView.setOnItemClickListener(itemClickListener);
	}

	/**
	 * Row clicks are accepted but do nothing; downloads start only from the button inside the row.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
		}
	};
	
	/**
	 * Rebuilds the prefix if it is still empty. Example: prefix /x/app, name Guide, id 7 and
	 * suffix .pdf give /x/app/Guide_7.pdf.
	 */
	private String getAbsolutePathByNetRep(NetRep nr){
		if (TextUtils.isEmpty(mPrefixAbsolutePath)) {
			mPrefixAbsolutePath = new File(ConfigRep.app_path).getAbsolutePath();
			mPrefixAbsolutePathAndSeparator = new StringBuilder(mPrefixAbsolutePath).append(File.separator).toString();
		}
		return new StringBuilder(mPrefixAbsolutePathAndSeparator).append(getFileNameByNetRep(nr)).toString();
	}
	
	private String getFileNameByNetRep(NetRep nr){
		return nr.name + "_" + nr.id + nr.suffix;
	}

	/**
	 * Canonical paths resolve ".." segments and links; the trailing separator stops a sibling such
	 * as /x/app2 from matching /x/app. Any IOException counts as outside.
	 */
	private boolean isInsideBaseFolder(File f) {
		try {
			String base = new File(mPrefixAbsolutePath).getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			return f.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * Refuses names that resolve outside the base folder and shows the error state (-1). An
	 * existing file is recorded without downloading; otherwise the file is fetched by id into the
	 * base folder under the computed name.
	 */
	private void downloadAndAdd(final CircularProgressButton circularButton1,final NetRep nr) {
		if (!isInsideBaseFolder(new File(getAbsolutePathByNetRep(nr)))) {
			Log.e(TAG, "invalid file name :" + getFileNameByNetRep(nr));
			circularButton1.setProgress(-1);// 错误
			return;
		}
		if (new File(getAbsolutePathByNetRep(nr)).exists()) {
			addToDb(new File(getAbsolutePathByNetRep(nr)), nr);
			circularButton1.setProgress(100);
			circularButton1.setEnabled(false);
		} else {
			OkHttpUtils.get()//
					.url("http://store.example/file/download/" + nr.id)
					.build().execute(new FileCallBack(mPrefixAbsolutePath,getFileNameByNetRep(nr)) {
						@Override
						public void onResponse(File f) {
							addToDb(new File(getAbsolutePathByNetRep(nr)), nr);
							circularButton1.setEnabled(false);
						}
	
						@Override
						public void inProgress(float progress, long total) {
							// Only the button still tagged with this id is updated, while the
							// progress map is written every time so a later rebind can restore it.
							if (nr.id.equals(circularButton1.getTag())) {
								circularButton1.setProgress((int) (100 * progress));
							}
							pairIdProgress.put(nr.id, progress);
						}
	
						@Override
						public void onError(Call call, Exception e) {
							e.printStackTrace();
							Log.e(TAG, "onError :" + e);
							circularButton1.setProgress(-1);// 错误
						}
					});
		}
	}

	/**
	 * The repository insert runs on SaveThread; the download record is inserted only when no
	 * repo_store record has this URL, so repeated adds create no duplicates.
	 */
	private void addToDb(File file, final NetRep nr) {
		SaveThread st = new SaveThread(file);
		st.start();
		if (mUrlDownloadResourceDao!=null) {
			QueryBuilder<UrlDownloadResource> queryBuilder = mUrlDownloadResourceDao.queryBuilder();
			queryBuilder.where(UrlDownloadResourceDao.Properties.Type.eq("repo_store"),UrlDownloadResourceDao.Properties.Url.eq(nr.url));
			List<UrlDownloadResource> list = queryBuilder.list();
			if (list.size()==0) {
				mUrlDownloadResourceDao.insert(UrlDownloadResourceUtil.convert(nr,file.getAbsolutePath()));
			}
		}
		fileExists.put(nr.url, true);
	}

	/**
	 * True only when pageIndex is 1: a refresh resets 0 to 1 and loads, while a later call without
	 * a reset reaches 2 and shows a no-more-pages toast.
	 */
	protected boolean hasNextPage() {
		return pageIndex == 1;
	}

	/**
	 * 加载下一页数据并替换列表内容
	 */
	private void loadNew() {
		pageIndex++;
		if (!hasNextPage()) {
			UIHelper.makeToast(mContext, "没有下一页了");
		} else {
			String url = "";
			GetBuilder gb = null;
			// Product mode asks for the product's resources; cover mode asks for the general list.
			// Both send the page number and size 10.
			if (mFrom == ActRpMain.FROM_PRODUCT) {
				url = "http://store.example/api/getlistbyproductid";
				gb = OkHttpUtils.get().url(url);
				gb.addParams("productid", productInfo.Id + "")//
						.addParams("page", pageIndex + "")//
						.addParams("size", PageSize + "");
			} else {
				url = "http://store.example/api/getresourcelist";
				gb = OkHttpUtils.get().url(url);
				gb.addParams("page", pageIndex + "")//
						.addParams("size", PageSize + "");
			}
			gb.build().execute(new StringCallback() {
				@Override
				public void onResponse(String response) {
					try {
						// The body is parsed as a JSON string wrapped in quotes with escaped inner
						// quotes: every backslash is removed, then the first and last characters
						// are dropped before Gson parses the list.
						String s = response.replace("\\", "");
						String s1 = s.substring(1, s.length() - 1);
						List<NetRep> listNetRep = new Gson().fromJson(s1,
								new TypeToken<List<NetRep>>() {
								}.getType());
						// Replaces the list rather than appending, so the adapter always shows
						// just the latest page.
						netRepList.clear();
						netRepList.addAll(listNetRep);
						beanAdapter.clear();
						beanAdapter.addAll(netRepList);
						beanAdapter.notifyDataSetChanged();
						updateCount(listNetRep);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Runs even after a parse failure, so the refresh indicator always stops once
					// a response arrives; onError only prints the exception.
					swipeRefreshLayout.setRefreshing(false);
					progressBar.setVisibility(View.GONE);
				}

				@Override
				public void onError(Call call, Exception e) {
					e.printStackTrace();
				}
			});
		}
	}

	/**
	 * A null list leaves the heading unchanged. Cover mode shows a fixed heading, while product
	 * mode embeds the count in a coloured font rendered through Html.fromHtml.
	 */
	private void updateCount(List<NetRep> listNetRep) {
		if (listNetRep == null) {
			return;
		}
		txtCount.setText(listNetRep.size() + "");
		String txt = "";
		if (mFrom == ActRpMain.FROM_COVER) {
			txt = "最新上架资源";
		} else {
			txt = "推荐资源<font color=\"#0099cc\">" + listNetRep.size() + "</font>个";
		}
		txtCount.setText(Html.fromHtml(txt));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.more:
			toAppMarket();
			break;
	
		}
	}

	/**
	 * Logs the event and opens RpAppActivity with from set to 1 and request code 999.
	 */
	private void toAppMarket() {
		EventLogUtils.saveUserLog("REPOSITORY_Enter_TO_APPMARKET", "进入在线应用商店", "");
		Bundle bundle = new Bundle();
		bundle.putInt("from", 1);
		Intent intent = new Intent(mContext, RpAppActivity.class);
		intent.putExtras(bundle);
		startActivityForResult(intent, 999);
	}

	/**
	 * Public so the host can re-run it when connectivity changes; a reachable network triggers
	 * loadNew.
	 */
	public void refreshView(boolean isNetworkOK) {
		if (isNetworkOK) {
			netNoneView.setVisibility(View.GONE);
			content_view.setVisibility(View.VISIBLE);
			loadNew();
		} else {
			netNoneView.setVisibility(View.VISIBLE);
			content_view.setVisibility(View.GONE);
		}
	}

	/**
	 * evictAll goes through entryRemoved with evicted true, so every cached bitmap is recycled;
	 * the existence cache is cleared too.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mBitmapCache!=null) {
			mBitmapCache.evictAll();
		}
		if (fileExists!=null) {
			fileExists.clear();
		}
	}

	// 在后台把下载的文件保存到资源库
    private class SaveThread extends Thread {
    	
		private File file;
		
		public SaveThread(File file) {
			super();
			this.file = file;
		}

		/**
		 * Runs off the UI thread: builds a Repository from the file's info, reuses any row already
		 * stored under the same local path or inserts a new one, then posts the resulting id to
		 * mHandler.
		 */
		@Override
    	public void run() {
    		if (file == null || TextUtils.isEmpty(file.getAbsolutePath())) {
    			return;
    		}
    		
	    	EbtFile newFile = Util.getFileInfo(file.getAbsolutePath(), mContext);
	    	
            String author = "";
            String description = "";
            String packageName = "";
            String intentString = "";
            FileTypeHelper.FileTypeAll type = newFile.type;
	        
	        Repository r = new Repository();
	        r.setCreateTime(new Date());
	        r.setUpdateTime(new Date());
	        // Fixed values: category 1, not a cover, cover index -1 and source 1.
	        r.setRepositoryCategoryId(1L);
	        r.setCoverIndex(-1);
	        r.setIsCover(0);
	        r.setSize((int)newFile.size);
	        r.setName(newFile.name);
	        r.setLocalPath(newFile.path);
	        r.setContentType(type.getValue());
	        r.setAuthor(author);
	        r.setDescription(description);
	        r.setPackageName(packageName);
	        r.setClassName("");
	        r.setIntentString(intentString);
	        r.setRepFrom(1);
	        
	        DatabaseManager dm = DatabaseManager.getInstance(mContext);
	        // The database is opened here and closed in the finally block, whether or not the
	        // insert succeeds.
	        dm.open();
	        long rId;
	        try {
	        	long squence = dm.getTableSquence(TABLE_REPOSITORY);
	        	
	        	// The new row's sequence is one past the table's current sequence value.
	        	r.setSequency(Integer.valueOf(String.valueOf(1L + squence)));
	        	
	        	Cursor cursor = dm.query(TABLE_REPOSITORY, "localPath", newFile.path);
	        	 // An existing row with this localPath is reused by id, so re-adding the same file
	        	 // creates no second row.
	        	 if (cursor!=null&&cursor.getCount()!=0) {
					cursor.moveToFirst();
					int columnIndex = cursor.getColumnIndex("id");
					rId = cursor.getInt(columnIndex);
	        	 }else{
					rId = dm.insert(TABLE_REPOSITORY, null, r);
	        	 }
	        	 if (cursor!=null) {
					cursor.close();
				}
	        	 
				Message msg = mHandler.obtainMessage();
				// Any positive id counts as success; arg1 carries the id truncated to int. An
				// exception skips the message, so no toast is shown.
				if (rId>0) {
					msg.what = FLAG_SERVICE_ADD_SUCCESS;
				}else{
					msg.what = FLAG_SERVICE_ADD_FAIL;
				}
				msg.arg1 = (int) rId;
				mHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
	        	dm.close();
	        }
	        // Thread.run with no Runnable does nothing, so this call has no effect.
	        super.run();
    	}
    };
    
    /**
     * Created with the no-argument Handler constructor, so it binds to the looper of the thread
     * that constructs the fragment, and SaveThread's messages are handled there rather than on the
     * worker.
     */
    private Handler mHandler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
			case FLAG_SERVICE_ADD_SUCCESS:
				EbtUtils.smallToast(mContext, "资源导入成功");
				if (mOnRpLoadListener!=null) {
					mOnRpLoadListener.refresh(true);
				}
				// Loads the stored view of the new row by id and posts it as a one-item
				// OnRpChoosed event.
				RepositoryData rpData = new RepositoryData(mContext);
				int rpid = msg.arg1;
				VRepository vr = rpData.getVRepositoryById(rpid);
				List<VRepository> list = new ArrayList<VRepository>();
				list.add(vr);
				OnRpChoosed oc = new OnRpChoosed();
				oc.list = list;
				EventBus.getDefault().post(oc);

				// Adds the id to the persisted set of newly downloaded resources, starting a new
				// set when none is stored.
				Set<String> ids = StateManager.getInstance(mContext)
						.getStringSet("RES_DOWNLOAD_IS_NEW");
				if (ids == null) {
					ids = new HashSet<String>();
				}
				ids.add(rpid+"");
				StateManager.getInstance(mContext).setStringSet("RES_DOWNLOAD_IS_NEW", ids);
				break;
			case FLAG_SERVICE_ADD_FAIL:
				EbtUtils.smallToast(mContext, "资源导入失败");
				break;
			default:
				break;
			}
    		super.handleMessage(msg);
    	}
    };

}
