/*
 * Vertical table widget that stacks rows in a ScrollView, optionally with a header row that stays
 * above the scroll area. Whether the header is fixed is read from XML attributes before the child
 * views are built, and that choice sets both the layout and where setAdapter puts the adapter's
 * header view. Rows added through addView go into the scrolled content column. setAdapter rebuilds
 * the whole table from an EbtTableBaseAdapter.
 */
package com.calvivik.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.calvivik.app.R;

public class EbtTableScrollView extends LinearLayout {
    private static final String TAG = "EbtTableScrollView";
    private LinearLayout header;
    private LinearLayout content;
    private boolean fixedHeader;
    private float headerHeight;
    private int headerBgResId;
    private int headerBgColor;

    public EbtTableScrollView(Context context) {
        this(context, null);
    }

    public EbtTableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must run before the tree is built, because fixedHeader decides below whether the header
        // row is created.
        initFromAttributes(context, attrs);
        setOrientation(VERTICAL);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        content = new LinearLayout(context);
        content.setOrientation(VERTICAL);
        content.setLayoutParams(lp);
        ScrollView scrollView = new ScrollView(context);
        LayoutParams lpscrool = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        scrollView.setLayoutParams(lpscrool);
        scrollView.addView(content);
        if (fixedHeader) {
            header = new LinearLayout(context);
            header.setLayoutParams(lp);
            LinearLayout layout = new LinearLayout(context);
            layout.setLayoutParams(lp);
            layout.setOrientation(VERTICAL);
            layout.addView(header);
            layout.addView(scrollView);
            // super.addView is needed here because this class overrides addView(View) to add into
            // content instead.
            super.addView(layout);
            Log.i(TAG, "fixedHeader");
        } else {
            super.addView(scrollView);
            Log.i(TAG, "not fixedHeader");
        }
    }

    @Override
    public void addView(View child) {
        content.addView(child);
    }

    /**
     * Clears the table, then adds the header view, sized to headerHeight and given the attribute
     * background, followed by each row from getView with no convertView or parent. For three rows
     * the result is row0, line, row1, line, row2, because the index check skips a line after the
     * last row.
     */
    public <T> void setAdapter(EbtTableBaseAdapter<T> adapter) {
        this.removeAllViews();
        View header = adapter.getHeaderView();
        if (header != null) {
            header.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, (int) headerHeight));
            if (headerBgResId != -1) {
                header.setBackgroundResource(headerBgResId);
            } else {
                header.setBackgroundColor(headerBgColor);
            }
            if (fixedHeader) {
                this.header.addView(header);
            } else {
                addView(header);
            }
        }
        int count = adapter.getCount();
        for (int itemIndex = 0; itemIndex < count; itemIndex++) {
            View item =  adapter.getView(itemIndex, null, null);
            addView(item);
            if (itemIndex + 1 < count) {
                addView(getHorizontalLine());
            }
        }
    }

    /**
     * Only the children of the header row and of content are cleared; the scroll view and header
     * row built in the constructor stay in place.
     */
    @Override
    public void removeAllViews() {
        // the header row only exists when the header is fixed
        if (header != null) {
            header.removeAllViews();
        }
        content.removeAllViews();
    }

    private View getHorizontalLine() {
        // Builds a new one-pixel, full-width line on each call, since one view cannot sit in two
        // parents.
        View line = new View(getContext());
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        line.setLayoutParams(lp);
        line.setBackgroundColor(Color.parseColor("#acacac"));
        return line;
    }

    private void initFromAttributes(Context context, AttributeSet attrs) {
        TypedArray types = context.obtainStyledAttributes(attrs, R.styleable.TableScrollView);
        fixedHeader = types.getBoolean(0, false);
        headerHeight = types.getDimension(1, 45.0f);
        // Styleable indices 0, 1 and 2 hold fixed header, header height (default 45 pixels) and
        // header background. A resource reference gives its id; otherwise -1 remains and the same
        // attribute is read as a color, defaulting to the separator color.
        headerBgResId = types.getResourceId(2, -1);
        if (headerBgResId == -1) {
            headerBgColor = types.getColor(2, Color.parseColor("#acacac"));
        }
        types.recycle();
    }
}
