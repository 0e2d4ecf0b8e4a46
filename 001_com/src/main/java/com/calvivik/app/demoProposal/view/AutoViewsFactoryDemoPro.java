/*
 * Extends the wiki auto-view factory so proposal screens use their own input and option layouts.
 * It also applies presets: a JSON array of FieldName/Value pairs is mapped onto controller
 * selections before views are generated, by finding each value in the matching controller's item
 * list. PpHelper separately builds a one-line summary of product options, coverage and premium. It
 * records where each value sits so those parts can be coloured with spans.
 */
package com.calvivik.app.demoProposal.view;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;

import com.calvivik.app.R;
import com.calvivik.app.mwiki.view.AutoViewsFactory;
import com.calvivik.app.mwiki.view.WikiTab2InputView;
import com.calvivik.app.mwiki.view.WikiTab2OptionView;
import com.calvivik.datatype.android.EController;
import com.calvivik.util.android.InsuranceObj;
import com.calvivik.util.android.PolicyNodeMeta;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AutoViewsFactoryDemoPro extends AutoViewsFactory {

    public AutoViewsFactoryDemoPro(Context context, ViewGroup rootLayout) {
        super(context, rootLayout);
    }

    /**
     * The base class calls these factory hooks, so returning the inner subclasses swaps in the
     * demo-proposal layouts without changing how views are generated.
     */
    @Override
    protected WikiTab2InputView getInputView(Context context) {
        return new MyInputView(context);
    }

    @Override
    protected WikiTab2OptionView getOptionView(Context context) {
        return new MyOptionView(context);
    }

    public void generateViews(InsuranceObj insuranceObj, double coverage,
                              double premium, String productConfigJson) {

        // Coverage and premium are stored on the object before any preset is applied or any view
        // is generated.
        insuranceObj.setCoverage(coverage);
        insuranceObj.setPremium(premium);

        // A malformed array, or an entry missing FieldName or Value, stops the remaining presets
        // and is only logged. Views are still generated below with whatever was already applied.
        try {
            JSONArray array = new JSONArray(productConfigJson);
            for (int i = 0; i < array.length(); i++) {

                JSONObject json = array.getJSONObject(i);
                String fieldName = json.getString("FieldName");
                double value = json.getDouble("Value");

                // When no controller field or item matches, -1 is passed as the selected index.
                insuranceObj.setControllerSelectedIndexByFieldName(fieldName, getIndexBy(insuranceObj, fieldName, value));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        generateViews(insuranceObj);

    }


    /**
     * Walks the controller nodes in order and stops at the first whose field name matches
     * case-insensitively, returning the index of value among its items. It returns -1 when no node
     * matches. Every visited node is cast to EController before its name is checked.
     */
    private int getIndexBy(InsuranceObj insuranceObj, String fieldName, double value) {
        int ret = -1;
        List<PolicyNodeMeta> list = insuranceObj.getControllerNode();
        for (PolicyNodeMeta node : list) {
            EController c = (EController) node.getEBTValue();
            if (node.getFieldName().equalsIgnoreCase(fieldName)) {
                ret = getIndexBy(value, c.getItems());
                break;
            }
        }
        return ret;
    }

    /**
     * Uses exact double equality and returns the first match. A configured 1000.0 matches an item
     * of 1000.0, but a value that differs only by rounding gives -1.
     */
    private int getIndexBy(double value, double[] items) {
        int ret = -1;
        for (int i = 0; i < items.length; i++) {
            if (items[i] == value) {
                ret = i;
                break;
            }
        }
        return ret;
    }

    private class MyInputView extends WikiTab2InputView {

        public MyInputView(Context context) {
            super(context);
        }

        @Override
        protected int getLayoutResource() {
            return R.layout.wiki_window_auto_input;
        }

        @Override
        public void onSetEnabled(View container, boolean enabled) {
            super.onSetEnabled(container, enabled);
        }

    }

    private class MyOptionView extends WikiTab2OptionView {

        public MyOptionView(Context context) {
            super(context);
        }

        @Override
        protected int getLayoutResource() {
            return R.layout.wiki_window_auto_option;
        }

    }

    public static class PpHelper {

        /**
         * Builds text such as "Term 20 | 保额 1000.0元 | 保费 50.0元" and records each value part as
         * "start-length". For that input, the value 20 is recorded as 5-2. With
         * PROPOSAL_COVERAGE_YUAN, the coverage 1000.0元 is recorded as 13-7. The recorded ranges
         * are then coloured.
         */
        public static SpannableString getText(String jsonProductOptions, double coverage, String coverageUnit, double premium) {

            StringBuilder builder = new StringBuilder();
            List<String> list = new ArrayList<String>();
            boolean first = true;
            SpannableString sp = new SpannableString("");

            try {

                String isCoverageUseAnotherItem = "";
                boolean HasCoverageUseAnotherItem = false;
                JSONArray array = new JSONArray(jsonProductOptions);
                for (int i = 0; i < array.length(); i++) {

                    JSONObject obj = array.getJSONObject(i);

                    
                    String itemName;
                    // Options flagged isCoverageUseAnother are left out of the listed items. The
                    // last such item's name is shown in place of the coverage amount below.
                    if (!(obj.optBoolean("isCoverageUseAnother"))) {

                        itemName = obj.optString("ItemName");

                        String displayName = obj.optString("DisplayName");

                        if (!first) {
                            builder.append(" | ");
                        }

                        builder.append(displayName + " ");
                        // The offset is taken after the display name and its space are appended,
                        // so the recorded range covers exactly the item name.
                        list.add(builder.length() + "-" + itemName.length());
                        builder.append(itemName);

                        first = false;
                    } else {
                        itemName = obj.optString("ItemName");
                        isCoverageUseAnotherItem = itemName;
                        HasCoverageUseAnotherItem = true;
                    }

                }

                // This separator is always appended, so with no listed options the text starts
                // with " | ".
                builder.append(" | ");

                String title = "保额";
                builder.append(title + " ");

                String content;

                if (HasCoverageUseAnotherItem) {
                    content = isCoverageUseAnotherItem;
                } else {
                    // The two known unit codes become 份 or 元; any other unit string is appended
                    // after the number as is.
                    if (!TextUtils.isEmpty(coverageUnit) && coverageUnit.equals("PROPOSAL_COVERAGE_FEN")) {
                        content = coverage + "份";
                    } else if (!TextUtils.isEmpty(coverageUnit) && coverageUnit.equals("PROPOSAL_COVERAGE_YUAN")) {
                        content = coverage + "元";
                    } else {
                        content = coverage + coverageUnit;
                    }
                }

                list.add(builder.length() + "-" + content.length());
                builder.append(content);

                builder.append(" | ");

                title = "保费";
                builder.append(title + " ");

                content = premium + "元";
                list.add(builder.length() + "-" + content.length());
                builder.append(content);

                sp = new SpannableString(builder.toString());
                
                // All recorded value ranges get this same colour; titles and separators get no
                // span.
                int color = Color.parseColor("#000000");
                
                for (String s : list) {
                    String[] ss = s.split("-");
                    int start = Integer.parseInt(ss[0]);
                    int end = Integer.parseInt(ss[1]);
                    sp.setSpan(new ForegroundColorSpan(color), start,
                            start + end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                return sp;

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return sp;

        }
    }
}
