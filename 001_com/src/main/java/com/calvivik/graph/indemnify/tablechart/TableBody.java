/*
 * Builds the body rows of a table that lists, for each sampled age, one value per data series
 * taken from the config's x/y arrays, and lets the user highlight a column and then a row by
 * tapping cells. The constructor shows a progress dialog that cannot be cancelled and fills the
 * string grid tableCells on a background thread. When that finishes it sends message 1 to a
 * Handler, which inflates the rows into the Activity's TableLayout and closes the dialog. A
 * one-shot pre-draw listener then gives every cell in a row an equal share of the row's measured
 * width. Selection state is split between the outer selectedColumn/selectedRow flags and the inner
 * listener's last column and row, and every column change is reported to the config's
 * item-selected listener.
 */
package com.calvivik.graph.indemnify.tablechart;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.calvivik.graph.indemnify.IndemnifyConfig;
import com.calvivik.graph.indemnify.ResourceUtil;
import com.calvivik.graph.util.NumberHelper;
import com.example.umbrellalib.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class TableBody {

    private LayoutInflater inflater;
    private TableLayout tableLayout;
    /**
     * One row per age from min to max (row r is age min + r) and one column per series plus the
     * two leading columns. Only rows at multiples of intervalAge and the last row are filled; the
     * rest stay null and are never read.
     */
    String[][] tableCells;
    private IndemnifyConfig config;
    private Context context;
    /**
     * Rows keyed by age and sorted in ascending age order; it stays null until createView runs, so
     * column highlighting does nothing before then.
     */
    ArrayList<Map.Entry<Integer, TableRow>> ageTableRowList;
    /**
     * Together with selectedRow, this drives the three-step tap cycle in ColumnOnClickListener;
     * the inner listener reads and writes both flags.
     */
    private boolean selectedColumn = false;
    private boolean selectedRow = false;
    ListView listView_indemnify_table;
    AlertDialog alertdialog;
    private ListenerTableBodyCreated listenerTableBodyCreated;
    private ViewTreeObserver viewTreeObserver;

    //使用预绘制，来达到布局算完成后，再执行 this.setStretchable 方法
    private boolean hasMeasured = false;
    /**
     * Registered at the end of createView, it runs setStretchable on the first pre-draw, when the
     * rows have measured widths. hasMeasured makes every later frame skip it, and returning true
     * lets each draw go ahead.
     */
    private ViewTreeObserver.OnPreDrawListener onPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            if (!hasMeasured) {
                hasMeasured = true;
                setStretchable();
            }
            return true;
        }
    };
    /**
     * Count of leading columns (row number, age) that come before the series columns, so table
     * column j shows series j - 2.
     */
    private int columnNonIndemnify = 2;
    /**
     * Each cell stores this reference when it is created, so replacing it through the setter after
     * createView does not reach cells that already exist.
     */
    private ColumnOnClickListener mElementOnClickListener = new ColumnOnClickListener();
    /**
     * The no-argument Handler binds to the looper of the thread that constructs TableBody, so
     * createView runs on that thread and not on the loader thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // The dialog is closed only after the rows are in the layout, so the user
                    // never sees an empty body.
                    createView();
                    cancelDialog();
                    break;
                default:
                    break;
            }
        }
    };

    public ColumnOnClickListener getmElementOnClickListener() {
        return mElementOnClickListener;
    }

    public void setmElementOnClickListener(ColumnOnClickListener mElementOnClickListener) {
        this.mElementOnClickListener = mElementOnClickListener;
    }

    /**
     * The context must be an Activity whose layout already contains the body TableLayout by the
     * time the load message is handled, and construction must happen on a thread with a Looper.
     */
    public TableBody(Context context, IndemnifyConfig config) {
        this.context = context;
        this.config = config;
        this.inflater = LayoutInflater.from(context);
        createProgressDialog();
        // initData runs off the UI thread. The message is sent only after it returns, so
        // createView always sees a complete grid.
        Thread t = new Thread() {
            @Override
            public void run() {
                initData();
                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);
            }
        };
        t.start();

    }

    /**
     * 初始化数据
     */
    private synchronized void initData() {
        // Element 0 is the lowest age and element 1 the highest. intervalAge must be at least 1,
        // since both the row loop and the remainder depend on it.
        int[] ageRange = config.getAgeMinMaxValue();  //获取年龄范围
        Object[][] xyVaules = config.getXyVaules();
        tableCells = new String[(ageRange[1] - ageRange[0] + 1)][xyVaules.length + columnNonIndemnify];
        int intervalAge = config.getIntervalAge();
        int currentAge = ageRange[0];
        // For ages 20..30 with interval 3 there are 11 rows; i takes 0, 3, 6, 9 for ages 20, 23,
        // 26, 29, and the remainder block below fills row 10 with age 30.
        for (int i = 0; i < tableCells.length; i += intervalAge) {
            for (int j = 0; j < xyVaules.length + columnNonIndemnify; j++) {
                if (j == 0) {
                    // The number is the array index plus one, not a running count, so in the
                    // example above the rows read 1, 4, 7, 10 and then 11.
                    tableCells[i][0] = i + 1 + "";
                } else if (j == 1) {
                    tableCells[i][1] = currentAge + context.getResources().getString(R.string.insurance_age);
                } else {
                    // Each series must be an Object[] whose element 0 is a double[] of ages and
                    // element 1 a double[] of values at matching indexes; any other shape fails
                    // the casts.
                    Object[] xyItems = xyVaules[j - columnNonIndemnify];
                    double[] xs = (double[]) xyItems[0];
                    double[] ys = (double[]) xyItems[1];
                    int currentIndex = isInArray(currentAge, xs);
                    if (currentIndex >= 0) {
                        // Concatenating a double gives Java's Double text, such as "1500.0";
                        // createView parses it back.
                        tableCells[i][j] = ys[currentIndex] + "";
                    } else {
                        tableCells[i][j] = "--";
                    }
                }
            }
            currentAge = currentAge + intervalAge;
        }
        //计算最后一行的内容
        int remainder = (ageRange[1] - ageRange[0]) % intervalAge;
        if (remainder != 0) {
            for (int j = 0; j < xyVaules.length + columnNonIndemnify; j++) {
                if (j == 0) {
                    // The last row's number is the total row count.
                    tableCells[tableCells.length - 1][0] = tableCells.length + "";
                } else if (j == 1) {
                    int maxAge = ageRange[1];
                    tableCells[tableCells.length - 1][1] = maxAge + this.context.getResources().getString(R.string.insurance_age);
                } else {
                    Object[] xyItems = xyVaules[j - columnNonIndemnify];
                    double[] xs = (double[]) xyItems[0];
                    double[] ys = (double[]) xyItems[1];
                    int currentIndex = isInArray(ageRange[1], xs);
                    if (currentIndex >= 0) {
                        tableCells[tableCells.length - 1][j] = ys[currentIndex] + "";
                    } else {
                        tableCells[tableCells.length - 1][j] = "--";
                    }
                }
            }
        }
    }

    /**
     * Turns the filled rows of tableCells into TableRow views. The row and age stepping mirrors
     * initData, so the cell values, ages and map keys stay aligned.
     */
    private void createView() {
        HashMap<Integer, TableRow> tableRows = new HashMap<Integer, TableRow>();
        String[] item = this.config.getTitles();
        int intervalAge = config.getIntervalAge();
        int[] ageRange = config.getAgeMinMaxValue();  //获取年龄范围
        int currentAge = ageRange[0];

        TableRow tableRow = null;
        tableLayout = (TableLayout) ((Activity) context).findViewById(ResourceUtil.getId(context, "indemnify_tableview_body"));
        //清空所有视图
        tableLayout.removeAllViews();
        for (int i = 0, rows = tableCells.length; i < rows; i += intervalAge) {
            tableRow = (TableRow) inflater.inflate(ResourceUtil.getLayoutId(context, "tim_indemnify_table_body_row"), tableLayout, false);
            for (int j = 0, cols = tableCells[i].length; j < cols; j++) {
                if (j == 0) {
                    TextView indemnify_table_body_tv1 = (TextView) inflater.inflate(ResourceUtil.getLayoutId(context, "tim_indemnify_table_body_row_tv1"), tableRow, false);
                    indemnify_table_body_tv1.setText(tableCells[i][0]);
                    tableRow.addView(indemnify_table_body_tv1);
                } else if (j == 1) {
                    TextView indemnify_table_body_tv1 = (TextView) inflater.inflate(ResourceUtil.getLayoutId(context, "tim_indemnify_table_body_row_tv1"), tableRow, false);
                    indemnify_table_body_tv1.setText(tableCells[i][1]);
                    TableRow.LayoutParams tableRowParam = (TableRow.LayoutParams) indemnify_table_body_tv1.getLayoutParams();
                    tableRowParam.leftMargin = 0;
                    indemnify_table_body_tv1.setLayoutParams(tableRowParam);
                    tableRow.addView(indemnify_table_body_tv1);
                } else {
                    String yValue = null;
                    // A cell marked "--" keeps that text unchanged. Any other text must parse as a
                    // number, and a parse failure is rethrown as a RuntimeException, which ends
                    // view creation.
                    if (tableCells[i][j].equals("--")) {
                        yValue = "--";
                    } else {
                        try {
                            if (config.isShowFloat()) {
                                yValue = NumberHelper.thousandFormat(Double.parseDouble(tableCells[i][j]), 2, 0, 99, 1);
                            } else {
                                // ROUND_DOWN cuts the fraction toward zero before formatting, so
                                // "1234.9" becomes 1234 and "-3.7" becomes -3.
                                BigDecimal b = new BigDecimal(tableCells[i][j]);
                                double temp = b.setScale(0, BigDecimal.ROUND_DOWN).doubleValue();
                                yValue = NumberHelper.thousandFormat(temp, 2, 0, 99, 0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            throw new RuntimeException(e.getMessage(), e);
                        }
                    }
                    // The titles array must have at least as many entries as there are series,
                    // because series k takes its label from item[k].
                    this.addAfterElementForRow(currentAge, yValue, item[j - columnNonIndemnify], tableRow, j - columnNonIndemnify);
                }
            }
            // The HashMap does not keep insertion order, which is why tableRowsSort reorders the
            // rows afterwards.
            tableRows.put(currentAge, tableRow);
            tableLayout.addView(tableRow);//加入行元素
            currentAge = currentAge + intervalAge;
        }
        //计算最后一行的内容
        int remainder = (ageRange[1] - ageRange[0]) % intervalAge;
        if (remainder != 0) {
            int maxAge = ageRange[1];
            tableRow = (TableRow) inflater.inflate(ResourceUtil.getLayoutId(context, "tim_indemnify_table_body_row"), tableLayout, false);
            for (int j = 0, cols = tableCells[tableCells.length - 1].length; j < cols; j++) {
                if (j == 0) {
                    TextView indemnify_table_body_tv1 = (TextView) inflater.inflate(ResourceUtil.getLayoutId(context, "tim_indemnify_table_body_row_tv1"), tableRow, false);
                    indemnify_table_body_tv1.setText(tableCells[tableCells.length - 1][0]);
                    tableRow.addView(indemnify_table_body_tv1);
                } else if (j == 1) {
                    TextView indemnify_table_body_tv1 = (TextView) inflater.inflate(ResourceUtil.getLayoutId(context, "tim_indemnify_table_body_row_tv1"), tableRow, false);
                    indemnify_table_body_tv1.setText(tableCells[tableCells.length - 1][1]);
                    TableRow.LayoutParams tableRowParam = (TableRow.LayoutParams) indemnify_table_body_tv1.getLayoutParams();
                    tableRowParam.leftMargin = 0;
                    indemnify_table_body_tv1.setLayoutParams(tableRowParam);
                    tableRow.addView(indemnify_table_body_tv1);
                } else {
                    String yValue = null;
                    if (tableCells[tableCells.length - 1][j].equals("--")) {
                        yValue = "--";
                    } else {
                        try {
                            if (config.isShowFloat()) {
                                yValue = NumberHelper.thousandFormat(Double.parseDouble(tableCells[tableCells.length - 1][j]), 2, 0, 99, 1);
                            } else {
                                BigDecimal b = new BigDecimal(tableCells[tableCells.length - 1][j]);
                                double temp = b.setScale(0, BigDecimal.ROUND_DOWN).doubleValue();
                                yValue = NumberHelper.thousandFormat(temp, 2, 0, 99, 0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            throw new RuntimeException(e.getMessage(), e);
                        }
                    }
                    // Cells in this extra row carry the maximum age as their x value, the same as
                    // its map key.
                    this.addAfterElementForRow(maxAge, yValue, item[j - columnNonIndemnify], tableRow, j - columnNonIndemnify);
                }
            }
            tableRows.put(maxAge, tableRow);
            tableLayout.addView(tableRow);//加入行元素
        }
        // The sorted list is what setColumnSelected walks to repaint one cell per row.
        this.ageTableRowList = tableRowsSort(tableRows);
        viewTreeObserver = tableLayout.getViewTreeObserver();
        viewTreeObserver.addOnPreDrawListener(onPreDrawListener);
    }

    /**
     * Copies the map entries and sorts them by age in ascending order, so keys 26, 20, 30 come out
     * as 20, 26, 30. Subtracting keys is enough here because ages are small ints.
     */
    private ArrayList<Map.Entry<Integer, TableRow>> tableRowsSort(HashMap<Integer, TableRow> tableRows) {
        ArrayList<Map.Entry<Integer, TableRow>> infoIds = new ArrayList<Map.Entry<Integer, TableRow>>(tableRows.entrySet());
        Collections.sort(infoIds, new Comparator<Map.Entry<Integer, TableRow>>() {
            public int compare(Map.Entry<Integer, TableRow> o1, Map.Entry<Integer, TableRow> o2) {
                return (o1.getKey() - o2.getKey());
            }
        });
        return infoIds;
    }

    /*不进行值绑定的列 */
    private void addFirstElementForRow(TableRow tableRow, String value) {
        TextView indemnify_table_body_tv1 = (TextView) inflater.inflate(ResourceUtil.getLayoutId(context, "tim_indemnify_table_body_row_tv1"), tableRow, false);
        indemnify_table_body_tv1.setText(value);
        tableRow.addView(indemnify_table_body_tv1);
    }

    /**
     * Each value cell stores its age, displayed text, series title, owning row and series index,
     * which is all the click listener needs to find its column and row later.
     */
    private void addAfterElementForRow(int xValue, String yValue, String item, TableRow tableRow, int columnIndex) {
        BodyTV2 indemnify_table_body_tv2 = (BodyTV2) inflater.inflate(ResourceUtil.getLayoutId(context, "tim_indemnify_table_body_row_tv2"), tableRow, false);
        indemnify_table_body_tv2.setxValue(xValue);
        indemnify_table_body_tv2.setyValue(yValue);
        indemnify_table_body_tv2.setItem(item);
        indemnify_table_body_tv2.setText(yValue);
        indemnify_table_body_tv2.setTableRow(tableRow);
        indemnify_table_body_tv2.setColumnIndex(columnIndex);
        indemnify_table_body_tv2.setOnClickListener(mElementOnClickListener);
        tableRow.addView(indemnify_table_body_tv2);
    }


    //如果列数太少，横向填充居中
    private void setStretchable() {
        // Divides each row's measured width evenly among its cells, then makes each cell's width
        // that share minus its own margins. Every row must hold at least two TextView children.
        TableRow tableRow;
        TextView temp;
        ViewGroup.LayoutParams params;
        for (int ii = 0; ii < tableLayout.getChildCount(); ii++) {
            tableRow = (TableRow) tableLayout.getChildAt(ii);              // 表格的某一行
            // A null child ends the loop early.
            if (tableRow == null) {
                break;
            } else {
                int fatherHeight = tableRow.getMeasuredHeight();
                int fatherWidth = tableRow.getMeasuredWidth();         // 表格的某一行的总宽度
                TextView firstTV = (TextView) tableRow.getChildAt(0);  // 第一列的文本框
                TableRow.LayoutParams params1 = (TableRow.LayoutParams) firstTV.getLayoutParams();    // 获取表格布局
                int firstlayWidth1 = params1.leftMargin;
                int firstlayWidth2 = params1.rightMargin;
                int firstlayWidth3 = params1.width;
                int firstWidth = firstlayWidth1 + firstlayWidth2 + firstlayWidth3;// 第一列的文本框总宽度
                TextView secondTV = (TextView) tableRow.getChildAt(1);  // 第二列的文本框
                TableRow.LayoutParams params2 = (TableRow.LayoutParams) secondTV.getLayoutParams();    // 获取表格布局
                firstlayWidth1 = params2.leftMargin;
                firstlayWidth2 = params2.rightMargin;
                firstlayWidth3 = params2.width;
                int secondWidth = firstlayWidth1 + firstlayWidth2 + firstlayWidth3;// 第二列的文本框总宽度

                int count = tableRow.getChildCount();                 //这行TextView的个数
                Log.i("TableBody", "fatherWidth is " + fatherWidth);
                // For a row 1080 px wide with 5 cells the share is 216; a cell with 2 px left and
                // right margins gets width 212.
                int itemWidth = (int) Math.round((fatherWidth + 0.0) / count);
                Log.i("TableBody", "  firstWidth=" + firstWidth + ", count = " + count + ", itemWidth=" + itemWidth);
                for (int c = 0; c < count; c++) {
                    temp = (TextView) tableRow.getChildAt(c);
                    params = temp.getLayoutParams();
                    TableRow.LayoutParams paramsT = (TableRow.LayoutParams) params;
                    int k1 = paramsT.leftMargin;
                    int k2 = paramsT.rightMargin;
                    paramsT.width = itemWidth - k1 - k2;
                    // Filling the row height keeps the highlight backgrounds the same height
                    // across a row.
                    paramsT.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    temp.setLayoutParams(paramsT);
                }
            }
        }
    }

    /**
     * The dialog is built only once and reused. It cannot be dismissed by the user, so only
     * cancelDialog closes it.
     */
    private void createProgressDialog() {
        if (alertdialog == null) {
            AlertDialog.Builder bd = new AlertDialog.Builder(context);
            bd.setCancelable(false);
            View customFrame = LayoutInflater.from(context).inflate(R.layout.herily_alertex_dialog_custom_frame_layout, null);
            AnimationDrawable drawable = (AnimationDrawable) customFrame.findViewById(R.id.customFrameLoadImg).getBackground();
            // The loading image's background must be an AnimationDrawable; starting it makes the
            // frames play while the data loads.
            drawable.start();
            TextView tv = (TextView) customFrame.findViewById(R.id.customFrameMsg);
            tv.setText("正在加载数据，请稍等...");
            bd.setView(customFrame);

            alertdialog = bd.create();


        }
        // show is called outside the null check, so a later call shows the same dialog again.
        alertdialog.show();
    }

    /**
     * Cancelling is skipped when the dialog is missing or already hidden.
     */
    private void cancelDialog() {
        if (alertdialog != null && alertdialog.isShowing()) {
            alertdialog.cancel();
        }
    }

    /**
     * @功能: 查找元素在数组中的位置
     */
    private int isInArray(int currentAge, double[] ageArray) {
        // Returns the index of the first age exactly equal to currentAge, or -1 if there is none.
        // The int is widened and compared with ==, so an entry such as 25.5 never matches.
        int result = -1;
        for (int i = 0, length = ageArray.length; i < length; i++) {
            if (ageArray[i] == currentAge) {
                result = i;
                break;
            }
        }
        return result;
    }

    public ListenerTableBodyCreated getListenerTableBodyCreated() {
        return listenerTableBodyCreated;
    }

    public void setListenerTableBodyCreated(ListenerTableBodyCreated listenerTableBodyCreated) {
        this.listenerTableBodyCreated = listenerTableBodyCreated;
    }

    /**
     * Shared by every value cell, so each cast in onClick expects a BodyTV2.
     */
    public class ColumnOnClickListener implements View.OnClickListener {
        private BodyTV2 currentCell = null;
        private int lastSelectedColumn = -1;
        private TableRow lastTableRow = null;

        @Override
        public void onClick(View v) {
            currentCell = (BodyTV2) v;
            chooseColumnByColumnIndex();
        }

        /**
         * Starting with nothing selected: the first tap highlights the tapped column, the second
         * tap highlights the whole row of the tapped cell, and the third clears that row and the
         * old column and highlights the newly tapped column.
         */
        public void chooseColumnByColumnIndex() {
            if (selectedColumn) {
                if (selectedRow) {
                    clearSelectedRow(lastTableRow);
                    // The old column must be cleared before the new one is set, because clearing
                    // resets lastSelectedColumn to -1 and selectedColumn to false, and setting
                    // then records the new index.
                    this.setColumnSelected(lastSelectedColumn, false);
                    this.setColumnSelected(currentCell.getColumnIndex(), true);
                } else {
                    chooseRow(currentCell.getTableRow());
                }
            } else {
                this.setColumnSelected(currentCell.getColumnIndex(), true);
                lastSelectedColumn = currentCell.getColumnIndex();
            }
        }

        /**
         * Removes both highlights. With no column selected, setColumnSelected(-1) does nothing.
         */
        public void clearSelection() {
            clearSelectedRow(lastTableRow);
            this.setColumnSelected(lastSelectedColumn, false);
        }

        /**
         * Paints every cell of the row, including the row number and age cells, in the focused
         * colour and marks a row as selected.
         */
        private void chooseRow(TableRow selectedTableRow) {
            View view;
            for (int i = 0; i < selectedTableRow.getChildCount(); i++) {
                view = selectedTableRow.getChildAt(i);
                view.setBackgroundColor(context.getResources().getColor(R.color.list_item_focused));
            }
            lastTableRow = selectedTableRow;
            selectedRow = true;
        }

        /**
         * A null row means no row was chosen yet, so nothing is repainted and selectedRow stays as
         * it is.
         */
        private void clearSelectedRow(TableRow selectedTableRow) {
            if (selectedTableRow != null) {
                View view;
                for (int i = 0; i < selectedTableRow.getChildCount(); i++) {
                    view = selectedTableRow.getChildAt(i);
                    // White is also the colour setColumnSelected uses for clearing, so cleared
                    // rows and columns match.
                    view.setBackgroundColor(Color.rgb(255, 255, 255));
                }
                selectedRow = false;
            } else {
                return;
            }
        }

        /**
         * columnIndex counts series, not table columns. Each sorted row's cell at
         * columnNonIndemnify + columnIndex is repainted, the flags are updated, and the listener
         * is told the table column index.
         */
        public void setColumnSelected(int columnIndex, boolean selected) {
            // -1 stands for no current column, which makes the call do nothing at all.
            if (columnIndex != -1) {
                Object[][] xyVaules = config.getXyVaules();
                Object[] xyItems = xyVaules[columnIndex];
                double[] xs = (double[]) xyItems[0];
                double[] ys = (double[]) xyItems[1];
                int xValue;
                TableRow tableRow;
                View cell;
                if (ageTableRowList != null) {
                    for (int k = 0; k < ageTableRowList.size(); k++) {
                        xValue = ageTableRowList.get(k).getKey();
                        tableRow = ageTableRowList.get(k).getValue();
                        // With two leading columns, series 0 is child 2 of each row.
                        cell = tableRow.getChildAt(columnNonIndemnify + columnIndex);
                        cell.setBackgroundColor(selected ? context.getResources().getColor(R.color.list_item_focused) : Color.rgb(255, 255, 255));

                    }
                }
                if (selected) {
                    selectedColumn = true;
                    lastSelectedColumn = columnIndex;
                    // The config must return a non-null item-selected listener; it receives the
                    // table column (series index + 2), both here and in the clearing branch.
                    config.getItemOnSelectedListener().onTableBodyChanged(selected, columnNonIndemnify + columnIndex);
                } else {
                    selectedColumn = false;
                    lastSelectedColumn = -1;
                    config.getItemOnSelectedListener().onTableBodyChanged(selected, columnNonIndemnify + columnIndex);
                }

            }
        }
    }
}
