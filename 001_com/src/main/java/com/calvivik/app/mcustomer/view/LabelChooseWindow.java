/*
 * Shows the customer labels as a list the user can multi-select, and opens a LabelAddDialog to
 * create labels and a LabelManageDialog to edit or delete them. The selection is kept as label ids
 * in listSelectedIndex, is toggled by row taps and is read back through getListSelectedIndex. The
 * caller builds the window with an anchor view, calls setData with the label list and the
 * preselected ids, and then shows it. setData has to come first, because the click handlers use
 * list and adapter. The same list object is handed to LabelPopAdapter and to LabelManageDialog, so
 * clearing or changing it here affects what they hold.
 */
package com.calvivik.app.mcustomer.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;

import com.calvivik.app.R;
import com.calvivik.app.common.bean.CustomerLabel;
import com.calvivik.app.common.data.CustomerData;
import com.calvivik.app.mcustomer.adapter.LabelPopAdapter;
import com.calvivik.app.widget.CornerListView;
import com.calvivik.util.android.movement.EventLogUtils;
import com.calvivik.utils.EbtUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 标签选择，一到多个
 */
public class LabelChooseWindow extends Dialog {

    private Context context;
    private LayoutInflater inflater;
    /**
     * A new add dialog is created on each add click.
     */
    private LabelAddDialog dialogLabelAdd;// 新增标签Dialog
    /**
     * Created on first use and then reused for every later manage click.
     */
    private LabelManageDialog dialogLabelManage;// 管理标签Dialog

    private View mainView;
    private CornerListView listView;
    private Button btnAdd, btnManage;
    private LabelPopAdapter adapter;
    private List<CustomerLabel> list;// 标签列表数据
    private CustomerData data;// 操作数据库

    private View anchorView;

    /**
     * Holds label ids, not list positions. The getter returns this same list, so callers see later
     * toggles.
     */
    List<Integer> listSelectedIndex = new ArrayList<Integer>();// 选中项数据(多选)
    public final static String ACTION_SAVE = "save";
    public final static String ACTION_MANAGE = "manage";
    public final static String ACTION_ADD_WINDOW = "addWindow";

    private OnFormSubmitedListener onFormSubmitedListener;

    public LabelChooseWindow(Context context, View anchorView) {
        super(context, R.style.dialog);
        this.context = context;
        this.inflater = getLayoutInflater();
        this.anchorView = anchorView;
        initView();
        initListener();
    }

    public List<Integer> getListSelectedIndex() {
        return listSelectedIndex;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike the add and manage dialogs, this one closes when the user taps outside it.
        this.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Only the width is derived, e.g. anchor width 720 gives 576; the height stays as the
        // window attributes already had it.
        params.width = anchorView.getWidth() * 4 / 5;
        params.windowAnimations = R.style.popupAnimation;
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setAttributes(params);
    }

    private void initView() {
        mainView = inflater.inflate(R.layout.customer_pop_sel_label, null);
        listView = (CornerListView) mainView.findViewById(R.id.customer_pop_sel_label_listview);
        btnAdd = (Button) mainView.findViewById(R.id.customer_pop_sel_label_btn_add);
        btnManage = (Button) mainView.findViewById(R.id.customer_pop_sel_label_btn_manage);
        setContentView(mainView);
    }

    /**
     * Hides the manage button when there are no labels, and shows it otherwise.
     */
    private void btnDisplay() {
        if (list.size() > 0) {
            btnManage.setVisibility(View.VISIBLE);
        } else {
            btnManage.setVisibility(View.GONE);
        }
    }

    private void initListener() {
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toAddLabel();
            }
        });
        btnManage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toManageLabel();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Looks for the tapped label's id among the selected ids; if found, it is removed
                // and the scan stops; otherwise the id is appended. The adapter gets the updated
                // list each time.
                boolean selected = false;// 是否已经选中
                for (int i = 0; i < listSelectedIndex.size(); i++) {
                    if (listSelectedIndex.get(i) == list.get(position).getId()) {//取消选中
                        selected = true;
                        // remove(int) removes by index i, which is the position where the matching
                        // id was found.
                        listSelectedIndex.remove(i);
                        adapter.setSelectedIndex(listSelectedIndex);
                        break;
                    }
                }

                if (!selected) {//添加到选中
                    listSelectedIndex.add(list.get(position).getId());
                    adapter.setSelectedIndex(listSelectedIndex);
                }
            }
        });
    }


    /**
     * 初始化数据
     *
     * @param list         标签列表数据
     * @param listSelected 选中项数据
     */
    public void setData(List<CustomerLabel> list, List<Integer> listSelected) {
        // A new CustomerData is created on every setData call.
        data = new CustomerData(context);// 操作数据库
        this.list = list;
        // The adapter is built only on the first call; later calls replace this.list, while the
        // adapter keeps the list object it was built with.
        if (null == adapter) {
            adapter = new LabelPopAdapter(context, this.list);
            listView.setAdapter(adapter);
        }
        // A null selection leaves the previous ids and also skips the redraw and the button
        // update.
        if (null != listSelected) {
            listSelectedIndex.clear();
            // Copying into the field's own list keeps later toggles out of the caller's list.
            listSelectedIndex.addAll(listSelected);
            adapter.setSelectedIndex(listSelectedIndex);
            adapter.notifyDataSetChanged();
            btnDisplay();
        }
    }

    public void setOnFormSubmitedListener(OnFormSubmitedListener onFormSubmitedListener) {
        this.onFormSubmitedListener = onFormSubmitedListener;
    }

    public interface OnFormSubmitedListener {
        void submit(HashMap<String, Object> formData);

        void cancel();
    }

    /**
     * 添加标签
     */
    private void toAddLabel() {
        dialogLabelAdd = new LabelAddDialog(context, anchorView);
        // Passing null opens the dialog in create mode; the list size hides the description once
        // any label exists.
        dialogLabelAdd.setData(null, list.size());
        dialogLabelAdd.setOnOperationListener(new LabelAddDialog.OnOperationListener() {
            @Override
            public void saved(CustomerLabel cl) {
                EventLogUtils.saveUserLog("CUSTOMER_LABEL_SAVE", "保存标签", "");
                Long rowId = null;
                if (rowId != null && rowId > -1) {
                    EbtUtils.smallToast(context, "标签保存成功");
                    cl.setId(rowId.intValue());
                    refreshData();
                } else {
                    EbtUtils.smallToast(context, "标签保存失败");
                }
                // The add dialog is dismissed whatever the save outcome.
                dialogLabelAdd.dismiss();
            }

            @Override
            public void dismiss() {
                dialogLabelAdd.dismiss();
            }
        });
        dialogLabelAdd.show();
    }

    /**
     * Empties the shared list before redrawing, so btnDisplay then always hides the manage button.
     */
    private void refreshData() {
        EventLogUtils.saveUserLog("CUSTOMER_LABEL_REFRESH", "刷新标签列表标签", "");
        list.clear();
        adapter.setSelectedIndex(listSelectedIndex);
        adapter.notifyDataSetChanged();
        btnDisplay();
    }

    /**
     * 管理标签
     */
    private void toManageLabel() {
        // The listeners and the data are reattached on every open, so they always use the current
        // list.
        if (null == dialogLabelManage) {
            dialogLabelManage = new LabelManageDialog(context, anchorView);
        }
        dialogLabelManage.setData(list);
        // Any dismissal of the manage dialog, whether by its cancel button, by OK through ok(), or
        // by code, runs refreshData.
        dialogLabelManage.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                refreshData();
            }
        });
        dialogLabelManage.setOnOperationListener(new LabelManageDialog.OnOperationListener() {
            @Override
            public void ok() {
                dialogLabelManage.dismiss();
            }

            @Override
            public void delete(List<Integer> listSel) {
                EventLogUtils.saveUserLog("CUSTOMER_LABEL_DELETE", "删除标签", "");
                try {
                    String ids = "";
                    List<CustomerLabel> labsToDelete = new ArrayList<CustomerLabel>();
                    for (int i = 0; i < listSel.size(); i++) {
                        CustomerLabel label = list.get(listSel.get(i));
                        if (i == 0)
                            ids += label.getId();
                        else
                            ids += "," + label.getId();
                        labsToDelete.add(label);
                    }

                    // Clears the manage dialog's selection so the old positions are not reused.
                    dialogLabelManage.refreshList();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dialogLabelManage.show();
    }

}
