/*
 * Single-choice list dialog: initView inflates a title and ListView as the content, setData fills
 * the title and list and marks one row, and a row click reports its position through
 * OnItemClicked. onCreate sizes the window to half the display width with wrap-content height and
 * an animation style, and lets an outside touch cancel it. A click neither closes the dialog nor
 * moves the mark here; both are up to the OnItemClicked callback.
 */
package com.calvivik.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvivik.app.R;
import com.calvivik.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class Dialog4Sel extends Dialog {

    private Context context;
    private View mainView;
    public ListView listView1;
    public List<String> list1 = new ArrayList<String>();
    public PropertyAdapter listItemAdapter1;
    private LayoutInflater inflater;
    private EbtTextView txtTitle;
    /**
     * Row position that shows the selected marker; the default -1 matches no row, so no marker
     * shows.
     */
    private int defaultSelectedIndex = -1;

    private OnItemClicked onItemClicked;


    public Dialog4Sel(Context context) {
        super(context, R.style.dialog);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        initView();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Example: a 1080px-wide display gives a 540px-wide dialog.
        params.width = UIHelper.getDisplayWidth(context) / 2;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.windowAnimations = R.style.popupAnimation;
        getWindow().setAttributes(params);
    }

    /**
     * 设置标题和选项列表
     *
     * @param title
     * @param list1
     * @param defaultSelectedIndex 被选中项的位置，-1表示没选中
     */
    public void setData(String title, List<String> list1, int defaultSelectedIndex) {
        // The adapter is created only on the first call; later calls hand it the new list.
        this.list1 = list1;
        // Kept on the dialog, not the adapter; getView reads it on every row bind, so
        // notifyDataSetChanged below redraws the marker at the new position.
        this.defaultSelectedIndex = defaultSelectedIndex;
        if (listItemAdapter1 == null) {
            listItemAdapter1 = new PropertyAdapter(list1);
            listView1.setAdapter(listItemAdapter1);
        } else {
            listItemAdapter1.list = list1;
        }
        listItemAdapter1.notifyDataSetChanged();
        txtTitle.setText(title);
    }


    private void initView() {
        mainView = inflater.inflate(R.layout.dialog_4_sel, null);
        listView1 = (ListView) mainView.findViewById(R.id.dialog_4_sel_listview);
        txtTitle = (EbtTextView) mainView.findViewById(R.id.dialog_4_sel_txt_title);
        // Registered once at construction; the position passed on is the index into the list last
        // given to setData.
        listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onItemClicked != null) {
                    onItemClicked.itemClicked(position);
                }
            }
        });
        setContentView(mainView);
    }

    //选项列表适配器
    class PropertyAdapter extends BaseAdapter {
        /**
         * Replaced directly by setData on later calls, so it refers to the caller's latest list.
         */
        private List<String> list;

        public PropertyAdapter(List<String> list) {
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
            // Every row reports id 0; only the position is forwarded on item clicks.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder itemView;
            // Rows are recycled: a new row is inflated and its views cached in a ViewHolder tag
            // only when no convertView is passed.
            if (convertView == null) {
                itemView = new ViewHolder();
                convertView = inflater.inflate(R.layout.dialog_4_sel_item, null);
                itemView.txtTitle = (TextView) convertView.findViewById(R.id.dialog_4_sel_item_text);
                itemView.imageSelected = (ImageView) convertView.findViewById(R.id.dialog_4_sel_item_iamge_sel);
                convertView.setTag(itemView);
            } else {
                itemView = (ViewHolder) convertView.getTag();
            }
            String text = list.get(position);
            itemView.txtTitle.setText(text);
            if (position == defaultSelectedIndex) {
                itemView.imageSelected.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the marker's space in the row layout.
                itemView.imageSelected.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }
    }

    class ViewHolder {
        TextView txtTitle;
        ImageView imageSelected;
    }

    public void setOnItemClicked(OnItemClicked onItemClicked) {
        this.onItemClicked = onItemClicked;
    }

    public interface OnItemClicked {
        void itemClicked(int index);
    }

}
