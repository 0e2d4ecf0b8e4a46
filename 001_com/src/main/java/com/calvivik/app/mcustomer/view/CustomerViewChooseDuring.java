/*
 * Shows a picker for a protection period with three modes chosen by radio buttons: a list of
 * fixed-year terms (0), a list of "to age" terms (1), or a mode with neither list nor text field
 * (2). setData creates the dictionary source, loads the list and checks the mode radio;
 * refreshData refills the list the adapter shows and recomputes the highlighted row. Confirm
 * either saves text typed into the other field as a new dictionary entry, or returns the
 * highlighted row, and hands it with the mode to the listener. Cancel only notifies the listener.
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

public class CustomerViewChooseDuring extends LinearLayout {

    /**
     * Created only in setData, so setData must run before a radio switch calls refreshData for
     * mode 0 or 1.
     */
    SysDicData data;

    private Button btnConfirm;
    private Button btnCancel;
    private EditText etOther;
    private ListView listView;
    CustomerViewChooseAdapter adapter;
    private RadioGroup rg;
    private RadioButton rb1;
    private RadioButton rb2;
    private RadioButton rb3;

    /**
     * Current mode, set by setData and the radio listener, and passed back through ok so the
     * caller knows how to read the result.
     */
    private int type;

    /**
     * The same list object is handed to the adapter and is only cleared and refilled, never
     * replaced, so the adapter always renders its current contents.
     */
    private List<SysDic> list = new ArrayList<SysDic>();
    /**
     * Position in list of the highlighted row, or -1 when nothing is highlighted.
     */
    private int selectedIndex = -1;
    CustomerInsuranceRecord cf;
    /**
     * Fallback id for preselecting a row, used only when cf is null.
     */
    private Integer currDuring;
    private Context context;

    public interface OnOperationListener {
        /**
         * sysDic is null when nothing was chosen, and always null in mode 2.
         */
        void ok(SysDic sysDic, int otherType);

        void cancel();
    }

    private OnOperationListener onOperationListener;

    public CustomerViewChooseDuring(Context context) {
        super(context);
        this.context = context;
        initView();
        adapter = new CustomerViewChooseAdapter(context, list);
        listView.setAdapter(adapter);
        initListener();
    }

    /**
     * Refreshes directly, because checking a radio that is already checked does not fire the
     * group's change listener; if the radio does change, refreshData runs a second time with the
     * same mode.
     */
    public void setData(CustomerInsuranceRecord cf, Integer currDuring, int during) {
        this.cf = cf;
        this.currDuring = currDuring;
        this.type = during;
        data = new SysDicData(context);
        list.clear();
        refreshData(type);
        if (this.type == 0) {
            rb1.setChecked(true);
        } else if (this.type == 1) {
            rb2.setChecked(true);
        } else if (this.type == 2) {
            rb3.setChecked(true);
        }
    }

    /**
     * Finds the row whose id matches cf's period, or else currDuring. If cf is set but no row
     * matches, currDuring is not tried and the index stays -1. For example, list ids 3, 5, 7 with
     * cf period 5 give index 1.
     */
    private void updateSelectedIndex() {
        selectedIndex = -1;
        if (cf != null) {
            for (int i = 0; i < list.size(); i++) {
                SysDic ss = list.get(i);
                if (ss.getId().intValue() == cf.getDuring().intValue()) {
                    selectedIndex = i;
                    return;
                }
            }
        } else if (currDuring != null) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getId().intValue() == currDuring.intValue()) {
                    selectedIndex = i;
                    return;
                }
            }
        } else {
            selectedIndex = -1;
        }
    }

    private void initView() {
        inflate(context, R.layout.customer_view_choose_during, this);
        listView = (ListView) findViewById(R.id.customer_2_view_choose_during_list);
        btnConfirm = (Button) findViewById(R.id.customer_2_view_choose_during_btn_ok);
        btnCancel = (Button) findViewById(R.id.customer_2_view_choose_during_btn_cancel);
        etOther = (EditText) findViewById(R.id.customer_2_view_choose_during_txt_other);
        rg = (RadioGroup) findViewById(R.id.customer_2_view_choose_during_item_rg);
        rb1 = (RadioButton) findViewById(R.id.customer_2_view_choose_during_item_radio1);
        rb2 = (RadioButton) findViewById(R.id.customer_2_view_choose_during_item_radio2);
        rb3 = (RadioButton) findViewById(R.id.customer_2_view_choose_during_item_radio3);

    }

    /**
     * @Description 判断填入的项是否已经存在
     */
    private boolean validate(String item) {
        // An empty list can hold no duplicate.
        if (list == null || list.size() == 0) {
            return false;
        }
        for (int i = 0; i < list.size(); i++) {

            // Exact comparison against the suffixed text, so typing 10 in mode 0 is checked as
            // "10年".
            if (item.equals(list.get(i).getDicValue())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each mode clears the other field so that old text cannot override a list choice at confirm,
     * and each mode recomputes the highlight for the newly loaded rows.
     */
    private void refreshData(int type) {
        switch (type) {
            case 0:
                list.clear();
                list.addAll(data.initProtectionDuringFixed());
                // Re-attaching the adapter makes the list view redraw from the refilled data.
                listView.setAdapter(adapter);
                etOther.setText("");
                listView.setVisibility(View.VISIBLE);
                etOther.setVisibility(View.VISIBLE);
                updateSelectedIndex();
                adapter.setSelectedIndex(selectedIndex);
                break;
            case 1:
                list.clear();
                list.addAll(data.initProtextionDuringPayTo());
                listView.setAdapter(adapter);
                etOther.setText("");
                listView.setVisibility(View.VISIBLE);
                etOther.setVisibility(View.VISIBLE);
                updateSelectedIndex();
                adapter.setSelectedIndex(selectedIndex);
                break;
            case 2:
                // Mode 2 has no rows, so the highlight is dropped and confirm sends null.
                selectedIndex = -1;
                list.clear();
                listView.setVisibility(View.GONE);
                etOther.setText("");
                etOther.setVisibility(View.GONE);
                adapter.setSelectedIndex(selectedIndex);
                break;
        }
    }

    private void initListener() {

        // Switching mode reloads the list and discards any typed text.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.customer_2_view_choose_during_item_radio1:
                        type = 0;
                        refreshData(type);
                        break;
                    case R.id.customer_2_view_choose_during_item_radio2:
                        type = 1;
                        refreshData(type);
                        break;
                    case R.id.customer_2_view_choose_during_item_radio3:
                        type = 2;
                        refreshData(type);
                        break;
                }
            }
        });

        btnConfirm.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Typed text takes precedence over a highlighted row. If neither is present,
                // result stays null.
                SysDic result = null;
                switch (type) {
                    case 0:
                        if (!DataValidation.isEmpty(etOther.getText().toString())) {
                            // Rejects typed text whose year-suffixed form is already in the list,
                            // before anything is saved.
                            if (validate(etOther.getText().toString() + "年")) {
                                EbtUtils.smallCenterToast(context, "已经存在此项");
                                return;
                            }
                            result = new SysDic();
                            result.setDicValue(etOther.getText().toString() + "年");
                            result.setDefaultValue(1);
                            result.setDescription("投保记录-保障期间-定期");
                            // Passes on the object returned by save rather than the one built
                            // here.
                            result = data.save(result, SysDicData.DATA_PROTECTION_DURING_YEAR);
                        } else {
                            if (selectedIndex >= 0) {
                                result = list.get(selectedIndex);
                            }
                        }
                        break;
                    case 1:
                        if (!etOther.getText().toString().equals("")) {
                            // Same duplicate check as mode 0, but with the age suffix.
                            if (validate(etOther.getText().toString() + "岁")) {
                                EbtUtils.smallCenterToast(context, "已经存在此项");
                                return;
                            }
                            result = new SysDic();
                            result.setDicValue(etOther.getText().toString() + "岁");
                            result.setDefaultValue(1);
                            result.setDescription("投保记录-保障期间-保障至");
                            // Stored under the to-age key, so it is separate from the fixed-year
                            // entries saved in mode 0.
                            result = data.save(result, SysDicData.DATA_PROTECTION_DURING_TO_AGE);
                        } else {
                            if (selectedIndex >= 0) {
                                result = list.get(selectedIndex);
                            }
                        }
                        break;
                    // Nothing is picked in this mode; only the mode reaches the listener.
                    case 2:
                        break;
                }
                // Without a listener, confirm has no effect beyond any save already made.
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
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // Tapping the highlighted row clears the highlight; tapping any other row moves it
                // there.
                if (position == selectedIndex) {
                    selectedIndex = -1;
                } else {
                    selectedIndex = position;
                }

                adapter.setSelectedIndex(selectedIndex);
                // Redraws the rows so the highlight follows the new index.
                adapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Both confirm and cancel check for null, so this may be left unset.
     */
    public void setOnOperationListener(OnOperationListener onOperationListener) {
        this.onOperationListener = onOperationListener;
    }

}
