/*
 * Shows a proposal's detail section as four tabs: a responsibilities table, a second tab prepared
 * on first view, an earnings table and a per-product exclusions list, all filled from in-memory
 * sample data built by initData. onCreateView finds the views, sets up the tabs and registers the
 * product selector listener, then builds the data and binds one adapter to each view. The
 * insurances list feeds both the checkbox selector and the exclusions view, so a selector position
 * is used directly as an index into that list. Every tab switch goes through displayTab, which
 * loads the second tab once and reports the previous and current index to a TabChangeListener that
 * onAttach fetches from AppManager.
 */
package com.calvivik.app.mproposal.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.calvivik.app.AppManager;
import com.calvivik.app.R;
import com.calvivik.app.mproposal.entity.InsuranceEarnings;
import com.calvivik.app.mproposal.entity.InsuranceResponsibility;
import com.calvivik.app.ui.TabsFragment;
import com.calvivik.app.widget.EbtChkHScrollView;
import com.calvivik.app.widget.EbtScrollView;
import com.calvivik.app.widget.EbtTableBaseAdapter;
import com.calvivik.app.widget.EbtTableScrollView;
import com.calvivik.entity.Customer;
import com.calvivik.entity.Insurance;
import com.calvivik.entity.InsuranceExclusions;

import java.util.ArrayList;
import java.util.List;

import com.calvivik.app.widget.EbtSelectAdapter;

/**
 * Supplies its TabHost and tab list to TabsFragment through the two overrides below, and
 * implements CustomerSelectListener with an empty handler.
 */
public class DetailFragmentTab3 extends TabsFragment implements CustomerSelectListener {

    private View rootView;
    private TabHost tabHost;
    private EbtTableScrollView tab1Table, tab3Table;
    private EbtScrollView tab4Container;                //容器，不是真正的ListView
    private EbtChkHScrollView productScroll;            //险种选择器
    private Context context;

    /**
     * Set after the second tab is first displayed, so its preparation runs once per fragment
     * instance; being a field, it stays true even if the view is created again.
     */
    private boolean tab2Loaded;                 //指定一个Flag，保存Tab2是否已经加载成功
    /**
     * Index recorded after the last displayTab call; it starts at 0 and is sent as lastTab on the
     * next switch.
     */
    private int currentTab;

    private TabChangeListener listener;         //标签切换监听器

    /**
     * Each of these lists is filled by initData and given to one adapter in setupAdapters.
     */
    private ArrayList<InsuranceExclusions> exclusions;
    private ArrayList<InsuranceResponsibility> responsibilities;
    private ArrayList<InsuranceEarnings> earnings;

    /**
     * Shared by the product selector and the exclusions view; selector positions index straight
     * into this list, so both must be built from it in the same order.
     */
    private List<Insurance> insurances;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because the adapters and the product listener create views with it.
        context = getActivity();
        rootView = inflater.inflate(R.layout.proposal_detail_tab3, container, false);

        tabHost = (TabHost) rootView.findViewById(R.id.proposal_tab3_tabhost);
        tab1Table = (EbtTableScrollView) rootView.findViewById(R.id.proposal_tab3_tab1);
        tab3Table = (EbtTableScrollView) rootView.findViewById(R.id.proposal_tab3_tab3);
        tab4Container = (EbtScrollView) rootView.findViewById(R.id.proposal_tab3_tab4contianer);
        productScroll = (EbtChkHScrollView) rootView.findViewById(R.id.proposal_tab3_productcontainer);

        // setupProductListener and setupAdapters use the views found above; the listener reads
        // insurances, which setupAdapters fills afterwards, only when a check changes.
        setupTabs(context);
        setupProductListener();
        setupAdapters();

        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The listener comes from AppManager, not from the activity. A null result aborts
        // attach with an exception, and an object of the wrong type fails the cast.
        listener = (TabChangeListener) AppManager.get(AppManager.PROPOSAL, "proposal_detail");
        if (listener == null) {
            throw new ClassCastException("DetailFragment must implement Tab3ChangeListener");
        }
    }

    @Override
    protected TabHost getTabHost() {
        return tabHost;
    }

    @Override
    protected List<TabEntry> getTabEntries() {
        // The second entry's view id is the one displayTab checks for one-time loading; the first
        // and third ids are the tables found in onCreateView.
        List<TabEntry> tabs = new ArrayList<TabEntry>(4);
        tabs.add(new TabEntry(R.id.proposal_tab3_tab1, "proposal_tab3_tab1", "保险责任"));
        tabs.add(new TabEntry(R.id.proposal_tab3_tab2, "proposal_tab3_tab2", "保障收益图形"));
        tabs.add(new TabEntry(R.id.proposal_tab3_tab3, "proposal_tab3_tab3", "收益表"));
        tabs.add(new TabEntry(R.id.proposal_tab3_tab4, "proposal_tab3_tab4", "除外责任"));
        return tabs;
    }

    @Override
    protected void displayTab(TabEntry tab) {
        // On the first display of the second tab, its chart and income table are prepared, then
        // the flag is set so later visits skip this.
        if (tab.getViewId() == R.id.proposal_tab3_tab2 && !tab2Loaded) {
            prepareChart();
            prepareIncomeTable();
            tab2Loaded = true;
        }
        //通知监听器标签切换
        listener.onTabChanged(currentTab, tabHost.getCurrentTab());
        // The listener is called before the switch, so it sees the host's index as it stands at
        // that moment; currentTab is read after the switch and becomes lastTab next time. Example:
        // moving to the earnings tab ends with currentTab set to 2.
        tabHost.setCurrentTabByTag(tab.getTag());
        currentTab = tabHost.getCurrentTab();
    }

    @Override
    public void onCustomerSelected(Customer selected) {

    }

    //===================
    //Tab2 图形,目前暂不添加
    //===================
    private void prepareChart() {

    }

    private void prepareIncomeTable() {
    }


    //===================
    //EbtChkHScrollView
    //如果被选中的险种发生了变化，则
    //根据选中的险种更新整个Tab4的内容
    //===================
    private void setupProductListener() {
        productScroll.setOnEbtCheckedChangeListener(new EbtChkHScrollView.OnEbtCheckedChangeListener() {
            @Override
            public void onEbtCheckedChanged(boolean isAllChecked, int checkedCount) {
                // Rebuilds the exclusions view from scratch on every change: checked positions 0
                // and 2 yield the first and third insurances, and unchecking all gives an adapter
                // with an empty list.
                List<Insurance> selectedInsurances = new ArrayList<Insurance>(3);
                for (int position : productScroll.getSelected()) {
                    selectedInsurances.add(insurances.get(position));
                }
                tab4Container.setAdapter(new ExclusionAdapter(context, selectedInsurances));
            }
        });
    }


    //初始化模拟数据
    private void initData() {
        //Exclusion Data
        exclusions = new ArrayList<InsuranceExclusions>();
        // Sample exclusions; this one list object is attached to all three insurances below, so a
        // change to it shows under every product.
        exclusions.add(new InsuranceExclusions("投保人对被保险人的故意杀害、故意伤害"));
        exclusions.add(new InsuranceExclusions("被保险人故意犯罪或抗拒依法采取的刑事强制措施"));
        exclusions.add(new InsuranceExclusions("被保险人自伤，或自合同生效日起两年内或最后复效日起两年内(以较迟者为准)自杀，但被保险人自杀时为无民事行为能力人的除外"));
        exclusions.add(new InsuranceExclusions("被保险人主动吸食或注射毒品"));
        exclusions.add(new InsuranceExclusions("被保险人酒后驾驶，无合法有效驾驶证驾驶，或驾驶无有效行驶证的机动车"));
        exclusions.add(new InsuranceExclusions("战争、军事冲突、暴乱或武装叛乱"));
        exclusions.add(new InsuranceExclusions("核爆炸、核辐射或核污染"));

        //Insurance Data
        insurances = new ArrayList<Insurance>(3);
        // Each insurance gets a short name, used as the selector checkbox text and the exclusions
        // block title, plus the shared exclusions list.
        Insurance insurance = new Insurance(4, "");
        insurance.setShortName("利丰年两全");
        insurance.setExclusions(exclusions);
        insurances.add(insurance);
        insurance = new Insurance(5, "");
        insurance.setShortName("附加意外伤害A款");
        insurance.setExclusions(exclusions);
        insurances.add(insurance);
        insurance = new Insurance(6, "");
        insurance.setShortName("附加意外伤害医疗");
        insurance.setExclusions(exclusions);
        insurances.add(insurance);

        //InsuranceResponsibility Data
        responsibilities = new ArrayList<InsuranceResponsibility>();
        // Two rows for the responsibilities table; each clause is set after construction and shown
        // in the row's clause column.
        InsuranceResponsibility ir = new InsuranceResponsibility(1, "身故保险金", "30万", "一倍保额，扣除已经支付的医疗附约保险金", "");
        ir.setClause("如果被保险人因意外伤害事故（见 12.3）或疾病导致身故，我们将按保险金额给付身故保险金，同时本合同终止。");
        responsibilities.add(ir);
        ir = new InsuranceResponsibility(2, "全残保险金", "30万", "一倍保额，扣除已经支付的医疗附约保险金", "");
        ir.setClause("如果被保险人因意外伤害事故或疾病导致全残，我们将按保险金额给付全残保险金，同时本合同终止。本合同所称全残，指被保险人在本合同有效期内发生下列任何一种情形：(1) 双目永久完全失明（注①，⑤）；(2) 两上肢腕关节以上或两下肢踝关节以上缺失；(3) 一上肢腕关节以上及一下肢踝关节以上缺失；(4) 一目永久完全失明（注①，⑤）及一上肢腕关节以上缺失；(5) 一目永久完全失明（注①，⑤）及一下肢踝关节以上缺失；(6) 四肢关节机能永久完全丧失（注②，⑤）；(7) 咀嚼、吞咽机能永久完全丧失（注③，⑤）；(8) 中枢神经系统机能或胸、腹部脏器机能极度障碍，终身不能从事任何工作，为维持生命必要的日常生活活动，全需他人扶助（注④）。");
        responsibilities.add(ir);

        //InsuranceEarnings Data
        earnings = new ArrayList<InsuranceEarnings>();
        // Ten earnings rows that differ only in their first two numbers, which each rise by one
        // per row; all other arguments repeat, including the two nulls.
        InsuranceEarnings ie = new InsuranceEarnings(1, 15, 12887f, 12887f, 100000f, 100000f, null, null, 3750f, 109f, 109f);
        earnings.add(ie);
        ie = new InsuranceEarnings(2, 16, 12887f, 12887f, 100000f, 100000f, null, null, 3750f, 109f, 109f);
        earnings.add(ie);
        ie = new InsuranceEarnings(3, 17, 12887f, 12887f, 100000f, 100000f, null, null, 3750f, 109f, 109f);
        earnings.add(ie);
        ie = new InsuranceEarnings(4, 18, 12887f, 12887f, 100000f, 100000f, null, null, 3750f, 109f, 109f);
        earnings.add(ie);
        ie = new InsuranceEarnings(5, 19, 12887f, 12887f, 100000f, 100000f, null, null, 3750f, 109f, 109f);
        earnings.add(ie);
        ie = new InsuranceEarnings(6, 20, 12887f, 12887f, 100000f, 100000f, null, null, 3750f, 109f, 109f);
        earnings.add(ie);
        ie = new InsuranceEarnings(7, 21, 12887f, 12887f, 100000f, 100000f, null, null, 3750f, 109f, 109f);
        earnings.add(ie);
        ie = new InsuranceEarnings(8, 22, 12887f, 12887f, 100000f, 100000f, null, null, 3750f, 109f, 109f);
        earnings.add(ie);
        ie = new InsuranceEarnings(9, 23, 12887f, 12887f, 100000f, 100000f, null, null, 3750f, 109f, 109f);
        earnings.add(ie);
        ie = new InsuranceEarnings(10, 24, 12887f, 12887f, 100000f, 100000f, null, null, 3750f, 109f, 109f);
        earnings.add(ie);
    }

    //===================
    //和各个ListView绑定Adapter
    //===================
    private void setupAdapters() {
        // The data must exist before any adapter is created. Tab4 starts with every insurance,
        // matching the selector, whose checkboxes all start checked.
        initData();
        productScroll.setAdapter(new InsuranceCheckAdapter(context, insurances));
        tab1Table.setAdapter(new ResponsibilityAdapter(context, responsibilities));
        tab3Table.setAdapter(new EarningsAdapter(context, earnings));
        tab4Container.setAdapter(new ExclusionAdapter(context, insurances));
    }


    //===================
    //Responsibility ListView
    //===================
    class ResponsibilityAdapter extends EbtTableBaseAdapter<InsuranceResponsibility> {

        public ResponsibilityAdapter(Context context, List<InsuranceResponsibility> objects) {
            super(context, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not used.
            View row = createListItemView(R.layout.proposal_detail_tab31_rowitem, parent);

            InsuranceResponsibility ir = list.get(position);

            ((TextView) row.findViewById(R.id.row_name)).setText(ir.getName());
            ((TextView) row.findViewById(R.id.row_amount)).setText(ir.getAmount());
            ((TextView) row.findViewById(R.id.row_reference)).setText(ir.getReference());
            ((TextView) row.findViewById(R.id.row_clause)).setText(ir.getClause());
            return row;
        }

        //自定义Header
        @Override
        public View getHeaderView() {
            return createListItemView(R.layout.proposal_detail_tab31_rowheader, null);
        }
    }

    //===================
    //Earnings ListView
    //===================
    class EarningsAdapter extends EbtTableBaseAdapter<InsuranceEarnings> {
        public EarningsAdapter(Context context, List<InsuranceEarnings> objects) {
            super(context, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = createListItemView(R.layout.proposal_detail_tab33_rowitem, parent);

            // Year and age are joined to an empty string so that setText gets text rather than a
            // number it would treat as a resource id; every other column shows "-" when its value
            // is null.
            InsuranceEarnings ie = list.get(position);
            ((TextView) row.findViewById(R.id.row_year)).setText(ie.getYear() + "");
            ((TextView) row.findViewById(R.id.row_age)).setText(ie.getAge() + "");
            ((TextView) row.findViewById(R.id.row_jbbf)).setText(ie.getJbbf() == null ? "-" : ie.getJbbf() + "");
            ((TextView) row.findViewById(R.id.row_ljbf)).setText(ie.getLjbf() == null ? "-" : ie.getLjbf() + "");
            ((TextView) row.findViewById(R.id.row_jbqc)).setText(ie.getJbqc() == null ? "-" : ie.getJbqc() + "");
            ((TextView) row.findViewById(R.id.row_ywqc)).setText(ie.getYwqc() == null ? "-" : ie.getYwqc() + "");
            ((TextView) row.findViewById(R.id.row_scjf)).setText(ie.getScjf() == null ? "-" : ie.getScjf() + "");
            ((TextView) row.findViewById(R.id.row_ljjf)).setText(ie.getLjjf() == null ? "-" : ie.getLjjf() + "");
            ((TextView) row.findViewById(R.id.row_xjjz)).setText(ie.getXjjz() == null ? "-" : ie.getXjjz() + "");
            ((TextView) row.findViewById(R.id.row_yghl)).setText(ie.getYghl() == null ? "-" : ie.getYghl() + "");
            ((TextView) row.findViewById(R.id.row_ljhl)).setText(ie.getLjhl() == null ? "-" : ie.getLjhl() + "");

            return row;
        }

        @Override
        public View getHeaderView() {
            return createListItemView(R.layout.proposal_detail_tab33_rowheader, null);
        }
    }


    //===================
    //ExclusionListView, 自定义一行Item
    //===================
    class ExclusionAdapter extends EbtSelectAdapter<Insurance> {
        public ExclusionAdapter(Context context, List<Insurance> objects) {
            super(context, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            //产品标题。
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            LinearLayout contianer = new LinearLayout(context);
            contianer.setLayoutParams(param);
            contianer.setOrientation(LinearLayout.VERTICAL);
            // Builds the whole block for one insurance in a new container on each call: a title
            // row with the short name on a colored background, then its exclusions.
            Insurance insurance = list.get(position);
            LinearLayout titleContainer = new LinearLayout(context);
            titleContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            titleContainer.setOrientation(LinearLayout.HORIZONTAL);
            TextView title = new TextView(context);
            title.setBackgroundColor(Color.parseColor("#f16c4d"));
            title.setText(insurance.getShortName());
            titleContainer.addView(title);
            contianer.addView(titleContainer);

            //除外责任
            int exclusionCount = 0;
            // getExclusions must not return null, since size() is called on it; an empty list
            // leaves only the title row.
            List<InsuranceExclusions> exclusions = insurance.getExclusions();
            int size = exclusions.size();
            for (InsuranceExclusions exclusion : exclusions) {
                // Numbering starts at 1, and a divider follows every item except the last: seven
                // exclusions give items 1 to 7 with six dividers between them.
                ++exclusionCount;
                LinearLayout listItem = (LinearLayout) createListItemView(R.layout.proposal_detail_tab34_listitem, null);
                TextView index = (TextView) listItem.findViewById(R.id.proposal_tab34_index);
                TextView text = (TextView) listItem.findViewById(R.id.proposal_tab34_content);

                index.setText(exclusionCount + "");
                text.setText(exclusion.getText());
                contianer.addView(listItem);
                if (exclusionCount < size) {
                    contianer.addView(createDivider());
                }
            }

            return contianer;
        }

        private View createDivider() {
            View divider = new View(context);
            // A full-width grey line one pixel tall.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            divider.setLayoutParams(params);
            divider.setBackgroundColor(Color.parseColor("#acacac"));
            return divider;
        }
    }

    //===================
    //选择器CheckboxAdapter, 自定义一行Item
    //===================
    class InsuranceCheckAdapter extends EbtSelectAdapter<Insurance> {
        public InsuranceCheckAdapter(Context context, List<Insurance> objects) {
            super(context, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Insurance insurance = list.get(position);
            // Each checkbox starts checked, in step with Tab4 first showing all insurances;
            // convertView is not reused.
            CheckBox checkBox = new CheckBox(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // LayoutParams margins are in pixels, so this is a 15 pixel left gap between
            // checkboxes.
            params.setMargins(15, 0, 0, 0);
            checkBox.setChecked(true);
            checkBox.setLayoutParams(params);
            checkBox.setText(insurance.getShortName());
            return checkBox;
        }
    }


    //===================
    //Interface定义当标签改变时，通知上级DetailFragment
    //===================
    public interface TabChangeListener {
        /**
         * lastTab is the index from the previous selection, and currentTab is the tab host's
         * current index at call time. Both come from the order in getTabEntries().
         */
        public void onTabChanged(int lastTab, int currentTab);
    }
}
