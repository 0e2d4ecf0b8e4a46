/*
 * Shows a right-hand panel listing the repository items attached to one product and lets the user
 * play, reorder, remove and add them. onCreate sizes the window as a docked strip and registers
 * with EventBus, then initData loads the items on a worker thread into listAll and the grid
 * adapter. Selection lives in sba, keyed by grid position: a long click starts it, later taps
 * toggle it, and toggleDisIcons switches the header and adapter between normal and edit mode from
 * its size. Reorder, remove and add all write through wikiProvider, then call refreshData to
 * reload listAll from it.
 */
package com.calvivik.app.mrepository.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvivik.app.BaseActivity;
import com.calvivik.app.R;
import com.calvivik.app.common.bean.VRepository;
import com.calvivik.app.mrepository.adapter.Rp4WikiGridAdapter;
import com.calvivik.app.mrepository.event.OnRpChoosed;
import com.calvivik.app.mrepository.event.OnRpRemoved;
import com.calvivik.app.mrepository.provider.FileIconHelper;
import com.calvivik.app.mrepository.provider.RepositoryProvider;
import com.calvivik.app.widget.dialog.EbtAlertDialog;
import com.calvivik.data.entity.ProductInfo;
import com.calvivik.data.provider.WikiProvider;
import com.calvivik.util.android.movement.EventLogUtils;
import com.calvivik.utils.CompareHelper;
import com.calvivik.utils.UIHelper;
import com.calvivik.utils.thread.Task;
import com.calvivik.utils.thread.ThreadWorker;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * mContext is not declared here and comes from BaseActivity; header views route their clicks
 * through onClick below.
 */
public class Rp4WikiActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra keys under which toAdd passes the current ids and local paths to ActRpMain;
     * PRODUCTIDKEY is read from the launching intent in initData.
     */
    public static final String REPO_IDS = "repo_ids";
    public static final String REPO_PATHS = "repo_paths";
    public static final String PRODUCTIDKEY = "productIdKey";

    private View mainView, mTitle, mAdd, mRight;
    private ImageView mImageViewUp, mImageViewDown;
    private View mRemove, mOk;
    /**
     * Items in grid order; sba positions index into it, so each reload goes with clearing the
     * selection or moving it to a known position.
     */
    List<VRepository> listAll = new ArrayList<>();
    FileIconHelper iconHelper;
    /**
     * Selected grid positions; an empty array means normal mode, and any entry means edit mode.
     */
    private SparseBooleanArray sba;
    private GridView mGridView;
    private Rp4WikiGridAdapter mRp4WikiGridAdapter;
    private ProductInfo productInfo;
    private int productId;
    private WikiProvider wikiProvider;

    /**
     * Passed to ActRpMain as mapSelectedIndexs in toAdd.
     */
    private HashMap<String, Integer> map = new HashMap<String, Integer>();
    private ImageView rp_4_wiki_emptyview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rp_4_wiki);

        // Turns the activity window into a full-height strip docked on the right edge.
        Window dialogWindow = this.getWindow();
        dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        dialogWindow.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        // Width is one third of the display plus 70dp; on a 1080px-wide display that is 360px plus
        // whatever dip2px converts 70dp to.
        lp.width = UIHelper.getDisplayWidth(getContext()) * 1 / 3
                + UIHelper.dip2px(mContext, 70);
        dialogWindow.setAttributes(lp);

        // Touches outside the strip end in finish, just as clicks on the root view do in onClick.
        this.setFinishOnTouchOutside(true);
        // Pairs with unregister in onDestroy; while registered, onEvent receives OnRpChoosed
        // posts.
        EventBus.getDefault().register(this);

        initView();
        initData();
        initListener();
    }

    @Override
    public void initView() {
        mainView = findViewById(R.id.rp_4_wiki_main);
        mTitle = findViewById(R.id.rp_4_wiki_top_title);
        mAdd = findViewById(R.id.rp_4_wiki_add);
        mRight = findViewById(R.id.rp_4_wiki_top_right);
        mImageViewUp = (ImageView) findViewById(R.id.rp_4_wiki_img_up);
        mImageViewDown = (ImageView) findViewById(R.id.rp_4_wiki_img_down);
        mRemove = findViewById(R.id.rp_4_wiki_remove);
        mOk = findViewById(R.id.rp_4_wiki_ok);
        mGridView = (GridView) findViewById(R.id.rp_4_wiki_gridview);
        rp_4_wiki_emptyview = (ImageView) findViewById(R.id.rp_4_wiki_emptyview);
        // The grid shows this image in place of items whenever the adapter has none.
        mGridView.setEmptyView(rp_4_wiki_emptyview);

    }

    private void initData() {
        Bundle bundle = this.getIntent().getExtras();
        productInfo = (ProductInfo) getIntent().getSerializableExtra("product");
        // productId comes from the extras bundle; productInfo is needed later by toAdd for its
        // Name.
        productId = bundle.getInt(PRODUCTIDKEY);

        // sba, the adapter and wikiProvider are only created when productId is positive; the
        // listeners and the other methods use them.
        if (productId > 0) {

            wikiProvider = new WikiProvider(getContext());

            sba = new SparseBooleanArray();

            iconHelper = new FileIconHelper(getContext());

            mRp4WikiGridAdapter = new Rp4WikiGridAdapter(getContext(),
                    listAll, sba, iconHelper);
            mGridView.setAdapter(mRp4WikiGridAdapter);
            // Runs before loading so the header starts in normal mode with an empty selection.
            toggleDisIcons();

            // 加载的耗时操作
            ThreadWorker.execuse(false, new Task(getContext()) {
                @Override
                public void doInUI(Object object, Integer flag) {
                    // doInBackground hands the list over with flag 99, and only that flag is
                    // treated as the load result before the cast.
                    if (flag == 99) {
                        @SuppressWarnings("unchecked")
                        List<VRepository> list = (List<VRepository>) object;
                        // A null result leaves listAll unchanged but still refreshes the grid and
                        // falls back to the empty-state title.
                        if (list != null) {
                            listAll.clear();
                            listAll.addAll(list);
                        }
                        mRp4WikiGridAdapter.notifyDataSetChanged();
                        if (list != null && list.size() > 0) {
                            ((TextView) mTitle).setText(getString(
                                    R.string.repo_share_conception_01, list.size()));
                        } else {
                            ((TextView) mTitle)
                                    .setText(R.string.repo_share_conception_00);
                        }
                    }
                }

                @Override
                public void doInBackground() {
                    super.doInBackground();
                    // The provider query runs here, off the UI thread, and its result reaches
                    // doInUI through transfer.
                    List<VRepository> list = wikiProvider.getProductRepository(productId);
                    transfer(list, 99);
                }
            });
        }
    }

    private void initListener() {
        mainView.setOnClickListener(this);
        mAdd.setOnClickListener(this);
        mImageViewUp.setOnClickListener(this);
        mImageViewDown.setOnClickListener(this);
        mRemove.setOnClickListener(this);
        mOk.setOnClickListener(this);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // In edit mode a tap toggles that position in sba; otherwise the tapped item is
                // played through RepositoryProvider.
                if (mRp4WikiGridAdapter.isEditMode()) {

                    if (sba.get(position)) {
                        sba.delete(position);
                    } else {
                        sba.append(position, true);
                    }
                } else {
                    new RepositoryProvider(getContext()).play(mRp4WikiGridAdapter.getItem(position));
                }

                // Recomputes header and mode after every tap, so deselecting the last selected
                // item leaves edit mode.
                toggleDisIcons();
            }
        });

        mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                // A long click only starts a selection when none exists and is ignored during edit
                // mode. Returning true consumes the event, so the item click does not also fire
                // and toggle the same position back off.
                if (sba.size() <= 0) {
                    sba.clear();
                    sba.append(position, true);

                    toggleDisIcons();
                }

                return true;
            }
        });
    }

    private void toggleDisIcons() {
        if (sba.size() <= 0) {
            mTitle.setVisibility(View.VISIBLE);
            mAdd.setVisibility(View.VISIBLE);
            mRight.setVisibility(View.GONE);

            mRp4WikiGridAdapter.setEditMode(false);
        } else {
            mRight.setVisibility(View.VISIBLE);

            if (sba.size() == 1) {
                mImageViewUp.setVisibility(View.VISIBLE);
                mImageViewDown.setVisibility(View.VISIBLE);

                changeUpAndDownIcon();
            } else {
                mImageViewUp.setVisibility(View.GONE);
                mImageViewDown.setVisibility(View.GONE);
            }

            mTitle.setVisibility(View.GONE);
            mAdd.setVisibility(View.GONE);

            mRp4WikiGridAdapter.setEditMode(true);
        }

        // Runs in both branches so item views redraw with the new mode and selection.
        mRp4WikiGridAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // A click on the root view closes the panel.
            case R.id.rp_4_wiki_main:
                finish();
                break;
            case R.id.rp_4_wiki_add:
                toAdd();
                break;
            case R.id.rp_4_wiki_img_up:
                toUp();
                break;
            case R.id.rp_4_wiki_img_down:
                toDown();
                break;
            case R.id.rp_4_wiki_remove:
                toRemove();
                break;
            case R.id.rp_4_wiki_ok:
                toOk();
                break;

            default:
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();

        // The slide-out animation applies to every finish, including back presses and touches
        // outside the window.
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    private void toOk() {
        // Leaves edit mode by dropping the selection, without touching stored data.
        sba.clear();

        toggleDisIcons();
    }

    private void toRemove() {
        View dialogView = LayoutInflater.from(mContext).inflate(
                R.layout.dialog_image_text, null);

        ((TextView) dialogView.findViewById(R.id.tv_content)).setText("您确定要将选中的资源从产品理念分享中移出吗？");

        EbtAlertDialog.Builder builder = new EbtAlertDialog.Builder(getContext());
        builder.setTitle("提示");
        builder.setContentView(dialogView);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,
                                int which) {
                dialog.dismiss();

                // Items are collected before sba is cleared, since getSelctedItems reads the
                // positions from it.
                List<VRepository> deletes = getSelctedItems();

                // The provider receives the full list, the items to delete and the product id.
                wikiProvider.deleteProductRepositorys(listAll, deletes, productId);

                sba.clear();

                toggleDisIcons();
                // The reload gives a fresh listAll matching the now empty selection; OnRpRemoved
                // is then posted for other subscribers.
                refreshData();
                OnRpRemoved oc=new OnRpRemoved();
                EventBus.getDefault().post(oc);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    /**
     * Maps each selected position to its item in listAll; SparseBooleanArray keeps keys ascending,
     * so results come out in grid order. Positions must still be valid for the current listAll.
     */
    public List<VRepository> getSelctedItems() {
        List<VRepository> list = new ArrayList<VRepository>();

        for (int i = 0; i < sba.size(); i++) {
            list.add(listAll.get(sba.keyAt(i)));
        }

        return list;
    }

    /**
     * Moves the single selected item one place later by swapping its stored sequence with its
     * neighbour's. Example: with five items and position 2 selected, items 2 and 3 swap, the
     * selection moves to 3 and the list reloads; at position 4 only a toast appears.
     */
    private void toDown() {
        if (sba.size() == 1) {
            int p = sba.keyAt(0);
            if (p == listAll.size() - 1) {
                UIHelper.makeToast(getContext(), "已经位于最末一位");
            } else {
                int np = p + 1;
                wikiProvider.swapRepSeq(listAll.get(p),
                        listAll.get(np), productId);

                // The selection moves to np before reloading so the highlight follows the moved
                // item.
                sba.delete(p);
                sba.put(np, true);

                refreshData();

                changeUpAndDownIcon();
            }
        }
    }

    private void toUp() {
        if (sba.size() == 1) {
            int p = sba.keyAt(0);
            if (p == 0) {
                UIHelper.makeToast(getContext(), "已经位于第一位");
            } else {
                int np = p - 1;
                wikiProvider.swapRepSeq(listAll.get(p),
                        listAll.get(np), productId);

                sba.delete(p);
                sba.put(np, true);

                refreshData();
                changeUpAndDownIcon();
            }
        }
    }

    /**
     * Resets both arrows to the black icons, then grays the ones that cannot move: up at position
     * 0, down at the last position, both when the list has one item. It then scrolls to the first
     * selected position, so callers need a non-empty sba.
     */
    private void changeUpAndDownIcon() {
        mImageViewUp.setImageResource(R.drawable.widget_arrow_up_black1);
        mImageViewDown.setImageResource(R.drawable.widget_arrow_down_black1);

        if (listAll.size() == 1) {
            if (sba.get(0)) {
                mImageViewUp.setImageResource(R.drawable.widget_arrow_up_gray1);
                mImageViewDown.setImageResource(R.drawable.widget_arrow_down_gray1);
            }
        } else {
            // With several items position 0 is checked first; the else-if grays down only when
            // position 0 is not selected.
            if (sba.get(0)) {
                mImageViewUp.setImageResource(R.drawable.widget_arrow_up_gray1);
            } else if (sba.get(listAll.size() - 1)) {
                mImageViewDown
                        .setImageResource(R.drawable.widget_arrow_down_gray1);
            }
        }

        mGridView.smoothScrollToPositionFromTop(sba.keyAt(0),
                mGridView.getTop());
    }

    //进入自由分享资源选择界面
    private void toAdd() {
        // Opens ActRpMain in multi-choice mode for this product, passing the ids and paths of the
        // items already attached.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        EventLogUtils.saveUserLog("REPOSITORY_COVER_TO_MAIN", "进入主界面", "");
        intent.setClass(mContext, ActRpMain.class);
        // SINGLE_TOP reuses an ActRpMain instance already at the top of the task instead of
        // stacking another.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        bundle.putInt("FLAG_VIEW_TYPE", 10);
        bundle.putInt("FROM", ActRpMain.FROM_PRODUCT);
        bundle.putInt("productId",productId);
        bundle.putSerializable("product", productInfo);
        bundle.putInt("choiceMode", ActRpMain.MODE_MULTI_CHOICE_MODAL);
        bundle.putString("title", productInfo.Name);

        bundle.putSerializable("mapSelectedIndexs", map);

        // Both arrays get one slot per item in listAll, zero when it is empty.
        String[] start = new String[listAll != null && listAll.size() != 0 ? listAll.size() : 0];
        String[] end = new String[start.length];
        int n = 0;
        for (VRepository item : listAll) {
            start[n] = String.valueOf(item.getId());
            end[n] = String.valueOf(item.getLocalPath());
            n++;
        }
        // Only the id array is sorted, with CompareHelper.COMPARATOR_STRING; the path array stays
        // in grid order.
        Arrays.sort(start, CompareHelper.COMPARATOR_STRING);
        bundle.putStringArray(REPO_IDS, start);
        bundle.putStringArray(REPO_PATHS, end);

        intent.putExtras(bundle);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }



    /**
     * Opens RpChoose4Product for the product and sets static listeners on it and on
     * RpChooseActivity. The RpChoose4Product listener adds the chosen list as given through
     * addProductRepositorys, while the RpChooseActivity one first drops items already present.
     */
    private void toAddOld1() {
        Intent intent = new Intent();
        intent.setClass(mContext, RpChoose4Product.class);
        Bundle bun = new Bundle();
        bun.putSerializable("product", productInfo);
        intent.putExtras(bun);
        startActivity(intent);

        RpChoose4Product.setOnOperationListener(new RpChoose4Product.OnOperationListener() {

            @Override
            public void ok(int choiceMode, List<VRepository> list) {
                wikiProvider.addProductRepositorys(productId, list);
                refreshData();
            }

            @Override
            public void back(boolean refresh) {

            }
        });


        RpChooseActivity.setOnOperationListener(new RpChooseActivity.OnOperationListener() {

            @Override
            public void ok(int choiceMode, List<VRepository> list) {
                // Collects chosen items whose id already appears in listAll, comparing long values
                // so boxed ids match by value.
                final List<VRepository> tmp = new ArrayList<VRepository>();
                for (int i = 0; i < list.size(); i++) {
                    VRepository vr = list.get(i);

                    for (int j = 0; j < listAll.size(); j++) {
                        VRepository vv = listAll.get(j);
                        if (vv.getId().longValue() == vr.getId().longValue()) {
                            tmp.add(vr);

                            break;
                        }
                    }

                }

                list.removeAll(tmp);

                if (list.size() <= 0) {
                    UIHelper.makeToast(mContext, "资源已存在该产品理念分享中!");
                } else {
                    Collections.sort(list, new Comparator<VRepository>() {

                        @Override
                        public int compare(VRepository lhs, VRepository rhs) {
                            // Orders the remaining new items by ascending id before they are
                            // added.
                            return (int) (lhs.getId() - rhs.getId());
                        }

                    });
                    wikiProvider.addProductRepository(productId, list);
                    refreshData();
                }
            }

            @Override
            public void back(boolean refresh) {

            }
        });

    }

    /**
     * Opens RpChooseActivity directly in multi-choice mode and applies the same duplicate filter
     * and id sort as the RpChooseActivity listener in toAddOld1.
     */
    private void toAddOld() {
        Intent intent = new Intent();
        intent.setClass(mContext, RpChooseActivity.class);
        Bundle bun = new Bundle();
        bun.putInt("choiceMode", RpChooseActivity.MODE_MULTI_CHOICE);
        intent.putExtras(bun);
        startActivity(intent);

        RpChooseActivity.setOnOperationListener(new RpChooseActivity.OnOperationListener() {

            @Override
            public void ok(int choiceMode, List<VRepository> list) {
                final List<VRepository> tmp = new ArrayList<VRepository>();
                for (int i = 0; i < list.size(); i++) {
                    VRepository vr = list.get(i);

                    for (int j = 0; j < listAll.size(); j++) {
                        VRepository vv = listAll.get(j);
                        if (vv.getId().longValue() == vr.getId().longValue()) {
                            tmp.add(vr);

                            break;
                        }
                    }

                }

                list.removeAll(tmp);

                if (list.size() <= 0) {
                    UIHelper.makeToast(mContext, "资源已存在该产品理念分享中!");
                } else {
                    Collections.sort(list, new Comparator<VRepository>() {

                        @Override
                        public int compare(VRepository lhs, VRepository rhs) {
                            return (int) (lhs.getId() - rhs.getId());
                        }

                    });
                    wikiProvider.addProductRepository(productId, list);
                    refreshData();
                }
            }

            @Override
            public void back(boolean refresh) {

            }
        });

    }

    /**
     * Reloads listAll synchronously on the calling thread, unlike the background load in initData,
     * then updates the grid and title; three items give repo_share_conception_01 with 3, none give
     * repo_share_conception_00.
     */
    private void refreshData() {
        listAll.clear();

        List<VRepository> list = wikiProvider.getProductRepository(productId);
        listAll.addAll(list);
        mRp4WikiGridAdapter.notifyDataSetChanged();
        if (list.size() > 0) {
            ((TextView) mTitle).setText(getString(R.string.repo_share_conception_01, list.size()));
        } else {
            ((TextView) mTitle)
                    .setText(R.string.repo_share_conception_00);
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press only leaves edit mode; a second one closes the panel.
        if (sba.size() > 0) {
            sba.clear();

            toggleDisIcons();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * EventBus delivers OnRpChoosed here by its onEvent naming rule. Items whose id is already in
     * listAll are removed from oc.list itself, and the rest are sorted by id and added. Example:
     * listAll ids 3 and 7, incoming 7, 2, 9: 7 is dropped, then 9 and 2 are sorted to 2, 9, added,
     * and the final toast shows; if all were present, only the earlier toast shows.
     */
    public void onEvent(OnRpChoosed oc) {
        if (oc == null) {
            return;
        }
        List<VRepository> list = oc.list;
        final List<VRepository> tmp = new ArrayList<VRepository>();
        for (int i = 0; i < list.size(); i++) {
            VRepository vr = list.get(i);

            for (int j = 0; j < listAll.size(); j++) {
                VRepository vv = listAll.get(j);
                if (vv.getId().longValue() == vr.getId().longValue()) {
                    tmp.add(vr);

                    break;
                }
            }

        }

        // tmp holds the very objects taken from list, so removeAll drops exactly those.
        list.removeAll(tmp);

        if (list.size() <= 0) {
            UIHelper.makeToast(mContext, "资源已存在该产品理念分享中!");
            return;
        } else {
            Collections.sort(list, new Comparator<VRepository>() {

                @Override
                public int compare(VRepository lhs, VRepository rhs) {
                    return (int) (lhs.getId() - rhs.getId());
                }

            });
            wikiProvider.addProductRepository(productId, list);
            refreshData();
        }
        UIHelper.makeToast(mContext, "已添加至理念分享");
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate so no further events reach this destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }
}
