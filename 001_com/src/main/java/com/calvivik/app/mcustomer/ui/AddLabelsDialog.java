/*
 * Shows a dialog where a customer's labels are picked from all stored labels, created, or deleted
 * by long press, then handed back through OnCustomerLabelsAddedListener when finish is pressed.
 * After onCreate, a chain of Handler messages loads every label from CustomerData. It then builds
 * one view per label inside the auto-wrapping group and asks for a relayout. The selection is
 * tracked twice, as entities in mCustomerLabelList and as UUIDs in mCustomerLabelsUuidSet. Each
 * click, new label or deletion updates both, along with the view's colors. setCustomerLable must
 * be called before the build step runs for existing labels to show as selected.
 */
package com.calvivik.app.mcustomer.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calvivik.app.R;
import com.calvivik.app.common.data.CustomerData;
import com.calvivik.app.mcustomer.listener.OnCustomerLabelsAddedDetailListener;
import com.calvivik.app.mcustomer.listener.OnCustomerLabelsAddedListener;
import com.calvivik.app.mcustomer.ui.entity.EntityCustomerLabel;
import com.calvivik.app.mcustomer.ui.view.AutoNextLineViewGroup;
import com.calvivik.app.widget.dialog.BaseDialog;
import com.calvivik.utils.UIHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public class AddLabelsDialog extends BaseDialog implements View.OnClickListener, View.OnLongClickListener, OnCustomerLabelsAddedDetailListener {
    private static final String TAG = "AddLabelsDialog";
    /** 新建标签按钮的TAG */
    private static final String TAG_IMAGE_BUTTON_ADD = "0";
    /**
     * Pixel height used for every label view and for the add button.
     */
    private static final int VIEW_HEIGHT_PX = 80;
    private Button common_customer_add_label_cancel;
    private Button common_customer_add_label_finish;
    // 容纳要添加的标签
    private AutoNextLineViewGroup common_customer_add_label_auto_group;
    private Context mContext;
    private TextView common_customer_add_label_new;
    private OnCustomerLabelsAddedListener mOnCustomerLabelsAddedListener;
    /**
     * Labels chosen for the customer; this is the list passed to the listener on finish and after
     * a deletion. It stays null until setCustomerLable, a first selection or a new label creates
     * it.
     */
    private ArrayList<EntityCustomerLabel> mCustomerLabelList;
    /**
     * Every label loaded from CustomerData, plus labels created in this dialog; a clicked gray
     * label is looked up here to get its entity and color.
     */
    private ArrayList<EntityCustomerLabel> mAllLabelList;
    // 存该客户所包含的标签的UUID值，检验是否已经包含标签
    private HashSet<String> mCustomerLabelsUuidSet = new HashSet<String>();
    // 获得所有标签Labels
    private static final int GET_ALL_LABELS = 10;
    // 初始化自动换行组
    private static final int INFLATE_AUTO_NEXT_LINE_GROUP = 20;
    /** UI线程请求布局消息 */
    private static final int HANDLER_UI_REQUEST_LAYOUT = 111;

    /**
     * Runs on the thread that creates the dialog. The messages run in order (load labels, build
     * views, request layout), so this work waits until onCreate has returned.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_ALL_LABELS:
                    getAllLables();
                    // Sent only after loading finishes, so the build step sees mAllLabelList
                    // filled.
                    mHandler.sendEmptyMessage(INFLATE_AUTO_NEXT_LINE_GROUP); // 填充自动换行
                    break;
                case INFLATE_AUTO_NEXT_LINE_GROUP:
                    inflateAutoNextLineGroup();
                    break;
                case HANDLER_UI_REQUEST_LAYOUT:
                    // Posted after children are added or replaced, so the group measures and
                    // places them again.
                    common_customer_add_label_auto_group.requestLayout();
                    break;
                default:
                    break;
            }
        }
    };

    public AddLabelsDialog(Context context) {
        super(context, R.style.dialog);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_customer_add_labels_dialog);
        initWindowConfig();
        initView();
        setupListener();
        // 准备数据
        mHandler.sendEmptyMessage(GET_ALL_LABELS); // 获取所有的标签
    }

    /**
     * 从外部获取已经设置过的标签，用于显示
     *
     * @param customerLabelList ArrayList<EntityCustomerLabel> 已经被设置过的标签
     */
    public void setCustomerLable(ArrayList<EntityCustomerLabel> customerLabelList) {
        // A new list is filled from the caller's list, so later toggles add to or remove from this
        // dialog's list, not the caller's.
        mCustomerLabelList = new ArrayList<EntityCustomerLabel>();
        // 这里避免外部传入customerLabelList为null时出现异常
        if (customerLabelList != null)
            mCustomerLabelList.addAll(customerLabelList);
    }


    /**
     * 获得所有的标签
     */
    private ArrayList<EntityCustomerLabel> getAllLables() {
        CustomerData cd = new CustomerData(mContext);
        mAllLabelList = cd.getAllLabels();
        return mAllLabelList;
    }

    /**
     * 初始化窗口设置。
     */
    private void initWindowConfig() {
        this.setCanceledOnTouchOutside(true);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 得到对话框
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // 设置重力
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager m = dialogWindow.getWindowManager();
        m.getDefaultDisplay();
        // Only the width is set, from UIHelper.dip2px(mContext, 500f); the height stays as the
        // window's attributes already had it.
        lp.width = UIHelper.dip2px(mContext, 500f);
        dialogWindow.setAttributes(lp);
    }

    /**
     * 初始化视图
     */
    private void initView() {
        common_customer_add_label_cancel = (Button) this.findViewById(R.id.common_customer_add_label_cancel);
        // 确定按钮
        common_customer_add_label_finish = (Button) this.findViewById(R.id.common_customer_add_label_finish);
        // 自动换行容器ViewGroup
        common_customer_add_label_auto_group = (AutoNextLineViewGroup) this.findViewById(R.id.common_customer_add_label_auto_group);
        // 新增标签
        common_customer_add_label_new = (TextView) this.findViewById(R.id.common_customer_add_label_new);
    }

    /**
     * 设置监听
     */
    private void setupListener() {
        // 设置监听
        common_customer_add_label_cancel.setOnClickListener(this);
        common_customer_add_label_finish.setOnClickListener(this);
        common_customer_add_label_new.setOnClickListener(this);
    }

    /**
     * 监听取消,完成
     */
    @Override
    public void onClick(View v) {
        // Fixed ids cover the cancel, finish and new-label views; any other clicked view falls to
        // default, where its String tag decides what happens.
        switch (v.getId()) {
            case R.id.common_customer_add_label_cancel:
                this.dismiss();
                break;
            case R.id.common_customer_add_label_finish:
                if (mOnCustomerLabelsAddedListener != null) {
                    // Passes the current selection, which is null if no list was ever set or
                    // created.
                    mOnCustomerLabelsAddedListener.onCustomerLabelsAdded(mCustomerLabelList);
                }
                this.dismiss();
                break;
            case R.id.common_customer_add_label_new:
                // This dialog registers itself as the listener, so the detail dialog reports the
                // created label through onCustomerLabelsAddedDetail.
                AddLabelsDetailDialog addLabelDetailDialog = new AddLabelsDetailDialog(mContext);
                addLabelDetailDialog.setOnCustomerLabelsAddedDetailListener(this);
                addLabelDetailDialog.show();
                break;
            default:
                Object o = v.getTag();
                if (o != null) {
                    String tag = (String) o;
                    if (TAG_IMAGE_BUTTON_ADD.equals(tag)) {
                        AddLabelsDetailDialog dialog = new AddLabelsDetailDialog(mContext);
                        dialog.setOnCustomerLabelsAddedDetailListener(this);
                        dialog.show();
                        return;
                    }
                    // Only label views reach this point; they are the TextViews built in
                    // inflateAutoNextLineGroup or onCustomerLabelsAddedDetail.
                    TextView view = (TextView) v;
                    // A UUID found in the set means the label is selected, so the click deselects
                    // it and restores the gray style.
                    if (mCustomerLabelsUuidSet.contains(tag)) {
                        // 将这个从列表中移除
                        mCustomerLabelsUuidSet.remove(tag);
                        view.setTextColor(0xFF111111);
                        view.setBackgroundColor(0xFFF3F3F3);
                        if (mCustomerLabelList != null) {
                            for (EntityCustomerLabel e : mCustomerLabelList) {
                                if (e.getUuid().equals(tag)) {
                                    mCustomerLabelList.remove(e);
                                    // Leaving the loop right after remove keeps the for-each
                                    // iterator from taking another step, which would throw
                                    // ConcurrentModificationException.
                                    break;
                                }
                            }
                        }
                    } else {
                        // 将这个添加进这个列表中
                        mCustomerLabelsUuidSet.add(tag);
                        // Created here when neither setCustomerLable nor a new label has supplied
                        // a list.
                        if (mCustomerLabelList == null) mCustomerLabelList = new ArrayList<EntityCustomerLabel>();
                        if (mAllLabelList != null) {
                            for (EntityCustomerLabel e : mAllLabelList) {
                                String uuid = e.getUuid();
                                // The entity is taken from mAllLabelList, so the selection holds
                                // the full label, and the view turns to white text on that label's
                                // color.
                                if (uuid.equals(tag)) {
                                    mCustomerLabelList.add(e);
                                    view.setTextColor(Color.WHITE);
                                    view.setBackgroundColor(Integer.valueOf(e.getColor()));
                                }
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * 设置客户标签添加的监听事件
     */
    public void setOnCustomerLabelsAddedListener(OnCustomerLabelsAddedListener l) {
        mOnCustomerLabelsAddedListener = l;
    }

    /**
     * 初始化自动换行组
     */
    private void inflateAutoNextLineGroup() {
        // 填充自动换行组
        if (mCustomerLabelList != null) {
            // Children are added in a fixed order: selected labels in their own colors, then the
            // remaining labels in gray, then the add button. Example: selection [A] and all labels
            // [A, B, C] give A colored, then B and C gray, then the add button.
            for (EntityCustomerLabel e : mCustomerLabelList) {
                TextView view = new TextView(mContext);
                view.setTextColor(Color.WHITE);
                view.setPadding(20, 20, 20, 20);
                view.setBackgroundColor(Integer.valueOf(e.getColor()));
                view.setText(e.getContent());
                view.setHeight(VIEW_HEIGHT_PX);
                view.setGravity(Gravity.CENTER);
                view.setTag(e.getUuid());
                view.setOnClickListener(this);
                view.setOnLongClickListener(this);
                common_customer_add_label_auto_group.addView(view);
                // Recording each UUID here is what lets the second loop skip labels already shown
                // as selected.
                mCustomerLabelsUuidSet.add(e.getUuid());
            }
        }
        if (mAllLabelList != null) {
            for (EntityCustomerLabel e : mAllLabelList) {
                // 这里要过滤掉已经添加的了
                if (!mCustomerLabelsUuidSet.contains(e.getUuid())) {
                    TextView view = new TextView(mContext);
                    view.setTextColor(0xFF111111);
                    view.setPadding(20, 20, 20, 20);
                    view.setBackgroundColor(0xFFF3F3F3);
                    view.setText(e.getContent());
                    view.setHeight(VIEW_HEIGHT_PX);
                    view.setGravity(Gravity.CENTER);
                    view.setTag(e.getUuid());
                    view.setOnClickListener(this);
                    view.setOnLongClickListener(this);
                    common_customer_add_label_auto_group.addView(view);
                }
            }
        }
        // 新增
        ImageButton imageButton1 = new ImageButton(mContext);
        ViewGroup.LayoutParams layoutParamsButton = new ViewGroup.LayoutParams(160, VIEW_HEIGHT_PX);
        // 设置控件的宽和高
        imageButton1.setLayoutParams(layoutParamsButton);
        imageButton1.setPadding(40, 20, 40, 20);
        imageButton1.setBackgroundResource(R.drawable.button_gray_hollow);
        imageButton1.setImageResource(R.drawable.widget_add_gray_icon1);
        // 缩放类型
        imageButton1.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageButton1.setAdjustViewBounds(true);
        imageButton1.setMinimumHeight(VIEW_HEIGHT_PX);
        imageButton1.setMaxHeight(VIEW_HEIGHT_PX);
        // No long-click listener is set on this button, so onLongClick only ever receives label
        // TextViews.
        imageButton1.setTag(TAG_IMAGE_BUTTON_ADD);
        imageButton1.setOnClickListener(this);
        // Added last, so it is the final child; onCustomerLabelsAddedDetail relies on this when it
        // inserts new labels.
        common_customer_add_label_auto_group.addView(imageButton1);
        // 请求布局
        mHandler.sendEmptyMessage(HANDLER_UI_REQUEST_LAYOUT);
    }

    @Override
    public void onCustomerLabelsAddedDetail(EntityCustomerLabel e) {
        // A newly created label is shown as selected straight away, and it joins both lists and
        // the UUID set.
        TextView view = new TextView(mContext);
        view.setTextColor(Color.WHITE);
        view.setPadding(20, 20, 20, 20);
        view.setBackgroundColor(Integer.valueOf(e.getColor()));
        view.setText(e.getContent());
        view.setHeight(VIEW_HEIGHT_PX);
        view.setGravity(Gravity.CENTER);
        view.setTag(e.getUuid());
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        // Inserting at childCount - 1 keeps the add button last. With three labels plus the
        // button, childCount is 4, so the new label goes to index 3.
        common_customer_add_label_auto_group.addView(view, common_customer_add_label_auto_group.getChildCount() - 1);
        if (mAllLabelList == null) mAllLabelList = new ArrayList<EntityCustomerLabel>();
        mAllLabelList.add(e);
        if (mCustomerLabelList == null) mCustomerLabelList = new ArrayList<EntityCustomerLabel>();
        mCustomerLabelList.add(e);
        mCustomerLabelsUuidSet.add(e.getUuid());
        mHandler.sendEmptyMessage(HANDLER_UI_REQUEST_LAYOUT);
    }
    /**
     * 长按删除标签
     */
    @Override
    public boolean onLongClick(View v) {
        // The view's UUID tag is passed to pretendDeleteLabelByUuid. A result above 0 counts as
        // success, and the label is then dropped from the lists before the listener gets the
        // updated selection.
        if (v.getTag() != null) {
            String viewTag = (String) v.getTag();
            TextView view = (TextView) v;
            CustomerData cd = new CustomerData(mContext);
            //假删除
            if (cd.pretendDeleteLabelByUuid(viewTag) > 0) {
                if (mAllLabelList != null && mAllLabelList.size() > 0) {
                    for (EntityCustomerLabel ecl : mAllLabelList) {
                        if (ecl.getUuid().equals(viewTag)) {
                            mAllLabelList.remove(ecl);
                            break;
                        }
                    }
                    if (mCustomerLabelList != null) for(EntityCustomerLabel ecl : mCustomerLabelList){
                        if(ecl.getUuid().equals(viewTag)){
                            mCustomerLabelList.remove(ecl);
                            break;
                        }
                    }
                }
                // 修改客户标签
                if (mOnCustomerLabelsAddedListener != null) mOnCustomerLabelsAddedListener.onCustomerLabelsAdded(mCustomerLabelList);
                Toast.makeText(mContext, "标签" + view.getText().toString() + "删除成功", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(mContext, "标签" + view.getText().toString() + "删除失败", Toast.LENGTH_LONG).show();
            }
            // Whether or not the deletion succeeded, the whole group is cleared and rebuilt from
            // the lists, so a removed label's view disappears.
            common_customer_add_label_auto_group.removeAllViews();
            inflateAutoNextLineGroup();
        }
        // Returning true consumes the long press, so no click toggle follows it.
        return true;
    }
}
