/*
 * Shows one insurance product from the wiki library as a full-screen, three-tab screen, and lets
 * the user download it, save proposal options as a favorite for the current customer, share it, or
 * open its repository material. onCreate reads the product and a display mode from the intent
 * extras into the static mProductInfo, builds the views, and then init posts a delayed message.
 * That message decides from showMode, server and network state, and whether the product is stored
 * locally, whether to build the ProductBridgeObj from local files straight away or to download
 * product and company resources first through initOnline. Once dispaly has built mProductObj, the
 * tab callbacks feed each tab view from it, and the download, favorite and share actions read it
 * and mInsuranceObj. Download and favorite actions are gated by the user's licence and by
 * canDownload's quota checks, and EventBus events refresh the repository count label.
 */
package com.calvivik.app.mwiki;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivik.app.AppContext;
import com.calvivik.app.AppLog;
import com.calvivik.app.AppManager;
import com.calvivik.app.BaseActivity;
import com.calvivik.app.MainActivity;
import com.calvivik.app.R;
import com.calvivik.app.author.ActAuthorAlert;
import com.calvivik.app.common.bean.Customer;
import com.calvivik.app.common.bean.VCustomerRelation;
import com.calvivik.app.mcard.Provider.CardProvider;
import com.calvivik.app.mcard.Provider.CardService;
import com.calvivik.app.mcard.entity.AgentCard;
import com.calvivik.app.mcard.view.ActAskForCardSet;
import com.calvivik.app.mcustomer.ui.CommonCustomerActivity;
import com.calvivik.app.mrepository.event.OnRpChoosed;
import com.calvivik.app.mrepository.event.OnRpRemoved;
import com.calvivik.app.mrepository.ui.Rp4WikiActivity;
import com.calvivik.app.msettings.service.SettingService;
import com.calvivik.app.mwiki.service.WikiService;
import com.calvivik.app.mwiki.view.DownloadConfirmWindow;
import com.calvivik.app.mwiki.view.ProductItemView;
import com.calvivik.app.mwiki.view.WikiAlert;
import com.calvivik.app.mwiki.view.WikiLeftView;
import com.calvivik.app.mwiki.view.WikiTab1View;
import com.calvivik.app.mwiki.view.WikiTab2View;
import com.calvivik.app.mwiki.view.WikiTab3View;
import com.calvivik.graph.component.Sound;
import com.calvivik.app.service.userAuthor.UserAuthorService;
import com.calvivik.app.share.ShareDialog;
import com.calvivik.app.share.ShareDialogListener;
import com.calvivik.app.share.ShareResultListener;
import com.calvivik.app.share.ShareUtils;
import com.calvivik.app.ui.TabsView;
import com.calvivik.app.ui.TabsViewData;
import com.calvivik.app.widget.EbtTextView;
import com.calvivik.app.widget.dialog.EbtAlertDialog;
import com.calvivik.data.bean.ProposalFavorite;
import com.calvivik.data.entity.CompanyInfo;
import com.calvivik.data.entity.ProductBridgeObj;
import com.calvivik.data.entity.ProductInfo;
import com.calvivik.data.entity.UserLicenceInfo;
import com.calvivik.data.provider.CorpCompanyProvider;
import com.calvivik.data.provider.FrontProvider;
import com.calvivik.data.provider.WikiProvider;
import com.calvivik.entity.AuthorProposal;
import com.calvivik.entity.EbtViewAuthor;
import com.calvivik.util.android.DownloaderConstants;
import com.calvivik.util.android.EBTFilePathHelper;
import com.calvivik.util.android.InsuranceObj;
import com.calvivik.util.android.InsuredPerson;
import com.calvivik.util.android.ProductDatainfo;
import com.calvivik.util.android.ProductDownloader;
import com.calvivik.util.android.movement.EventLogUtils;
import com.calvivik.utils.EbtUtils;
import com.calvivik.utils.InputCheckUtil;
import com.calvivik.utils.StringUtils;
import com.calvivik.utils.TimeUtils;
import com.calvivik.utils.UIHelper;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 产品Wiki库主界面
 * FileName: WikiDetailActivity.java
 */
public class WikiDetailActivity extends BaseActivity implements TabsView.OnTabInitializeListener, MainActivity.OnModuleChangedListener, View.OnClickListener {
	private View mBtnBack;//返回
	private View mBtnAddProposal;//投保
	private View mBtnAddLocal;//下载
	private WikiTab1View mTab1View;//产品简介
	private WikiTab2View mTab2View;//钱景预览
	private WikiTab3View mTab3View;//法律文件
	private TabHost mTabHost;
	private TabsView mTabsView;
	private InsuranceObj mInsuranceObj;//产品关联对象
	private ProductBridgeObj mProductObj;//产品关联对象
	/**
	 * Static, so other classes can read it. It is replaced in onCreate only when extras are
	 * present; otherwise it keeps the value set by an earlier instance. Nearly every method here
	 * dereferences it without a null check.
	 */
	public static ProductInfo mProductInfo;//大类产品信息
	/**
	 * Holds one of the ProductItemView MODE_ constants and defaults to MODE_NONE. It selects the
	 * load path in init, the company table written in onDestroy and companyHandler, the third
	 * tab's title, and whether favoriting finishes the screen.
	 */
	private int showMode;
	private WikiProvider dataProvider;//数据提供者
	/**
	 * Blocks a second tap from opening the customer picker while one is already open. It is
	 * cleared on tap and set again in onActivityResult for every result.
	 */
	private boolean popCustomerDialog = true;
	/**
	 * Read from the CAN_SWITHCH_CUSTOMER extra, defaulting to true. When it is false, tapping the
	 * customer profile on tab 2 does nothing.
	 */
	private boolean canSwithchCustomer = true;
	public static final String CAN_SWITHCH_CUSTOMER = "CAN_SWITHCH_CUSTOMER";
	private EbtTextView shareConception;
	/**
	 * Created lazily with the application context by setShareConceptionUI. Only RepoAsyncTask uses
	 * it, on its background thread; dataProvider is a separate instance used for favorites.
	 */
	private WikiProvider wikiProvider;
	/**
	 * Decides which download quota canDownload applies to a user registered with a corp company.
	 */
	private boolean mode_isCorp;
	/**
	 * True only when the intent explicitly carries MODE_IS_WIKI_HAS_VALUE. In that case
	 * MODE_IS_WIKI overrides the static WikiLeftView.isCompany when mode_isCorp is set.
	 */
	private boolean mode_isWiki_has_value;
	/**
	 * Static overrides for the coverage and premium values in the shared product JSON. onCreate
	 * resets both to null, so getProductInfo falls back to mInsuranceObj's values until something
	 * else assigns them.
	 */
	public static String pCoverage = null;
	public static String pPreminum = null;
	/**
	 * The three share strings are rebuilt just before each share dialog opens. They are static so
	 * the share flow can read them after this method returns.
	 */
	public static String pAgentInfo;
	public static String pPushInfo;
	public static String pProductInfo;
	private View toRp;
	/**
	 * Created only in initOnline. It is dismissed when a download completes or fails, and again in
	 * onDestroy.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Assigned at the very end of onCreate. Anything that runs synchronously from initView or init
	 * must not rely on it; the delayed handlers and click listeners run later, when it is set.
	 */
	private Context mContext;

	/**
	 * Message codes that tab 2 sends through the weakly held favorite handler. Only
	 * MSG_FAVORATE_ON_CLICK does any work; HIDE and SHOW are accepted and ignored.
	 */
	private static final int MSG_FAVORATE_HIDE = 0;
	private static final int MSG_FAVORATE_SHOW = 1;
	private static final int MSG_FAVORATE_ON_CLICK = 2;
	/**
	 * Handles the favorite tap coming from tab 2. If the user's licence allows proposals and the
	 * product is not local, it checks the download quota and then offers download-plus-favorite.
	 * For a local product it saves the favorite at once, with no confirmation dialog. Without the
	 * licence it opens the authorisation alert for the proposal module.
	 */
	private Handler mHandlerFavorate = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_FAVORATE_HIDE:
					break;
				case MSG_FAVORATE_SHOW:
					break;
				case MSG_FAVORATE_ON_CLICK:
					UserLicenceInfo mUser = AppContext.getCurrentUser();
					AuthorProposal author = mUser.getProposalAuthor();
					EbtViewAuthor pro = author.getIsProposalAvailable();
					if (pro.isAvailable()) {
						if (!mProductInfo.IsLocal) {
							if (canDownload(true)) {
								showFavoriteAndDownloadDialog();
							}
						} else {
							Customer customer = AppContext.getDefaultCustomer();
							// Uses addOrUpdateFavorite, unlike addFavorite in the dialogs, so an
							// existing favorite for the current default customer is overwritten
							// with the options now shown in mProductObj.
							dataProvider.addOrUpdateFavorite(customer.getUuid(), mProductInfo.ProductId, mProductObj.getFavoriteJson());
							mBtnAddProposal.setVisibility(View.GONE);
							UIHelper.makeToast(mContext, "成功保存该产品投保选项");

						}

					} else {
						Bundle bd = new Bundle();
						bd.putString("FLAG_TITLE", getString(R.string.module_proposal_cloud));
						Intent intent = new Intent(WikiDetailActivity.this, ActAuthorAlert.class);
						intent.putExtras(bd);
						startActivity(intent);
					}

					break;
				default:
					break;
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requests full screen before setContentView, so the window is laid out without the status
		// bar from the start.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.wiki_activity_detail);
		showMode = ProductItemView.MODE_NONE;
		boolean isWikiMode = true;
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// getInt returns 0 when the key is missing, so a bundle without the mode gets 0 rather
			// than MODE_NONE.
			showMode = bundle.getInt("ProductBridgeObj_mode");
			mProductInfo = (ProductInfo) bundle.getSerializable("ProductBridgeObj");
			canSwithchCustomer = bundle.getBoolean(CAN_SWITHCH_CUSTOMER, true);
			mode_isWiki_has_value = bundle.getBoolean("MODE_IS_WIKI_HAS_VALUE", false);
			isWikiMode = bundle.getBoolean("MODE_IS_WIKI", true);
		}
		// An explicit extra wins over the shared static. For example, MODE_IS_WIKI_HAS_VALUE=true
		// with MODE_IS_WIKI=false gives mode_isCorp=true whatever WikiLeftView.isCompany holds.
		if (mode_isWiki_has_value) {
			mode_isCorp = !isWikiMode;
		} else {
			mode_isCorp = WikiLeftView.isCompany;
		}
		// Registered before the views exist and unregistered in onDestroy. The two onEvent methods
		// at the end of the class receive repository add and remove events.
		EventBus.getDefault().register(this);
		// 初始化界面
		initView();
		// 初始化数据
		init(showMode);
		// 设置监听事件
		setupListener();

		// Requires mProductInfo to be non-null, either from the extras or left over from an
		// earlier instance.
		EventLogUtils.saveUserLog("WIKI_DETAIL_ENTER", mProductInfo.getInfo().ProductId + "", "");
		mContext = WikiDetailActivity.this;
		// Clears the static share overrides, so coverage and premium values from a previously
		// opened product do not leak into this product's share.
		pCoverage = null;
		pPreminum = null;
	}

	/**
	 * Publishes the terms QR image path in the static ProductBridgeObj.QR. It starts as "". A
	 * cached file, named from the company and product ids, is used directly. Otherwise the image
	 * is generated on a new thread and QR is set only after the file is written, so readers see ""
	 * until then, and forever if the URL is empty or encoding fails.
	 */
	private void createQR() {
		ProductBridgeObj.QR = "";

		String fileName = EBTFilePathHelper.getMd5FileName("" + mProductInfo.CompanyId, "" + mProductInfo.ProductId, "qr.jpg");
		final File file = new File(fileName);
		if (file.exists()) {
			ProductBridgeObj.QR = fileName;

		} else {
			final String url = mProductObj.getInsuranceObj().getPolicyTermQRURL();
			if (url == null || "".equals(url) || url.length() < 1) {
				return;
			}
			// 生成条款二维码图片并保存到文件
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {

						// Builds a 100x100 QR matrix and copies it row by row into a pixel array.
						// Each set module becomes black and every other pixel white, at index
						// i*width+j; for example, row 2, column 5 lands at index 205.
						int width = 100;
						int height = 100;
						Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
						hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
						QRCodeWriter writer = new QRCodeWriter();
						BitMatrix bitMatrix = writer.encode(url, BarcodeFormat.QR_CODE, width, height, hints);
						int[] pixels = new int[width * height];
						for (int i = 0; i < height; i++) {
							for (int j = 0; j < width; j++) {
								if (bitMatrix.get(j, i)) {
									pixels[i * width + j] = Color.BLACK;
								} else {
									pixels[i * width + j] = Color.WHITE;
								}
							}
						}
						Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
						bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
						FileOutputStream out = new FileOutputStream(file);
						// PNG is lossless, so the quality argument of 90 has no effect on the
						// output.
						bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
						out.flush();
						out.close();

						ProductBridgeObj.QR = fileName;

					} catch (WriterException e) {
						e.printStackTrace();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	/**
	 * Refreshes the repository count label. With no product the count is requested for id 0. The
	 * provider is created before the task is started because the task reads it in the background.
	 */
	private void setShareConceptionUI() {
		int productId = 0;
		if (mProductInfo != null) {
			productId = mProductInfo.ProductId;
		}
		if (wikiProvider == null) {
			wikiProvider = new WikiProvider(getApplicationContext());
		}
		new RepoAsyncTask(shareConception).execute(productId);
	}

	// 初始化界面
	@Override
	public void initView() {
		// The label must be bound before setShareConceptionUI hands it to the async task.
		shareConception = (EbtTextView) findViewById(R.id.btn_share_conception);
		shareConception.setOnClickListener(this);
		setShareConceptionUI();
		mBtnBack = this.findViewById(R.id.wiki_insurance_btnback);
		mBtnAddLocal = this.findViewById(R.id.wiki_btnaddtolocal);
		mBtnAddProposal = this.findViewById(R.id.wiki_insurance_btnproposal);
		// Both buttons stay hidden until init's delayed callback decides from the product state
		// which of them to show.
		mBtnAddLocal.setVisibility(View.GONE);
		mBtnAddProposal.setVisibility(View.GONE);
		mTabHost = (TabHost) this.findViewById(R.id.wiki_insurance_tabs);
		mTab1View = (WikiTab1View) this.findViewById(R.id.wiki_tab1view);
		mTab2View = (WikiTab2View) this.findViewById(R.id.wiki_tab2view);
		mTab3View = (WikiTab3View) this.findViewById(R.id.wiki_tab3view);
		// Tab 2 gets only a weak reference to the favorite handler, so the tab view does not keep
		// the handler alive through that reference.
		WeakReference<Handler> wrHandler = new WeakReference<>(mHandlerFavorate);
		mTab2View.setFavorateHandlerWeak(wrHandler);

		TextView title = (TextView) this.findViewById(R.id.wiki_insurance_title);
		// Dereferences mProductInfo, so onCreate must have set it before initView runs.
		title.setText(mProductInfo.Name);

		dataProvider = new WikiProvider(this);

		// The TabsView is built from getTabList, and this activity is registered for its
		// initialise, allow and change callbacks.
		mTabsView = new TabsView(mTabHost, getTabList());
		mTabsView.setOnTabInitializeListener(this);
		mTabsView.Decorator(this);
		// Index 2 is the third tab in getTabList. Channel mode gives it an alternative title.
		if (showMode == ProductItemView.MODE_CHANNEL) {
			mTabsView.updateTitle(2, this.getResources().getString(R.string.wiki_product_tab32));
		} else {
			mTabsView.updateTitle(2, this.getResources().getString(R.string.wiki_product_tab3));
		}

		toRp = findViewById(R.id.wiki_2_rp);

		// Opens the customer picker with request code 3, which onActivityResult handles.
		mTab2View.findViewById(R.id.customer_profile).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (popCustomerDialog && canSwithchCustomer) {
					popCustomerDialog = false;
					Intent intent = new Intent();
					intent.setClass(WikiDetailActivity.this, CommonCustomerActivity.class);
					intent.putExtra("mode", CommonCustomerActivity.MODE_C);
					startActivityForResult(intent, 3);
				}
			}

		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		popCustomerDialog = true;

		if (requestCode == 3 && resultCode == RESULT_OK) {
			Customer customer = (Customer) data.getExtras().get("result_data");
			if (customer != null) {
				AppContext.setDefaultCustomer(customer, false);
				VCustomerRelation family = new VCustomerRelation();
				family.setName(customer.getName());
				family.setSex(customer.getSex());
				family.setBirthday(customer.getBirthday());
				family.setCareerCategory(customer.getCareerCategory());
				family.setRelationName("本人");
				AppContext.setCurrentInsuredPerson(family);

				mTab2View.refresh();
			}

		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	// 点击返回按钮事件
	@Override
	public void onBackPressed() {
		// Releases tab 1's bitmap and nulls the field, so onDestroy's own release is skipped for
		// the same view.
		if (mTab1View != null) {
			mTab1View.releaseBitmap();
		}
		mTab1View = null;
		setResult(RESULT_OK);
		super.onBackPressed();
	}

	@Override
	public void onDestroy() {
		// Teardown order: stop event delivery, delete the umbrella view, release and drop the tab
		// views, then record the company update time and stop the company download. mTab2View is
		// used before it is nulled, and mProductInfo is still read afterwards.
		AppLog.debug("WikiDetailActivity ------------- onDestroy ----------------");
		setResult(RESULT_OK);
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		EventLogUtils.saveUserLog("WIKI_DETAIL_EXIT");
		if (mTab2View.getmUmbrellaView() != null) {
			mTab2View.getmUmbrellaView().delete();
		}
		if (mTab1View != null) {
			mTab1View.releaseBitmap();
		}
		mTab1View = null;
		mTab2View = null;
		mTab3View = null;
		mTabsView = null;
		mTabHost = null;
		System.gc();
		// Uses the same table choice as companyHandler: the corp company table only in
		// MODE_CORP_FOLDER, the regular company table for every other mode.
		if (showMode != ProductItemView.MODE_CORP_FOLDER) {
			if (mProductInfo.getCompanyInfo() != null) {
				FrontProvider.updateCompanyToLocal4UpdateTime(mProductInfo.getCompanyInfo().Id, TimeUtils.dateTime2String(mProductInfo.getCompanyInfo().CompanyUpdateTime));
			}
		} else {
			if (mProductInfo.getCompanyInfo() != null) {
				FrontProvider.updateCorpCompanyToLocal4UpdateTime(mProductInfo.getCompanyInfo().Id, TimeUtils.dateTime2String(mProductInfo.getCompanyInfo().CompanyUpdateTime));
			}
		}

		ProductDownloader.removeDownloadCompanyThread(mProductInfo.CompanyId);
		// The static area sound is stopped only while it is playing, but it is cleared in both
		// branches so the next screen starts without it.
		if (WikiTab2View.areaSound != null && WikiTab2View.areaSound.getState() == Sound.STATE_PLAY) {
			WikiTab2View.areaSound.stopHandler();
			WikiTab2View.areaSound = null;
		} else {
			WikiTab2View.areaSound = null;
		}
		// Closes a download progress dialog still showing when the activity goes away.
		if (progressDialog != null)
			progressDialog.dismiss();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Calls stop on tab 2's umbrella view each time the screen leaves the foreground.
		if (mTab2View.getmUmbrellaView() != null) {
			mTab2View.getmUmbrellaView().stop();
		}
	}

	/**
	 * Fallback used when the server, the network or a download is unavailable. A product already
	 * stored locally is shown from local files. Otherwise the message is shown and dismissing it
	 * finishes the activity.
	 */
	private void checkLocal(String msg) {
		if (mProductInfo.IsLocal) {
			dispaly(false);
		} else {
			UIHelper.msgUIShowDialog(getActivity(), msg, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					finish();
				}
			});
		}
	}

	// 初始化数据
	private void init(int mode) {

		Handler handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				// Example: in MODE_ONLINE with a non-local product, a working server and
				// acceptable network settings lead to initOnline. If the network settings fail,
				// alert text 1 is passed to checkLocal; if the server is down, alert text 0 is
				// passed, and either way the screen closes because the product is not local.
				if (showMode == ProductItemView.MODE_ONLINE && !mProductInfo.IsLocal) {
					String msgStr = "";
					if (!AppContext.isWikiServerWork() && mProductInfo.IsLocal) {
						dispaly(false);
					} else if (AppContext.isWikiServerWork()) {
						if (SettingService.isNetWorkSettingOk(getActivity())) {
							initOnline();
						} else {
							msgStr = UIHelper.getAlertMsg(1, getActivity());
							checkLocal(msgStr);
						}
					} else {
						msgStr = UIHelper.getAlertMsg(0, getActivity());
						checkLocal(msgStr);
					}
				} else if (showMode == ProductItemView.MODE_CORP_FOLDER) {
					dispaly(false);
					mBtnAddLocal.setVisibility(View.GONE);
				} else if (showMode == ProductItemView.MODE_DEMO_PRO && !mProductInfo.IsLocal) {
					String msgStr = "";
					if (AppContext.isWikiServerWork()) {
						if (SettingService.isNetWorkSettingOk(getActivity())) {
							initOnline();
						} else {
							msgStr = UIHelper.getAlertMsg(1, getActivity());
							checkLocal(msgStr);
						}
					} else {
						msgStr = UIHelper.getAlertMsg(0, getActivity());
						checkLocal(msgStr);
					}
				} else {
					dispaly(false);
				}
				// Demo mode hides download and share. In other modes the download button appears
				// only when FrontProvider does not list the product as local.
				if (showMode == ProductItemView.MODE_DEMO_PRO) {
					mBtnAddLocal.setVisibility(View.GONE);
					findViewById(R.id.wiki_share_product).setVisibility(View.GONE);
				} else if (!FrontProvider.isLocalProduct(mProductInfo.ProductId)) {
					mBtnAddLocal.setVisibility(View.VISIBLE);
				}

				// 按当前客户读取收藏
				String customerId = AppContext.getDefaultCustomer().getUuid();
				ProposalFavorite favorite = dataProvider.getFavorite(customerId, mProductInfo.ProductId);
				if (favorite != null) {
					if (mProductObj != null && !StringUtils.isEmpty(favorite.getJson())) {
						mProductObj.setFavorite(favorite.getJson());
					}
				} else {
					mBtnAddProposal.setVisibility(View.VISIBLE);
				}
				return false;
			}
		});
		handler.sendEmptyMessageDelayed(mode, AppManager.getAnimTime(this));
	}

	/**
	 * Supplies the activity as the Context for UIHelper dialogs and network checks.
	 */
	protected Context getActivity() {
		return this;
	}

	/**
	 * Shows a progress dialog that neither back nor an outside touch can dismiss. Its only button
	 * cancels the product download by Id and CompanyId and then finishes the screen. It then
	 * starts the product and company downloads, each reporting to its own handler on the main
	 * thread.
	 */
	private void initOnline() {

		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("请稍候");
		progressDialog.setMessage("正在下载必要的资源...");
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setOnCancelListener(null);
		progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						ProductDownloader
								.cancel(mProductInfo.Id, mProductInfo.CompanyId);
						finish();
					}

				});
		progressDialog.show();
		Handler handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
					// DOWNLOAD_STATE_DONE is handled as a finished product download. The versions
					// from the message default to the current ones. Remote and local versions are
					// set equal and persisted, then the download thread entry is dropped.
					case DownloaderConstants.DOWNLOAD_STATE_DONE: {
						if (progressDialog != null
								&& progressDialog.isShowing())
							progressDialog.dismiss();

						// The bridge object is built in online mode before the version fields
						// below are updated from the message.
						dispaly(true);
						Bundle data = msg.getData();
						int productVersion = data.getInt("ProductVersion",
								mProductInfo.ProductVersion);
						int resVersion = data.getInt("ResourceVersion",
								mProductInfo.ResourceVersion);
						mProductInfo.ProductVersion = productVersion;
						mProductInfo.LocalProductVersion = productVersion;
						mProductInfo.ResourceVersion = resVersion;
						mProductInfo.LocalResourceVersion = resVersion;
						Log.d("ProductDetailFragment", "ProductVersion :"
								+ productVersion);
						Log.d("ProductDetailFragment", "resVersion :"
								+ resVersion);

						FrontProvider.updateProductToLocal4Version(
								mProductInfo.Id, productVersion, resVersion);
						ProductDownloader
								.removeDownloadProductThread(mProductInfo.ProductId);
						break;
					}
					// DOWNLOAD_STATE_FAILED is handled as a failure carrying an "error" text.
					// checkLocal still shows local data when the product is local.
					case DownloaderConstants.DOWNLOAD_STATE_FAILED: {
						if (progressDialog != null
								&& progressDialog.isShowing())
							progressDialog.dismiss();
						String msgStr = msg.getData().getString("error");
						checkLocal(msgStr);
						break;
					}
				}
				return false;
			}
		});

		// The company resources download in parallel with the product. Their DOWNLOAD_STATE_DONE
		// message stores the company update time in the table chosen by showMode: the corp table
		// only for mode 4.
		Handler companyHandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
					case DownloaderConstants.DOWNLOAD_STATE_DONE:
						if (showMode != ProductItemView.MODE_CORP_FOLDER) {
							FrontProvider.updateCompanyToLocal4UpdateTime(mProductInfo.getCompanyInfo().Id, TimeUtils.dateTime2String(mProductInfo.getCompanyInfo().CompanyUpdateTime));
						} else {
							FrontProvider.updateCorpCompanyToLocal4UpdateTime(mProductInfo.getCompanyInfo().Id, TimeUtils.dateTime2String(mProductInfo.getCompanyInfo().CompanyUpdateTime));
						}
						ProductDownloader
								.removeDownloadCompanyThread(mProductInfo.CompanyId);
						break;
				}
				return false;
			}
		});
		// The company info is attached to the product data before the product download starts. The
		// company resources are downloaded separately and reported through companyHandler.
		ProductDatainfo productDatainfo = mProductInfo.getInfo();
		productDatainfo.compInfo = mProductInfo.getCompanyInfo().getInfo();
		ProductDownloader.downloadProduct(productDatainfo, handler);
		ProductDownloader.downloadCompanyRes(mProductInfo.getCompanyInfo()
				.getInfo(), companyHandler);
	}

	// 加载产品关联界面
	private void dispaly(boolean online) {
		try {
			mProductObj = new ProductBridgeObj(mProductInfo, online);
		} catch (Exception e) {
			UIHelper.msgUIShowDialog(getActivity(), "解析产品存在问题，请重新下载产品。", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					finish();
				}
			});
			return;
		}
		createQR();
		if (mTabsView != null) {
			mTabsView.displayTabAt(0);
		}

	}

	// 设置监听事件
	private void setupListener() {
		toRp.setOnClickListener(this);
		mBtnAddLocal.setOnClickListener(this);
		mBtnBack.setOnClickListener(this);
		mBtnAddProposal.setOnClickListener(this);
		findViewById(R.id.wiki_share_product).setOnClickListener(this);
		// Each tab's left panel takes a quarter of the display width minus 20dp. For example,
		// 1280px at density 2 gives (1280 - 40) / 4 = 310px.
		int width = UIHelper.getDisplayWidth(this) - UIHelper.dip2px(this, 20);
		width = width / 4;
		mTab1View.setLeftPanelWidth(width);
		mTab3View.setLeftPanelWidth(width);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.wiki_insurance_btnback:
				setResult(RESULT_OK);
				this.finish();
				break;
			case R.id.wiki_btnaddtolocal: {
				EventLogUtils.saveUserLog("WIKI_PRODUCT_DOWNLOAD");
				if (new UserAuthorService(mContext).checkAllowDownload() && canDownload(false)) {
					DownloadConfirmWindow window = new DownloadConfirmWindow(
							this, mProductInfo);
					window.setOnDownLoadListener(new DownloadConfirmWindow.OnDownLoadListener() {
						@Override
						public void onFinish() {
							new UserAuthorService(mContext).reduceDownloadCount();
							mBtnAddLocal.setVisibility(View.GONE);
						}
					});
					window.showAtLocation(v, Gravity.CENTER, 0, 0);
				}
			}
			break;
			case R.id.wiki_insurance_btnproposal: {
				UserLicenceInfo mUser = AppContext.getCurrentUser();
				AuthorProposal author = mUser.getProposalAuthor();
				EbtViewAuthor pro = author.getIsProposalAvailable();
				if (pro.isAvailable()) {
					if (!mProductInfo.IsLocal) {
						if (new UserAuthorService(mContext).checkAllowDownload() && canDownload(true)) {
							showFavoriteAndDownloadDialog();
						}

					} else {
						showFavoriteDialog();
					}
				} else {
					Bundle bd = new Bundle();
					bd.putString("FLAG_TITLE", getString(R.string.module_proposal_cloud));
					Intent intent = new Intent(this, ActAuthorAlert.class);
					intent.putExtras(bd);
					startActivity(intent);
				}
			}
			break;
			case R.id.wiki_share_product:
				// Sharing needs valid card info; otherwise the user is sent to set it up. A
				// JSONException while building the three share strings aborts the share without
				// any message.
				if (new CardService(mContext).isShareCardInfoOk()) {
					try {
						pAgentInfo = getAgentInfo();
						pPushInfo = getPushPersonInfo();
						pProductInfo = getProductInfo();

					} catch (JSONException e) {
						return;
					}
					ShareDialog shareDialog = new ShareDialog(
							mContext);
					shareDialog.setFrom(1);
					shareDialog.setShareResultListener(new ShareResultListener() {
						@Override
						public void onShareError(String platform, String errorInfo) {
							if (!TextUtils.isEmpty(errorInfo)) {
								Toast.makeText(mContext, errorInfo, Toast.LENGTH_SHORT)
										.show();
							} else {
								Toast.makeText(mContext, ShareUtils.getZhFromEn(platform, WikiDetailActivity.this) + getString(R.string.share_failed), Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onShareComplete(String platform) {
							Toast.makeText(mContext, ShareUtils.getZhFromEn(platform, WikiDetailActivity.this) + getString(R.string.share_completed), Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onShareCancel(String platform) {
							Toast.makeText(mContext, ShareUtils.getZhFromEn(platform, WikiDetailActivity.this) + getString(R.string.share_canceled), Toast.LENGTH_SHORT).show();
						}
					});
					shareDialog.setShareDialogListener(new ShareDialogListener() {
						@Override
						public void copyLink() {
							// 复制链接走服务器获取链接
							WikiUtils.shareProductNoCategory(mShareProductHandler);
						}

						@Override
						public void sendMsgAndMail() {
							Intent i = new Intent(mContext, ProductSend.class);
							startActivity(i);
						}

						@Override
						public void shareToPersonalSpace() {

						}
					});
					shareDialog.show();

				} else {
					Intent intent = new Intent(this, ActAskForCardSet.class);
					startActivity(intent);
				}
				break;
			case R.id.btn_share_conception:
				// The conception label acts as a second trigger for the repository button.
				toRp.performClick();
				break;
			case R.id.wiki_2_rp:
				toRp();
				break;
			default:
				break;
		}
	}

	// 判断是否还能下载，达到上限时弹出提示
	private boolean canDownload(boolean favorate) {
		boolean isMax = false;
		UserLicenceInfo user = AppContext.getCurrentUser();
		if (user.isRegisteredCorpCompany()) {
			if (mode_isCorp) {
				// 已注册已授权
				isMax = new WikiService(mContext).reachAuthDownloadedCountOfAuthCorpCompany(user.getCompanyId());
			} else {
				// 已注册未授权
				isMax = new WikiService(mContext).reachAuthDownloadedCountOfWikiRegistered(user.getCompanyId());
				boolean isExistingData = false;
				CorpCompanyProvider provider = new CorpCompanyProvider(mContext);
				Log.i("--mProductInfo.ProductId--", "mProductInfo.ProductId is " + mProductInfo.ProductId);
				Log.i("--user.getCompanyId()--", "user.getCompanyId() is " + user.getCompanyId());
				isExistingData = provider.isCorpCompanyAuthProduct(mProductInfo.ProductId, user.getCompanyId());
				boolean isMax0rp = new WikiService(mContext).reachAuthDownloadedCountOfAuthCorpCompany(user.getCompanyId());
				Log.i("--max--", "max is " + isMax);
				Log.i("--maxCorp--", "maxCorp is " + isMax0rp);
				Log.i("--isCorpProduct--", "isCorpProduct is " + isExistingData);
				if (isMax && !isMax0rp && isExistingData) {
					isMax = false;
				}
			}
		} else {
			isMax = new WikiService(mContext).reachAuthDownloadedCount();
		}
		// When the limit is reached, a user with a licence version id gets a WikiAlert (type 101
		// for favorite, 100 for download). Any other user gets a plain alert. Both paths return
		// false.
		if (isMax) {
			String liceVersionId = user.getLiceVersionID();
			if (!TextUtils.isEmpty(liceVersionId)) {
				int type = favorate ? 101 : 100;
				WikiAlert mWikiAlert = new WikiAlert(mContext, liceVersionId, type, WikiLeftView.isCompany);

				mWikiAlert.show();
				mWikiAlert.setCallBack(new WikiAlert.CallBack() {
					@Override
					public void onDismiss() {
					}

					@Override
					public void onBackBtnClicked() {
					}

					@Override
					public void btnClicked() {
					}
				});
			} else {
				View dialogView = View.inflate(mContext, R.layout.dialog_image_text, null);
				ImageView ivIcon = (ImageView) dialogView.findViewById(R.id.iv_icon);
				ivIcon.setImageResource(R.drawable.icon_alert);
				TextView tvContent = (TextView) dialogView.findViewById(R.id.tv_content);
				tvContent.setText(getResources().getString(R.string.alert_max_count_author));

				EbtAlertDialog.Builder builder = new EbtAlertDialog.Builder(mContext);
				builder.setContentView(dialogView);
				builder.setTitle("提示");
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}

						});
				builder.create().show();
			}
			return false;
		} else {
			return true;
		}
	}

	// 收藏产品
	private void showFavoriteDialog() {
		final Customer customer = AppContext.getDefaultCustomer();

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.wiki2_window_favorite, null);
		TextView vv = (TextView) view.findViewById(R.id.wiki2_name);
		vv.setText(customer.getName());
		final AlertDialog dialog = new AlertDialog.Builder(this).setView(view).show();
		View.OnClickListener dialogListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (v.getId() == R.id.btn_next) {
					dataProvider.addFavorite(customer.getUuid(), mProductInfo.ProductId, mProductObj.getFavoriteJson());
					mBtnAddProposal.setVisibility(View.GONE);
					UIHelper.makeToast(mContext, "成功收藏该产品");
					Log.d("wang", "showFavoriteDialog onClick");
					showWikiTab2ViewSaveButton(mTab2View);

					if (showMode == ProductItemView.MODE_DEMO_PRO) {
						setResult(RESULT_OK);
						finish();
					}
				}
			}
		};
		view.findViewById(R.id.btn_cancel).setOnClickListener(dialogListener);
		view.findViewById(R.id.btn_next).setOnClickListener(dialogListener);
		dialog.show();
	}

	/**
	 * For a product that is not local, confirming only starts the download. The favorite is saved,
	 * the download count lowered and both buttons hidden in the window's onFinish. Cancelling
	 * saves nothing.
	 */
	private void showFavoriteAndDownloadDialog() {
		final Customer customer = AppContext.getDefaultCustomer();

		DownloadConfirmWindow window = new DownloadConfirmWindow(this,
				mProductInfo);
		window.setOnDownLoadListener(new DownloadConfirmWindow.OnDownLoadListener() {
			@Override
			public void onFinish() {
				new UserAuthorService(mContext).reduceDownloadCount();
				mBtnAddLocal.setVisibility(View.GONE);

				dataProvider.addFavorite(customer.getUuid(), mProductInfo.ProductId, mProductObj.getFavoriteJson());
				mBtnAddProposal.setVisibility(View.GONE);
				UIHelper.makeToast(mContext, "成功收藏该产品");
				if (showMode == ProductItemView.MODE_DEMO_PRO) {
					setResult(RESULT_OK);
					finish();
				}
			}
		});

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.wiki2_window_favorite, null);
		TextView vv = (TextView) view.findViewById(R.id.wiki2_name);
		vv.setText(customer.getName());
		final AlertDialog dialog = new AlertDialog.Builder(this).setView(view).show();
		View.OnClickListener dialogListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (v.getId() == R.id.btn_next) {
					window.startDownload();
				}
			}
		};
		view.findViewById(R.id.btn_cancel).setOnClickListener(dialogListener);
		view.findViewById(R.id.btn_next).setOnClickListener(dialogListener);
		dialog.show();
	}

	/**
	 * The order of this list fixes the tab indexes, so index 2 in updateTitle and index 0 in
	 * displayTabAt depend on it.
	 */
	protected List<TabsViewData> getTabList() {
		List<TabsViewData> list = new ArrayList<TabsViewData>(4);
		list.add(new TabsViewData(R.id.wiki_tab1view, "tab1", this.getResources().getString(R.string.wiki_product_tab1)));
		list.add(new TabsViewData(R.id.wiki_tab2view, "tab2", this.getResources().getString(R.string.wiki_product_tab2)));
		list.add(new TabsViewData(R.id.wiki_tab3view, "tab3", this.getResources().getString(R.string.wiki_product_tab3)));
		return list;
	}

	@Override
	public void onTabInitialize(TabsViewData tab) {
		if (mProductObj != null) {
			mInsuranceObj = mProductObj.getInsuranceObj();
			switch (tab.getViewId()) {
				case R.id.wiki_tab1view:
					mTab1View.setInsurance(mProductObj, 0);
					break;
				case R.id.wiki_tab2view:
					mTab2View.setInsurance(mProductObj);
					break;
				case R.id.wiki_tab3view:
					mTab3View.setInsurance(mProductObj.getClauseRelatedPath());
					break;
				default:
					break;
			}
		}

	}

	@Override
	public void onTabChanged(int hideViewId, int showViewId) {
		if (WikiTab2View.areaSound != null && WikiTab2View.areaSound.getState() == Sound.STATE_PLAY) {
			WikiTab2View.areaSound.stopHandler();
		}
		if (hideViewId == R.id.wiki_tab2view && mTab2View.getmUmbrellaView() != null) {
			mTab2View.getmUmbrellaView().stopSounds();
		}
		switch (showViewId) {
			case R.id.wiki_tab1view:
				EventLogUtils.saveUserLog("WIKI_DETAIL_TAB1");
				break;
			case R.id.wiki_tab2view:
				EventLogUtils.saveUserLog("WIKI_DETAIL_TAB2");
				break;
			case R.id.wiki_tab3view:
				EventLogUtils.saveUserLog("WIKI_DETAIL_TAB3");
				break;
			default:
				EventLogUtils.saveUserLog("WIKI_DETAIL_TAB4");
				break;
		}
	}

	@Override
	public boolean allowShowTab(int showTabId) {
		boolean allow = false;
		if (showTabId == R.id.wiki_tab2view && !mInsuranceObj.getRateTblEnabled()) {
			Toast.makeText(mContext, mInsuranceObj.getNodeInstruct(), Toast.LENGTH_SHORT).show();
		} else {
			allow = true;
		}
		return allow;
	}

	@Override
	public void onChanged(int state) {
		switch (state) {
			case HIDE:
				if (mTab2View.getmUmbrellaView() != null) {
					mTab2View.getmUmbrellaView().stopSounds();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Passes the product's Id under productIdKey together with the whole serialized product, and
	 * slides the new screen in from the right.
	 */
	private void toRp() {
		Bundle bundle = new Bundle();
		bundle.putInt("productIdKey", mProductInfo.Id);
		bundle.putSerializable("product", mProductInfo);
		Intent intent = new Intent();
		intent.putExtras(bundle);
		intent.setClass(mContext, Rp4WikiActivity.class);
		this.startActivity(intent);
		this.overridePendingTransition(R.anim.slide_right_in, 0);
	}

	/**
	 * Acts only on a WikiTab2View whose save button exists; any other view is ignored.
	 */
	public void showWikiTab2ViewSaveButton(View v) {
		Log.d("wang", "showWikiTab2ViewSaveButton");
		if (v instanceof WikiTab2View) {
			View saveButton = ((WikiTab2View) v).getShowSaveButton();
			if (saveButton != null) {
				saveButton.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 获取代理人信息用于分享
	 *
	 * @throws JSONException
	 */
	private String getAgentInfo() throws JSONException {
		UserLicenceInfo userInfo = AppContext.getCurrentUser();
		JSONObject agentInfoValue = new JSONObject();
		agentInfoValue.put("AgentID", userInfo.getIdentity());
		agentInfoValue.put("LiceVer", userInfo.getLiceVersionID());
		CardProvider cardProvider = new CardProvider(mContext);
		AgentCard card = cardProvider.getAgentCard();
		if (card == null) {
			agentInfoValue.put("AgentName", "");
		} else {
			agentInfoValue.put("AgentName", card.getAgentName() == null ? "" : card.getAgentName());
		}
		return agentInfoValue.toString();
	}

	/**
	 * 获取客户信息用于分享
	 *
	 * @throws JSONException
	 */
	private String getPushPersonInfo() throws JSONException {
		JSONObject pushInfo = new JSONObject();
		Customer currentCustomer = AppContext.getDefaultCustomer();
		pushInfo.put("AndroidAccountID", currentCustomer.getUuid());
		pushInfo.put("Name", currentCustomer.getName());
		pushInfo.put("Prefixes", currentCustomer.getSex() == 0 ? "女士" : "先生");
		pushInfo.put("Age", TimeUtils.getAge(currentCustomer.getBirthday()));
		pushInfo.put("Sex", currentCustomer.getSex());
		pushInfo.put("Phone", currentCustomer.getCellPhone() == null ? "" : currentCustomer.getCellPhone());
		pushInfo.put("Email", currentCustomer.getEmail() == null ? "" : currentCustomer.getEmail());
		return pushInfo.toString();
	}

	/**
	 * 获取产品的关联信息。
	 *
	 * @throws JSONException
	 */
	private String getProductInfo() throws JSONException {
		JSONObject productInfo = new JSONObject();
		productInfo.put("ProductID", mProductInfo.ProductId);
		productInfo.put("Status", 1);
		productInfo.put("Category", 0);
		productInfo.put("ProductName", mProductInfo.Name);
		productInfo.put("Description", mProductInfo.Description);
		JSONObject insured = new JSONObject();
		InsuredPerson person = AppContext.getInsuredPerson();
		insured.put("Name", person.name == null ? "" : InputCheckUtil.replaceQuotAndApos(person.name));
		insured.put("Sex", person.sex);
		insured.put("Age", person.age);
		insured.put("Birthday", TimeUtils.dateTime2String(TimeUtils.stringToDateTime(person.birthday.toString()), "yyyy/MM/dd HH:mm:ss"));
		insured.put("ProfessionID", person.profession);
		insured.put("Relation", person.relationName);
		productInfo.put("Insured", insured);

		if (mInsuranceObj != null) {
			String isCoverageUseAnotherItem = "";
			JSONArray featureDatas = ProductBridgeObj.getJsonArray((mInsuranceObj));
			// The coverage entry's ItemName is the last feature flagged isCoverageUseAnother. For
			// example, features A (false) and B (true) give "B"; with no flagged feature it stays
			// "".
			for (int j = 0; j < featureDatas.length(); j++) {
				JSONObject obj = featureDatas.getJSONObject(j);
				Boolean isCoverageUseAnother = obj.optBoolean("isCoverageUseAnother");
				if (isCoverageUseAnother) {
					isCoverageUseAnotherItem = obj.optString("ItemName");
				}
			}
			JSONObject coverage = new JSONObject();
			coverage.put("DisplayName", "保额");
			coverage.put("FieldName", "Coverage");
			// Coverage and Premium are appended to the product's own feature list, preferring the
			// static overrides over the insurance object's values.
			coverage.put("Value", pCoverage == null ? mInsuranceObj.getCoverage() : pCoverage);
			coverage.put("ItemName", isCoverageUseAnotherItem);
			featureDatas.put(coverage);
			JSONObject premium = new JSONObject();
			premium.put("DisplayName", "保费");
			premium.put("FieldName", "Premium");
			premium.put("Value", pPreminum == null ? mInsuranceObj.getPremium() : pPreminum);
			premium.put("ItemName", "");
			featureDatas.put(premium);
			productInfo.put("FeatureDatas", featureDatas);
		}
		return productInfo.toString();
	}

	/**
	 * Receives the copy-link reply, where arg1 == 1 means the server answered. Result 1 copies
	 * ProductLink to the clipboard. Otherwise ResultType 1 opens the trial-limit alert, and any
	 * other type shows ErrorInfo or a default network message. Unparseable JSON produces a toast.
	 */
	Handler mShareProductHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int result = msg.arg1;
			JSONObject obj = new JSONObject();
			if (result == 1) {
				try {
					JSONObject obj1 = new JSONObject(msg.obj.toString());
					int rt = obj1.optInt("Result", 0);
					if (rt == 1) {
						String productLink = obj1.getString("ProductLink");
						ClipboardManager cmb = (ClipboardManager) mContext
								.getSystemService(Context.CLIPBOARD_SERVICE);
						if (cmb != null && !TextUtils.isEmpty(productLink)) {
							cmb.setText(productLink);
							EbtUtils.smallCenterToast(mContext, "复制成功！");
						} else {
							EbtUtils.smallCenterToast(mContext, "复制 失败，链接为空！");
						}
					} else {
						int resultType = obj1.optInt("ResultType");
						if (resultType == 1) {
							Intent intent = new Intent(mContext, ActAuthorAlert.class);
							Bundle bd = new Bundle();
							bd.putString("FLAG_TITLE", "分享数量限制");
							bd.putString("ALERT_MSG", "试用版分享数量已经用完，请升级到专家版");
							intent.putExtras(bd);
							startActivity(intent);
						} else {
							View dialogView = View.inflate(mContext, R.layout.dialog_image_text, null);
							ImageView ivIcon = (ImageView) dialogView.findViewById(R.id.iv_icon);
							ivIcon.setImageResource(R.drawable.icon_alert);
							TextView tvContent = (TextView) dialogView.findViewById(R.id.tv_content);
							tvContent.setText(obj1.optString("ErrorInfo", "网络连接失败,请重试!"));
							EbtAlertDialog.Builder builder = new EbtAlertDialog.Builder(mContext);
							builder.setContentView(dialogView);
							builder.setTitle("提示");
							builder.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									});
							builder.create().show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					UIHelper.makeToast(mContext, "获取产品链接失败", false);
				}
			} else {
				View dialogView = View.inflate(mContext, R.layout.dialog_image_text, null);
				ImageView ivIcon = (ImageView) dialogView.findViewById(R.id.iv_icon);
				ivIcon.setImageResource(R.drawable.icon_alert);
				TextView tvContent = (TextView) dialogView.findViewById(R.id.tv_content);
				// obj is a new, empty object here, so the default network message is always the
				// text shown.
				tvContent.setText(obj.optString("ErrorInfo", "网络连接失败,请重试!"));
				EbtAlertDialog.Builder builder = new EbtAlertDialog.Builder(mContext);
				builder.setContentView(dialogView);
				builder.setTitle("提示");
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
			}
		}
	};


	/**
	 * Counts the product's repository paths off the main thread and writes the result into the
	 * label on the main thread.
	 */
	private class RepoAsyncTask extends AsyncTask<Integer, Void, Integer> {
		EbtTextView view;

		public RepoAsyncTask(EbtTextView view) {
			this.view = view;
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			List<String> paths = wikiProvider.getProductRepositoryPaths(params[0]);
			// A null or empty list counts as 0, which selects the "none" text. For example, 3
			// paths are formatted into repo_share_conception_01 as 3.
			return paths != null && paths.size() != 0 ? paths.size() : 0;
		}

		@Override
		protected void onPostExecute(Integer number) {
			super.onPostExecute(number);
			if (number == 0) {
				view.setText(R.string.repo_share_conception_00);
			} else {
				view.setText(getString(R.string.repo_share_conception_01, number));
			}

		}
	}

	/**
	 * EventBus delivers these by the onEvent name. Choosing or removing a repository item recounts
	 * the label.
	 */
	public void onEvent(OnRpChoosed oc) {
		if (oc != null) setShareConceptionUI();
	}

	public void onEvent(OnRpRemoved oc) {
		if (oc != null) setShareConceptionUI();
	}
}
