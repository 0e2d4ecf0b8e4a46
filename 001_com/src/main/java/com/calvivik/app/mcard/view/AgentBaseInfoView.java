/*
 * Shows an agent's business card and routes its clicks. The constructor inflates the layout, looks
 * up the child views and attaches one shared click listener. That listener either forwards a click
 * to the host's OnClickListener4MainView callback or handles it here: the photo popup, the company
 * link and the zone link. initView fills the texts from a CardDataBean and stores the company and
 * zone links that the click handlers read later. It also starts a ThumbnailTask that rebuilds the
 * strip of credential images. getCardPicture renders the info block into a bitmap for sharing.
 */
package com.calvivik.app.mcard.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.calvivik.app.R;
import com.calvivik.app.mcard.Provider.CardService;
import com.calvivik.app.mcard.Provider.DownloadImageTask;
import com.calvivik.app.mcard.bean.CardDataBean;
import com.calvivik.app.mcard.entity.AgentCard;
import com.calvivik.app.mcard.entity.AgentCredential;
import com.calvivik.app.mcard.listener.OnClickListener4MainView;
import com.calvivik.app.service.corpCompany.CorpCompanyService;
import com.calvivik.app.widget.EbtTextView;
import com.calvivik.util.android.EBTFilePathHelper;
import com.calvivik.util.android.movement.EventLogUtils;
import com.calvivik.utils.EbtUtils;
import com.calvivik.utils.StringUtils;
import com.calvivik.utils.UIHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 代表人基本信息
 */
public class AgentBaseInfoView extends FrameLayout {
    
    private final String TAG = "AgentBaseInfoView";
    
    /** 关于我们 */
    private LinearLayout btnCompany;
    /** 客户服务 */
    private LinearLayout btnService;
    /** 荣誉墙 */
    private LinearLayout btnHonor;
    /** 代表人基本信息界面 */
    private LinearLayout basicInfoView;
    /** 分享按钮 */
    private LinearLayout btnShare;
    /** 代表人名字 */
    private EbtTextView tvAgentName;
    /** 职位 */
    private EbtTextView tvTitle;
    /** 电话 */
    private EbtTextView tvPhones;
    /** 公司 */
    private EbtTextView tvCompany;
    /** 邮箱 */
    private EbtTextView tvEmail;
    /** 微信号 */
    private EbtTextView tvWeChat;
    /** 自我介绍 */
    private EbtTextView tvSgin;
    
    /** 图片列表 */
    private HorizontalScrollView pictureHScrollView;
    /** 图片列表 */
    private LinearLayout picturesView;
    /** 公司地址 */
    private LinearLayout zoneContainer;
    /** 个人头像 */
    private ImageView imgPhoto;
    
    /** 弹出框 */
    private PopupWindow popupWindow;
    /** 编辑按钮 */
    private View viewEdit;
    private Context mContext;
    /**
     * Host callback for tab, share, refresh and setting clicks, set through
     * setOnClickShareListener; it stays null until the host sets it.
     */
    private OnClickListener4MainView onClickListener4MainView;
    
    private View rootView;
    
    /**
     * Filled by initView from the agent card and opened by the zone container click; it is null
     * until initView runs with a card.
     */
    private String zoneLink;
    
    /**
     * Read by visitCompany; a null or empty value makes company-name clicks do nothing.
     */
    private String companyLink;

    /** 图片列表 */
    private List imageUrls = new ArrayList<Object>();

    public AgentBaseInfoView(Context context) {
        this(context, null);
    }
    
    public AgentBaseInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    /**
     * inflate attaches the layout to this view, so the findViewById calls below must come after
     * it, and setListener must come after the lookups it uses.
     */
    public AgentBaseInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        rootView = inflate(context, R.layout.card_agent_base_info, this);
        
        btnCompany = (LinearLayout) findViewById(R.id.card_left_tab_company);
        btnService = (LinearLayout) findViewById(R.id.card_left_tab_service);
        btnHonor = (LinearLayout) findViewById(R.id.card_left_tab_honor);
        basicInfoView = (LinearLayout) findViewById(R.id.card_agent_base_info_view);
        btnShare = (LinearLayout) findViewById(R.id.card_share_btn);
        
        tvAgentName = (EbtTextView) findViewById(R.id.card_agent_name);
        tvTitle = (EbtTextView) findViewById(R.id.card_agent_title);
        tvPhones = (EbtTextView) findViewById(R.id.card_agent_phones);
        tvCompany = (EbtTextView) findViewById(R.id.card_agent_company);
        tvEmail = (EbtTextView) findViewById(R.id.card_agent_emaile);
        tvWeChat = (EbtTextView) findViewById(R.id.card_agent_wechat);
        tvSgin = (EbtTextView) findViewById(R.id.card_agent_sign);
        pictureHScrollView = (HorizontalScrollView) findViewById(R.id.card_agent_pictures_scrollview);
        picturesView = (LinearLayout) findViewById(R.id.card_agent_company_pictures_list);
        zoneContainer = (LinearLayout) findViewById(R.id.card_base_zone_container);
        imgPhoto = (ImageView) findViewById(R.id.card_agent_photo);
        viewEdit = findViewById(R.id.card_edit);
        setListener();
    }
    
    /**
     * 设置各按钮事件.
     * 
     */
    private void setListener() {
        // Every one of these views shares a single listener, which tells them apart by view id in
        // its switch.
        btnCompany.setOnClickListener(onClickListener);
        btnService.setOnClickListener(onClickListener);
        btnHonor.setOnClickListener(onClickListener);
        btnShare.setOnClickListener(onClickListener);
        imgPhoto.setOnClickListener(onClickListener);
        tvCompany.setOnClickListener(onClickListener);
        zoneContainer.setOnClickListener(onClickListener);
        viewEdit.setOnClickListener(onClickListener);
    }
    
    /**
     * Tab and share clicks only call the host when a callback is set; photo, company and zone
     * clicks are handled locally.
     */
    public View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.card_left_tab_company:
                if (onClickListener4MainView != null) {
                    onClickListener4MainView.OnClickCompanyListener();
                }
                break;
            case R.id.card_left_tab_service:
                if (onClickListener4MainView != null) {
                    onClickListener4MainView.OnClickServiceListener();
                }
                break;
                case R.id.card_left_tab_honor:
                    if (onClickListener4MainView != null) {
                        onClickListener4MainView.OnClickHonorListener();
                    }
                    break;
                case R.id.card_share_btn:
                    if (onClickListener4MainView != null) {
                        onClickListener4MainView.OnClickShareListener();
                    }
                    break;
                case R.id.card_agent_photo:
                    showPopupWindow();
                    break;
                case R.id.card_edit:
                    // The edit button logs the same event and calls the same settings callback as
                    // the popup's setting button.
                    EventLogUtils.saveUserLog("OPEN_CARD_EDIT_DIALOG", "", "");
                    onClickListener4MainView.OnClickSettingListener();
                    break;
                case R.id.card_agent_company:
                    visitCompany();
                    break;
                case R.id.card_base_zone_container:
                    // When CardService reports the share-card info as not ready, the user is sent
                    // to ActAskForCardSet instead. Otherwise the stored zoneLink opens, or a toast
                    // asks for a refresh when no link was loaded.
                    CardService service = new CardService(mContext);
                    if(!service.isShareCardInfoOk()){
                        Intent intent = new Intent(getContext(), ActAskForCardSet.class);
                        getContext().startActivity(intent);
                    } else {
                        if(!TextUtils.isEmpty(zoneLink)){
                            setUpWeb(zoneLink);
                        } else {
                            Toast.makeText(mContext, "没有链接信息，请刷新名片！", Toast.LENGTH_SHORT).show();
                        }
                    }
                default:
                    break;
            }
        }
    };
    
    /**
     * 显示名片信息
     * 
     * @param model
     */
    public void initView(CardDataBean model) {
        // Returns without touching any view when the model or its agent card is null, so whatever
        // was shown before stays on screen.
        if (model == null) {
            return;
        }
        final AgentCard proxy = model.getAgentCard();
        if (proxy == null) {
            return;
        }
        
        if (proxy != null) {
            // A non-empty portrait address is loaded asynchronously by DownloadImageTask;
            // otherwise the default portrait is set as the background.
            if(proxy.getPortraitAddress() != null && !proxy.getPortraitAddress().isEmpty()) {
                DownloadImageTask loadIamge = new DownloadImageTask(imgPhoto);
                loadIamge.execute(proxy.getPortraitAddress());
            } else {
                imgPhoto.setBackgroundResource(R.drawable.card_agent_portrait_default);
            }
            
            // The display text is the name followed by the nickname in brackets, for example name
            // "Li" and nickname "Wei" give "Li (Wei)". Either part is skipped when it is null or
            // empty.
            StringBuffer nameStr = new StringBuffer();
            String name = proxy.getAgentName();
            String nickname = proxy.getNickName();
            if(name != null && !name.isEmpty()){
                nameStr.append(name);
            }
            if (nickname != null && !nickname.isEmpty()) {
                nickname = " (" + nickname + ")";
                nameStr.append(nickname);
            }
            
            SpannableString namesp = new SpannableString(nameStr.toString());
            if (name != null && !name.isEmpty()) {
                // The name is appended first, so indexOf finds it at 0 and the span covers only
                // the name. For "Li (Wei)" the span runs from 0 to 2.
                int indexS = nameStr.toString().indexOf(name);
                int indexE = indexS + name.length();
                // The second argument makes 22 a dip size, so the name is enlarged while the
                // nickname keeps the TextView's own size.
                namesp.setSpan(new AbsoluteSizeSpan(22, true), indexS, indexE, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
            }
            
            tvAgentName.setText(namesp);
            tvTitle.setText(proxy.getJob());
            tvPhones.setText(proxy.getPhone());
            tvEmail.setText(proxy.getMail());
            tvWeChat.setText(proxy.getWeChat());
            tvSgin.setText(proxy.getSign());
            // May overwrite the card's company name with the registered brand name before the
            // links are read below.
            setCCompanyName(proxy);
            companyLink = proxy.getCompanyLink();
            zoneLink = proxy.getZoneLink();
            
            // 获取荣誉资质里所有的图片
            List<AgentCredential> credentialList = model.getCredentialList();
            // A fresh list is built on each call, and only credentials with a non-empty image
            // address are kept. For example, three credentials with one empty address give two
            // thumbnails.
            imageUrls = new ArrayList<Object>();
            if (credentialList != null) {
                for (AgentCredential item : credentialList) {
                    if(item.getImgAddress() != null && !item.getImgAddress().isEmpty()){
                        imageUrls.add(item.getImgAddress());
                    }
                }
            }
            
            // The strip is hidden when there is nothing to show; otherwise ThumbnailTask clears
            // and refills it.
            if (imageUrls.size() > 0) {
                pictureHScrollView.setVisibility(View.VISIBLE);
                ThumbnailTask task = new ThumbnailTask(imageUrls);
                task.execute();
            } else {
                pictureHScrollView.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * onPreExecute clears the strip. doInBackground builds one item per URL, starts its image
     * download, tags the ImageView with the URL and the item with its index, then publishes it.
     * onProgressUpdate adds each published item to the strip in list order.
     */
    class ThumbnailTask extends AsyncTask<Void, View, Void>
    {
        /** 图片缩略图列表 */
        private List<String> imageUrls = new ArrayList<String>();
        
        public ThumbnailTask(List urls){
            imageUrls = urls;
        }
        
        @Override
        protected Void doInBackground(Void... params) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            int size = imageUrls.size();
            for (int i=0; i<size; i++) {
                View view = inflater.inflate(R.layout.card_image_item_view, null);
                ImageView imageView = (ImageView) view.findViewById(R.id.thumbnail);
                // The URL tag is what mOnEventImageClickeListener reads back to find the image to
                // open.
                imageView.setTag(imageUrls.get(i));
                DownloadImageTask loadIamge = new DownloadImageTask(imageView);
                loadIamge.execute(imageUrls.get(i));
                view.setTag(i);
                view.setOnClickListener(mOnEventImageClickeListener);
                publishProgress(view);
            }
            return null;
        }
        
        @Override
        protected void onProgressUpdate(View... values) {
            // Each publishProgress call passes a single view, so only values[0] is used.
            picturesView.addView(values[0]);
            super.onProgressUpdate(values);
        }
        
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
        
        @Override
        protected void onPreExecute() {
            // Clearing first means a repeated initView replaces the thumbnails instead of
            // appending a second set.
            picturesView.removeAllViews();
            super.onPreExecute();
        }
    }
    
    /**
     * The clicked view is the whole item, so the thumbnail ImageView is looked up inside it to
     * read its URL tag.
     */
    private View.OnClickListener mOnEventImageClickeListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View view) {
            ImageView icon = (ImageView) view.findViewById(R.id.thumbnail);
            String url = (String) icon.getTag();
            showImage(url);
        }
    };
    
    /**
     * 设置公司名称
     * 
     * @param agentCard
     */
    private void setCCompanyName(AgentCard agentCard) {
        // For a registered corporate company with a non-null brand name, the brand name is shown
        // and written back into the card. Otherwise the card's own company name is shown when
        // non-empty. A null brand name leaves the text as it was.
        CorpCompanyService cs = new CorpCompanyService();
        boolean isReg = cs.isRegisteredCorpCompany();
        if (isReg) {
            String cName = cs.getRegisterBrandName();
            if (cName != null) {
                tvCompany.setText(cName);
                if (agentCard != null) {
                    agentCard.setCompanyName(cName);
                }
            }
        } else {        // 未入驻ebt
            if (!TextUtils.isEmpty(agentCard.getCompanyName())) {
                tvCompany.setText(agentCard.getCompanyName());
            }
        }
    }
    
    /**
     * 获取名片照片
     * 
     * @return
     */
    public Bitmap getCardPicture() {
        // Uses the block's current laid-out size. Bitmap.createBitmap throws on a zero width or
        // height, so this must be called after layout.
        Bitmap picture = convertViewToBitmap(basicInfoView, basicInfoView.getWidth(), basicInfoView.getHeight());
        return picture;
    }
    /**
     * 获取名片照片
     * @param view
     * @param bitmapWidth
     * @param bitmapHeight
     * @return
     */
    public Bitmap convertViewToBitmap(View view, int bitmapWidth, int bitmapHeight) {    
        // ARGB_8888 takes 4 bytes per pixel; for example, a 1080×600 block needs about 2.6 MB.
        // draw paints the view at the bitmap's origin.
        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
    
    /**
     * The popup is built on the first photo click and reused afterwards. It is 300dp wide and
     * focusable. The ColorDrawable background together with setOutsideTouchable lets a touch
     * outside dismiss it.
     */
    private void showPopupWindow() {
        if (popupWindow == null) {
            View view =  LayoutInflater.from(mContext).inflate(R.layout.card_agent_basic_info_popup_window, null);
            /** 刷新按钮 */
            Button btnRefresh = (Button) view.findViewById(R.id.card_agent_refresh_button);
            /** 设置按钮 */
            Button btnSetting = (Button) view.findViewById(R.id.card_agent_setting_button);
            
            btnRefresh.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both popup buttons call the host first and then dismiss the popup.
                    onClickListener4MainView.OnClickReflashListener();
                    popupWindow.dismiss();
                }
            });
            btnSetting.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventLogUtils.saveUserLog("OPEN_CARD_EDIT_DIALOG", "", "");
                    onClickListener4MainView.OnClickSettingListener();
                    popupWindow.dismiss();
                }
            });
            popupWindow = new PopupWindow(view, UIHelper.dip2px(mContext, 300.0F), LayoutParams.WRAP_CONTENT, true);
            popupWindow.setBackgroundDrawable(new ColorDrawable());
            popupWindow.setOutsideTouchable(true);
        }
        // 设置显示位置
        int[] location = new int[2];
        // The popup's top-left corner takes the photo's screen x and half its screen y. A photo at
        // (40, 500) puts the popup at (40, 250).
        imgPhoto.getLocationOnScreen(location);
        popupWindow.showAtLocation(rootView, Gravity.LEFT|Gravity.TOP, location[0], location[1]/2);
        
    }
    
    /**
     * Despite the "Share" name, this getter and the setter below hold the single callback used for
     * every host-bound click.
     */
    public OnClickListener4MainView getOnClickShareListener() {
        return onClickListener4MainView;
    }
    
    public void setOnClickShareListener(OnClickListener4MainView onClickShareListener) {
        this.onClickListener4MainView = onClickShareListener;
    }
    
    /**
     * 查看公司主页
     */
    private void visitCompany() {
        // The link is passed through EbtUtils.CheckURL before parsing. Any exception, such as no
        // app being able to handle the intent, is caught and shown as a failure toast.
        if(!StringUtils.isEmpty(companyLink)){
            try {
                Uri uri = Uri.parse(EbtUtils.CheckURL(companyLink));
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                mContext.startActivity(it);
            } catch (Exception e) {
                e.printStackTrace();
                EbtUtils.smallToast(mContext, "打开失败!");
            }
        }
    }
    
    private void showImage(String url){
        if(url == null || url.isEmpty()){
            return;
        }
        
        String fileFullPath = EBTFilePathHelper.getAgentCardThumbnail(url);
        
        Uri uri = Uri.fromFile(new File(fileFullPath));

        Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "image/*");
        mContext.startActivity(intent);
    }

    // 访问园区地址
    private void setUpWeb(String path) {
        // Unlike visitCompany, the path is parsed as given without CheckURL, and a failure is only
        // logged, with no toast.
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(path);
            intent.setData(uri);
            mContext.startActivity(intent);
        } catch (Exception e) {
            Log.i(TAG, "target not found");
        }
    }
}
