/*
 * Drives the product-design step of an insurance proposal. It reads the proposal and applicant
 * from the launching intent, then opens child screens for an insured person or a product and waits
 * for their results. Each result is written through DemoProProvider as proposal, insured-person
 * and product rows, and mirrored as main or attached plans in an in-memory InsuranceFormAgent. The
 * agent's rule check is run and its messages shown. The screen lists insured persons and their
 * products, and edit mode lets one product be picked and deleted. Moving on to template selection
 * needs at least one main product, all products stored locally, and no stopping rule result.
 * onCreate's order matters: views are injected before firstInitData attaches adapters, and extras
 * are read before initViewValues uses the applicant.
 */
package com.calvivik.app.demoProposal;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralvafen.view.circularImageView.CircularImage;
import com.calvivik.app.AppContext;
import com.calvivik.app.AppLog;
import com.calvivik.app.BaseActivity;
import com.calvivik.app.R;
import com.calvivik.app.common.bean.Customer;
import com.calvivik.app.demoProposal.adapter.AdapterInsurant;
import com.calvivik.app.demoProposal.adapter.AdapterProductOptions;
import com.calvivik.app.demoProposal.bean.ProposalDetailProduct;
import com.calvivik.app.demoProposal.provider.DemoProActManager;
import com.calvivik.app.demoProposal.provider.DemoProProvider;
import com.calvivik.app.demoProposal.view.ItemViewDemoProProduct;
import com.calvivik.app.widget.AlertDialogConfirmWithOneButton;
import com.calvivik.app.widget.dialog.EbtAlertDialog;
import com.calvivik.data.bean.DemoPro;
import com.calvivik.data.bean.DemoProInsurant;
import com.calvivik.data.bean.DemoProInsurantProduct;
import com.calvivik.data.bean.ViewDemoProUnionInsurant;
import com.calvivik.data.entity.CompanyInfo;
import com.calvivik.data.entity.ProductInfo;
import com.calvivik.data.provider.WikiProvider;
import com.calvivik.data.service.InsuranceFormAgent;
import com.calvivik.data.service.InsurancePlanManager;
import com.calvivik.ida.ebtservice.bean.CustomerDetailInfo;
import com.calvivik.ida.ebtservice.bean.PlanDetailInfo;
import com.calvivik.ida.ebtservice.bean.VerifyRulesResult;
import com.calvivik.ida.utils.ILog;
import com.calvivik.util.android.DateUtils;
import com.calvivik.util.android.EBTException.EBTExceptionUserInvalid;
import com.calvivik.utils.EbtUtils;
import com.calvivik.utils.UIHelper;
import com.calvivik.utils.math.BigDecimalUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Screen state lives in the fields below. proposalId and hasProId decide whether a returned
 * product creates a new proposal or is added to the existing one.
 */
public class ActProposalProductDesign extends BaseActivity implements View.OnClickListener{
	@ViewInject(R.id.btn_previousDemoPro_module)
	Button btn_previousDemoPro_module;
	
	@ViewInject(R.id.btn_cancel_dp_add_product)
	Button btn_cancel_dp_add_product;
	
	@ViewInject(R.id.tv_property)
	TextView tv_property;
	
	@ViewInject(R.id.ci_dp_customer_profile)
	CircularImage ci_dp_customer_profile;
	
	@ViewInject(R.id.tv_total_premium)
	TextView tv_total_premium;
	
	@ViewInject(R.id.tv_dp_customer_name)
	TextView tv_dp_customer_name;
	
	@ViewInject(R.id.tv_dp_finish)
	TextView tv_dp_finish;
	
	@ViewInject(R.id.tv_dp_delete)
	TextView tv_dp_delete;
	
	@ViewInject(R.id.btn_nextDemoPro_module)
	Button btn_nextDemoPro_module;
	@ViewInject(R.id.rl_edit_menu)
	RelativeLayout rl_edit_menu;
	
	@ViewInject(R.id.rl_normal_menu)
	RelativeLayout rl_normal_menu;
	
	@ViewInject(R.id.lv_product)
	ListView lv_product;

	@ViewInject(R.id.rl_insurant)
	RelativeLayout rl_insurant;

	@ViewInject(R.id.ib_choose_insurant)
	ImageButton ib_choose_insurant;

	@ViewInject(R.id.lv_linkers)
	ListView lv_linkers;

	
	@ViewInject(R.id.tv_title_dp)
	TextView tv_title_dp;
	@ViewInject(R.id.tv_title_option)
	TextView tv_title_option;
	
	@ViewInject(R.id.fl_proposal_master)
	FrameLayout fl_proposal_master;
	
	@ViewInject(R.id.tv_total_proposal_premium)
	TextView tv_total_proposal_premium;
	
	@ViewInject(R.id.ll_left_linkers_premium)
	LinearLayout ll_left_linkers_premium;
	
	@ViewInject(R.id.sv_rule_error)
	ScrollView sv_rule_error;
	@ViewInject(R.id.tv_rule_error)
	TextView tv_rule_error;
	//页面传递参数
	boolean isNewPro; //是否是新建方案
	/**
	 * Null or 0 until a proposal row exists; createDemoPro fills it from the provider's returned
	 * id.
	 */
	Long proposalId; // 方案ID
	/**
	 * Turns true once createDemoPro has stored the proposal, and back to false when one of its
	 * later inserts fails and the proposal row is deleted again.
	 */
	boolean hasProId; // 方案是否入库
	String customerId;

	/**
	 * Only type 101 gets a form agent and plan manager in getInputParamsFromExtras; other values
	 * just raise a toast.
	 */
	int proType;
	/**
	 * Used as-is for an existing proposal, or built from the chosen customer by
	 * setDemoProApplicant; createDemoPro stores it as the applicant row.
	 */
	DemoProInsurant applicant;
	InsuranceFormAgent inspuranceFormAgent;
	InsurancePlanManager insurancePlanManager;
	DemoProProvider demoProProvider;
	
	/**
	 * Set by choose_insurant before a child screen opens, and read when its result returns to
	 * choose the main or attached path and the stored isMainProduct flag.
	 */
	boolean isChooseProposalMainProduct = true;
	CompanyInfo brand;//公司的品牌，由上级传过来
	
	/**
	 * Filled from intent extras, from the insured-person screen's result, or reloaded from the
	 * database before editing options; refreshProductDesignList uses it to realign the list
	 * selection.
	 */
	DemoProInsurant selectedInsurant;// 选中的被保人
	//产品的预算数据
	List<ProposalDetailProduct> listProposalDetailProduct;
	/**
	 * Same list instance the insured-person adapter holds, so refreshes clear and refill it
	 * instead of replacing it.
	 */
	List<ViewDemoProUnionInsurant> listInsurant;
	/**
	 * Row whose options screen was last opened; the options-update result uses its proItemId to
	 * find the stored product row.
	 */
	ProposalDetailProduct selectedProductDetail;
	/**
	 * Id of the product from the last child result; passed as a string such as "1234" to the plan
	 * manager and stored on new product rows.
	 */
	int selectedProductId;
	String selectedProductName;
	/**
	 * Option, premium, coverage and unit values copied from the last child result by
	 * saveDemoProPlanProduct or the options-update branch.
	 */
	String jsonProductOptions;
	double premium;
	double coverage;
	String coverageUnit;
	
	AdapterProductOptions adapterProduct;
	AdapterInsurant adapterInsurant;
	String proposalNewName;

	/**
	 * True while the edit menu and mask layer are shown and product rows can be selected for
	 * deletion.
	 */
	private boolean isEditMode = false;
	/**
	 * Holds at most one selected product-list position; every code path clears it before adding an
	 * entry.
	 */
	SparseBooleanArray singleSelectedPostionArray = new SparseBooleanArray();
	

	/**
	 * Order matters here: inject must bind the list views before firstInitData attaches adapters,
	 * and firstInitData must set the applicant before initViewValues reads its name and picture.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.demo_pro_add_product);
		ViewUtils.inject(this);
		// Registers this screen with the proposal activity manager; finish pops it off again, and
		// exitConfirm clears the whole stack.
		DemoProActManager.getInstance().addActivity(this);
		firstInitData();
		initView();
		initViewValues();

	}
	/**
	 * Removes this screen from the proposal activity manager before the normal finish, so the
	 * manager does not keep a finished screen.
	 */
	@Override
	public void finish()
	{
		DemoProActManager.getInstance().popupTopAct(this);
		super.finish();
	}

	/**
	 * Handles three results: an insured person chosen together with a main product, a product
	 * added from the + button, and edited options of an existing product. Any other code, or a
	 * result that is not RESULT_OK, is ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == ConstantDemoProposal.REQUEST_CODE_SELECT_INSURANT && resultCode == RESULT_OK) {
			// Stores the returned product before the main-product check, so a toast about an
			// existing main product still follows a database write.
			saveDemoProPlanProduct(data);
			//保存
			boolean hasMainProduct = inspuranceFormAgent.hasMainProduct();
			if(hasMainProduct)
			{
				UIHelper.makeToast(mContext, "已经存在主险",false);
			}
			else
			{
				try {

					// The plan manager is keyed by the product id as a string. The returned plan
					// gets this screen's premium, coverage and options before it becomes the
					// agent's main plan.
					PlanDetailInfo	mainPlan = insurancePlanManager.getPlanData(selectedProductId + "");
					
					mainPlan.setPremium(premium);
					mainPlan.setCoverage(coverage);
					
					// A malformed options string skips setSelectedOptionsObj, but the plan is
					// still stored with its premium and coverage.
					try {
						JSONArray jsonArray;
						jsonArray = new JSONArray(jsonProductOptions);
						mainPlan.setSelectedOptionsObj(jsonArray);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					inspuranceFormAgent.setMainPlanInfo(mainPlan);

					// Runs the agent's rule check on the new plan set and shows its joined
					// messages, or hides the message panel when there are none.
					String tipMessage=getVerifyRsOfProposal(inspuranceFormAgent);
					showVerifyRsOfProposal(tipMessage);

				} catch (Exception e) {
					UIHelper.makeToast(mContext, "获取主险详细信息出错",false);
					ILog.e("ActProposalProductDesign",e);

				}
			}
		}
		// 点击+ 添加新产品
		else if(requestCode == ConstantDemoProposal.REQUEST_CODE_PROPOSAL_SELECT_PRODUCT && resultCode == RESULT_OK){
			boolean hasMainProduct = inspuranceFormAgent.hasMainProduct();
			// Without a main plan in the agent, only a result that was requested as a main product
			// is accepted.
			if(!hasMainProduct)
			{
				if(isChooseProposalMainProduct )
				{
					saveDemoProPlanProduct(data);
					try {

						PlanDetailInfo mainPlan = insurancePlanManager.getPlanData(selectedProductId + "");
						mainPlan.setPremium(premium);
						mainPlan.setCoverage(coverage);
						
						try {
							JSONArray jsonArray;
							jsonArray = new JSONArray(jsonProductOptions);
							mainPlan.setSelectedOptionsObj(jsonArray);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						inspuranceFormAgent.setMainPlanInfo(mainPlan);

					} catch (Exception e) {

						UIHelper.makeToast(mContext, "获取附加险详细信息出错",false);
						ILog.e("ActProposalProductDesign",e);
					}
				}
				else
				{
					// Returns before saving or verifying, so a non-main product chosen before any
					// main plan is not stored at all.
					UIHelper.makeToast(mContext, "请先选择主险",false);
					return;
				}					
			}
			else
			{
				// A main plan already exists, so the returned product is stored and appended to
				// the agent's attached-plan list.
				saveDemoProPlanProduct(data);
				//重新添加附加险
				try {

					
					PlanDetailInfo attachedPlan = insurancePlanManager.getPlanData(selectedProductId + "");
					attachedPlan.setPremium(premium);
					attachedPlan.setCoverage(coverage);
					
					try {
						JSONArray jsonArray;
						jsonArray = new JSONArray(jsonProductOptions);
						attachedPlan.setSelectedOptionsObj(jsonArray);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					List<PlanDetailInfo> attachedList = inspuranceFormAgent.getAttachedPlanInfoList();
					// The agent may hold no attached list yet, for example after a new proposal or
					// a main-product delete set it to null; a new list is created and written
					// back.
					if(attachedList == null)
						attachedList = new ArrayList<PlanDetailInfo>();
					
					attachedList.add(attachedPlan);
					
					inspuranceFormAgent.setAttachedPlanInfoList(attachedList);

				} catch (Exception e) {

					UIHelper.makeToast(mContext, "获取附加险详细信息出错",false);
					ILog.e("ActProposalProductDesign",e);
				}
			}

			String tipMessage=getVerifyRsOfProposal(inspuranceFormAgent);
			showVerifyRsOfProposal(tipMessage);

		}
		// 编辑产品
		else if (requestCode == ConstantDemoProposal.REQEST_CODE_UPDATE_PRODUCT_OPTIONS && resultCode == RESULT_OK) {
			// Applies only to stored proposals; without a proposal id there is no product row to
			// update and the result is dropped.
			if (hasProId) {
				this.jsonProductOptions = data.getStringExtra("PROPOSAL_JSONG_PRODUCT_OPTIONS");
				this.premium = data.getDoubleExtra("PROPOSAL_PREMIUM", 0.0);
				this.coverage = data.getDoubleExtra("PROPOSAL_COVERAGE", 0.0);
				this.coverageUnit = data.getStringExtra("PROPOSAL_COVERAGE_UNIT");
				
				DemoProProvider demoProPrivider = new DemoProProvider(mContext);
				// Finds the stored product row through the list row recorded by the product
				// listener, then overwrites its options, premium, coverage and unit.
				Long proItemId = selectedProductDetail.getProduct().getProItemId();
				DemoProInsurantProduct dpip = demoProPrivider.getDemoProInsurantProduct(proItemId);
				dpip.setJsonProductOptions(this.jsonProductOptions);
				dpip.setPremium(premium);
				dpip.setCoverage(coverage);
				dpip.setCoverageUnit(coverageUnit);
				demoProPrivider.updateDemoProInsurantProduct(dpip);
				
				// The do { } while (false) block runs once and lets break leave early when the
				// agent has no attached plans; verification and refresh below still run either
				// way.
				do {
					//修改的是主险，则更新内存中主险的保费、保额和选项JSON
					if (dpip.getIsMainProduct()) {
						PlanDetailInfo planDetailInfo = inspuranceFormAgent.getPlanInfo();
						planDetailInfo.setPremium(premium);
						planDetailInfo.setCoverage(coverage);
						
						try {
							JSONArray jsonArray;
							jsonArray = new JSONArray(jsonProductOptions);
							planDetailInfo.setSelectedOptionsObj(jsonArray);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					else {
						List<PlanDetailInfo> attachedPlans = inspuranceFormAgent.getAttachedPlanInfoList();
						
						if (attachedPlans ==null) {
							break;
						}
						for (PlanDetailInfo planDetailInfo : attachedPlans) {
							// Attached plans carry their id as a string, so it is parsed to
							// compare with the stored product id: plan id "1234" matches product
							// 1234.
							if (dpip.getProductId() == Long.parseLong(planDetailInfo.getPlanId())) {
								planDetailInfo.setPremium(premium);
								planDetailInfo.setCoverage(coverage);
								
								try {
									JSONArray jsonArray;
									jsonArray = new JSONArray(jsonProductOptions);
									planDetailInfo.setSelectedOptionsObj(jsonArray);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								// Only the first attached plan with that id is updated.
								break;
							}
						}
					}
				} while (false);

				String tipMessage=getVerifyRsOfProposal(inspuranceFormAgent);
				showVerifyRsOfProposal(tipMessage);
				// Reloads the lists so the edited premium and total show at once.
				refreshProductDesignList();

			}

		}
	}
	/**
	 * An empty message hides the rule panel and shows the option title; otherwise the panel
	 * replaces the title. Only one of the two is visible at a time.
	 */
	private void showVerifyRsOfProposal(String tipMessage)
	{
		if(!TextUtils.isEmpty(tipMessage))
		{
			tv_rule_error.setText(tipMessage);
			sv_rule_error.setVisibility(View.VISIBLE);
			tv_title_option.setVisibility(View.GONE);


		}
		else
		{
			tv_rule_error.setText("");
			sv_rule_error.setVisibility(View.GONE);
			tv_title_option.setVisibility(View.VISIBLE);

		}
	}
	/** 查询本地产品库，返回方案中第一款本地没有的产品名称，没有则返回空串 */
	private String getProductNameNotLocal() {
		String productName = "";
		
		// Collects the product ids of all of the proposal's product rows and asks the product
		// store for their entries; the first one not marked local gives the name.
		List<DemoProInsurantProduct> proposalProductList = demoProProvider.getDemoProDetails(proposalId);
		
		List<Long> idsList = new ArrayList<Long>();
		int listSize = proposalProductList.size();
		for (int i = 0; i < listSize; i++) {
			DemoProInsurantProduct pro = proposalProductList.get(i);
			idsList.add(Long.valueOf(pro.getProductId()));
		}
		
		WikiProvider wiki = new WikiProvider(mContext);
		List<ProductInfo> productsList = wiki.getProducts(idsList);
		
		for (ProductInfo productInfo : productsList) {
			if (!productInfo.IsLocal) {
				productName = productInfo.Name;
				break;
			}
		}
		
		return productName;
	}
	// 保存选择产品返回的数据
	private void saveDemoProPlanProduct(Intent data){
		// Copies the child's extras into fields that createDemoPro and updateDemoProProduct read;
		// missing numeric extras default to 0.
		this.jsonProductOptions = data.getStringExtra("PROPOSAL_JSONG_PRODUCT_OPTIONS");
		this.premium = data.getDoubleExtra("PROPOSAL_PREMIUM", 0.0);
		this.coverage = data.getDoubleExtra("PROPOSAL_COVERAGE", 0.0);
		this.coverageUnit = data.getStringExtra("PROPOSAL_COVERAGE_UNIT");
		selectedProductId = data.getIntExtra("PROPOSAL_PRODUCT_ID", 0);
		selectedProductName = data.getStringExtra("PROPOSAL_PRODUCT_NAME");

		// Both branches read the same extra; the insured person is replaced only when a main
		// product was requested.
		if(isChooseProposalMainProduct)
		{
			if(hasProId)
			{
				selectedInsurant  = (DemoProInsurant) data.getSerializableExtra("PROPOSAL_INSURANT");
			}
			else
			{
				selectedInsurant  = (DemoProInsurant) data.getSerializableExtra("PROPOSAL_INSURANT");
			}
		}
		// An existing proposal gets the product added to it. A new proposal is created first, and
		// the lists refresh only if that creation succeeded.
		if(hasProId)//判断是否数据库创建
		{
			updateDemoProProduct(proposalId);	
			refreshProductDesignList();
		}
		else
		{
			try {
				createDemoPro();
				if(hasProId)
					refreshProductDesignList();
			} catch (EBTExceptionUserInvalid e) {
				e.printStackTrace();
				// The user-invalid exception declared by createDemoPro is shown in a one-button
				// dialog, and the proposal stays unsaved.
				new AlertDialogConfirmWithOneButton(mContext, e.getMessage()).show();
			}			
		}
	}
	/**
	 * Two people count as the same when relationship, name, birthday and career category, joined
	 * into one string each, are equal.
	 */
	private boolean isDemoProInsurantSameWithCustomerTable(ViewDemoProUnionInsurant item,DemoProInsurant customer)
	{
		StringBuffer tableConcatString=new StringBuffer();
		tableConcatString.append(item.getCRelationship()).append(item.getName()).append(item.getBirthday()).append(item.getCareerCategory());
		
		StringBuffer customerValueConcatString=new StringBuffer();
		customerValueConcatString.append(customer.getCRelationship()).append(customer.getName()).append(customer.getBirthday()).append(customer.getCareerCategory());;
		
		
		 return tableConcatString.toString().equals(customerValueConcatString.toString());		
	}
	/**
	 * Returns the index of the first matching list row, or 0 when none matches, so an unknown
	 * person falls back to the first row.
	 */
	private int getCurrentInsurantPosition(DemoProInsurant currentInsurant)
	{
		int position=0;
		for(int i=0;i<listInsurant.size();i++)
		{
			ViewDemoProUnionInsurant item=listInsurant.get(i);
			if(isDemoProInsurantSameWithCustomerTable(item,currentInsurant))
			{
				position=i;
				break;
			}					
		}
		return position;
	}
	/**
	 * Joins the rule messages with "|", trims the last separator, then turns separators into line
	 * breaks: messages "A" and "B" give "A|B|", then "A|B", then "A\nB". A failing check is logged
	 * and the text built so far is returned.
	 */
	private String getVerifyRsOfProposal(InsuranceFormAgent formAgent)
	{
		StringBuffer strBuffer=new StringBuffer();
		try {
			List<VerifyRulesResult> rs=formAgent.verifyPolicy();
			for(VerifyRulesResult item : rs)
			{
				strBuffer.append(item.getTipMessage()).append("|");
			}
			// The trim needs more than one character, so a lone "|" from a single empty message is
			// kept and becomes a line break.
			if(strBuffer.length()>1)
				strBuffer.replace(strBuffer.lastIndexOf("|"),strBuffer.length(),"");

		}
		catch (Exception e)
		{
			ILog.e("ActProposalProductDesign",e);
		}
		return strBuffer.toString().replace("|","\n");
	}
	/**
	 * Same message joining as getVerifyRsOfProposal, but it also reports whether any result asked
	 * to stop. If the check throws, an empty result with default fields is returned.
	 */
	private VerifyRulesResult getProposalVerifyRs(InsuranceFormAgent formAgent)
	{
		VerifyRulesResult vr=new VerifyRulesResult();
		try {
			StringBuffer strBuffer=new StringBuffer();
			boolean isStop=false;
			List<VerifyRulesResult> rs=formAgent.verifyPolicy();
			for(VerifyRulesResult item : rs)
			{
				strBuffer.append(item.getTipMessage()).append("|");
				// Once any result asks to stop, the flag stays true for the rest of the loop.
				if(isStop || item.isStop())
				{
					isStop=true;
				}
			}
			if(strBuffer.length()>1)
				strBuffer.replace(strBuffer.lastIndexOf("|"),strBuffer.length(),"");

			vr.setTipMessage(strBuffer.toString().replace("|","\n"));
			vr.setStop(isStop);
			return vr;
		}
		catch (Exception e)
		{
			ILog.e("ActProposalProductDesign",e);
		}
		return vr;
	}
	//第一次添加产品到新建方案中
	private void createDemoPro() throws EBTExceptionUserInvalid{
		// A new proposal starts in the NEW state and moves to DRAFT only after its first product
		// row is stored.
		DemoPro demoPro=new DemoPro();
		demoPro.setDemoProUuid(UUID.randomUUID().toString());
		demoPro.setPName(proposalNewName);
		demoPro.setPType(proType);
		demoPro.setPState(ConstantDemoProposal.DEMO_PRO_STATE_NEW);
		demoPro.setDeletedFlag(ConstantDemoProposal.DEMO_PRO_UNDELETED);
		demoPro.setCustomerId(customerId);
		demoPro.setAgentId(AppContext.getCurrentUser().getIdentity());

		// The provider returns the new row id; a value above 0 counts as success, and the later
		// inserts are checked the same way.
		proposalId = demoProProvider.addDemoPro(demoPro);
		AppLog.debug("-------------新建方案的proposalId IS --------------" + proposalId);
		if(proposalId > 0)//新建方案成功
		{
			hasProId = true;

			//新建投保人
			applicant.setProposalId(proposalId);
			applicant.setIsApplicant(true);
			applicant.setCRelationship("本人");
			applicant.setInsurantUuid(UUID.randomUUID().toString());
			long applicantId = demoProProvider.addDemoProApplicant(applicant);

			if(applicantId>0)
			{
				applicant.setId(applicantId);

				// 新建被保人信息
				DemoProInsurant dpi = new DemoProInsurant();
				dpi.setInsurantUuid(UUID.randomUUID().toString());
				dpi.setIsApplicant(false);

				// The insured-person row refers to its applicant by the applicant id as a string.
				dpi.setApplicantId(applicant.getId() + "");
				dpi.setCRelationship(selectedInsurant.getCRelationship());
				dpi.setName(selectedInsurant.getName());
				dpi.setBirthday(selectedInsurant.getBirthday());
				dpi.setCareerCategory(selectedInsurant.getCareerCategory());
				dpi.setSex(selectedInsurant.getSex());
				dpi.setProposalId(proposalId);
				dpi.setInsCreateDate(DateUtils.dateTime2String(new Date()));

				dpi.setInsCustomerId(selectedInsurant.getInsCustomerId());
				// These proposal fields are set only in memory and are written by the DRAFT update
				// below; a failed insert never saves them.
				demoPro.setApplicantName(applicant.getName());
				demoPro.setApplicantId(applicantId);

				Long insurantId = demoProProvider.addDemoProInsurant(dpi);

				if(insurantId > 0)
				{
					DemoProInsurantProduct dpp = new DemoProInsurantProduct();
					demoPro.setPro_insurantId(insurantId);
					demoPro.setPro_insurantName(dpi.getName());

					// The stored row's main-product flag comes from the flag set when the product
					// screen was opened.
					dpp.setIsMainProduct(isChooseProposalMainProduct);
					dpp.setDetailUuid(UUID.randomUUID().toString());
					dpp.setProposalId(proposalId);
					dpp.setInsurantId(insurantId);
					dpp.setProductId(selectedProductId);
					dpp.setProductName(selectedProductName);
					dpp.setJsonProductOptions(jsonProductOptions );
					dpp.setPremium(premium);
					dpp.setCoverage(coverage);
					dpp.setCoverageUnit(coverageUnit);


					//保存到方案保险产品表
					Long dppId = demoProProvider.addDemoProInsurantProduct(dpp);
					if(dppId > 0)
					{
						demoPro.setPState(ConstantDemoProposal.DEMO_PRO_STATE_DRAFT);
						demoProProvider.updateDemoPro(demoPro);

					}
					else
					{
						// Rolls back by deleting the proposal and clearing hasProId, so the next
						// product result takes the create path again.
						demoProProvider.deleteDemoPro(proposalId);//回滚，删除已经插入数据库的方案
						hasProId = false;
						UIHelper.makeToast(mContext, "保存方案失败",false);
					}


				}
				else
				{
					demoProProvider.deleteDemoPro(proposalId);//回滚，删除已经插入数据库的方案
					hasProId = false;
					UIHelper.makeToast(mContext, "保存被保险人失败",false);
				}
			}
			else
			{
				demoProProvider.deleteDemoPro(proposalId);//回滚，删除已经插入数据库的方案
				hasProId = false;
				toast("新建投保人失败。");

			}
		}
		else
		{
			hasProId = false;
			toast("新建方案失败。");

		}

	}
	// 更新方案的 selectedInsurant 被保险人 和 selectedProduct 方案产品
	private void updateDemoProProduct(long demoProId){
		// Without an insured person nothing is written, and only a toast is shown.
		if(selectedInsurant == null){
			UIHelper.makeToast(mContext, "被保人不能为空！",false);
		}
		else
		{
			// A probe row is built with identifying fields only, so the provider can look for the
			// same person already in this proposal.
			DemoProInsurant dpi = new DemoProInsurant();
			dpi.setIsApplicant(false);
			dpi.setApplicantId(applicant.getId() + "");
			dpi.setCRelationship(selectedInsurant.getCRelationship());
			dpi.setName(selectedInsurant.getName());
			dpi.setBirthday(selectedInsurant.getBirthday());
			dpi.setCareerCategory(selectedInsurant.getCareerCategory());
			dpi.setSex(selectedInsurant.getSex());
			dpi.setProposalId(demoProId);
			boolean isExist  = demoProProvider.isExistProposalInsurant(dpi);// 判断该被保人是否存在
			Long insurantId;
			if(isExist)//存在
			{					
				// An existing person is reused by id, so adding a second product for the same
				// person makes no duplicate row.
				DemoProInsurant person = demoProProvider.getExistedInsurant(dpi);
				insurantId = person.getId();
			}
			else
			{

				// Only newly inserted people get the customer id, creation time and a fresh UUID.
				dpi.setInsCustomerId(selectedInsurant.getInsCustomerId());
				String dateTime = DateUtils.dateTime2String(new Date());
				dpi.setInsCreateDate(dateTime);
				dpi.setInsurantUuid(UUID.randomUUID().toString());
				insurantId = demoProProvider.addDemoProInsurant(dpi);

			}
			
			// The proposal is pointed at this person before insurantId is checked, so a failed
			// insert is still written onto the proposal.
			DemoPro  demoPro =  demoProProvider.loadDemoProById(demoProId);
			demoPro.setPro_insurantId(insurantId);
			demoPro.setPro_insurantName(dpi.getName());
			demoProProvider.updateDemoPro(demoPro);

			if(insurantId > 0) {

				DemoProInsurantProduct dpp = new DemoProInsurantProduct();
				dpp.setIsMainProduct(isChooseProposalMainProduct);
				dpp.setDetailUuid(UUID.randomUUID().toString());
				dpp.setProposalId(demoProId);
				dpp.setInsurantId(insurantId);
				dpp.setProductId(selectedProductId);
				dpp.setProductName(selectedProductName);
				dpp.setJsonProductOptions(jsonProductOptions);

				dpp.setPremium(premium);
				dpp.setCoverage(coverage);
				dpp.setCoverageUnit(coverageUnit);

				//保存到方案保险产品表
				Long dppId = demoProProvider.addDemoProInsurantProduct(dpp);
				if(dppId > 0)
				{
					// A stored product puts the proposal in DRAFT, and resetProStateForNew moves
					// it back to NEW once the last insured person is gone.
					updateDemoProState(demoProId, ConstantDemoProposal.DEMO_PRO_STATE_DRAFT);

					AppLog.debug("updateDemoProProduct(long demoProId) 更新方案成功");
				}
				else
				{
					UIHelper.makeToast(mContext, "保存方案失败",false);
				}

			}
			else
			{
				UIHelper.makeToast(mContext, "保存被保险人失败",false);
			}
		}		
	}
	/**
	 * Loads the proposal row, changes only its state and saves it back.
	 */
	private void updateDemoProState(long demoProId, int stateId){
		DemoPro  demoPro =  demoProProvider.loadDemoProById(demoProId);
		demoPro.setPState(stateId);
		demoProProvider.updateDemoPro(demoPro);
	}
	
	/**
	 * Reloads insured persons from the database and picks which one's products to show. An empty
	 * proposal resets the screen and the stored state to NEW.
	 */
	private void refreshProductDesignList()
	{
		List<ViewDemoProUnionInsurant> listInsurantNew = getDemoProInsurantList(proposalId);
		// Clears and refills the list in place because the adapter holds this same instance;
		// notifyDataSetChanged then redraws it.
		listInsurant.clear();
		listInsurant.addAll(listInsurantNew);
		this.adapterInsurant.notifyDataSetChanged();
		if(listInsurant.size() >0)
		{
			btn_previousDemoPro_module.setVisibility(View.GONE);
			btn_nextDemoPro_module.setEnabled(true);
			// Shows the sum of the listed premiums, computed by getDemoProTotalPrinum.
			tv_total_proposal_premium.setText(getDemoProTotalPrinum(listInsurant) + "");

			//当被保人索引异常时，默认选中第一个被保人
			if(adapterInsurant.getSelectedIndex()<0 || adapterInsurant.getSelectedIndex()>=listInsurant.size())
			{
				showInsurantDemoPro(proposalId, listInsurantNew.get(0).getInsurantId());
				adapterInsurant.setSelectedIndex(0);
			}
			else
			{
				// Realigns the selection with selectedInsurant, so a newly added or just-edited
				// person stays selected; an unmatched person selects index 0.
				if(selectedInsurant!=null)
				{
					int selectedInsurantPosition =getCurrentInsurantPosition(selectedInsurant);
					adapterInsurant.setSelectedIndex(selectedInsurantPosition);
				}
				showInsurantDemoPro(proposalId, adapterInsurant.getSelectedItem().getInsurantId());
			}
			
			
		}else
		{
			// With no insured person left, the previous button returns and next is disabled. The
			// product list is emptied and edit mode, its mask layer and the selection are all
			// cleared.
			ib_choose_insurant.setVisibility(View.VISIBLE);
			btn_previousDemoPro_module.setVisibility(View.VISIBLE);
			btn_nextDemoPro_module.setEnabled(false);
			tv_total_proposal_premium.setText("");
			listProposalDetailProduct.clear();
			this.adapterProduct.setEditMode(false);
			this.adapterProduct.setSelectedIndex(-1);

			this.adapterInsurant.setSelectedIndex(-1);
			if (UIHelper.hasMaskLayer(ActDemoProposalMain.master_index_proposal_product_design))
				UIHelper.hideMaskLayer(ActDemoProposalMain.master_index_proposal_product_design, fl_proposal_master);
			isEditMode=false;
			singleSelectedPostionArray.clear();			
			toggleDisplayIcons(isEditMode);
			resetProStateForNew();
		}
		
	}
	private void resetProStateForNew(){
		updateDemoProState(proposalId, ConstantDemoProposal.DEMO_PRO_STATE_NEW);
	}
	/**
	 * Adds each listed row's premium and rounds the sum to two decimals with BigDecimalUtil: rows
	 * of 1200.5 and 300.25 show 1500.75.
	 */
	private double getDemoProTotalPrinum(List<ViewDemoProUnionInsurant> list)
	{
		double total = 0;
		for (ViewDemoProUnionInsurant it : list)
		{
			total+=it.getPremium();
		}
		return BigDecimalUtil.round(total,2);
	}

	/**
	 * Rebuilds the flat product list for one insured person. The local listInsurant hides the
	 * field of the same name, and each person row returned yields that person's product rows.
	 */
	private void refreshProductOptionsListView(long proposalId,long insurantId){
		listProposalDetailProduct.clear();
		List<ViewDemoProUnionInsurant> listInsurant = demoProProvider.getDemoProInsurantPremium(proposalId, insurantId);
		int size = listInsurant.size();
		for (int i = 0; i < size; i++) {
			ViewDemoProUnionInsurant insurant = listInsurant.get(i);
			List<ViewDemoProUnionInsurant> listProduct = demoProProvider.getInsurantProductOptionList(proposalId, insurant.getInsurantId());
			int length = listProduct.size();
			for (int j = 0; j < length; j++) {
				ProposalDetailProduct detail = new ProposalDetailProduct();
				detail.setInsurant(insurant);
				// The first product of each person also acts as the group header, so no separate
				// header row is added.
				if (j == 0) {//其实是分组头item+产品
					detail.setGroup(true);
				}
				detail.setProduct(listProduct.get(j));
				listProposalDetailProduct.add(detail);
				
			}
			
		}
		adapterProduct.notifyDataSetChanged();

	}

	/**
	 * Reads the intent extras first, because they set the proposal id, type and applicant that
	 * later steps use. The two lists are then created and the adapters bound to them once.
	 */
	public void firstInitData() {
		getInputParamsFromExtras();
		demoProProvider = new DemoProProvider(mContext);
		listProposalDetailProduct = new ArrayList<ProposalDetailProduct>();
		listInsurant = new ArrayList<ViewDemoProUnionInsurant>();
		adapterInsurant = new AdapterInsurant(mContext, listInsurant);
		adapterProduct = new AdapterProductOptions(getContext(), listProposalDetailProduct);
		adapterProduct.setProductListener(new ItemViewDemoProProduct.OnProductListener() {

			@Override
			public void onProductEvent(ProposalDetailProduct data, View v) {
				selectedProductDetail = data;
				openProductOptions(data);
			}
		});
		lv_product.setAdapter(adapterProduct);
		lv_linkers.setAdapter(adapterInsurant);
	}

	private void openProductOptions(ProposalDetailProduct data){
		// Rows without product data cannot be edited, so a toast is shown and no screen opens.
		ViewDemoProUnionInsurant productOptions = data.getProduct();
		if (productOptions == null) {
			UIHelper.makeToast(mContext, "未获取到产品选项");
			return;
		}
		
		Long productId = productOptions.getProductId();

		WikiProvider wikiProvider = new WikiProvider(mContext);
		// The product store is looked up by an int, so the Long product id is narrowed with
		// intValue.
		ProductInfo productInfo = wikiProvider.getProduct( productId.intValue());

		if(productInfo ==null)
		{
			UIHelper.makeToast(mContext, "未获取到产品");
		}
		else
		{
			DemoProProvider demoProPrivider = new DemoProProvider(mContext);
			// Reloads the row's insured person from the database, so the refresh after editing
			// reselects this person.
			selectedInsurant = demoProPrivider.loadDemoProInsurant(data.getInsurant().getInsurantId());
			// 编辑产品选项
			Bundle bd = new Bundle();
			// Marks the options screen as an update and passes the current premium, coverage and
			// options as starting values; its result returns under
			// REQEST_CODE_UPDATE_PRODUCT_OPTIONS.
			bd.putBoolean("PROPOSAL_UPDATE_PRODUCT_OPTIONS", true);
			bd.putDouble("PROPOSAL_PREMIUM", productOptions.getPremium());
			bd.putDouble("PROPOSAL_COVERAGE", productOptions.getCoverage());
			bd.putString("PROPOSAL_JSONG_PRODUCT_OPTIONS", productOptions.getJsonProductOptions());
			bd.putSerializable("FAVORITE_PRODUCT", productInfo);
			bd.putSerializable("PROPOSAL_INSURANT", selectedInsurant);


			Intent intent = new Intent(this, ActDemoProSetProductOptions.class);
			intent.putExtras(bd);
			startActivityForResult(intent, ConstantDemoProposal.REQEST_CODE_UPDATE_PRODUCT_OPTIONS);
		}

	}

	private void getInputParamsFromExtras() {
		// The launching intent must carry extras; a missing PROPOSAL_HAS_ID reads as false and
		// takes the new-proposal path.
		Bundle bd = getIntent().getExtras();
		hasProId = bd.getBoolean("PROPOSAL_HAS_ID");
		// A stored proposal passes its id and applicant object directly. A new one passes a
		// customer that setDemoProApplicant turns into the applicant.
		if(hasProId)
		{
			isNewPro = false;
			proposalId = bd.getLong("PROPOSAL_ID");
			proType = bd.getInt("PROPOSAL_TYPE");
			applicant = (DemoProInsurant) bd.getSerializable("PROPOSAL_APPLICANT_ID");
			proposalNewName = bd.getString("PROPOSAL_NEW_NAME");
		}
		else
		{
			isNewPro = true;
			proposalNewName = bd.getString("PROPOSAL_NEW_NAME");
			proType = bd.getInt("PROPOSAL_TYPE");
			Customer applicantCustomer = (Customer) bd.getSerializable("PROPOSAL_APPLICANT");
			setDemoProApplicant(applicantCustomer);
		}

		if (proType == 101) {
			brand = (CompanyInfo) bd.getSerializable("PROPOSAL_BRAND");
			selectedInsurant = (DemoProInsurant) bd.getSerializable("PROPOSAL_INSURANT");

			// Type 101 gets a fresh form agent and a plan manager bound to it; all plan and rule
			// calls on this screen go through these two.
			inspuranceFormAgent = InsuranceFormAgent.createInstance();
			insurancePlanManager = new InsurancePlanManager(inspuranceFormAgent);
			
			if(!hasProId)
			{
				// A new proposal needs applicant details already in the agent; without them the
				// screen toasts and finishes.
				CustomerDetailInfo applicantCustomerInfo=inspuranceFormAgent.getmApplicantInfo() ;
				if(applicantCustomerInfo==null )
				{
					UIHelper.makeToast(mContext, "请选择投保人");
					this.finish();
				}
				else
				{
					// Clears the insured person, main plan and attached plans so the new proposal
					// starts with no plans.
					inspuranceFormAgent.setInsuredInfo(null);
					inspuranceFormAgent.setMainPlanInfo(null);
					inspuranceFormAgent.setAttachedPlanInfoList(null);
				}
					
			}
		}
		else
			toast("未知的方案类型");

	}

	@Override
	public void initView() {
		super.initView();
		sv_rule_error.setVisibility(View.GONE);
		ll_left_linkers_premium.setVisibility(View.INVISIBLE);
		lv_product.setVisibility(View.GONE);
		rl_insurant.setVisibility(View.GONE);
		lv_linkers.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Selecting a person switches the product list to that person's rows.
				adapterInsurant.setSelectedIndex(position);//设置索引
				ViewDemoProUnionInsurant item = adapterInsurant.getItem(position);
				showInsurantDemoPro(proposalId, item.getInsurantId());
			}
			
		});
		lv_product.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps only count in edit mode. Tapping the selected row clears the selection;
				// tapping another row replaces it, so at most one row is selected.
				if (isEditMode) {
					if (singleSelectedPostionArray.get(position)) {
						singleSelectedPostionArray.clear();
						adapterProduct.setSelectedIndexNoRefresh(-1);
					} else {
						singleSelectedPostionArray.clear();
						singleSelectedPostionArray.append(position, true);
						adapterProduct.setSelectedIndexNoRefresh(position);
					}
					// Calling toEditMode again redraws the adapter with the new selection.
					toEditMode();
				}
			}
		});
		lv_product.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// A long press outside edit mode selects that row and enters edit mode; returning
				// true consumes the event, so no tap is also handled.
				if (!isEditMode) {
					adapterProduct.setSelectedIndexNoRefresh(position);
					singleSelectedPostionArray.clear();
					singleSelectedPostionArray.append(position, true);
					toEditMode();
				}
				return true;
			}
		});
		tv_dp_delete.setOnClickListener(this);
		tv_dp_finish.setOnClickListener(this);
		toggleDisplayIcons(isEditMode);
	}

	/**
	 * Shows the applicant's picture and name and the proposal name. A stored proposal loads its
	 * lists now; a new one keeps next disabled until a product is saved.
	 */
	public void initViewValues() {
		ci_dp_customer_profile.setImageBitmap(applicant.getProfile(getContext()));
		tv_dp_customer_name.setText(applicant.getNameAndNickName());
		tv_title_dp.setText(proposalNewName);
		if(hasProId)
			refreshProductDesignList();
		else
			btn_nextDemoPro_module.setEnabled(false);
	}

	/**
	 * Copies the chosen customer into a new applicant object. The customer's UUID serves as
	 * customer id and applicant id, and createDemoPro also stores it as the proposal's customer
	 * id.
	 */
	private void setDemoProApplicant(Customer applicantCustomer)
	{
		applicant = new DemoProInsurant();
		applicant.setInsCustomerId(applicantCustomer.getUuid());
		// The customer's birthday is converted by DateUtils.getBrithday before it is stored on the
		// applicant.
		applicant.setBirthday(DateUtils.getBrithday(applicantCustomer.getBirthday()));
		applicant.setCareerCategory(applicantCustomer.getCareerCategory());
		applicant.setCellPhone(applicantCustomer.getCellPhone());
		customerId = applicantCustomer.getUuid();
		applicant.setApplicantId(customerId);
		applicant.setEmail(applicantCustomer.getEmail());
		applicant.setName(applicantCustomer.getName());
		applicant.setSex(applicantCustomer.getSex());
		applicant.setNickname(applicantCustomer.getNickname());
		applicant.setPortraitPath(applicantCustomer.getPortraitPath());
	}

	@OnClick({R.id.btn_previousDemoPro_module})
	public void previousDemoProModule(View v) {
		finish();

	}
	/**
	 * Moves on only after checkInput and the main-product check pass. Rule messages are shown
	 * either way, but only a result with stop set blocks the next screen.
	 */
	@OnClick({R.id.btn_nextDemoPro_module})
	public void nextDemoProModule(View v) {
		
		if(checkInput()){
			Bundle bd = new Bundle();
			
			if (checkHasMainProduct())
			{
				VerifyRulesResult rs=getProposalVerifyRs(inspuranceFormAgent);
				if(TextUtils.isEmpty(rs.getTipMessage()))
				{
					tv_rule_error.setText("");
					sv_rule_error.setVisibility(View.GONE);
					tv_title_option.setVisibility(View.VISIBLE);

				}
				else
				{
					tv_rule_error.setText(rs.getTipMessage());
					sv_rule_error.setVisibility(View.VISIBLE);
					tv_title_option.setVisibility(View.GONE);

					if(rs.isStop())
					{
						return;
					}
				}

				// The next screen always gets PROPOSAL_HAS_ID true, because checkInput has already
				// required a stored proposal id.
				bd.putSerializable("PROPOSAL_BRAND", brand);
				bd.putBoolean("PROPOSAL_HAS_ID",true);
				bd.putBoolean("PROPOSAL_IS_NEW",isNewPro);
				bd.putString("PROPOSAL_NEW_NAME", proposalNewName);
				bd.putLong("PROPOSAL_ID", proposalId);
				bd.putSerializable("PROPOSAL_APPLICANT_ID", applicant);
				
				bd.putInt("PROPOSAL_TYPE", proType);
				gotoActivity(ActDemoProChooseTemplate.class, bd);
			}			
			else
			{
				UIHelper.makeToast(mContext, "您至少要添加一款主险才可以进入下一步操作", false);
			}
		}
		
	}
	/**
	 * Passes only when products are listed, a proposal id exists and every product of the proposal
	 * is stored locally; each failure gives its own toast.
	 */
	private boolean checkInput(){
		boolean isOk = false;
		if (!checkHasProducts()){
			UIHelper.makeToast(mContext, "您至少要添加一款险种才可以进入下一步操作", false);
		}
		else if(proposalId == null || proposalId == 0){
			UIHelper.makeToast(mContext, "您至少要添加一款险种才可以进入下一步操作", false);
			
		}
		else{
			isOk = true;
			// Any product missing from the local store blocks the step and names that product in
			// the toast.
			String productName = getProductNameNotLocal();
			if (!TextUtils.isEmpty(productName)) {
				isOk = false;
				UIHelper.makeToast(mContext, "产品" + productName + "需要下载到本地", false);
			}
		}
		return isOk;
	}
	/**
	 * Counts the rows now in the product list, which refreshProductOptionsListView fills for the
	 * selected insured person.
	 */
	private boolean checkHasProducts(){
		return (listProposalDetailProduct.size() > 0 );
	}
	//检查是否有主险
	private boolean checkHasMainProduct(){
		// Requires both a main plan in the agent and listed product rows.
		return (inspuranceFormAgent.hasMainProduct() && listProposalDetailProduct.size() > 0 );
	}
	@OnClick({R.id.ib_choose_insurant})
	public void choose_insurant(View v){

		if(inspuranceFormAgent.hasInsuredPerson())//如果被保人信息存在
		{
			if(!checkHasProducts())//方案中还没有产品
			{
				// Clears the agent's main plan and insured person before choosing again, so the
				// new choice starts empty.
				inspuranceFormAgent.setMainPlanInfo(null);
				inspuranceFormAgent.setInsuredInfo(null);
				isChooseProposalMainProduct = true;
				chooseProposalInsuredPerson();

			}
			else
			{
				CustomerDetailInfo customerInfo=inspuranceFormAgent.getmInsuredInfo();
				DemoProInsurant insurant=new DemoProInsurant();
				insurant.setName( customerInfo.getName() );
				insurant.setSex(customerInfo.getSex());
				// The agent's birthday is formatted as a date-time string to match the stored
				// insured-person rows.
				insurant.setBirthday(DateUtils.dateTime2String(customerInfo.getBirthday()));
				insurant.setCareerCategory( customerInfo.getCareerCategory());
				
				// Keeps the relationship of the currently selected insured person when it has one;
				// otherwise it is left empty.
				if(selectedInsurant !=null && !TextUtils.isEmpty( selectedInsurant.getCRelationship() ))
				{
					insurant.setCRelationship(selectedInsurant.getCRelationship());
				}
				else
				{
					insurant.setCRelationship("");
				}
				
				if(inspuranceFormAgent.hasMainProduct())
				{
					isChooseProposalMainProduct = false;
					chooseProposalProduct(isChooseProposalMainProduct,insurant);
				}
				else
				{
					isChooseProposalMainProduct = true;
					chooseProposalProduct(isChooseProposalMainProduct, insurant);
				}
			}
		}
		else
		{

			isChooseProposalMainProduct = true;
			chooseProposalInsuredPerson();
		}

	}


	/**
	 * Guards against double taps: opening a child screen clears it, and a background thread sets
	 * it again 500 ms later.
	 */
	private boolean canClickBtnAddInsurant = true;
	/**
	 * Opens the product chooser for the given person. The parameter hides the selectedInsurant
	 * field, and the proposal id is sent only for a stored proposal.
	 */
	private void chooseProposalProduct(boolean isChooseMasterProduct,DemoProInsurant selectedInsurant)
	{
		Bundle bd = new Bundle();
		if(hasProId)
		{
			bd.putBoolean("PROPOSAL_HAS_ID",true);
			bd.putSerializable("PROPOSAL_ID",proposalId);
		}
		bd.putSerializable("PROPOSAL_INSURANT",selectedInsurant);
		bd.putInt("PROPOSAL_TYPE",proType);
		bd.putSerializable("PROPOSAL_BRAND",brand);

		// Tells the chooser whether a main or an attached product is wanted; the result returns
		// under REQUEST_CODE_PROPOSAL_SELECT_PRODUCT.
		if(isChooseMasterProduct)
			bd.putBoolean("PROPOSAL_CHOOSE_MASTER_PRODUCT",true);
		else
			bd.putBoolean("PROPOSAL_CHOOSE_MASTER_PRODUCT",false);

		if(canClickBtnAddInsurant)
		{
			canClickBtnAddInsurant = false;
			Intent intent = new Intent();
			intent.setClass(this, ActProposalChooseProduct.class);
			intent.putExtras(bd);
			startActivityForResult(intent, ConstantDemoProposal.REQUEST_CODE_PROPOSAL_SELECT_PRODUCT);
			// A second tap within these 500 ms is ignored, because the flag is still false.
			new Thread(){
				@Override
				public void run() {
					try {
						sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					canClickBtnAddInsurant = true;
				};
			}.start();
			
		}

	}
	/**
	 * Opens the insured-person chooser, always with PROPOSAL_HAS_ID false; its result returns
	 * under REQUEST_CODE_SELECT_INSURANT and is handled as a main product.
	 */
	private void chooseProposalInsuredPerson()
	{
		if(canClickBtnAddInsurant){
			canClickBtnAddInsurant = false;
			
			Bundle bd = new Bundle();
			bd.putInt("PROPOSAL_TYPE",proType);
			bd.putBoolean("PROPOSAL_HAS_ID",false);
			bd.putSerializable("PROPOSAL_BRAND",brand);

			Intent intent = new Intent(this, ActDemoProChooseInsurant.class);
			intent.putExtras(bd);
			startActivityForResult(intent, ConstantDemoProposal.REQUEST_CODE_SELECT_INSURANT);
			new Thread(){
				@Override
				public void run() {
					try {
						sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					canClickBtnAddInsurant = true;
				};
			}.start();
		}

	}

	/**
	 * Asks before leaving, with a plain dialog when insured persons exist and an image dialog when
	 * not. Leaving clears every screen the proposal activity manager holds, then finishes this
	 * one.
	 */
	private void exitConfirm()
	{
		if(listInsurant.size()>0)
		{
			EbtAlertDialog.Builder builder = new EbtAlertDialog.Builder(mContext);
			builder.setTitle("提示");
			builder.setMessage("您确定要退出方案制作吗？");
			builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					DemoProActManager.getInstance().clearActivityList();
					finish();
				}
			});
			builder.setNegativeButton(getStr(R.string.demo_proposal_exist_alert_go_on), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();

				}
			});
			builder.create().show();
		}
		else
		{
			View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_image_text, null);
			TextView tv_info = (TextView) contentView.findViewById(R.id.tv_content);
			tv_info.setText(getStr(R.string.demo_proposal_exist_alert));
			EbtAlertDialog.Builder builder = new EbtAlertDialog.Builder(mContext);
			builder.setTitle("确认离开方案？");
			builder.setContentView(contentView);
			builder.setShowCloseBtn(true);
			// In this dialog the positive button continues and the negative button leaves, the
			// reverse of the dialog above.
			builder.setPositiveButton(getStr(R.string.demo_proposal_exist_alert_go_on), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();

				}
			});
			builder.setNegativeButton(getStr(R.string.demo_proposal_exist_alert_leave), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {			
					dialog.dismiss();
					DemoProActManager.getInstance().clearActivityList();
					finish();
				}
			});
			builder.create().show();
		}
	}

	@OnClick({R.id.btn_cancel_dp_add_product})
	private void exitDialog(View v) {
		exitConfirm();
	}
	/**
	 * Back leaves edit mode when it is on, and otherwise asks before exiting. It returns false
	 * without calling super, so back never just closes the screen.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		 boolean f = false;
		 switch (keyCode) {
		 case KeyEvent.KEYCODE_BACK:
		 	 if(isEditMode){
				 toCancelEditMode();
			 }else{
				 exitConfirm();
			 }
			break;
		 default:
		  f = super.onKeyUp(keyCode, event);
		  break;
		 }
		
		 return f;
	}
	
	/**
	 * Reads the proposal's insured persons through the provider field; the provider built on the
	 * line above is not kept.
	 */
	private List<ViewDemoProUnionInsurant> getDemoProInsurantList(long demoProId)
	{
		new DemoProProvider(mContext);
		List<ViewDemoProUnionInsurant> list = demoProProvider.getDemoProInsurantList(demoProId);
		return list;
	}

	/**
	 * Shows the product list and premium column for one person. The + button is shown only outside
	 * edit mode, so switching persons while editing keeps it hidden.
	 */
	private void showInsurantDemoPro(long proposalId, long insurantId)
	{
		if(!isEditMode)
			ib_choose_insurant.setVisibility(View.VISIBLE);
		lv_product.setVisibility(View.VISIBLE);
		rl_insurant.setVisibility(View.GONE);
		ll_left_linkers_premium.setVisibility(View.VISIBLE);
		refreshProductOptionsListView(proposalId, insurantId);
	}
	
	
	private boolean hasSelected(){
		return (singleSelectedPostionArray.size() > 0);
	}
	private void noSelectedToast(){
		EbtUtils.smallToast(mContext,"无选中");
	}
	/**
	 * Collects the stored item ids of selected rows, skipping rows with no product or no item id;
	 * these ids key the delete calls.
	 */
	private Long[] getSelItems(){
		List<Long> keysList = new ArrayList<Long>();
		for (int i = 0; i < listProposalDetailProduct.size(); i++) {
			if (singleSelectedPostionArray.get(i)) {
				
				ViewDemoProUnionInsurant product = listProposalDetailProduct.get(i).getProduct();
				if (product != null && product.getProItemId() !=null) {
					keysList.add(product.getProItemId());
				}
			}
		}
		
		Long[] keys = new Long[keysList.size()];
		keys = keysList.toArray(keys);
		return keys;
	}
	/**
	 * Same as getSelItems but for every row in the list; deleteMainProduct uses it to remove all
	 * rows shown for the person.
	 */
	private Long[] getProAllItems(){
		List<Long> keysList = new ArrayList<Long>();
		for (int i = 0; i < listProposalDetailProduct.size(); i++) {
				
			ViewDemoProUnionInsurant product = listProposalDetailProduct.get(i).getProduct();
			if (product != null && product.getProItemId() !=null) {
				keysList.add(product.getProItemId());
			}
			
		}
		
		Long[] keys = new Long[keysList.size()];
		keys = keysList.toArray(keys);
		return keys;
	}
	/**
	 * Returns product ids, not item ids, of selected rows; these are compared with the agent's
	 * plan ids to tell a main plan from an attached one.
	 */
	private List<Long> getSelProductIds(){
		List<Long> productsList = new ArrayList<Long>();
		for (int i = 0; i < listProposalDetailProduct.size(); i++) {
			if (singleSelectedPostionArray.get(i)) {
				
				ViewDemoProUnionInsurant product = listProposalDetailProduct.get(i).getProduct();
				if (product != null && product.getProItemId() !=null) {
					productsList.add(product.getProductId());
				}
			}
		}
		return productsList;
	}
	/**
	 * Returns the selected position only when exactly one row is selected, otherwise -1.
	 */
	private int getSingleCheckedPosition(){
		int count = getCheckedItemCount();
		if(count > 1 || count <=0){
			return -1;
		}
		else return singleSelectedPostionArray.keyAt(0);
	}
	private void rpItemClicked(int position) {
		toast("单击："+position);
	}
	/**
	 * Shows the pressed position and, outside edit mode, selects that row and enters edit mode.
	 */
	private boolean rpItemLongClicked(int position) {
		toast("长按："+position);
		if(!isEditMode ){
			singleSelectedPostionArray.clear();
			singleSelectedPostionArray.append(position, true);
			toEditMode();
		}
		
		return true;
	}
	/**
	 * Covers the master frame with a mask layer and hides the + button while rows are being
	 * picked.
	 */
	private void toEditMode(){
		UIHelper.showMaskLayer(ActDemoProposalMain.master_index_proposal_product_design,this,fl_proposal_master,null);
		ib_choose_insurant.setVisibility(View.GONE);	
		isEditMode = true;
		toggleMode();
	}
	/**
	 * Removes the mask layer if one is shown, restores the + button and drops the selection before
	 * switching the menus back.
	 */
	private void toCancelEditMode(){
		if (UIHelper.hasMaskLayer(ActDemoProposalMain.master_index_proposal_product_design))
			UIHelper.hideMaskLayer(ActDemoProposalMain.master_index_proposal_product_design, fl_proposal_master);
		ib_choose_insurant.setVisibility(View.VISIBLE);	
		if(singleSelectedPostionArray.size() >0){
			singleSelectedPostionArray.clear();
		}
		
		isEditMode = false;
		toggleMode();
	}
	private int getCheckedItemCount(){
		int count = singleSelectedPostionArray.size();
		return count;
	}
	/**
	 * Applies isEditMode to the menus and the product adapter, clearing the selection when leaving
	 * edit mode, and redraws the list.
	 */
	private void toggleMode() {
		int count = getCheckedItemCount();
		toggleDisplayIcons(isEditMode);
		if(!isEditMode)
			singleSelectedPostionArray.clear();
		adapterProduct.setEditMode(isEditMode);
		adapterProduct.notifyDataSetChanged();
	}
	
	/**
	 * Edit mode shows the delete and finish menu in place of the normal one.
	 */
	private void toggleDisplayIcons(boolean isEditMode){
		if(isEditMode){
			rl_edit_menu.setVisibility(View.VISIBLE);
			rl_normal_menu.setVisibility(View.GONE);
		}
		else{
			rl_edit_menu.setVisibility(View.GONE);
			rl_normal_menu.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_dp_finish://完成
			toCancelEditMode();
			break;
		case R.id.tv_dp_delete://删除
			deletePro();
			break;
			
		default:
			break;
		}
	}
	/**
	 * Deletes only when exactly one row is selected. The warning text depends on whether the
	 * selected product is the agent's main plan, whose deletion also removes every attached plan.
	 */
	private void deletePro(){
		if(hasSelected()){
			int c = getCheckedItemCount();
			if(c == 1){
						String hint_alert ="";
						List<Long> selProductIds = getSelProductIds();
						PlanDetailInfo mMainPlanInfo = inspuranceFormAgent.getPlanInfo();
						String planId = ""; 
						
						if (mMainPlanInfo != null ) {
							planId = mMainPlanInfo.getPlanId();
						}
						
						// With one selected row this loop runs once, so the hint reflects that
						// product.
						for (long productId : selProductIds) {
							if(!TextUtils.isEmpty(planId) && planId.equals(productId+"") ){
								hint_alert = "删除主险，也将删除主险下的所有附加险";
							}
							else {
								hint_alert = "删除该产品可能会引起投保规则的变更";
							}
						}
						LayoutInflater inflater = LayoutInflater.from(getContext());
						View promptsView = inflater.inflate(
								R.layout.demo_pro_delete_product, null);

						TextView insurant = (TextView) promptsView.findViewById( R.id.tv_insurant_fav );	
						// Labels the dialog with the relationship of the selected insured person.
						insurant.setText( adapterInsurant.getSelectedItem().getCRelationship() );						
								
						TextView tv_hint_alert = (TextView) promptsView.findViewById( R.id.tv_hint_alert );	
						tv_hint_alert.setText(hint_alert);

						final List<Long>selProductIds2=selProductIds;
						// The dialog cannot be dismissed by back or an outside tap; only confirm
						// or cancel close it.
						AlertDialog dialog= new AlertDialog.Builder( getContext()).setView(promptsView).setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int id) {
									// Reads the selected item ids again when confirmed; with none,
									// nothing is deleted and edit mode stays on.
									Long[] sels = getSelItems();
									if (sels.length > 0) {
										
										adapterProduct.setSelectedIndexNoRefresh(-1);
										// Deletes the stored rows first, then updates the agent so
										// its plans match the database.
										new DemoProProvider(mContext).deleteDemoProProduct(sels);
										
										//删除主险时连同附加险一起删除，否则只移除该附加险
										PlanDetailInfo mainInfo = inspuranceFormAgent.getPlanInfo();
										for (long productId : selProductIds2) {
											
											// A deleted main plan goes through deleteMainProduct;
											// any other product removes only its attached plan
											// from the agent.
											if (mainInfo !=null && !TextUtils.isEmpty(mainInfo.getPlanId()) && mainInfo.getPlanId().equals(productId+"")) {
												deleteMainProduct();
											}
											else {
												inspuranceFormAgent.removeAttachedPlan(productId+"");
											}
										}
										selProductIds2.clear();
										singleSelectedPostionArray.clear();
										// Refreshes from the database before verifying, so the
										// rule messages match the remaining products, then leaves
										// edit mode.
										refreshProductDesignList();
										showVerifyRsOfProposal(getVerifyRsOfProposal(inspuranceFormAgent));
										toCancelEditMode();
									}

								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {

									}
								}).create();
						dialog.show();
							
			}
			else{
				EbtUtils.smallToast(mContext,"只能选中一款产品");
			}
		}
		
		else{
			noSelectedToast();
		}
		
	}
	
	//删除主险及其全部附加险，并清除方案的被保人
	private void deleteMainProduct() {
		// Clears the agent's main plan and all attached plans, then deletes every product row in
		// the list. It also deletes the insured person linked to the proposal and unlinks them
		// from it.
		inspuranceFormAgent.removeMainPlan();
		inspuranceFormAgent.setAttachedPlanInfoList(null);
		
		DemoProProvider provider =new DemoProProvider(mContext);
		provider.deleteDemoProProduct(getProAllItems());
		
		DemoPro demoPro = provider.loadDemoProById(proposalId);
        // The proposal row's pro_insurantId names the person to delete; the link is then set to
        // null and the name to empty before saving.
        provider.deleteDemoProInsurant(demoPro.getPro_insurantId());
        
        demoPro.setPro_insurantId(null);
        demoPro.setPro_insurantName("");
        provider.updateDemoPro(demoPro);
	}
}
