package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivik.app.R;
import com.calvivik.utils.UIHelper;

/**
 * Fills the option group and the input group of the product design popups: one row of term cells
 * per option, of which one is selected, and one number field per input.
 */
public class ProductDesignHelper {

    private static final String[][] OPTIONS = {{"保障期间", "10年", "20年", "至65岁", "终身"},
            {"交费期间", "趸交", "10年", "20年"}};
    private static final String[] INPUTS = {"保额", "保费"};

    private Context context;

    public ProductDesignHelper(Context context) {
        this.context = context;
    }

    /** Rebuilds the option rows; the first cell of each row starts selected. */
    public void bindOptions(ViewGroup group) {
        group.removeAllViews();
        for (String[] option : OPTIONS) {
            final LinearLayout row = newRow(option[0]);
            for (int i = 1; i < option.length; i++) {
                TextView cell = UIHelper.getTextViewForCorners(context, option[i], 60, 40);
                cell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        select(row, v);
                    }
                });
                row.addView(cell);
            }
            select(row, row.getChildAt(1));
            group.addView(row);
        }
    }

    /** Rebuilds the input rows, each with an empty number field. */
    public void bindInputs(ViewGroup group) {
        group.removeAllViews();
        for (String input : INPUTS) {
            LinearLayout row = newRow(input);
            EditText edit = new EditText(context);
            edit.setInputType(InputType.TYPE_CLASS_NUMBER);
            row.addView(edit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            group.addView(row);
        }
    }

    private LinearLayout newRow(String title) {
        LinearLayout row = new LinearLayout(context);
        TextView label = new TextView(context);
        label.setText(title);
        row.addView(label);
        return row;
    }

    /** Child 0 is the row's label; of the cells after it only the given one is marked. */
    private void select(LinearLayout row, View selected) {
        for (int i = 1; i < row.getChildCount(); i++) {
            TextView cell = (TextView) row.getChildAt(i);
            boolean on = cell == selected;
            cell.setBackgroundResource(on ? R.drawable.wiki_option_selected : R.drawable.wiki_option_disabled);
            cell.setTextColor(on ? Color.WHITE : Color.BLACK);
        }
    }
}
