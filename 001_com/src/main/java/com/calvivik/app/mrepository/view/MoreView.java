/*
 * TextView that works as a show/hide toggle for another view. Each click flips the expanded flag,
 * swaps the right-hand arrow between up and down, sets the content view visible or gone, and tells
 * the listener. setData sets the label, the content view and the starting state without telling
 * the listener.
 */
package com.calvivik.app.mrepository.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.calvivik.app.R;

public class MoreView extends TextView {
    // true show content; false hide content

    private boolean expanded = false;

    private View contentView;

    private OnExpandListener expandListener;

    /**
     * Constructor of <code>MoreView</code>.
     * 
     * @param context
     */
    public MoreView(Context context) {
        this(context, null);
    }

    /**
     * Constructor of <code>MoreView</code>.
     * 
     * @param context
     * @param attrs
     */
    public MoreView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Constructor of <code>MoreView</code>.
     * 
     * @param context
     * @param attrs
     * @param defStyle
     */
    public MoreView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupClickListener();
        // Before setData is called, the view shows the default label and a down arrow, since
        // expanded starts false.
        setGravity(Gravity.CENTER_VERTICAL);
        this.setTextColor(getResources().getColor(R.color.blue_wathet));
        this.setText("更多");
        this.setCompoundDrawablesWithIntrinsicBounds(null, null,
                getResources().getDrawable(expanded ? R.drawable.widget_arrow_up_b : R.drawable.widget_arrow_down_b), null);
    }

    public void setData(String string, View view, boolean expand) {
        expanded = expand;
        contentView = view;
        this.setCompoundDrawablesWithIntrinsicBounds(null, null,
                getResources().getDrawable(expand ? R.drawable.widget_arrow_up_b : R.drawable.widget_arrow_down_b), null);
        // A null or empty label falls back to the default text.
        if (string != null && !"".equals(string)) {
            this.setText(string);
        } else {
            this.setText("更多");
        }
        // Applies the given state to the content view at once, with no listener call.
        setCustomerAnimation();
    }

    private void setupClickListener() {
        // add a click listener
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                expanded = !expanded;
                setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(
                        expanded ? R.drawable.widget_arrow_up_b : R.drawable.widget_arrow_down_b), null);
                setCustomerAnimation();
                if (expandListener != null) {
                    // Only clicks notify the listener, and only when one is set.
                    expandListener.onExpandChanged(expanded);
                }
            }

        });

    }

    private void setCustomerAnimation() {
        if (contentView != null) {
            // GONE rather than INVISIBLE, so collapsed content takes no layout space. With no
            // content view set, only the arrow changes.
            contentView.setVisibility(expanded ? View.VISIBLE : View.GONE);
        }
    }

    public void setOnExpandListener(OnExpandListener onExpandListener) {
        expandListener = onExpandListener;
    }

    public interface OnExpandListener {
        
        void onExpandChanged(boolean state);
    }

    /**
     * Current expanded state, whether it came from setData or from the last click.
     */
    public boolean getState() {
        return expanded;
    }

}
