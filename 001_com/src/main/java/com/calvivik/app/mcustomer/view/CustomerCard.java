/*
 * Shows one customer as a card: a header with portrait, level, name and flags, and a five-page
 * pager (plan notes, insurance records, family, contact, basic info) kept in step with a bottom
 * tab group. The card is built empty; initBasic binds the customer and fills the header and the
 * basic-info page, while the other pages load their data from CustomerData only when their tab is
 * selected. User actions (level change, portrait, interview flag, labels, copy, delete, edit)
 * write through CustomerData where needed and then report to the OnCustomerUpdateListener with one
 * of the ACTION_FLAG values. The visible layout is the inflated view returned by getView, not this
 * View itself.
 */
package com.calvivik.app.mcustomer.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.calvivik.app.R;
import com.calvivik.app.common.bean.CustomerContact;
import com.calvivik.app.common.bean.CustomerFamilyIncome;
import com.calvivik.app.common.bean.CustomerInsuranceRecord;
import com.calvivik.app.common.bean.CustomerLabel;
import com.calvivik.app.common.bean.DBConstant;
import com.calvivik.app.common.bean.VCustomer;
import com.calvivik.app.common.bean.VCustomerLabel;
import com.calvivik.app.common.data.CustomerData;
import com.calvivik.app.common.data.PopDataItem;
import com.calvivik.app.mcustomer.CustomerConfig;
import com.calvivik.app.mcustomer.adapter.Customer2BasicInfoPageAdapter;
import com.calvivik.app.mcustomer.ui.IWindow;
import com.calvivik.app.widget.EbtTextView;
import com.calvivik.config.EbtConfig;
import com.calvivik.util.android.movement.EventLogUtils;
import com.calvivik.DataValidation;
import com.calvivik.utils.EbtUtils;
import com.calvivik.utils.ImageFetcher;
import com.calvivik.utils.PhotoCaptureUtil;
import com.calvivik.utils.StringUtils;
import com.calvivik.utils.TimeUtils;
import com.calvivik.utils.UIHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Extends View but never draws or holds children itself; every widget lives in the inflated layout
 * held in the view field, so hosts must add getView() to their hierarchy.
 */
public class CustomerCard extends View{
	private Context context;
	private LayoutInflater inflater;
	private View view;
	private ImageView btnLeft;
	private ImageView btnOption;
	private RadioGroup rgTab;
	private CustomerRadioButton radioBtnInsurce;
	private EbtTextView rbLevelA;
	private ImageView imageEdit;
	private ImageView imageTop;
	private ImageView imageLabel;
	private ImageView portraitView;
	private View basicinfoView;//基本信息视图
	private ImageView demoImageView;

	private TextView txtTime;
	private View contactView;//联系方式视图
	/**
	 * Custom page views get the anchor view so their own popups can position against it.
	 */
	private CustomerCardLinkers familyView;//家庭成员视图
	private CustomerCardInsuranceLog insureLogView;//投保记录视图
	private CustomerCardNoteNew noteView;//计划进程视图
	private ViewPager mPager;
	private List<View> listViews;
	
	private EbtTextView topName;
	private EbtTextView topTitle;
	private EbtTextView topCellphone;
	private EbtTextView topCompany;
	private EbtTextView topJobTitle;
	private EbtTextView topNickName;
	private View regularImage;
	
	/**
	 * Database access used for every read and write on this card; created once per card in the
	 * constructor.
	 */
	private CustomerData data;
	/**
	 * The bound customer, set only by initBasic with a non-null argument; most handlers read it
	 * without a null check, so it must be bound before the user can interact.
	 */
	private VCustomer customer;
	/**
	 * Starts as the customer's portrait path and is replaced by a default path from EbtUtils when
	 * empty and the portrait popup opens; that value is what gets stored after a photo capture.
	 */
	private String portraitPath;
	/**
	 * Passed to the label window as its first data list and cleared each time the window opens.
	 */
	private List<CustomerLabel> listLabels = new ArrayList<CustomerLabel>();
	private View anchorView;
	
	/**
	 * Pager page index, -1 until a customer is bound; 0 to 4 follow the order pages are added to
	 * listViews in initView.
	 */
	private int currIndex = -1;
	
	/**
	 * The popup fields are kept so a second tap can check isShowing and avoid stacking a new popup
	 * over an open one.
	 */
	CustomerPopQuestion pop;
	CustomerPop pop1;
	CustomerCardPop2 pop2;
	LabelChooseWindow windowLabel;
	
	List<Map<String, String>> listNull = new ArrayList<Map<String,String>>();
	/**
	 * Reused item list for the options popup; cleared and refilled on every open so items never
	 * accumulate.
	 */
	ArrayList<PopDataItem> popList = new ArrayList<PopDataItem>();
	CustomerDialogQuestion quesDialog;
	private OnCustomerUpdateListener onCustomerUpdateListener;
	
	/**
	 * Flip-in animation for the portrait; its end callback decides whether the regular-customer
	 * badge shows.
	 */
	Animation animation = null;
	public final static int ACTION_FLAG_DELETE = 1;//删除标记
	public final static int ACTION_FLAG_DEMO = 2;//面谈标记
	public final static int ACTION_FLAG_TOP_DEMO = 3;//置顶face标记
	public final static int ACTION_FLAG_UPDATE_PORTRAIT = 4;//更新头像标记
	public final static int ACTION_FLAG_EDIT = 5;//编辑客户标记
	public final static int ACTION_FLAG_COPY = 6;//复制客户标记
	public final static int ACTION_FLAG_ADD_PROPERTY = 7;//添加自定义字段标记
	public final static int ACTION_FLAG_UPDATE_LEVEL = 8;//重置等级
	public final static int ACTION_FLAG_UPDATE_LABEL = 9;//重置标签
	public final static int ACTION_FLAG_DELETE_LABEL = 10;//批量删除标签
	/**
	 * Order matters: initView creates every widget the later calls touch. At this point customer
	 * is still null, so initBasic does nothing here and the caller must call initBasic with a real
	 * customer afterwards.
	 */
	public CustomerCard(Context context,View anchorView){
		super(context);
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.anchorView = anchorView;
		data = new CustomerData(context);
		initView();
		initBasic(customer);
		initListener();
	}
	
	/**初始化view**/
	private void initView(){
		// Inflated with no parent, so layout params come from the host that adds getView().
		view = inflater.inflate(R.layout.customer_card, null);
		btnLeft = (ImageView)view.findViewById(R.id.customer_2_basicinfo_btn_left);
		btnOption = (ImageView)view.findViewById(R.id.customer_2_basicinfo_btn_option);
		rgTab = (RadioGroup)view.findViewById(R.id.customer_2_basicinfo_bottom_radio_group);
		radioBtnInsurce = (CustomerRadioButton)view.findViewById(R.id.customer_2_basicinfo_tab_insurelog);
		rbLevelA = (EbtTextView)view.findViewById(R.id.customer_2_basicinfo_level_a);
		imageEdit = (ImageView)view.findViewById(R.id.customer_2_basicinfo_btn_edit);
		imageTop = (ImageView)view.findViewById(R.id.customer_2_basicinfo_btn_top);
		imageLabel = (ImageView)view.findViewById(R.id.customer_2_basicinfo_btn_lebel);
		portraitView = (ImageView)view.findViewById(R.id.customer_2_basicinfo_imgage_touxiang);
		regularImage = view.findViewById(R.id.customer_2_basicinfo_image_regular);
		demoImageView = (ImageView)view.findViewById(R.id.customer_2_basicinfo_demo);
		
		
		topName = (EbtTextView)view.findViewById(R.id.customer_2_basicinfo_name);
		topTitle = (EbtTextView)view.findViewById(R.id.customer_2_basicinfo_title);
		topNickName = (EbtTextView)view.findViewById(R.id.customer_2_basicinfo_nickname);
		topCompany = (EbtTextView)view.findViewById(R.id.customer_2_basicinfo_companyname);
		topJobTitle = (EbtTextView)view.findViewById(R.id.customer_2_basicinfo_jobtitle);
		topCellphone = (EbtTextView)view.findViewById(R.id.customer_2_basicinfo_cellphone);
		txtTime = (TextView)view.findViewById(R.id.customer_basicinfo_time);
		
		basicinfoView = inflater.inflate(R.layout.customer_card_basicinfo_basic, null);
		contactView = inflater.inflate(R.layout.customer_card_basicinfo_contact, null);
		familyView = new CustomerCardLinkers(context, anchorView);
		insureLogView = new CustomerCardInsuranceLog(context,anchorView);
		noteView = new CustomerCardNoteNew(context,anchorView);
		mPager = (ViewPager)view.findViewById(R.id.customer_2_basicinfo_pager);
		// The add order fixes the page indices used everywhere else: 0 notes, 1 insurance log, 2
		// family, 3 contact, 4 basic info. The tab switch and onPageSelected both rely on it.
		listViews = new ArrayList<View>();	
		listViews.add(noteView);
		listViews.add(insureLogView);
		listViews.add(familyView);
		listViews.add(contactView);
		listViews.add(basicinfoView);
	}
	
	
	
	/**初始化用户基本资料**/
	public void initBasic(final VCustomer c){
		if(c != null){
			customer = c;
			currIndex = 4;
			// Hidden before the animation so the badge only appears once onAnimationEnd has
			// checked the flag.
			regularImage.setVisibility(GONE);
			mPager.setAdapter(new Customer2BasicInfoPageAdapter(listViews));
			mPager.setCurrentItem(currIndex);
			mPager.setOnPageChangeListener(new OnMyPageChangeListener());
			portraitPath = c.getPortraitPath();
			animation = AnimationUtils.loadAnimation(context, R.anim.flipper_left_in);
			animation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					// Only 0 shows the badge and only 1 hides it; any other value or null leaves
					// it as it was, and null would fail on unboxing.
					if(c.getIsRegular() == 0 )
						regularImage.setVisibility(VISIBLE);
					else if(c.getIsRegular() == 1)
						regularImage.setVisibility(GONE);
					
				}
			});
			
			
			
			portraitView.startAnimation(animation);
			// With no stored photo a stock picture is chosen from sex and age through
			// CustomerConfig; otherwise the file is decoded in full on the calling thread.
			if(DataValidation.isEmpty(c.getPortraitPath()))
				portraitView.setImageResource(CustomerConfig.getPortraitResource(c.getSex(), c.getAge()));
			else
				portraitView.setImageBitmap(BitmapFactory.decodeFile(portraitPath));
			
			updateDemoImage(c.getIsDemo());
			
			
			// A null level shows "?", which changeLevel treats the same as no level.
			rbLevelA.setText(c.getLevel() == null ? "?" : c.getLevel());
			topName.setText(c.getName());
			topNickName.setText(c.getNickname());
			topCellphone.setText(c.getCellPhone());
			topCompany.setText(c.getCompanyName());
			topJobTitle.setText(c.getJobTitle());
			topTitle.setText(c.getTitle());
			txtTime.setText(c.getCreateAndUpdateTime());
			
			Integer age = c.getAge();
			Integer sex = c.getSex();
			Integer car = c.getCareerCategory();
			Date birthday = c.getBirthday();
			Integer height = c.getHeight();
			Integer weight = c.getWeight();
			String bloodType = c.getBloodType();
			String companyName = c.getCompanyName();
			String department = c.getDepartment();
			String jobDuty = c.getJobDuty();
			String remark = c.getRemark();
			String description = c.getDescription();
			Integer isM = c.getIsMarrage();


			
			TableRow rowResource=(TableRow)basicinfoView.findViewById(R.id.customer_2_basicinfo_basic_row_resource);
			TableRow rowSex=(TableRow)basicinfoView.findViewById(R.id.customer_2_basicinfo_basic_row_sex);
			TableRow rowCar=(TableRow)basicinfoView.findViewById(R.id.customer_2_basicinfo_basic_row_car);
			TableRow rowAge=(TableRow)basicinfoView.findViewById(R.id.customer_2_basicinfo_basic_row_age);
			TableRow rowMarriage=(TableRow)basicinfoView.findViewById(R.id.customer_2_basicinfo_basic_row_marriage);
			TableRow rowHeightWidth=(TableRow)basicinfoView.findViewById(R.id.customer_2_basicinfo_basic_row_height_width);
			TableRow rowBloodType=(TableRow)basicinfoView.findViewById(R.id.customer_2_basicinfo_basic_row_blood_type);
			View rowDescription=basicinfoView.findViewById(R.id.customer_2_basicinfo_basic_row_description);
			TableRow rowCompanyName=(TableRow)basicinfoView.findViewById(R.id.customer_2_basicinfo_basic_row_company_name);
			TableRow rowDepartment=(TableRow)basicinfoView.findViewById(R.id.customer_2_basicinfo_basic_row_department);
			TableRow rowDuty=(TableRow)basicinfoView.findViewById(R.id.customer_2_basicinfo_basic_row_jobduty);
			View rowRemark=basicinfoView.findViewById(R.id.customer_card_b_tbl_bottom);
			
			
			// Every optional row is hidden first and then shown only for fields that have a value,
			// so rebinding a different customer leaves no rows from the previous one.
			rowResource.setVisibility(View.GONE);
			rowSex.setVisibility(View.GONE);
			rowCar.setVisibility(View.GONE);
			rowAge.setVisibility(View.GONE);
			rowMarriage.setVisibility(View.GONE);
			rowHeightWidth.setVisibility(View.GONE);
			rowBloodType.setVisibility(View.GONE);
			rowCompanyName.setVisibility(View.GONE);
			rowDepartment.setVisibility(View.GONE);
			rowDuty.setVisibility(View.GONE);
			rowDescription.setVisibility(View.GONE);
			rowRemark.setVisibility(View.GONE);
			
			
			final EbtTextView etSex = (EbtTextView)basicinfoView.findViewById(R.id.customer_2_basicinfo_basic_sex);
			final EbtTextView etCar = (EbtTextView)basicinfoView.findViewById(R.id.customer_2_basicinfo_basic_car);
			final EbtTextView etAge = (EbtTextView)basicinfoView.findViewById(R.id.customer_2_basicinfo_basic_age);
			final TextView etBirthday = (TextView)basicinfoView.findViewById(R.id.customer_2_basicinfo_basic_birthday);
			final EbtTextView etMarriage = (EbtTextView)basicinfoView.findViewById(R.id.customer_2_basicinfo_basic_marriage);
			final EbtTextView etHeight = (EbtTextView)basicinfoView.findViewById(R.id.customer_2_basicinfo_basic_height);
			final EbtTextView etWeight = (EbtTextView)basicinfoView.findViewById(R.id.customer_2_basicinfo_basic_weight);
			final EbtTextView etBloodType = (EbtTextView)basicinfoView.findViewById(R.id.customer_2_basicinfo_basic_blood_type);
			final EbtTextView etCompanyName= (EbtTextView)basicinfoView.findViewById(R.id.customer_2_basicinfo_basic_company_name);
			final EbtTextView etDepartment = (EbtTextView)basicinfoView.findViewById(R.id.customer_2_basicinfo_basic_department);
			final EbtTextView etDuty = (EbtTextView)basicinfoView.findViewById(R.id.customer_2_basicinfo_basic_jobduty);
			final EbtTextView etDescription = (EbtTextView)basicinfoView.findViewById(R.id.customer_2_basicinfo_basic_description);
			final EbtTextView etRemark = (EbtTextView)basicinfoView.findViewById(R.id.customer_2_basicinfo_basic_remark);
		// Sex 0 shows 女; any other non-null value shows 男.
		if(sex!=null){
				rowSex.setVisibility(View.VISIBLE);
				updateTextView(etSex,sex == 0 ? "女" : "男");
			}
			if(car!=null){
				rowCar.setVisibility(View.VISIBLE);
				updateTextView(etCar,c.getCareerCategoryCn());
	        }
			
			// The row appears when age is set. The text is computed from the birthday when there
			// is one, else from the age value.
			if(age!=null){
				rowAge.setVisibility(View.VISIBLE);
				updateTextView(etAge,(birthday!=null?TimeUtils.getAge(birthday):age)+"岁");
			}
			// A birthday alone also reveals the age row; in that case only the bracketed date is
			// written and the age text is not touched. Example: birthday set, age null gives a row
			// showing just the date.
			if(birthday!=null){
				rowAge.setVisibility(View.VISIBLE);
				updateTextView(etBirthday,"("+TimeUtils.dateTime2String(birthday, "yyyy-MM-dd")+")");
			}
	        // The row appears for any non-null value, but only 1 and 0 write a text.
	        if(isM!=null){
				rowMarriage.setVisibility(View.VISIBLE);
				if(isM==1){
					updateTextView(etMarriage,R.string.customer_card_marriage);
				}else if(isM==0){
					updateTextView(etMarriage,R.string.customer_card_unmarriage);
				}
			}
	        // Height and weight share one row; either value being present shows it.
	        if(height!=null){
				rowHeightWidth.setVisibility(View.VISIBLE);
				updateTextView(etHeight,height+"cm");
			}
	        if(weight!=null){
				rowHeightWidth.setVisibility(View.VISIBLE);
				updateTextView(etWeight, weight+"kg");
			}
	        if(!StringUtils.isEmpty(bloodType)){
				rowBloodType.setVisibility(View.VISIBLE);
				updateTextView(etBloodType,bloodType);
			}
	        if(!StringUtils.isEmpty(companyName)){
				rowCompanyName.setVisibility(View.VISIBLE);
				updateTextView(etCompanyName,companyName);
			}
	        if(!StringUtils.isEmpty(department)){
				rowDepartment.setVisibility(View.VISIBLE);
				updateTextView(etDepartment,department);
			}
	        if(!StringUtils.isEmpty(jobDuty)){
				rowDuty.setVisibility(View.VISIBLE);
				updateTextView(etDuty,jobDuty);
			}
	        if(!StringUtils.isEmpty(remark)){
				rowRemark.setVisibility(View.VISIBLE);
				updateTextView(etRemark,remark);
			}
	        if(!StringUtils.isEmpty(description)){
				rowDescription.setVisibility(View.VISIBLE);
				updateTextView(etDescription,description);
			}
	        
	        // The count badge on the insurance tab is filled here and refreshed on every page
	        // change.
	        updateInsuranceLogCountView(c.getInsuranceCount());
		}
	}
	
	
	/**
	 * Text is applied through the view's message queue, so it lands after the current pass while
	 * the row's visibility change above takes effect at once.
	 */
	private void updateTextView(final TextView txtView,final String txt){

		txtView.post(new Runnable() {
			@Override
			public void run() {
				txtView.setText(txt);
			}
		});
		
	}
	/**
	 * Same as the String variant but takes a string resource id, resolved by TextView.setText.
	 */
	private void updateTextView(final TextView txtView,final int txt){

		txtView.post(new Runnable() {
			@Override
			public void run() {
				txtView.setText(txt);
			}
		});
		
	}
	/**初始化客户联系方式数据**/
	public void initContact(VCustomer c) {
		if(c != null){
			TableRow rowCellphone = (TableRow)contactView.findViewById(R.id.customer_2_basicinfo_contact_row_cellphone);
			TableRow rowEmail = (TableRow)contactView.findViewById(R.id.customer_2_basicinfo_contact_row_email);
			TableRow rowCompanyAddress = (TableRow)contactView.findViewById(R.id.customer_2_basicinfo_contact_row_company_address);
			TableRow rowFamilyAddress = (TableRow)contactView.findViewById(R.id.customer_2_basicinfo_contact_row_family_address);
			TableRow rowQq = (TableRow)contactView.findViewById(R.id.customer_2_basicinfo_contact_row_qq);
			
			
			rowCellphone.setVisibility(View.GONE);
			rowEmail.setVisibility(View.GONE);
			rowCompanyAddress.setVisibility(View.GONE);
			rowFamilyAddress.setVisibility(View.GONE);
			rowQq.setVisibility(View.GONE);
			
			EbtTextView txtCellphone = (EbtTextView)contactView.findViewById(R.id.customer_2_basicinfo_contact_cellphone);
			EbtTextView txtEmail = (EbtTextView)contactView.findViewById(R.id.customer_2_basicinfo_contact_email);
			EbtTextView txtCompanyAddress = (EbtTextView)contactView.findViewById(R.id.customer_2_basicinfo_contact_company_address);
			EbtTextView txtFamilyAddress = (EbtTextView)contactView.findViewById(R.id.customer_2_basicinfo_contact_family_address);
			EbtTextView txtQq = (EbtTextView)contactView.findViewById(R.id.customer_2_basicinfo_contact_qq);

			String cellPhone = c.getCellPhone();
			String email = c.getEmail();
			String companyAddress = c.getCompanyAddress();
			String familyAddress = c.getFamilyAddress();
			String qq = c.getQq();
			
			if(!StringUtils.isEmpty(cellPhone)){
				rowCellphone.setVisibility(View.VISIBLE);
				updateTextView(txtCellphone,cellPhone);
			}
			if(!StringUtils.isEmpty(email)){
				rowEmail.setVisibility(View.VISIBLE);
				updateTextView(txtEmail,email);
			}
			if(!StringUtils.isEmpty(companyAddress)){
				rowCompanyAddress.setVisibility(View.VISIBLE);
				updateTextView(txtCompanyAddress,companyAddress);
			}
			if(!StringUtils.isEmpty(familyAddress)){
				rowFamilyAddress.setVisibility(View.VISIBLE);
				updateTextView(txtFamilyAddress,familyAddress);
			}
			if(!StringUtils.isEmpty(qq)){
				rowQq.setVisibility(View.VISIBLE);
				updateTextView(txtQq,qq);
			}
			
			// The extra contacts are looked up by the uuid of the bound customer field, not by the
			// uuid of the parameter.
			List<CustomerContact> contacts = data.getContacts(customer.getUuid());
			TableLayout table = (TableLayout)contactView.findViewById(R.id.customer_card_basicinfo_tab_contact);
			// Cleared first so that reselecting the tab does not append the same contacts again.
			table.removeAllViews();
			for (int i = 0; i < contacts.size(); i++) {
				CustomerContact cc = contacts.get(i);
				TableRow row = (TableRow) inflater.inflate(R.layout.customer_tab_row, null);
				EbtTextView t1 = (EbtTextView) row.findViewById(R.id.customer_tab_row_txt1);
				EbtTextView t2 = (EbtTextView) row.findViewById(R.id.customer_tab_row_txt2);
				
				// The label for each extra contact comes from the named option list in EbtConfig,
				// keyed by the record's type.
				String name = EbtConfig.getNameFromComplexInfoList(cc.getCtype(), "customer_contact_contact");
				
				updateTextView(t1,name);
				updateTextView(t2,cc.getCvalue());
				
				table.addView(row);
			}
		}
		
	}
	
	/**
	 * Loaded on each selection of the family tab; skipped when no customer is bound.
	 */
	private void initFamily() {
		if(customer != null)
		familyView.initData(data.getCustomerRecords(DBConstant.TABLE_CUSTOMER_FAMILY_INCOME, customer.getId(), new CustomerFamilyIncome()), customer);
	}

	/**
	 * Loaded on each selection of the insurance tab from the insurance-record table for the bound
	 * customer id.
	 */
	private void initInsureLog() {
		if(customer != null)
		insureLogView.setData(data.getCustomerRecords(DBConstant.TABLE_CUSTOMER_INSURANCE_RECORD, customer.getId(), new CustomerInsuranceRecord()), customer);
	}
	
	//初始化跟单操作
	public void initNote(){
		if(customer != null && customer.getId() != null)
		if(noteView != null)
		noteView.initData(customer);
	}
	
	/**
	 * The left and option buttons share the same options popup. The insurance log reports adds and
	 * deletes back here so the tab badge stays in step with the list.
	 */
	private void initListener() {
		btnLeft.setOnClickListener(clickListener);
		btnOption.setOnClickListener(clickListener);
		portraitView.setOnClickListener(clickListener);
		demoImageView.setOnClickListener(clickListener);
		
		imageEdit.setOnClickListener(clickListener);
		imageTop.setOnClickListener(clickListener);
		imageLabel.setOnClickListener(clickListener);
		
		rgTab.setOnCheckedChangeListener(checkedListener);
		rbLevelA.setOnClickListener(clickListener);
		insureLogView.setOnInsuranceLogChangeListener(new CustomerCardInsuranceLog.OnInsuranceLogChangedListener() {
			@Override
			public void increase() {
				// A null count is treated as 0, so the first add gives 1.
				customer.setInsuranceCount((customer.getInsuranceCount()==null?0:customer.getInsuranceCount())+1);
				updateInsuranceLogCountView(customer.getInsuranceCount());
				EventLogUtils.saveUserLog("CUSTOMER_MAIN_INSURANCE_ADD", "投保记录新增", "");
			}
			
			@Override
			public void decrease() {
				// Clamped at zero. Example: 3 becomes 2, 0 stays 0.
				customer.setInsuranceCount(customer.getInsuranceCount()-1 < 0 ? 0 : customer.getInsuranceCount()-1);
				updateInsuranceLogCountView(customer.getInsuranceCount());
				EventLogUtils.saveUserLog("CUSTOMER_MAIN_INSURANCE_DELETE", "投保记录删除", "");
			}
		});
	}
	
	/**
	 * Null is shown as 0 on the tab badge.
	 */
	private void updateInsuranceLogCountView(Integer count){
		Integer integer = count==null?0:(int)count;
		radioBtnInsurce.setTextCount(integer);
	}
	
	
	//监听切换页面按钮
	private RadioGroup.OnCheckedChangeListener checkedListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch(group.getId()){
				case R.id.customer_2_basicinfo_bottom_radio_group:
					switch(checkedId){
					case R.id.customer_2_basicinfo_tab_plan:
						EventLogUtils.saveUserLog("CUSTOMER_CARD_PLAN", "客户卡显示计划进程信息", "");
						initNote();
						currIndex = 0;
						break;
					case R.id.customer_2_basicinfo_tab_insurelog:
						EventLogUtils.saveUserLog("CUSTOMER_CARD_INSURELOG", "客户卡投保记录信息", "");
						initInsureLog();
						currIndex = 1;
						break;
					case R.id.customer_2_basicinfo_tab_family:
						EventLogUtils.saveUserLog("CUSTOMER_CARD_FAMILY", "客户卡显示家庭成员信息", "");
						initFamily();
						currIndex = 2;
						break;
					case R.id.customer_2_basicinfo_tab_contact:
						EventLogUtils.saveUserLog("CUSTOMER_CARD_CONTACT", "客户卡显示联系信息", "");
						initContact(customer);
						currIndex = 3;
						break;
					case R.id.customer_2_basicinfo_tab_basicinfo:
						currIndex = 4;
						break;
					// An unknown id keeps currIndex, so the pager is set back to the page it is
					// on.
					default:break;
					}
					mPager.setCurrentItem(currIndex);
					
				break;
			}
			
		}
	};
	
	//界面点击操作
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
				case R.id.customer_2_basicinfo_level_a:
					popQuestion(v);
					break;
				case R.id.customer_2_basicinfo_btn_left:
					popWindow1(v);
					break;
				
				case R.id.customer_2_basicinfo_imgage_touxiang:
					popWindow2(v);
					break;
					
				case R.id.customer_2_basicinfo_btn_option:
					popWindow1(v);
					break;
				case R.id.customer_2_basicinfo_btn_edit:
					edit();
					break;
				case R.id.customer_2_basicinfo_btn_lebel:{
					toLabel();
				}
					break;
				case R.id.customer_2_basicinfo_demo:
					int isDemo = customer.getIsDemo();
					toChangeDemo(isDemo);
					break;
			}
		}
	};
	
	/**
	 * Cycles the level one step through A to D and saves it. Examples: "B" becomes C, "D" would
	 * become E which wraps to A, and null or "?" start at A.
	 */
	private void changeLevel(){
		String cLevel = customer.getLevel();
		char jb = 'A';
		if(cLevel != null && !cLevel.equals("?")){
			jb = (char) (cLevel.toCharArray()[0]+1);
		}
		if(jb > 'D')
			jb='A';
		
		rbLevelA.setText(String.valueOf(jb));
		// Saved to the database and the bound customer before listeners are told, so they see the
		// new level.
		data.updateLevel(customer.getUuid(), String.valueOf(jb));
		customer.setLevel(String.valueOf(jb));
		if(onCustomerUpdateListener != null){
			onCustomerUpdateListener.updated(customer, ACTION_FLAG_UPDATE_LEVEL);
		}
	}
	
	
	/**
	 * The level button's popup: a level A to D is stored at once, the questionnaire opens
	 * CustomerDialogQuestion (the popup reports that choice twice, so an open one is kept).
	 */
	private void popQuestion(View v){
		// A new popup is built on every tap with the current customer, 150dp wide.
		pop = new CustomerPopQuestion(context, UIHelper.dip2px(context, 150), ViewGroup.LayoutParams.WRAP_CONTENT, customer);
		pop.setOnRowClickListener(new CustomerPopQuestion.OnRowClickListener() {
			@Override
			public void click(int chooseType, int level) {
				// chooseType 0 opens the questionnaire, and only when none is already showing.
				if (chooseType == 0 && (quesDialog == null || !quesDialog.isShowing())) {
					quesDialog = new CustomerDialogQuestion(context, customer);
					quesDialog.show();
				} else if (chooseType == 1) {
					// The level is an offset from A. Example: level 2 gives 'A' + 2 = C, which is
					// then shown, stored and reported.
					String jb = String.valueOf((char) ('A' + level));
					rbLevelA.setText(jb);
					data.updateLevel(customer.getUuid(), jb);
					customer.setLevel(jb);
					if (onCustomerUpdateListener != null) {
						onCustomerUpdateListener.updated(customer, ACTION_FLAG_UPDATE_LEVEL);
					}
				}
			}
		});
		pop.showAsDropDown(v);
	}

	/**
	 * Two actions: copy with a confirmation dialog, delete reported at once with no dialog here.
	 */
	private void popWindow1(View v){
		if(pop1 == null || !pop1.isShowing()){
			
			PopDataItem item1 = new PopDataItem();
			item1.setText("复制信息新建客户卡");
			item1.setResourceId(R.drawable.widget_from_copy);
			
			PopDataItem item3 = new PopDataItem();
			item3.setText("删除此客户");
			item3.setResourceId(R.drawable.widget_from_delete);
			
			popList.clear();
			popList.add(item1);
			popList.add(item3);
			
			pop1 = new CustomerPop(context, UIHelper.dip2px(getContext(), 250), ViewGroup.LayoutParams.WRAP_CONTENT, R.style.popupAnimation_drop, popList,R.drawable.widget_pop_tr);
			pop1.showAsDropDown(v);
			pop1.setOnFormSubmitedListener(new IWindow.OnFormSubmitedListener() {
				@Override
				public void submit(HashMap<String, Object> resultMap) {
					// The position matches the order items were added to popList: 0 copy, 1
					// delete.
					Integer position = (Integer) resultMap.get("position");
					switch(position){
					case 0:copy();break;
					case 1:delete();break;
					}
				}
				@Override
				public void cancel() {
					
				}
			});
		}
	}
	
	
	/**点击选择上传头像**/
	private void popWindow2(View v){
		if(pop2 == null || !pop2.isShowing()){
			// Makes sure the popup always receives a target path for the captured image.
			if(StringUtils.isEmpty(portraitPath))
				portraitPath = EbtUtils.getCompletePortraitPath();
			
			ArrayList<PopDataItem> list = new ArrayList<PopDataItem>();
			PopDataItem item1 = new PopDataItem();
			item1.setText("相册");
			item1.setResourceId(R.drawable.widget_from_album);
			
			PopDataItem item2 = new PopDataItem();
			list.add(item1);
			item2.setText("拍照");
			item2.setResourceId(R.drawable.widget_from_camera);
			
			list.add(item2);
			
			PopDataItem item3 = new PopDataItem();
			list.add(item3);
			// The third item's wording and icon follow the current flag: 0 offers to add, anything
			// else offers to remove.
			if(customer.getIsDemo()==0){
				item3.setText("加入面谈对象");
				item3.setResourceId(R.drawable.widget_from_demo);
			}else{
				item3.setText("取消面谈对象");
				item3.setResourceId(R.drawable.widget_from_demo_close);
			}
			pop2 = new CustomerCardPop2(context);
			
			pop2.setParams(300, 300, portraitPath);
			pop2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.widget_pop_tl));
			pop2.setData(list);
			pop2.showAsDropDown(v);
			pop2.setOnPhotoCaptureListener(new PhotoCaptureUtil.OnPhotoCaptureListener() {	
				@Override
				public void onPhotoCaptured(String path) {
					// The view is loaded from the path the capture reports, while the database and
					// customer receive the portraitPath field given to the popup.
					new ImageFetcher(context)
							.loadImageAsync(path, portraitView);
					if (portraitPath != null) {
						data.updatePortrait(customer.getUuid(), portraitPath);
						customer.setPortraitPath(portraitPath);
						if(onCustomerUpdateListener!=null){
							onCustomerUpdateListener.updated(customer,ACTION_FLAG_UPDATE_PORTRAIT);
						}
					}
					pop2.dismiss();
				}
			});
			
			pop2.setOnFormSubmitedListener(new CustomerCardPop2.OnFormSubmitedListener() {
				@Override
				public void submit(int position) {
					// Only position 2, the interview toggle, is acted on here; the popup is
					// dismissed for any position.
					switch(position){
					case 2:
						toChangeDemo(customer.getIsDemo());
						break;
					}
					pop2.dismiss();
				}
			});
		}
	}
	
	
	//编辑
	private void edit(){
		// Editing itself is left to the listener; the card only reports the request.
		if(onCustomerUpdateListener!=null){
			onCustomerUpdateListener.updated(customer,ACTION_FLAG_EDIT);
		}
	}
	//复制
	private void copy(){
		// The copy request is only reported after the user confirms; cancel does nothing.
		AlertDialog.Builder b = new AlertDialog.Builder(context,AlertDialog.THEME_HOLO_LIGHT);
		b.setIconAttribute(android.R.attr.alertDialogIcon);
		b.setTitle("确定复制此客户?");
		b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(onCustomerUpdateListener!=null){
					onCustomerUpdateListener.updated(customer,ACTION_FLAG_COPY);
				}
			}
		});
		b.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		b.show();
	}
	
	//删除
	private void delete(){
		if(onCustomerUpdateListener!=null){
			onCustomerUpdateListener.updated(customer,ACTION_FLAG_DELETE);
		}
	}
	
	//切换面谈对象标记
	private int toChangeDemo(int isDemo){
		
		if(customer.getIsTopDemo()==1){
			new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT)
					.setTitle("操作失败")
					.setMessage("该客户是当前面谈客户.")
					.setPositiveButton("知道了",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
								}
							}).setCancelable(false).show();

		}
		
		else{
			isDemo = (isDemo==0)?1:0;
			customer.setIsDemo(isDemo);
			// Saved by uuid before the icon is updated and listeners are told.
			data.updateIsDemo(customer.getUuid(), isDemo);
			
			updateDemoImage(isDemo);
			
			if (onCustomerUpdateListener != null) {
				onCustomerUpdateListener.updated(customer,ACTION_FLAG_DEMO);
			}
		}
		
		return isDemo;
	}

	/**
	 * A null flag is shown as not in the interview list.
	 */
	private void updateDemoImage(Integer isDemo){
		if(isDemo != null && isDemo == 1){
			demoImageView.setImageResource(R.drawable.widget_demo_open);
		}else
			demoImageView.setImageResource(R.drawable.widget_demo_close);
	}
	
	public View getView(){
		return view;
	}
	
	public void setOnCustomerUpdateListener(OnCustomerUpdateListener onCustomerUpdateListener) {
		this.onCustomerUpdateListener = onCustomerUpdateListener;
	}
	
	/**
	 * Returns -1 until a customer is bound, else the page last selected.
	 */
	public int getCurrIndex(){
		return currIndex;
	}
	
	
	/**
	 * 跳转到设置标签界面
	 */
	public void toLabel(){
		listLabels.clear();

		if(windowLabel == null)
			windowLabel = new LabelChooseWindow(context, view);
		List<Integer> list = new ArrayList<Integer>();

		for(int i = 0;i < customer.getLabels().size();i++){
			list.add(customer.getLabels().get(i).getLabelId());
		}
		
		windowLabel.setData(listLabels,list);
		windowLabel.show();
		windowLabel.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Both lists are sorted here, but the listener is told about a label update on
				// every dismiss, including a cancel.
				List<Integer> labelIds = windowLabel.getListSelectedIndex();
				Collections.sort(labelIds);
				
				//比较结果未被使用,关闭时总是通知标签更新
				List<Integer> list = new ArrayList<Integer>();
				for(int i = 0;i < customer.getLabels().size();i++){
					list.add(customer.getLabels().get(i).getLabelId());
				}
				Collections.sort(list);
				
				if(onCustomerUpdateListener != null){
					onCustomerUpdateListener.updated(customer, ACTION_FLAG_UPDATE_LABEL);
				}
			}
		});
		
	}
	
	/**
	 * updated receives the bound customer with one of the ACTION_FLAG values; this class sends
	 * DELETE, DEMO, UPDATE_PORTRAIT, EDIT, COPY, UPDATE_LEVEL and UPDATE_LABEL.
	 */
	public interface OnCustomerUpdateListener{
		public void updated(VCustomer customer,int flag);
		public void reQueryAllCustomer();
		public void deleteLabels(List<CustomerLabel> list);
	}
	
	/**
	 * Keeps the tab group in step with swipes; checking a tab fires checkedListener, which loads
	 * that page's data.
	 */
	public class OnMyPageChangeListener implements ViewPager.OnPageChangeListener{

		
		@Override
		public void onPageScrollStateChanged(int state) {
			
			
		}

		
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
				
		}

		@Override
		public void onPageSelected(int position) {
			// Refreshed on every page change so the badge reflects adds and deletes made while on
			// the insurance page.
			updateInsuranceLogCountView(customer.getInsuranceCount());
			switch(position){
			case 0:rgTab.check(R.id.customer_2_basicinfo_tab_plan);break;
			case 1:rgTab.check(R.id.customer_2_basicinfo_tab_insurelog);break;
			case 2:rgTab.check(R.id.customer_2_basicinfo_tab_family);break;
			case 3:rgTab.check(R.id.customer_2_basicinfo_tab_contact);break;
			case 4:rgTab.check(R.id.customer_2_basicinfo_tab_basicinfo);break;
			}
			// Set after the tab check, so it holds the swiped-to page even if checkedListener
			// wrote the same index just before.
			currIndex = position;
		}
		
	}
	
	
}
