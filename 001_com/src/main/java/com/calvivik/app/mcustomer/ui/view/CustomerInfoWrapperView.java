/*
 * Groups the rows of one kind of customer info (contact, email, IM, address, relation or
 * attachment, chosen by mContentViewClass) under a collapsible title. Rows are built through
 * CustomerInfoViewFactory, which receives this wrapper and the row container, and rows report add,
 * remove and default taps back through the listener methods here. mList holds the rows and
 * mHasPopupType the type labels they use. findNextType draws labels from the array loaded by
 * setTypeResourcesId, so that call must come before rows are seeded. initContents loads saved
 * rows, fetchContents reads them back, and removing a stored row is passed to CustomerData
 * immediately.
 */
package com.calvivik.app.mcustomer.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvivik.app.R;
import com.calvivik.app.common.data.CustomerData;
import com.calvivik.app.mcustomer.ui.entity.ACustomerInfoItemContent;
import com.calvivik.app.mcustomer.ui.entity.CustomerInfoItemContactContent;
import com.calvivik.app.mcustomer.ui.entity.CustomerInfoItemContents;
import com.calvivik.app.mcustomer.ui.entity.CustomerInfoItemEmailContent;
import com.calvivik.app.mcustomer.ui.entity.CustomerInfoItemIMContent;
import com.calvivik.app.mcustomer.ui.entity.CustomerInfoItemRelationContent;
import com.calvivik.app.mcustomer.ui.entity.EntityCustomerAddress;
import com.calvivik.app.mcustomer.ui.entity.EntityCustomerAttachment;
import com.calvivik.app.mcustomer.ui.util.CustomerInfoViewFactory;
import com.calvivik.util.android.movement.EventLogUtils;

import java.util.ArrayList;
import java.util.List;

public class CustomerInfoWrapperView extends LinearLayout implements
        View.OnClickListener, CustomerInfoView.OnCustomerInfoButtonClickListener,
        ICustomerInfoWrapper {

    /**
     * Whether the container is expanded; only taps on the title bar or the arrow flip it.
     */
    private boolean mStateOpen = false;
    private Context mContext;
    /**
     * Row subclass this wrapper builds; each branch compares it by identity against the concrete
     * CustomerInfo*View classes.
     */
    private Class mContentViewClass;
    /**
     * Set by every onClick, including the click initContents performs for contact and email
     * sections, so it can be true even if the user only expanded the section.
     */
    private boolean mChanged = false;
    private RelativeLayout mRelativeLayoutTop;
    private TextView mTextViewTitle;
    private ImageButton mImageButtonArrow;
    private LinearLayout mLinearLayoutContainer;

    private CustomerInfoViewFactory factory;

    private List<CustomerInfoView> mList = new ArrayList<CustomerInfoView>();

    /**
     * Labels currently used by rows, which findNextType skips. List.remove(Object) drops only the
     * first match, so a duplicate label stays counted until each of its rows is removed.
     */
    private List<String> mHasPopupType = new ArrayList<String>();
    /**
     * Null until setTypeResourcesId runs; while it is null, findNextType returns null.
     */
    private String[] mContactsTypes = null;
    private int mContactsTypesLength = 0;

    public boolean getHasChanged() {
        return mChanged;
    }

    public void setContentViewClass(Class clazz) {
        mContentViewClass = clazz;
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public CustomerInfoWrapperView setTypeResourcesId(int id) {
        mContactsTypes = mContext.getResources().getStringArray(id);
        mContactsTypesLength = mContactsTypes.length;
        return this;
    }

    public CustomerInfoWrapperView(Context context) {
        this(context, null);
    }

    public CustomerInfoWrapperView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomerInfoWrapperView(Context context, AttributeSet attrs,
                                   int defStyle) {
        super(context, attrs, defStyle);
        // Inflates into the wrapper itself, so the views found below are its own descendants.
        View contentView = inflate(context, getLayoutResource(), this);
        mContext = context;
        mRelativeLayoutTop = (RelativeLayout) contentView
                .findViewById(R.id.customer_info_wrapper_view_top);
        mTextViewTitle = (TextView) contentView
                .findViewById(R.id.customer_info_wrapper_view_title);
        mImageButtonArrow = (ImageButton) contentView
                .findViewById(R.id.customer_info_wrapper_view_button);
        mLinearLayoutContainer = (LinearLayout) contentView
                .findViewById(R.id.customer_info_wrapper_view_container);
        factory = new CustomerInfoViewFactory(context, this, mLinearLayoutContainer);

        mRelativeLayoutTop.setOnClickListener(this);
        mImageButtonArrow.setOnClickListener(this);
    }

    public void setTitle(String title) {
        mTextViewTitle.setText(title);
    }

    /**
     * Called from the constructor, so an override runs before the subclass's own field
     * initializers and must not depend on them.
     */
    protected int getLayoutResource() {
        return R.layout.customer_info_wrapper_view;
    }


    public List<CustomerInfoView> getmListViews() {
        return mList;
    }

    @Override
    public void onClick(View v) {
        // Marks the section as touched before the id check, even when the id matches neither case.
        mChanged = true;
        switch (v.getId()) {
            case R.id.customer_info_wrapper_view_top:
            case R.id.customer_info_wrapper_view_button:
                mStateOpen = !mStateOpen;
                break;

            default:
                break;
        }

        if (mStateOpen) {
            mImageButtonArrow.setImageResource(R.drawable.icon_customer_info_arrow_up);
            mLinearLayoutContainer.setVisibility(View.VISIBLE);
            // Opening an empty section seeds one row with the next free label; reopening a section
            // that already has rows adds nothing. A seeded contact or email row starts as the
            // default entry.
            if (mLinearLayoutContainer.getChildCount() == 0) {
                String type = findNextType();
                CustomerInfoView view = factory.generateView2(type, mContentViewClass);
                if (mContentViewClass == CustomerInfoContactView.class
                        || mContentViewClass == CustomerInfoEmailView.class) {
                    view.setSelectDefault(true);
                }
                mList.add(view);
                mHasPopupType.add(type);

            }
        } else {
            mImageButtonArrow.setImageResource(R.drawable.icon_customer_info_arrow_down);
            mLinearLayoutContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void OnButtonClickRemove(CustomerInfoView view) {

        // Frees the row's label so findNextType can offer it again, then drops the row from mList
        // and has the factory take it out of the container.
        String popupType = view.getPopupType();
        if (mHasPopupType != null && mHasPopupType.contains(popupType))
            mHasPopupType.remove(popupType);
        mList.remove(view);
        factory.removeView(view);

        // CUSTOMER_COMMON_DIALOG_DELETE_CONTACTS
        if (mContentViewClass == CustomerInfoContactView.class) {
            // An empty UUID means the row was never stored, so only the view is discarded. A
            // stored contact is marked deleted through CustomerData and the action is logged, and
            // the branches below repeat this pattern for each kind.
            String uuidString = ((CustomerInfoContactView) view).getUUID();

            if (!TextUtils.isEmpty(uuidString)) {
                CustomerData data = new CustomerData(mContext);
                data.pretendDeleteAContact(uuidString);
                EventLogUtils.saveUserLog(
                        "CUSTOMER_COMMON_DIALOG_DELETE_CONTACTS",
                        "CommonCustomerDialog delete contacts", "");
            }
            // CUSTOMER_COMMON_DIALOG_DELETE_EMAIL
        } else if (mContentViewClass == CustomerInfoEmailView.class) {
            String uuidString = ((CustomerInfoEmailView) view).getUUID();
            if (!TextUtils.isEmpty(uuidString)) {
                CustomerData data = new CustomerData(mContext);
                // Email and IM rows go through the same delete call as contacts; addresses and
                // attachments each have their own call.
                data.pretendDeleteAContact(uuidString);
                EventLogUtils.saveUserLog(
                        "CUSTOMER_COMMON_DIALOG_DELETE_EMAIL",
                        "CommonCustomerDialog delete email", "");
            }
            // CUSTOMER_COMMON_DIALOG_DELETE_IM
        } else if (mContentViewClass == CustomerInfoIMView.class) {
            String uuidString = ((CustomerInfoIMView) view).getUUID();
            if (!TextUtils.isEmpty(uuidString)) {
                CustomerData data = new CustomerData(mContext);
                data.pretendDeleteAContact(uuidString);
                EventLogUtils.saveUserLog("CUSTOMER_COMMON_DIALOG_DELETE_IM",
                        "CommonCustomerDialog delete im", "");
            }
            // CUSTOMER_COMMON_DIALOG_DELETE_ADDRESS
        } else if (mContentViewClass == CustomerInfoAddressView.class) {
            String uuidString = ((CustomerInfoAddressView) view).getUUID();
            if (!TextUtils.isEmpty(uuidString)) {
                CustomerData data = new CustomerData(mContext);
                data.pretendDeleteAnAddress(uuidString);
                EventLogUtils.saveUserLog(
                        "CUSTOMER_COMMON_DIALOG_DELETE_ADDRESS",
                        "CommonCustomerDialog delete address", "");
            }
            // CUSTOMER_COMMON_DIALOG_DELETE_RELATION
        } else if (mContentViewClass == CustomerInfoRelationView.class) {

            // A relation is deleted by the pair of the row's UUID and the related record's UUID
            // read from the row content. A null content or an empty row UUID skips the deletion.
            CustomerInfoItemRelationContent relationContent = (CustomerInfoItemRelationContent) view.fetchContent();
            if(null != relationContent && !TextUtils.isEmpty(((CustomerInfoRelationView) view).getUUID()))
            {
                CustomerData data = new CustomerData(mContext);
                data.deleteRelationByUuidAndRelationUuid(((CustomerInfoRelationView) view).getUUID(), relationContent.getRelation().getUuid());

                EventLogUtils.saveUserLog(
                        "CUSTOMER_COMMON_DIALOG_DELETE_RELATION",
                        "CommonCustomerDialog delete relation", "");
            }
        }else if(mContentViewClass == CustomerInfoAttachmentView.class){
            String uuidString = ((CustomerInfoAttachmentView) view).getUUID();
            if (!TextUtils.isEmpty(uuidString)) {
                CustomerData data = new CustomerData(mContext);
                data.pretendDeleteAnAttachment(uuidString);
                EventLogUtils.saveUserLog(
                        "CUSTOMER_COMMON_DIALOG_DELETE_ATTACHMENT",
                        "CommonCustomerDialog delete attachment", "");
            }
        }
    }

    @Override
    public void OnButtonClickAdd(CustomerInfoView view) {
        // Caps a section at five rows; an add tap beyond that is ignored and nothing is logged.
        // The new row is appended to mList no matter which row's add button was tapped.
        if (mList.size() < 5) {
            String type = findNextType();
            mList.add(factory.generateView2(type, mContentViewClass));
            mHasPopupType.add(type);

            // CUSTOMER_COMMON_DIALOG_ADD_CONTACTS
            if (mContentViewClass == CustomerInfoContactView.class)
                EventLogUtils.saveUserLog(
                        "CUSTOMER_COMMON_DIALOG_ADD_CONTACTS",
                        "CommonCustomerDialog add contacts", "");
            // CUSTOMER_COMMON_DIALOG_ADD_EMAIL
            if (mContentViewClass == CustomerInfoEmailView.class)
                EventLogUtils.saveUserLog("CUSTOMER_COMMON_DIALOG_ADD_EMAIL",
                        "CommonCustomerDialog add email", "");

            // CUSTOMER_COMMON_DIALOG_ADD_IM
            if (mContentViewClass == CustomerInfoIMView.class)
                EventLogUtils.saveUserLog("CUSTOMER_COMMON_DIALOG_ADD_IM",
                        "CommonCustomerDialog add im", "");

            // CUSTOMER_COMMON_DIALOG_ADD_ADDRESS
            if (mContentViewClass == CustomerInfoAddressView.class)
                EventLogUtils.saveUserLog("CUSTOMER_COMMON_DIALOG_ADD_ADDRESS",
                        "CommonCustomerDialog add address", "");

            // CUSTOMER_COMMON_DIALOG_ADD_RELATION
            if (mContentViewClass == CustomerInfoRelationView.class)
                EventLogUtils.saveUserLog(
                        "CUSTOMER_COMMON_DIALOG_ADD_RELATION",
                        "CommonCustomerDialog add relation", "");

            // CUSTOMER_COMMON_DIALOG_ADD_ATTACHMENT
            if (mContentViewClass == CustomerInfoAttachmentView.class)
                EventLogUtils.saveUserLog("CUSTOMER_COMMON_DIALOG_ADD_ATTACHMENT",
                        "CommonCustomerDialog add attachment", "");
        }
    }

    @Override
    public void OnButtonClickDefault(CustomerInfoView view) {
        // Gives the rows radio-button behaviour: the matching row is checked and every other row
        // unchecked, with the image and mDefault updated together. Matching uses equals, which for
        // views means identity unless a subclass overrides it.
        int count = mList.size();
        for (int i = 0; i < count; i++) {
            if (mList.get(i).equals(view)) {
                mList.get(i)
                        .mButtonDefault
                        .setImageResource(R.drawable.icon_customer_info_radio_checked);
                mList.get(i).mDefault = true;
            } else {
                mList.get(i)
                        .mButtonDefault
                        .setImageResource(R.drawable.icon_customer_info_radio_unchecked);
                mList.get(i).mDefault = false;
            }
        }
    }

    /**
     * Scans mContactsTypes for the first label not in mHasPopupType. With four labels A, B, C, D
     * and A and B used, the scan stops at 2 and returns C. With A, B and C used it reaches 3,
     * which is clamped to 2, so C is returned again. For arrays of two or more labels the last one
     * is never returned, and once the earlier ones are taken the second-to-last repeats.
     */
    public String findNextType() {
        int index = 0;
        if (mContactsTypes != null) {
            while (index < mContactsTypesLength) {
                if (!mHasPopupType.contains(mContactsTypes[index]))
                    break;
                index++;
            }
            if (index >= mContactsTypesLength - 1) {
                index = mContactsTypesLength - 2;
            }

            return mContactsTypes[index];
        } else
            return null;
    }

    @Override
    public CustomerInfoItemContents fetchContents() {
        // Keeps rows in mList order, skips rows whose fetchContent returns null, and tags the
        // result with mContentViewClass rather than with the type given to initContents.
        int count = mList.size();
        List<ACustomerInfoItemContent> contents = new ArrayList<ACustomerInfoItemContent>();
        for (int i = 0; i < count; i++) {
            ACustomerInfoItemContent cc = mList.get(i).fetchContent();
            if (cc != null)
                contents.add(cc);
        }
        CustomerInfoItemContents itemContents = new CustomerInfoItemContents();
        itemContents.setmInfoType(mContentViewClass);
        itemContents.setmListItemContent(contents);

        return itemContents;
    }

    @Override
    public void initContents(CustomerInfoItemContents<ACustomerInfoItemContent> contents) {
        // With null or empty contents no rows are added, but the auto-open and the attachment add
        // button below still run.
        if (contents != null && contents.getmListItemContent() != null
                && contents.getmListItemContent().size() > 0) {

            // Branches on the type stored in the contents, which is independent of
            // mContentViewClass. Relation and attachment rows record no label in mHasPopupType.
            Class infoType = contents.getmInfoType();
            List<ACustomerInfoItemContent> iContents = contents.getmListItemContent();
            int contentsCount = iContents.size();
            if (infoType == CustomerInfoContactView.class) {
                for (int i = 0; i < contentsCount; i++) {
                    CustomerInfoItemContactContent content = (CustomerInfoItemContactContent) iContents
                            .get(i);
                    mList.add(factory.generateViewWithContent(content, infoType));
                    // The saved description serves as the row's type label, so findNextType will
                    // not offer it again for a new row.
                    mHasPopupType.add(content.description);
                }
            }
            if (infoType == CustomerInfoEmailView.class) {
                for (int i = 0; i < contentsCount; i++) {
                    CustomerInfoItemEmailContent content = (CustomerInfoItemEmailContent) iContents
                            .get(i);
                    mList.add(factory.generateViewWithContent(content, infoType));
                    mHasPopupType.add(content.description);
                }
            }
            if (infoType == CustomerInfoIMView.class) {
                for (int i = 0; i < contentsCount; i++) {
                    CustomerInfoItemIMContent content = (CustomerInfoItemIMContent) iContents
                            .get(i);
                    mList.add(factory.generateViewWithContent(content, infoType));
                    mHasPopupType.add(content.description);
                }
            }
            if (infoType == CustomerInfoAddressView.class) {
                for (int i = 0; i < contentsCount; i++) {
                    EntityCustomerAddress content = (EntityCustomerAddress) iContents
                            .get(i);
                    mList.add(factory.generateViewWithContent(content, infoType));
                    // Address rows use typeRemark as their label instead of a description.
                    mHasPopupType.add(content.typeRemark);
                }
            }
            if (infoType == CustomerInfoRelationView.class) {
                for (int i = 0; i < contentsCount; i++) {
                    CustomerInfoItemRelationContent content = (CustomerInfoItemRelationContent) iContents
                            .get(i);
                    mList.add(factory.generateViewWithContent(content, infoType));
                }
            }
            if(infoType == CustomerInfoAttachmentView.class){
                for(int i = 0; i < contentsCount; i++){
                    EntityCustomerAttachment content = (EntityCustomerAttachment) iContents.get(i);
                    mList.add(factory.generateViewWithContent(content, infoType));
                }
            }
        }

        if (mContentViewClass == CustomerInfoContactView.class
                || mContentViewClass == CustomerInfoEmailView.class) {
            // Runs onClick as a tap would. From the initial closed state this expands the section
            // and sets mChanged, and if no saved rows were loaded it also seeds one default row.
            findViewById(R.id.customer_info_wrapper_view_top).performClick();
        }

        if(mContentViewClass == CustomerInfoAttachmentView.class){
            // Attachment sections get a separate add control from the factory, created after any
            // saved rows.
            factory.generateAddButtonForAttachment();
        }

    }

    /**
     * Applies a single incoming contact or email record from a database update by putting it first
     * and making it the default. Any other count or kind of record is ignored, and nothing happens
     * on null or empty input.
     */
    public void initContentsForDatabaseUpdate(
            CustomerInfoItemContents<ACustomerInfoItemContent> contents) {
        if (contents == null || contents.getmListItemContent() == null
                || contents.getmListItemContent().size() <= 0)
            return;

        Class infoType = contents.getmInfoType();
        List<ACustomerInfoItemContent> iContents = contents.getmListItemContent();
        int contentsCount = iContents.size();
        if (contentsCount == 1) {
            if (infoType == CustomerInfoContactView.class) {
                CustomerInfoItemContactContent content = (CustomerInfoItemContactContent) iContents
                        .get(0);
                // The factory builds the row for position 0 and the row is placed at index 0 of
                // mList, so the new record leads the list.
                CustomerInfoView v = factory.generateViewWithContentAtPosition(content, infoType, 0);
                mList.add(0, v);
                // When older rows exist, the new first row shows only its add button. The former
                // first row's remove button is made visible and then clicked, so that row goes
                // through its remove handling while the new row is already in mList.
                if (mList.size() > 1) {
                    mList.get(0).mButtonRemove.setVisibility(View.GONE);
                    mList.get(0).mButtonAdd.setVisibility(View.VISIBLE);
                    mList.get(1).mButtonRemove.setVisibility(View.VISIBLE);
                    mList.get(1).mButtonRemove.performClick();
                }
                // Called directly, not through a tap, so the new row becomes the only checked
                // entry.
                OnButtonClickDefault(v);
                mHasPopupType.add(content.description);
            }
            if (infoType == CustomerInfoEmailView.class) {
                CustomerInfoItemEmailContent content = (CustomerInfoItemEmailContent) iContents
                        .get(0);
                CustomerInfoView v = factory.generateViewWithContentAtPosition(content, infoType, 0);
                mList.add(0, v);
                if (mList.size() > 1) {
                    mList.get(0).mButtonRemove.setVisibility(View.GONE);
                    mList.get(0).mButtonAdd.setVisibility(View.VISIBLE);
                    mList.get(1).mButtonRemove.setVisibility(View.VISIBLE);
                    mList.get(1).mButtonRemove.performClick();
                }
                OnButtonClickDefault(v);
                mHasPopupType.add(content.description);
            }
        }
    }


}
