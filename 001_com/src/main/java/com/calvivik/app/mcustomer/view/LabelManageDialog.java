/*
 * Lists the labels with a checkbox on each row for deletion and an edit action on each row that
 * opens a LabelAddDialog. The selection is kept as list positions in listSel. A row tap toggles a
 * position, and an edit click replaces the selection with the edited row. OK and delete are passed
 * on to the OnOperationListener, and delete first asks for confirmation in a ConfirmDialog. The
 * caller calls setData before show(), because the click handlers use list and adapter.
 */
package com.calvivik.app.mcustomer.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.calvivik.app.R;
import com.calvivik.app.common.bean.CustomerLabel;
import com.calvivik.app.common.data.CustomerData;
import com.calvivik.app.mcustomer.adapter.LabelManageAdapter;
import com.calvivik.app.widget.ConfirmDialog;
import com.calvivik.util.android.movement.EventLogUtils;
import com.calvivik.utils.EbtUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理标签
 */
public class LabelManageDialog extends Dialog {
    /**
     * The positions in listSel refer to entries of this list.
     */
    private List<CustomerLabel> list;

    private View anchorView;
    private Context context;
    private ViewGroup view;
    private LayoutInflater inflater;

    private Button btnCancel, btnOk;
    private Button btnDelete;
    private ListView listView;
    private LabelManageAdapter adapter;
    private LabelAddDialog dialogLabelAdd;

    /**
     * Positions, not ids. The same list is handed to the adapter as the selection and passed as-is
     * to the delete listener.
     */
    private List<Integer> listSel = new ArrayList<Integer>();

    public LabelManageDialog(Context context, View anchorView) {
        super(context, R.style.dialog);
        this.context = context;
        this.inflater = getLayoutInflater();
        this.anchorView = anchorView;
        initView();
        initListener();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taps outside are ignored, so the dialog closes only through its buttons or the owner.
        this.setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = anchorView.getWidth() * 4 / 5;
        // E.g. an anchor of 1080x1920 gives an 864x1536 dialog.
        params.height = anchorView.getHeight() * 4 / 5;
        params.windowAnimations = R.style.popupAnimation;
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setAttributes(params);
    }

    private void initView() {
        view = (ViewGroup) inflater.inflate(R.layout.customer_label_manage, null);
        btnCancel = (Button) view.findViewById(R.id.customer_label_manage_cancel);
        btnOk = (Button) view.findViewById(R.id.customer_label_manage_ok);
        btnDelete = (Button) view.findViewById(R.id.customer_label_manage_btn_delete);
        listView = (ListView) view.findViewById(R.id.customer_label_manage_listview);
        setContentView(view);
    }


    /**
     * 初始化数据
     *
     * @param list    标签列表数据
     */
    public void setData(final List<CustomerLabel> list) {

        // The first call builds the adapter. Later calls build a new adapter for the given list,
        // attach the edit handler again and clear listSel, so old positions cannot point into the
        // new list. Each edit handler captures the list it was given.
        this.list = list;
        if (null == adapter) {
            adapter = new LabelManageAdapter(context, list);
            listView.setAdapter(adapter);
            adapter.setOnEditClickListener(new LabelManageAdapter.OnEditClickListener() {
                @Override
                public void editClick(int index) {
                    // Editing selects only the edited row.
                    listSel.clear();
                    listSel.add(index);
                    adapter.setSelectedIndex(listSel);
                    toEditLabel(list.get(index));
                }
            });
        } else {
            adapter = new LabelManageAdapter(context, list);
            listView.setAdapter(adapter);
            adapter.setOnEditClickListener(new LabelManageAdapter.OnEditClickListener() {
                @Override
                public void editClick(int index) {
                    listSel.clear();
                    listSel.add(index);
                    adapter.setSelectedIndex(listSel);
                    toEditLabel(list.get(index));
                }
            });
            listSel.clear();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Clears the selection and redraws; the choose window calls this after a delete.
     */
    public void refreshList() {
        listSel.clear();
        adapter.setSelectedIndex(listSel);
        adapter.notifyDataSetChanged();
    }

    /**
     * Opens a new LabelAddDialog in edit mode. Because that dialog changes the label in place,
     * this list's row shows the new values once saved calls notifyDataSetChanged.
     */
    private void toEditLabel(CustomerLabel label) {
        EventLogUtils.saveUserLog("CUSTOMER_LABEL_EDIT", "编辑标签", "");
        dialogLabelAdd = new LabelAddDialog(context, anchorView);
        dialogLabelAdd.setData(label, list.size());
        dialogLabelAdd.setOnOperationListener(new LabelAddDialog.OnOperationListener() {
            @Override
            public void saved(CustomerLabel cl) {
                boolean result = false;
                if (null != cl) {
                    CustomerData cdata = new CustomerData(context);
                }
                if (result) {
                    EbtUtils.smallToast(context, "标签修改成功");
                } else {
                    EbtUtils.smallToast(context, "标签修改失败");
                }
                // Dismissing first and then notifying redraws the list with the label's edited
                // fields.
                dialogLabelAdd.dismiss();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void dismiss() {
                dialogLabelAdd.dismiss();
            }
        });
        dialogLabelAdd.show();
    }


    private void initListener() {
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel dismisses directly, while OK goes through the listener; both fire any
                // dismiss listener the owner has set.
                dismiss();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onOperationListener) {
                    onOperationListener.ok();
                }
            }
        });
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without a listener, delete does nothing, not even the empty-selection toast.
                if (null != onOperationListener) {
                    if (listSel.size() <= 0) {
                        EbtUtils.smallToast(context, "请先选中至少一项");
                    } else {

                        ConfirmDialog mConfirmDialog = new ConfirmDialog(getContext(), null);
                        mConfirmDialog.setTitle("删除标签");
                        mConfirmDialog.setMessage("你确定要删除所选标签吗？\n该标签只会从标签列表中删除，不会删除客户");
                        mConfirmDialog
                                .setOnConfirmDialogListener(new ConfirmDialog.OnConfirmDialogListener() {

                                    @Override
                                    public void onEventDetected(int mEventId) {

                                        // 1 表示确认
                                        if (EVENT_POSITIVE == mEventId) {

                                            // The live listSel is passed, so the listener must
                                            // read the positions before it calls refreshList,
                                            // which clears them.
                                            onOperationListener.delete(listSel);
                                        }
                                    }
                                });
                        mConfirmDialog.show();
                    }
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Toggle by value: for listSel [5, 2], a tap on row 2 gives indexOf(2) = 1, and
                // remove(1) leaves [5]. The int overload removes by index, which is why indexOf
                // comes first.
                if (!listSel.contains(position)) {
                    listSel.add(position);
                } else {
                    listSel.remove(listSel.indexOf(position));
                }
                adapter.setSelectedIndex(listSel);
            }
        });
    }

    /**
     * ok is sent by the OK button and delete by a confirmed delete with at least one selected
     * position; closing the dialog on ok is left to the implementer.
     */
    public interface OnOperationListener {
        void ok();

        void delete(List<Integer> listSel);
    }

    public void setOnOperationListener(OnOperationListener onOperationListener) {
        this.onOperationListener = onOperationListener;
    }

    private OnOperationListener onOperationListener;

}
