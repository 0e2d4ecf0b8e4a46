/*
 * Lets the user edit a card's list of honors inside a two-page ViewFlipper: the first page lists
 * the honors, and the second hosts one EditHonorItemView for adding or editing a single entry.
 * Tapping the add row or a list item builds a fresh item view in secondPage and flips to it. That
 * view reports back through onEditItemListener, which flips back, merges the returned honor into
 * list and refreshes the adapter. Finish and cancel hand list to the OnEditPageListener, so
 * initData and setOnEditPageListener must be called before the user acts for those buttons to do
 * anything. Users without the full licence are limited to one entry.
 */
package com.calvivik.app.mcard.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.calvivik.app.AppContext;
import com.calvivik.app.R;
import com.calvivik.app.mcard.adaper.CardEditHonorItemAdapter;
import com.calvivik.app.mcard.entity.AgentCard;
import com.calvivik.app.mcard.entity.AgentCredential;
import com.calvivik.app.mcard.entity.AgentHonor;
import com.calvivik.app.mcard.entity.AgentServiceProject;
import com.calvivik.app.mcard.listener.OnEditItemListener;
import com.calvivik.app.mcard.listener.OnEditPageListener;
import com.calvivik.data.entity.UserLicenceInfo;
import com.calvivik.util.android.EBTFilePathHelper;
import com.calvivik.util.android.movement.EventLogUtils;
import com.calvivik.utils.UIHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EditHonorsView extends LinearLayout {

    private Context mContext;
    private Button btnCancel;
    private Button btnOk;
    private OnEditPageListener onEditPageListener;
    private LinearLayout addCredentialRow;
    private ListView listView;
    private ViewFlipper mFlipper;
    private CardEditHonorItemAdapter adapter;
    private FrameLayout secondPage;
    private final String TAG = "EditHonorsView";


    public EditHonorsView(Context context) {
        this(context, null);
    }

    public EditHonorsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflation must come before initView, since every findViewById there searches the layout just
     * inflated into this view; listeners are wired only after those views exist.
     */
    public EditHonorsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        inflate(context, R.layout.card_honor_edit_view, this);
        initView();
        setListener();
    }

    private void initView() {
        btnCancel = (Button) findViewById(R.id.card_honor_edit_cancel);
        btnOk = (Button) findViewById(R.id.card_honor_edit_finish);
        addCredentialRow = (LinearLayout)findViewById(R.id.card_honor_edit_add_row);
        listView = (ListView)findViewById(R.id.card_honor_edit_list);
        mFlipper = (ViewFlipper) findViewById(R.id.card_honor_edit_view_switcher);
        adapter = new CardEditHonorItemAdapter(mContext);
        secondPage = (FrameLayout)findViewById(R.id.card_honor_edit_second_page);
    }

    private void setListener() {
        btnCancel.setOnClickListener(onClickListener);
        btnOk.setOnClickListener(onClickListener);
        addCredentialRow.setOnClickListener(onClickListener);
        listView.setOnItemClickListener(onItemClickListener);
    }

    /**
     * Set once any honor comes back from the item page and never reset here; it makes cancel
     * report the list just like finish instead of simply going back.
     */
    private boolean isChanged = false;
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.card_honor_edit_finish:
                    if (onEditPageListener != null) {
                        // Hands over the same list instance that finishHonor edits in place, which
                        // is the caller's own list if initData was given one.
                        onEditPageListener.finishHonorPage(list);
                    }
                    break;

                case R.id.card_honor_edit_cancel:
                    if (onEditPageListener != null) {
                        if (isChanged) {
                            onEditPageListener.finishHonorPage(list);
                        } else {
                            onEditPageListener.back();
                        }
                    }
                    break;
                case R.id.card_honor_edit_add_row:
                    // Size stays 0 when there is no adapter, so the limit below cannot block the
                    // first entry.
                    int size = 0;
                    if(adapter !=  null){
                        size = adapter.getCount();
                    }
                    boolean isTestVersion = isTestVersion();
                    // A user whose licence id is not "1" may add only while the adapter counts no
                    // entries; for example, with one honor listed, size is 1 and the toast shows
                    // instead of the editor opening.
                    if(isTestVersion && isTestVersion && size >= 1){
                        UIHelper.makeToast(mContext, "试用版只能添加一条理念，如有需要请购买专家版！");
                    }else{
                        EventLogUtils.saveUserLog("CARD_EDIT_HONOR_ADD", "", "");
                        // Clearing first keeps a single item editor on the second page, and
                        // initData(null) starts that editor as a new entry.
                        secondPage.removeAllViews();
                        EditHonorItemView itemView = new EditHonorItemView(mContext);
                        itemView.initData(null);
                        itemView.setOnEditItemListener(onEditItemListener);
                        secondPage.addView(itemView);
                        // 101: detail page
                        UIHelper.flipNum(getContext(),mFlipper,101, 1);
                    }
                    break;
            }
        }
    };

    private OnEditItemListener onEditItemListener = new OnEditItemListener() {
        @Override
        public void finishCompany(AgentCard item,int requestCode) {
        }

        @Override
        public void finishCredential(AgentCredential item,int requestCode) {
        }

        @Override
        public void back() {
            // 201: list page
            UIHelper.flipNum(getContext(),mFlipper,201, 0);
        }

        @Override
        public void finishService(AgentServiceProject item,int i) {

        }

        @Override
        public void finishHonor(AgentHonor item,int requestCode) {
            // Flips back before checking the item, so even a null item returns the user to the
            // list without changing anything.
            UIHelper.flipNum(getContext(), mFlipper, 201, 0);

            Log.d(TAG, "finishHonor");
            if (item != null) {
                isChanged = true;
                // Request code 1 appends the honor, 2 replaces the entry with the same id in
                // place, and 3 removes that entry.
                if (requestCode == 1) { // add
                    Log.d(TAG, "add honor");
                    list.add(item);
                } else if (requestCode == 2 || requestCode == 3) { // edit save or delete
                    Log.d(TAG, "not add honor");
                    for (int i = 0; i < list.size(); i++) {
                        AgentHonor h = list.get(i);
                        // Matching compares integer id values; an item or entry with a null id
                        // matches nothing, leaving list as it was.
                        if (item.getId() != null && h.getId() != null && item.getId().intValue() == h.getId().intValue()) { // 找到item在list中的位置
                            list.remove(i);
                            if (requestCode == 2) {
                                // Reinserting at i keeps the edited honor in its old position.
                                list.add(i, item);
                            }
                            break;
                        }
                    }
                }
                // The view is shown and rebound only while entries remain; after the last one is
                // deleted, only notifyDataSetChanged runs.
                if (list.size() > 0) {
                    Log.d(TAG, "list.size()>0");
                    listView.setVisibility(View.VISIBLE);
                    adapter.setList(list);
                    listView.setAdapter(adapter);
                }
                adapter.notifyDataSetChanged();
            }
        }
    };
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The tapped honor prefills a new editor on the second page, which reports back
            // through the same listener used for additions.
            AgentHonor item = adapter.getItem(position);
            secondPage.removeAllViews();
            EditHonorItemView itemView = new EditHonorItemView(mContext);
            itemView.initData(item);
            itemView.setOnEditItemListener(onEditItemListener);
            secondPage.addView(itemView);
            UIHelper.flipNum(getContext(), mFlipper, 101, 1);
        }
    };

    /**
     * Starts empty; initData may replace it with the caller's list, which finishHonor then changes
     * in place.
     */
    private List<AgentHonor> list = new ArrayList<AgentHonor>();

    /**
     * A null argument keeps the current list; an empty one replaces it but leaves the list view as
     * the layout set it, since binding happens only when entries exist.
     */
    public void initData(List<AgentHonor> list) {
        if (list != null) {
            this.list = list;
        }
        if (this.list.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            adapter.setList(this.list);
            listView.setAdapter(adapter);
        }
    }


    /**
     * Opens the thumbnail stored for fileName in whatever app handles an ACTION_VIEW intent for
     * images; a null or empty name does nothing.
     */
    private void showImage(String fileName){
        if(fileName==null || fileName.isEmpty()){
            return;
        }
        String sdPath = EBTFilePathHelper.getAgentCardThumbnail(fileName);
        Uri uri = Uri.fromFile(new File(sdPath));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "image/*");
        mContext.startActivity(intent);

    }

    public void setOnEditPageListener(OnEditPageListener onEditPageListener) {
        this.onEditPageListener = onEditPageListener;
    }

    /**
     * Any licence id other than "1", including null, counts as the trial version; the current user
     * is read from AppContext on each call.
     */
    public static boolean isTestVersion() {
        boolean testVersion = true;
        UserLicenceInfo userL = AppContext.getCurrentUser();
        String liceVersionId = userL.getLiceVersionID();
        if(liceVersionId!=null && "1".equals(liceVersionId)){
            testVersion = false;
        }
        return testVersion;

    }
}
