/*
 * Builds an insurance calculator form inside a given container from an InsuranceObj: one option
 * view per controller node, then a coverage input, a premium input and, when requested, a collapse
 * bar. Choosing an option writes the new index back into the object by field name, re-fills every
 * option view through checkEnable, and refreshView then copies the object's current coverage and
 * premium into both inputs and notifies the listener. Editing either amount writes it into the
 * object and refreshes in the same way. generateViews must run before checkEnable or any listener
 * fires, because they use the mObj, coverageView and premiumView it sets.
 */
package com.calvivik.app.mwiki.view;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.calvivik.app.R;
import com.calvivik.app.mwiki.WikiDetailActivity;
import com.calvivik.datatype.android.EBoolean;
import com.calvivik.datatype.android.EController;
import com.calvivik.util.android.InsuranceObj;
import com.calvivik.util.android.PolicyNodeMeta;
import com.calvivik.utils.StringUtils;
import com.calvivik.utils.UIHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AutoViewsFactory {
    /**
     * Called from refreshView, so it fires after an option, coverage or premium change has been
     * written to the object and both inputs have been updated.
     */
    public interface OnSettingChangedListener{
        public void onSettingChanged();
    }

    private OnSettingChangedListener mListener;
    private Context mContext;
    private InsuranceObj mObj;
    private WikiTab2InputView coverageView;
    private WikiTab2InputView premiumView;
    private ViewGroup mScrollContainer;
    private Handler mCollapseHandler;
    /**
     * Read only inside generateViews, so changing it takes effect at the next generateViews call.
     */
    private boolean mFromWikiView = false;

    /**
     *  缺省为false，不添加折叠。
     *  从wikiview跳转而来时，需要调用setFromWikiView(true)，以添加折叠
     */


    List<PolicyNodeMeta> list = new ArrayList<>();

    /**
     * The body container is owned by this factory while forms are built: generateViews clears it,
     * and checkEnable finds option views by their child index in it.
     */
    public AutoViewsFactory(Context context, ViewGroup body){
        mContext = context;
        mScrollContainer = body;
    }

    public void generateViews(final InsuranceObj obj){
        mObj = obj;

        // Clearing first lets repeated calls rebuild the form instead of appending to it, and
        // keeps the option views as the first children, in list order, which checkEnable depends
        // on.
        mScrollContainer.removeAllViews();
        list = obj.getControllerNode();

        for (PolicyNodeMeta meta : list) {
            EController c = (EController) meta.getEBTValue();
            int[] enables = c.getEnabled();
            final int selectIndex = c.getSelectedIndex();

            WikiTab2OptionView optionView = getOptionView(mContext);

            optionView.setFieldName(meta.getFieldName());
            optionView.setOnCheckedListener(new WikiTab2OptionView.OnCheckedListener() {
                @Override
                public void OnChecked(WikiTab2OptionView view) {
                    // The option is matched by field name, not by position; checkEnable then
                    // re-reads the enabled array and selection of every controller before the
                    // amounts are refreshed.
                    mObj.setControllerSelectedIndexByFieldName(view.getFieldName(), view.getSelectedIndex());
                    checkEnable();
                    refreshView();
                }
            });

            mScrollContainer.addView(optionView);

            optionView.setData(c.getDisplayName(), c.getItemDisPlay(), enables, selectIndex,0);
        }

        // The coverage input receives this flag and the premium input receives its negation, so
        // exactly one of the two inputs gets true.
        final boolean mode = ((EBoolean)obj.getNodeValue("CPCalculateMode")).getValue();

        //添加保额input
        final double[] initCoverage = obj.getInitCoverage();
        final double[] initPreminum = obj.getInitPreminum();



        coverageView = getInputView(mContext);

        // The coverage view is created and configured even when it is not added, because
        // refreshView and the initial updateValue call use it unconditionally.
        if(obj.isDisCoverage())
        {
            mScrollContainer.addView(coverageView);
        }

        coverageView.setData("保额", initCoverage[0], initCoverage[2], initCoverage[1],  initCoverage[3], mode, mObj.getCoverageDIF(), mObj.getCPUnitStr()[0]);
        coverageView.setKeyboardAllowed(obj.getCKeyboardAllowed());
        coverageView.setOnValueChangedListener(new WikiTab2InputView.OnValueChangedListener() {
            @Override
            public void onValueChanged(double value) {
                // The value goes through StringUtils.format2Double before being stored, then
                // refreshView pushes the object's coverage and premium back into both inputs.
                if(null != premiumView) {
                    mObj.setCoverage(StringUtils.format2Double(value));
                    refreshView();
                    coverageView.setEnabled();
                }
            }

            @Override
            public void onInputInvalid() {
                UIHelper.makeToast(mContext, "保额输入值不合法", true);
            }
        });

        //添加保费input
        premiumView = getInputView(mContext);
        mScrollContainer.addView(premiumView);
        premiumView.setData("保费", initPreminum[0], initPreminum[2], initPreminum[1], initPreminum[3], !mode, mObj.getPremiumDIF(), mObj.getCPUnitStr()[1]);
        premiumView.setKeyboardAllowed(obj.getPKeyboardAllowed());
        premiumView.setOnValueChangedListener(new WikiTab2InputView.OnValueChangedListener() {
            @Override
            public void onValueChanged(double value) {
                if(null != premiumView) {
                    mObj.setPremium(StringUtils.format2Double(value));
                    refreshView();
                    premiumView.setEnabled();
                }
            }

            @Override
            public void onInputInvalid() {
                UIHelper.makeToast(mContext, "保费输入值不合法", true);
            }
        });

        // The values shown at start come from the object's current coverage and premium, after
        // both inputs have been configured.
        coverageView.updateValue(mObj.getCoverage());
        premiumView.updateValue(mObj.getPremium());

        //从wikiview界面跳转而来，需要添加折叠

        if(mFromWikiView) {
            final WikiTab2CollapseView collapseView = getCollapseView(mContext);

            WikiTab2CollapseView wikiCollapseView =collapseView;
            WikiDetailActivity context  = (WikiDetailActivity)mContext;
            //底部按钮处于显示状态时，隐藏折叠的右侧按钮
            View linearlayout = context.findViewById(R.id.wiki_insurance_btnproposal);
            int state = linearlayout.getVisibility();
            Log.d("AutoViewsFactory","get state ");
            if( state == View.VISIBLE){
                wikiCollapseView.findViewById(R.id.wiki_collapse_button_right).setVisibility(View.INVISIBLE);
            }
            wikiCollapseView.setAllCollapseOnClickListener(new WikiTab2CollapseView.OnAllCollapsedListener() {
                @Override
                public void OnCollapseClick() {
                    // Clicks are forwarded as empty messages 2, 3 and 4; when no handler has been
                    // set the click is dropped.
                    if (mCollapseHandler != null) {
                        mCollapseHandler.sendEmptyMessage(2);
                    }
                }

                @Override
                public void OnLeftButtonClick() {
                    if (mCollapseHandler != null) {
                        mCollapseHandler.sendEmptyMessage(3);
                    }
                }

                @Override
                public void OnRightButtonClick() {
                    if (mCollapseHandler != null) {
                        mCollapseHandler.sendEmptyMessage(4);
                    }
                }
            });

            mScrollContainer.addView(wikiCollapseView);
        }
    }

    /**
     * Walks the controller nodes and the container children by the same index and re-applies data
     * only where that child is an option view. For example, with three controllers, children 0 to
     * 2 are updated; if a later child holds another view type, that index is skipped.
     */
    public void checkEnable(){
        list = mObj.getControllerNode();
        int child = 0;
        for (PolicyNodeMeta meta : list) {
            EController c = (EController) meta.getEBTValue();
            int[] enables = c.getEnabled();
            int selectIndex = c.getSelectedIndex();

            View vv = mScrollContainer.getChildAt(child);

            if(vv instanceof WikiTab2OptionView){
                WikiTab2OptionView optionView = (WikiTab2OptionView) mScrollContainer.getChildAt(child);
                optionView.setData(c.getDisplayName(), c.getItemDisPlay(), enables, selectIndex, 0);
            }
            child++;
        }
    }

    /**
     * Has no null check on the input views, so it must only run after generateViews has created
     * them.
     */
    private void refreshView(){
        coverageView.updateValue(mObj.getCoverage());
        premiumView.updateValue(mObj.getPremium());
        if(mListener != null){
            mListener.onSettingChanged();
        }
    }

    public void setOnSettingChangedListener(OnSettingChangedListener listener){
        this.mListener = listener;
    }

    /**
     * Protected factory methods let a subclass supply its own option, input or collapse view while
     * this class keeps the wiring.
     */
    protected WikiTab2OptionView getOptionView(Context context){
        return new WikiTab2OptionView(context);
    }

    protected WikiTab2InputView getInputView(Context context){
        return new WikiTab2InputView(context);
    }

    protected WikiTab2CollapseView getCollapseView(Context context){
        return new WikiTab2CollapseView(context);
    }

    public void setCollapseHandler(Handler collapseHandler){
        mCollapseHandler = collapseHandler;
    }

    /**
     * The handler is taken out of the reference at once and kept as a strong reference; if the
     * reference is already cleared, the previous handler stays in place.
     */
    public void setCollapseHandlerWeak(WeakReference<Handler> wr){
        Handler handler = wr.get();
        if(handler != null){
            mCollapseHandler = handler;
        }
    }

    public void setFromWikiView(boolean fromWikiView) {
        mFromWikiView = fromWikiView;
    }
}
