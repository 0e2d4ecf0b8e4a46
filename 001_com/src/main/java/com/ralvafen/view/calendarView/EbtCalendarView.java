/*
 * Shows one month as a grid of six rows of seven day cells under a weekday header row. initView
 * builds the grid and sets calStartDate to the week start on or before the 1st of the shown month,
 * then updateCells fills the cells. updateCells walks forward one day per cell from calStartDate.
 * A click on a day of the shown month stores it in selectedDate, notifies the listener and refills
 * every cell. setSelectedDate switches to another month. currentMonth, currentYear, selectedDate
 * and calStartDate are shared by all these steps, and a cell's position in dayCells equals its day
 * offset from calStartDate.
 */
package com.ralvafen.view.calendarView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;

import com.ralvafen.view.R;
import unnamed.CalendarUtils;

public class EbtCalendarView extends FrameLayout {

    private static final String TAG = "EbtCalendarView";

    private int height;
    private int width;

    private Context context;

    /**
     * Filled row by row in createGrid, so index i is the grid cell i days after calStartDate;
     * updateCells and useEventFlag both rely on this order.
     */
    private ArrayList<DateWidgetDayCell> dayCells = new ArrayList<>();

    private Calendar today = Calendar.getInstance();
    private Calendar calendar = Calendar.getInstance();
    private Calendar selectedDate = Calendar.getInstance();

    private LinearLayout weekContainer;
    /**
     * Set together with currentYear by alignToWeekStart and setSelectedDate; clicks on days
     * outside this month and year are ignored.
     */
    private int currentMonth = 0;
    private int currentYear = 0;

    /**
     * Calendar.MONDAY is 2 and SUNDAY is 1; alignToWeekStart only shifts the grid for these two
     * values and leaves it unshifted for any other.
     */
    private int firstDayOfWeek = Calendar.MONDAY;// default to use Monday as the
    // first day of week

    private int cellWidth = 0;
    private int cellHeight = 0;

    private boolean disableClick = false;

    private OnDateClickListener onClickDateListener;

    public interface OnDateClickListener {
        public void onDateClick(Date c);
    }

    /**
     * Each instance has its own Calendar. getCalendarStartDate and setSelectedDate change it in
     * place.
     */
    public Calendar calStartDate = Calendar.getInstance();
    private DateWidgetDayCell selectedCell;
    LinearLayout contentLayout = null;
    ArrayList<String> mDateArray = null;
    /**
     * Maps a grid cell index to a position in mDateArray; updateCells reads it only for cells
     * whose useEventFlag entry is true.
     */
    Hashtable<Integer, Integer> htIndex = new Hashtable<Integer, Integer>();
    /**
     * Indexed by grid cell, so when set it needs an entry for each of the 42 cells, or updateCells
     * fails on the missing index.
     */
    Boolean useEventFlag[] = null;
    Calendar startDate = Calendar.getInstance();
    Calendar endDate = null;

    int markeIndex = -1;
    /**
     * A flagged cell counts as having an event only when its mDateArray entry contains this text.
     */
    String markeKeyWord = "";

    private DateWidgetDayCell.OnItemClickListener cellClickListener = new DateWidgetDayCell.OnItemClickListener() {
        @Override
        public void onItemClick(DateWidgetDayCell cell) {
            // Copies the time into the existing selectedDate instead of keeping the cell's
            // Calendar, so updateCells reads the new selection from the same object.
            selectedDate.setTimeInMillis(cell.getDate().getTimeInMillis());
            // Leading and trailing days from the neighbouring months are shown but cannot be
            // selected.
            if (selectedDate.get(Calendar.YEAR) != currentYear
                    || selectedDate.get(Calendar.MONTH) != currentMonth)
                return;

            int index = daysBetween(selectedDate, startDate);
            if (htIndex != null) {
                htIndex.containsKey(index);
            }

            if (onClickDateListener != null) {
                onClickDateListener.onDateClick(cell.getDate().getTime());
            }

            // updateCells recomputes every cell's selection from selectedDate, which also clears
            // the previously selected cell.
            cell.setSelected(true);

            // 刷新所有格子，更新选中状态
            updateCells();
        }

    };

    public EbtCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * Setting both startDate and selectedDate makes the first grid open on this date's month with
     * the date selected.
     */
    public EbtCalendarView(Context context, Date date) {
        super(context);
        this.context = context;
        startDate.setTime(date);
        selectedDate.setTime(date);
        initView();
    }

    /**
     * Order matters: createGrid must run before updateCells because it fills dayCells and
     * weekContainer, and calStartDate must be computed first because updateCells starts counting
     * days from it.
     */
    public void initView() {
        width = getWidth();
        height = getHeight();
        cellWidth = width / 7 + 1;
        cellHeight = (height - 5 * 8) / 7;
        contentLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.calendar2_view_main, null);

        //初始化日历显示的开始日期
        calStartDate = getCalendarStartDate();

        // 加入日历网格
        contentLayout.addView(createGrid());

        // 内容布局的参数
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);

        // 初始化每个日历格子的内容
        DateWidgetDayCell cell = updateCells();
        if (cell != null)
            cell.requestFocus();

        //设置日历View中日历的开始日期
        startDate = getGridStartCalendar();

        //设置今天的日期
        today = createToday();

        //设置日历View中日历的结束日期
        endDate = getGridEndCalendar(startDate);

        addView(contentLayout, params);
    }

    /**
     * Builds year/month/day with no zero padding; for example, 9 March 2015 gives "2015/3/9".
     */
    protected String formatDate(Calendar cal) {

        String strTime = "";

        for (int i = 0; i < 3; i++) {
            int time = 0;

            // 分隔符，如2014/2/3中的/
            String interval = "";
            switch (i) {
                // 年，如2014，不需要拼接
                case 0:
                    time = cal.get(Calendar.YEAR);
                    break;
                // 月，在Calendar中，月份从0开始，例如2月(対应Calendar.MONTH)实际上返回的是1，因此加一
                case 1:
                    time = cal.get(Calendar.MONTH) + 1;
                    interval = "/";
                    break;
                // 日，如3日
                case 2:
                    time = cal.get(Calendar.DAY_OF_MONTH);
                    interval = "/";
                    break;
            }
            strTime += interval + time;
        }

        return strTime;
    }

    /**
     * 计算两个日期之间差几天
     */

    private int daysBetween(Calendar c1, Calendar c2) {
        // 使用拷贝不影响原始日期
        Calendar calendar1 = (Calendar) c1.clone();
        Calendar calendar2 = (Calendar) c2.clone();
        // 都置为0点后，转换为毫秒再做差
        setTimeToMidnight(calendar1);
        setTimeToMidnight(calendar2);
        // Positive when c1 is later than c2; startDate as c2 turns a date into its cell offset in
        // the grid.
        return millisToDays(calendar1.getTimeInMillis()
                - calendar2.getTimeInMillis());
    }

    // 毫秒数转天数
    private int millisToDays(long millisecond) {
        return Math.round(millisecond / (1000 * 60 * 60 * 24));
    }

    // 设置为0点
    private void setTimeToMidnight(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    /**
     * The FrameLayout params are replaced whenever a caller adds the row with its own LinearLayout
     * params.
     */
    private LinearLayout createRow(int orientation) {
        LinearLayout layout = new LinearLayout(context);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(lp);
        layout.setOrientation(orientation);
        return layout;

    }

    private View createWeekHeader() {
        LinearLayout layout = createRow(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        for (int day = 0; day < 7; day++) {
            DateWidgetDayHeader header = new DateWidgetDayHeader(context);
            // Each column gets its index together with firstDayOfWeek, the same start day
            // alignToWeekStart uses to place the cells.
            header.setData(CalendarUtils.getWeekDay(day, firstDayOfWeek));
            layout.addView(header, params);
        }
        return layout;
    }

    private View createGrid() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        params.weight = 1;
        weekContainer = createRow(LinearLayout.VERTICAL);
        weekContainer.addView(createWeekHeader(), params);
        // Cleared before the six rows are added, so a rebuilt grid always holds exactly 42 cells,
        // matching the 42 days getGridEndCalendar counts.
        dayCells.clear();

        // 添加日历网格的六行内容
        for (int week = 0; week < 6; week++) {
            weekContainer.addView(createWeekRow(), params);
        }
        return weekContainer;
    }

    private View createWeekRow() {
        LinearLayout layout = createRow(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        params.gravity = Gravity.CENTER;
        for (int day = 0; day < 7; day++) {
            DateWidgetDayCell component = new DateWidgetDayCell(context);
            // Read only when cells are built, so a later setDisableClick keeps these listeners;
            // onInterceptTouchEvent then stops the touches from reaching them.
            if (!disableClick) {
                component.setItemClick(cellClickListener);
            }
            dayCells.add(component);
            layout.addView(component, params);
        }
        return layout;
    }


    // 计算日历显示的开始日期
    private Calendar getCalendarStartDate() {
        today.setTimeInMillis(System.currentTimeMillis());
        today.setFirstDayOfWeek(firstDayOfWeek);

        // A selected time of 0 milliseconds counts as no selection, and the current time decides
        // the month instead.
        if (selectedDate.getTimeInMillis() == 0) {
            calStartDate.setTimeInMillis(System.currentTimeMillis());
            calStartDate.setFirstDayOfWeek(firstDayOfWeek);
        } else {
            calStartDate.setTimeInMillis(selectedDate.getTimeInMillis());
            calStartDate.setFirstDayOfWeek(firstDayOfWeek);
        }

        alignToWeekStart();
        return calStartDate;
    }

    // 在日历显示的日期数组中，设置开始日期(如1月份的日历上显示的是第一周的12月28日)开始日期为这个月的第一天
    private void alignToWeekStart() {
        currentMonth = calStartDate.get(Calendar.MONTH);
        currentYear = calStartDate.get(Calendar.YEAR);

        calStartDate.set(Calendar.DAY_OF_MONTH, 1);// 重置成这个月的1日

        calStartDate.set(Calendar.HOUR_OF_DAY, 0);
        calStartDate.set(Calendar.MINUTE, 0);
        calStartDate.set(Calendar.SECOND, 0);
        formatTitle();
        int actualWeek = 0;

        // 计算calStartDate中的日期与这周一天的差值
        if (firstDayOfWeek == 2)// 周一开始
        {
            // Example for a Monday start: a month beginning on Sunday (DAY_OF_WEEK 1) gives (1 + 7
            // - 2) % 7 = 6 and moves back six days to Monday; a Wednesday start (4) gives 2. For a
            // Sunday start, Wednesday gives 4 - 1 = 3.
            actualWeek = (calStartDate.get(Calendar.DAY_OF_WEEK) + 7 - 2) % 7; //周日:1  周一2
        } else if (firstDayOfWeek == 1)// 周日开始
        {
            actualWeek = calStartDate.get(Calendar.DAY_OF_WEEK) - 1;
        }
        // A negative add crosses into the previous month and year as needed, so the first cell can
        // hold, for example, a December date.
        calStartDate.add(Calendar.DAY_OF_WEEK, -actualWeek);
    }

    /**
     * Walks one day per cell from calStartDate. It returns the cell whose date equals
     * selectedDate, or null when none of the 42 days matches, which initView uses to give that
     * cell focus.
     */
    private DateWidgetDayCell updateCells() {
        DateWidgetDayCell todayCell = null;
        // Zero milliseconds means nothing is selected, so no cell is marked even if its date
        // fields match.
        boolean hasSelectedDay = (selectedDate.getTimeInMillis() != 0);
        int selectedMonth = selectedDate.get(Calendar.MONTH);
        int selectedYear = selectedDate.get(Calendar.YEAR);
        int selectedDay = selectedDate.get(Calendar.DATE);

        calendar.setTimeInMillis(calStartDate.getTimeInMillis());
        for (int i = 0; i < dayCells.size(); i++) {
            final int year = calendar.get(Calendar.YEAR);
            final int month = calendar.get(Calendar.MONTH);
            final int day = calendar.get(Calendar.DATE);
            final int dayIndex = calendar.get(Calendar.DAY_OF_WEEK);

            DateWidgetDayCell dayCell = dayCells.get(i);

            // 判断日期单元格日期是否为今天
            boolean isToday = (today.get(Calendar.YEAR) == year)
                    && (today.get(Calendar.MONTH) == month)
                    && (today.get(Calendar.DATE) == day);
            // 是否是节假日
            boolean isHoliday = false;
            // Weekends and 1 January are the only days marked as holidays.
            if ((dayIndex == Calendar.SATURDAY) || (dayIndex == Calendar.SUNDAY)) {
                isHoliday = true;
            }
            if ((month == Calendar.JANUARY) && (day == 1)) {
                isHoliday = true;
            }

            boolean isSelectedDay = false;
            if (hasSelectedDay && (selectedDay == day)
                    && (selectedMonth == month) && (selectedYear == year)) {
                isSelectedDay = true;
            }
            dayCell.setSelected(isSelectedDay);

            boolean hasEvent = false;
            if (useEventFlag != null) {
                if (useEventFlag[i] && htIndex != null) {
                    if (htIndex.containsKey(i)) {
                        String doc = mDateArray.get(htIndex.get(i));
                        if (doc.contains(markeKeyWord)) {
                            hasEvent = true;
                        }
                    }
                }
            }

            if (isSelectedDay) todayCell = dayCell;


            // currentMonth is passed so the cell can tell its own month from the shown month.
            dayCell.setData(year, month, day, isToday, isHoliday,
                    currentMonth, hasEvent);

            // 日期加一天
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        // 刷新
        weekContainer.invalidate();
        return todayCell;
    }


    private void formatTitle() {
        StringBuilder value = new StringBuilder();
        value.append(calStartDate.get(Calendar.YEAR)).append("年");
        value.append((calStartDate.get(Calendar.MONTH) + 1)).append("月");
    }

    // 设置当前日期
    public Calendar createToday() {
        Calendar today = Calendar.getInstance();

        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.setFirstDayOfWeek(Calendar.MONDAY);

        return today;
    }

    //设置日历开始日期，即第一个框框的日期
    public Calendar getGridStartCalendar() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(startDate.getTime());
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        int offsetDays = (calendar
                .get(Calendar.DAY_OF_WEEK) + 7 - Calendar.MONDAY) % 7;
        calendar.add(Calendar.DAY_OF_WEEK, -offsetDays);
        return calendar;
    }

    //设置日历结束日期，即第42个框框的日期
    public Calendar getGridEndCalendar(Calendar startDate) {
        Calendar others = Calendar.getInstance();
        others = (Calendar) startDate.clone();
        others.add(Calendar.DAY_OF_MONTH, 42 - 1);
        return others;
    }

    /**
     * Moves calStartDate to the 1st of the selected month, and alignToWeekStart shifts it back to
     * the week start. startDate and endDate are then taken from calStartDate so the grid bounds
     * match the redrawn cells.
     */
    public void setSelectedDate(Date date) {
        selectedDate.setTime(date);
        currentMonth = selectedDate.get(Calendar.MONTH);
        currentYear = selectedDate.get(Calendar.YEAR);
        calStartDate.set(Calendar.DATE, 1);// 重置成这个月的1日
        calStartDate.set(Calendar.MONTH, currentMonth);
        calStartDate.set(Calendar.YEAR, currentYear);
        calStartDate.set(Calendar.HOUR_OF_DAY, 0);
        calStartDate.set(Calendar.MINUTE, 0);
        calStartDate.set(Calendar.SECOND, 0);
        calStartDate.set(Calendar.MILLISECOND, 0);
        alignToWeekStart();
        // A clone, so that later changes to calStartDate do not move startDate.
        startDate = (Calendar) calStartDate.clone();
        endDate = getGridEndCalendar(startDate);
        updateCells();
    }


    /**
     * Places visible children side by side from the left edge, each at its measured size and
     * top-aligned; initView adds contentLayout as the only child.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();
        int curLeft = 0;

        // 可见的子View从左到右依次排列
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                int curWidth = child.getMeasuredWidth();
                child.layout(curLeft, 0, curLeft + curWidth, child.getMeasuredHeight());
                curLeft += curWidth;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses the spec sizes whatever their mode, so wrap_content takes all the space the parent
        // offers.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    public OnDateClickListener getOnClickDateListener() {
        return onClickDateListener;
    }

    public void setOnClickDateListener(OnDateClickListener onClickDateListener) {
        this.onClickDateListener = onClickDateListener;
    }

    public void setDisableClick(boolean disableClick) {
        this.disableClick = disableClick;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting every event sends each touch to this view's own onTouchEvent, so no cell
        // sees it even if its click listener was set.
        if (disableClick) {// 如果不可以点击 拦截事件 不再继续分发
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

}
