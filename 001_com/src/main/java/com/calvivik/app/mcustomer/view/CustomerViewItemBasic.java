/*
 * A form row set up from XML attributes: hint, display type, label text and input type come from
 * the CustomerBasicView styleable. TYPE_SIMAPLE hides the label and divider line; TYPE_LEFT_RIGHT
 * shows both and fills the label. In the layout editor the view lookups and most setup are
 * skipped. The delete icon starts hidden and its clicks are passed to the listener. setText, focus
 * and getText all act on the edit text.
 */
package com.calvivik.app.mcustomer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvivik.app.R;

public class CustomerViewItemBasic extends RelativeLayout {
    public final static int TYPE_SIMAPLE = 0;
    public final static int TYPE_LEFT_RIGHT = 1;

    public static final int INPUT_TYPE_STR = 10;
    public static final int INPUT_TYPE_PHONE = 11;
    public static final int INPUT_TYPE_NUM = 12;

    private EditText editText;
    private ImageView imageDelete;
    private TextView txtProperty;

    private View vLine;

    private Context context;

    public CustomerViewItemBasic(Context context) {
        this(context, null);
    }

    public CustomerViewItemBasic(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomerViewItemBasic(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        inflate(context, R.layout.customer_view_item_basic, this);
        // isInEditMode is true in the layout preview; the views then stay null, so each later
        // access to them sits behind the same check.
        if (!isInEditMode()) {
            editText = (EditText) findViewById(R.id.customer_view_item1_et);
            vLine = findViewById(R.id.customer_view_item1_v_line);
            txtProperty = (TextView) findViewById(R.id.customer_view_item1_txt);
        }
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        if (!isInEditMode()) {
            txtProperty.setVisibility(View.GONE);
        }
        // Attributes are read by their position in the CustomerBasicView styleable: 0 hint, 1
        // display type (default TYPE_SIMAPLE), 2 label text, 3 input type (default 0).
        TypedArray types = context.obtainStyledAttributes(attrs, R.styleable.CustomerBasicView);
        String hint = types.getString(0);
        Integer type = types.getInt(1, TYPE_SIMAPLE);
        Integer strInputType = types.getInt(3, 0);
        String str = types.getString(2);
        switch (type) {
            case TYPE_SIMAPLE:
                if (!isInEditMode()) {
                    txtProperty.setVisibility(View.GONE);
                    vLine.setVisibility(View.GONE);
                }
                break;
            case TYPE_LEFT_RIGHT:
                if (!isInEditMode()) {
                    txtProperty.setVisibility(View.VISIBLE);
                    vLine.setVisibility(View.VISIBLE);
                    txtProperty.setText(str);
                    txtProperty.setHint(hint);
                }
                break;
        }
        if (!isInEditMode()) {
            // Any value other than 10, 11 or 12, including the default 0, keeps the input type set
            // in the layout.
            switch (strInputType) {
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
            editText.setHint(hint);

            imageDelete = (ImageView) findViewById(R.id.customer_view_item1_delete);
            // The delete icon starts GONE; its click only reaches a listener if one was set.
            imageDelete.setVisibility(View.GONE);
            imageDelete.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (onOperationListener != null) {
                        onOperationListener.delete();
                    }
                }
            });
        }
        // The TypedArray is returned for reuse only after every attribute has been read from it.
        types.recycle();
    }

    private OnOperationListener onOperationListener;

    public void setOnOperationListener(OnOperationListener onOperationListener) {
        this.onOperationListener = onOperationListener;
    }

    public interface OnOperationListener {
        void delete();
    }

    /**
     * Null or empty text is ignored: the field is not cleared and visibility is not changed.
     * Non-empty text also makes the whole row visible.
     */
    public void setText(String txt) {
        if (txt != null && !txt.equals("")) {
            editText.setText(txt);
            setVisibility(View.VISIBLE);
        }
    }

    /**
     * Makes the row and the edit text focusable, and requests focus on the edit text last so it
     * ends up holding focus.
     */
    public void focus() {
        setFocusable(true);
        requestFocus();
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
    }

    public String getText() {
        return editText.getText().toString();
    }
}
