/*
 * Reads insurance product data through an Android ContentResolver and turns cursor rows into plan
 * beans. getPlanTypes and getPlanList return lists, while getPlanInfo loads one product's detail,
 * builds an InsuranceObj for the held customer, and derives option lists, coverage and premium
 * settings and notify filters from it. A customer must be stored through setCustomerInfo before
 * getPlanInfo is called, because generateInsuranceObj throws when none is held. The encrypted
 * picture-file and ModelMap columns are decrypted with Security.AESDecrypt, and the decrypted
 * ModelMap string decides which model field names generateProductOptions attaches to each option.
 */
package com.calvivik.mobile.ebtservice;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.calvivik.ida.ebtservice.bean.CustomerDetailInfo;
import com.calvivik.ida.ebtservice.bean.CustomerInfo;
import com.calvivik.ida.ebtservice.bean.ModelInfo;
import com.calvivik.ida.ebtservice.bean.ModelMap;
import com.calvivik.ida.ebtservice.bean.PlanDetailInfo;
import com.calvivik.ida.ebtservice.bean.PlanInfo;
import com.calvivik.ida.ebtservice.bean.PlanType;
import com.calvivik.ida.ebtservice.bean.enums.NotifyCategoryEnum;
import com.calvivik.ida.ebtservice.bean.productoption.CoverageOption;
import com.calvivik.ida.ebtservice.bean.productoption.PremiumOption;
import com.calvivik.ida.ebtservice.bean.productoption.ProductOptionItem;
import com.calvivik.ida.ebtservice.bean.productoption.ProductOptionList;
import com.calvivik.ida.ebtservice.bean.productoption.SelProductOption;
import com.calvivik.ida.ebtservice.dao.IPlanDAO;
import com.calvivik.ida.mycom.bean.InformFilter;
import com.calvivik.ida.utils.DateUtils;
import com.calvivik.ida.utils.ILog;
import com.calvivik.ida.utils.StringUtils;
import com.calvivik.mid.ConfigData;
import com.calvivik.mid.business.InsuranceObj;
import com.calvivik.mid.business.InsuredPerson;
import com.calvivik.mid.business.PolicyNodeMeta;
import com.calvivik.mid.business.ProductDatainfo;
import com.calvivik.mid.datatype.EBoolean;
import com.calvivik.mid.datatype.EController;
import com.calvivik.mobile.ProviderConfig;
import com.calvivik.mobile.bean.InsuranceObjImpl;
import com.calvivik.mobile.utils.ContextUtil;
import com.calvivik.mobile.utils.EBTFilePathHelper;
import com.calvivik.mobile.utils.Security;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements IPlanDAO over ContentResolver queries; each of the three query methods throws an
 * Exception when the provider returns a null cursor.
 */
public class PlanDAO implements IPlanDAO{

    private static final String TAG = "PlanDAO";

    /**
     * Taken from ContextUtil at construction and used only to reach the ContentResolver.
     */
    private Context mContext;


    /**
     * Insured person used when building an InsuranceObj; stays null until a setCustomerInfo
     * overload is called, and getPlanInfo throws while it is null.
     */
    private CustomerInfo mCustomerInfo;

    public PlanDAO(){
        mContext = ContextUtil.getInstance();
    }

    /**
     * Both overloads write the same field, so the last call wins whichever type it passes.
     */
    public void setCustomerInfo(CustomerInfo customerInfo){
        mCustomerInfo = customerInfo;
    }

    @Override
    public List<PlanType> getPlanTypes(String brandId) throws Exception {
        ContentResolver resolver = mContext.getContentResolver();
        Uri uri = ProviderConfig.URI_PRODUCT_TYPE;
        // The brand id is passed as the only selection argument with a null selection, so how it
        // filters is up to the provider behind URI_PRODUCT_TYPE.
        Cursor cursor = resolver.query(uri, null, null, new String[]{brandId}, null);
        if(cursor == null){
            throw new Exception("ContentProvider获取数据失败，返回cursor为null");
        }

        List<PlanType> list = new ArrayList<>();
        // Each row becomes a PlanType from its Id and Name columns; a cursor with no rows gives an
        // empty list, not null.
        while(cursor.moveToNext()){
            PlanType pInfo = new PlanType();
            pInfo.setTypeId(cursor.getString(cursor.getColumnIndex("Id")));
            pInfo.setTypeName(cursor.getString(cursor.getColumnIndex("Name")));
            list.add(pInfo);
        }
        cursor.close();

        return list;
    }

    @Override
    public List<PlanInfo> getPlanList(String brandId, String planType, String[] planCodeArray, boolean isMainPlan) throws Exception{
        String[] projection = {
                "Id",
                "CompanyId",
                "PlanCode",
                "ProductName",
                "ShortName",
                "d_picFile",
                "d_touBaoNianLing_min",
                "d_touBaoNianLing_max",
                "AccSex",
                "AccOccupation",
                "IsLocal",
                "LocalProductVersion",
                "LocalResourceVersion",
                "d_resourceVersion",
                "d_productVersion",
                "ModelMap"
        };

        // Three fixed conditions (brand, IsShow = "1", IsInsrPrpslSysPrdct = "1"); the trailing
        // space lets the optional clauses below start directly with "and".
        StringBuilder selection = new StringBuilder("CompanyId=? and IsShow=? and IsInsrPrpslSysPrdct=? ");
        List<String> selectionArgsList = new ArrayList<>();
        selectionArgsList.add(brandId);
        selectionArgsList.add("1");
        selectionArgsList.add("1");

        // A null planType skips the category filter entirely.
        if(planType != null){
            selection.append("and ProductCategoryId = ? ");
            selectionArgsList.add(planType);
        }

        // Builds one placeholder per code, e.g. {"A","B"} appends "and PlanCode in (?,?)" and adds
        // "A","B" after the earlier arguments; a null or empty array adds no PlanCode filter.
        if(planCodeArray != null && planCodeArray.length > 0){
            selection.append("and PlanCode in (");
            for(int i=0; i<planCodeArray.length; i++){
                if(i==planCodeArray.length-1){
                    selection.append("?)");
                }else{
                    selection.append("?,");
                }
                selectionArgsList.add(planCodeArray[i]);
            }
        }

        // Argument order matches placeholder order: brand, "1", "1", optional category, then plan
        // codes.
        String[] selectionArgs = new String[selectionArgsList.size()];
        selectionArgsList.toArray(selectionArgs);


        ContentResolver resolver = mContext.getContentResolver();
        Uri uri = ProviderConfig.URI_PRODUCT_LIST;

        Cursor cursor = resolver.query(uri, projection, selection.toString(), selectionArgs, null);
        return parseToPlanInfoList(cursor);
    }

    /**
     * Shared by getPlanList to map every row of the projection above into a PlanInfo; throws on a
     * null cursor and closes the cursor after the last row.
     */
    private List<PlanInfo> parseToPlanInfoList(Cursor cursor) throws Exception{

        if(cursor == null){
            throw new Exception("ContentProvider获取数据失败，返回cursor为null");
        }

        List<PlanInfo> planList = new ArrayList<>();
        while(cursor.moveToNext()){
            PlanInfo pInfo = new PlanInfo();
            pInfo.setPlanId(cursor.getString(cursor.getColumnIndex("Id")));
            pInfo.setBrandId(cursor.getString(cursor.getColumnIndex("CompanyId")));

            pInfo.setPlanCode(cursor.getString(cursor.getColumnIndex("PlanCode")));

            pInfo.setPlanName(cursor.getString(cursor.getColumnIndex("ProductName")));

            pInfo.setShortName(cursor.getString(cursor.getColumnIndex("ShortName")));

            pInfo.setMaxAge(cursor.getString(cursor.getColumnIndex("d_touBaoNianLing_max")));

            pInfo.setMinAge(cursor.getString(cursor.getColumnIndex("d_touBaoNianLing_min")));

            pInfo.setAccSex(cursor.getInt(cursor.getColumnIndex("AccSex")));

            pInfo.setAccOccupation(cursor.getInt(cursor.getColumnIndex("AccOccupation")));

            // Only the value 1 marks a plan as local; any other number, including 0, gives false.
            int isLocal = cursor.getInt(cursor.getColumnIndex("IsLocal"));
            pInfo.setLocal(isLocal==1?true:false);

            pInfo.setLocalProductVersion(cursor.getInt(cursor.getColumnIndex("LocalProductVersion")));

            pInfo.setLocalResourceVersion(cursor.getInt(cursor.getColumnIndex("LocalResourceVersion")));

            pInfo.setResourceVersion(cursor.getInt(cursor.getColumnIndex("d_resourceVersion")));

            pInfo.setProductVersion(cursor.getInt(cursor.getColumnIndex("d_productVersion")));

            String netThumbnail = Security.AESDecrypt(cursor.getString(cursor.getColumnIndex("d_picFile")), "AES_KEY_16_CHARS");
            pInfo.setNetThumbnail(netThumbnail);

            // The local thumbnail name is built from brand and plan id, so both setters above must
            // run before this line.
            String thumbnail = EBTFilePathHelper.getThumbnailName(pInfo.getBrandId(), pInfo.getPlanId());
            pInfo.setThumbnail(thumbnail);

            String modelMapStr = Security.AESDecrypt(cursor.getString(cursor.getColumnIndex("ModelMap")), "AES_KEY_16_CHARS");
            // A ModelMap that fails to parse is only logged; the plan is still added, without a
            // model map.
            try {
                HashMap<String, String> maps = ModelMap.parseModelToNodeMaps(modelMapStr, null);
                pInfo.setModelMap(maps);
            } catch (Exception e) {
                ILog.e(TAG, e);
            }
            planList.add(pInfo);
        }
        cursor.close();

        return planList;
    }


    @Override
    public PlanDetailInfo getPlanInfo(String planId) throws Exception {
        // Remains null when the cursor has no rows, so callers receive null for an unknown plan
        // id.
        PlanDetailInfo dInfo = null;
        ContentResolver resolver = mContext.getContentResolver();
        Uri uri = ProviderConfig.URI_PRODUCT_DETAILS;
        Cursor cursor = resolver.query(uri, null, null, new String[]{planId}, null);
        if(cursor == null){
            throw new Exception("ContentProvider获取数据失败，返回cursor为null");
        }

        // The finally block closes the cursor even when building the InsuranceObj or the options
        // throws.
        try {
        // Only the first row is read; any further rows are ignored.
        if(cursor.moveToNext()){
            dInfo = new PlanDetailInfo();
            dInfo.setPlanId(cursor.getString(cursor.getColumnIndex("Id")));
            dInfo.setPlanCode(cursor.getString(cursor.getColumnIndex("PlanCode")));
            dInfo.setPlanName(cursor.getString(cursor.getColumnIndex("ProductName")));
            dInfo.setShortName(cursor.getString(cursor.getColumnIndex("ShortName")));

            dInfo.setMaxAge(cursor.getString(cursor.getColumnIndex("d_touBaoNianLing_max")));
            dInfo.setMinAge(cursor.getString(cursor.getColumnIndex("d_touBaoNianLing_min")));

            dInfo.setAccSex(cursor.getInt(cursor.getColumnIndex("AccSex")));
            dInfo.setAccOccupation(cursor.getInt(cursor.getColumnIndex("AccOccupation")));

            int isLocal = cursor.getInt(cursor.getColumnIndex("IsLocal"));
            dInfo.setLocal(isLocal == 1);

            dInfo.setLocalProductVersion(cursor.getInt(cursor.getColumnIndex("LocalProductVersion")));
            dInfo.setLocalResourceVersion(cursor.getInt(cursor.getColumnIndex("LocalResourceVersion")));
            dInfo.setResourceVersion(cursor.getInt(cursor.getColumnIndex("d_resourceVersion")));
            dInfo.setProductVersion(cursor.getInt(cursor.getColumnIndex("d_productVersion")));

            dInfo.setBrandId(cursor.getString(cursor.getColumnIndex("CompanyId")));

            dInfo.setCategoryId(cursor.getString(cursor.getColumnIndex("ProductCategoryId")));
            dInfo.setCategoryName(cursor.getString(cursor.getColumnIndex("ProductCategoryName")));
            dInfo.setDescription(cursor.getString(cursor.getColumnIndex("Description")));

            String netThumbnail = Security.AESDecrypt(cursor.getString(cursor.getColumnIndex("d_picFile")), "AES_KEY_16_CHARS");
            dInfo.setNetThumbnail(netThumbnail);

            String thumbnail = EBTFilePathHelper.getThumbnailName(dInfo.getBrandId(), dInfo.getPlanId());
            dInfo.setThumbnail(thumbnail);

            String modelData = cursor.getString(cursor.getColumnIndex("ModelMap"));
            String modelMap = Security.AESDecrypt(modelData, "AES_KEY_16_CHARS");
            // The raw decrypted string is kept as well, and is passed to generateProductOptions
            // below, which parses it again.
            dInfo.setModelMapStr(modelMap);
            
            try {
                HashMap<String, String> maps = ModelMap.parseModelToNodeMaps(modelMap, null);
                dInfo.setModelMap(maps);
            } catch (Exception e) {
                ILog.e(TAG, e);
            }
            // Uses mCustomerInfo; if no customer was set this throws, and the exception leaves
            // getPlanInfo after the cursor is closed.
            InsuranceObj insuranceObj = generateInsuranceObj(dInfo);
            dInfo.setInsuranceObj(insuranceObj);

            //设置是否使用保额替换字段
            if(!insuranceObj.isDisCoverage()){
                dInfo.setCoverageReplaceField(true);
            }

            ProductOptionList list = generateProductOptions(insuranceObj, modelMap);
            dInfo.setOptionList(list);

            // Coverage and premium are copied only when generateProductOptions created the
            // matching option, which happens only when the Coverage or Premium node exists.
            if(list.getCoverageOption() != null){
                dInfo.setCoverage(insuranceObj.getCoverage());
            }

            if(list.getPrimiumOption() != null){
                dInfo.setPremium(insuranceObj.getPremium());
            }

            // Positions 0 to 3 of each notify model's map values fill ebt version, NCI version,
            // master plate and sub type in that order; an array shorter than four throws, the
            // catch below logs it, and then no filter map is set at all.
            HashMap<String, InformFilter> informMap = new HashMap<>();
            try {
                ModelMap healthModelMap = new ModelMap(dInfo);
                ModelInfo healthInfo = healthModelMap.getValueByModelName("NCIModel_HealthNotify");

                if(healthInfo != null){
                    InformFilter healthFilter = new InformFilter();
                    healthFilter.setEbtVersion(healthInfo.getMapValues()[0]);
                    healthFilter.setNciVersion(healthInfo.getMapValues()[1]);
                    healthFilter.setMasterPlate(healthInfo.getMapValues()[2]);
                    healthFilter.setSubType(healthInfo.getMapValues()[3]);

                    informMap.put(NotifyCategoryEnum.HealthNotify.toString(), healthFilter);
                }

                // Reached only if the health lookup did not throw, so a bad health model also
                // drops the finance filter.
                ModelMap financeModelMap = new ModelMap(dInfo);
                ModelInfo financeInfo = financeModelMap.getValueByModelName("NCIModel_FinancilNotify");
                if(financeInfo != null){

                    InformFilter financeFilter = new InformFilter();
                    financeFilter.setEbtVersion(financeInfo.getMapValues()[0]);
                    financeFilter.setNciVersion(financeInfo.getMapValues()[1]);
                    financeFilter.setMasterPlate(financeInfo.getMapValues()[2]);
                    financeFilter.setSubType(financeInfo.getMapValues()[3]);

                    informMap.put(NotifyCategoryEnum.FinanceNotify.toString(), financeFilter);
                }

                dInfo.setNotifyFilterMap(informMap);
            } catch (Exception e) {
                ILog.e(TAG, e);
            }


            // A missing node gives an empty string rather than null; otherwise the node value's
            // toString is stored.
            dInfo.setImportInstruction(insuranceObj.getNodeValue("ImportInstruction") == null ? "": insuranceObj.getNodeValue("ImportInstruction").toString());
            dInfo.setRightClause(insuranceObj.getEAreaBenefitTerms());
            dInfo.setSolemnlyDeclare(insuranceObj.getNodeValue("SolemnlyDeclare") == null ? "": insuranceObj.getNodeValue("SolemnlyDeclare").toString());
        }
        } finally {
            cursor.close();
        }

        return dInfo;
    }

    @Override
    public ProductOptionList generateProductOptions(InsuranceObj insuranceObj, String modelMapStr) throws Exception{
        List<PolicyNodeMeta> list = insuranceObj.getControllerNode();

        // All three maps stay null for a null or empty modelMapStr, so no model field names are
        // attached and no items receive mapped values.
        HashMap<String, String> nodeModelMap = null;
        HashMap<String, String> modelNodeMap = null;
        HashMap<String, String> bzNodeModelMap = null;
        try {
            if(!StringUtils.isNullOrEmpty(modelMapStr)){
                // Lookups below use keys of the form "N_" plus a node field name; the first map
                // covers models with the "NCIModel_" prefix, the third those with "Model_", and
                // the middle one goes from model name to mapped values.
                nodeModelMap = ModelMap.parseNodeToModelMapsByModelPre(modelMapStr, "NCIModel_");
                modelNodeMap = ModelMap.parseModelToNodeMaps(modelMapStr, null);
                bzNodeModelMap = ModelMap.parseNodeToModelMapsByModelPre(modelMapStr, "Model_");
            }
        } catch (Exception e) {
            ILog.e(TAG, e);
            // Any parse failure is logged and rethrown as a generic Exception whose message points
            // to duplicate model names; the original cause is not attached.
            throw new Exception("该产品model设置有误，可能存在重复的model名字");
        }


        ProductOptionList optionList = new ProductOptionList();
        for(PolicyNodeMeta policyNodeMeta: list){
            // The cast requires every controller node's value to be an EController; any other type
            // throws ClassCastException.
            EController metaValue = (EController) policyNodeMeta.getEBTValue();
            SelProductOption option = new SelProductOption();

            option.setFieldName(policyNodeMeta.getFieldName());
            option.setDisplayName(metaValue.getDisplayName());
            option.setOptionType(policyNodeMeta.geteDataType());

            if(nodeModelMap != null){
                // A node with field name "Term" is looked up under "N_Term"; an absent key leaves
                // the model field name null.
                String modelName = nodeModelMap.get("N_" + policyNodeMeta.getFieldName());
                option.setModelFieldName(modelName);
            }


            if(bzNodeModelMap != null){
                String bzModelFieldName = bzNodeModelMap.get("N_" + policyNodeMeta.getFieldName());
                option.setBzModelFieldName(bzModelFieldName);
            }

            String[] itemDisplays = metaValue.getItemDisPlay();
            int[] enables = metaValue.getEnabled();
            double[] itemValues = metaValue.getItems();

            option.setSelectedItemIndex(metaValue.getSelectedIndex());
            ModelInfo mInfo = ModelMap.getValueByModelName_N(modelNodeMap, option.getModelFieldName());
            ModelInfo bzInfo = ModelMap.getValueByModelName_N(modelNodeMap, option.getBzModelFieldName());


            // Mapped values are used only when their count equals the display count, so index i in
            // the item loop stays in range; e.g. three displays and three values map per item, but
            // two values map none.
            boolean mapResult = false;
            if(mInfo != null && mInfo.getMapValues() != null && mInfo.getMapValues().length == itemDisplays.length){
                mapResult = true;
            }else{
                if(mInfo == null || mInfo.getMapValues() == null){
                }else{
                    int l1 = mInfo.getMapValues().length;
                    int l2 = itemDisplays.length;
                }
            }

            boolean bzMapResult = false;
            if(bzInfo != null && bzInfo.getMapValues() != null && bzInfo.getMapValues().length == itemDisplays.length){
                bzMapResult = true;
            }else{
                if(bzInfo == null || bzInfo.getMapValues() == null){
                }else{
                    int l1 = bzInfo.getMapValues().length;
                    int l2 = itemDisplays.length;
                }
            }

            // itemValues and enables are indexed by the same i, so both must be at least as long
            // as itemDisplays; a raw value of 10 is stored as "10.0" by String.valueOf.
            for(int i=0; i<itemDisplays.length; i++){
                ProductOptionItem item = new ProductOptionItem();
                item.setItemDisplay(itemDisplays[i]);
                item.setRItemValue(String.valueOf(itemValues[i]));

                if(mapResult){
                    item.setTdItemValue(mInfo.getMapValues()[i]);
                }

                if(bzMapResult){
                    item.setItemValue(bzInfo.getMapValues()[i]);   // 保障/计划项 转换参数
                }

                item.setItemIndex(i);
                // Only a flag of exactly 1 enables the item.
                item.setEnable(enables[i] == 1);
                option.addOptionItem(item);
            }

            optionList.addSelOption(option);
        }

        // A true CPCalculateMode gives calculate type 0 and false gives 1; without the node the
        // type keeps ProductOptionList's default.
        Object typeStr = insuranceObj.getNodeValue("CPCalculateMode");
        if(typeStr != null){
            boolean mode = ((EBoolean)typeStr).getValue();
            if(mode){
                optionList.setCalculateType(0);
            }else{
                optionList.setCalculateType(1);
            }
        }

        // Element 0 is used as the coverage unit and element 1 as the premium unit.
        String[] cpUnit = insuranceObj.getCPUnitStr();

        Object coverageNodeValue = insuranceObj.getNodeValue("Coverage");
        if(coverageNodeValue != null){
            // The array is read as show, min, max and step at indexes 0, 1, 2 and 3.
            double[] initCoverage = insuranceObj.getInitCoverage();
            CoverageOption cOption = new CoverageOption();
            cOption.setFieldName("Coverage");
            cOption.setMaxValue(initCoverage[2]);
            cOption.setMinValue(initCoverage[1]);
            cOption.setShowValue(initCoverage[0]);
            cOption.setStepValue(initCoverage[3]);

            if(cpUnit != null && cpUnit.length > 0){
                String unitName = cpUnit[0];
                cOption.setUnit(unitName);
//获取DisplayName
                if("份".equals(unitName)){
                    cOption.setDisplayName(ConfigData.FenE_NAME);
                }else{
                    cOption.setDisplayName("保额");
                }
            }else{
                cOption.setUnit("元");
                cOption.setDisplayName("保额");
            }

            optionList.setCoverageOption(cOption);

            // bzNodeModelMap is non-null here because it is assigned in the same branch as
            // nodeModelMap and a failure there throws; without a mapped name the fallback
            // "Model_Coverage" is used.
            if(nodeModelMap != null){
                String modelName = nodeModelMap.get("N_" + "Coverage");

                String bzModelName = bzNodeModelMap.get("N_" + "Coverage");
                if(StringUtils.isNullOrEmpty(bzModelName)){
                    cOption.setBzModelFieldName("Model_" + "Coverage");
                }else{
                    cOption.setBzModelFieldName(bzModelName);
                }

                cOption.setModelFieldName(modelName);
            }
        }

        Object premiumNodeValue = insuranceObj.getNodeValue("Premium");
        if(premiumNodeValue != null){
            double[] initPreminum = insuranceObj.getInitPreminum();
            PremiumOption pOption = new PremiumOption();
            pOption.setDisplayName("保费");
            pOption.setFieldName("Premium");
            pOption.setMaxValue(initPreminum[2]);
            pOption.setMinValue(initPreminum[1]);
            pOption.setShowValue(initPreminum[0]);
            pOption.setStepValue(initPreminum[3]);

            // The premium unit needs at least two entries; otherwise it defaults to "元".
            if(cpUnit != null && cpUnit.length > 1){
                pOption.setUnit(cpUnit[1]);
            }else{
                pOption.setUnit("元");
            }

            optionList.setPrimiumOption(pOption);

            if(nodeModelMap != null){
                String modelName = nodeModelMap.get("N_" + "Premium");

                String bzModelName = bzNodeModelMap.get("N_" + "Premium");
                // The premium fallback uses the "SModel_" prefix, unlike the coverage fallback.
                if(StringUtils.isNullOrEmpty(bzModelName)){
                    pOption.setBzModelFieldName("SModel_" + "Premium");
                }else{
                    pOption.setBzModelFieldName(bzModelName);
                }

                pOption.setModelFieldName(modelName);
            }
        }
        return optionList;
    }

    /**
     * Plan and brand ids are parsed with Integer.parseInt before the customer check, so a
     * non-numeric id throws NumberFormatException even when the customer is also missing. init
     * runs only when validate returns true; otherwise the object is returned without init.
     */
    public static InsuranceObj generateInsuranceObj(CustomerInfo customerInfo, PlanDetailInfo dInfo) throws Exception{
        ProductDatainfo productInfo = new ProductDatainfo();
        productInfo.ProductId = Integer.parseInt(dInfo.getPlanId());
        productInfo.CompanyId = Integer.parseInt(dInfo.getBrandId());

        if(customerInfo == null){
            throw new Exception("被保人信息没有设置");
        }
        InsuredPerson inspuredPerson = new InsuredPerson();
        inspuredPerson.name = customerInfo.getName();
        inspuredPerson.sex = String.valueOf(customerInfo.getSex());
        // Age is computed from the customer's birthday by DateUtils.getAge.
        inspuredPerson.age = DateUtils.getAge(customerInfo.getBirthday());
        inspuredPerson.profession = customerInfo.getCareerCategory();

        InsuranceObj insuranceObj = new InsuranceObjImpl(inspuredPerson, productInfo);
        if(insuranceObj.validate()){
            insuranceObj.init();
        }

        return insuranceObj;
    }

    /**
     * Instance overload that supplies the customer held in mCustomerInfo to the static builder.
     */
    private InsuranceObj generateInsuranceObj(PlanDetailInfo dInfo)throws Exception {
        CustomerInfo customerInfo = mCustomerInfo;
        return generateInsuranceObj(customerInfo, dInfo);
    }

    @Override
    public void setCustomerInfo(CustomerDetailInfo info) {
        this.mCustomerInfo = info;
    }

    @Override
    public String getVersion(String corpCompanyID, String brandId) {
        return null;
    }

    @Override
    public List<PlanInfo> getSaledPlanList(String version, String brandId, String corpCompanyID, String planTypeId) {
        return null;
    }
}
