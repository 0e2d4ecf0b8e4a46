/*
 * Shows a two-page dialog for cloud labels. The first page lists the labels loaded from
 * LabelService, and the second page edits or creates one label from a name and a color taken from
 * a resource array. The constructor loads data and inflates the views before onCreate attaches
 * them, so both adapters already hold labelsList and colors. AdapterLabel receives
 * onLabelOptionLisener, whose calls fill the edit page and flip the ViewFlipper forward. Saving or
 * deleting goes through LabelService, then returnToShowLabel reloads the list in place and flips
 * back. Confirm saves the list and notifies the optional callback after dismissing.
 */
package com.calvivik.app.msettings.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.calvivik.app.R;
import com.calvivik.app.msettings.service.LabelService;
import com.calvivik.app.msettings.view.adapter.AdapterLabel;
import com.calvivik.app.msettings.view.adapter.AdapterLabelColor;
import com.calvivik.app.widget.CustomerAlertDialog;
import com.calvivik.data.bean.Label;
import com.calvivik.utils.StringUtils;
import com.calvivik.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:用于编辑云表格标签对话框
 */
public class DialogCloudLabel extends Dialog implements android.view.View.OnClickListener {

    /**
     * Set in initView and reused by askForDeleteLabel to inflate the delete confirmation content.
     */
    private LayoutInflater inflater;
    private Context context;
    /**
     * 背景
     */
    private ViewGroup view;

    /**
     * Label open on the edit page. onEditLabelClick sets it and onAddLabelClick clears it; the
     * edit branch of Add and the delete confirmation both read it.
     */
    private Label selected;

    private LabelService labelService;

    private ListView lv_labels;

    private Spinner spinner_label_color;

    private EditText et_label_name;
    private ViewFlipper vf_cloud_label;
    private TextView tv_title_add_label;
    private Button btn_delete_label;

    /**
     * Same list instance that adapterLabel was built with, so it is refilled in place rather than
     * replaced. Cancel empties it and sets it to null without saving.
     */
    private List<Label> labelsList;
    /**
     * One placeholder Label per color string, backing the spinner. The chosen entry is itself
     * renamed and passed to LabelService on save.
     */
    private List<Label> colors;

    private AdapterLabel adapterLabel;
    private AdapterLabelColor adapterColor;

    /**
     * 回调函数
     */
    private DialogCallBack callback;

    public interface DialogCallBack {
        public void onConfirmButtonClick();
    }

    public DialogCallBack getCallback() {
        return callback;
    }

    public void setCallback(DialogCallBack callback) {
        this.callback = callback;
    }

    private final int showNum = 10;

    /**
     * Modes stored in opt. opt starts at -1, so pressing Add before either mode is set writes
     * nothing but still returns to the list.
     */
    private final int TAG_ADD = 0;
    private final int TAG_EDIT = 1;

    private int opt = -1;

    public interface OnLabelOptionLisener {
        void onEditLabelClick(Label label);

        void onAddLabelClick();
    }

    private OnLabelOptionLisener onLabelOptionLisener = new OnLabelOptionLisener() {
        @Override
        public void onEditLabelClick(Label label) {
            opt = TAG_EDIT;
            selected = label;
            tv_title_add_label.setText("编辑标签");
            btn_delete_label.setVisibility(View.VISIBLE);
            et_label_name.setText(label.getName());
            String color = label.getColor();
            int index = 0;
            int c = colors.size();
            for (int i = 0; i < c; i++) {
                Label l = colors.get(i);
                if (l.getColor().equals(color)) {
                    index = i;
                }
            }
            spinner_label_color.setSelection(index);
            // Sets the adapter highlight directly as well as through the spinner's item-selected
            // listener.
            adapterColor.setSelectedIndex(index);
            UIHelper.flipNext(context, vf_cloud_label);
        }

        @Override
        public void onAddLabelClick() {
            opt = TAG_ADD;
            selected = null;
            tv_title_add_label.setText("创建标签");
            btn_delete_label.setVisibility(View.GONE);
            et_label_name.setText("");
            spinner_label_color.setSelection(0);
            UIHelper.flipNext(context, vf_cloud_label);
            // Focusing the name field triggers its focus listener, which shows the input method.
            et_label_name.requestFocus();
        }
    };

    public DialogCloudLabel(final Context context) {
        super(context, R.style.dialog);
        this.context = context;

        // initData must run first, because initView builds both adapters from labelsList and
        // colors.
        initData();
        initView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(view);

        setCanceledOnTouchOutside(false);

        Window win = getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        WindowManager windowManager = win.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);

        // The dialog takes half the display width, for example 640 px on a 1280 px wide display;
        // the height wraps its content.
        params.width = (int) (point.x * 0.5);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.windowAnimations = R.style.popupAnimation;
        win.setAttributes(params);

        win.setGravity(Gravity.CENTER);

        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
    }

    private void initView() {
        inflater = getLayoutInflater();
        view = (ViewGroup) inflater.inflate(
                R.layout.setting_view_cloud_label_show, null);
        vf_cloud_label = (ViewFlipper) view.findViewById(R.id.vf_cloud_label);
        Button btnSure = (Button) view.findViewById(R.id.btnSure);
        Button btnCancelShow = (Button) view.findViewById(R.id.btnCancelShow);
        btn_delete_label = (Button) view.findViewById(R.id.btn_delete_label);

        Button btnAdd = (Button) view.findViewById(R.id.btnAdd);
        Button btnCancelAdd = (Button) view.findViewById(R.id.btnCancelAdd);

        lv_labels = (ListView) view.findViewById(R.id.lv_labels);
        spinner_label_color = (Spinner) view.findViewById(R.id.spinner_label_color);
        et_label_name = (EditText) view.findViewById(R.id.et_label_name);
        // Shows the soft keyboard whenever the name field gains focus, including the requestFocus
        // in onAddLabelClick.
        et_label_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    UIHelper.showInputMethodFromView(getContext(), et_label_name);
                }
            }
        });
        tv_title_add_label = (TextView) view.findViewById(R.id.tv_title_add_label);
        ImageView iv_back = (ImageView) view.findViewById(R.id.iv_back);
        btnSure.setOnClickListener(this);
        btnCancelShow.setOnClickListener(this);
        btnAdd.setOnClickListener(this);
        btnCancelAdd.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        btn_delete_label.setOnClickListener(this);

        adapterLabel = new AdapterLabel(getContext(), onLabelOptionLisener, labelsList);
        lv_labels.setAdapter(adapterLabel);

        adapterColor = new AdapterLabelColor(getContext(), colors);
        spinner_label_color.setAdapter(adapterColor);
        // Mirrors the spinner position into the color adapter so its highlighted entry follows the
        // selection.
        spinner_label_color.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                adapterColor.setSelectedIndex(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void initData() {
        labelService = new LabelService(getContext());
        labelsList = labelService.queryLabels();

        colors = new ArrayList<Label>();
        String[] colorsArray = getContext().getResources().getStringArray(R.array.cloud_label_colors);
        for (int i = 0; i < colorsArray.length; i++) {
            // Each color Label starts with a null id and an empty name; both are filled in when
            // the label is saved.
            Label label = new Label(null, "", colorsArray[i], false, null, null, true, false);
            colors.add(label);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                UIHelper.flipPrevious(context, vf_cloud_label);
                break;
            case R.id.btn_delete_label:
                askForDeleteLabel();
                break;
            case R.id.btnCancelAdd:
                UIHelper.flipPrevious(context, vf_cloud_label);
                break;
            case R.id.btnAdd:
                String labelName = et_label_name.getText().toString();
                // A name that is blank after trimming shows a toast and keeps the edit page open.
                // A name that passes is stored untrimmed.
                if (StringUtils.isEmpty(labelName.trim())) {
                    UIHelper.makeToast(getContext(), "标签名称不能为空。");
                    return;
                }
                // This is the shared object from colors, mutated in place, so the id is reset to
                // null for a new label in case an earlier edit set one.
                Label label = (Label) spinner_label_color.getSelectedItem();
                label.setName(labelName);
                label.setCustom(true);

                if (opt == TAG_ADD) {   //添加新的标签
                    label.setId(null);
                    labelService.insertLabel(label);
                } else if (opt == TAG_EDIT && selected.getId() != null) {    //编辑已有的标签
                    label.setId(selected.getId());
                    labelService.updateLabel(label);
                }

                returnToShowLabel();
                break;
            case R.id.btnCancelShow:
                // Cancel discards the list without saving and dismisses; the same list object is
                // also the adapter's data.
                labelsList.clear();
                labelsList = null;
                UIHelper.hideSoftInputFromWindow(view);
                this.dismiss();
                break;
            case R.id.btnSure:
                // Hides the keyboard and saves the current list, then dismisses before calling the
                // callback, so the callback runs with the dialog already closed.
                UIHelper.hideSoftInputFromWindow(view);
                labelService.saveSelectedLabels(labelsList);
                this.dismiss();
                if (callback != null) {
                    callback.onConfirmButtonClick();
                }
                break;
        }
    }

    /**
     * Asks before deleting selected. Confirming deletes it and returns to the list page, while
     * cancelling leaves the edit page as it is.
     */
    private void askForDeleteLabel() {
        View view = inflater.inflate(R.layout.view_image_text, null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_icon);
        iv.setImageResource(R.drawable.icon_alert);
        TextView tv = (TextView) view.findViewById(R.id.tv_content);
        tv.setText("你确定要删除方案做的超级棒的这个标签吗？");
        CustomerAlertDialog dialog = new CustomerAlertDialog(getContext(), view);
        dialog.showCustomTitle("删除标签");
        dialog.setOnClickListener(new CustomerAlertDialog.OnDialogClickListener() {
            @Override
            public void onConfirmed() {
                labelService.deleteLabel(selected);
                returnToShowLabel();
            }

            @Override
            public void onCanceled() {

            }

        });
        dialog.show();
    }

    /**
     * Despite the accessor names, these get and set the label option listener. The adapter
     * received the original instance in initView, so a later replacement changes only this field.
     */
    public OnLabelOptionLisener getOnFinishInputLisener() {
        return onLabelOptionLisener;
    }

    public void setOnFinishInputLisener(OnLabelOptionLisener onFinishInputLisener) {
        this.onLabelOptionLisener = onFinishInputLisener;
    }

    /**
     * Reloads labels from the service into the existing list and notifies the adapter before
     * flipping back to the list page.
     */
    private void returnToShowLabel() {
        labelsList.clear();
        labelsList.addAll(labelService.queryLabels());
        adapterLabel.notifyDataSetChanged();

        UIHelper.flipPrevious(context, vf_cloud_label);
    }
}
