/*
 * Shows a customer's linked persons, held as CustomerFamilyIncome records, in a list with an add
 * button and per-row edit icons that open CustomerDialogAddLinkPerson. initData must run first: it
 * copies the records, stores the customer, and creates the adapter that later callbacks notify.
 * New persons are saved through IncomeData and appended. Edits update the row by id, and deletes
 * remove it from both the database and the list. User log entries are written on add, on delete
 * from the add dialog, and on update. Tapping a row toggles a single selection that is passed to
 * each row view.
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
import com.calvivik.app.common.bean.CustomerFamilyIncome;
import com.calvivik.app.common.bean.DBConstant;
import com.calvivik.app.common.bean.VCustomer;
import com.calvivik.app.common.data.CustomerData;
import com.calvivik.app.common.data.IncomeData;
import com.calvivik.util.android.movement.EventLogUtils;
import com.calvivik.utils.DatabaseManager;

import java.util.ArrayList;
import java.util.List;

public class CustomerCardLinkers extends RelativeLayout {

    /**
     * Own copy of the records behind the adapter; initData replaces its contents, not the list
     * object.
     */
    private List<CustomerFamilyIncome> list = new ArrayList<CustomerFamilyIncome>();
    private int selectedIndex = -1;
    private Context context;
    private View anchorView;
    private CustomerData data;
    private VCustomer c;
    private ListView listView;
    private View add;
    private MAdapter adapter;
    /**
     * Last opened dialog; both the add button and the row icons replace it with a new one on each
     * tap, without checking whether one is already showing.
     */
    CustomerDialogAddLinkPerson cv;

    private OnOperationListener onOperationListener;

    public void setOnOperationListener(OnOperationListener onOperationListener) {
        this.onOperationListener = onOperationListener;
    }

    public CustomerCardLinkers(Context context, View anchorView, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        this.anchorView = anchorView;
        data = new CustomerData(context);
        initView();
        initListener();
    }

    public CustomerCardLinkers(Context context, View anchorView, AttributeSet attrs) {
        this(context, anchorView, attrs, 0);
    }

    public CustomerCardLinkers(Context context, View anchorView) {
        this(context, anchorView, null);
    }

    private void initView() {
        inflate(context, R.layout.customer_card_linkers, this);
        listView = (ListView) findViewById(R.id.customer_card_family_list);
        add = findViewById(R.id.customer_card_btn_add_family);
    }

    private void initListener() {
        add.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add dialog is given the customer's sex, unlike the edit dialog, which uses
                // the one-argument constructor; c must already be set by initData.
                cv = new CustomerDialogAddLinkPerson(context, c.getSex());
                cv.setOnOperationListener(new CustomerDialogAddLinkPerson.OnOperationListener() {
                    @Override
                    public void saved(CustomerFamilyIncome cf) {
                        // The customer id goes through a string into an int, so an id beyond int
                        // range makes parseInt throw.
                        cf.setCustomerId(Integer.parseInt("" + c.getId()));
                        // The row id returned by save is kept so later edits and deletes can find
                        // this row.
                        cf.setId(save(cf));
                        list.add(cf);
                        adapter.notifyDataSetChanged();
                        EventLogUtils.saveUserLog("CUSTOMER_MAIN_CARD_LINKERADD", "客户卡联系人新增", "");
                    }

                    @Override
                    public void delete() {
                        // This acts on the selected position, not on a record passed in, so a row
                        // must be selected when the add dialog reports a delete.
                        del(list.get(selectedIndex));
                        list.remove(selectedIndex);
                        adapter.notifyDataSetChanged();
                        EventLogUtils.saveUserLog("CUSTOMER_MAIN_CARD_LINKERDELETE", "客户卡联系人删除", "");
                    }

                    @Override
                    public void cancel() {
                    }
                });
                cv.setData(null);
                cv.show();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
                // Tapping the selected row clears the selection and tapping another row moves it;
                // taps on 1, 1 and 3 leave -1 after the second tap and 3 after the third.
                if (position == selectedIndex) {
                    selectedIndex = -1;
                } else {
                    selectedIndex = position;
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Replaces the shown records with a copy of the given list and clears the selection; the
     * adapter is set on the list only once, and later calls just notify it.
     */
    public void initData(List<CustomerFamilyIncome> list, VCustomer c) {
        this.list.clear();
        this.list.addAll(list);
        this.selectedIndex = -1;
        this.c = c;
        if (adapter == null) {
            adapter = new MAdapter();
            listView.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();

    }

    // Stored in customer_family_income under the customer's id; the new row's id comes back.
    private long save(CustomerFamilyIncome cf) {
        return new IncomeData(context).save(cf);
    }

    // Deletes the member's row by its id; callers remove the row from list themselves.
    private void del(CustomerFamilyIncome cf) {
        DatabaseManager dm = DatabaseManager.getInstance(context);
        dm.open();
        dm.deleteByKeyAndValue(DBConstant.TABLE_CUSTOMER_FAMILY_INCOME, "id", "" + cf.getId());
        dm.close();
    }

    /**
     * Adapter over list; each row is a CustomerViewLinkPersonsItem, reused through convertView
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
            // Captured for the edit listener; it is rebound on every getView, so a reused row acts
            // on the record it currently shows.
            final CustomerFamilyIncome cf = list.get(position);
            CustomerViewLinkPersonsItem item;
            if (convertView == null) {
                item = new CustomerViewLinkPersonsItem(context, 0);
                convertView = item;
                convertView.setTag(item);
            } else {
                item = (CustomerViewLinkPersonsItem) convertView.getTag();
            }
            item.setData(list.get(position));
            item.setSelection(position == selectedIndex);

            ImageView imageEdit = item.getImageEdit();

            imageEdit.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cf != null) {
                        // The edit dialog is built without the customer's sex and is given this
                        // row's record.
                        cv = new CustomerDialogAddLinkPerson(context);
                        cv.setOnOperationListener(new CustomerDialogAddLinkPerson.OnOperationListener() {
                            @Override
                            public void saved(CustomerFamilyIncome cf) {
                                // The dialog wrote the edits into this same member, so its row is
                                // stored over by id and redrawn.
                                DatabaseManager dm = DatabaseManager.getInstance(context);
                                dm.open();
                                dm.update(DBConstant.TABLE_CUSTOMER_FAMILY_INCOME, new String[] {"id"}, new String[] {"" + cf.getId()}, cf);
                                dm.close();
                                EventLogUtils.saveUserLog("CUSTOMER_MAIN_CARD_LINKER_UPDATE", "客户卡联系人更新", "");
                                adapter.notifyDataSetChanged();
                            }

                            @Override
                            public void delete() {
                                // The database row goes first, then the record object is removed
                                // from list by equality; no user log entry is written on this
                                // path.
                                del(cf);
                                list.remove(cf);
                                adapter.notifyDataSetChanged();
                            }

                            @Override
                            public void cancel() {
                            }
                        });
                        cv.setData(cf);
                        cv.show();
                    }
                }
            });

            return convertView;
        }
    }

    public interface OnOperationListener {
        public void saved(CustomerFamilyIncome cf);
    }
}
