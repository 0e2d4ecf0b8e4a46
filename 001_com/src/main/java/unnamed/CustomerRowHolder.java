package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivik.app.common.bean.Customer;
import com.calvivik.utils.UIHelper;

/**
 * One customer row of the design popup's customer list: name, sex and age, and job category, one
 * cell each.
 */
public class CustomerRowHolder {

    private Context context;
    private TextView[] cells = new TextView[3];

    /** type 0 is the plain row, the only kind the list uses. */
    public CustomerRowHolder(Context context, int type) {
        this.context = context;
    }

    public View createView() {
        LinearLayout row = new LinearLayout(context);
        for (int i = 0; i < cells.length; i++) {
            cells[i] = new TextView(context);
            row.addView(cells[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        return row;
    }

    /** With withNickname the name cell also shows the nickname. */
    public void bind(Customer customer, boolean withNickname) {
        cells[0].setText(withNickname ? customer.getName() + "(" + customer.getNickname() + ")" : customer.getName());
        cells[1].setText((customer.getSex() == 1 ? "男 " : "女 ") + customer.getAge() + "岁");
        cells[2].setText("第" + customer.getCareerCategoryCn() + "类");
    }

    /** Marks the first columns cells as selected or not. */
    public void setSelectedState(boolean selected, int columns) {
        TextView[] marked = new TextView[Math.min(columns, cells.length)];
        System.arraycopy(cells, 0, marked, 0, marked.length);
        UIHelper.setTextColor(selected, marked);
        UIHelper.setBackgroundColor(context, selected, marked);
    }
}
