/*
 * Shows a dialog where the user types a label name and picks a colour, both to create a new
 * CustomerLabel and to edit an existing one. The colours come from a string-array resource, and
 * each entry is shown as a spinner swatch. The constructor inflates the layout, loads the colours
 * into the spinner and wires the buttons, and onCreate then sizes the window from an anchor view.
 * setData switches the dialog into edit mode when it is given a label. OK checks the input and
 * hands a label to the registered OnOperationListener, and the dialog never dismisses itself.
 */
package com.calvivik.app.mcustomer.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.calvivik.app.R;
import com.calvivik.app.common.bean.CustomerLabel;
import com.calvivik.DataValidation;
import com.calvivik.utils.EbtUtils;

import java.util.Date;

/**
 * 新增/编辑标签
 */
public class LabelAddDialog extends Dialog {

    /**
     * Label being edited; it stays null in create mode, which makes OK build a new CustomerLabel
     * instead of changing this one.
     */
    private CustomerLabel label;

    /**
     * Its measured size sets the dialog size in onCreate, so it must be laid out before show() is
     * called, or the width and height compute to 0.
     */
    private View anchorView;
    private Context context;
    private ViewGroup view;
    private LayoutInflater inflater;

    private TextView txtTitle, txtDesc;
    private Button btnCancel, btnOk;
    private EditText txtContent;
    private Spinner spinnerColors;

    /**
     * Entries line up with spinner positions, and each one must be accepted by Color.parseColor
     * because the adapter paints its swatch with it.
     */
    private String[] arrColor;//颜色数组

    /**
     * The order matters: initView creates the views that initData (spinner adapter) and
     * initListener (button handlers) then use.
     */
    public LabelAddDialog(Context context, View anchorView) {
        super(context, R.style.dialog);
        this.context = context;
        this.inflater = getLayoutInflater();
        this.anchorView = anchorView;
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tapping outside does not close the dialog, so it only goes away through the button
        // handlers and the listener.
        this.setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Integer arithmetic truncates, e.g. an anchor of 1001x1600 gives 4004/5 = 800 wide and
        // 800 high.
        params.width = anchorView.getWidth() * 4 / 5;
        params.height = anchorView.getHeight() / 2;
        params.windowAnimations = R.style.popupAnimation;
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setAttributes(params);
    }

    private void initData() {
        arrColor = this.context.getResources().getStringArray(R.array.customer_colors);
        spinnerColors.setAdapter(new ColorAdapter());
    }


    /**
     * size is the number of existing labels, and the description is shown only when it is 0. A
     * null label leaves the title, the fields and any earlier assigned label as they are. If no
     * colour entry equals the label's colour, the spinner keeps its current selection.
     */
    public void setData(CustomerLabel label, int size) {
        txtDesc.setVisibility(size > 0 ? View.GONE : View.VISIBLE);
        if (label != null) {
            this.label = label;
            txtTitle.setText("编辑标签");
            txtContent.setText(label.getContent());
            String color = label.getColor();
            for (int i = 0; i < arrColor.length; i++) {
                // equals with a null colour just returns false, so a label with no colour matches
                // no entry.
                if (arrColor[i].equals(color)) {
                    spinnerColors.setSelection(i);
                    return;
                }
            }
        }
    }

    private void initView() {
        view = (ViewGroup) inflater.inflate(R.layout.customer_label_add, null);
        txtTitle = (TextView) view.findViewById(R.id.customer_label_add_title);
        btnCancel = (Button) view.findViewById(R.id.customer_label_add_cancel);
        btnOk = (Button) view.findViewById(R.id.customer_label_add_ok);
        txtDesc = (TextView) view.findViewById(R.id.customer_label_add_desc);
        txtContent = (EditText) view.findViewById(R.id.customer_label_add_content);
        spinnerColors = (Spinner) view.findViewById(R.id.customer_label_add_spinner_color);

        // Setting the content here, in the constructor, means every view exists before setData can
        // be called, even before show().
        setContentView(view);
    }

    private void initListener() {
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel does not dismiss anything itself, so without a listener the button has no
                // effect.
                if (onOperationListener != null)
                    onOperationListener.dismiss();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spinner position indexes arrColor directly, because the adapter has one row
                // per array entry.
                int sel = spinnerColors.getSelectedItemPosition();
                String colorStr = arrColor[sel];
                String content = txtContent.getText().toString();
                // The name is checked before the colour; on failure a toast is shown and the
                // dialog stays open.
                if (DataValidation.isEmpty(content)) {
                    EbtUtils.smallToast(context, "标签名称为空");
                } else if (DataValidation.isEmpty(colorStr)) {
                    EbtUtils.smallToast(context, "未选择颜色");
                } else {
                    // Edit mode changes the caller's label object in place, so any list holding it
                    // already shows the new values before the listener acts.
                    if (label != null) {//修改
                        label.setColor(colorStr);
                        label.setContent(content);
                        if (onOperationListener != null) {
                            onOperationListener.saved(label);
                        }
                    } else {//新增
                        // This local shadows the field, which stays null, so each OK in create
                        // mode hands over a new object.
                        CustomerLabel label = new CustomerLabel();
                        label.setColor(colorStr);
                        label.setContent(content);
                        label.setCreateTime(new Date());
                        if (onOperationListener != null) {
                            onOperationListener.saved(label);
                        }
                    }
                }
            }
        });
    }

    /**
     * getItem and getItemId return fixed placeholders, so a row is identified only by its
     * position.
     */
    class ColorAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return arrColor.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder vh;
            // Holder pattern: the row is inflated and its views looked up only when there is no
            // recycled view; the holder is kept in the view's tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.customer_label_color_item, null);
                vh = new ViewHolder();
                vh.txtNum = (TextView) convertView.findViewById(R.id.customer_color_item_num);
                vh.colorView = convertView.findViewById(R.id.customer_color_item_color);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            // parseColor turns e.g. "#FF0000" into opaque red and throws IllegalArgumentException
            // on a string it cannot parse.
            vh.colorView.setBackgroundColor(Color.parseColor(arrColor[position]));
            return convertView;
        }
    }

    class ViewHolder {
        TextView txtNum;
        View colorView;
    }

    /**
     * saved receives a label that passed validation, and dismiss is sent by the cancel button;
     * closing the dialog is left to the implementer in both cases.
     */
    public interface OnOperationListener {
        void saved(CustomerLabel label);

        void dismiss();
    }

    public void setOnOperationListener(OnOperationListener onOperationListener) {
        this.onOperationListener = onOperationListener;
    }

    private OnOperationListener onOperationListener;
}
