/*
 * Dialog-style activity that lists the repository items already linked to the product from the
 * extras, lets the user tick some, and hands them to a static OnOperationListener. Each onResume
 * calls refreshData, which clears the checks, loads the product's items through WikiProvider on a
 * ThreadWorker background task and refills the adapter on the UI side. After that, getOnlineData
 * asks the server how many online resources the product's company has and shows the count through
 * mHandler. The buttons open RpAppActivity in product mode, open RpChooseActivity in multi-choice
 * mode, go back, or confirm. Confirming collects the positions marked true in sba, which the
 * adapter shares, and passes the matching items to the listener.
 */
package com.calvivik.app.mrepository.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.calvivik.app.BaseActivity;
import com.calvivik.app.R;
import com.calvivik.app.common.bean.VRepository;
import com.calvivik.app.mrepository.adapter.RpChoose4ProAdapter;
import com.calvivik.app.mrepository.bean.NetRep;
import com.calvivik.app.mrepository.provider.FileIconHelper;
import com.calvivik.data.entity.ProductInfo;
import com.calvivik.data.provider.WikiProvider;
import com.calvivik.utils.UIHelper;
import com.calvivik.utils.thread.Task;
import com.calvivik.utils.thread.ThreadWorker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 将资源关联产品
 */
public class RpChoose4Product extends BaseActivity {
    public static final String TAG = "RpChoose4Product";

    /**
     * Static, so it is shared by every instance and must be set through setOnOperationListener
     * before this screen is started.
     */
    private static OnOperationListener onOperationListener;
    private FileIconHelper iconHelper;
    private ProductInfo mProductInfo;
    private WikiProvider wikiProvider;
    ArrayList<VRepository> sel = new ArrayList<VRepository>();

    private View ok,toOnline,toRp,back;
    private TextView mTextViewCount;

    List<VRepository> listAll = new ArrayList<VRepository>();
    private RpChoose4ProAdapter mRpChoose4ProAdapter;
    private View mEmptyView;
    private ListView mListView;


    /**
     * Maps list position to checked state; it is shared with the adapter, and since keys are
     * positions it is only valid for the current contents of listAll.
     */
    SparseBooleanArray sba = new SparseBooleanArray();

    private Context context;

    private final OkHttpClient client = new OkHttpClient();

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ok:
                    ok();
                    break;
                case R.id.to_online:// 去在线页面
                    toOnline();
                    break;
                case R.id.to_rp:// 去资源页面
                    toRp();
                    finish();
                    break;
                case R.id.back:// 返回
                    finish();
                    break;
            }
        }
    };


    /**
     * Code 101 carries the online resource count in arg1 and updates the count view on the
     * handler's thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 101://刷新在线数量
                {
                    int size = msg.arg1;
                    updateViewCount(size);
                }
                break;
            }
            super.handleMessage(msg);//添加默认处理
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.rp_choose_4_product);
        // 设置弹出框显示位置
        Window dialogWindow = getWindow();
        dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // 设置宽度
        lp.width = (int) (UIHelper.getDisplayWidth(context) * 2.62 / 3.62);
        dialogWindow.setAttributes(lp);

        // Touches outside the window do not close it.
        setFinishOnTouchOutside(false);

        initView();
        initData();
        initListener();
    }

    @Override
    public void initView() {
        ok = findViewById(R.id.ok);
        toOnline = findViewById(R.id.to_online);
        toRp = findViewById(R.id.to_rp);
        back = findViewById(R.id.back);
        mListView=(ListView) findViewById(R.id.listview);
         mEmptyView=findViewById(R.id.empty);
        mListView.setEmptyView(mEmptyView);

        mTextViewCount=(TextView)findViewById(R.id.count);
    }


    private void initData() {
        Bundle bundle = getIntent().getExtras();
        mProductInfo = (ProductInfo) bundle.getSerializable("product");

        if (mProductInfo != null) {
            iconHelper=new FileIconHelper(mContext);
            wikiProvider=new WikiProvider(mContext);

            // The adapter gets the same listAll and sba objects, so later changes to them show up
            // after notifyDataSetChanged.
            mRpChoose4ProAdapter=new RpChoose4ProAdapter(mContext,listAll,sba,iconHelper);
            mListView.setAdapter(mRpChoose4ProAdapter);
        }

    }


    private void initListener() {
        back.setOnClickListener(onClickListener);
        toOnline.setOnClickListener(onClickListener);
        toRp.setOnClickListener(onClickListener);
        ok.setOnClickListener(onClickListener);
        mRpChoose4ProAdapter.setOnItemCheckedListener(new RpChoose4ProAdapter.OnItemCheckedListener() {
            @Override
            public void itemChecked(int position, boolean isChecked) {
                // append replaces an existing key, so unchecking stores false for that position
                // rather than removing it.
                sba.append(position,isChecked);

            }

            @Override
            public void clicked(int position) {
            }
        });
    }

    /**
     * 全选
     */
    private void selectAll(){
    }

    /**
     * 取消全选
     */
    private void unSelectedAll(){
    }

    /**
     * 返回被选中的项个数
     */
    private int getCheckedItemCount() {
        // Counts every position that has an entry, including ones toggled back off; getSelItems
        // filters by the stored value.
        return sba.size();
    }

    // 操作
    private void ok() {

        ArrayList<VRepository> list = new ArrayList<VRepository>();
        if (getCheckedItemCount() >= 1) {
            list.addAll(getSelItems());
        }

        // The listener gets only a non-empty selection, and the screen finishes in every case.
        if (onOperationListener != null && list.size() > 0) {
            onOperationListener.ok(0, list);
        }
        finish();// 退出
    }


    protected void toRp() {
        Intent intent = new Intent();
        intent.setClass(mContext, RpChooseActivity.class);
        Bundle bun = new Bundle();
        bun.putInt("choiceMode", RpChooseActivity.MODE_MULTI_CHOICE);
        intent.putExtras(bun);
        startActivity(intent);

    }

    private void refreshData() {

        // Checks are cleared before reloading because old positions would point at different
        // items.
        if(sba.size()>0){
            sba.clear();
        }
        ThreadWorker.execuse(true, new Task(this) {

            @Override
            public void doInUI(Object obj, Integer what) {
                // Code 500 matches the transfer in doInBackground and carries the loaded list to
                // this UI-side step.
                if (what == 500) {
                    listAll.clear();
                    listAll.addAll((List<VRepository>) obj);
                    mRpChoose4ProAdapter.notifyDataSetChanged();
                    // The online count request follows each local reload, so the count refreshes
                    // on every resume.
                    getOnlineData();
                }
            }

            @Override
            public void doInBackground() {
                super.doInBackground();

                List<VRepository> list = wikiProvider.getProductRepositoryAll(mProductInfo.ProductId);

                transfer(list,500);

            }
        });
    }

    private void getOnlineData() {
        if (hasInternetConnected()) {
            // The query uses the product's CompanyId, not its ProductId.
            String url = "http://promo.example/api/getlistbybrandid?brandid=" + mProductInfo.CompanyId;
            Request request = new Request.Builder().url(url).build();

            client.newCall(request).enqueue(new Callback() {
                public void onFailure(Request request, IOException e) {
                    e.printStackTrace();
                    UIHelper.makeToast(mContext, "未能获取可用在线资源数量,请检查网络");
                    Message msg = mHandler.obtainMessage();
                    msg.arg1 = 0;
                    msg.what = 101;
                    mHandler.sendMessage(msg);
                }

                public void onResponse(Response response) throws IOException {
                    if (response.isSuccessful()) {
                        String responseStr = response.body().string().replace("\\", "");
                        responseStr = responseStr.substring(1, responseStr.length() - 1);
                        List<NetRep> listNetRep = new Gson().fromJson(responseStr, new TypeToken<List<NetRep>>() {
                        }.getType());
                        Message msg = mHandler.obtainMessage();
                        msg.arg1 = listNetRep.size();
                        msg.what = 101;
                        mHandler.sendMessage(msg);
                    }
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    UIHelper.makeToast(mContext, "未能获取可用在线资源数量,请检查网络");
                    Message msg = mHandler.obtainMessage();
                    msg.arg1 = 0;
                    msg.what = 101;
                    mHandler.sendMessage(msg);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        // The body is read as a JSON array wrapped in a quoted string, e.g.
                        // "[{\"a\":1}]": removing every backslash gives "[{"a":1}]", and dropping
                        // the first and last characters leaves [{"a":1}] for Gson.
                        String responseStr = response.body().string().replace("\\", "");
                        responseStr = responseStr.substring(1, responseStr.length() - 1);
                        List<NetRep> listNetRep = new Gson().fromJson(responseStr, new TypeToken<List<NetRep>>() {
                        }.getType());
                        // This callback runs on an OkHttp thread, so the count goes through
                        // mHandler instead of touching the view here.
                        Message msg = mHandler.obtainMessage();
                        msg.arg1 = listNetRep.size();
                        msg.what = 101;
                        mHandler.sendMessage(msg);
                    } else {
                        // Unsuccessful responses are closed here, and no count message is sent for
                        // them.
                        response.close();
                    }
                }
            });
        } else {
            UIHelper.makeToast(mContext, "未能获取可用在线资源数量,请检查网络");
        }


    }

    private void updateViewCount(int count) {
        // Zero or a negative count hides the view.
        if (count <= 0) {
            mTextViewCount.setVisibility(View.GONE);

        } else {
            mTextViewCount.setVisibility(View.VISIBLE);
            mTextViewCount.setText(count + "");
        }

    }


    // 在线
    protected void toOnline() {
        Bundle bundle = new Bundle();
        // Product mode makes RpAppActivity link each saved download to this product.
        bundle.putInt("from", RpAppActivity.PAGE_FROM_PRO);
        bundle.putSerializable("product", mProductInfo);
        gotoActivity(RpAppActivity.class, bundle);
    }

    /* (non-Javadoc)
     * @see com.calvivik.app.BaseActivity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume shows items linked while RpAppActivity or RpChooseActivity was
        // open.
        refreshData();
    }


    /**
     * 获取选中项
     */
    private ArrayList<VRepository> getSelItems() {
        // Walks listAll by index and keeps the items whose sba value is true; a position with no
        // entry reads as false.
        ArrayList<VRepository> sel = new ArrayList<VRepository>();
        sel.clear();
        for(int i=0;i<listAll.size();i++){
            if (sba.get(i)){
                sel.add(listAll.get(i));
            }
        }
        return sel;
    }

    /**
     * 给调用方设置操作接口
     */
    public interface OnOperationListener {
        // 操作接口  , 0 含有 ok 返回
        public void ok(int flag, List<VRepository> listVr);

        public void back(boolean bFlag);
    }

    /**
     * @param onOperationListener the onOperationListener to set
     */
    public static void setOnOperationListener(OnOperationListener onOperationListener) {
        // Overwrites any previously set listener for all instances.
        RpChoose4Product.onOperationListener = onOperationListener;
    }

}
