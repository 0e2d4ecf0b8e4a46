/*
 * Provides a two-page editor for a card's company and its list of credentials. The constructor
 * inflates a layout that holds a ViewFlipper. The first page shows the company name and the
 * credential list; tapping the company row, the add row or a list item builds a new editor in the
 * second-page frame and flips to it. Every editor reports back through the one shared
 * onEditItemListener, which flips back and merges the result into agentCard and list, setting
 * isChanged. Cancel and finish hand list and agentCard to the OnEditPageListener, so initData
 * should run before the user acts.
 */
package com.calvivik.app.mcard.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.calvivik.app.R;
import com.calvivik.app.mcard.adaper.CardEditCredentialItemAdapter;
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

public class EditCompanyView extends LinearLayout{
    private Button btnCancel;
    private Button btnOk;
    private TextView companyName;
    private LinearLayout addCredentialRow;
    private LinearLayout editCompanyRow;
    private ListView listView;
    private ViewFlipper mFlipper;
    private FrameLayout secondPage;

    private AgentCard agentCard;
    /**
     * Starts empty so the size checks work before initData runs. initData keeps the caller's
     * reference instead of copying it, so the adds and removals below change the caller's list
     * too.
     */
    private List<AgentCredential> list = new ArrayList<AgentCredential>();

    private OnEditPageListener onEditPageListener;
    private CardEditCredentialItemAdapter adapter;
    private Context mContext;

    /**
     * Set when a company edit returns, or when a credential edit returns a non-null item, and
     * never cleared here; it decides whether cancel still reports the data or only goes back.
     */
    private boolean isChanged;
    /**
     * Kept so that updateCompanyData can reach the company editor; it stays null until the company
     * row is first tapped and stays set after flipping back.
     */
    EditCompanyItemView compView = null;

    public EditCompanyView(Context context) {
        this(context, null);
    }

    public EditCompanyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditCompanyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        // inflate attaches the layout to this view, so initView can find its children; initView
        // must run before setListener, which attaches listeners to those children.
        inflate(context, R.layout.card_company_edit_view, this);
        initView();
        setListener();
    }

    private void initView() {
        companyName = (TextView)findViewById(R.id.card_edit_company_name);
        btnCancel = (Button)findViewById(R.id.card_company_edit_cancel);
        btnOk = (Button)findViewById(R.id.card_company_edit_finish);
        addCredentialRow = (LinearLayout)findViewById(R.id.card_company_edit_add_row);
        editCompanyRow = (LinearLayout)findViewById(R.id.card_company_edit_company_row);
        listView = (ListView)findViewById(R.id.card_company_edit_list);
        mFlipper = (ViewFlipper)findViewById(R.id.card_edit_company_view_switcher);
        adapter = new CardEditCredentialItemAdapter(mContext);
        secondPage = (FrameLayout)findViewById(R.id.card_company_edit_second_page);
    }

    private void setListener() {
        btnCancel.setOnClickListener(onClickListener);
        btnOk.setOnClickListener(onClickListener);
        addCredentialRow.setOnClickListener(onClickListener);
        editCompanyRow.setOnClickListener(onClickListener);
        listView.setOnItemClickListener(onItemClickListener);
    }

    /**
     * Each branch that opens an editor clears secondPage first, so at most one editor sits in it,
     * then flips to child 1; every return path flips back to child 0 with 201.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.card_company_edit_cancel:
                    if(onEditPageListener != null){
                        // Once something has changed, cancel reports the same data as finish, so
                        // edits already merged into list and agentCard reach the page listener.
                        if(isChanged){
                            onEditPageListener.finishCredentialPage(list, agentCard);
                        }else{
                            onEditPageListener.back();
                        }
                    }
                    break;
                case R.id.card_company_edit_finish:
                    if (onEditPageListener != null) {
                        onEditPageListener.finishCredentialPage(list, agentCard);
                    }
                    break;
                case R.id.card_company_edit_company_row:
                    secondPage.removeAllViews();
                    compView = new EditCompanyItemView(mContext);
                    compView.initData(agentCard);
                    compView.setOnEditItemListener(onEditItemListener);
                    secondPage.addView(compView);
                    UIHelper.flipNum(getContext(), mFlipper, 101, 1);
                    break;
                case R.id.card_company_edit_add_row:
                    EventLogUtils.saveUserLog("CARD_EDIT_CREDENTIAL_ADD", "", "");
                    secondPage.removeAllViews();
                    EditCredentialItemView itemView = new EditCredentialItemView(mContext);
                    // Passes null where the list-item path passes an existing credential.
                    itemView.initData(null);
                    itemView.setOnEditItemListener(onEditItemListener);
                    secondPage.addView(itemView);
                    UIHelper.flipNum(getContext(), mFlipper, 101, 1);
                    break;
            }
        }
    };

    /**
     * A null list keeps the current one. The adapter is attached and the list shown only when
     * there are entries; otherwise the list view keeps the visibility the layout gives it.
     */
    public void initData(AgentCard agentCard, List<AgentCredential> list) {
        this.agentCard = agentCard;
        if(list != null){
            this.list = list;
        }
        if(this.list.size() > 0){
            listView.setVisibility(VISIBLE);
            adapter.setList(this.list);
            listView.setAdapter(adapter);
        }
        if(agentCard != null) {
            companyName.setText(agentCard.getCompanyName());
        }else{
            companyName.setText("");
        }
    }

    private void showImage(String imageName) {
        if(imageName != null && !imageName.isEmpty()){
            String fileFullPath = EBTFilePathHelper.getAgentCardThumbnail(imageName);
            Uri uri = Uri.fromFile(new File(fileFullPath));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri,"image/*");
            mContext.startActivity(intent);
        }
    }

    public void setOnEditPageListener(OnEditPageListener onEditPageListener) {
        this.onEditPageListener = onEditPageListener;
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            // position indexes the adapter's list, which is the same list that finishCredential
            // edits.
            AgentCredential item = adapter.getItem(position);
            secondPage.removeAllViews();
            EditCredentialItemView itemView = new EditCredentialItemView(mContext);
            itemView.initData(item);
            itemView.setOnEditItemListener(onEditItemListener);
            secondPage.addView(itemView);
            UIHelper.flipNum(getContext(), mFlipper, 101, 1);
        }
    };

    private OnEditItemListener onEditItemListener = new OnEditItemListener() {
        @Override
        public void back() {
            UIHelper.flipNum(getContext(), mFlipper, 201, 0);
        }

        @Override
        public void finishCredential(AgentCredential item, int mode) {
            UIHelper.flipNum(getContext(), mFlipper, 201, 0);
            if(item != null) {
                isChanged = true;
                if (mode == 1) { //add 增加新的证书
                    list.add(item);
                }
                else if(mode == 2 || mode == 3){
                    // 先删除旧证书，再进行相加修改的时候执行
                    for(int i = 0; i < list.size() ; i++){
                        AgentCredential cred = list.get(i);
                        // Compares the unboxed int values rather than the references; an item or
                        // entry whose id is null never matches, so modes 2 and 3 leave the list
                        // unchanged for it.
                        if(item.getId() != null
                                && cred.getId() != null
                                && item.getId().intValue() == cred.getId().intValue()) {
                            list.remove(i);
                            if (mode == 2) {
                                //相加证书
                                list.add(i, item);
                            }
                            // Stops at the first match, so only one entry with a repeated id is
                            // touched, and the loop never reads indexes that shifted after the
                            // removal.
                            break;
                        }
                    }
                }
                if(list.size() > 0){
                    listView.setVisibility(VISIBLE);
                    adapter.setList(list);
                    listView.setAdapter(adapter);
                }
                // Refreshes the rows for every non-null result, including a removal that leaves
                // the list empty.
                adapter.notifyDataSetChanged();
            }
        }

        // Honor results are ignored in this view.
        @Override
        public void finishHonor(AgentHonor item,int mode) {

        }

        // Service results are ignored in this view.
        @Override
        public void finishService(AgentServiceProject item, int mode) {

        }

        @Override
        public void finishCompany(AgentCard item, int mode) {
            // Marked as changed even when item is null, so a later cancel still reports the data.
            isChanged = true;
            UIHelper.flipNum(getContext(), mFlipper, 201, 0);
            // An existing card keeps all its other fields and takes only the name, id and link
            // from the result; without a card, the returned object itself becomes agentCard.
            if (agentCard != null) {
                if (item != null) {
                    agentCard.setCompanyName(item.getCompanyName());
                    agentCard.setCompanyId(item.getCompanyId());
                    agentCard.setCompanyLink(item.getCompanyLink());
                    companyName.setText(item.getCompanyName());
                }
            } else if (item != null) {
                agentCard = item;
                companyName.setText(item.getCompanyName());
            }

        }
    };

    /**
     * Forwards to the company editor built most recently; does nothing before the company row has
     * been tapped.
     */
    public void updateCompanyData() {
        if(compView != null){
            compView.initRegInfo();
        }
    }
}
