/*
 * Lets the user edit a list of service projects across two flipper pages: a list page and an
 * editor page hosted in secondPage. Tapping the add row or a list row builds a fresh
 * EditServiceItemView, either blank or filled with that item, places it in secondPage and flips
 * forward. The editor reports back through onEditItemListener, whose finishService flips back and
 * then adds, replaces or removes the entry in the shared list and sets isChanged. The page
 * listener receives the list on finish, and also on cancel once anything has changed; otherwise
 * cancel only goes back.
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

import com.calvivik.app.R;
import com.calvivik.app.mcard.adaper.CardEditServiceItemAdapter;
import com.calvivik.app.mcard.entity.AgentCard;
import com.calvivik.app.mcard.entity.AgentCredential;
import com.calvivik.app.mcard.entity.AgentHonor;
import com.calvivik.app.mcard.entity.AgentServiceProject;
import com.calvivik.app.mcard.listener.OnEditItemListener;
import com.calvivik.app.mcard.listener.OnEditPageListener;
import com.calvivik.util.android.EBTFilePathHelper;
import com.calvivik.util.android.movement.EventLogUtils;
import com.calvivik.utils.UIHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EditServicesView extends LinearLayout {
    private final String TAG = "EditServicesView";

    private OnEditPageListener onEditPageListener;

    private Context mContext;

    private Button btnOk;

    private Button btnCancel;

    private LinearLayout addServiceRow;

    private ListView listView;

    private ViewFlipper mFlipper;

    private FrameLayout secondPage;

    /**
     * Starts empty; initData may replace it with the caller's list reference, after which every
     * add, replace or remove below changes the caller's list too.
     */
    private List<AgentServiceProject> list = new ArrayList<>();

    /**
     * Set by finishService whenever it receives a non-null item and never reset here, so one edit
     * makes cancel deliver the list instead of just going back.
     */
    private boolean isChanged = false;

    private CardEditServiceItemAdapter adapter;

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.card_service_edit_cancel:
                    if (onEditPageListener != null) {

                        // Cancel after an edit still hands the list over so the edits are not
                        // dropped; with no edits it only navigates back.
                        if (EditServicesView.this.isChanged) {
                            onEditPageListener.finishServicePage(list);
                        } else {
                            onEditPageListener.back();
                        }
                    }
                    break;
                case R.id.card_service_edit_finish:
                    if (onEditPageListener != null) {
                        onEditPageListener.finishServicePage(list);
                    }
                    break;
                case R.id.card_service_edit_add_row:
                    EventLogUtils.saveUserLog("CARD_EDIT_SERVICE_ADD", "", "");

                    // Clearing first keeps exactly one editor in secondPage; without it editors
                    // from earlier taps would stack up in the page.
                    secondPage.removeAllViews();
                    EditServiceItemView editServiceItemView = new EditServiceItemView(mContext);
                    // A null item gives the editor a blank form for a new entry.
                    editServiceItemView.initData(null);
                    editServiceItemView.setOnEditItemListener(onEditItemListener);
                    secondPage.addView(editServiceItemView);
                    UIHelper.flipNum(getContext(), mFlipper, 101, 1);
                    break;
            }
        }
    };

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            AgentServiceProject item = adapter.getItem(position);
            // Same editor setup as the add row, but the form is filled with the tapped row's item.
            secondPage.removeAllViews();
            EditServiceItemView editServiceItemView = new EditServiceItemView(mContext);
            editServiceItemView.initData(item);
            editServiceItemView.setOnEditItemListener(onEditItemListener);
            secondPage.addView(editServiceItemView);
            UIHelper.flipNum(getContext(), mFlipper, 101, 1);
        }
    };

    private OnEditItemListener onEditItemListener = new OnEditItemListener() {

        @Override
        public void back() {
            // Flips back to the list page without touching the list.
            UIHelper.flipNum(getContext(), mFlipper, 201, 0);
        }

        @Override
        public void finishCredential(AgentCredential item, int status) {
        }

        @Override
        public void finishHonor(AgentHonor item, int status) {

        }

        @Override
        public void finishService(AgentServiceProject item, int status) {
            UIHelper.flipNum(getContext(), mFlipper, 201, 0);
            Log.d(TAG, "finishService");
            if (item != null) {
                isChanged = true;
                //新增一项
                if (status == 1) {
                    Log.d(TAG, "Add");
                    list.add(item);
                } else if (status == 2 || status == 3) {
                    Log.d(TAG, " not Add");
                    for (int i = 0; i < list.size(); i++) {
                        AgentServiceProject p = list.get(i);
                        // Entries whose id is null on either side never match, so replace and
                        // delete only work for items that carry an id.
                        if (item.getId() != null && p.getId() != null
                                && item.getId().intValue() == p.getId().intValue()) {
                            list.remove(i);
                            if (status == 2) {
                                list.add(i, item);
                            }
                            // Stopping at the first match means only one entry with a duplicate id
                            // is affected, and the index i stays valid because the loop ends right
                            // after removing.
                            break;
                        }
                    }
                }
                // The list is only made visible and handed to the adapter while it has entries,
                // but the adapter is notified in every case.
                if (list.size() > 0) {
                    listView.setVisibility(View.VISIBLE);
                    adapter.setList(list);
                }
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void finishCompany(AgentCard item, int status) {
        }
    };

    public EditServicesView(Context context) {
        this(context, null);
    }

    public EditServicesView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflation must come before initView because findViewById only finds the inflated children,
     * and setListener must follow initView or the views it uses would still be null.
     */
    public EditServicesView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        inflate(context, R.layout.card_service_edit_view, this);
        initView();
        setListener();
    }

    private void initView() {
        btnCancel = findViewById(R.id.card_service_edit_cancel);
        btnOk = findViewById(R.id.card_service_edit_finish);
        addServiceRow = findViewById(R.id.card_service_edit_add_row);
        listView = findViewById(R.id.card_service_edit_list);
        mFlipper = findViewById(R.id.card_service_edit_view_switcher);
        adapter = new CardEditServiceItemAdapter(mContext);

        listView.setAdapter(adapter);
        secondPage = findViewById(R.id.card_service_edit_second_page);
    }

    private void setListener() {
        btnCancel.setOnClickListener(onClickListener);
        btnOk.setOnClickListener(onClickListener);
        addServiceRow.setOnClickListener(onClickListener);
        listView.setOnItemClickListener(onItemClickListener);
    }

    /**
     * A null argument keeps the current list; a non-null one is stored by reference, not copied.
     */
    public void initData(List<AgentServiceProject> list) {
        if (list != null) {
            this.list = list;
        }
        if (this.list.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            adapter.setList(this.list);
        }
    }

    /**
     * Resolves a local thumbnail path from the url and asks the system to open that file as an
     * image; a null or empty url does nothing.
     */
    private void showImage(String url) {
        if (url == null || url.isEmpty()) {
            return;
        }
        String filePath = EBTFilePathHelper.getAgentCardThumbnail(url);
        Uri uri = Uri.fromFile(new File(filePath));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "image/*");
        mContext.startActivity(intent);
    }

    public void setOnEditPageListener(OnEditPageListener listener) {
        this.onEditPageListener = listener;
    }

}
