/*
 * A popup of fixed 250dp height holding a horizontal list of cover repositories that are loaded on
 * a background thread. initView must run first because initData's handler and initListener both
 * use the list view; the worker thread fills list and posts LOADED, and the handler then builds
 * MyAdapter over it on the constructing thread. Tapping an item plays that repository through
 * RepositoryProvider and dismisses the popup, with no callback to the caller.
 */
package com.calvivik.app.mrepository.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.PopupWindow;

import com.calvivik.app.R;
import com.calvivik.app.common.bean.VRepository;
import com.calvivik.app.common.data.RepositoryData;
import com.calvivik.app.mrepository.provider.RepositoryProvider;
import com.calvivik.app.widget.EbtBaseAdapter;
import com.calvivik.app.widget.EbtHListView;
import com.calvivik.utils.UIHelper;

import java.util.List;

public class CoverPop2 extends PopupWindow {
    public static final int LOADED = 100;
    private Context mContext;
    private int screenHeight, screenWidth;

    private List<VRepository> list;
    private Thread mThread;

    private EbtHListView mHorizontalListView;
    private MyAdapter myAdapter;

    public CoverPop2(Context context) {
        mContext = context;
        screenWidth = UIHelper.getDisplayWidth(context);
        screenHeight = UIHelper.getDisplayWidth(context);
        setFocusable(true);
        setOutsideTouchable(true);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(UIHelper.dip2px(mContext, 250));
        setAnimationStyle(R.style.popupAnimation_flip_left_in_left_out);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable cd = new ColorDrawable(Color.parseColor("#75000000"));
        setBackgroundDrawable(cd);
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        // Registered right away, before the data arrives; taps can only reach it once the LOADED
        // handler has set an adapter, by which point list holds the loaded repositories.
        mHorizontalListView.setOnItemClickListener(new EbtHListView.OnItemClickListener() {
            @Override
            public void onItemClick(ListAdapter listAdapter, View lastView, View view, int position) {
                new RepositoryProvider(mContext).play(list.get(position));
                dismiss();
            }
        });
    }

    private void initView() {
        View mainView = LayoutInflater.from(mContext).inflate(R.layout.repository_cover_pop2, null);
        mHorizontalListView = (EbtHListView) mainView.findViewById(R.id.rp_cover_pop_hlist);
        setContentView(mainView);
    }

    /**
     * Field initializers run before the constructor body, so this handler is ready before initData
     * starts the worker thread.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case LOADED:
                    myAdapter = new MyAdapter(mContext, list);
                    mHorizontalListView.setAdapter(myAdapter);
                    break;
            }
            return false;
        }
    });

    /**
     * Reads the cover repositories off the constructing thread; the result is only used after the
     * LOADED message is handled.
     */
    private void initData() {
        mThread = new Thread(new Runnable() {

            @Override
            public void run() {
                RepositoryData rd = new RepositoryData(mContext);
                list = rd.getCoverRepositories();
                Message msg = mHandler.obtainMessage();
                msg.what = LOADED;
                mHandler.sendMessage(msg);
            }
        });
        mThread.start();
    }

    /**
     * Binds CoverPopItem2 rows; each new row stores itself as its own tag, so a recycled
     * convertView is cast back from getTag instead of being rebuilt.
     */
    private class MyAdapter extends EbtBaseAdapter<VRepository> {

        public MyAdapter(Context context, List<VRepository> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CoverPopItem2 itemView = null;
            if (convertView == null) {
                itemView = new CoverPopItem2(mContext);
                convertView = itemView;
                convertView.setTag(itemView);
            } else {
                itemView = (CoverPopItem2) convertView.getTag();
            }

            VRepository vr = list.get(position);
            // Called for new and recycled rows alike, so every row is bound to the repository at
            // its current position.
            itemView.setData(vr, position);
            return convertView;
        }

    }
}
