/*
 * One contact row that pairs a Spinner of contact types with an edit text for the value. The
 * constructor inflates the layout, wires the delete icon, fills the spinner from a copy of the
 * given items, preselects position and prefills the value from the contact. setAttr then sets
 * input type, hint, starting text and focus. getResult writes the chosen type's Value and the
 * typed text back into the same contact object and returns it.
 */
package com.calvivik.app.mcustomer.view;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.calvivik.app.R;
import com.calvivik.app.common.bean.CustomerContact;
import com.calvivik.app.mcustomer.adapter.DataItemAdapter3;
import com.calvivik.config.ComplexInfo;
import com.calvivik.DataValidation;

import java.util.ArrayList;
import java.util.List;

public class CustomerViewItemSpinner extends RelativeLayout {

    public static final int INPUT_TYPE_STR = 10;
    public static final int INPUT_TYPE_PHONE = 11;
    public static final int INPUT_TYPE_NUM = 12;

    private int inputType = INPUT_TYPE_STR;
    private String hint;
    private boolean isFocus;
    private EditText editText;
    private Spinner spinner;
    private ImageView imageDelete;
    private List<ComplexInfo> list;
    private int position = -1;
    private Context context;

    CustomerContact contact;

    public CustomerViewItemSpinner(Context context, List<ComplexInfo> datas, CustomerContact contact, int position) {
        super(context);
        this.context = context;
        this.contact = contact;
        this.position = position;
        inflate(context, R.layout.customer_view_item_spinner, this);
        editText = (EditText) findViewById(R.id.customer_view_item_spinner_et);
        imageDelete = (ImageView) findViewById(R.id.customer_view_item_spinner_delete);
        spinner = (Spinner) findViewById(R.id.customer_view_item_spinner_spinner);
        initView();
        initData(datas, position);
    }

    public void setAttr(int inputTypes, String hint, boolean isFocus, String txt) {
        this.inputType = inputTypes;
        this.hint = hint;
        editText.setHint(hint);
        this.isFocus = isFocus;

        // Values other than 10, 11 and 12 leave the edit text's input type unchanged.
        switch (inputTypes) {
            case INPUT_TYPE_STR:
                editText.setInputType(EditorInfo.TYPE_CLASS_TEXT);
                break;
            case INPUT_TYPE_PHONE:
                editText.setInputType(EditorInfo.TYPE_CLASS_PHONE);
                break;
            case INPUT_TYPE_NUM:
                editText.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
                break;
        }
        // An empty txt keeps the value that initData copied from the contact.
        if (!DataValidation.isEmpty(txt)) {
            editText.setText(txt);
        }

        // When focus is requested, the row and then the edit text are made focusable, and the edit
        // text asks for focus last.
        if (isFocus) {
            setFocusable(true);
            requestFocus();
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
        }
    }

    private void initData(List<ComplexInfo> datas, int position) {
        // The adapter gets its own list, separate from the caller's datas, so later changes to
        // datas do not reach the spinner.
        list = new ArrayList<ComplexInfo>();
        list.addAll(datas);
        DataItemAdapter3 ad = new DataItemAdapter3(context, list);
        spinner.setAdapter(ad);
        if (contact != null) {
            editText.setText(contact.getCvalue());
        }
        // position indexes the spinner items and picks the contact type shown at first.
        spinner.setSelection(position);
    }

    private void initView() {
        // hint is still null here because setAttr has not run yet; the visible hint is set by
        // setAttr.
        editText.setHint(hint);

        imageDelete.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (onOperationListener != null) {
                    onOperationListener.delete();
                }
            }
        });
    }

    private OnOperationListener onOperationListener;

    public void setOnOperationListener(OnOperationListener onOperationListener) {
        this.onOperationListener = onOperationListener;
    }

    public interface OnOperationListener {
        void delete();
    }

    /**
     * Changes the contact passed to the constructor and returns that same object. contact must be
     * non-null and the spinner must have a selected item, otherwise a NullPointerException is
     * thrown.
     */
    public CustomerContact getResult() {
        String txt = editText.getText().toString();
        ComplexInfo result = (ComplexInfo) spinner.getSelectedItem();
        contact.setCtype(result.Value);
        contact.setCvalue(txt);
        return contact;
    }
}
