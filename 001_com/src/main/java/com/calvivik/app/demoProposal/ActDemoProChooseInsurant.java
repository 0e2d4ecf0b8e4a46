/*
 * Lets the user pick the insured person for a demo proposal, from the default customer followed by
 * that customer's saved relations, then opens a product screen and passes its result back to this
 * screen's caller. onCreate sizes the window, injects the views, reads the launching extras and
 * fills the list. The selectedInsurant field is shared across the flow: it arrives with an
 * existing proposal, is rebuilt when a different person is chosen, and leaves both in the bundle
 * for the product screen and in the final result. Adding a relation through the dialog saves it
 * and reloads the list. For proposal type 101, the insured person is also written into an
 * InsuranceFormAgent, which must already hold an applicant.
 */
package com.calvivik.app.demoProposal;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.calvivik.app.AppContext;
import com.calvivik.app.BaseActivity;
import com.calvivik.app.R;
import com.calvivik.app.common.bean.Customer;
import com.calvivik.app.common.bean.CustomerRelation;
import com.calvivik.app.common.bean.VCustomerRelation;
import com.calvivik.app.common.data.CustomerData;
import com.calvivik.app.demoProposal.adapter.AdapterProductDesignLinkers;
import com.calvivik.app.demoProposal.provider.DemoProActManager;
import com.calvivik.app.demoProposal.view.DialogAddCustomerLinkPerson;
import com.calvivik.app.widget.dialog.EbtAlertDialog;
import com.calvivik.data.bean.DemoProInsurant;
import com.calvivik.data.entity.CompanyInfo;
import com.calvivik.data.service.InsuranceFormAgent;
import com.calvivik.ida.ebtservice.bean.CustomerDetailInfo;
import com.calvivik.util.android.DateUtils;
import com.calvivik.utils.UIHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class ActDemoProChooseInsurant extends BaseActivity {
    @ViewInject(R.id.ll_add_assurer)
    LinearLayout ll_add_assurer;
    @ViewInject(R.id.ll_goto_addProduct)
    LinearLayout ll_goto_addProduct;
    @ViewInject(R.id.btn_add_insPer)
    Button btn_add_insPer;
    @ViewInject(R.id.btn_cancel_choose_linkers)
    ImageButton btn_cancel_choose_linkers;
    @ViewInject(R.id.lv_linkers_product_design)
    ListView lv_linkers_product_design;

    /**
     * This one list instance is handed to the adapter in initData, so each refresh clears and
     * refills it in place and the adapter sees the new rows without being rebuilt.
     */
    List<VCustomerRelation> listCustomerLinkers;

    AdapterProductDesignLinkers adapterLinkers;

    Customer currentCustomer;
    /**
     * Set in nextToAddProduct to the chosen row. createNewInsurant reads it, so it must be
     * assigned before that call.
     */
    VCustomerRelation familyRela;
    /**
     * True when the screen was opened for an existing proposal. Only then are PROPOSAL_ID and the
     * previous insurant read from the extras.
     */
    boolean hasProId;
    /**
     * Only 100 and 101 are handled. 101 also needs a PROPOSAL_BRAND extra and leads to a different
     * product screen.
     */
    int proType;
    int selectedProductId;
    String selectedProductName;
    CompanyInfo company;
    Long demoProId;
    double premium;
    double coverage;
    String coverageUnit;
    String jsonProductOptions;
    /**
     * Lets the earlier insurant be restored only on the first fill of the list. Later refreshes
     * keep or move the selection instead.
     */
    boolean isFirstInit = true;
    DemoProInsurant selectedInsurant;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.demo_pro_choose_insurant);
        initWindow();
        // Must run after setContentView so the @ViewInject ids resolve against the inflated
        // layout, and before initData, which sets the adapter on the injected ListView.
        ViewUtils.inject(this);
        initData();
        initView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // REQUEST_CODE_SELECT_PRODUCT pairs with the startActivityForResult call in
        // nextToAddProduct. The product screen's results are copied into the same Intent, the
        // chosen insurant is added, and the whole set is handed back to this screen's caller.
        if(requestCode ==ConstantDemoProposal.REQUEST_CODE_SELECT_PRODUCT && resultCode == RESULT_OK){
            // The product screen's values are kept in fields as well as forwarded, so the screen's
            // state matches what it returns.
            jsonProductOptions = data.getStringExtra("PROPOSAL_JSONG_PRODUCT_OPTIONS");
            premium = data.getDoubleExtra("PROPOSAL_PREMIUM",0.0);
            coverage = data.getDoubleExtra("PROPOSAL_COVERAGE", 0.0);
            coverageUnit = data.getStringExtra("PROPOSAL_COVERAGE_UNIT");
            selectedProductId = data.getIntExtra("PROPOSAL_PRODUCT_ID",0);
            selectedProductName = data.getStringExtra("PROPOSAL_PRODUCT_NAME");
            data.putExtra("PROPOSAL_JSONG_PRODUCT_OPTIONS",jsonProductOptions);
            data.putExtra("PROPOSAL_PREMIUM",premium);
            data.putExtra("PROPOSAL_COVERAGE", coverage);
            data.putExtra("PROPOSAL_COVERAGE_UNIT", coverageUnit);
            data.putExtra("PROPOSAL_PRODUCT_ID", selectedProductId);
            data.putExtra("PROPOSAL_PRODUCT_NAME",selectedProductName);
            data.putExtra("PROPOSAL_INSURANT",selectedInsurant);
            setResult(RESULT_OK,data);
            finish();
        }
    }

    private void getInputParamsFromExtras() {
        // The screen must be launched with extras. A null bundle would throw on the first
        // getBoolean.
        Bundle bd = getIntent().getExtras();
        hasProId = bd.getBoolean("PROPOSAL_HAS_ID");
        proType = bd.getInt("PROPOSAL_TYPE");
        if(hasProId){
            demoProId = bd.getLong("PROPOSAL_ID");
            selectedInsurant = (DemoProInsurant) bd.getSerializable("PROPOSAL_INSURANT");
        }
        if(proType == 101){
            company = (CompanyInfo) bd.getSerializable("PROPOSAL_BRAND");
        }else if(proType != 100){
            // An unknown type only shows a toast. The screen still opens and later follows the
            // non-101 branches.
            toast("未知的方案类型");
        }
    }

    private void initData() {
        listCustomerLinkers = new ArrayList<>();
        adapterLinkers = new AdapterProductDesignLinkers(mContext,listCustomerLinkers);
        lv_linkers_product_design.setAdapter(adapterLinkers);
        getInputParamsFromExtras();
        currentCustomer = AppContext.getDefaultCustomer();
        refreshCustomerLinkersListView(false);
    }

    /**
     * Returns the index of the first row that isSamePerson matches to the stored insurant. It
     * falls back to 0, the customer's own row, when there is no proposal, no stored insurant, or
     * no match.
     */
    private int getLastSelectedInsurantPositon() {
        int position = 0;
        if(hasProId && selectedInsurant!=null){
            int size = listCustomerLinkers.size();
            for(int i=0;i<size;i++){
                VCustomerRelation insurant = listCustomerLinkers.get(i);
                if(isSamePerson(insurant,selectedInsurant)){
                    position = i;
                    break;
                }
            }
        }
        return position;
    }

    @Override
    public void initView() {
        super.initView();
        lv_linkers_product_design.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The selection lives only in the adapter's index. nextToAddProduct reads it back
                // from there, and notifying redraws the highlight.
                adapterLinkers.setSelectedIndex(position);
                adapterLinkers.notifyDataSetChanged();
            }
        });
    }

    /**
     * Rebuilds the list as the relations from CustomerData with the customer inserted at index 0.
     * With three relations the list holds four rows, and an add selects index 3, the last row.
     */
    private void refreshCustomerLinkersListView(boolean addNewInsurant) {
        CustomerData data = new CustomerData(mContext);
        listCustomerLinkers.clear();
        listCustomerLinkers.addAll(data.getRelations(currentCustomer.getUuid()));
        VCustomerRelation family = new VCustomerRelation();
        family.setName(currentCustomer.getName());
        family.setSex(currentCustomer.getSex());
        family.setBirthday(currentCustomer.getBirthday());
        family.setCareerCategory(currentCustomer.getCareerCategory());
        family.setRelationName("本人");
        family.setCustomerId(currentCustomer.getUuid());
        family.setUuid(currentCustomer.getUuid());
        // Inserting at 0 after addAll keeps the customer first, which is why 0 is the default
        // selection and the fallback restore position.
        listCustomerLinkers.add(0, family);
        // For an existing proposal the earlier insurant is restored once, a newly added person
        // selects the last row, and otherwise the current index is kept and the rows are only
        // redrawn.
        if(hasProId){
            if(isFirstInit){
                int selectedPosition = getLastSelectedInsurantPositon();
                adapterLinkers.setSelectedIndex(selectedPosition);
                isFirstInit = false;
            }else if(addNewInsurant){
                 adapterLinkers.setSelectedIndex(listCustomerLinkers.size()-1);
            } else{
                adapterLinkers.notifyDataSetChanged();
            }

        }else{
            if(addNewInsurant){
                adapterLinkers.setSelectedIndex(listCustomerLinkers.size()-1);
            }else{
                // A new proposal with no added person resets the selection to the customer's own
                // row.
                adapterLinkers.setSelectedIndex(0);
            }
        }
    }

    @OnClick(R.id.btn_add_insPer)
    public void nextDemoProAddInsurant(View v){
        add_assurer();
    }

    @OnClick(R.id.ll_add_assurer)
    public void addInsurant(View v) {
       add_assurer();
    }

    /**
     * Both click handlers open this dialog. A successful save refreshes the list with
     * addNewInsurant set, so the last row becomes selected.
     */
    public void add_assurer() {
        DialogAddCustomerLinkPerson cv = new DialogAddCustomerLinkPerson(getContext());
        cv.setOnOperationListener(new DialogAddCustomerLinkPerson.OnOperationListener() {
            @Override
            public void saved(String customerId, Customer relation,
                              CustomerRelation cr) {

                CustomerData data = new CustomerData(getContext());
                Long id = data.saveRelation(customerId, relation,
                        cr);
                // A negative id from saveRelation is treated as failure. The list is left
                // unchanged and nothing new is selected.
                if (id < 0) {
                    toast("添加被保人失败");
                    return;
                }
                toast("添加被保人成功");
               refreshCustomerLinkersListView(true);
            }

            @Override
            public void delete() {

            }

            @Override
            public void cancel() {

            }

            @Override
            public void updateInsurant(Customer relation, CustomerRelation cr) {

            }
        });

        // Tells the dialog which customer the new relation belongs to.
        cv.setNewCustomerId(currentCustomer.getUuid());
        cv.show();
    }

    @OnClick(R.id.ll_goto_addProduct)
    public void nextToAddProduct(View v) {
        // Ignores rapid repeated taps so the product screen is not started twice.
        if(!UIHelper.isFastDoubleClick()){
            if(proType == 101){
            InsuranceFormAgent insFormAgent = InsuranceFormAgent.createInstance();
            CustomerDetailInfo applicant = insFormAgent.getmApplicantInfo();
            // Type 101 needs the applicant already stored in the agent. If it is missing,
            // confirming the dialog clears the tracked activities, returns to ActDemoProposalMain
            // with CLEAR_TOP and closes this screen.
            if(applicant==null){
               EbtAlertDialog.Builder builder = new EbtAlertDialog.Builder(mContext);
               builder.setMessage("投保人信息丢失，需要重新编辑方案！");
               builder.setTitle("提示");
               builder.setPositiveButton("是，使用默认方案名称",new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        DemoProActManager.getInstance().clearActivityList();
                        Intent it = new Intent();
                        it.setClass(mContext,ActDemoProposalMain.class);
                        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(it);
                        ActDemoProChooseInsurant.this.finish();
                    }
                });
                builder.create().show();
               // Stops here so no product screen is started while the dialog is shown.
               return;
            }
          }
         int selectedIndex = adapterLinkers.getSelectedIndex();
         // An index of -1 means no row is selected, so only a toast is shown.
         if(selectedIndex == -1){
            UIHelper.makeToast(mContext,"请选择被保险人",false);
         }else {
            familyRela  = adapterLinkers.getItem(selectedIndex);
            Bundle bd = new Bundle();
            // With an existing proposal, PROPOSAL_ID goes into the bundle only when the chosen row
            // still matches the stored insurant. A different person replaces the insurant and no
            // id is sent.
            if(hasProId) {
               if (selectedInsurant == null) {
                   selectedInsurant = createNewInsurant(familyRela);
               } else {
                   //带投被保险人
                   if (isSamePerson(familyRela, selectedInsurant)) {
                      bd.putSerializable("PROPOSAL_ID", demoProId);
                   }else{
                      selectedInsurant = createNewInsurant(familyRela);
                   }
               }
            }else{
              //新建
               if(selectedInsurant == null) {
                   selectedInsurant = createNewInsurant(familyRela);
               }else{
                   selectedInsurant = createNewInsurant(familyRela);
               }
            }
            bd.putBoolean("PROPOSAL_HAS_ID",hasProId);
            bd.putSerializable("PROPOSAL_INSURANT",selectedInsurant);
            bd.putInt("PROPOSAL_TYPE",proType);
            Intent intent = new Intent();
            if(proType == 101){
                intent.setClass(this, ActProposalChooseProduct.class);
                bd.putSerializable("PROPOSAL_BRAND", company);
                // Type 101 also stores the insurant as the agent's insured info before the product
                // screen opens.
                setProposalInsuredInfo(selectedInsurant);
            }else{
                intent.setClass(this, ActDemoProChooseProduct.class);
            }
            intent.putExtras(bd);
            // The result comes back to onActivityResult under this same request code.
            startActivityForResult(intent, ConstantDemoProposal.REQUEST_CODE_SELECT_PRODUCT);
          }
        }
    }

    private void setProposalInsuredInfo(DemoProInsurant selectedInsurant) {
        InsuranceFormAgent informAgent = InsuranceFormAgent.createInstance();
        CustomerDetailInfo mInsuredInfo = new CustomerDetailInfo();
        mInsuredInfo.setName(selectedInsurant.getName());
        mInsuredInfo.setSex(selectedInsurant.getSex());
        // DemoProInsurant keeps the birthday as a string, so it is converted back to a date for
        // CustomerDetailInfo.
        mInsuredInfo.setBirthday(DateUtils.stringToDateTime(selectedInsurant.getBirthday()));
        mInsuredInfo.setCareerCategory(selectedInsurant.getCareerCategory());
        informAgent.setInsuredInfo(mInsuredInfo);
    }

    /**
     * The name, sex, birthday, career and relation come from the familyRela field, and only the
     * customer id comes from cr. nextToAddProduct passes familyRela as cr, so both point to the
     * same row.
     */
    private DemoProInsurant createNewInsurant(VCustomerRelation cr) {

        DemoProInsurant selectedInsurant = new DemoProInsurant();
        selectedInsurant.setBirthday(DateUtils.dateTime2String(familyRela.getBirthday()));
        selectedInsurant.setCareerCategory(familyRela.getCareerCategory());
        selectedInsurant.setCRelationship(familyRela.getRelationName());
        selectedInsurant.setName(familyRela.getName());
        selectedInsurant.setSex(familyRela.getSex());
        selectedInsurant.setInsCustomerId(cr.getUuid());
        return selectedInsurant;
    }

    /**
     * Compares relation name, name, birthday string and career category, joined in the same order
     * on both sides; uuids are not compared. A null part is appended as the text "null", so two
     * nulls in the same position still match.
     */
    private boolean isSamePerson(VCustomerRelation family, DemoProInsurant insurant) {
      StringBuffer sb = new StringBuffer();
      sb.append(family.getRelationName()).append(family.getName()).append(DateUtils.dateTime2String(family.getBirthday()))
        .append(family.getCareerCategory());
      StringBuffer sbInsurant = new StringBuffer();
      sbInsurant.append(insurant.getCRelationship()).append(insurant.getName()).append(insurant.getBirthday())
        .append(insurant.getCareerCategory());

      return sb.toString().equals(sbInsurant.toString());
    }

    @OnClick(R.id.btn_cancel_choose_linkers)
    public void finishAct(View v) {
        finish();
    }

    /**
     * On a 1080 by 1920 display the window becomes 648 wide and 1920 high, centered horizontally.
     */
    private void initWindow() {
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay(); //为获取屏幕宽、高
        WindowManager.LayoutParams p = getWindow().getAttributes(); //获取对话框当前的参数值
        p.height = (int) (d.getHeight() * 1.0F); //高度设置为屏幕的1.0
        p.width = (int) (d.getWidth() * 0.6);		//宽度设置为屏幕的0.6，
        getWindow().setAttributes(p);
        getWindow().setGravity(Gravity.CENTER_HORIZONTAL);
    }
}
