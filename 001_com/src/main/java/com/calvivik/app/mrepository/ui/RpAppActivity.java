/*
 * Shows a full-screen web page, posted with the default customer's id, name and phone, and turns
 * files the page downloads into local repository records. onCreate finds the views, sets up the
 * WebView in initData, adds listeners, then starts AppDownloadService. MyWebViewDownLoadListener
 * passes each download to that service and, on every progress callback, stores the reported file
 * and calls saveData. saveData asks RepositoryData whether the path is already stored; if not, it
 * runs a SaveThread, which inserts the row, links it to the product when opened in product mode,
 * marks its id as new in StateManager and reports the result to mHandler. The close button and the
 * back key on the first page both post EMainRefresh before finishing.
 */
package com.calvivik.app.mrepository.ui;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.calvivik.DataValidation;
import com.calvivik.app.AppContext;
import com.calvivik.app.BaseActivity;
import com.calvivik.app.R;
import com.calvivik.app.StateManager;
import com.calvivik.app.common.bean.Customer;
import com.calvivik.app.common.bean.EbtFile;
import com.calvivik.app.common.bean.Repository;
import com.calvivik.app.common.data.RepositoryData;
import com.calvivik.app.mrepository.event.EMainRefresh;
import com.calvivik.app.mrepository.file.AppDownloadService;
import com.calvivik.app.mrepository.provider.FileTypeHelper;
import com.calvivik.app.mrepository.provider.Util;
import com.calvivik.data.entity.ProductInfo;
import com.calvivik.data.provider.WikiProvider;
import com.calvivik.utils.DatabaseManager;
import com.calvivik.utils.EbtUtils;
import com.calvivik.utils.UIHelper;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * 应用资源展示(网页)
 */
public class RpAppActivity extends BaseActivity {
    //参数传递
    public final static int PAGE_FROM_REP = 1;
    /**
     * Read from the "from" extra, which defaults to PAGE_FROM_REP; only PAGE_FROM_PRO, together
     * with a non-null product, makes SaveThread add a product link.
     */
    public final static int PAGE_FROM_PRO = 2;

    private WebView web_view;
    private int from;
    private ProductInfo mProductInfo;
    private ProgressBar webview_progress;
    private WikiProvider wikiProvider;

    private final static String TABLE_REPOSITORY = "repository";
    private final static String APP_CACAHE_DIRNAME = "/webcache";
    /**
     * Incremented before each download, so the first download gets id 1001; the same number is the
     * fallback file name.
     */
    private int currId = 1000;

    /**
     * Set by the download service callback and read later by saveData and SaveThread, so it always
     * holds the most recently reported file.
     */
    private File file;
    private ImageView imgClose;
    private static final String TAG = "RpAppActivity";

    /**
     * Runs on the thread that created the activity and turns SaveThread's result codes into
     * toasts: 100 for success, 400 for failure.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 100: {
                    EbtUtils.smallToast(mContext, "资源导入成功！");
                }
                break;
                case 400: {
                    EbtUtils.smallToast(mContext, "资源导入失败！");
                }
                break;
            }

            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.rp_app);
        webview_progress = (ProgressBar) findViewById(R.id.webview_progress);
        web_view = (WebView) findViewById(R.id.web_view);
        imgClose = (ImageView) findViewById(R.id.close);
        // initData must come before initListener: initData installs a plain WebChromeClient and
        // initListener replaces it with the progress-tracking one, so the reverse order would lose
        // progress updates.
        initData();
        initListener();

        //开启下载服务
        Intent intent = new Intent(this, AppDownloadService.class);
        startService(intent);
    }

    private void initListener() {
        web_view.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar hides, and a later load reporting lower progress shows it again.
                if (newProgress == 100) {
                    webview_progress.setVisibility(View.GONE);
                } else {
                    if (webview_progress.getVisibility() == View.GONE) {
                        webview_progress.setVisibility(View.VISIBLE);
                    }
                    webview_progress.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

        });

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new EMainRefresh(true));
                finish();

            }
        });
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        // The product may be absent; SaveThread checks it for null before linking.
        mProductInfo = (ProductInfo) bundle.getSerializable("product");
        from = bundle.getInt("from", PAGE_FROM_REP);

        webview_progress.setVisibility(View.VISIBLE);
        wikiProvider = new WikiProvider(mContext);

        Customer customer = AppContext.getDefaultCustomer();
        StringBuffer paras = new StringBuffer();
        // An empty phone is replaced with "" so the phone parameter is posted as an empty value.
        if (DataValidation.isEmpty(customer.getCellPhone())) {
            customer.setCellPhone("");
        }
        // Builds a URL-encoded form body, e.g. a name "Li Lei" becomes name=Li%20Lei, so spaces, &
        // and = inside values cannot break the key=value pairs.
        paras.append("id=" + Uri.encode(customer.getUuid())).append("&")
                .append("name=" + Uri.encode(customer.getName())).append("&")
                .append("phone=" + Uri.encode(customer.getCellPhone()));
        //网络是否连接
        hasInternetConnected();

        web_view.getSettings().setJavaScriptEnabled(true);
        web_view.setWebChromeClient(new WebChromeClient());

        web_view.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        web_view.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        web_view.getSettings().setDomStorageEnabled(true);
        web_view.getSettings().setDatabaseEnabled(true);
        // A single folder under the app's internal files directory serves as both the WebView
        // database path and the app cache path.
        String cacheDirPath = getFilesDir().getAbsolutePath() + APP_CACAHE_DIRNAME;
        Log.i(TAG, "cacheDirPath=" + cacheDirPath);
        web_view.getSettings().setDatabasePath(cacheDirPath);
        web_view.getSettings().setAppCachePath(cacheDirPath);
        web_view.getSettings().setAppCacheEnabled(true);

        web_view.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this same WebView rather than handed to another app,
                // which keeps the history that the back key walks through.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling aborts the load when the certificate fails instead of proceeding.
                handler.cancel();//拒绝无效的证书
            }
        });

        web_view.setDownloadListener(new MyWebViewDownLoadListener());
        // Sends a POST with the form body; the encoded text is plain ASCII, so the platform
        // default charset used by getBytes does not change it.
        web_view.postUrl("http://promo.example/mobile/entry", paras.toString().getBytes());
    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        // Reloads the page whenever the activity pauses.
        web_view.reload();
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {//设置回退
        // Back goes one page back while the WebView has history; on the first page it posts
        // EMainRefresh and finishes; other keys get default handling.
        boolean b = true;
        if (keyCode == KeyEvent.KEYCODE_BACK && web_view.canGoBack()) {
            web_view.goBack(); //goBack()表示返回WebView的上一页面
        } else if (keyCode == KeyEvent.KEYCODE_BACK && !web_view.canGoBack()) {
            EventBus.getDefault().post(new EMainRefresh(true));
            finish();//结束退出程序
        } else
            b = super.onKeyDown(keyCode, event);
        return b;
    }


    private void saveData() {
        // 插入数据库 更新列表
        RepositoryData rd = new RepositoryData(mContext);
        // Runs on every progress callback; only a path RepositoryData does not already report as
        // stored starts a SaveThread.
        boolean isExist = rd.isRepositoryExist(file.getAbsolutePath(), 1);
        if (!isExist) {
            SaveThread st = new SaveThread();
            st.start();
        }
    }

    private class MyWebViewDownLoadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {
            currId++;
            String name;
            try {
                // Parses the header, e.g. 'attachment; filename="a.pdf"; x=1' splits
                // case-insensitively at filename=, keeps the text before ';' and strips quotes,
                // giving a.pdf; a null header or one without filename= throws and falls to the
                // URL.
                name = contentDisposition.split("(?i)filename=")[1].split(";")[0].trim().replace("\"", "");
            } catch (Exception e) {
                name = url.substring(url.lastIndexOf("/") + 1, url.length());
            }
            name = fileNameOnly(name);
            UIHelper.makeToast(mContext, name + " 开始下载...");

            AppDownloadService.downNewFile(url, currId, name);
            // The listener is set through a static setter and replaced at each download, so
            // callbacks reach whatever listener was registered last.
            AppDownloadService.setmOnDownloadListener(new AppDownloadService.OnDownloadListener() {
                @Override
                public void onDownloading(int progress, File file) {
                    RpAppActivity.this.file = file;
                    saveData();
                }

            });

        }

        private String fileNameOnly(String name) {
            // Keeps the text after the last '/' or '\', so "../x/y.txt" becomes "y.txt"; an empty
            // result, "." or ".." falls back to the current id, e.g. "1001".
            String base = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
            if (base.trim().isEmpty() || base.equals(".") || base.equals("..")) {
                return String.valueOf(currId);
            }
            return base;
        }
    }

    private class SaveThread extends Thread {
        @Override
        public void run() {

            if (file != null) {
                // Util.getFileInfo supplies the name, path, size and type stored in the record.
                EbtFile newFile = Util.getFileInfo(file.getAbsolutePath(), mContext);
                String packageName = "";//包名
                String author = ""; // 作者
                String description = "";//description
                String intentString = "";//intent
                FileTypeHelper.FileTypeAll type = newFile.type;

                Repository r = new Repository();
                r.setCreateTime(new Date());
                r.setUpdateTime(new Date());
                r.setRepositoryCategoryId((long) 1);//分类固定为 1
                r.setCoverIndex(-1);
                r.setIsCover(0);
                r.setSize((int) newFile.size);
                r.setName(newFile.name);
                r.setLocalPath(newFile.path);
                r.setContentType(type.getValue());
                r.setAuthor(author);
                r.setDescription(description);
                r.setPackageName(packageName);
                r.setClassName("");
                r.setIntentString(intentString);
                // The source is always PAGE_FROM_REP, even in product mode; the product link is a
                // separate step below.
                r.setRepFrom(PAGE_FROM_REP);//资源来源(来源于资源库分类)

                DatabaseManager dm = DatabaseManager.getInstance(mContext);
                // Opened here and closed in finally, so the database is released after both
                // success and failure.
                dm.open();
                try {
                    // 在创建数据库对象后需要获取当前最大的排列序号
                    long seq = dm.getTableSquence(TABLE_REPOSITORY);
                    // 设置排列序号
                    r.setSequency(Integer.valueOf((seq + 1) + ""));
                    // 插入数据库
                    long rId = dm.insert(TABLE_REPOSITORY, null, r);
                    // A positive row id means the insert produced a row, and that id is then used
                    // for the product link.
                    if (rId > 0) {

                        if (from == PAGE_FROM_PRO && mProductInfo != null) {
                            //添加产品-资源关联关系
                            r.setId(rId);
                            wikiProvider.addDownloadProductRepository(mProductInfo.ProductId, r);
                        }
                    }
                    // The set of new download ids is read, extended and written back; a missing
                    // set starts empty.
                    Set<String> ids = StateManager.getInstance(mContext).getStringSet("RES_DOWNLOAD_IS_NEW");
                    if (ids == null) {
                        ids = new HashSet<String>();
                    }
                    ids.add(rId + "");
                    StateManager.getInstance(mContext).setStringSet("RES_DOWNLOAD_IS_NEW", ids);


                    // The success code goes through mHandler because this code runs on the worker
                    // thread and the toast must run on the handler's thread.
                    Message msg = mHandler.obtainMessage();
                    msg.what = 100;
                    mHandler.sendMessage(msg);


                } catch (Exception e) {
                    e.printStackTrace();
                    Message msg = mHandler.obtainMessage();
                    msg.what = 400;
                    mHandler.sendMessage(msg);
                } finally {
                    dm.close();
                }

                super.run();
            }

        }
    }

}
