/*
 * Shows a customer's insurance records as a selectable list with an add button, and keeps the
 * database and an optional change listener in step with what the list holds. setData must run
 * first: it copies the records, stores the customer whose id new records get, and creates the
 * adapter that the add and row callbacks later notify. Adding opens CustomerDialogAddInsuranceLog
 * with no record, stores the result and appends it. Each row's edit icon opens the same dialog on
 * that row's record, which then updates or deletes it by id. Tapping a row toggles which single
 * row is selected, and only the selected row shows its edit icon.
 */
package com.calvivik.app.mcustomer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.calvivik.app.R;
import com.calvivik.app.common.bean.CustomerInsuranceRecord;
import com.calvivik.app.common.bean.DBConstant;
import com.calvivik.app.common.bean.VCustomer;
import com.calvivik.app.common.data.CustomerData;
import com.calvivik.util.android.movement.EventLogUtils;
import com.calvivik.utils.DatabaseManager;

import java.util.ArrayList;
import java.util.List;

public class CustomerCardInsuranceLog extends RelativeLayout {

    /**
     * Own copy of the records behind the adapter; setData replaces its contents rather than the
     * list object, so the adapter keeps reading this same list.
     */
    private List<CustomerInsuranceRecord> list = new ArrayList<CustomerInsuranceRecord>();
    /**
     * Position of the selected row, or -1 for none; reset to -1 when the list is replaced or a
     * record is deleted, so it does not point at a removed row.
     */
    private int selectedIndex = -1;
    private Context context;
    private CustomerData data;
    private VCustomer c;
    private ListView listView;
    private View add;
    private MAdapter adapter;
    /**
     * Dialog last opened, kept so the add button can tell whether one is still showing; the row
     * edit icons replace it without that check.
     */
    CustomerDialogAddInsuranceLog insureWindow;


    /**
     * Told increase after a record is added and decrease after one is deleted, so a holder can
     * keep a count; it may be null, and each call site checks for that.
     */
    private OnInsuranceLogChangedListener onInsuranceLogChangedListener;

    public void setOnInsuranceLogChangeListener(OnInsuranceLogChangedListener onInsuranceLogChangedListener) {
        this.onInsuranceLogChangedListener = onInsuranceLogChangedListener;
    }

    public CustomerCardInsuranceLog(Context context, View anchorView, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        data = new CustomerData(context);
        initView();
        initListener();
    }

    public CustomerCardInsuranceLog(Context context, View anchorView, AttributeSet attrs) {
        this(context, anchorView, attrs, 0);
    }

    public CustomerCardInsuranceLog(Context context, View anchorView) {
        this(context, anchorView, null);
    }

    private void initView() {
        inflate(context, R.layout.customer_card_insurelog, this);
        listView = (ListView) findViewById(R.id.customer_card_insurelog_list);
        add = findViewById(R.id.customer_card_btn_add_insurance_log);
    }

    private void initListener() {
        add.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is opened only when none exists yet or the last one has closed, so
                // further taps while it is showing are ignored.
                if (insureWindow == null || !insureWindow.isShowing()){
                    insureWindow = new CustomerDialogAddInsuranceLog(context);
                    insureWindow.setOnOperationListener(new CustomerDialogAddInsuranceLog.OnOperationListener() {
                        @Override
                        public void saved(CustomerInsuranceRecord cf) {
                            // A null record from the dialog is ignored, with nothing stored and no
                            // listener call.
                            if (null != cf){
                                // The customer id passes through a string into an Integer, so
                                // setData must have set a customer first, and its id must fit an
                                // int or parsing throws.
                                cf.setCustomerId(Integer.valueOf(c.getId()+""));
                                // The row id returned by save is kept on the record so later edits
                                // and deletes can find that row by id.
                                cf.setId(save(cf));
                                list.add(cf);
                                adapter.notifyDataSetChanged();
                                if (onInsuranceLogChangedListener != null) {
                                    onInsuranceLogChangedListener.increase();
                                }
                            }
                        }

                        @Override
                        public void delete() {

                        }

                        @Override
                        public void cancel() {
                        }
                    });
                    // No record is passed here, unlike the edit path, which passes the row's own
                    // record.
                    insureWindow.setData(null);
                    insureWindow.show();
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
                // Tapping the selected row again clears the selection and tapping another row
                // moves it; taps on rows 2, 2 and 5 leave selectedIndex at 2, then -1, then 5.
                if(position == selectedIndex) {
                    selectedIndex = -1;
                } else {
                    selectedIndex = position;
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Replaces the shown records with a copy of the given list and clears the selection; the list
     * must not be null, since addAll throws on null.
     */
    public void setData(List<CustomerInsuranceRecord> list, VCustomer c) {
        this.list.clear();
        this.list.addAll(list);
        this.selectedIndex = -1;
        this.c = c;
        // The adapter is created once, on the first call, and later calls reuse it.
        if (adapter == null) {
            adapter = new MAdapter();
            listView.setAdapter(adapter);
        }
        listView.setAdapter(adapter);

    }

    // Stores the record in customer_insurance_record and returns its new row id (0 or -1 when not
    // stored).
    private long save(CustomerInsuranceRecord cf) {
        return data.saveObject(DBConstant.TABLE_CUSTOMER_INSURANCE_RECORD, cf);
    }

    // Deletes the record's row by its id and writes a user log entry; the caller removes the record
    // from list itself.
    private void del(CustomerInsuranceRecord cf) {
        DatabaseManager dm = DatabaseManager.getInstance(context);
        dm.open();
        dm.deleteByKeyAndValue(DBConstant.TABLE_CUSTOMER_INSURANCE_RECORD, "id", "" + cf.getId());
        dm.close();
        EventLogUtils.saveUserLog("CUSTOMER_MAIN_INSURANCE_LOG_DELETE", " 删除投保记录", "");
    }

    /**
     * Adapter over list; each row is a CustomerCardInsuranceLogsItem, reused through convertView
     * with itself stored as its tag.
     */
    class MAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Captured for the edit listener below; a new listener is set on every bind, so a
            // recycled row's icon acts on the record it shows now.
            final CustomerInsuranceRecord cf = list.get(position);
            CustomerCardInsuranceLogsItem item;
            if(convertView == null) {
                item = new CustomerCardInsuranceLogsItem(context);
                convertView = item;
                convertView.setTag(item);
            }else {
                item = (CustomerCardInsuranceLogsItem)convertView.getTag();
            }
            item.setData(list.get(position));
            item.setSelected(position, position == selectedIndex);

            ImageView imageEdit = item.getImageEdit();

            imageEdit.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(cf != null) {
                        // A fresh dialog is built on each tap, replacing insureWindow, and is
                        // given this row's record to edit.
                        insureWindow = new CustomerDialogAddInsuranceLog(context);
                        insureWindow.setOnOperationListener(new CustomerDialogAddInsuranceLog.OnOperationListener() {
                            @Override
                            public void saved(CustomerInsuranceRecord cf) {
                                // The dialog wrote the edits into this same record, so the list is
                                // left unchanged: its row is stored over by id and redrawn.
                                DatabaseManager dm = DatabaseManager.getInstance(context);
                                dm.open();
                                dm.update(DBConstant.TABLE_CUSTOMER_INSURANCE_RECORD, new String[] {"id"}, new String[] {"" + cf.getId()}, cf);
                                dm.close();
                                EventLogUtils.saveUserLog("CUSTOMER_MAIN_INSURANCE_LOG_UPDATE", "更新投保记录", "");
                                adapter.notifyDataSetChanged();
                            }

                            @Override
                            public void delete() {
                                // The database row goes first, then the same record object is
                                // removed from list by equality, the selection is cleared and the
                                // listener is told of the loss.
                                del(cf);
                                list.remove(cf);
                                selectedIndex = -1;
                                adapter.notifyDataSetChanged();

                                if (onInsuranceLogChangedListener != null) {
                                    onInsuranceLogChangedListener.decrease();
                                }
                            }

                            @Override
                            public void cancel() {
                            }
                        });
                        insureWindow.setData(cf);
                        insureWindow.show();
                    }
                }
            });

            return convertView;
        }
    }

    /**
     * Lets a holder follow the number of records: one increase per add and one decrease per
     * delete, with no call on an edit.
     */
    public interface OnInsuranceLogChangedListener {
        public void increase();
        public void decrease();
    }
}
