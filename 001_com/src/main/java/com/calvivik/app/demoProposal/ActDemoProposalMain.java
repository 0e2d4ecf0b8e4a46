/*
 * Lists the default customer's proposals in a grid, filtered by state. A tap opens a proposal, and
 * in edit mode a selected set can be deleted. selectedArray is keyed by grid position in
 * listDemoPro, so refreshList clears it whenever it reloads the list. onCreate builds the adapter
 * before initView because initView ends with setEditMode, which uses the adapter; onResume reads
 * the default customer and reloads. Opening a proposal passes its id and type in a Bundle, and a
 * generated one also leaves its HTML in DemoProActManager.htmlPreviewProposal for the next screen.
 */
package com.calvivik.app.demoProposal;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvivik.app.AppContext;
import com.calvivik.app.BaseActivity;
import com.calvivik.app.R;
import com.calvivik.app.common.bean.Customer;
import com.calvivik.app.demoProposal.adapter.AdapterDemoProGridView;
import com.calvivik.app.demoProposal.provider.DemoProActManager;
import com.calvivik.app.demoProposal.provider.DemoProProvider;
import com.calvivik.app.demoProposal.utils.DemoProUtil;
import com.calvivik.app.widget.dialog.EbtAlertDialog;
import com.calvivik.data.bean.DemoPro;
import com.calvivik.utils.UIHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * 方案首页：当前面谈客户（默认客户）的方案，按状态（全部、草稿、已生成、已投递）列出。
 * 点击方案打开它：草稿回到产品设计，已生成或已投递的打开方案展示；编辑模式下选中后删除；新建方案从方案名称和类型开始。
 */
public class ActDemoProposalMain extends BaseActivity {

    /** Index of the mask layer the product design screens show in their edit mode. */
    public static final int master_index_proposal_product_design = 1;

    /**
     * These views are filled from the layout by ViewUtils.inject in onCreate and are null before
     * that call.
     */
    @ViewInject(R.id.tv_title_dp)
    TextView tv_title_dp;
    @ViewInject(R.id.rg_demo_pro_state)
    RadioGroup rg_demo_pro_state;
    @ViewInject(R.id.gv_demo_pro)
    GridView gv_demo_pro;
    @ViewInject(R.id.tv_demo_pro_empty)
    TextView tv_demo_pro_empty;
    @ViewInject(R.id.rl_normal_menu)
    RelativeLayout rl_normal_menu;
    @ViewInject(R.id.rl_edit_menu)
    RelativeLayout rl_edit_menu;
    @ViewInject(R.id.btn_view_mode)
    Button btn_view_mode;

    private DemoProProvider demoProProvider;
    private AdapterDemoProGridView adapter;
    private List<DemoPro> listDemoPro = new ArrayList<DemoPro>();
    /**
     * Maps a grid position to selected. Positions refer to the current listDemoPro, so they mean
     * nothing once the list changes.
     */
    private SparseBooleanArray selectedArray = new SparseBooleanArray();
    /**
     * Starts at all states. Only the radio group changes it, and it reloads right after.
     */
    private int stateId = ConstantDemoProposal.DEMO_PRO_ALL;
    private boolean isEditMode;
    private boolean isVerticalMode;
    private Customer customer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.demo_pro_main);
        ViewUtils.inject(this);
        demoProProvider = new DemoProProvider(mContext);
        adapter = new AdapterDemoProGridView(mContext, listDemoPro, selectedArray);
        gv_demo_pro.setAdapter(adapter);
        initView();
    }

    @Override
    public void initView() {
        // Each state button sets stateId and reloads. Any id not matched, including the all
        // button, falls back to all states.
        rg_demo_pro_state.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_state_draft:
                        stateId = ConstantDemoProposal.DEMO_PRO_STATE_DRAFT;
                        break;
                    case R.id.rb_state_unsended:
                        stateId = ConstantDemoProposal.DEMO_PRO_STATE_UNSENDED;
                        break;
                    case R.id.rb_state_sended:
                        stateId = ConstantDemoProposal.DEMO_PRO_STATE_SENDED;
                        break;
                    default:
                        stateId = ConstantDemoProposal.DEMO_PRO_ALL;
                        break;
                }
                refreshList();
            }
        });
        gv_demo_pro.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In edit mode, a tap toggles the item's selection instead of opening it. Outside
                // edit mode, isFastDoubleClick drops a quick second tap so the proposal is not
                // opened twice.
                if (isEditMode) {
                    selectedArray.put(position, !selectedArray.get(position));
                    adapter.notifyDataSetChanged();
                } else if (!UIHelper.isFastDoubleClick()) {
                    openDemoPro(adapter.getItem(position));
                }
            }
        });
        gv_demo_pro.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A long press outside edit mode selects the pressed item and enters edit mode.
                // Returning true consumes the press, so no click follows it.
                if (!isEditMode) {
                    selectedArray.put(position, true);
                    setEditMode(true);
                }
                return true;
            }
        });
        setEditMode(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // the default customer may have changed while another screen was on top
        customer = AppContext.getDefaultCustomer();
        // Assumes a default customer exists, since refreshList then uses its uuid.
        tv_title_dp.setText(customer.getName() + getStr(R.string.demo_proposal_title));
        refreshList();
    }

    private void refreshList() {
        listDemoPro.clear();
        // The provider filters by customer uuid and state. Selections are cleared next because
        // their positions would now point at different items.
        listDemoPro.addAll(demoProProvider.getDemoProByState(customer.getUuid(), stateId));
        selectedArray.clear();
        adapter.notifyDataSetChanged();
        tv_demo_pro_empty.setVisibility(listDemoPro.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * A draft goes back to its product design; a generated or sent proposal opens in the template
     * show, with its stored HTML as the preview.
     */
    private void openDemoPro(DemoPro demoPro) {
        Bundle bd = new Bundle();
        bd.putLong(ConstantDemoProposal.PROPOSAL_ID, demoPro.getId());
        bd.putInt(ConstantDemoProposal.PROPOSAL_TYPE, demoPro.getPType());
        // States at or above DEMO_PRO_STATE_UNSENDED go to the template show. The HTML is stored
        // in the static field before that screen starts, so it can read it.
        if (demoPro.getPState() >= ConstantDemoProposal.DEMO_PRO_STATE_UNSENDED) {
            DemoProActManager.htmlPreviewProposal = readHtml(demoPro.getHtmlProposal());
            gotoActivity(ActDemoProTemplateShow.class, bd);
        } else {
            // A draft opens in the product design screen for its type, with PROPOSAL_HAS_ID set
            // and its stored name and applicant.
            bd.putBoolean(ConstantDemoProposal.PROPOSAL_HAS_ID, true);
            bd.putString(ConstantDemoProposal.PROPOSAL_NEW_NAME, demoPro.getPName());
            bd.putSerializable(ConstantDemoProposal.PROPOSAL_APPLICANT_ID,
                    demoProProvider.loadDemoProApplicant(demoPro.getApplicantId()));
            if (demoPro.getPType() == ConstantDemoProposal.DEMO_PRO_TYPE_PROPOSAL) {
                gotoActivity(ActProposalProductDesign.class, bd);
            } else {
                gotoActivity(ActDemoProProductDesign.class, bd);
            }
        }
    }

    /** The proposal file holds the HTML in Base64 (ActDemoProChooseTemplate.generateProposal). */
    private String readHtml(String htmlProposal) {
        // Empty or missing file content gives an empty string; otherwise the text is
        // Base64-decoded and read as UTF-8.
        String content = DemoProUtil.getHtmlContentFromFile(htmlProposal);
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        try {
            return new String(Base64.decode(content, Base64.DEFAULT), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java requires UTF-8 support, so this branch is not reached in practice.
            return "";
        }
    }

    @OnClick(R.id.btn_new_demo_pro)
    public void newDemoPro(View v) {
        if (!UIHelper.isFastDoubleClick()) {
            gotoActivity(ActDemoProAddNameAndType.class);
        }
    }

    @OnClick(R.id.btn_exit_dp)
    public void exit(View v) {
        finish();
    }

    @OnClick(R.id.btn_view_mode)
    public void switchViewMode(View v) {
        isVerticalMode = !isVerticalMode;
        adapter.setVerticalMode(isVerticalMode);
        // List mode shows one column and grid mode four. The button label names the mode the next
        // tap switches to.
        gv_demo_pro.setNumColumns(isVerticalMode ? 1 : 4);
        btn_view_mode.setText(isVerticalMode ? "网格" : "列表");
        adapter.notifyDataSetChanged();
    }

    @OnClick(R.id.btn_edit_demo_pro)
    public void edit(View v) {
        setEditMode(true);
    }

    @OnClick(R.id.tv_dp_finish)
    public void finishEdit(View v) {
        // Clearing first means the next edit starts with nothing selected.
        selectedArray.clear();
        setEditMode(false);
    }

    @OnClick(R.id.tv_dp_delete)
    public void delete(View v) {
        final List<DemoPro> selected = new ArrayList<DemoPro>();
        // Walks the positions of the current list and keeps those flagged in selectedArray.
        // selected is final so the dialog's listener can use it.
        for (int i = 0; i < listDemoPro.size(); i++) {
            if (selectedArray.get(i)) {
                selected.add(listDemoPro.get(i));
            }
        }
        // With nothing selected, a toast is shown and no dialog opens.
        if (selected.isEmpty()) {
            UIHelper.makeToast(mContext, "无选中", false);
            return;
        }
        EbtAlertDialog.Builder builder = new EbtAlertDialog.Builder(mContext);
        builder.setTitle("提示");
        builder.setMessage(getStr(R.string.demo_proposal_delete));
        builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // After deleting, edit mode ends and the list reloads, which also clears
                // selectedArray.
                demoProProvider.deleteDemoProList(selected);
                setEditMode(false);
                refreshList();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private void setEditMode(boolean editMode) {
        // Switches which menu bar shows and tells the adapter to draw in or out of edit mode; it
        // leaves the selections as they are.
        isEditMode = editMode;
        rl_edit_menu.setVisibility(editMode ? View.VISIBLE : View.GONE);
        rl_normal_menu.setVisibility(editMode ? View.GONE : View.VISIBLE);
        adapter.setEditMode(editMode);
        adapter.notifyDataSetChanged();
    }
}
