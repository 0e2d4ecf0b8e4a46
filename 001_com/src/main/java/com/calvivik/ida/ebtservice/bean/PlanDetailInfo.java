/*
 * Holds one insurance plan's detail state for quoting: its descriptive texts, a calculation object
 * (insuranceObj) and the list of selectable product options built from it. Premium, coverage and
 * option choices all go through insuranceObj. The setters round to option steps, push the value in
 * and read back the derived counterpart, and each selection rebuilds the option list through the
 * DAO using modelMapStr. ModelMap lookups supply unit values, risk codes, rule types and
 * proportions, which turn a base coverage into per-category coverage, and a per-category filter
 * map answers notify version and template queries. insuranceObj and optionList must be set before
 * the setters run, and modelMapStr before any selection.
 */
package com.calvivik.ida.ebtservice.bean;

import com.calvivik.ida.DAOFactory;
import com.calvivik.ida.ebtservice.bean.enums.DangerCoverageEnum;
import com.calvivik.ida.ebtservice.bean.enums.NotifyCategoryEnum;
import com.calvivik.ida.ebtservice.bean.productoption.ProductOptionList;
import com.calvivik.ida.ebtservice.bean.productoption.SelProductOption;
import com.calvivik.ida.mycom.bean.InformFilter;
import com.calvivik.ida.utils.ILog;
import com.calvivik.ida.utils.MathUtils;
import com.calvivik.ida.utils.StringUtils;
import com.calvivik.mid.business.InsuranceObj;
import com.calvivik.mid.datatype.EDouble;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plan code and model map come from PlanInfo and are used by the exception messages and the static
 * model lookups below.
 */
public class PlanDetailInfo extends PlanInfo {
    private static final String TAG = "PlanDetailInfo";

    private String CategoryId;
    private String CategoryName;
    private String Description;
    private String rightClause;
    private String coverPage;
    private String importInstruction;
    private String solemnlyDeclare;

    /**
     * When true, coverage is a count of copies read from another option field rather than an
     * amount from insuranceObj; getCoverage, getCoverageUnit, getCoverageAnotherValue and
     * getBaseCoverage all branch on it.
     */
    private boolean isCoverageReplaceField;
    /**
     * Cached premium and coverage; each is overwritten from insuranceObj whenever a getter, setter
     * or selection reads it back, and otherwise keeps its last value.
     */
    private double premium;
    private double coverage;
    /**
     * Last computed copies-times-unit-value amount; keeps its previous value when the replace flag
     * is off or the unit node is missing.
     */
    private double coverageAnotherValue;

    private InsuranceObj insuranceObj;
    private ProductOptionList optionList;
    /**
     * Model map text handed to the DAO each time setSelectedOption regenerates the options.
     */
    private String modelMapStr;
    /**
     * JSON form of the selections, replaced wholesale by getSelectedOptionObj on each call.
     */
    private JSONArray selectedOptionObj;
    /**
     * 按通知类别存放的消息过滤器
     */
    private HashMap<String, InformFilter> notifyFilterMap;

    public PlanDetailInfo() {
    }

    /**
     * The premium unit is the second entry of insuranceObj's unit strings, falling back to 元 when
     * there is no insuranceObj or the array has fewer than two entries.
     */
    public String getPremiumUnit() {
        String premiumUnit = "元";

        if (insuranceObj != null) {
            String arr[] = insuranceObj.getCPUnitStr();
            if (arr != null && arr.length > 1) {
                premiumUnit = arr[1];
            }
        }

        return premiumUnit;
    }

    /**
     * Refreshes the cached premium from insuranceObj when present; without it the last cached
     * value is returned.
     */
    public double getPremium() {
        if (insuranceObj != null) {
            premium = insuranceObj.getPremium();
        }

        return premium;
    }

    public boolean isCoverageCopies() {
        String unit = getCoverageUnit();
        return "份".equals(unit);
    }

    /**
     * The unit is forced to 份 in copy mode; otherwise it is the first unit string, defaulting to 元
     * when insuranceObj or the array is missing or empty.
     */
    public String getCoverageUnit() {
        String arr[];
        String unit = "元";

        if (hasCoverageReplaceField()) {
            unit = "份";
        } else {
            if (insuranceObj != null) {
                arr = insuranceObj.getCPUnitStr();
                if (arr != null && arr.length > 0) {
                    unit = arr[0];
                }
            }
        }

        return unit;
    }

    public boolean isCoverageUnitChange() {
        return isCoverageCopies();
    }

    /**
     * Reads the first mapped value of the coverage-unit model; the result is 1.0 when the model is
     * absent or any lookup or number parse fails, so a caller multiplying by it leaves values
     * unchanged.
     */
    public double getCoverageUnitValue() {
        double value = 1.0;

        try {
            ModelMap mm = new ModelMap(this);
            ModelInfo model = mm.getValueByModelName("Model_PMSCoverageUnit");
            if (model == null) {
                value = 1.0;
            } else {
                value = Double.parseDouble(model.getMapValues()[0]);
            }
        } catch (Exception e) {
            ILog.e(TAG, e);
        }

        return value;
    }

    /**
     * 获取基本保额
     */
    public double getCoverage() {
        // In copy mode the coverage is the selected item of the option named by the
        // CoverageUseAnotherFieldName node, parsed as a number; a selected item "3" gives 3.0. It
        // is 0.0 when the node, the option list or the option is missing, and the cached coverage
        // field is not touched.
        if (isCoverageReplaceField) {
            double replaceCoverage = 0.0;
            String fieldName = getNodeValueByFieldName("CoverageUseAnotherFieldName");
            if (!StringUtils.isNullOrEmpty(fieldName)) {
                String asCoverageReplaceField = fieldName;
                ProductOptionList productOptionList = this.getOptionList();
                if (productOptionList != null) {
                    SelProductOption coverageReplaceFieldOption = productOptionList.getOptionByFieldName(asCoverageReplaceField);
                    if (coverageReplaceFieldOption != null) {
                        String value = coverageReplaceFieldOption.getRSelctedItemValue();
                        replaceCoverage = Double.parseDouble(value);
                    }
                }
            }
            return replaceCoverage;
        } else {
            // Amount mode refreshes the cache from insuranceObj when present.
            if (insuranceObj != null) {
                coverage = insuranceObj.getCoverage();
            }
        }

        return coverage;
    }

    public void setModelMapStr(String modelMapStr) {
        this.modelMapStr = modelMapStr;
    }

    /**
     * Stores the array, then replays each entry's FieldName and Index through setSelectedOption in
     * array order. Because the try wraps the whole loop, the first bad entry or failed selection
     * skips all remaining entries.
     */
    public void setSelectedOptionsObj(JSONArray jSelectedOptionsObj) {
        selectedOptionObj = jSelectedOptionsObj;

        if (selectedOptionObj != null) {
            try {
                for (int i = 0; i < jSelectedOptionsObj.length(); i++) {
                    JSONObject optionObj = jSelectedOptionsObj.getJSONObject(i);
                    setSelectedOption(optionObj.getString("FieldName"), optionObj.getInt("Index"));
                }
            } catch (Exception e) {
                ILog.e(TAG, e);
            }
        }
    }

    /**
     * Builds a fresh array from the current option list with FieldName, Value and Index per option
     * and replaces the stored one; setSelectedOptionsObj reads back only FieldName and Index.
     */
    public JSONArray getSelectedOptionObj() {
        List<SelProductOption> selOption = optionList.getOptionList();
        JSONObject selectedOption = null;
        JSONArray mSelectedArray = new JSONArray();

        try {
            for (SelProductOption mSelOP : selOption) {
                selectedOption = new JSONObject();
                selectedOption.put("FieldName", mSelOP.getFieldName());
                selectedOption.put("Value", mSelOP.getRSelctedItemValue());
                selectedOption.put("Index", mSelOP.getSelectedItemIndex());
                mSelectedArray.put(selectedOption);
            }
        } catch (Exception e) {
            ILog.e(TAG, e);
        }

        selectedOptionObj = mSelectedArray;
        return selectedOptionObj;
    }

    public String getSolemnlyDeclare() {
        return solemnlyDeclare;
    }

    public void setSolemnlyDeclare(String solemnlyDeclare) {
        this.solemnlyDeclare = solemnlyDeclare;
    }

    public ProductOptionList getOptionList() {
        return optionList;
    }

    public void setOptionList(ProductOptionList optionList) {
        this.optionList = optionList;
    }

    public String getCategoryId() {
        return CategoryId;
    }

    public void setCategoryId(String categoryId) {
        CategoryId = categoryId;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public void setCategoryName(String categoryName) {
        CategoryName = categoryName;
    }

    public String getDescription() {
        return Description;
    }

    public HashMap<String, InformFilter> getNotifyFilterMap() {
        return notifyFilterMap;
    }

    public void setNotifyFilterMap(HashMap<String, InformFilter> value) {
        notifyFilterMap = value;
    }


    public void setDescription(String description) {
        Description = description;
    }

    public void setImportInstruction(String importInstruction) {
        this.importInstruction = importInstruction;
    }


    public void setRightClause(String rightClause) {
        this.rightClause = rightClause;
    }

    public void setCoverPage(String coverPage) {
        this.coverPage = coverPage;
    }

    public String getRightClause() {
        return rightClause;
    }

    public String getCoverPage() {
        return coverPage;
    }

    public String getImportInstruction() {
        return importInstruction;
    }

    /**
     * @param fieldName field name of the option
     * @return the selected value for the field
     * @throws JSONException
     */
    public double getOptionValueByFieldName(String fieldName) throws JSONException {
        // Parses the option's selected item value as a double; a missing field or a non-numeric
        // value surfaces as an exception, not as a default.
        SelProductOption option = optionList.getOptionByFieldName(fieldName);
        return Double.parseDouble(option.getRSelctedItemValue());
    }

    public InsuranceObj getInsuranceObj() {
        return insuranceObj;
    }

    public void setInsuranceObj(InsuranceObj insuranceObj) {
        this.insuranceObj = insuranceObj;
    }

    /**
     * When insuranceObj marks premium as stepped, the requested value is first rounded to the
     * premium option's step with MathUtils.round; then it is pushed into insuranceObj and read
     * back.
     */
    public void setPremium(double premiumValue) {
        double tempPremium = premiumValue;
        /** 保费按步长取整 */
        if (this.getPremiumDIF()) {
            double pemiumStep = optionList.getPrimiumOption().getStepValue();
            tempPremium = MathUtils.round(premiumValue, pemiumStep);
        }

        insuranceObj.setPremium(tempPremium);
        // The display value takes the rounded input, while the cache takes what insuranceObj
        // reports, so the two differ if insuranceObj adjusts the premium.
        premium = insuranceObj.getPremium();
        /** 用于页面显示用的保费 */
        optionList.getPrimiumOption().setShowValue(tempPremium);
    }

    /**
     * Mirrors setPremium for coverage: step rounding when stepped, push into insuranceObj, cache
     * the read-back and show the rounded input.
     */
    public void setCoverage(double coverageValue) {
        double tempCoveage = coverageValue;
        if (this.getCoverageDIF()) {
            double coverageStep = optionList.getCoverageOption().getStepValue();
            tempCoveage = MathUtils.round(coverageValue, coverageStep);
        }

        insuranceObj.setCoverage(tempCoveage);
        coverage = insuranceObj.getCoverage();
        /** 用于页面显示用的保额 */
        optionList.getCoverageOption().setShowValue(tempCoveage);
    }

    /**
     * set selected option.
     *
     * @param fieldName
     * @param selected
     * @throws Exception
     */
    public void setSelectedOption(String fieldName, int selected) throws Exception {
        // The index is stored on the option first; only a non-negative index is pushed into
        // insuranceObj, so a negative one leaves insuranceObj, the caches and the option list
        // unchanged.
        SelProductOption selProductOption = getOptionList().getOptionByFieldName(fieldName);
        selProductOption.setSelectedItemIndex(selected);
        if (selected >= 0) {
            // Order matters: insuranceObj must take the index before coverage and premium are read
            // back, and before the option list is rebuilt from it and modelMapStr through the DAO.
            this.insuranceObj.setControllerSelectedIndexByFieldName(fieldName, selected);
            // Rebuilding replaces optionList, so SelProductOption references taken before this
            // call no longer belong to the current list.
            coverage = insuranceObj.getCoverage();
            premium = insuranceObj.getPremium();
            /** 根据险种信息重新生成选项内容 */
            this.optionList = DAOFactory.createInstance().getInsurancePlanDAO().generateProductOptions(this.insuranceObj, this.modelMapStr);

        }
    }

    /**
     * Applies a field-to-index map only while the rate table is enabled. Entries whose target item
     * is disabled are collected and retried in a recursive pass with optionsSize reduced by one,
     * because selections made in this pass rebuild the options and may enable them. With
     * optionsSize 3, at most three passes run, and leftovers are dropped once the count reaches
     * zero.
     */
    public void setSelectedOptions(Map<String, Integer> optionValueMap, int optionsSize) {
        if (optionsSize > 0) {
            Map<String, Integer> noSlectedMap = new HashMap<String, Integer>();
            Iterator<Map.Entry<String, Integer>> iterator = optionValueMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry mapping = (Map.Entry) iterator.next();
                String key = mapping.getKey().toString();
                try {
                    // Checked per entry; a failure here, or in the selection below, is logged and
                    // the loop continues with the next entry.
                    if (this.isOptionEdit()) {
                        int value = optionValueMap.get(key);
                        try {
                            if (!this.getOptionList().getOptionByFieldName(key).getOptionItem(value).isEnable()) {
                                noSlectedMap.put(key, value);
                            } else {
                                this.setSelectedOption(key, value);
                            }
                        } catch (Exception e) {
                            ILog.e(TAG, e);
                        }
                    }
                } catch (Exception e) {
                    ILog.e(TAG, e);
                }
            }

            if (noSlectedMap.size() > 0) {
                this.setSelectedOptions(noSlectedMap, optionsSize - 1);
            }
        }
    }

    /**
     * Applies the given premium as setPremium does, then caches and returns the coverage
     * insuranceObj holds afterwards.
     */
    public double calcCoverageToPremium(double premium) {
        setPremium(premium);
        this.coverage = insuranceObj.getCoverage();
        return this.coverage;
    }

    /**
     * Applies the given coverage as setCoverage does, then caches and returns the resulting
     * premium from insuranceObj.
     */
    public double calcPremiumToCoverage(double coverage) {
        setCoverage(coverage);
        this.premium = insuranceObj.getPremium();
        return this.premium;
    }

    // 保额份数乘以每份保额
    public double getCoverageAnotherValue() {
        // Only in copy mode: the copies from getCoverage times the CUnitValue node, which is cast
        // to EDouble; 3 copies at 10000 per copy give 30000.
        if (isCoverageReplaceField) {
            double coverage = this.getCoverage();

            Object cUnitValue = insuranceObj.getNodeValue("CUnitValue");

            if (cUnitValue != null) {
                double value = ((EDouble) cUnitValue).getValue();
                coverageAnotherValue = value * coverage;
            }
        }

        return coverageAnotherValue;
    }


    public boolean hasCoverageReplaceField() {
        return isCoverageReplaceField;
    }

    public void setCoverageReplaceField(boolean isCoverageReplaceField) {
        this.isCoverageReplaceField = isCoverageReplaceField;
    }

    /**
     * 获取EBT内部的推送消息版本
     */
    public String getEbtNotifyVersion(NotifyCategoryEnum categoryKey) {
        // The do/while(false) block allows early breaks with a single exit. The result is null
        // when there is no filter map or no filter for the category, which is looked up by the
        // enum's toString.
        String notifyVersion = null;
        do {
            if (notifyFilterMap == null) {
                break;
            }

            InformFilter inForm = notifyFilterMap.get(categoryKey.toString());
            if (inForm == null) {
                break;
            }

            notifyVersion = inForm.getEbtVersion();
        } while (false);

        return notifyVersion;
    }

    /**
     * 获取NCI接口中的推送消息版本
     */
    public String getNciNotifyVersion(NotifyCategoryEnum categoryKey) {
        // Same lookup as getEbtNotifyVersion, returning the filter's NCI version instead.
        String notifyVersion = null;
        do {
            if (notifyFilterMap == null) {
                break;
            }

            InformFilter inForm = notifyFilterMap.get(categoryKey.toString());
            if (inForm == null) {
                break;
            }

            notifyVersion = inForm.getNciVersion();
        } while (false);

        return notifyVersion;
    }

    /**
     * Always reads the HealthNotify category filter; null when the map or that filter is absent.
     */
    public String getMasterPlate() {
        String template = null;
        do {
            if (notifyFilterMap == null) {
                break;
            }
            InformFilter inForm = notifyFilterMap.get(NotifyCategoryEnum.HealthNotify.toString());
            if (inForm == null) {
                break;
            }
            template = inForm.getMasterPlate();
        } while (false);
        return template;
    }

    /**
     * Same HealthNotify lookup as getMasterPlate, returning the filter's subtype.
     */
    public String getSubType() {
        String subType = null;
        do {
            if (notifyFilterMap == null) {
                break;
            }
            InformFilter inForm = notifyFilterMap.get(NotifyCategoryEnum.HealthNotify.toString());
            if (inForm == null) {
                break;
            }
            subType = inForm.getSubType();
        } while (false);
        return subType;
    }

    /**
     * 年金的领取频率
     *
     * @return 领取频率，出错时返回-1
     */
    public int getAnnuityRcvFrqncy() {
        // getNodeValueByFieldName returns null when the node JSON fails to parse, and toString on
        // it then throws. That case and a non-integer value both end in the catch and leave -1.
        int rcvFrqncy = -1;
        try {
            String value = getNodeValueByFieldName("AnnuityRcvFrqncy").toString();
            rcvFrqncy = Integer.parseInt(value);
        } catch (Exception e) {
            ILog.e(TAG, e);
        }
        return rcvFrqncy;
    }

    /**
     * 返回领取年金的截至年龄
     *
     * @return 截至年龄，出错时返回-1
     */
    public int getAnnuityRcvLimit() {
        // Same -1 fallback as getAnnuityRcvFrqncy, for the AnnuityRcvLimit node.
        int value = -1;
        try {
            value = Integer.parseInt(getNodeValueByFieldName("AnnuityRcvLimit").toString());
        } catch (Exception e) {
            ILog.e(TAG, e);
        }

        return value;
    }

    /**
     * 返回领取年金的开始年龄
     *
     * @return 开始年龄，出错时返回-1
     */
    public int getAnnuityRcvAge() {
        // Same -1 fallback, for the AnnuityRcvAge node.
        int value = -1;
        try {
            value = Integer.parseInt(getNodeValueByFieldName("AnnuityRcvAge").toString());
        } catch (Exception e) {
            ILog.e(TAG, e);
        }

        return value;
    }

    /**
     * Expects insuranceObj's node JSON to be an object with a "value" key: {"value":"12"} gives
     * "12". A parse failure or a missing key is printed and yields null. insuranceObj must be set.
     */
    public String getNodeValueByFieldName(String fieldName) {
        String allJsonStr = insuranceObj.getNodeJsonValue(fieldName);

        String nodeValue = null;
        try {
            JSONObject nodeObj = new JSONObject(allJsonStr);
            nodeValue = nodeObj.getString("value");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return nodeValue;
    }

    /**
     * 年金领取类型，出错时返回-1
     */
    public int getAnnuityRcvType() {
        // Same -1 fallback, for the AnnuityRcvType node.
        int type = -1;
        try {
            type = Integer.parseInt(getNodeValueByFieldName("AnnuityRcvType").toString());
        } catch (Exception e) {
            ILog.e(TAG, e);
        }

        return type;
    }

    public String getRiskCode() throws Exception {
        String riskCode = null;

        // ModelMap failures reach the caller; only an absent model yields null.
        ModelMap mm = new ModelMap(this);
        ModelInfo model = mm.getValueByModelName("NCIModel_RiskID");
        if (model != null) {
            riskCode = model.getMapValues()[0];
        }

        return riskCode;
    }

    /**
     * 获取险种指定类型的保障金额
     *
     * @param typeEnum
     * @return
     * @throws Exception
     */

    public double getDangerCoverage(DangerCoverageEnum typeEnum) throws Exception {
        // Maps each coverage category to the model holding its proportion; a category outside the
        // switch leaves modelName null and the result 0.0.
        String modelName = null;
        switch (typeEnum) {
            case SX:
                modelName = "NCIModel_BaseInsuredProportionDanger";
                break;
            case ZJ:
                modelName = "NCIModel_BaseInsuredProportionDisease";
                break;
            case WCNRSW:
                modelName = "NCIModel_BaseInsuredProportionMinorDeath";
                break;
            case WCNRYW:
                modelName = "NCIModel_BaseInsuredProportionAccDeath";
                break;
            case NJ:
                modelName = "NCIModel_AnnuityCoverage";
                break;
            case BBXRYW:
                modelName = "NCIModel_AccidentDangerCoverage";
                break;
            case ZJC:
                modelName = "NCIModel_SelfdriveAccidentCoverage";
                break;
            case YWYL:
                modelName = "NCIModel_AccidentMedicalCoverage";
                break;
            case XXJKX:
                modelName = "NCIModel_NewHealthCoverage";
                break;
            default:
                break;
        }

        double coverage = 0.0;

        if (null != modelName) {
            double proportion = getDangerCoverageProportion(modelName);
            // WCNRSW and WCNRYW count a zero proportion as no coverage. The other categories count
            // -1, which getDangerCoverageProportion returns for an absent model, as none. A base
            // of 100000 with proportion 0.5 gives 50000.
            if (typeEnum == DangerCoverageEnum.WCNRSW ||
                    typeEnum == DangerCoverageEnum.WCNRYW) {
                if (proportion != 0) {
                    coverage = getBaseCoverage() * proportion;
                }
            } else {
                if (proportion != -1) {
                    coverage = getBaseCoverage() * proportion;
                }
            }
        }

        return coverage;
    }

    /**
     * Uses the same category-to-model mapping and sentinel rules as getDangerCoverage but reports
     * presence. Categories without a model count as present. A lookup failure is printed and
     * leaves the proportion at 0.0, which counts as present except for WCNRSW and WCNRYW.
     */
    public boolean isExistDangerCoverage(DangerCoverageEnum typeEnum) {
        String modelName = null;
        switch (typeEnum) {
            case SX:
                modelName = "NCIModel_BaseInsuredProportionDanger";
                break;
            case ZJ:
                modelName = "NCIModel_BaseInsuredProportionDisease";
                break;
            case WCNRSW:
                modelName = "NCIModel_BaseInsuredProportionMinorDeath";
                break;
            case WCNRYW:
                modelName = "NCIModel_BaseInsuredProportionAccDeath";
                break;
            case NJ:
                modelName = "NCIModel_AnnuityCoverage";
                break;
            case BBXRYW:
                modelName = "NCIModel_AccidentDangerCoverage";
                break;
            case ZJC:
                modelName = "NCIModel_SelfdriveAccidentCoverage";
                break;
            case YWYL:
                modelName = "NCIModel_AccidentMedicalCoverage";
                break;
            case XXJKX:
                modelName = "NCIModel_NewHealthCoverage";
                break;
            default:
                break;
        }

        boolean isExist = true;

        if (modelName != null) {
            double proportion = 0.0;
            try {
                proportion = getDangerCoverageProportion(modelName);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (typeEnum == DangerCoverageEnum.WCNRSW ||
                    typeEnum == DangerCoverageEnum.WCNRYW) {
                if (proportion == 0) {
                    isExist = false;
                } else {
                    isExist = true;
                }
            } else {
                if (proportion == -1) {
                    isExist = false;
                } else {
                    isExist = true;
                }
            }
        }
        return isExist;
    }

    /**
     * Returns the model's node value parsed as a double, or -1 when the model is absent; a
     * non-numeric value throws.
     */
    private double getDangerCoverageProportion(String modelName) throws Exception {
        double proportion = -1;
        ModelMap mm = new ModelMap(this);
        ModelInfo model = mm.getValueByModelName(modelName);
        if (model != null) {
            proportion = Double.parseDouble(model.getNodeValue());
        }
        return proportion;
    }

    //获取保险金额
    private double getBaseCoverage() throws Exception {
        // Multiplies the coverage amount by the insured-proportion model value (1 when absent). In
        // copy mode that amount is copies times unit value; otherwise it is the cached coverage
        // field, which reflects insuranceObj only as of the last getter, setter or selection. A
        // cached 200000 with proportion 0.5 gives 100000.
        double baseCoverage = 1.0;
        ModelMap mm = new ModelMap(this);
        ModelInfo model = mm.getValueByModelName("NCIModel_InsuredPremiumProportion");//基本保额计算比例
        double insuredProportion = 1;
        if (model != null) {
            insuredProportion = Double.parseDouble(model.getNodeValue());
        }
        double tempCoverage;
        if (this.hasCoverageReplaceField()) {
            tempCoverage = this.getCoverageAnotherValue();
        } else {
            tempCoverage = coverage;
        }

        baseCoverage = tempCoverage * insuredProportion;

        return baseCoverage;
    }


    /**
     * Returns the first mapped value of the rule-type model, or null when it is absent;
     * getZJRuleType and getSDRuleType follow the same pattern with their own models.
     */
    public String getSXRuleType() throws Exception {
        String ruleType = null;
        ModelMap mm = new ModelMap(this);
        ModelInfo model = mm.getValueByModelName("NCIModel_SXTJDim");
        if (model != null) {
            ruleType = model.getMapValues()[0];
        }

        return ruleType;
    }

    public String getZJRuleType() throws Exception {
        String ruleType = null;
        ModelMap mm = new ModelMap(this);
        ModelInfo model = mm.getValueByModelName("NCIModel_ZJXTJDim");
        if (model != null) {
            ruleType = model.getMapValues()[0];
        }

        return ruleType;
    }

    public String getSDRuleType() throws Exception {
        String ruleType = null;
        ModelMap mm = new ModelMap(this);
        ModelInfo model = mm.getValueByModelName("NCIModel_SDBZDim");
        if (model != null) {
            ruleType = model.getMapValues()[0];
        }

        return ruleType;
    }

    /**
     * 动力险种列表中的险种ID数组
     */
    public String[] getPowerPlanList(CustomerDetailInfo customer) {
        // Uses the static lookup and returns all mapped values as plan ids, or null when the model
        // is absent.
        ModelInfo mi = ModelMap.getValueByModelName_N(this, "NCIModel_RequirePlan");
        String[] pids = null;
        if (mi != null) {
            pids = mi.getMapValues();
        }
        return pids;
    }


    /**
     * 是否启动费率表, 即可编辑
     */
    public boolean isOptionEdit() {
        // Requires insuranceObj to be set; setSelectedOptions checks this before each selection.
        return insuranceObj.getRateTblEnabled();
    }

    /**
     * Both step flags read false without insuranceObj, so setPremium and setCoverage then skip
     * step rounding.
     */
    public boolean getCoverageDIF() {
        return insuranceObj!=null? insuranceObj.getCoverageDIF():false;
    }

    public boolean getPremiumDIF() {
        return insuranceObj!=null? insuranceObj.getPremiumDIF():false;
    }

    /**
     * Returns the magnitude of the selected pay-interval value rounded down, so "-12.7" gives
     * 12.0. A missing option or an empty value throws with the plan code in the message, and a
     * non-numeric value throws from the parse.
     */
    public static double getPaymentTypeSelectedValue(PlanDetailInfo planInfo) throws Exception {
        SelProductOption jbOption = planInfo.getOptionList().getOptionByModelName("NCIModel_PayIntv");
        //无缴费方式选项
        if (jbOption == null) {
            throw new Exception(planInfo.getPlanCode()
                    + "险种:不存在缴费方式");
        }
        String jbSelValueStr = jbOption.getSelectedItemValue();
        //model未设置
        if (StringUtils.isNullOrEmpty(jbSelValueStr)) {
            throw new Exception(planInfo.getPlanCode()
                    + "险种:缴费方式model设置错误");
        }

        return Math.floor(Math.abs(Double.parseDouble(jbSelValueStr)));
    }

    /**
     * 获取缴费期间
     *
     * @param planInfo
     * @return
     * @throws Exception
     */
    public static double getPaymentPeriodSelectedValue(PlanDetailInfo planInfo) throws Exception {
        // Same checks and floor-of-magnitude result as getPaymentTypeSelectedValue, for the
        // PaymentPeriod field.
        SelProductOption jfqjOption = planInfo.getOptionList().getOptionByFieldName("PaymentPeriod");
        //无缴费期间选项
        if (jfqjOption == null) {
            throw new Exception(planInfo.getPlanCode()
                    + "险种:不存在缴费期间");
        }
        String jfqjValueStr = jfqjOption.getSelectedItemValue();
        //model未设置
        if (StringUtils.isNullOrEmpty(jfqjValueStr)) {
            throw new Exception(planInfo.getPlanCode()
                    + "险种:缴费期间model设置错误");
        }

        return Math.floor(Math.abs(Double.parseDouble(jfqjValueStr)));
    }

    /**
     * 获取保障期间
     *
     * @param planInfo
     * @return
     * @throws Exception
     */
    public static double getEnsurePeriodSelectedValue(PlanDetailInfo planInfo) throws Exception {
        // Same pattern for the CoveragePeriod field.
        SelProductOption bzqjOption = planInfo.getOptionList().getOptionByFieldName("CoveragePeriod");
        //无保障期间选项
        if (bzqjOption == null) {
            throw new Exception(planInfo.getPlanCode()
                    + "险种:不存在缴费期间");
        }
        String bzqjValueStr = bzqjOption.getSelectedItemValue();
        //model未设置
        if (StringUtils.isNullOrEmpty(bzqjValueStr)) {
            throw new Exception(planInfo.getPlanCode()
                    + "险种:缴费期间model设置错误");
        }

        return Math.floor(Math.abs(Double.parseDouble(bzqjValueStr)));
    }

    /**
     * 获取产品利益类型
     */
    public String getBenifitType() {
        ModelInfo m = null;
        // Looks up through the inherited model map with the static helper; null when either the
        // map or the model is absent.
        if (this.getModelMap() != null) {
            m = ModelMap.getValueByModelName_V(this.getModelMap(), "NCIModel_BenefitType");
        }

        return m == null ? null : m.getMapValues()[0];
    }

    /**
     * 是否有豁免
     */
    public boolean hasImmunity() {
        // True only when the first mapped value is exactly "1"; a missing map or model yields
        // false.
        boolean result = false;
        if (this.getModelMap() != null) {
            ModelInfo m = ModelMap.getValueByModelName_V(this.getModelMap(), "NCIModel_HasImmunity");
            if (null != m) {
                result = "1".equals(m.getMapValues()[0]);
            }
        }
        return result;
    }

    /**
     * 是否有医院津贴
     */
    public boolean hasHospitalCoverage() {
        // Same "1" test as hasImmunity, on the NCIModel_HsHsptlCvrg model.
        boolean result = false;
        if (this.getModelMap() != null) {
            ModelInfo m = ModelMap.getValueByModelName_V(this.getModelMap(), "NCIModel_HsHsptlCvrg");
            if (null != m) {
                result = "1".equals(m.getMapValues()[0]);
            }
        }
        return result;
    }
}
