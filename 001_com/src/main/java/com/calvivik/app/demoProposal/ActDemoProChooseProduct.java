/*
 * A dialog-style screen that picks one insurance product for a demo proposal for a given insured
 * person, then relays that product's chosen options back to its caller. onCreate sizes the window,
 * reads the extras, loads the product list and builds the adapter in initData, and initView then
 * binds that adapter and the row-click check. A row is selected only if the insured person meets
 * the product's conditions. The option button checks the product's local files, then opens the
 * options screen. When that screen returns, its options plus the selected product's id and name
 * become this activity's result. Adding a favorite reloads the list and moves the newly added
 * product to the top.
 */
package com.calvivik.app.demoProposal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calvivik.app.AppContext;
import com.calvivik.app.DialogStyleActivity;
import com.calvivik.app.R;
import com.calvivik.app.common.bean.Customer;
import com.calvivik.app.common.bean.VCustomerRelation;
import com.calvivik.app.demoProposal.adapter.AdapterDemoProProductList;
import com.calvivik.app.demoProposal.provider.DemoProProvider;
import com.calvivik.data.bean.DemoProInsurant;
import com.calvivik.data.entity.CompanyInfo;
import com.calvivik.data.entity.InsuredPersonHelper;
import com.calvivik.data.entity.ProductInfo;
import com.calvivik.data.provider.WikiProvider;
import com.calvivik.util.android.InsuredPerson;
import com.calvivik.util.android.ProductDownloader;
import com.calvivik.utils.StringUtils;
import com.calvivik.utils.UIHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class ActDemoProChooseProduct extends DialogStyleActivity
{
    /**
     * Shared with the adapter by reference, so in-place changes show after notifyDataSetChanged.
     */
    List<ProductInfo> listProduct;
    /**
     * Holds the previous order during a reload, so getInsertPosition can find the product that was
     * just added.
     */
    List<ProductInfo> listProductBackup;
    AdapterDemoProProductList adapterProductList;

    @ViewInject(R.id.lv_productList)
    ListView lv_productList;

    @ViewInject(R.id.ll_more)
    LinearLayout ll_more;

    DemoProInsurant demoProInsurant;
    InsuredPerson insuredPerson;
    CompanyInfo brandCompany;

    @ViewInject(R.id.tv_insurant)
    TextView tv_insurant;
    @ViewInject(R.id.tv_opt_alert)
    TextView tv_opt_alert;

    @ViewInject(R.id.ll_goto_insurance_option)
    LinearLayout ll_goto_insurance_option;
    @ViewInject(R.id.btn_dp_cancel_choose_product)
    ImageButton btn_dp_cancel_choose_product;
    @ViewInject(R.id.btn_add_insurance_product)
    Button btn_add_insurance_product;




    Customer currentCustomer;

    /**
     * Passed to the adapter; 5 is only an initial capacity.
     */
    private SparseIntArray mDownloadQuene;

    /**
     * Filled from the options screen's result and echoed back to this activity's caller.
     */
    String jsonProductOptions;
    double premium;
    double coverage;
    String coverageUnit;
    ProductInfo selectedProduct;
    Long demoProId;
    boolean hasProId;

    int proType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.demo_pro_choose_favorite_product);
        // Must follow setContentView so the annotated views exist and the OnClick handlers are
        // bound.
        ViewUtils.inject(this);
        initWindow();
        // initData must run before initView because it creates the adapter that initView attaches.
        initData();
        initView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1001: returned from adding/removing favorite products
        if(requestCode==ConstantDemoProposal.REQUEST_CODE_SELECT_PRODUCT&&resultCode== Activity.RESULT_OK)
        {
            // Reload first, so the position found below refers to the refreshed list.
            initCustomerProductList();
            if(data!=null)
            {
                // A missing extra reads as 0, which is treated as no product returned.
                int productId=data.getIntExtra("PRODUCT_ID",0);
                if(productId!=0)
                {
                    //set selected product in list based on productId
                    int position=getPositonInList(productId);
                    // The product is not in the reloaded list, so only refresh the rows.
                    if(position==-1)
                        adapterProductList.notifyDataSetChanged();
                    else
                        adapterProductList.setSelectedIndex(position);
                }
                else
                    adapterProductList.notifyDataSetChanged();
            }
            else
                adapterProductList.notifyDataSetChanged();
        }
        //选择方案后返回
        else if(requestCode==ConstantDemoProposal.REQEST_CODE_PRODUCT_OPTIONS&&resultCode==Activity.RESULT_OK)
        {
            //getBundle string
            jsonProductOptions=data.getStringExtra("PROPOSAL_JSONG_PRODUCT_OPTIONS");
            // Missing numbers default to 0.0.
            premium=data.getDoubleExtra("PROPOSAL_PREMIUM",0.0);
            coverage=data.getDoubleExtra("PROPOSAL_COVERAGE",0.0);
            coverageUnit=data.getStringExtra("PROPOSAL_COVERAGE_UNIT");

            // Writes the same values back under the same keys and adds the product fields below,
            // so the caller gets one intent. selectedProduct was set in setInsuranceOption before
            // the options screen opened.
            data.putExtra("PROPOSAL_JSONG_PRODUCT_OPTIONS"
                    ,jsonProductOptions);
            data.putExtra("PROPOSAL_PREMIUM",premium);
            data.putExtra("PROPOSAL_COVERAGE",coverage);
            data.putExtra("PROPOSAL_COVERAGE_UNIT",coverageUnit);
            data.putExtra("PROPOSAL_PRODUCT_ID",selectedProduct.ProductId);
            data.putExtra("PROPOSAL_PRODUCT_NAME",selectedProduct.Name);


            setResult(Activity.RESULT_OK,data);

            finish();
        }
    }

    /**
     * Linear search for the first match on ProductId. For example, ids [7, 3, 9] and productId 3
     * give 1; an absent id gives -1.
     */
    private int getPositonInList(int productId) {
        int position=-1;
        int size=listProduct.size();
        for(int i=0;i<size;i++)
        {
            ProductInfo product=listProduct.get(i);
            if(product.ProductId==productId)
            {
                position=i;
                break;
            }
        }
        return position;
    }

    private void getInputParamsFromExtras() {
        Bundle bd = getIntent().getExtras();
        // These keys must match the ones the launching screen puts in the bundle.
        demoProInsurant = (DemoProInsurant) bd.getSerializable("PROPOSAL_INSURANT");
        proType = bd.getInt("PROPOSAL_TYPE");
        // 101: brand proposal
        if(proType==101)
        {
            // Stays null for other proposal types and is passed to the adapter as is.
            brandCompany = (CompanyInfo) bd.getSerializable("PROPOSAL_BRAND");
        }
    }



    @Override
    public void initView() {
        lv_productList.setAdapter(adapterProductList);
        lv_productList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                //被保人为空或姓名为空时，点击项目提示被保人不能为空
                if(insuredPerson==null||TextUtils.isEmpty(insuredPerson.name)){
                    UIHelper.makeToast(ActDemoProChooseProduct.this.getContext(), "被保人不能为空");
                    return;
                }

                //检验被保人是否满足产品条件
                String result = AppContext.hasMeetWith(insuredPerson, listProduct.get(position));
                if(!StringUtils.isEmpty(result)) {
                    UIHelper.makeToast(ActDemoProChooseProduct.this.getContext(), result);
                    return;
                } else {
                    // The adapter keeps the selection; setInsuranceOption reads it back through
                    // getSelectedIndex and getSelectedItem.
                    adapterProductList.setSelectedIndex(position);
                }

            }
        });
        if (demoProInsurant!=null)
            tv_insurant.setText(demoProInsurant.getInsurantInfo());
    }

    private void initData() {
        mDownloadQuene = new SparseIntArray(5);
        listProduct = new ArrayList<ProductInfo>();
        listProductBackup = new ArrayList<ProductInfo>();
        insuredPerson = new InsuredPerson();

        getInputParamsFromExtras();
        // Without an insurant name it shows a prompt and returns before any products load or the
        // adapter is built.
        if (demoProInsurant==null||TextUtils.isEmpty(demoProInsurant.getName())) {
            UIHelper.makeToast(mContext, "请选择被保人", false);
            return;
        } else {
            // Copies the insurant's fields into insuredPerson, which drives the eligibility check
            // and the adapter.
            InsuredPersonHelper.setInsuredPersonValue(demoProInsurant, insuredPerson);
        }
        currentCustomer= AppContext.getDefaultCustomer();

        // 100: normal proposal
        if(proType==100)
        {
            tv_opt_alert.setText("请选择一个保险商品");
            ll_more.setVisibility(View.VISIBLE);
            initCustomerProductList();
        }
        else
        {
            tv_opt_alert.setText("请选择一个主险");
            ll_more.setVisibility(View.GONE);
            initProposalProductList();
        }
        // 1: online list mode, 0: offline list mode
        int mode;
        // Whether the wiki server answers decides the adapter's online or offline mode.
        if (AppContext.isWikiServerWork())
            mode = 1;
        else
            mode = 0;

        // listProduct is handed over by reference, so later reloads change the adapter's data
        // directly.
        adapterProductList = new AdapterDemoProProductList(mContext, listProduct,mode,insuredPerson,mDownloadQuene,brandCompany);

    }

    @OnClick(R.id.ll_goto_insurance_option)
    public void setInsuranceOption(View v){
        // Ignores a second tap that follows too soon, so the options screen is not opened twice.
        if (UIHelper.isFastDoubleClick())return;
        if(adapterProductList==null||adapterProductList.getSelectedIndex()==-1)
        {
            UIHelper.makeToast(mContext, "请选择产品", false);
        }
        else
        {
            selectedProduct=adapterProductList.getSelectedItem();

            // Checks that the product's downloaded files exist, by company id and product id.
            boolean valid=ProductDownloader.isProductResExist(selectedProduct.CompanyId,selectedProduct.Id);
            if(!valid)
            {
                // Marking the product not local and refreshing lets its row show that it needs
                // downloading again.
                selectedProduct.IsLocal=false;
                adapterProductList.notifyDataSetChanged();
                UIHelper.makeToast(mContext, "该产品本地资源已损毁,请重新下载!");
            }
            else
            {
                Bundle bd=new Bundle();
                bd.putSerializable("FAVORITE_PRODUCT",selectedProduct);
                bd.putSerializable("PROPOSAL_INSURANT",demoProInsurant);
                Intent intent=new Intent(this,ActDemoProSetProductOptions.class);
                intent.putExtras(bd);
                startActivityForResult(intent,ConstantDemoProposal.REQEST_CODE_PRODUCT_OPTIONS);
            }


        }

    }

    private void initCustomerProductList() {
        try {
            int sizeOriginal=listProduct.size();
            // On the first load there is no previous order to compare, so the list is just filled.
            if(sizeOriginal==0)
            {
                listProduct.clear();
                listProduct.addAll(new DemoProProvider(mContext).getCustomerFavoriteProducts(currentCustomer.getUuid()));
            }
            else
            {
                listProductBackup.clear();
                listProductBackup.addAll(listProduct);
                listProduct.clear();
                listProduct.addAll(new DemoProProvider(mContext).getCustomerFavoriteProducts(currentCustomer.getUuid() + ""));
                // A longer list means a product was added from this screen.
                if(listProduct.size()>sizeOriginal)//说明是在当前界面新增加的产品
                {
                    // Example: old ids [A,B,C], new [A,X,B,C], sizeOriginal 3. Index 0 matches and
                    // index 1 differs (X vs B), so the result is 1 and X moves to the top, giving
                    // [X,A,B,C]. If X was appended as [A,B,C,X], the result is 3 and X is also
                    // moved up. A result of 0 means it is already first.
                    int position=getInsertPosition(sizeOriginal,listProduct,listProductBackup);
                    if(position>0)//插入位置不在列表首位
                    {
                        ProductInfo insertedOne=listProduct.get(position);
                        //move insertedOne 2 top on list
                        listProduct.remove(position);
                        listProduct.add(0,insertedOne);

                    }

                }
            }



        }catch (Exception e){
            // On any failure in the reordering path, the list is reloaded without reordering.
            listProduct.clear();
            listProduct.addAll(new DemoProProvider(mContext).getCustomerFavoriteProducts(currentCustomer.getUuid() + ""));
        }
    }

    private int getInsertPosition(int sizeOriginal, List<ProductInfo> listProduct, List<ProductInfo> listProductBackup) {
        int i = 0;
        // Compares only the first sizeOriginal entries, by Id. Returns sizeOriginal when they all
        // match, which means the new item sits at the end.
        for (; i < sizeOriginal; i++)
        {
            ProductInfo backup=listProductBackup.get(i);
            ProductInfo origin=listProduct.get(i);
            if(origin.Id!=backup.Id)
            {
                return i;
            }
        }
        return i;
    }

    private void initProposalProductList() {
        listProduct.clear();
        // Proposal types other than 100 list WikiProvider's products instead of the customer's
        // favorites.
        listProduct.addAll(new WikiProvider(mContext).getProductsForTest());
    }

    private void refreshProductListView() {
        initCustomerProductList();
        adapterProductList.notifyDataSetChanged();
    }

    @OnClick(R.id.btn_add_insurance_product)
    public void addProduct(View v){
        Bundle bd=new Bundle();
        VCustomerRelation cr=new VCustomerRelation();
        // The add-product screen receives the insurant as a VCustomerRelation, so its fields are
        // copied across.
        InsuredPersonHelper.setInsuredPersonValue(demoProInsurant,cr);
        bd.putSerializable("PROPOSAL_INSURANT", cr);
        Intent intent=new Intent(this,ActDpAddProductAndBrand.class);
        intent.putExtras(bd);
        // The result comes back to the REQUEST_CODE_SELECT_PRODUCT branch of onActivityResult,
        // which reloads and reselects.
        startActivityForResult(intent, ConstantDemoProposal.REQUEST_CODE_SELECT_PRODUCT);
    }

    @OnClick(R.id.btn_dp_cancel_choose_product)
    public void cancel_choose_product(View v){
        this.finish();
    }

    private void initWindow() {
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = (int) (display.getHeight() * 1.f);     //设置高度为屏幕1.0
        params.width = (int) (display.getWidth() * 0.7f);   //设置宽度为屏幕的0.7
        getWindow().setAttributes(params);
        // Centers the 70%-wide window horizontally on the screen.
        getWindow().setGravity(Gravity.CENTER_HORIZONTAL);
    }

}
