/*
 * Wraps one product and the current insured person in an InsuranceObj, then exposes data derived
 * from it: image and clause paths, area and umbrella benefit lists, area chart configs, and JSON
 * of the controller selections. The constructor sets mProduct before calling resetInsuranceObj,
 * which reads its ProductId and CompanyId, so the product must be non-null by then.
 * getFavoriteJson and setFavorite form a round trip: the first writes the person, coverage,
 * premium and controller items, and the second applies them back only when the saved person
 * matches the one captured at the last reset.
 */
package com.calvivik.data.entity;

import com.calvivik.app.AppContext;
import com.calvivik.app.mwiki.entity.AreaChartConfig;
import com.calvivik.datatype.android.EAreaBenefit;
import com.calvivik.datatype.android.EController;
import com.calvivik.datatype.android.EString;
import com.calvivik.datatype.android.EUmbrellaBenefit;
import com.calvivik.util.android.EBTFilePathHelper;
import com.calvivik.util.android.InsuranceObj;
import com.calvivik.util.android.InsuredPerson;
import com.calvivik.util.android.PolicyNodeMeta;
import com.calvivik.util.android.ProductDatainfo;
import com.calvivik.ConfigData;
import com.calvivik.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductBridgeObj {
    public static final String KEY_OBJ = "ProductBridgeObj";
    public static final String KEY_MODE = "ProductBridgeObj_mode";

    /**
     * Each ProductBridgeObj holds its own object. Calling resetInsuranceObj replaces it for this
     * instance only.
     */
    private InsuranceObj insuranceObj;

    private ProductInfo mProduct;

    private boolean mOnLine;
    /**
     * Captured from AppContext on each reset; getFavoriteJson writes its age, profession and sex,
     * and setFavorite compares saved values against them.
     */
    private InsuredPerson person;

    public static String QR = "";

    public ProductInfo getmProduct() {
        return mProduct;
    }

    public void setmProduct(ProductInfo mProduct) {
        this.mProduct = mProduct;
    }

    /**
     * The product is assigned first because resetInsuranceObj builds the InsuranceObj from it.
     */
    public ProductBridgeObj(ProductInfo product, boolean onLine) {
        mProduct = product;
        mOnLine = onLine;
        resetInsuranceObj();
    }

    /**
     * Builds a ProductDatainfo carrying only ProductId and CompanyId, and reads the insured person
     * again, so a reset picks up a changed person. init runs only when validate returns true;
     * otherwise the new object is kept uninitialised and every getter below works on it as it is.
     */
    public void resetInsuranceObj() {
        ProductDatainfo productDatainfo = new ProductDatainfo();
        productDatainfo.ProductId = mProduct.ProductId;
        productDatainfo.CompanyId = mProduct.CompanyId;

        person = AppContext.getInsuredPerson();

        insuranceObj = new InsuranceObj(person, productDatainfo);
        if (insuranceObj.validate()) {
            insuranceObj.init();
        }
    }

    public InsuranceObj getInsuranceObj() {
        return insuranceObj;
    }

    public int getProductId() {
        return mProduct.ProductId;
    }

    public String getProductName() {
        return mProduct.Name;
    }

    public String[] getColorPagesPath() {
        return insuranceObj.getPictureURL();
    }

    /**
     * Returns a fixed placeholder image under the resources path, independent of the product.
     */
    public String getDefaultColorPagePath() {
        String path = ConfigData.PATH_RESOURCES + "none.jpg";
        return path;
    }

    public static String getFirstPage() {
        String path = ConfigData.PATH_RESOURCES + "wiki_left.jpg";
        return path;
    }

    public static String getLastPage() {
        String path = ConfigData.PATH_RESOURCES + "wiki_right.jpg";
        return path;
    }

    /**
     * Callers read this array by position: list URL, term URL, the company interpretation name
     * built from CompanyId, then the shared stylesheet.
     */
    public String[] getClauseRelatedPath() {

        String[] paths = new String[]{insuranceObj.getListURL(), insuranceObj.getTermURL(), EBTFilePathHelper.getCompanyInterpretationName(String.valueOf(mProduct.CompanyId)), ConfigData.PATH_RESOURCES + "theme.css"};

        return paths;
    }

    /**
     * For each area benefit node, casts the node's value to EAreaBenefit and sets its dictation,
     * term text and benefit data, all looked up by the node's field name. A node whose value is
     * not an EAreaBenefit throws ClassCastException.
     */
    private List<EAreaBenefit> getAreaItems() {
        List<EAreaBenefit> items = new ArrayList<>();
        List<PolicyNodeMeta> nodes = insuranceObj.getAreaBenefitList();
        for (PolicyNodeMeta meta : nodes) {
            EAreaBenefit areaBenefit = (EAreaBenefit) meta.getEBTValue();
            Object[] xy = insuranceObj.getBenefitData(meta.getFieldName());
            areaBenefit.setDictation(insuranceObj.getDictation(meta.getFieldName()));
            areaBenefit.setTermText(insuranceObj.getTermText(meta.getFieldName()));
            areaBenefit.setValues(xy);
            items.add(areaBenefit);
        }
        return items;
    }

    /**
     * Same as getAreaItems for umbrella benefits, except no benefit data values are set.
     */
    public List<EUmbrellaBenefit> getUmbrellaItems() {
        List<EUmbrellaBenefit> items = new ArrayList<>();
        List<PolicyNodeMeta> nodes = insuranceObj.getUmbrellaBenefitList();
        for (PolicyNodeMeta meta : nodes) {
            EUmbrellaBenefit umbrellaBenefit = (EUmbrellaBenefit) meta.getEBTValue();
            umbrellaBenefit.setDictation(insuranceObj.getDictation(meta.getFieldName()));
            umbrellaBenefit.setTermText(insuranceObj.getTermText(meta.getFieldName()));
            items.add(umbrellaBenefit);
        }
        return items;
    }

    public String getJsonObj() {
        return getJsonObj(insuranceObj);
    }

    /**
     * Static so any InsuranceObj can be serialised, not only this instance's.
     */
    public static String getJsonObj(InsuranceObj insuranceData) {
        JSONArray array = getJsonArray(insuranceData);
        return array.toString();
    }

    /**
     * Turns each controller node into an object with DisplayName, FieldName, Value, ItemName and
     * Index. isCoverageUseAnother is the string "true" only for the node whose field name equals
     * the value held by the coverage-use-another node, and "false" for every other node.
     */
    public static JSONArray getJsonArray(InsuranceObj insuranceData) {
        JSONArray array = new JSONArray();
        List<PolicyNodeMeta> nodes = insuranceData.getControllerNode();
        PolicyNodeMeta useAnotherField = insuranceData.getCoverageUseAnotherFieldname();
        String anotherFieldName = "";
        if (useAnotherField!=null) {
            EString obj = (EString)useAnotherField.getEBTValue();
            anotherFieldName = obj.getValue();
        }
        for (PolicyNodeMeta node : nodes) {
            // The try is per node, so a JSONException drops only that node after printing its
            // trace; the rest are still added.
            try {
                EController item = (EController) node.getEBTValue();
                // Both branches build the same object and differ only in the isCoverageUseAnother
                // string.
                if (anotherFieldName.equals(node.getFieldName())) {
                    JSONObject json = new JSONObject();
                    json.put("DisplayName", item.getDisplayName());
                    json.put("FieldName", node.getFieldName());
                    json.put("Value", item.getSelectedValue());
                    json.put("ItemName", item.getSelectedName());
                    json.put("Index", item.getSelectedIndex());
                    json.put("isCoverageUseAnother", "true");
                    array.put(json);
                } else {
                    JSONObject json = new JSONObject();
                    json.put("DisplayName", item.getDisplayName());
                    json.put("FieldName", node.getFieldName());
                    json.put("Value", item.getSelectedValue());
                    json.put("ItemName", item.getSelectedName());
                    json.put("Index", item.getSelectedIndex());
                    json.put("isCoverageUseAnother", "false");
                    array.put(json);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return array;
    }

    public double getCoverage() {
        return insuranceObj.getCoverage();
    }

    public double getPremium() {
        return insuranceObj.getPremium();
    }

    /**
     * True when at least one area benefit node exists.
     */
    public boolean hasAreaChart() {
        List<PolicyNodeMeta> nodes = insuranceObj.getAreaBenefitList();
        int count = nodes.size();
        return count > 0;
    }

    public boolean hasUmbrellaChartChart() {
        List<PolicyNodeMeta> nodes = insuranceObj.getUmbrellaBenefitList();
        int count = nodes.size();
        return count > 0;
    }

    /**
     * Builds one chart config per area item from getAreaItems. The dictation passes through
     * StringUtils.filterHTMLTag while the term text is passed unchanged.
     */
    public List<AreaChartConfig> getAreaChartConfigList() {

        List<AreaChartConfig> items = new ArrayList<AreaChartConfig>();

        List<EAreaBenefit> nodes = getAreaItems();

        for (EAreaBenefit node : nodes) {

            Object[] xy = node.getValues();

            // Each x value is the first element of the matching entry, cast to double[] and
            // truncated toward zero: entries {3.7, ...} and {10.2, ...} give {3, 10}. Every entry
            // must be a non-empty double[], or a ClassCastException or index error is thrown.
            int[] xArray = new int[node.getValues().length];
            for (int i = 0; i < xArray.length; i++) {
                xArray[i] = (int) ((double[]) xy[i])[0];
            }

            String audio = null;
            // Only the first voice package entry is turned into a file name; with none the audio
            // stays null.
            List<String> audios = node.getVoicePackage();
            if (audios != null && audios.size() > 0) {
                audio = EBTFilePathHelper.getProductVoiceName(String.valueOf(mProduct.CompanyId), String.valueOf(mProduct.ProductId), audios.get(0));
            }

            AreaChartConfig config = new AreaChartConfig(node.getName(), node.getImgStyle(), 5,
                    node.getColor(), 5, node.getColor(), StringUtils.filterHTMLTag(node.getDictation()),
                    node.getTermText(), node.getAnchor(), node.getImgLevelWeight(), node.getSortNo(),
                    audio, xArray, node.getValues());

            items.add(config);

        }

        return items;
    }

    /**
     * Produces {"person": {age, profession, sex, coverage, premium}, "items": [...]}; coverage and
     * premium sit inside "person", which is where setFavorite reads them. If a put fails, the
     * trace is printed and whatever was built so far is returned.
     */
    public String getFavoriteJson() {
        JSONObject object = new JSONObject();
        try {
            JSONObject person_json = new JSONObject();
            person_json.put("age", person.age);
            person_json.put("profession", person.profession);
            person_json.put("sex", person.sex);

            person_json.put("coverage", getCoverage());
            person_json.put("premium", getPremium());

            object.put("person", person_json);
            object.put("items", getJsonArray(insuranceObj));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * Applies a string from getFavoriteJson. It returns without change when "person" or "items" is
     * missing or when age, sex (ignoring case) or profession differ from the current person;
     * optInt reads a missing number as 0. Coverage and premium are set before the selections, and
     * a missing one reads as NaN. A JSONException part way through the items leaves earlier items
     * applied.
     */
    public void setFavorite(String favoritejson) {
        try {
            JSONObject json = new JSONObject(favoritejson);
            JSONObject personObject = json.optJSONObject("person");
            JSONArray itemObject = json.optJSONArray("items");
            if (personObject != null && itemObject != null) {
                if (person.age != personObject.optInt("age")) return;
                if (!person.sex.equalsIgnoreCase(personObject.optString("sex"))) return;
                if (person.profession != personObject.optInt("profession")) return;

                insuranceObj.setCoverage(personObject.optDouble("coverage"));
                insuranceObj.setPremium(personObject.optDouble("premium"));

                for (int i = 0; i < itemObject.length(); i++) {
                    JSONObject item = itemObject.getJSONObject(i);
                    String fieldName = item.optString("FieldName");
                    // Value is read with optDouble, so a fractional value is matched as saved,
                    // e.g. 2.5 is looked up as 2.5.
                    double value = item.optDouble("Value");
                    // When the value matches no option, getIndexBy yields -1 and that -1 is what
                    // gets passed.
                    insuranceObj.setControllerSelectedIndexByFieldName(fieldName, getIndexBy(insuranceObj, fieldName, value));
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the first controller node whose field name matches ignoring case and looks the value
     * up in its options; gives -1 when no node has that name.
     */
    private int getIndexBy(InsuranceObj obj, String fieldName, double value) {
        int index = -1;
        List<PolicyNodeMeta> nodes = obj.getControllerNode();
        for (PolicyNodeMeta node : nodes) {
            EController controller = (EController) node.getEBTValue();
            if (node.getFieldName().equalsIgnoreCase(fieldName)) {
                index = getIndexBy(value, controller.getItems());
                break;
            }
        }
        return index;
    }

    /**
     * Exact double comparison, first match wins: options {10.0, 20.0, 50.0} give 1 for 20.0 and -1
     * for 25.0.
     */
    private int getIndexBy(double value, double[] items) {
        int index = -1;
        for (int i = 0; i < items.length; i++) {
            if (items[i] == value) {
                index = i;
                break;
            }
        }
        return index;
    }
}
