/*
 * Builds a one-row table header whose first two cells are fixed labels from string resources and
 * whose remaining cells hold the titles from the IndemnifyConfig. setConfig reads the titles and
 * builds the cells. A pre-draw listener then splits the row's measured width equally across all
 * cells. A nested click listener keeps one highlighted cell, restores the previous cell's
 * background, and reports the clicked title's index in the title array to the config's selection
 * listener.
 */
package com.calvivik.graph.indemnify.tablechart;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.calvivik.graph.indemnify.IndemnifyConfig;
import com.calvivik.graph.indemnify.ResourceUtil;
import com.example.umbrellalib.R;

/**
 * 自定義TableHead
 */
public class TableHead extends TableLayout {
    /**
     * Supplies the titles and the selection listener. It stays null until setConfig runs, so
     * initRowView and the click handlers depend on it being set first.
     */
    private IndemnifyConfig config;

    private Context context;
    private LayoutInflater inflater;

    /** 数据列数（数据组个数） */
    private int columnSize = 0;
    /** 数据组 */
    private Object[] rowData = null;

    private TableRow headRow;
    /**
     * Two scratch slots: slot 0 holds the fixed cell being built and slot 1 each title cell. The
     * row itself keeps the cells, so each slot references only the last cell built into it.
     */
    private View[] cellView = null;

    public TableHead(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The row layout is inflated with no parent and then emptied below, so only the row
        // container is kept and every cell comes from initRowView.
        headRow = (TableRow)inflater.inflate(R.layout.table_head_row, null);
        addView(headRow);
        headRow.removeAllViews();
    }

    /**
     * Must be called before initRowView, because initData allocates cellView and reads the titles
     * that initRowView uses.
     */
    public void setConfig(IndemnifyConfig config) {
        this.config = config;
        initData();
        initRowView();
    }

    private void initData() {
        // Each entry is cast to String when cells are built and searched, so the titles array must
        // hold strings only.
        rowData = config.getTitles();
        columnSize = rowData.length;

        cellView = new View[2];
    }

    /**
     * 初始化一行
     */
    public void initRowView(){
        // A rebuild replaces the cells and stretches the new ones again.
        headRow.removeAllViews();
        hasMeasured = false;
        // The two fixed cells take child indices 0 and 1, so title i always lands at child index i
        // + 2.
        cellView[0] = (TextView) inflater.inflate(ResourceUtil.getLayoutId(context, "table_head_cell1"), headRow, false);
        ((TextView)cellView[0]).setText(getResources().getString(R.string.insurance_year));
        headRow.addView(cellView[0]);

        cellView[0] = (TextView) inflater.inflate(ResourceUtil.getLayoutId(context, "table_head_cell1"), headRow, false);
        ((TextView)cellView[0]).setText(getResources().getString(R.string.year_end_age));
        // The second fixed cell drops its left margin so that it sits directly against the first
        // one.
        TableRow.LayoutParams params = (TableRow.LayoutParams) cellView[0].getLayoutParams();
        params.leftMargin = 0;
        cellView[0].setLayoutParams(params);
        headRow.addView(cellView[0]);

        createItems();


        // Widths can only be spread once the row has been measured, so stretching waits for the
        // next pre-draw pass.
        viewTreeObserver = getViewTreeObserver();
        viewTreeObserver.addOnPreDrawListener(onPreDrawListener);
    }

    private void createItems() {
        for(int i=0; i<columnSize; i++)
        {
            // Inflated with the row as parent but not attached, so the TableRow.LayoutParams from
            // the cell layout are kept for setStretchable to read and rewrite.
            cellView[1] = (TextView) inflater.inflate(ResourceUtil.getLayoutId(context, "table_head_cell2"), headRow, false);
            ((TextView)cellView[1]).setText((String) rowData[i]);
            ((TextView)cellView[1]).setMaxHeight(dip2px(getContext(), 50));
            ((TextView)cellView[1]).setMaxLines(6);
            headRow.addView(cellView[1]);
        }
    }

    /** 是否已经进行屏幕自适应 */
    private boolean hasMeasured = false;
    /**
     * Kept so the listener is registered on the observer that is current at build time.
     */
    private ViewTreeObserver viewTreeObserver;
    private ViewTreeObserver.OnPreDrawListener onPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            // Runs once per build. Later passes keep the widths already set.
            if(hasMeasured == false) {
                hasMeasured = true;
                setStretchable();
            }
            // Returning true lets the current frame go on drawing.
            return true;
        }
    };
    /**
     * 让子元素横向填充满整个空间
     */
    private void setStretchable() {
        // The measured width is only valid after layout, which is why this runs from the pre-draw
        // pass.
        int fatherWidth = headRow.getMeasuredWidth();
        // 得到第一的宽度
        TextView tv = (TextView) headRow.getChildAt(0);
        TableRow.LayoutParams params = (TableRow.LayoutParams) tv.getLayoutParams();
        int firstWidth = params.leftMargin + params.rightMargin + params.width;
        // 得到第二列的宽度
        tv = (TextView) headRow.getChildAt(1);
        params = (TableRow.LayoutParams) tv.getLayoutParams();
        int secondWidth = params.leftMargin + params.rightMargin + params.width;

        int count = headRow.getChildCount();
        Log.i("TableHead", "fatherWidth is " + fatherWidth);
        // Every cell gets the same outer share. For example, a 1000 px row with two fixed cells
        // and one title gives round(1000 / 3) = 333, so a cell with 5 px margins on each side gets
        // width 323. Rounding each share can make the total exceed the row by up to half a pixel
        // per cell.
        int itemWidth = (int) Math.round((fatherWidth + 0.0) / count);
        Log.i("TableHead", "  firstWidth=" + firstWidth + ", count = " + count + ", itemWidth=" + itemWidth);

        for (int i = 0; i < count; i++) {
            TextView view =(TextView) headRow.getChildAt(i);
            params = (TableRow.LayoutParams) view.getLayoutParams();
            // Subtracting the cell's own margins makes its outer width equal itemWidth.
            params.width = itemWidth - params.leftMargin - params.rightMargin;
            view.setLayoutParams(params);
        }
    }


    /**
     * Holds the currently highlighted cell. Selecting a new cell first restores the previous one
     * to the fixed unselected color.
     */
    public class CellOnClickListener implements OnClickListener {
        private TextView current = null;
        @Override
        public void onClick(View v) {
            if (current != null) {
                current.setBackgroundColor(Color.rgb(144, 148, 155));
            }
            current = (TextView) v;
            current.setBackgroundColor(context.getResources().getColor(R.color.list_item_focused));

            //change to selected item
            config.getItemOnSelectedListener().OnSelected(findIndex(current.getText()));

        }

        //find the internal data index by title
        private int findIndex(CharSequence charSequence){
            for(int i =0; i<rowData.length; i++){
                // The first title equal to the text wins, so duplicate titles map to the earlier
                // index. Text that is not among the titles, such as a fixed cell's label, gives
                // -1, and that -1 is still passed to the selection listener.
                if(((String)rowData[i]).equals(charSequence.toString())){
                    return i;
                }
            }
            return -1;
        }

        //set tile selected by external call
        public void setTitleSelected(boolean b, int pos){
            if(b){
                if (current != null) {
                    current.setBackgroundColor(Color.rgb(144, 148, 155));
                }
                current = (TextView) headRow.getChildAt(pos);
                current.setBackgroundColor(context.getResources().getColor(R.color.list_item_focused));

                //change to selected item
                config.getItemOnSelectedListener().OnSelected(findIndex(current.getText()));
            }
            else {
                if (current != null) {
                    current.setBackgroundColor(Color.rgb(144, 148, 155));
                }
            }
        }

        //set tile unselected  by external call
        public void resetTitleSelected(){
            if (current != null) {
                current.setBackgroundColor(Color.rgb(144, 148, 155));
            }
        }
    }

    private CellOnClickListener mElementOnClickListener = new CellOnClickListener();

    public CellOnClickListener getmElementOnClickListener() {
        return mElementOnClickListener;
    }

    public void setmElementOnClickListener(CellOnClickListener mElementOnClickListener) {
        this.mElementOnClickListener = mElementOnClickListener;
    }

    public void hideLeftColumn(){
        // The count check requires at least one title cell besides the two fixed ones. Only the
        // second fixed cell, at index 1, is toggled, and GONE removes it from the layout.
        if(headRow != null && headRow.getChildCount() > 2) {
            ((TextView) headRow.getChildAt(1)).setVisibility(View.GONE);
        }
    }
    public void showLeftColumn(){
        if(headRow != null && headRow.getChildCount() > 2) {
            ((TextView) headRow.getChildAt(1)).setVisibility(View.VISIBLE);
        }
    }

    public IndemnifyConfig getConfig() {
        return config;
    }

    public int dip2px(Context context, float dpValue) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        final float scale = metrics.density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel. For example,
        // 33 dp at density 1.5 gives 49.5 + 0.5 = 50.
        return (int) (dpValue * scale + 0.5f);
    }
}
