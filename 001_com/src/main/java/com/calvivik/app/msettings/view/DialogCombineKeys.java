/*
 * Shows a list of licences passed in by the caller, with combine and cancel buttons. The
 * constructor stores the list and builds its adapter before initView inflates the layout and
 * attaches that adapter to the ListView. Combine only checks that at least one licence is selected
 * and reports the outcome with a toast. Cancel empties the list and closes the dialog.
 */
package com.calvivik.app.msettings.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;

import com.calvivik.app.R;
import com.calvivik.app.msettings.service.LabelService;
import com.calvivik.app.msettings.view.adapter.AdapterLicence;
import com.calvivik.data.bean.Label;
import com.calvivik.entity.Licence;
import com.calvivik.utils.UIHelper;

import java.util.List;

/**
 * Description: Dialog for Combining Licences
 */
public class DialogCombineKeys extends Dialog implements View.OnClickListener {

    private LayoutInflater inflater;
    private Context context;
    /**
     * 背景
     */
    private ViewGroup view;

    private ListView lv_licences;

    /**
     * The caller's list object itself, shared with adapterLicence, so clearing it on cancel also
     * empties the list the caller holds.
     */
    private List<Licence> listLicence;

    private AdapterLicence adapterLicence;

    private LabelService labelService;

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

    public interface OnLabelOptionLisener {
        void onEditLabelClick(Label label);

        void onAddLabelClick();
    }

    private OnLabelOptionLisener onLabelOptionLisener = new OnLabelOptionLisener() {
        @Override
        public void onEditLabelClick(Label label) {
        }

        @Override
        public void onAddLabelClick() {
        }
    };

    public DialogCombineKeys(final Context context, List<Licence> listLicence) {
        super(context, R.style.dialog);
        this.context = context;

        // initData must run before initView, because initView hands adapterLicence to the
        // ListView.
        initData(listLicence);
        initView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(view);

        setCanceledOnTouchOutside(false);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Width and height are fixed values of 400 and 600 passed through UIHelper.dip2px, rather
        // than a fraction of the display.
        params.width = UIHelper.dip2px(getContext(), 400);
        params.height = UIHelper.dip2px(getContext(), 600);
        params.windowAnimations = R.style.popupAnimation;
        getWindow().setAttributes(params);

        getWindow().setGravity(Gravity.CENTER);

        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
    }

    private void initView() {
        inflater = getLayoutInflater();
        view = (ViewGroup) inflater.inflate(
                R.layout.setting_dialog_key_combine_select, null);
        Button btnSure = (Button) view.findViewById(R.id.btnCombineKeys);
        Button btnCancelShow = (Button) view.findViewById(R.id.btnCancelCombineKeys);
        lv_licences = (ListView) view.findViewById(R.id.lv_licences);

        btnSure.setOnClickListener(this);
        btnCancelShow.setOnClickListener(this);
        lv_licences.setAdapter(adapterLicence);
    }

    private void initData(List<Licence> listLicence) {
        this.listLicence = listLicence;
        adapterLicence = new AdapterLicence(getContext(), listLicence);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCancelCombineKeys:
                // Cancel empties the list and drops the reference, hides the keyboard and
                // dismisses without any callback.
                listLicence.clear();
                listLicence = null;
                UIHelper.hideSoftInputFromWindow(view);
                this.dismiss();
                break;
            case R.id.btnCombineKeys:
                // Scans every licence. Any selected one clears selectNone; for example, with three
                // licences and only the second selected, it ends false. An empty list keeps it
                // true and shows the prompt.
                boolean selectNone = true;
                int c = listLicence.size();
                for (int i = 0; i < c; i++) {
                    Licence l = listLicence.get(i);
                    if (l.isSelected()) {
                        selectNone = false;
                    }
                }
                if (selectNone) {
                    UIHelper.makeToast(getContext(), "请选择要合并的密钥。");
                    return;
                }
                // When something is selected, only a toast is shown and the dialog stays open.
                UIHelper.makeToast(getContext(), "合并密钥。");
                break;
        }
    }

    /**
     * These accessors only get and set the stored label option listener; nothing in this class
     * calls its methods.
     */
    public OnLabelOptionLisener getOnFinishInputLisener() {
        return onLabelOptionLisener;
    }

    public void setOnFinishInputLisener(OnLabelOptionLisener onFinishInputLisener) {
        this.onLabelOptionLisener = onFinishInputLisener;
    }
}
