/*
 * Boots app-wide services when the process starts and keeps process-wide static state: the current
 * user, the default demonstration customer, a system dictionary cache, the greenDAO database
 * master and session, the insured person used for product eligibility checks, and a stack of
 * weakly held activities. onCreate stores the instance, builds the data providers, initializes the
 * config helpers, copies bundled assets into the data folders, registers a network receiver,
 * starts the sync singletons and then the image loader. The static getters create the DAO objects,
 * the default customer and the dictionary list lazily on first use. deleteOldAccountData closes
 * and nulls the DAO objects so that the next getter reopens the database. Eligibility checks turn
 * product age limits into numbers with getAges and compare them, together with sex and occupation
 * class, against a person.
 */
package com.calvivik.app;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.calvivik.app.common.bean.Customer;
import com.calvivik.app.common.bean.CustomerFamilyIncome;
import com.calvivik.app.common.bean.SysDic;
import com.calvivik.app.common.bean.VCustomerRelation;
import com.calvivik.app.common.data.CustomerData;
import com.calvivik.app.common.data.SysDicData;
import com.calvivik.app.sync.OssUtil;
import com.calvivik.app.sync.SyncDb;
import com.calvivik.app.sync.SyncNetUtil;
import com.calvivik.app.sync.SyncService;
import com.calvivik.config.ConfigureLog4J;
import com.calvivik.config.DataBaseUpdateConfig;
import com.calvivik.config.EbtConfig;
import com.calvivik.data.dao.DaoMaster;
import com.calvivik.data.dao.DaoSession;
import com.calvivik.data.entity.ProductInfo;
import com.calvivik.data.entity.UserLicenceInfo;
import com.calvivik.data.provider.LogProvider;
import com.calvivik.util.android.ContextUtil;
import com.calvivik.util.android.EBTException.EBTException;
import com.calvivik.util.android.EBTUserInfoHelper;
import com.calvivik.util.android.InsuredPerson;
import com.calvivik.util.android.movement.EventConfig;
import com.calvivik.util.android.movement.EventLogUtils;
import com.calvivik.ConfigData;
import com.calvivik.utils.DatabaseManager;
import com.calvivik.utils.EBTInit;
import com.calvivik.utils.FileUtils;
import com.calvivik.utils.TimeUtils;
import com.calvivik.utils.os.AppDataCleanManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.query.QueryBuilder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.LogManager;

public class AppContext extends Application {

	/**
	 * Assigned in onCreate; getInstance hands this back from then on.
	 */
	private static AppContext instance;
	// 用户登陆 消息
	private static UserLicenceInfo mCurrentUser;
	/**
	 * Cached default demonstration customer. getDefaultCustomer fills it lazily,
	 * checkDefaultCustomer reloads it, setDefaultCustomer replaces it, and getInsuredPerson2 reads
	 * its portrait path.
	 */
	private static Customer defaultDemonstrate;
	/**
	 * Created in onCreate, so the static customer methods below only work after the application
	 * has started.
	 */
	private static CustomerData customerProvider;

	private static SysDicData sysDicData;
	/**
	 * Starts as null, so addSysDic and deleteSySDic need getSysDicList to have loaded it first.
	 */
	private static ArrayList<SysDic> sysDicList;

	public static long ProposalFolderId = -1l;
	public static boolean addNewProposalFolder = false;
	
	/**
	 * Lazily opened by getDaoMaster and getDaoSession, and set back to null by
	 * deleteOldAccountData so the next call opens the database again.
	 */
	private static DaoMaster daoMaster;
	private static DaoSession daoSession;

	/**
	 * Ordered oldest to newest by addActivity, which popupTopAct relies on. Weak references let
	 * activities that were already destroyed be collected; such entries are skipped when
	 * finishing.
	 */
	private List<WeakReference<Activity>> activityList = new LinkedList<WeakReference<Activity>>();

	/**
	 * Shared person for eligibility checks. A null Id means no relation has been chosen, and
	 * getInsuredPerson then fills it from the default customer.
	 */
	private static InsuredPerson insuredPerson = new InsuredPerson();
	// 上次弹出网络信号提示的时间
	private static long lastAlertTime = 0;
	private static boolean isWikiServerWork = false;
	private String bindedUserNamePhone;
	private String bindedUserNameEmail;
	private int bindedUserId;
	/**
	 * clearBindedInfo sets this to -2 and resetBindedState sets it to 0.
	 */
	private int deviceBindedState;

	/**
	 * Kept so that exitApp can unregister the receiver that onCreate registered.
	 */
	private NetworkStateReceiver mNetworkStateRcv;

	/**
	 * Does not return null: when no user is set it creates an empty UserLicenceInfo and caches it.
	 * releaseBindedAccount nulls the field so that the next call makes a fresh one.
	 */
	public static UserLicenceInfo getCurrentUser() {
		if (mCurrentUser == null)
			mCurrentUser = new UserLicenceInfo();
		return mCurrentUser;
	}

	/**
	 * Returns the object stored by onCreate; while the field is still null, a new AppContext is
	 * constructed and cached instead.
	 */
	public static AppContext getInstance() {
		if (instance == null) {
			instance = new AppContext();
		}
		return instance;
	}

	static {
		// Runs when the class loads, before onCreate, so log4j is configured with the root logger
		// at DEBUG before any start-up logging.
		ConfigureLog4J.configure();
		LogManager.getRootLogger().setLevel(Level.DEBUG);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned first so that getInstance returns this object during the rest of start-up.
		instance = this;
		customerProvider = new CustomerData(this);
		sysDicData = new SysDicData(this);
		ContextUtil.init(this);
		com.calvivik.mobile.utils.ContextUtil.init(this);
		EbtConfig.init(this);
		EventConfig.init(this);
		DataBaseUpdateConfig.init(this);
		// 首次启动程序需要创建该目录
		String dir = ConfigData.DATA_PATH + File.separator + "wikibrand";
		File file = new File(dir);
		if (!file.exists()) {
			// mkdir creates only the last folder level; if DATA_PATH is missing it returns false
			// with no error, and the copies that follow fail quietly.
			file.mkdir();
		}
		// 复制资源文件
		copyAssetsToSD("wiki_left.jpg", ConfigData.PATH_RESOURCES + "wiki_left.jpg");
		copyAssetsToSD("wiki_right.jpg", ConfigData.PATH_RESOURCES + "wiki_right.jpg");
		copyAssetsToSD("none.jpg", ConfigData.PATH_RESOURCES + "none.jpg");
		copyAssetsToSD("theme.css", ConfigData.PATH_RESOURCES + "theme.css");
		copyAssetsToSD("autoexplain.css", ConfigData.PATH_RESOURCES + "autoexplain.css");
		copyAssetsToSD("autoexplain.js", ConfigData.PATH_RESOURCES + "autoexplain.js");
		// mkdirs also creates missing parents. copyAssetsToSD does not create folders, so without
		// this the portrait copies would only print a FileNotFoundException.
		File defaultPath = new File(ConfigData.PORTRAITPATH);
		if (!defaultPath.exists()) {
			defaultPath.mkdirs();
		}
		copyAssetsToSD("1.jpg", ConfigData.PORTRAITPATH + File.separator + "1.jpg");
		copyAssetsToSD("2.jpg", ConfigData.PORTRAITPATH + File.separator + "2.jpg");
		copyAssetsToSD("3.jpg", ConfigData.PORTRAITPATH + File.separator + "3.jpg");
		copyAssetsToSD("4.jpg", ConfigData.PORTRAITPATH + File.separator + "4.jpg");
		copyAssetsToSD("icon_none.png", ConfigData.PORTRAITPATH + File.separator + "icon_none.png");

		// 创建资料库 文件夹
		File db = new File(ConfigData.REPOSITORY_PATH_MAIN);
		// Sample images are copied only when the repository folder does not exist yet. They are
		// seeded once, and samples deleted later are not restored while the folder remains.
		if (db.exists() == false) {
			db.mkdirs();
			copyAssetsToSD("dc0.jpg", ConfigData.REPOSITORY_PATH_MAIN + File.separator + "我是白板.jpg");
			copyAssetsToSD("dc1.jpg", ConfigData.REPOSITORY_PATH_MAIN + File.separator + "360度全方位保障.jpg");
			copyAssetsToSD("dc2.jpg", ConfigData.REPOSITORY_PATH_MAIN + File.separator + "草帽图导入.jpg");

			copyAssetsToSD("dc3.jpg", ConfigData.REPOSITORY_PATH_MAIN + File.separator + "压力图.jpg");
			copyAssetsToSD("dc4.jpg", ConfigData.REPOSITORY_PATH_MAIN + File.separator + "风险图.jpg");
			copyAssetsToSD("dc5.jpg", ConfigData.REPOSITORY_PATH_MAIN + File.separator + "资产图.jpg");
		}
		LogProvider logProvider = new LogProvider(AppContext.class);
		logProvider.log("start app");

		// Registered once per process; exitApp unregisters it.
		registerNetworkStateReceiver();

        initialize();

		// The global ImageLoader must be initialized with a configuration before any screen loads
		// images through it.
		ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(this);
		ImageLoader.getInstance().init(configuration);
	}

	/**
	 * The SQLiteOpenHelper callbacks are empty, so opening runs no schema creation or migration
	 * here; the helper only records dbVersion as the file's version. onDowngrade is overridden so
	 * that a lower dbVersion does not raise the default downgrade exception.
	 */
	public static DaoMaster getDaoMaster(Context context) {
		if (daoMaster == null) {
			int dbVersion = DatabaseManager.getInstance(context).getDbVersion();
			SQLiteOpenHelper helper = new SQLiteOpenHelper(context, ConfigData.DATABASE, null, dbVersion){

				@Override
				public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
				}

				@Override
				public void onCreate(SQLiteDatabase sqLiteDatabase) {
				}

				@Override
				public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				}
			};
			// getWritableDatabase opens or creates the file, which stays open through the cached
			// master until deleteOldAccountData closes it.
			daoMaster = new DaoMaster(helper.getWritableDatabase());
		}
		return daoMaster;
	}

	/**
	 * Turns on greenDAO's global SQL and bound-value logging on every call. Returns one shared
	 * session whose identity scope caches loaded entities.
	 */
	public static DaoSession getDaoSession(Context context) {
		QueryBuilder.LOG_SQL = true;
		QueryBuilder.LOG_VALUES = true;
		if (daoSession == null) {
			if (daoMaster == null) {
				daoMaster = getDaoMaster(context);
			}
			daoSession = daoMaster.newSession();
		}
		return daoSession;
	}

	/**
	 * Each call creates a new session with IdentityScopeType.None, so queries return fresh objects
	 * instead of cached ones.
	 */
	public static DaoSession getNoSession(Context context) {
		if (daoMaster == null) {
			daoMaster = getDaoMaster(context);
		}
		return daoMaster.newSession(IdentityScopeType.None);
	}

	/**
	 * Copies in 1024-byte chunks and stops when read returns 0 or -1. The target is truncated and
	 * overwritten, and its folder must already exist. IO errors are printed and swallowed, so a
	 * partly written file can remain.
	 */
	private void copyAssetsToSD(String assetsname, String fname) {
		try {
			OutputStream myOutput = new FileOutputStream(fname);
			InputStream myInput = getAssets().open(assetsname);
			byte[] buffer = new byte[1024];
			int length = myInput.read(buffer);
			while (length > 0) {
				myOutput.write(buffer, 0, length);
				length = myInput.read(buffer);
			}
			myOutput.flush();
			myInput.close();
			myOutput.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Queries the provider only while the cache is empty. When no default exists,
	 * setADefaultCustomer supplies one.
	 */
	public static Customer getDefaultCustomer() {
		if (defaultDemonstrate == null) {
			defaultDemonstrate = customerProvider.getDefaultDemonstrate();
			if (defaultDemonstrate == null) {
				defaultDemonstrate = customerProvider.setADefaultCustomer();
			}
		}
		return defaultDemonstrate;
	}

	/**
	 * Unlike getDefaultCustomer, this always queries again, so the cache picks up changes made in
	 * the database.
	 */
	public static Customer checkDefaultCustomer() {
		defaultDemonstrate = customerProvider.getDefaultDemonstrate();
		if (defaultDemonstrate == null) {
			defaultDemonstrate = customerProvider.setADefaultCustomer();
		}
		return defaultDemonstrate;
	}

	/**
	 * With setUpData false only the in-memory default changes. In both cases the given object is
	 * marked as demo and top demo (1) and cached.
	 */
	public static void setDefaultCustomer(Customer customer, boolean setUpData) {
		if (setUpData) {
			customerProvider.setDefaultDemonstrate(customer);
		}
		customer.setIsDemo(1);
		customer.setIsTopDemo(1);
		defaultDemonstrate = customer;
	}

	public static void setDefaultCustomer(CustomerFamilyIncome demostrate) {
	}

	/**
	 * 判断是否匹配产品投保规则（是否可以投保）
	 * 
	 * @param insuredPerson
	 *            操作对象（默认客户，或者连体图对象）
	 * @param product
	 *            判断的产品
	 */
	public static String hasMeetWith(InsuredPerson insuredPerson, ProductInfo product) {
		// Returns null when the person qualifies, otherwise the first failed reason. It checks
		// age, then sex, then occupation, and returns at the first failure.
		String mReason = null;

		// 产品无版本信息时不做判断
		if (!product.hasVersion()) {

			return null;
		}

		if (insuredPerson.birthday != null) {

			// A limit is compared in its coarsest nonzero unit: whole years if the year part is
			// nonzero, else months, else days. Example: MinAge "0.00028" gives {0, 0, 28}, so the
			// person must be at least 28 days old.
			int[] minAges = getAges(product.MinAge);
			int[] maxAges = getAges(product.MaxAge);

			if (minAges[0] != 0) {
				int age = TimeUtils.getAge(insuredPerson.birthday);
				if (minAges[0] > age) {
					return "该客户年龄不符合投保规则";
				}
			} else {
				int ageMonth = minAges[1];
				if (ageMonth != 0) {
					int _ageMonth = TimeUtils.getMonthSpace(insuredPerson.birthday, new Date());
					if (ageMonth > _ageMonth) {
						return "该客户年龄不符合投保规则";
					}
				} else {
					int ageDay = minAges[2];
					long days = TimeUtils.daysBetween(insuredPerson.birthday, new Date());
					if (ageDay > days) {
						return "该客户年龄不符合投保规则";
					}
				}
			}

			// Example: MaxAge "60" fails once getAge exceeds 60, and "0.06000" fails once more
			// than 6 months have passed since birth.
			if (maxAges[0] != 0) {
				int age = TimeUtils.getAge(insuredPerson.birthday);
				if (maxAges[0] < age) {
					return "该客户年龄不符合投保规则";
				}
			} else {
				int ageMonth = maxAges[1];
				if (ageMonth != 0) {
					int _ageMonth = TimeUtils.getMonthSpace(insuredPerson.birthday, new Date());
					if (ageMonth < _ageMonth) {
						return "该客户年龄不符合投保规则";
					}
				} else {
					int ageDay = maxAges[2];
					long days = TimeUtils.daysBetween(insuredPerson.birthday, new Date());
					if (ageDay < days) {
						return "该客户年龄不符合投保规则";
					}
				}
			}

		}

		// AccSex 0 accepts either sex. Otherwise the stored sex plus one must equal AccSex; for
		// example sex "0" matches only AccSex 1. A non-numeric sex string makes parseInt throw.
		if (product.AccSex != 0) {
			int sex = Integer.parseInt(insuredPerson.sex);
			if (sex + 1 != product.AccSex)
				return "该客户性别不符合投保规则";
		}
		// A higher occupation class than the product allows fails; for example profession 4
		// against AccOccupation 3.
		if (insuredPerson.profession > product.AccOccupation) {
			return "该客户职业类别不符合投保规则";
		}

		return mReason;
	}
	
	@Deprecated
	public static String hasMeetWith2(InsuredPerson insuredPerson, ProductInfo product) {
		// Age limits are turned into days using 365 per year and 30 per month; for example
		// "1.06015" gives 365 + 180 + 15 = 560 days. Later checks overwrite the reason, and
		// occupation is checked only when AccSex is 0.
		String mReason = null;

		// 产品无版本信息时不做判断
		if (!product.hasVersion()) {

			return null;
		}

		if (insuredPerson.birthday != null) {

			int[] minAges = getAges(product.MinAge);
			int[] maxAges = getAges(product.MaxAge);

			int ages = minAges[0] * 365 + minAges[1] * 30 + minAges[2];
			int mAges = maxAges[0] * 365 + maxAges[1] * 30 + maxAges[2];

			int age = TimeUtils.getAgeDays(insuredPerson.birthday);

			if (ages > age) {
				mReason = "该客户年龄不符合投保规则";
			} else if (mAges < age) {
				mReason = "该客户年龄不符合投保规则";
			}
		}

		if (product.AccSex != 0) {
			int sex = Integer.parseInt(insuredPerson.sex);
			if (sex + 1 != product.AccSex)
				mReason = "该客户性别不符合投保规则";
		} else if (insuredPerson.profession > product.AccOccupation) {
			mReason = "该客户职业类别不符合投保规则";
		}

		return mReason;
	}

	/**
	 * 判断是否匹配产品投保规则（是否可以投保）
	 * 
	 * @param insuredPerson
	 *            操作对象（默认客户，或者连体图对象）
	 * @param product
	 *            判断的产品
	 */
	public static String hasMeetWith(Customer insuredPerson, ProductInfo product) {
		// Uses the same day approximation as hasMeetWith2 but does not return early. When several
		// checks fail, the last one wins: occupation over sex, and sex over age.
		String mReason = null;

		// 产品无版本信息时不做判断
		if (!product.hasVersion()) {

			return null;
		}

		if (insuredPerson.getBirthday() != null) {

			int[] minAges = getAges(product.MinAge);
			int[] maxAges = getAges(product.MaxAge);

			int ages = minAges[0] * 365 + minAges[1] * 30 + minAges[2];
			int mAges = maxAges[0] * 365 + maxAges[1] * 30 + maxAges[2];
			int age = TimeUtils.getAgeDays(insuredPerson.getBirthday());

			if (ages > age) {
				mReason = "该客户年龄不符合投保规则";
			} else if (mAges < age) {
				mReason = "该客户年龄不符合投保规则";
			}

		}

		if (product.AccSex != 0) {
			int sex = insuredPerson.getSex();
			if (sex + 1 != product.AccSex)
				mReason = "该客户性别不符合投保规则";
		}
		if (insuredPerson.getCareerCategory() > product.AccOccupation) {
			mReason = "该客户职业类别不符合投保规则";
		}

		return mReason;
	}

	/**
	 * Parses an age limit of the form "years" or "years.MMDDD". Example: "18" gives {18, 0, 0},
	 * and "1.06015" gives {1, 6, 15}. Month and day stay 0 unless at least five characters follow
	 * the dot. A non-numeric part throws NumberFormatException.
	 */
	private static int[] getAges(String accAge) {
		int usedPlaceIndex = accAge.indexOf(".");
		int[] times = new int[3]; // 年, 月, 日
		if (usedPlaceIndex == -1) {
			times[0] = Integer.parseInt(accAge);
		} else {
			String[] age = accAge.split("\\.");
			times[0] = Integer.parseInt(age[0]);
			String date = accAge.substring(usedPlaceIndex + 1);
			if (date.length() >= 5) {
				times[1] = Integer.parseInt(age[1].substring(0, 2));
				times[2] = Integer.parseInt(age[1].substring(2, 5));
			}
		}

		return times;
	}

	/**
	 * Copies the relation into the shared person. Age defaults to 30 without a birthday and
	 * occupation class 0 becomes 1. Setting Id stops getInsuredPerson from overwriting these
	 * fields with the default customer.
	 */
	@SuppressWarnings("deprecation")
	public static void setCurrentInsuredPerson(VCustomerRelation relation) {
		if (insuredPerson == null) {
			insuredPerson = new InsuredPerson();
		}

		int age = 30;
		int profession = relation.getCareerCategory();
		Date birthday = relation.getBirthday();
		if (birthday != null) {
			age = TimeUtils.getAge(birthday);
		}
		if (profession == 0) {
			profession = 1;
		}
		insuredPerson.Id = relation.getUuid();
		insuredPerson.relationName = relation.getRelationName();
		insuredPerson.name = relation.getName();
		insuredPerson.sex = String.valueOf(relation.getSex());
		insuredPerson.age = age;
		insuredPerson.profession = profession;
		insuredPerson.birthday = relation.getBirthday();
	}

	@SuppressWarnings("deprecation")
	public static InsuredPerson getInsuredPerson() {

		// While Id stays null, every call copies the default customer's fields again, so they
		// follow changes to that customer. Id itself is left null.
		if (insuredPerson.Id == null) {
			Customer customer = AppContext.getDefaultCustomer();
			int profession = customer.getCareerCategory();
			if (profession == 0) {
				profession = 1;
			}
			insuredPerson.relationName = "本人";
			insuredPerson.name = customer.getName();
			insuredPerson.sex = String.valueOf(customer.getSex());
			insuredPerson.age = customer.getAge();
			insuredPerson.profession = profession;
			insuredPerson.birthday = customer.getBirthday();
		}
		return insuredPerson;
	}

	@SuppressWarnings("deprecation")
	public static Customer getInsuredPerson2() {

		// Builds a new Customer from the shared person, deriving the birthday from age when none
		// is stored. defaultDemonstrate must already be loaded for the portrait path.
		Customer customer = new Customer();
		customer.setName(insuredPerson.name);
		if (insuredPerson.birthday != null) {
			customer.setBirthday(insuredPerson.birthday);
		} else {
			customer.setBirthday(TimeUtils.getBirthday(insuredPerson.age));
		}		
		customer.setSex(Integer.parseInt(insuredPerson.sex));
		customer.setCareerCategory(insuredPerson.profession);
		customer.setPortraitPath(defaultDemonstrate.getPortraitPath());
		
		return customer;
	}

	public static ArrayList<SysDic> getSysDicList() {
		// An empty cache also triggers a reload. The cached list itself is returned, so callers
		// that change it change the cache.
		if (sysDicList == null || sysDicList.size() <= 0) {
			sysDicList = new ArrayList<SysDic>();
			List<SysDic> temp = sysDicData.getAllSysDic();
			sysDicList.addAll(temp);
		}
		return sysDicList;
	}

	/**
	 * Changes only the cached list, not the database.
	 */
	public static void addSysDic(SysDic sysDic) {
		sysDicList.add(sysDic);
	}

	public static void deleteSySDic(SysDic sysDic) {
		sysDicList.remove(sysDic);
	}

	public static boolean isWikiServerWork() {
		return isWikiServerWork;
	}

	public static void setWikiServerWork(boolean mIsWikiServerWork) {
		isWikiServerWork = mIsWikiServerWork;
	}

	public void addActivity(WeakReference<Activity> wrActivity) {
		activityList.add(wrActivity);
	}

	/**
	 * 遍历所有Activity并finish
	 */
	public void exitApp() {

		// Unregistered before the process exits.
		if (mNetworkStateRcv != null) {
			unregisterReceiver(mNetworkStateRcv);
		}
		for (WeakReference<Activity> wrActivity : activityList) {
			if (wrActivity != null && wrActivity.get() != null) {
				wrActivity.get().finish();
			}
		}
		activityList.clear();
		LogProvider logProvider = new LogProvider(AppContext.class);
		logProvider.log("exit app");
		// Ends the process, so every static cache above is rebuilt on the next start.
		System.exit(0);
	}

	/**
	 * Drops the references without finishing the activities.
	 */
	public void clear() {
		activityList.clear();
	}

	/**
	 * 清空旧账户数据
	 */
	public void deleteOldAccountData(Context ctx) {
		// The database is closed before its file is deleted. Clearing both fields makes the next
		// getDaoSession open, and so create, a new database.
		if (daoMaster != null) {
			daoMaster.getDatabase().close();
		}
		daoMaster = null;
		daoSession = null;
		boolean isSuccess = FileUtils.del(ConfigData.DATABASE);
		if (isSuccess) {
			LogProvider logProvider = new LogProvider(AppContext.class);
			logProvider.log("删除ebt结果 IS " + isSuccess);
			EventLogUtils.saveUserLog("EBT_DB_DELETED");
		}
		FileUtils.del(ConfigData.EBT_LOG_DB_FILE);
		FileUtils.del(ConfigData.PATH_CERTIFICATE);
		// 删除拍照保存的临时照片
		FileUtils.del(ConfigData.PHOTO_SELETED);
		AppDataCleanManager.cleanCustomCache(ConfigData.PATH_RESOURCES);
		// 清除缓存
		AppDataCleanManager.cleanInternalCache(ctx);
		// 清除偏好设置
		AppDataCleanManager.cleanSharedPreference(ctx);
		// Set after cleanSharedPreference so that the cleanup does not wipe it.
		StateManager.getInstance(ctx).setBoolean("IS_FIRST_COVER_INIT", true);
		UserLicenceInfo.setEbtSharedBindedPhone(ctx, null);
		UserLicenceInfo.setEbtSharedBindedEmail(ctx, null);
	}

	/**
	 * 清空之后，重新初始化data
	 */
	public void initDataAfterDeleteOldAccountData(Context ctx) {
		// An EBTException is printed and swallowed, leaving whatever was initialized before the
		// failure.
		try {
			EBTInit.init(ctx);
		} catch (EBTException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解除绑定的账户
	 */
	public void releaseBindedAccount(Context ctx, boolean deleteLocalData) {
		// 所有状态值回置为 没有绑定
		clearBindedInfo();
		// 清空userInfo的文件缓存内容
		EBTUserInfoHelper.deleteUserInfo();
		removeSharePrefer(ctx);

		// The next getCurrentUser creates an empty user, and that empty user is what gets saved
		// for the shared package.
		AppContext.mCurrentUser = null;
		// 这里自创建了一个 userInfo
		UserLicenceInfo.saveUserInfoForSharedApk(AppContext.getCurrentUser(), ctx);

		// 是否删除本地数据
		if (deleteLocalData) {
			// deleteOldAccountData already clears the bound phone and email; the else branch
			// clears only those and keeps the data.
			AppLog.debug("--删除本地数据--");
			// 清空旧的用户信息
			deleteOldAccountData(ctx);
			// 清空数据目录下内容
			AppDataCleanManager.cleanCustomCache(ConfigData.DATA_PATH);
		} else {
			UserLicenceInfo.setEbtSharedBindedPhone(ctx, null);
			UserLicenceInfo.setEbtSharedBindedEmail(ctx, null);
		}
	}

	/**
	 * 重置账户相关的偏好设置
	 */
	private void removeSharePrefer(Context ctx) {
		// Resets the login and sync keys to signed-out values; ALERT_SET_BUSINESS_CARD goes back
		// to true.
		StateManager.getInstance(ctx).setString("account", "");
		StateManager.getInstance(ctx).setInt("account_id", 0);
		StateManager.getInstance(ctx).setBoolean("account_autosign", false);
		StateManager.getInstance(ctx).setBoolean("ALREADY_SYNC_BUSINESS_CARD", false);
		StateManager.getInstance(ctx).setBoolean("ALERT_SET_BUSINESS_CARD", true);
		StateManager.getInstance(ctx).setBoolean("wiki_logo", false);
		// 同步还原 删除本地key 时间
		StateManager.getInstance(ctx).setString("user_device_key_sync_time", "");
		// 通过设备管理器注册公司
		StateManager.getInstance(ctx).setBoolean("INIT_REGISTERED_CORP", false);
	}

	public String getBindedUserNamePhone() {
		return bindedUserNamePhone;
	}

	public void setBindedUserNamePhone(String bindedUserNamePhone) {
		this.bindedUserNamePhone = bindedUserNamePhone;
	}

	public String getBindedUserNameEmail() {
		return bindedUserNameEmail;
	}

	public void setBindedUserNameEmail(String bindedUserNameEmail) {
		this.bindedUserNameEmail = bindedUserNameEmail;
	}

	/**
	 * 返回绑定账号 ，或者绑定邮箱
	 */
	public String getBindedAccount() {
		// Prefers the phone, then the email, and returns "" when both are empty or null.
		if (!TextUtils.isEmpty(bindedUserNamePhone))
			return bindedUserNamePhone;
		if (!TextUtils.isEmpty(bindedUserNameEmail))
			return bindedUserNameEmail;

		return "";
	}

	public int getBindedUserId() {
		return bindedUserId;
	}

	public void setBindedUserId(int bindedUserId) {
		this.bindedUserId = bindedUserId;
	}

	public int getDeviceBindedState() {
		return deviceBindedState;
	}

	public void setDeviceBindedState(int deviceBindedState) {
		this.deviceBindedState = deviceBindedState;
	}

	public void clearBindedInfo() {
		deviceBindedState = -2;
		bindedUserId = 0;
		bindedUserNamePhone = "";
		bindedUserNameEmail = "";
	}

	public void resetBindedState() {
		setDeviceBindedState(0);
		setBindedUserId(0);
		setBindedUserNamePhone("");
		setBindedUserNameEmail("");
	}

	public List<WeakReference<Activity>> getActivityList() {
		return activityList;
	}

	/**
	 * Removes the entry only when the given activity is the newest one. For any other activity the
	 * list stays unchanged.
	 */
	public void popupTopAct(Activity activity) {
		if (activityList != null && activityList.size() > 0) {
			WeakReference<Activity> wrActivity = activityList.get(activityList.size() - 1);
			Activity topActivity = wrActivity.get();
			if (topActivity == activity) {
				activityList.remove(activityList.size() - 1);
			}
		}
	}

	/**
	 * 避免多次重复弹出 2分钟内，多次调用net 时间，将抵消追加Toast信息提示。
	 */
	public static boolean isReachInternal() {

		// Returns true and records the time when at least 120000 ms (2 minutes) have passed, or
		// when the clock went backwards. The first call returns true because the last time starts
		// at 0. Calls at t and t+60000 give true then false, and t+130000 gives true; false
		// results do not move the window.
		long re = System.currentTimeMillis();
		long cha = re - lastAlertTime;
		if (0 < cha && cha < 1000 * 60 * 2) {
			return false;
		} else {
			lastAlertTime = re;
			return true;
		}

	}

	private void registerNetworkStateReceiver() {
		IntentFilter mFilter = new IntentFilter();
		// Any of these three broadcasts triggers a signal check.
		mFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		mFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

		mNetworkStateRcv = new NetworkStateReceiver();
		registerReceiver(mNetworkStateRcv, mFilter);
	}

	/**
	 * 监听网络状态变化
	 */
	public class NetworkStateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// isReachInternal is tested last, so the two-minute window is only used up when the
			// signal is actually weak and the toast is shown.
			WifiManager localWifiManager = (WifiManager) AppContext.this.getSystemService("wifi");
			WifiInfo localWifiInfo = localWifiManager.getConnectionInfo();

			if (localWifiInfo != null
					&& localWifiInfo.getRssi() < -85
					&& localWifiInfo.getRssi() != -200
					&& isReachInternal())
				Toast.makeText(context, "网络信号微弱，建议您关闭网络连接离线操作 ", Toast.LENGTH_SHORT).show();
		}
	}

	private void initialize() {
		// Creates the four sync singletons in this order, using the application as their context
		// where one is taken.
		OssUtil.getInstance(this);
		SyncService.getInstance(this);
		SyncNetUtil.getInstance();
		SyncDb.getInstance(this);
	}
    
	/**
	 * 结束所有Activity，并返回绑定账户界面
	 */
	public void loginOutApp(Context context) {
		// Finishes every live activity, resets binding to state 0 and turns off auto sign-in.
		// FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the screen, and CLEAR_TASK
		// leaves ActCheckBinded alone in its task.
		for (WeakReference<Activity> wrActivity : activityList) {
			if (wrActivity != null && wrActivity.get() != null) {
				wrActivity.get().finish();
			}
		}
		activityList.clear();

		resetBindedState();
		StateManager.getInstance(context).setBoolean("account_autosign", false);
		// 跳转到绑定账户界面
		Intent intent = new Intent(context, ActCheckBinded.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(intent);
	}
}
