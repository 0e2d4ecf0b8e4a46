/*
 * Shows the customer's new proposals in a list inside a narrow window pinned to the top right of
 * the screen, and closes when touched outside or when any row is tapped. onCreate sizes and places
 * the window, then runs initView, initDate and setListener in that order. The order matters:
 * initDate attaches the adapter to the ListView that initView looks up, and setListener hangs the
 * click handler on that same ListView. The list is loaded once from ProposalEventData and is not
 * refreshed while the window is open.
 */
package com.calvivik.app.mdesktop.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calvivik.app.R;
import com.calvivik.app.common.bean.VCustomerProposal;
import com.calvivik.app.common.data.ProposalEventData;
import com.calvivik.app.mdesktop.Adapter.CustomerProposalAdapter;
import com.calvivik.util.android.movement.EventLogUtils;
import com.calvivik.utils.UIHelper;

import java.util.ArrayList;
import java.util.List;

public class ProposalEventActivity extends Activity {
    private ListView mListView;
    /**
     * Starts empty, but initDate replaces it with the list from ProposalEventData, the same list
     * object handed to the adapter.
     */
    private List<VCustomerProposal> eventlist = new ArrayList<VCustomerProposal>();
    private CustomerProposalAdapter mEventAdapter;
    private ProposalEventData proposalData;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFinishOnTouchOutside(true);
        setContentView(R.layout.desktop_customer_proposal_activity);
        mContext = this;

        // The window height is the display height less 48dp in pixels, and the width is a third of
        // the display width. For example, on a 1280x800 display where 48dp converts to 72 px, the
        // height is 800 - 72 = 728 and the width is (int)(1280 * 0.33) = 422.
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();
        //  Fit the dialog to the size of the screen
        WindowManager.LayoutParams p = getWindow().getAttributes();

        //Set height
        p.height = d.getHeight() - UIHelper.dip2px(mContext, 48);

        //Set width
        p.width = (int) (d.getWidth() * 0.33);
        p.windowAnimations = R.style.popupAnimation_flip_right_in_right_out;
        // Right and top gravity, combined with the reduced width, anchors the window to the right
        // edge below the top. None of the changed attributes apply until setAttributes runs.
        getWindow().setGravity(Gravity.RIGHT | Gravity.TOP);
        getWindow().setAttributes(p);

        //Hide status bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


        initView();
        initDate();
        setListener();

    }

    private void initDate() {
        proposalData = new ProposalEventData(mContext);
        eventlist = proposalData.getCustomerNewProposals();
        mEventAdapter = new CustomerProposalAdapter(mContext);
        mEventAdapter.setProposalList(eventlist);
        mListView.setAdapter(mEventAdapter);
    }

    private void initView() {
        mListView = ((ListView) findViewById(R.id.desktop_customer_proposal_listview));
    }

    private void setListener() {
        mListView.setOnItemClickListener(onItemClickListener);
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The tapped position is ignored, so every row logs the same event with two empty
            // strings and then closes the window.
            EventLogUtils.saveUserLog("DESKTOP_WIKI_HELPER", "", "");
            finish();
        }
    };
}
