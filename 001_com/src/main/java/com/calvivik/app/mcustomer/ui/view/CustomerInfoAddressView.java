/*
 * Edits one customer address row: an address type picked from a popup, a cascading province, city
 * and zone choice read from a local SQLite address database, and free-text detail and postal code
 * fields. Clicks on the province, city or zone rows first reload that level's list from the
 * database and then show it in a drop-down PopupWindow, bound to an adapter that shares the same
 * list. City and zone queries filter by the id of the chosen province or city, and choosing a
 * different province or city clears every level below it, so the chain is filled top-down. Add and
 * remove clicks go to the listener held by CustomerInfoView. fetchContent turns the current state
 * into an EntityCustomerAddress tagged as added or edited, or into null when there is nothing to
 * save.
 */
package com.calvivik.app.mcustomer.ui.view;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivik.app.R;
import com.calvivik.app.common.bean.DBConstant;
import com.calvivik.app.mcustomer.listener.OnCustomizedListener;
import com.calvivik.app.mcustomer.ui.CustomizeDialog;
import com.calvivik.app.mcustomer.ui.database.AddressDBManager;
import com.calvivik.app.mcustomer.ui.entity.ACustomerInfoItemContent;
import com.calvivik.app.mcustomer.ui.entity.EntityAddrCity;
import com.calvivik.app.mcustomer.ui.entity.EntityAddrProvince;
import com.calvivik.app.mcustomer.ui.entity.EntityAddrZone;
import com.calvivik.app.mcustomer.ui.entity.EntityCustomerAddress;
import com.calvivik.utils.CompareObjectUtils;

import java.util.ArrayList;
import java.util.List;

public class CustomerInfoAddressView extends CustomerInfoView implements View.OnClickListener, OnCustomizedListener {

    /**
     * Identifies an address that was already stored; it stays null for a new one, and fetchContent
     * reads it to choose the change status.
     */
    private String uuid;
    private Context mContext;
    private AddressDBManager dbHelper;
    /**
     * Opened once in the constructor; every inflate method queries through this field rather than
     * through its own argument.
     */
    private SQLiteDatabase mDatabase;
    private PopupWindow mPopupWindow;
    private EditText mEditDetail;
    private EditText mEditCode;

    /**
     * Each level starts with an empty name and id -1, so isEmpty treats it as unselected until a
     * setter or a popup choice replaces it.
     */
    private EntityAddrProvince mProvinceEntity = new EntityAddrProvince("", -1);
    private EntityAddrCity mCityEntity = new EntityAddrCity("", -1);
    private EntityAddrZone mZoneEntity = new EntityAddrZone("", -1);

    /**
     * These lists are the same instances handed to the three list adapters in the constructor. The
     * inflate methods refill them in place, and the adapters show the new rows after
     * notifyDataSetChanged, so replacing a list with a new object would leave its adapter on the
     * old one.
     */
    private ArrayList<EntityAddrProvince> mProvinceList = new ArrayList<EntityAddrProvince>();
    private ArrayList<EntityAddrCity> mCityList = new ArrayList<EntityAddrCity>();
    private ArrayList<EntityAddrZone> mZoneList = new ArrayList<EntityAddrZone>();

    private RelativeLayout mRLProvince;
    private RelativeLayout mRLCity;
    private RelativeLayout mRLZone;

    private TextView mTVProvince;
    private TextView mTVCity;
    private TextView mTVZone;

    private CustomerInfoAddressBaseAdapter mAdapter;
    private CustomerInfoAddressProvinceBaseAdapter mProvinceAdapter;
    private CustomerInfoAddressCityBaseAdapter mCityAdapter;
    private CustomerInfoAddressZoneBaseAdapter mZoneAdapter;

    private static final String TAG = "CustomerInfoAddressView";

    public CustomerInfoAddressView(Context context) {
        this(context, null);
    }

    public CustomerInfoAddressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomerInfoAddressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The layout must be inflated into this view before any findViewById call, since every
        // lookup below depends on it.
        inflate(context, getLayoutResource(), this);
        mContext = context;
        mEditDetail = (EditText) findViewById(R.id.et_customer_address_detail);
        mEditCode = (EditText) findViewById(R.id.et_customer_address_code);
        mButtonRemove = (ImageButton) findViewById(R.id.button_remove);
        mButtonAdd = (ImageButton) findViewById(R.id.button_add);
        mButtonSelector = (LinearLayout) findViewById(R.id.ll_selector_address_type);
        mRLProvince = (RelativeLayout) findViewById(R.id.rl_customer_address_province);
        mRLCity = (RelativeLayout) findViewById(R.id.rl_customer_address_city);
        mRLZone = (RelativeLayout) findViewById(R.id.rl_customer_address_zone);
        mTVProvince = (TextView) findViewById(R.id.tv_customer_address_province);
        mTVCity = (TextView) findViewById(R.id.tv_customer_address_city);
        mTVZone = (TextView) findViewById(R.id.tv_customer_address_zone);

        // The type adapter takes its fixed entries from a string-array resource, unlike the three
        // address adapters, which are filled from the database.
        mAdapter = new CustomerInfoAddressBaseAdapter(context);

        dbHelper = AddressDBManager.getInstance(context);
        mDatabase = dbHelper.openDatabase();

        mProvinceAdapter = new CustomerInfoAddressProvinceBaseAdapter(context, mProvinceList);
        mCityAdapter = new CustomerInfoAddressCityBaseAdapter(context, mCityList);
        mZoneAdapter = new CustomerInfoAddressZoneBaseAdapter(context, mZoneList);

        // All six click targets go to onClick, which dispatches on the view id.
        mButtonAdd.setOnClickListener(this);
        mButtonRemove.setOnClickListener(this);
        mButtonSelector.setOnClickListener(this);
        mRLProvince.setOnClickListener(this);
        mRLCity.setOnClickListener(this);
        mRLZone.setOnClickListener(this);

    }

    /**
     * An entity with an empty name is still stored, but the label keeps its current text and
     * color, so the hint stays visible and the province counts as unselected.
     */
    public void setProvince(EntityAddrProvince e) {
        mProvinceEntity = e;
        if (!isEmpty(mProvinceEntity.name)) {
            mTVProvince.setText(mProvinceEntity.name);
            mTVProvince.setTextColor(Color.BLACK);
        }
    }

    public void setCity(EntityAddrCity e) {
        mCityEntity = e;
        if (!isEmpty(mCityEntity.name)) {
            mTVCity.setText(mCityEntity.name);
            mTVCity.setTextColor(Color.BLACK);
        }
    }

    /**
     * Same pattern as setProvince. None of the three setters clears lower levels, which the popup
     * listeners do.
     */
    public void setZone(EntityAddrZone e) {
        mZoneEntity = e;
        if (!isEmpty(mZoneEntity.name)) {
            mTVZone.setText(mZoneEntity.name);
            mTVZone.setTextColor(Color.BLACK);
        }

    }

    public void setDetailAddress(String detailAddress) {
        mEditDetail.setText(detailAddress);
    }

    public void setCode(String code) {
        // A null code is shown as an empty field.
        mEditCode.setText((code == null ? "" : code));
    }

    /**
     * Loads every province row into mProvinceList. The database argument only gates the query by
     * being non-null, and the rows are read through mDatabase. itemProvince is emptied first, and
     * because showProvincePopUp passes mProvinceList itself, that list starts empty. A null
     * itemProvince only gets a local new list and a log line.
     */
    public void inflateProvince(SQLiteDatabase database, ArrayList<EntityAddrProvince> itemProvince) {
        if (database != null)
        {
            if (itemProvince != null)
            {
                itemProvince.clear();
            }
            else
            {
                itemProvince = new ArrayList<EntityAddrProvince>();
                Log.d(TAG, "inflateProvince args wrong!");
            }

            Cursor cur = mDatabase.rawQuery("SELECT T_Province.ProName, T_Province.ProSort FROM T_Province",
                    null);

            if (cur != null)
            {
                int count = cur.getCount();// 得到数据数
                // With zero rows the list is left as the clear above made it, which is empty when
                // itemProvince is mProvinceList.
                if (count > 0)
                {
                    mProvinceList.clear();
                    while (cur.moveToNext())
                    {
                        // The second column is read as text and parsed as an int to become the
                        // province id, so a non-numeric ProSort throws NumberFormatException.
                        // inflateCity later matches this id against T_City.ProID.
                        mProvinceList.add(new EntityAddrProvince(cur.getString(0),
                                (Integer.valueOf(cur.getString(1)).intValue())));
                    }
                }
                cur.close();
            }
            else
            {
                Log.d(TAG, "check cur == null");
            }
        }
    }

    /**
     * Loads the cities of the chosen province into mCityList. With no province chosen it only
     * shows a toast asking for one and leaves mCityList untouched, so the city popup still opens
     * with whatever the list holds.
     */
    public void inflateCity(SQLiteDatabase database, ArrayList<EntityAddrCity> itemCity) {
        if (isEmpty(mProvinceEntity)) {
            Toast.makeText(mContext, "请先选择省份", Toast.LENGTH_SHORT).show();
        }
        else {
            if (database != null)
            {
                if (itemCity != null)
                {
                    itemCity.clear();
                }
                else
                {
                    itemCity = new ArrayList<EntityAddrCity>();
                    Log.d(TAG, "inflateProvince args wrong! in inflate city");
                }

                // The province id goes into the SQL text as a quoted value. For a province built
                // from a ProSort of 12, the condition reads T_City.ProID='12'.
                Cursor cur = mDatabase.rawQuery(
                        "SELECT T_City.CityName, T_City.CitySort FROM T_City WHERE T_City.ProID='"
                                + mProvinceEntity.id + "'", null);

                if (cur != null)
                {
                    int count = cur.getCount();// 得到数据数
                    if (count > 0)
                    {
                        mCityList.clear();
                        while (cur.moveToNext())
                        {
                            // CitySort becomes the city id that inflateZone matches against
                            // T_Zone.CityID. A non-numeric value throws NumberFormatException.
                            mCityList.add(new EntityAddrCity(cur.getString(0), (Integer.valueOf(cur
                                    .getString(1))).intValue()));
                        }
                    }
                    cur.close();
                }
                else
                {
                    Log.d(TAG, "check cur == null in inflate city");
                }
            }
        }
    }

    /**
     * Mirrors inflateCity one level down: it needs a city with a non-empty name, and otherwise it
     * only shows a toast asking for a city first.
     */
    public void inflateZone(SQLiteDatabase database, ArrayList<EntityAddrZone> itemZone) {
        if (isEmpty(mCityEntity)) {
            Toast.makeText(mContext, "请先选择城市", Toast.LENGTH_SHORT).show();
        }
        else {
            if (database != null)
            {
                if (itemZone != null)
                {
                    itemZone.clear();
                }
                else
                {
                    itemZone = new ArrayList<EntityAddrZone>();
                    Log.d(TAG, "inflateProvince args wrong!");
                }
                // Filters by the chosen city's id. A city whose CitySort was 3 gives
                // T_Zone.CityID='3'.
                Cursor cur = mDatabase.rawQuery(
                        "SELECT T_Zone.ZoneName, T_Zone.ZoneID FROM T_Zone WHERE T_Zone.CityID='"
                                + mCityEntity.id + "'", null);

                if (cur != null)
                {
                    int count = cur.getCount();// 得到数据数
                    if (count > 0)
                    {
                        mZoneList.clear();
                        while (cur.moveToNext())
                        {
                            // Unlike the other two levels, the zone id comes straight from the
                            // ZoneID column rather than from a sort column.
                            mZoneList.add(new EntityAddrZone(cur.getString(0), (Integer.valueOf(cur
                                    .getString(1))).intValue()));
                        }
                    }
                    cur.close();
                }
                else
                {
                    Log.d(TAG, "check cur== null");
                }
            }
        }
    }

    /**
     * The constructor inflates this layout, so every id it looks up must exist in it.
     */
    protected int getLayoutResource() {
        return R.layout.customer_info_address_view;

    }

    @Override
    public void onClick(View v) {
        // While no button listener is set, every click is ignored, including the popup clicks that
        // never call the listener.
        if (mOnCustomerInfoButtonClickListener != null) {
            switch (v.getId()) {
                case R.id.ll_selector_address_type:
                    showTypePopUp(v, mAdapter);
                    break;
                case R.id.rl_customer_address_province:
                    showProvincePopUp(v, mProvinceAdapter);
                    break;
                case R.id.rl_customer_address_city:
                    showCityPopUp(v, mCityAdapter);
                    break;
                case R.id.rl_customer_address_zone:
                    showZonePopUp(v, mZoneAdapter);
                    break;
                case R.id.button_default:
                    mOnCustomerInfoButtonClickListener.OnButtonClickDefault(this);
                    break;
                case R.id.button_remove:
                    mOnCustomerInfoButtonClickListener.OnButtonClickRemove(this);
                    break;
                case R.id.button_add:
                    mOnCustomerInfoButtonClickListener.OnButtonClickAdd(this);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Each call builds a fresh PopupWindow as wide as the clicked view and stores it in
     * mPopupWindow. The item listeners dismiss that field, so a choice closes only the most
     * recently shown popup.
     */
    private void showTypePopUp(View v, CustomerInfoAddressBaseAdapter adapter) {
        View popupView = LayoutInflater.from(mContext).inflate(R.layout.customer_popupwindow, null);
        ListView lv = (ListView) popupView.findViewById(R.id.customer_popupwindow_list);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(mOnPopupWindowItemClickListener);
        mPopupWindow = new PopupWindow(mContext);
        mPopupWindow.setContentView(popupView);
        mPopupWindow.setWidth(v.getWidth());
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable, together with the background set below, let a touch
        // outside the popup dismiss it.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.showAsDropDown(v);
    }

    /**
     * Provinces are reloaded from the database on every open, and the adapter is notified before
     * binding, so the list always shows the fresh query.
     */
    private void showProvincePopUp(View v, BaseAdapter adapter) {
        inflateProvince(mDatabase, mProvinceList);
        adapter.notifyDataSetChanged();
        View popupView = LayoutInflater.from(mContext).inflate(R.layout.customer_popupwindow, null);
        ListView lv = (ListView) popupView.findViewById(R.id.customer_popupwindow_list);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(mOnProvincePopupWindowItemClickListener);
        mPopupWindow = new PopupWindow(mContext);
        mPopupWindow.setContentView(popupView);
        mPopupWindow.setWidth(v.getWidth());
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.showAsDropDown(v);
    }

    /**
     * If no province is chosen, inflateCity only shows a toast, but the popup still opens over the
     * current city list, which is empty after a province change.
     */
    private void showCityPopUp(View v, BaseAdapter adapter) {
        inflateCity(mDatabase, mCityList);
        adapter.notifyDataSetChanged();
        View popupView = LayoutInflater.from(mContext).inflate(R.layout.customer_popupwindow, null);
        ListView lv = (ListView) popupView.findViewById(R.id.customer_popupwindow_list);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(mOnCityPopupWindowItemClickListener);
        mPopupWindow = new PopupWindow(mContext);
        mPopupWindow.setContentView(popupView);
        mPopupWindow.setWidth(v.getWidth());
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.showAsDropDown(v);
    }

    /**
     * Same flow for zones, gated by the chosen city instead of the province.
     */
    private void showZonePopUp(View v, BaseAdapter adapter) {
        inflateZone(mDatabase, mZoneList);
        adapter.notifyDataSetChanged();
        View popupView = LayoutInflater.from(mContext).inflate(R.layout.customer_popupwindow, null);
        ListView lv = (ListView) popupView.findViewById(R.id.customer_popupwindow_list);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(mOnZoneWindowItemClickListener);
        mPopupWindow = new PopupWindow(mContext);
        mPopupWindow.setContentView(popupView);
        mPopupWindow.setWidth(v.getWidth());
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.showAsDropDown(v);
    }

    /**
     * Handles a choice in the type popup. The last row opens a CustomizeDialog whose result comes
     * back through onCustomerItemsAdded. Every other row becomes mPopupType and is shown in the
     * selector's first child, which must be a TextView. With five type entries, position 4 opens
     * the dialog and positions 0 to 3 pick a type.
     */
    AdapterView.OnItemClickListener mOnPopupWindowItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (mPopupWindow != null)
                mPopupWindow.dismiss();
            int count = parent.getAdapter().getCount();
            if (position == count - 1) {
                CustomizeDialog customizeDialog = new CustomizeDialog(mContext);
                customizeDialog.setOnCustomizedListener(CustomerInfoAddressView.this);
                customizeDialog.show();
            } else {
                // When user select "Item"...
                mPopupType = (String) parent.getAdapter().getItem(position);
                ((TextView) mButtonSelector.getChildAt(0)).setText(mPopupType);
            }
        }

    };

    AdapterView.OnItemClickListener mOnProvincePopupWindowItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (mPopupWindow != null)
                mPopupWindow.dismiss();
            EntityAddrProvince tempProvinceEntity = (EntityAddrProvince) mProvinceAdapter
                    .getItem(position);
            // Ids, not names, decide whether the province changed. Picking the same province keeps
            // the chosen city and zone. A different one empties both lower lists, resets their
            // labels to the hint strings and clears both entities, so a city from the old province
            // can't reach the saved address.
            if (tempProvinceEntity.id != mProvinceEntity.id) {
                if (mCityList != null) {
                    mCityList.clear();
                    mCityAdapter.notifyDataSetChanged();
                }
                if (mZoneList != null) {
                    mZoneList.clear();
                    mZoneAdapter.notifyDataSetChanged();
                }
                mTVCity.setText(R.string.customer_address_view_hint_city);
                mTVZone.setText(R.string.customer_address_view_hint_zone);
                mCityEntity.clear();
                mZoneEntity.clear();
            }

            // The picked object is the one held in mProvinceList. The next inflateProvince call
            // empties that list and fills it with new objects, while this field keeps the old one.
            mProvinceEntity = tempProvinceEntity;
            mTVProvince.setText(mProvinceEntity.name);
            mTVProvince.setTextColor(Color.BLACK);
        }
    };

    /**
     * Handles a city choice. A different city id empties the zone list, restores the zone hint and
     * clears the zone entity, and the province is left alone.
     */
    AdapterView.OnItemClickListener mOnCityPopupWindowItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (mPopupWindow != null) {
                mPopupWindow.dismiss();

            }

            EntityAddrCity tempCityEntity = (EntityAddrCity) mCityAdapter.getItem(position);

            if (tempCityEntity.id != mCityEntity.id) {

                if (mZoneList != null) {
                    mZoneList.clear();
                    mZoneAdapter.notifyDataSetChanged();
                }
                mTVZone.setText(R.string.customer_address_view_hint_zone);
                mZoneEntity.clear();
            }

            mCityEntity = tempCityEntity;
            mTVCity.setText(mCityEntity.name);
            mTVCity.setTextColor(Color.BLACK);

        }
    };

    /**
     * The zone is the last level, so choosing one resets nothing else.
     */
    AdapterView.OnItemClickListener mOnZoneWindowItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (mPopupWindow != null)
                mPopupWindow.dismiss();

            mZoneEntity = (EntityAddrZone) mZoneAdapter.getItem(position);
            mTVZone.setText(mZoneEntity.name);
            mTVZone.setTextColor(Color.BLACK);
        }
    };

    /**
     * Lists the address types from a string-array resource. The type listener treats its last
     * entry as the trigger for the custom type dialog, so that entry has to stay last.
     */
    class CustomerInfoAddressBaseAdapter extends BaseAdapter {
        Context mContext;
        String[] mItems;
        LayoutInflater mInflater;

        CustomerInfoAddressBaseAdapter(Context context) {
            mContext = context;
            mItems = context.getResources().getStringArray(R.array.customer_address_types);
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mItems.length;

        }

        @Override
        public Object getItem(int position) {
            // Returns the String itself, which the type listener casts back to String.
            return mItems[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row view is inflated only when the list offers none to reuse. The text is set on
            // every call, so a recycled row shows the right entry.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.customer_popupwindow_item, parent, false);

            }

            TextView textView = (TextView) convertView.findViewById(R.id.customer_item_text);
            textView.setText(mItems[position]);

            return convertView;
        }

    }

    /**
     * Shows province names from the list it was given, which is mProvinceList, so refills of that
     * list appear after notifyDataSetChanged.
     */
    class CustomerInfoAddressProvinceBaseAdapter extends BaseAdapter {
        Context mContext;
        List<EntityAddrProvince> mItems;
        LayoutInflater mInflater;

        /**
         * Points the adapter at another list. inflateProvince keeps filling mProvinceList, so
         * after a swap its results appear only if that same list was passed here.
         */
        public void setItems(ArrayList<EntityAddrProvince> items) {
            mItems = items;
        }

        CustomerInfoAddressProvinceBaseAdapter(Context context, ArrayList<EntityAddrProvince> items) {
            mContext = context;
            mItems = items;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mItems.size();

        }

        @Override
        public Object getItem(int position) {
            // Returns the entity object, which the province listener casts to EntityAddrProvince.
            // A position outside the list throws IndexOutOfBoundsException.
            return mItems.get(position);

        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.customer_popupwindow_item, parent, false);

            }

            TextView textView = (TextView) convertView.findViewById(R.id.customer_item_text);
            textView.setText(mItems.get(position).name);

            return convertView;
        }

    }

    /**
     * Works like the province adapter but is backed by mCityList and has no setter.
     */
    class CustomerInfoAddressCityBaseAdapter extends BaseAdapter {
        Context mContext;
        ArrayList<EntityAddrCity> mItems;
        LayoutInflater mInflater;

        CustomerInfoAddressCityBaseAdapter(Context context, ArrayList<EntityAddrCity> item) {
            mContext = context;
            mItems = item;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mItems.size();

        }

        @Override
        public Object getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.customer_popupwindow_item, parent, false);

            }

            TextView textView = (TextView) convertView.findViewById(R.id.customer_item_text);
            textView.setText(mItems.get(position).name);
            return convertView;
        }

    }

    /**
     * Backed by mZoneList; each row shows only the zone name.
     */
    class CustomerInfoAddressZoneBaseAdapter extends BaseAdapter {
        Context mContext;
        ArrayList<EntityAddrZone> mItems;
        LayoutInflater mInflater;

        CustomerInfoAddressZoneBaseAdapter(Context context, ArrayList<EntityAddrZone> item) {
            mContext = context;
            mItems = item;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mItems.size();

        }

        @Override
        public Object getItem(int position) {

            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.customer_popupwindow_item, parent, false);

            }

            TextView textView = (TextView) convertView.findViewById(R.id.customer_item_text);
            textView.setText(mItems.get(position).name);

            return convertView;
        }

    }

    /**
     * Null and zero-length strings both count as empty.
     */
    public boolean isEmpty(String s) {
        return (s == null || s.length() <= 0) ? true : false;
    }

    /**
     * An entity counts as unselected when it is null or its name is empty. Its id is not checked,
     * so a named entity with id -1 still counts as chosen.
     */
    public boolean isEmpty(EntityAddrProvince e) {
        return (e == null || isEmpty(e.name)) ? true : false;
    }

    public boolean isEmpty(EntityAddrCity e) {
        return (e == null || isEmpty(e.name)) ? true : false;
    }

    public boolean isEmpty(EntityAddrZone e) {
        return (e == null || isEmpty(e.name)) ? true : false;
    }

    /**
     * A non-null value marks an address loaded from storage, so fetchContent compares it with the
     * initial content instead of reporting an addition.
     */
    public void setUUID(String uuid) {
        this.uuid = uuid;
    }

    public String getUUID() {
        return uuid;
    }

    /**
     * fetchContent casts this value to EntityCustomerAddress when a uuid is set and the fields
     * differ, so any other content type fails there with ClassCastException.
     */
    @Override
    public void setInitContent(ACustomerInfoItemContent content) {
        mInitContent = content;
    }

    /**
     * Produces the record to save, or null. Null comes back when no province is chosen, or when a
     * stored record is unchanged.
     */
    @Override
    protected ACustomerInfoItemContent fetchContent() {
        EntityCustomerAddress result = null;

        if (checkIsViewFull()) {
            // The three levels are stored through their entities' toString() values, and the
            // detail and code are taken from the edit fields as typed.
            result = new EntityCustomerAddress(uuid, mPopupType, mProvinceEntity.toString(),
                    mCityEntity.toString(), mZoneEntity.toString(), mEditDetail.getText().toString(),
                    mEditCode.getText().toString());

            // 没有uuid时为新增
            if (uuid == null) {
                result.ChangeStatus = DBConstant.COLUMN_CHANGE_STATUS_ADD;
            }
            // 有uuid时与初始内容比较,无变化则返回null
            else {
                // The compared result carries the same uuid as the stored record, so only changes
                // to the other fields make the comparison fail.
                boolean b = CompareObjectUtils.compareObject(mInitContent, result);
                if (b) {
                    result = null;
                }
                else {
                    // A record that was added but not yet saved keeps the ADD status after later
                    // edits, and any other earlier status becomes EDIT. For example, initial
                    // status ADD plus a changed code gives ADD, while a loaded record with a
                    // changed code gives EDIT.
                    if (((EntityCustomerAddress) mInitContent).ChangeStatus != DBConstant.COLUMN_CHANGE_STATUS_ADD) {
                        result.ChangeStatus = DBConstant.COLUMN_CHANGE_STATUS_EDIT;
                    }
                    else {
                        result.ChangeStatus = DBConstant.COLUMN_CHANGE_STATUS_ADD;
                    }
                }
            }
        }
        return result;
    }

    /**
     * 只要求省份不为空
     */
    @Override
    protected boolean checkIsViewFull() {
        return !isEmpty(mProvinceEntity);
    }

    /**
     * Called by the CustomizeDialog that the last type row opens. A null or empty name leaves both
     * the label and mPopupType as they were.
     */
    @Override
    public void onCustomerItemsAdded(String newName) {
        if (!TextUtils.isEmpty(newName)) {
            ((TextView) mButtonSelector.getChildAt(0)).setText(newName);
            mPopupType = newName;
        }

    }
}
