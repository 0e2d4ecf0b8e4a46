/*
 * Shows a narrow, full-height window listing companies and opens ActDpAddSelectedProduct for the
 * one tapped. Users registered with a corporate company can open a dialog that switches between
 * wiki mode and corporate mode. mode_wiki_selected holds that choice, and OK refills the company
 * list from WikiProvider with the matching flag. The chosen mode travels to the product screen as
 * MODE_IS_WIKI. When the product screen finishes with result code 1001, its Intent is forwarded to
 * this screen's caller as RESULT_OK.
 */
package com.calvivik.app.demoProposal;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvivik.app.AppContext;
import com.calvivik.app.AppLog;
import com.calvivik.app.BaseActivity;
import com.calvivik.app.R;
import com.calvivik.app.common.bean.VCustomerRelation;
import com.calvivik.app.demoProposal.adapter.AdapterBrandList;
import com.calvivik.data.entity.CompanyInfo;
import com.calvivik.data.entity.CorpCompanyInfo2;
import com.calvivik.data.entity.UserLicenceInfo;
import com.calvivik.data.entity.UserRegisterInfo;
import com.calvivik.data.provider.CorpCompanyProvider;
import com.calvivik.data.provider.WikiProvider;
import com.calvivik.util.android.ProductDownloader;
import com.calvivik.util.android.Security;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class ActDpAddProductBrand extends BaseActivity {
	public final static int REQUEST_CODE_SELECT_PRODUCT_LIST = 1001;
    /**
     * true selects the wiki company list, false the list from getCompanyList(true, ...). It is
     * read when a company is tapped and changed only by the mode dialog.
     */
    boolean mode_wiki_selected=true;
	@ViewInject(R.id.lv_brand)
	ListView lv_brand;
	@ViewInject(R.id.rl_mode_item)
	RelativeLayout rl_mode_item;
	@ViewInject(R.id.tv_mode_name)
	TextView tv_mode_name;
	@ViewInject(R.id.iv_logo)
	ImageView iv_logo;
	VCustomerRelation insurantCr;
	@ViewInject(R.id.tv_back_fav)
	TextView tv_back_fav;
	UserLicenceInfo userInfo;
	AdapterBrandList adapterBrandList;
	private Animation shareViewLeftIn;
	private Animation shareViewLeftOut;
	private Animation slideLeftIn;
	private Animation slideLeftOut;
	private List<CompanyInfo> companyList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFinishOnTouchOutside(true);
		setContentView(R.layout.demo_pro_choose_brand);
		ViewUtils.inject(this);
		initWindow();
		initData();
		initView();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 1001 is what ActDpAddSelectedProduct.cancelFavoriteProductOption sets, on
		// the launching Intent with PRODUCT_ID added; that Intent is passed up unchanged.
		if (requestCode == REQUEST_CODE_SELECT_PRODUCT_LIST
				&& resultCode == REQUEST_CODE_SELECT_PRODUCT_LIST) {
			setResult(RESULT_OK, data);
			finish();
		}
	}

	private void initData() {
		insurantCr = (VCustomerRelation) getIntent().getExtras().getSerializable("PROPOSAL_INSURANT");

		companyList = new ArrayList<>();
		WikiProvider wikiProvider = new WikiProvider(mContext);
		// This same list instance is given to AdapterBrandList. The mode dialog later refills it
		// in place rather than assigning a new list.
		companyList = wikiProvider.getCompanyList(false, false, false);
		adapterBrandList=new AdapterBrandList(mContext,companyList);
	}

	@Override
	public void initView() {
		shareViewLeftIn = AnimationUtils.loadAnimation(mContext, R.anim.slide_left_in_4_card_share_view);
		shareViewLeftOut = AnimationUtils.loadAnimation(mContext, R.anim.slide_left_out_4_card_share_view);
		slideLeftIn = AnimationUtils.loadAnimation(mContext, R.anim.card_flip_left_in);
		slideLeftOut = AnimationUtils.loadAnimation(mContext, R.anim.card_flip_left_out);
		lv_brand.setAdapter(adapterBrandList);
		lv_brand.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The click position is used directly as an index into companyList, which assumes
				// the rows follow this list's order.
				CompanyInfo company=companyList.get(position);
				AppLog.debug("id is "+company.Id);
				Bundle bd=new Bundle();
				// Carries the current mode; ActDpAddSelectedProduct passes its inverse when
				// setting up the product list.
				bd.putBoolean("MODE_IS_WIKI", mode_wiki_selected);
				bd.putSerializable("PROPOSAL_INSURANT", insurantCr);
				bd.putSerializable("SELECTED_COMPANY", company);
				Intent in = new Intent(mContext, ActDpAddSelectedProduct.class);
				in.putExtras(bd);
				// The product screen's result comes back through onActivityResult under request
				// code 1001.
				startActivityForResult(in, REQUEST_CODE_SELECT_PRODUCT_LIST);

			}
		});

		userInfo=AppContext.getCurrentUser();
		// The mode switch is offered only to users registered with a corporate company. Other
		// users see no arrow, and the header has no click listener.
		if(userInfo.isRegisteredCorpCompany()){
			tv_mode_name.setCompoundDrawablesWithIntrinsicBounds(R.drawable.wiki2_icon_down,0,0,0);
			rl_mode_item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showModeSelectDialog();
				}
			});
		}else{
			tv_mode_name.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
		}
	}

	/**
	 * Tapping an item sets mode_wiki_selected and the logo at once. Only OK reloads the list;
	 * Cancel restores the flag and logo to the mode the dialog was opened with.
	 */
	private void showModeSelectDialog() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.demo_pro_select_brand_mode, null);
		final TextView view1=(TextView) view.findViewById(R.id.item1_name);
		TextView item2_name=(TextView) view.findViewById(R.id.item2_name);
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.item1);
		LinearLayout layout1 = (LinearLayout) view.findViewById(R.id.item2);
		final ImageView item1_duihao=(ImageView) view.findViewById(R.id.item1_checked);
		final ImageView item2_duihao=(ImageView) view.findViewById(R.id.item2_checked);
		// Snapshot that Cancel uses to undo item taps.
		final boolean modeOnOpen=mode_wiki_selected;

		final AlertDialog modeDialog = new AlertDialog.Builder(mContext)
				.setView(view).create();
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.btn_cancel:
						// Checkmarks need no reset, because each opening of the dialog inflates a
						// fresh layout and sets them from the flag.
						mode_wiki_selected=modeOnOpen;
						if(modeOnOpen){
							iv_logo.setImageResource(R.drawable.wiki2_logo);
						}else{
							updateCompanyIcon();
						}
						modeDialog.dismiss();
						break;
					case R.id.btn_ok: {
						// The list is cleared and refilled in place, keeping the instance shared
						// with the adapter and the item-click listener, and then the adapter is
						// notified so the rows redraw.
						if(mode_wiki_selected){
							tv_mode_name.setText("险种百科");
							companyList.clear();
							companyList.addAll(new WikiProvider(mContext).getCompanyList(false, false, false));
						}else{
							UserRegisterInfo r =UserRegisterInfo.getInstance(AppContext.getCurrentUser().getIdentity());
							if(r!=null) {
								// The header keeps its previous text when no registration info is
								// found.
								tv_mode_name.setText(r.getCompanyName());
							}
							companyList.clear();
							companyList.addAll(new WikiProvider(mContext).getCompanyList(true, false, false));
						}
						adapterBrandList.notifyDataSetChanged();
						modeDialog.dismiss();
					}
					break;
					case R.id.item1:
					{
						mode_wiki_selected=true;
						item1_duihao.setVisibility(View. VISIBLE);
						item2_duihao.setVisibility(View.INVISIBLE);
						iv_logo.setImageResource(R.drawable.wiki2_logo);
					}
					break;
					case R.id.item2:
						mode_wiki_selected=false;
						item1_duihao.setVisibility(View.INVISIBLE);
						item2_duihao.setVisibility(View.VISIBLE);
						updateCompanyIcon();
						break;
					default:
						break;
				}
			}
		};

		view.findViewById(R.id.btn_cancel).setOnClickListener(clickListener);
		view.findViewById(R.id.btn_ok).setOnClickListener(clickListener);
		view.findViewById(R.id.item1).setOnClickListener(clickListener);
		view.findViewById(R.id.item2).setOnClickListener(clickListener);

		// Sets the initial checkmarks and logo from the current mode, matching what tapping item1
		// or item2 would set.
		if(mode_wiki_selected){
			mode_wiki_selected=true;
			item1_duihao.setVisibility(View. VISIBLE);
			item2_duihao.setVisibility(View.INVISIBLE);
			iv_logo.setImageResource(R.drawable.wiki2_logo);
		}else{
			mode_wiki_selected=false;
			item1_duihao.setVisibility(View.INVISIBLE);
			item2_duihao.setVisibility(View.VISIBLE);
			updateCompanyIcon();
		}
		// The second row is labelled with the registered company name when one is available.
		UserRegisterInfo r =UserRegisterInfo.getInstance(AppContext.getCurrentUser().getIdentity());
		if(r!=null) {
			item2_name.setText(r.getCompanyName());
		}

		modeDialog.show();
	}

	/**
	 * Looks up the current user's corporate company by company id. When it is found, its WikiLogo
	 * is decrypted with Security.AESDecrypt and handed to ProductDownloader to show in iv_logo,
	 * with wiki_corp_default_logo as the fallback image. When no record is found, the logo keeps
	 * whatever it showed before.
	 */
	private void updateCompanyIcon() {
		UserLicenceInfo info=AppContext.getCurrentUser();
		int cId=info.getCompanyId();
		CorpCompanyProvider provider=new CorpCompanyProvider(mContext);
		CorpCompanyInfo2 corpInfo= provider.getCorpCompanyInfoByCorpId(cId);
		if(corpInfo!=null){
			String 	wikiLogo=Security.AESDecrypt(corpInfo.WikiLogo, "YOUR_AES_KEY_16B");
			ProductDownloader.getCropCompanyLogo1(corpInfo.CorpCompanyID,wikiLogo, iv_logo, R.drawable.wiki_corp_default_logo,false);
		}
	}

	private void initWindow() {
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay();  //为获取屏幕宽、高  
		android.view.WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值  
		p.height = (int) (d.getHeight() * 1.0F);   //高度设置为屏幕的1.0  
		p.width = (int) (d.getWidth() * 0.7F);    //宽度设置为屏幕的0.7  
		getWindow().setAttributes(p);
		getWindow().setGravity(Gravity.CENTER_HORIZONTAL);
	}

	@Override
	public void onBackPressed() {
		// Returns RESULT_OK without an Intent, so the caller gets no selection data.
		setResult(RESULT_OK);
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@OnClick(R.id.tv_back_fav)
	public void finishAct(View v) {
		setResult(RESULT_OK);
		finish();
	}




}
