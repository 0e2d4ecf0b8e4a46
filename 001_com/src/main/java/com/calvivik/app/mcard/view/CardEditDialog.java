/*
 * Runs a full-height dialog for creating or editing an agent's business card. A non-null
 * CardDataBean given to the constructor means edit mode; null means add mode, where a fresh
 * addDataBean collects the card and its lists instead. getData or getDataForAdd read the text
 * fields into the shared newAgentCard. Sub-pages for company, credentials, honors and services are
 * swapped into a ViewFlipper and report back through onEditPageListener, which writes into
 * whichever bean is active and sets isChanged. On submit, getValueMap serializes the card and
 * ProductDownloader.uploadCardData sends it with any picked portrait, while the downloadCallBack
 * Handler shows progress, saves the server result through CardProvider, moves the photo file and
 * closes the dialog.
 */
package com.calvivik.app.mcard.view;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.calvivik.app.AppContext;
import com.calvivik.app.CardDialogActivity;
import com.calvivik.app.R;
import com.calvivik.app.mcard.Provider.CardProvider;
import com.calvivik.app.mcard.Provider.DownloadImageTask;
import com.calvivik.app.mcard.bean.CardDataBean;
import com.calvivik.app.mcard.entity.AgentCard;
import com.calvivik.app.mcard.entity.AgentCredential;
import com.calvivik.app.mcard.entity.AgentHonor;
import com.calvivik.app.mcard.entity.AgentServiceProject;
import com.calvivik.app.mcard.listener.OnEditPageListener;
import com.calvivik.app.service.corpCompany.CorpCompanyService;
import com.calvivik.app.widget.PhotoCapturePopup;
import com.calvivik.app.widget.dialog.EbtAlertDialog;
import com.calvivik.data.entity.UserLicenceInfo;
import com.calvivik.util.android.DownloaderConstants;
import com.calvivik.util.android.EBTFilePathHelper;
import com.calvivik.util.android.ProductDownloader;
import com.calvivik.util.android.movement.EventLogUtils;
import com.calvivik.DataValidation;
import com.calvivik.utils.EbtUtils;
import com.calvivik.utils.FileUtils;
import com.calvivik.utils.ImageFetcher;
import com.calvivik.utils.PhotoCaptureUtil;
import com.calvivik.utils.StringUtils;
import com.calvivik.utils.UIHelper;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Keeps all edit state for one card session; views are looked up in onCreate, so clicks and
 * callbacks assume the dialog has been shown.
 */
public class CardEditDialog extends Dialog {
    private final String TAG = "CardEditDialog";

    private Context mContext;

    /**
     * Card being edited; null while adding. After a successful add the upload handler sets it to
     * addDataBean, so later code treats the dialog as editing.
     */
    private CardDataBean dataBean;
    private UserLicenceInfo mCurrentUser;

    /**
     * Set when a sub-page finishes or an upload starts; it gates the caller refresh on close and,
     * in add mode, the upload from the cancel button.
     */
    private boolean isChanged = false;

    private Button btnCancel;
    private Button btnOk;

    private PhotoCapturePopup mPopupWindow;
    /**
     * Local file of a portrait picked in this session, null until the photo popup reports one;
     * non-empty makes the upload send IsUpdatePic true and makes the file move into the thumbnail
     * location after success.
     */
    private String portraitPath;
    /**
     * Holds the same picked path but is cleared after a successful upload; compareItems treats any
     * non-empty value as a change, so a new photo alone still triggers an upload.
     */
    private String portraitPathTemp;

    private RelativeLayout portraitRow;
    private LinearLayout CompanyNameRow;
    private LinearLayout CompanyRow;
    private LinearLayout honorRow;
    private LinearLayout serviceRow;

    private EditText tvAgentName;
    private TextView tvCompanyName;
    private EditText tvAgentNickName;
    private EditText tvAgentTitle;
    private EditText tvAgentPhone;
    private EditText tvAgentEmail;
    private EditText tvAgentSign;

    private ImageView imgPortrait;

    /**
     * Switches between the main form and secondPage, which is rebuilt with a new editor view each
     * time a sub-page row is opened.
     */
    private ViewFlipper flipper;
    private FrameLayout secondPage;

    private Context dialogContext;

    /**
     * Working card that getData and getDataForAdd overwrite in place; this same instance is
     * serialized for upload, resent from the failure dialog and saved through CardProvider.
     */
    private AgentCard newAgentCard;
    private CardDialogActivity.OnEditRefleshListener onEditRefleshListener;

    /**
     * One progress dialog, created in initView, reused for every upload state and dismissed on
     * success or failure.
     */
    private ProgressDialog progressBar;

    /**
     * Single listener for every clickable view in the form, dispatched by view id.
     */
    private android.view.View.OnClickListener onClickListener = new android.view.View.OnClickListener() {

        @Override
        public void onClick(android.view.View v) {
            switch (v.getId()) {
            // In add mode, once a sub-page has set isChanged, cancelling still uploads the
            // collected card before closing; in edit mode it only closes, refreshing the caller if
            // something changed.
            case R.id.card_edit_dialog_cancel:
                EventLogUtils.saveUserLog("CARD_EDIT_DIALOG_CLOSE", "", "");

                if(dataBean == null && isChanged){
                    newAgentCard = getDataForAdd();
                    isChanged = true;
                    ProductDownloader.uploadCardData(portraitPath, getValueMap(newAgentCard),
                            downloadCallBack);
                }

                if (onEditRefleshListener != null && isChanged) {
                    onEditRefleshListener.reflesh();
                }

                CardEditDialog.this.dismiss();
                break;
            // Submit validates first; invalid input leaves the dialog open with the toast shown by
            // isVerified.
            case R.id.card_edit_dialog_finish:
                EventLogUtils.saveUserLog("CARD_EDIT_DIALOG_SUBMIT", "", "");

                if (isVerified()) {
                    if (dataBean != null) {
                        newAgentCard = getData();
                    } else {
                        newAgentCard = getDataForAdd();
                    }

                    // Add mode always uploads; edit mode uploads only when compareItems finds a
                    // difference from the stored card, or when that card is missing.
                    if (dataBean == null) {
                        isChanged = true;
                        ProductDownloader.uploadCardData(portraitPath,
                                getValueMap(newAgentCard), downloadCallBack);
                    } else {
                        // For example, changing only the phone makes compareItems false and starts
                        // an upload; changing only company, honors or services leaves the six
                        // compared fields equal, so the dialog closes at once.
                        if (!compareItems(dataBean.getAgentCard(), newAgentCard)) {
                            isChanged = true;
                            ProductDownloader.uploadCardData(
                                    portraitPath, getValueMap(newAgentCard), downloadCallBack);

                        } else {
                            // Nothing compared differs: close without uploading, still refreshing
                            // the caller if a sub-page changed lists or company.
                            if (onEditRefleshListener != null && isChanged) {
                                onEditRefleshListener.reflesh();
                            }

                            CardEditDialog.this.dismiss();
                        }

                    }
                }
                break;
            case R.id.card_edit_agent_portrait_row:
                EventLogUtils.saveUserLog("CARD_EDIT_DIALOG_PORTRAIT_SELECT", "", "");
                toSelectPhoto(imgPortrait);
                break;
            // Tapping the image previews it: the freshly picked file if there is one, otherwise
            // the cached thumbnail for the stored portrait address; with neither, showImage does
            // nothing.
            case R.id.card_edit_agent_portrait:
                String filepath = null;
                if (portraitPath == null) {
                    if (dataBean != null && dataBean.getAgentCard() != null)
                        filepath = EBTFilePathHelper.getAgentCardThumbnail(dataBean.getAgentCard().getPortraitAddress());
                } else
                    filepath = portraitPath;
                showImage(filepath);
                break;
            // Each sub-page row clears secondPage, builds a new editor seeded from dataBean, wires
            // onEditPageListener and flips the ViewFlipper; in add mode editors receive null even
            // when addDataBean already holds values from an earlier visit.
            case R.id.card_edit_agent_company_name_row:
                secondPage.removeAllViews();
                EditCompanyItemView companyView = new EditCompanyItemView(mContext);
                if (dataBean != null) {
                    companyView.initData(dataBean.getAgentCard());
                } else {
                    companyView.initData(null);
                }
                companyView.setOnEditPageListener(onEditPageListener);
                secondPage.addView(companyView);

                // Every sub-page row flips with 101, 1, and the listener's back and finish
                // callbacks return with 201, 0.
                UIHelper.flipNum(CardEditDialog.this.getContext(), flipper, 101, 1);

                break;
            case R.id.card_edit_agent_honor_row:
                EventLogUtils.saveUserLog("CARD_EDIT_DIALOG_HONOR_LINE", "", "");

                secondPage.removeAllViews();
                EditHonorsView editHonorView = new EditHonorsView(mContext);
                editHonorView.setOnEditPageListener(onEditPageListener);
                if (dataBean != null) {
                    editHonorView.initData(dataBean.getHonorList());
                } else {
                    editHonorView.initData(null);
                }
                secondPage.addView(editHonorView);

                UIHelper.flipNum(CardEditDialog.this.getContext(), flipper, 101, 1);

                break;
            case R.id.card_edit_agent_company_row:
                EventLogUtils.saveUserLog("CARD_EDIT_DIALOG_COMPANY_LINE", "", "");

                secondPage.removeAllViews();
                EditCompanyView editCompanyView = new EditCompanyView(mContext);
                editCompanyView.setOnEditPageListener(onEditPageListener);
                if (dataBean != null) {
                    editCompanyView.initData(dataBean.getAgentCard(),
                            dataBean.getCredentialList());
                } else {
                    editCompanyView.initData(null, null);
                }
                secondPage.addView(editCompanyView);

                UIHelper.flipNum(CardEditDialog.this.getContext(), flipper, 101, 1);

                break;
            case R.id.card_edit_agent_service_row:
                EventLogUtils.saveUserLog("CARD_EDIT_DIALOG_SERVICE_LINE", "", "");

                secondPage.removeAllViews();
                EditServicesView editServicesView = new EditServicesView(mContext);
                editServicesView.setOnEditPageListener(onEditPageListener);
                if (dataBean != null) {
                    editServicesView.initData(dataBean.getServiceProjectList());
                } else {
                    editServicesView.initData(null);
                }
                secondPage.addView(editServicesView);

                UIHelper.flipNum(CardEditDialog.this.getContext(), flipper, 101, 1);
                break;
            default:
                break;
            }

        }

    };

    /**
     * Callbacks from the sub-page views. Each first flips back to the form, then writes into
     * dataBean when editing or addDataBean when adding; back alone leaves data and isChanged
     * untouched.
     */
    private OnEditPageListener onEditPageListener = new OnEditPageListener() {
        public void back() {
            UIHelper.flipNum(CardEditDialog.this.getContext(), flipper, 201, 0);
        }

        public void finishHonorPage(List<AgentHonor> honors) {
            UIHelper.flipNum(CardEditDialog.this.getContext(), flipper, 201, 0);

            if (dataBean != null) {
                dataBean.setHonorList(honors);
            } else {
                addDataBean.setHonorList(honors);
            }

            isChanged = true;
        }

        // Stores the credential list and, when a card is returned, copies only its company id,
        // link and name into the active bean's card and the company label; isChanged is set even
        // when card is null.
        public void finishCredentialPage(List<AgentCredential> list, AgentCard card) {
            UIHelper.flipNum(CardEditDialog.this.getContext(), flipper, 201, 0);

            if (dataBean != null) {
                dataBean.setCredentialList(list);
            } else {
                addDataBean.setCredentialList(list);
            }

            if (card != null) {
                if (dataBean != null) {
                    if(dataBean.getAgentCard() != null) {
                        dataBean.getAgentCard().setCompanyId(card.getCompanyId());
                        dataBean.getAgentCard().setCompanyLink(card.getCompanyLink());
                        dataBean.getAgentCard().setCompanyName(card.getCompanyName());
                    }
                } else {
                    if(addDataBean.getAgentCard() != null) {
                        addDataBean.getAgentCard().setCompanyId(card.getCompanyId());
                        addDataBean.getAgentCard().setCompanyLink(card.getCompanyLink());
                        addDataBean.getAgentCard().setCompanyName(card.getCompanyName());
                    }
                }

                tvCompanyName.setText(card.getCompanyName());
            }

            isChanged = true;
        }

        // Unlike the credential callback, this one sets isChanged only when a card comes back.
        public void finishCompanyPage(AgentCard card) {
            UIHelper.flipNum(CardEditDialog.this.getContext(), flipper, 201, 0);

            if (card != null) {
                if (dataBean != null) {
                    if(dataBean.getAgentCard() != null) {
                        dataBean.getAgentCard().setCompanyId(card.getCompanyId());
                        dataBean.getAgentCard().setCompanyLink(card.getCompanyLink());
                        dataBean.getAgentCard().setCompanyName(card.getCompanyName());
                    }
                } else {
                    addDataBean.getAgentCard().setCompanyId(card.getCompanyId());
                    addDataBean.getAgentCard().setCompanyLink(card.getCompanyLink());
                    addDataBean.getAgentCard().setCompanyName(card.getCompanyName());
                }

                tvCompanyName.setText(card.getCompanyName());

                isChanged = true;
            }

        }

        @Override
        public void finishServicePage(List<AgentServiceProject> items) {
            UIHelper.flipNum(CardEditDialog.this.getContext(), flipper, 201, 0);

            if (dataBean != null) {
                dataBean.setServiceProjectList(items);
            } else {
                addDataBean.setServiceProjectList(items);
            }

            isChanged = true;
        }
    };

    /**
     * Fills newAgentCard from the six text fields; when editing an existing card it also copies
     * id, company fields, card link and portrait address from it and stamps a new update time,
     * otherwise it stamps only a create time. The stored portrait address is kept even after a new
     * photo is picked; saveOrUpdateData swaps in the server's address later.
     */
    private AgentCard getData() {
        newAgentCard.setAgentName(tvAgentName.getText().toString());
        newAgentCard.setNickName(tvAgentNickName.getText().toString());
        newAgentCard.setJob(tvAgentTitle.getText().toString());
        newAgentCard.setPhone(tvAgentPhone.getText().toString());
        newAgentCard.setMail(tvAgentEmail.getText().toString());
        newAgentCard.setSign(tvAgentSign.getText().toString());
        if (dataBean != null && dataBean.getAgentCard() != null) {
            newAgentCard.setId(dataBean.getAgentCard().getId());
            newAgentCard.setUpdateTime(new Date());
            newAgentCard.setPortraitAddress(dataBean.getAgentCard().getPortraitAddress());
            newAgentCard.setId(dataBean.getAgentCard().getId());
            newAgentCard.setCompanyId(dataBean.getAgentCard().getCompanyId());
            newAgentCard.setCompanyName(dataBean.getAgentCard().getCompanyName());
            newAgentCard.setCompanyLink(dataBean.getAgentCard().getCompanyLink());
            newAgentCard.setCardLink(dataBean.getAgentCard().getCardLink());
            if (portraitPath == null)
                newAgentCard.setPortraitAddress(dataBean.getAgentCard().getPortraitAddress());
        } else {
            newAgentCard.setCreateTime(new Date());
        }
        return newAgentCard;
    }

    /**
     * Same mapping as getData but sourced from addDataBean; in add mode the constructor always
     * gives that bean a card, so the first branch runs and stamps an update time rather than a
     * create time.
     */
    private AgentCard getDataForAdd() {
        newAgentCard.setAgentName(tvAgentName.getText().toString());
        newAgentCard.setNickName(tvAgentNickName.getText().toString());
        newAgentCard.setJob(tvAgentTitle.getText().toString());
        newAgentCard.setPhone(tvAgentPhone.getText().toString());
        newAgentCard.setMail(tvAgentEmail.getText().toString());
        newAgentCard.setSign(tvAgentSign.getText().toString());
        if (addDataBean != null && addDataBean.getAgentCard() != null) {
            newAgentCard.setId(addDataBean.getAgentCard().getId());
            newAgentCard.setUpdateTime(new Date());
            newAgentCard.setPortraitAddress(addDataBean.getAgentCard().getPortraitAddress());
            newAgentCard.setId(addDataBean.getAgentCard().getId());
            newAgentCard.setCompanyId(addDataBean.getAgentCard().getCompanyId());
            newAgentCard.setCompanyName(addDataBean.getAgentCard().getCompanyName());
            newAgentCard.setCompanyLink(addDataBean.getAgentCard().getCompanyLink());
            newAgentCard.setCardLink(addDataBean.getAgentCard().getCardLink());
            if (portraitPath == null)
                newAgentCard.setPortraitAddress(addDataBean.getAgentCard().getPortraitAddress());
        } else {
            newAgentCard.setCreateTime(new Date());
        }
        return newAgentCard;
    }

    /**
     * Edit mode when data is non-null. In add mode a current user must exist, since its identity
     * becomes the new card's id; newAgentCard takes the same identity whenever a user is present.
     */
    public CardEditDialog(Context context, CardDataBean data) {
        super(context, R.style.dialog);

        mContext = context;
        dataBean = data;
        mCurrentUser = AppContext.getCurrentUser();

        if (data == null) {
            AgentCard card = new AgentCard();
            addDataBean = new CardDataBean();
            card.setId(mCurrentUser.getIdentity());
            addDataBean.setAgentCard(card);
        }

        newAgentCard = new AgentCard();
        if (mCurrentUser != null) newAgentCard.setId(mCurrentUser.getIdentity());
    }

    /**
     * Card and lists collected in add mode; null in edit mode. Becomes dataBean after a successful
     * add.
     */
    private CardDataBean addDataBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Touches outside the dialog do not close it, so closing goes through the buttons or the
        // back key.
        setCanceledOnTouchOutside(false);

        setContentView(R.layout.card_data_edit_dialog);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        dialogWindow.setGravity(Gravity.CENTER);

        lp.height = WindowManager.LayoutParams.MATCH_PARENT; // 高度填充父窗口
        dialogWindow.setAttributes(lp);

        // Views must be found before listeners are attached and before initData writes into them.
        initView();
        setupListener();

        initData(dataBean);
    }

    private void initView() {
        btnCancel = (Button) findViewById(R.id.card_edit_dialog_cancel);
        btnOk = (Button) findViewById(R.id.card_edit_dialog_finish);
        portraitRow = (RelativeLayout) findViewById(R.id.card_edit_agent_portrait_row);
        CompanyNameRow = (LinearLayout) findViewById(R.id.card_edit_agent_company_name_row);
        CompanyRow = (LinearLayout) findViewById(R.id.card_edit_agent_company_row);
        honorRow = (LinearLayout) findViewById(R.id.card_edit_agent_honor_row);
        serviceRow = (LinearLayout) findViewById(R.id.card_edit_agent_service_row);

        tvAgentName = (EditText) findViewById(R.id.card_adit_agent_name);
        tvCompanyName = (TextView) findViewById(R.id.card_edit_company_name);
        tvAgentNickName = (EditText) findViewById(R.id.card_edit_agent_nick_name);
        tvAgentTitle = (EditText) findViewById(R.id.card_edit_agent_title);
        tvAgentPhone = (EditText) findViewById(R.id.card_edit_agent_phone);
        tvAgentEmail = (EditText) findViewById(R.id.card_edit_agent_email);
        tvAgentSign = (EditText) findViewById(R.id.card_edit_agent_sign);

        imgPortrait = (ImageView) findViewById(R.id.card_edit_agent_portrait);

        flipper = (ViewFlipper) findViewById(R.id.card_edit_dialog_switcher);
        secondPage = (FrameLayout) findViewById(R.id.card_edit_dialog_second_page);

        progressBar = new ProgressDialog(mContext);
    }

    private void setupListener() {
        btnCancel.setOnClickListener(onClickListener);
        btnOk.setOnClickListener(onClickListener);
        portraitRow.setOnClickListener(onClickListener);
        CompanyNameRow.setOnClickListener(onClickListener);
        CompanyRow.setOnClickListener(onClickListener);
        honorRow.setOnClickListener(onClickListener);
        serviceRow.setOnClickListener(onClickListener);
        imgPortrait.setOnClickListener(onClickListener);
    }

    /**
     * Shows an existing card's values and starts DownloadImageTask on its portrait address to fill
     * imgPortrait; a null bean or card clears the form to the default portrait. newAgentCard takes
     * the portrait address and company fields here so they are set before any getData call.
     */
    private void initData(CardDataBean data) {
        dataBean = data;
        if (dataBean != null) {
            AgentCard card = dataBean.getAgentCard();
            if (card != null) {
                tvAgentName.setText(card.getAgentName());
                tvCompanyName.setText(card.getCompanyName());
                tvAgentNickName.setText(card.getNickName());
                tvAgentTitle.setText(card.getJob());
                tvAgentPhone.setText(card.getPhone());
                tvAgentEmail.setText(card.getMail());
                tvAgentSign.setText(card.getSign());

                newAgentCard.setPortraitAddress(card.getPortraitAddress());
                DownloadImageTask loadIamge = new DownloadImageTask(imgPortrait);
                loadIamge.execute(card.getPortraitAddress());

                newAgentCard.setCompanyId(card.getCompanyId());
                newAgentCard.setCompanyName(card.getCompanyName());
                newAgentCard.setCompanyLink(card.getCompanyLink());
            } else {
                clearData();
            }
        } else {
            clearData();
        }

        // Runs last so a registered corporate brand name overrides whatever company name was
        // shown.
        setCCompanyName();
    }

    /**
     * When the user belongs to a registered corporate company, its brand name replaces the company
     * label and, in edit mode, the card's company name, which getData then copies into
     * newAgentCard and the saved record; in add mode only the label changes.
     */
    private void setCCompanyName(){
        CorpCompanyService cs = new CorpCompanyService();
        boolean isReg = cs.isRegisteredCorpCompany();
        if(isReg) {
            String cName = cs.getRegisterBrandName();
            if(cName != null) {
                tvCompanyName.setText(cName);

                if(dataBean != null && dataBean.getAgentCard() != null) {
                    dataBean.getAgentCard().setCompanyName(cName);
                }
            }
        }
    }

    /**
     * Resets every field to empty text and restores the default portrait as the image background.
     */
    private void clearData() {
        tvAgentName.setText("");
        tvCompanyName.setText("");
        tvAgentNickName.setText("");
        tvAgentTitle.setText("");
        tvAgentPhone.setText("");
        tvAgentEmail.setText("");
        tvAgentSign.setText("");
        imgPortrait.setBackgroundResource(R.drawable.card_agent_portrait_default);
    }

    /**
     * Opens the file with an activity that views images; null or empty paths are ignored.
     */
    private void showImage(String filePath) {
        if (filePath != null && !filePath.isEmpty()) {
            Uri uri = Uri.fromFile(new File(filePath));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "image/*");
            mContext.startActivity(intent);
        }
    }

    /**
     * The popup is built once and reused, so its parameters and capture listener are fixed on
     * first use and the tmpPath computed on later calls is not passed to it.
     */
    private void toSelectPhoto(ImageView view) {
        String tmpPath = EbtUtils.getCompletePortraitPath();

        if (mPopupWindow == null) {
            mPopupWindow = new PhotoCapturePopup(mContext);
            mPopupWindow.setParams(300, 300, tmpPath);
            // 注册图片的监听者
            mPopupWindow.setOnPhotoCaptureListener(new PhotoCaptureUtil.OnPhotoCaptureListener() {

                @Override
                public void onPhotoCaptured(String filePath) {
                    Log.d(TAG, "toSelectPhoto path:" + filePath);
                    // Both fields are set: portraitPath drives the upload and the file move,
                    // portraitPathTemp makes compareItems report a change.
                    portraitPath = filePath;
                    portraitPathTemp = filePath;

                    ImageFetcher loader = new ImageFetcher(mContext);
                    loader.loadImageAsync(filePath, imgPortrait);
                }
            });
        }
        mPopupWindow.showAsDropDown(view);
    }

    /**
     * Checks run in order and stop at the first failure: the name must be non-empty; phone and
     * email may be left empty but, when filled, must pass DataValidation after trimming. For
     * example a name with empty phone and empty email passes.
     */
    private boolean isVerified() {
        if (StringUtils.isEmpty(tvAgentName.getText().toString())) {
            UIHelper.makeToast(mContext, "请输入姓名", true);
            return false;
        } else if (tvAgentPhone.getText().toString() != null
                && !tvAgentPhone.getText().toString().isEmpty()
                && !DataValidation.checkMobile(tvAgentPhone.getText().toString().trim())) {
            EbtUtils.smallToast(mContext, "请输入正确的手机号");
            return false;
        } else if (tvAgentEmail.getText().toString() != null
                && !tvAgentEmail.getText().toString().isEmpty()
                && !DataValidation.checkEmail(tvAgentEmail.getText().toString().trim())) {
            EbtUtils.smallToast(mContext, "请输入正确的邮箱");
            return false;
        }

        return true;
    }

    /**
     * Receives upload state messages on the looper of the thread that created the dialog; each
     * in-progress state retitles and shows the same progress dialog.
     */
    private Handler downloadCallBack = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case DownloaderConstants.DOWNLOAD_STATE_START:
                progressBar.setTitle("请稍等");
                progressBar.setMessage("正在同步名片信息...");
                progressBar.show();
                break;
            // Success: rebuild the card from the current fields, save it with the server's reply,
            // move the picked photo into the thumbnail cache, then commit the card into the bean,
            // refresh the caller and close.
            case DownloaderConstants.UPLOAD_STATE_DATA_DONE:
                String result = msg.getData().getString("json");

                Log.d(TAG, "download result :" + result);

                if (dataBean != null) {
                    newAgentCard = getData();
                } else {
                    newAgentCard = getDataForAdd();
                }

                // Read before saveOrUpdateData can replace it, so the old thumbnail path is still
                // known when the new file is copied.
                String oldPortraitAddress = newAgentCard.getPortraitAddress();
                saveOrUpdateData(result, newAgentCard);

                // Only a picked photo needs moving; by now newAgentCard carries the portrait
                // address from the server reply.
                if (!StringUtils.isEmpty(portraitPath)) {
                    if(newAgentCard != null)
                        changePicturePath(oldPortraitAddress, newAgentCard.getPortraitAddress());
                    else
                        changePicturePath(null, newAgentCard.getPortraitAddress());
                }

                EbtUtils.smallToast(mContext, "同步名片成功!");

                progressBar.dismiss();
                // After an add, addDataBean becomes dataBean, so any later submit in this dialog
                // takes the edit path.
                if (dataBean != null) {
                    dataBean.setAgentCard(newAgentCard);
                } else {
                    dataBean = addDataBean;
                }

                // Cleared so compareItems no longer counts the uploaded photo as a pending change.
                portraitPathTemp = null;
                if (onEditRefleshListener != null) {
                    onEditRefleshListener.reflesh();
                }
                CardEditDialog.this.dismiss();
                break;
            // Failure keeps the dialog open and offers a retry through showUploadFalseNotice.
            case DownloaderConstants.DOWNLOAD_STATE_FAILED:
                progressBar.dismiss();

                showUploadFalseNotice();
                break;
            case DownloaderConstants.UPLOAD_STATE_FILE_UPLOADING:
                progressBar.setTitle("请稍等");
                progressBar.setMessage("正在上传图片...");
                progressBar.show();
                break;
            case DownloaderConstants.UPLOAD_STATE_DATA_UPLOADING:
                progressBar.setTitle("请稍等");
                progressBar.setMessage("正在上传数据...");
                progressBar.show();
                break;
            default:
                break;
            }
        }
    };

    /**
     * The retry button resends newAgentCard as last built, with the current portraitPath; the text
     * fields are not read again, so edits made after the failed attempt are not included.
     */
    private void showUploadFalseNotice() {
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_image_text, null);
        TextView content = (TextView) dialogView.findViewById(R.id.tv_content);
        content.setText("上传数据失败");

        EbtAlertDialog.Builder builder = new EbtAlertDialog.Builder(getContext());
        builder.setTitle("提示");
        builder.setContentView(dialogView);

        builder.setPositiveButton("重新上传", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                ProductDownloader.uploadCardData(portraitPath, getValueMap(newAgentCard),
                        downloadCallBack);
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("取消上传", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    /**
     * Parses the server reply as a JSON object; only when a photo was picked does it replace the
     * card's portrait address with the reply's PortraitAddress. A JSONException, including a
     * missing PortraitAddress, skips saveAgent and only prints the stack trace.
     */
    private void saveOrUpdateData(String json, AgentCard item) {
        CardProvider provider = new CardProvider(mContext);
        JSONTokener jsonParserCorp = new JSONTokener(json);
        try {
            JSONObject obj = (JSONObject) jsonParserCorp.nextValue();

            if (!StringUtils.isEmpty(portraitPath)) {
                item.setPortraitAddress(obj.getString("PortraitAddress"));
            }

            provider.saveAgent(item);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the picked file to the thumbnail path derived from the new server address, then
     * deletes the old thumbnail and the picked file. Nothing happens unless a photo was picked,
     * the new address is non-empty and the picked file still exists.
     */
    private void changePicturePath(String ordUrl, String newUrl) {
        if (!StringUtils.isEmpty(portraitPath) && !StringUtils.isEmpty(newUrl)) {
            File source = new File(portraitPath);
            String newFilePath = EBTFilePathHelper.getAgentCardThumbnail(newUrl);
            File target = new File(newFilePath);

            String oldFilePath = null;
            if (ordUrl != null)
                oldFilePath = EBTFilePathHelper.getAgentCardThumbnail(ordUrl);
            if (source.exists()) {
                FileUtils.copyFile(source, target);
                if (oldFilePath != null)
                    FileUtils.del(oldFilePath);
                FileUtils.del(portraitPath);
            }
        }
    }

    // Escapes a value for use inside a JSON string literal; null stays "null".
    private static String escapeJson(String value) {
        // JSONObject.quote returns the escaped text wrapped in quotes, and substring strips those
        // two characters; for example the input a"b gives a\"b.
        String quoted = JSONObject.quote(String.valueOf(value));
        return quoted.substring(1, quoted.length() - 1);
    }

    /**
     * Builds the upload form: SetType is fixed to BASE, and BCInfo is a hand-built JSON object
     * whose values are all quoted strings, with AgentID taken from the current user rather than
     * the card. NewPortraitAddress is always empty and OldPortraitAddress carries the card's
     * current address; company fields and lists are not included.
     */
    private HashMap<String, String> getValueMap(AgentCard agentCard) {
        HashMap<String, String> map = new HashMap<String, String>();

        try {

            map.put("SetType", "BASE");

            StringBuffer bcInfo = new StringBuffer();
            bcInfo.append("{")
                    .append("\"" + "AgentID" + "\"")
                    .append(":\"")
                    .append(mCurrentUser.getIdentity() + "")
                    .append("\",")
                    .append("\"" + "AgentName" + "\"")
                    .append(":\"")
                    .append(escapeJson(agentCard.getAgentName()))
                    .append("\",")
                    .append("\"" + "NickName" + "\"")
                    .append(":\"")
                    .append(escapeJson(agentCard.getNickName()))
                    .append("\",")
                    .append("\"" + "Post" + "\"")
                    .append(":\"")
                    .append(escapeJson(agentCard.getJob()))
                    .append("\",")
                    .append("\"" + "Phone" + "\"")
                    .append(":\"")
                    .append(escapeJson(agentCard.getPhone()))
                    .append("\",")
                    .append("\"" + "Mail" + "\"")
                    .append(":\"")
                    .append(escapeJson(agentCard.getMail()))
                    .append("\",")
                    .append("\"" + "Sign" + "\"")
                    .append(":\"")
                    .append(escapeJson(agentCard.getSign()))
                    .append("\",")
                    .append("\"" + "NewPortraitAddress" + "\"")
                    .append(":\"")
                    .append("")
                    .append("\",")
                    .append("\"" + "OldPortraitAddress" + "\"")
                    .append(":\"")
                    .append(escapeJson(agentCard.getPortraitAddress()))
                    .append("\",");

            // IsUpdatePic closes the object; with no photo BCInfo ends in "IsUpdatePic":"false"}
            // and an empty Filedata entry is also added to the map.
            if (!StringUtils.isEmpty(portraitPath)) {
                bcInfo.append("\"" + "IsUpdatePic" + "\"").append(":\"").append("true")
                        .append("\"}");
            } else {
                bcInfo.append("\"" + "IsUpdatePic" + "\"").append(":\"").append("false")
                        .append("\"}");
                map.put("Filedata", "");
            }

            map.put("BCInfo", bcInfo.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * True only when both cards exist, no new photo is pending and all six text fields match by
     * StringUtils.isSame; every other case counts as changed, so a missing stored card forces an
     * upload.
     */
    private boolean compareItems(AgentCard item1, AgentCard item2) {
        if (item1 != null && item2 != null) {
            if (StringUtils.isEmpty(portraitPathTemp)) {
                if (StringUtils.isSame(item1.getAgentName(), item2.getAgentName())
                        && StringUtils.isSame(item1.getNickName(), item2.getNickName())
                        && StringUtils.isSame(item1.getJob(), item2.getJob())
                        && StringUtils.isSame(item1.getPhone(), item2.getPhone())
                        && StringUtils.isSame(item1.getMail(), item2.getMail())
                        && StringUtils.isSame(item1.getSign(), item2.getSign())) {
                    return true;
                }
            }
        }
        return false;
    }

    public Context getDialogContext() {
        return dialogContext;
    }

    public void setDialogContext(Context dialogContext) {
        this.dialogContext = dialogContext;
    }

    public CardDialogActivity.OnEditRefleshListener getOnEditRefleshListener() {
        return onEditRefleshListener;
    }

    /**
     * The listener's reflesh runs after a successful upload and, on closing without upload, when
     * isChanged is set.
     */
    public void setOnEditRefleshListener(CardDialogActivity.OnEditRefleshListener onEditRefleshListener) {
        this.onEditRefleshListener = onEditRefleshListener;
    }
}
