/*
 * Shows a half-width dialog with two lists of ComplexInfo items, a basic list and a contact list.
 * It reports the tapped item to an OnItemClicked callback together with TYPE_BASIC or
 * TYPE_CONTACT. The constructor inflates both ListViews and attaches one shared click listener;
 * setData supplies or replaces the lists behind two PropertyAdapter instances. The click handler
 * reads list1 and list2, which setData keeps equal to what the adapters show.
 */
package com.calvivik.app.mcustomer.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calvivik.app.R;
import com.calvivik.config.ComplexInfo;
import com.calvivik.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class CustomerDialogProperty extends Dialog {
    /**
     * Passed to the callback to tell which list the item came from: 0 for the first list, 1 for
     * the second.
     */
    public static final int TYPE_BASIC = 0;
    public static final int TYPE_CONTACT = 1;
    private View mainView;
    private Context context;
    private LayoutInflater inflater;
    public ListView listView1, listView2;
    public PropertyAdapter listItemAdapter1, listItemAdapter2;
    private OnItemClicked onItemClicked;

    public CustomerDialogProperty(Context context) {
        super(context, R.style.dialog);
        this.context = context;
        inflater = LayoutInflater.from(context);
        initView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touching outside closes the dialog. Width is half the display width, e.g. 1280 gives
        // 640, and height wraps the two lists.
        setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = UIHelper.getDisplayWidth(context) / 2;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.windowAnimations = R.style.popupAnimation;
        getWindow().setAttributes(params);

    }

    /**
     * These start empty, but no adapter exists until setData is called, so both lists show nothing
     * before that.
     */
    public List<ComplexInfo> list1 = new ArrayList<ComplexInfo>();
    public List<ComplexInfo> list2 = new ArrayList<ComplexInfo>();

    /**
     * 设置数据
     */
    public void setData(List<ComplexInfo> list1, List<ComplexInfo> list2) {
        this.list1 = list1;
        this.list2 = list2;
        // Adapters are built only on the first call. Later calls hand the new lists to the
        // existing adapters and notify. Both lists must be non-null because getCount calls
        // size().
        if (listItemAdapter1 == null) {
            listItemAdapter1 = new PropertyAdapter(list1);
            listView1.setAdapter(listItemAdapter1);
        } else {
            // The adapter and this dialog share the same list objects, so positions from a click
            // match list1 and list2.
            listItemAdapter1.list = list1;
        }
        if (listItemAdapter2 == null) {
            listItemAdapter2 = new PropertyAdapter(list2);
            listView2.setAdapter(listItemAdapter2);
        } else {
            listItemAdapter2.list = list2;
        }
        listItemAdapter1.notifyDataSetChanged();
        listItemAdapter2.notifyDataSetChanged();
    }

    private void initView() {
        mainView = inflater.inflate(R.layout.customer_2_choose_property, null);
        listView1 = (ListView) mainView.findViewById(R.id.customer_2_choose_property_listview1);
        listView2 = (ListView) mainView.findViewById(R.id.customer_2_choose_property_listview2);
        listView1.setOnItemClickListener(itemClickListener);
        listView2.setOnItemClickListener(itemClickListener);
        setContentView(mainView);
    }

    /**
     * Shows each item's Name in one TextView per row.
     */
    class PropertyAdapter extends BaseAdapter {
        private List<ComplexInfo> list;

        public PropertyAdapter(List<ComplexInfo> list) {
            super();
            this.list = list;
        }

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
            // Every row reports id 0; the click handler relies on position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder itemView;
            // Reuses a recycled row and its cached ViewHolder when one is offered, and inflates a
            // new row only otherwise.
            if (convertView == null) {
                itemView = new ViewHolder();
                convertView = inflater.inflate(R.layout.customer_2_choose_property_item, null);
                itemView.txtTitle = (TextView) convertView.findViewById(R.id.customer_2_choose_property_item_title);
                convertView.setTag(itemView);
            } else {
                itemView = (ViewHolder) convertView.getTag();
            }
            String s = list.get(position).Name;
            itemView.txtTitle.setText(s);
            return convertView;
        }

        class ViewHolder {
            TextView txtTitle;
        }
    }

    /**
     * Holds the type of the most recent click and is overwritten before each callback.
     */
    private int type = TYPE_BASIC;

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // One listener serves both lists, so the parent's view ID selects the type and the
            // source list.
            switch (parent.getId()) {
                case R.id.customer_2_choose_property_listview1:
                    type = TYPE_BASIC;
                    // Without a callback a click only updates type.
                    if (onItemClicked != null)
                        onItemClicked.itemClicked(type, list1.get(position));
                    break;
                case R.id.customer_2_choose_property_listview2:
                    type = TYPE_CONTACT;
                    if (onItemClicked != null)
                        onItemClicked.itemClicked(type, list2.get(position));
                    break;
            }
        }

    };

    public void setOnItemClicked(OnItemClicked onItemClicked) {
        this.onItemClicked = onItemClicked;
    }

    /**
     * Receives the list type and the tapped item.
     */
    public interface OnItemClicked {
        public void itemClicked(int type, ComplexInfo item);
    }

}
