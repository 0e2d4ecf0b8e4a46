/*
 * Lets the user pick a policy term: a radio group switches between a fixed-years list and a
 * pay-to-age list from the system dictionary, a ListView marks one entry, and a text field accepts
 * a custom value. setData stores the record and a fallback term, then checks a radio button, and
 * that check's listener fills the list and works out the selection. The dictionary source is only
 * created in setData, so the radio listener and confirm rely on setData having run. Confirm either
 * saves a new dictionary entry from the typed text or takes the marked entry, and passes it with
 * the current type to the listener; cancel only notifies it.
 */
package com.calvivik.app.mcustomer.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.calvivik.app.R;
import com.calvivik.app.common.bean.CustomerInsuranceRecord;
import com.calvivik.app.common.bean.SysDic;
import com.calvivik.app.common.data.SysDicData;
import com.calvivik.app.mcustomer.adapter.CustomerViewChooseAdapter;
import com.calvivik.DataValidation;
import com.calvivik.utils.EbtUtils;

import java.util.ArrayList;
import java.util.List;

public class CustomerViewChooseTerms extends LinearLayout {

    private ListView listView;
    private Button btnConfirm, btnCancel;
    private EditText etOther;
    /**
     * Index into list of the chosen entry, with -1 meaning none; item clicks, updateSelectedIndex
     * and confirm all read or write it.
     */
    private int selectedIndex = -1;
    private OnOperationListener onOperationListener;
    private RadioGroup rg;
    private RadioButton rb1, rb2;
    /**
     * This same list object is given to the adapter in the constructor and is always cleared and
     * refilled in place, never replaced.
     */
    private List<SysDic> list = new ArrayList<SysDic>();
    CustomerViewChooseAdapter adapter;

    SysDicData data;
    CustomerInsuranceRecord insuranceRecord;
    private int type; // 0：固定年期 1：缴费至
    /**
     * Fallback term used to preselect an entry only when no insurance record was given.
     */
    private Integer currTerm;//险种信息的年期字段

    private Context context;

    public CustomerViewChooseTerms(Context context) {
        super(context);
        this.context = context;
        initView();
        initListener();

        // The adapter is built after initListener, but the listeners only run on later user or
        // setData actions, by which time it exists.
        adapter = new CustomerViewChooseAdapter(context, list);
        listView.setAdapter(adapter);
    }

    private void initView() {
        inflate(context, R.layout.customer_view_choose_terms, this);
        listView = (ListView) findViewById(R.id.customer_2_view_choose_terms_list);
        btnConfirm = (Button) findViewById(R.id.customer_2_view_choose_terms_btn_ok);
        btnCancel = (Button) findViewById(R.id.customer_2_view_choose_terms_btn_cancel);
        etOther = (EditText) findViewById(R.id.customer_2_view_choose_terms_txt_other);

        rg = (RadioGroup) findViewById(R.id.customer_2_view_choose_terms_radiogroup);
        rb1 = (RadioButton) findViewById(R.id.customer_2_view_choose_terms_item_radio1);
        rb2 = (RadioButton) findViewById(R.id.customer_2_view_choose_terms_item_radio2);
    }

    /**
     * type keeps its previous value (0 at first) when the record or its terms type is null; any
     * type of 0 or less selects the fixed-years button, anything else the pay-to button.
     */
    public void setData(CustomerInsuranceRecord cff, Integer currTerm) {
        this.insuranceRecord = cff;
        this.currTerm = currTerm;
        data = new SysDicData(context);
        list.clear();
        if (insuranceRecord != null && insuranceRecord.getTermsType() != null) {
            type = insuranceRecord.getTermsType();
        }

        // Clearing first makes the following setChecked fire onCheckedChanged even when the same
        // button was already checked. Without it, the list emptied above would not be refilled.
        rg.clearCheck();
        if (type <= 0) {
            rb1.setChecked(true);
        } else rb2.setChecked(true);
    }

    /**
     * Matches each dictionary value against the record's terms, or else currTerm, by dropping the
     * last character (the unit) and parsing the rest. For example "20年" becomes "20", then 20,
     * which matches terms 20. Values shorter than two characters are skipped and the first match
     * wins. A prefix that is not an integer makes Integer.valueOf throw NumberFormatException.
     */
    private void updateSelectedIndex() {
        selectedIndex = -1;
        if (insuranceRecord != null) {
            for (int i = 0; i < list.size(); i++) {
                String rs = list.get(i).getDicValue();
                if (rs.length() >= 2) {
                    String sp = rs.substring(0, rs.length() - 1);
                    if (Integer.valueOf(sp) == insuranceRecord.getTerms()) {
                        selectedIndex = i;
                        break;
                    }
                }
            }
        } else if (currTerm != null) {
            for (int i = 0; i < list.size(); i++) {
                String rs = list.get(i).getDicValue();
                if (rs.length() >= 2) {
                    String sp = rs.substring(0, rs.length() - 1);
                    if (Integer.valueOf(sp) == currTerm) {
                        selectedIndex = i;
                        break;
                    }
                }
            }
        } else {
            selectedIndex = -1;
        }
    }

    /**
     * True only when item equals an existing dictionary value exactly; an empty list gives false.
     * Confirm uses it to reject duplicates.
     */
    private boolean validate(String item) {
        if (list == null || list.size() == 0) {
            return false;
        }
        for (int i = 0; i < list.size(); i++) {
            if (item.equals(list.get(i).getDicValue())) {
                return true;
            }
        }
        return false;
    }

    private void initListener() {
        // Each real check sets type, reloads list from the matching dictionary set and recomputes
        // which entry is marked.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.customer_2_view_choose_terms_item_radio1:
                        type = 0;
                        list.clear();
                        list.addAll(data.initTermFixed());
                        updateSelectedIndex();
                        adapter.setSelectedIndex(selectedIndex);
                        break;
                    case R.id.customer_2_view_choose_terms_item_radio2:
                        type = 1;
                        list.clear();
                        list.addAll(data.initTermsPayTo());
                        updateSelectedIndex();
                        adapter.setSelectedIndex(selectedIndex);
                        break;
                    // clearCheck in setData reports id -1, which lands here and leaves list as it
                    // is.
                    default:
                        break;
                }
            }
        });

        btnConfirm.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Typed text takes priority over any entry marked in the list.
                String re = etOther.getText().toString();
                SysDic result = null;
                if (!DataValidation.isEmpty(re)) {
                    // The unit suffix for the current type is appended before the check, so an
                    // input of "20" is compared against a stored "20年".
                    if (validate(re + (type == 0 ? "年" : "岁"))) {
                        EbtUtils.smallCenterToast(context, "已经存在此项");
                        return;
                    }
                    result = new SysDic();
                    int t;
                    String description;
                    if (type == 0) {
                        t = SysDicData.DATA_INSURANCE_LOG_TERM_YEAR;
                        re = re + "年";
                        description = "投保记录-年期-年期";
                    } else {
                        t = SysDicData.DATA_INSURANCE_LOG_PAY_TO_AGE;
                        re = re + "岁";
                        description = "投保记录-年期-缴费至";
                    }
                    result.setDescription(description);
                    result.setDicValue(re);
                    result.setDefaultValue(1);
                    // t picks the dictionary category, and result becomes whatever data.save
                    // returns.
                    result = data.save(result, t);
                } else {
                    // With no typed text and nothing marked, result stays null and the listener
                    // receives null.
                    if (selectedIndex >= 0) {
                        result = list.get(selectedIndex);
                    }
                }
                if (onOperationListener != null) {
                    onOperationListener.ok(result, type);
                }
            }
        });
        btnCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (onOperationListener != null) {
                    onOperationListener.cancel();
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the already marked row clears the mark; tapping another row moves it.
                if (position == selectedIndex) {
                    selectedIndex = -1;
                } else {
                    selectedIndex = position;
                }
                adapter.setSelectedIndex(selectedIndex);
                adapter.notifyDataSetChanged();
            }
        });
    }

    public void setOnOperationListener(OnOperationListener onOperationListener) {
        this.onOperationListener = onOperationListener;
    }

    public interface OnOperationListener {
        void ok(SysDic obj, int termsType);

        void cancel();
    }
}
