/*
 * Shows up to three colored, rounded labels in a row. Each label is shortened with "..." to fit a
 * share of a width budget taken from a third of the screen width. setData copies the labels and
 * sets the size of the measuring paint, then fillLinearLayout rebuilds every child view from that
 * copy, using the shared TextPaint both to truncate each text and to size its view. When more than
 * three labels are given, a black overflow label is appended after them and exposed through
 * getMoreView.
 */
package com.calvivik.app.mcustomer.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.calvivik.app.common.bean.VCustomerLabel;
import com.calvivik.app.widget.EbtTextView;
import com.calvivik.utils.EbtUtils;
import com.calvivik.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class AutoAdapterLinearLayout extends LinearLayout {

    public static final float radius = 10;
    private static final int margin = 3;
    private static final int padding = 5;
    /**
     * RoundRectShape takes an x and a y radius for each of the four corners, so these eight equal
     * values round every corner by 10 px.
     */
    private float[] outerR = new float[] { radius, radius, radius, radius,
            radius, radius, radius, radius };
    private EbtTextView moreView;
    private List<VCustomerLabel> labels = new ArrayList<VCustomerLabel>();
    /**
     * Shared by measureTitle and fillLinearLayout for measuring only; its size is set only in
     * setData, so fillLinearLayout measures with the default paint size if it is called first.
     */
    TextPaint textPaint = new TextPaint();

    public AutoAdapterLinearLayout(Context context) {
        super(context);
    }

    public AutoAdapterLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoAdapterLinearLayout(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    public EbtTextView getMoreView() {
        return moreView;
    }

    public void setData(List<VCustomerLabel> list) {
        // Matches the 16 dip text size that geneTextView gives each label, so measured widths fit
        // the drawn text.
        textPaint.setTextSize(UIHelper.dip2px(getContext(), 16));
        // The labels are copied into this list, so later changes to the caller's list do not show
        // until setData is called again.
        labels.clear();
        labels.addAll(list);
        fillLinearLayout();
    }


    public void fillLinearLayout() {
        // Each fill starts from an empty layout, so calling it again replaces the labels rather
        // than adding more.
        removeAllViews();
        moreView = null;

        int count = labels.size();

        if (count > 0) {
            // Width budget for all shown labels: a third of the screen minus fixed amounts and 3
            // dp per label. For example, if the third is 360 px and 102, 6 and 10 dp come to 306,
            // 18 and 30 px, two labels share 6 px and each gets 3 px.
            int swidth = EbtUtils.getScreenWidth(getContext()) / 3
                    - UIHelper.dip2px(getContext(), 102)
                    - UIHelper.dip2px(getContext(), count * 3)
                    - UIHelper.dip2px(getContext(), 10);

            if (count > 3) {
                count = 3;
                // With more than three labels only three are shown, and 9 dp covers three labels
                // at 3 dp each. The budget also leaves room for the overflow label's measured
                // width plus 30 dp.
                swidth = (int) (EbtUtils.getScreenWidth(getContext()) / 3
                        - UIHelper.dip2px(getContext(), 102)
                        - UIHelper.dip2px(getContext(), 9) - textPaint
                        .measureText("更多..."))
                        - UIHelper.dip2px(getContext(), 30);
            }


            // Integer division; a small or negative budget gives a share that no text fits, so
            // measureTitle cuts each label to its first character plus "...".
            int size = swidth / count;
            for (int i = 0; i < count; i++) {
                VCustomerLabel label = labels.get(i);
                String content = label.getContent();
                String tmp = measureTitle(content, size);

                EbtTextView txtView = geneTextView(tmp, label.getColor());
                // The view is sized to the truncated text plus 10 dp rather than to the share, so
                // short labels take less room; null content gives a width of just the 10 dp.
                float ssWidth = tmp == null ? 0 : textPaint.measureText(tmp, 0, tmp.length());
                LayoutParams lp = new LayoutParams((int) ssWidth + UIHelper.dip2px(getContext(), 10),
                        LayoutParams.WRAP_CONTENT);
                // margin is passed straight to setMargins, so the gap is 3 px, not dp.
                lp.setMargins(0, 0, margin, 0);
                // Inserted by index so the labels keep list order; the overflow view is appended
                // after them.
                addView(txtView, i, lp);
            }

            if (labels.size() > 3) {
                EbtTextView txtView = geneTextView("更多...", "#000000");
                LayoutParams lp = new LayoutParams((int) textPaint
                        .measureText("更多...") + UIHelper.dip2px(getContext(), 10),
                        LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, 0, margin, 0);
                addView(txtView, lp);
                // moreView is assigned only here and cleared on each refill, so it is null unless
                // the current list has more than three labels.
                moreView = txtView;
            }

        }

    }

    /**
     * Builds one label view: white single-line text on a rounded background filled with colorText,
     * or with white when colorText is null. Color.parseColor throws IllegalArgumentException for a
     * string it cannot parse.
     */
    private EbtTextView geneTextView(String text, String colorText) {
        EbtTextView txtView = new EbtTextView(getContext());
        txtView.setSingleLine();
        txtView.setText(text);
        txtView.setTextColor(Color.WHITE);
        // padding is in px, while the text size below is in dip.
        txtView.setPadding(padding, padding, padding, padding);
        txtView.setGravity(Gravity.CENTER);
        txtView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

        ShapeDrawable sd = new ShapeDrawable(new RoundRectShape(outerR,
                null, null));
        sd.getPaint()
                .setColor(
                        Color.parseColor(colorText == null ? "#FFFFFF"
                                : colorText));
        txtView.setBackgroundDrawable(sd);
        return txtView;
    }

    /**
     * Returns title unchanged if it is null, empty or narrower than maxWidth. Otherwise it drops
     * characters from the end until the prefix plus "..." is narrower than maxWidth. The test is
     * strict, so a text exactly maxWidth wide is still shortened. If even one character plus "..."
     * is too wide, the loop ends at i = 1 and that is the result.
     */
    public String measureTitle(String title, int maxWidth) {
        if (textPaint != null) {
            if (title != null && "".equals(title) == false) {
                String str = null;
                if (textPaint.measureText(title, 0, title.length()) < maxWidth) {
                    str = title;
                } else {
                    for (int i = title.length(); i > 0; i--) {
                        str = title.substring(0, i) + "...";
                        float width = textPaint.measureText(str);
                        if (width < maxWidth) {
                            break;
                        }
                    }
                }
                title = str;
            }
        }
        return title;
    }



}
