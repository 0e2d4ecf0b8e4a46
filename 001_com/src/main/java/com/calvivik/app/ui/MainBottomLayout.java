/*
 * Builds a bottom bar of six equal-width tabs and tracks which one is selected; each tab is
 * inflated from a layout holding a TabIconView and a title. A tap finds the tab's index among the
 * children, updates every icon, text colour and selected state, and then tells the
 * OnItemSelectedListener. onDraw can blend the current tab into the next one by a fractional
 * offset, using transformPage on the icons and an ArgbEvaluator on the text colours.
 */
package com.calvivik.app.ui;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivik.app.R;

public class MainBottomLayout extends LinearLayout {

    private int mSelectedPosition, mLastPosition;
    private float mSelectionOffset;
    private OnItemSelectedListener itemSelectedListener;
    private ArgbEvaluator mColorEvaluator;
    /**
     * mTitles and mIconRes are parallel arrays: the loop runs over mTitles.length and reads
     * mIconRes[i], so each title needs a normal and a checked icon at the same index.
     */
    private String[] mTitles = {"工作桌面", "产品库", "展业夹", "客户管理", "计划书", "我的公司"};
    private int[][] mIconRes = {
            {R.drawable.ic_tab_desktop, R.drawable.ic_tab_desktop_check},
            {R.drawable.ic_tab_product, R.drawable.ic_tab_product_check},
            {R.drawable.ic_tab_clip, R.drawable.ic_tab_clip_check},
            {R.drawable.ic_tab_customer, R.drawable.ic_tab_customer_check},
            {R.drawable.ic_tab_plan, R.drawable.ic_tab_plan_check},
            {R.drawable.ic_tab_company, R.drawable.ic_tab_company_check}
    };

    int mTextNormalColor, mTextSelectedColor;
    private View[] mIconLayouts;

    public MainBottomLayout(Context context) {
        this(context, null);
    }

    public MainBottomLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainBottomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        mColorEvaluator = new ArgbEvaluator();
        mTextNormalColor = Color.WHITE;
        // Both text colours are white, so a change of selection sets the text to the same colour
        // and only the icons show the change.
        mTextSelectedColor = Color.WHITE;
        populateTabLayout();
    }

    private void populateTabLayout() {
        View.OnClickListener tabClickListener = new TabClickListener();
        mIconLayouts = new View[mTitles.length];
        for (int i = 0; i < mTitles.length; i++) {
            View tabView = LayoutInflater.from(getContext()).inflate(R.layout.layout_mainbottom_tab, this, false);
            mIconLayouts[i] = tabView;
            if (tabView == null) {
                throw new IllegalStateException("tabView is null.");
            }
            TabIconView iconView = (TabIconView) tabView.findViewById(R.id.main_bottom_tab_icon);
            iconView.init(mIconRes[i][0], mIconRes[i][1]);
            TextView textView = (TextView) tabView.findViewById(R.id.main_bottom_tab_text);
            String title = mTitles[i];
            if (TextUtils.isEmpty(title)) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setVisibility(View.VISIBLE);
                textView.setText(title);
            }

            // Width 0 with weight 1 makes the tabs share the bar equally. The cast needs
            // LinearLayout params, which the view gets because it was inflated with this layout as
            // its parent.
            LayoutParams lp = (LayoutParams) tabView.getLayoutParams();
            lp.width = 0;
            lp.weight = 1;
            tabView.setOnClickListener(tabClickListener);
            addView(tabView);

            // mSelectedPosition is 0 after construction, so the first tab starts selected with
            // transformPage(0), the same value onItemSelected uses for the selected tab.
            if (i == mSelectedPosition) {
                iconView.transformPage(0);
                tabView.setSelected(true);
                textView.setTextColor(mTextSelectedColor);
            }
        }


    }
    public TextView getNumTextView(int position){
        return null;
    }
    public void resetItemSelected() {
        // Selects the first tab without calling the OnItemSelectedListener, unlike a tap.
        onItemSelected(0, 0);
    }

    private class TabClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            for (int i = 0; i < getChildCount(); i++) {
                // Children are compared by identity, so the index found is the tab's order of
                // addition in populateTabLayout.
                if (v == getChildAt(i)) {
                    onItemSelected(i, 0);
                    if (itemSelectedListener != null) {
                        itemSelectedListener.itemSelected(i);
                    }
                    break;
                }
            }
        }
    }

    private void onItemSelected(int position, float positionOffset) {
        mSelectedPosition = position;
        mSelectionOffset = positionOffset;
        // mLastPosition follows the selection only when the offset is zero, that is, once a change
        // has settled.
        if (positionOffset == 0f && mLastPosition != mSelectedPosition) {
            mLastPosition = mSelectedPosition;
        }
        for (int i = 0; i < getChildCount(); i++) {
            // The selected tab gets transformPage(0) and the selected colour; every other tab gets
            // 1 and the normal colour.
            if (getChildAt(i).findViewById(R.id.main_bottom_tab_icon) != null) {
                ((TabIconView) getChildAt(i).findViewById(R.id.main_bottom_tab_icon))
                        .transformPage(position == i ? 0 : 1);
                ((TextView) getChildAt(i).findViewById(R.id.main_bottom_tab_text))
                        .setTextColor(position == i ? mTextSelectedColor : mTextNormalColor);

            }
        }

        for (int i = 0, j = getChildCount(); i < j; i++) {
            View child = getChildAt(i);
            child.setSelected(position == i);
        }
        // invalidate schedules onDraw, which applies the blend only when the offset is above zero.
        invalidate();
    }


    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        final int childCount = getChildCount();
        if (childCount > 0) {
            // Blending needs a next tab, so the last tab never blends. With an offset of 0.25, the
            // current icon gets transformPage(0.25) and the next icon 0.75, and the current text
            // takes the colour a quarter of the way from the selected to the normal colour.
            if (mSelectionOffset > 0 && mSelectedPosition < getChildCount() - 1) {

                View now = getChildAt(mSelectedPosition);
                View next = getChildAt(mSelectedPosition + 1);

                // Each tab root is cast to LinearLayout, with the icon expected as child 0 and the
                // title as child 1; only the children are type-checked.
                View iconNow = ((LinearLayout) now).getChildAt(0);
                View nextNow = ((LinearLayout) next).getChildAt(0);

                View textNow = ((LinearLayout) now).getChildAt(1);
                View textNext = ((LinearLayout) next).getChildAt(1);

                /*icon change*/
                if (iconNow instanceof TabIconView && nextNow instanceof TabIconView) {
                    ((TabIconView) iconNow).transformPage(mSelectionOffset);
                    ((TabIconView) nextNow).transformPage(1 - mSelectionOffset);
                }

                /*text change*/
                Integer colorUpdateOne = (Integer) mColorEvaluator.evaluate(
                        mSelectionOffset, mTextSelectedColor, mTextNormalColor);
                Integer colorUpdateTwo = (Integer) mColorEvaluator.evaluate(
                        (1 - mSelectionOffset), mTextSelectedColor, mTextNormalColor);
                if (textNow instanceof TextView && textNext instanceof TextView) {
                    ((TextView) textNow).setTextColor(colorUpdateOne);
                    ((TextView) textNext).setTextColor(colorUpdateTwo);
                }

            }
        }

    }


    public interface OnItemSelectedListener {
        void itemSelected(int position);
    }


    public void setOnItemSelectedListener(OnItemSelectedListener itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;
    }

    public int getSelectedPos() {
        return mSelectedPosition;
    }
}
