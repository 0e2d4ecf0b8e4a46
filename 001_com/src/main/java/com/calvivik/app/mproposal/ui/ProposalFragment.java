/*
 * Runs the proposal screen: a ViewFlipper with a main view, onto which detail, make and
 * add-repository pages are pushed. The main view reports events to onMainViewEventDetected, which
 * builds a page, registers this fragment as its FlipperListener and gives it the shared
 * ProposalProvider. The base class then calls back onAddView, which adds the page with a flip
 * animation. A back or finish press on the page returns through onRemoveView, which removes it
 * and, on finish, refreshes the main view.
 */
package com.calvivik.app.mproposal.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import com.calvivik.app.MainActivity;
import com.calvivik.app.R;
import com.calvivik.app.mproposal.new2.CustomerProposalView;
import com.calvivik.app.mproposal.view.FlipperChildBaseView;
import com.calvivik.app.mproposal.view.ProposalMainView;
import com.calvivik.app.mproposal.view.ProposalMakeView;
import com.calvivik.app.mproposal.view.ToolsAddRepositoryView;
import com.calvivik.data.provider.ProposalProvider;
import com.calvivik.utils.AnimationHelper;

import unnamed.FlipperListener;
import unnamed.UiUtils;

public class ProposalFragment extends Fragment implements MainActivity.MainActivityListener, ProposalMainView.OnMainViewListener, FlipperListener {

    private View mView;
    private ViewFlipper mFlipperMain;
    /**
     * Created once in onCreateView and passed to the main view and to every page built in
     * onMainViewEventDetected.
     */
    private ProposalProvider proposalProvider;
    private ProposalMainView mMainView;
    /**
     * True from an accepted onAddView until the next onRemoveView; while it is true, further pages
     * are refused.
     */
    private boolean mAnimation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.proposal, container, false);

        mFlipperMain = (ViewFlipper) mView.findViewById(R.id.proposal_mainflipper);
        mMainView = (ProposalMainView) mView.findViewById(R.id.proposal_main);
        // Must follow the findViewById calls, because it registers this fragment on mMainView.
        setupListener();

        proposalProvider = new ProposalProvider(getActivity());
        mMainView.setDataProvider(proposalProvider);
        return mView;
    }

    @Override
    public void onMainViewEventDetected(int event) {
        // Stays null for the soft-input event and for unknown events, so nothing is pushed for
        // them.
        FlipperChildBaseView chidView = null;
        switch(event) {
            case EVENT_DETAIL:
                chidView = new CustomerProposalView(getActivity());
                break;
            case EVENT_MAKE:
                chidView = new ProposalMakeView(getActivity());
                break;
            case EVENT_HIDESOFTINPUT:
                UiUtils.hideSoftInputFromWindow(getActivity());
                break;
            case EVENT_ADD_REPOSITORY:
                chidView = new ToolsAddRepositoryView(getActivity());
                break;
            default:
                break;
        }
        
        if (chidView != null) {
            // The listener must be set before setDataProvider, because the base setDataProvider is
            // what calls onAddView, and it skips that call when no listener is set.
            chidView.setOnFlipperViewListener(this);
            chidView.setDataProvider(proposalProvider);
        }

    }
    
    @Override
    public void onRemoveView(FlipperChildBaseView view, boolean requestRefresh) {
        // The flip animation is set up before the child is removed from the flipper.
        AnimationHelper.flip(getActivity(), mFlipperMain, 4);
        mFlipperMain.removeView(view);
        // True when the page's finish button was pressed and false for its back button, as
        // FlipperChildBaseView passes them.
        if (requestRefresh) {
            mMainView.refreshView();
        }
        // Clearing the flag lets the next page be pushed.
        mAnimation = false;
    }
    
    @Override
    public void onAddView(FlipperChildBaseView view) {
        // ignore new views while a previous one is still being added
        if (!mAnimation) {
            mAnimation = true;
            mFlipperMain.addView(view);
            AnimationHelper.flip(getActivity(), mFlipperMain, 3);
        }
    }

    @Override
    public void onChanged(int state) {
        if (state == SHOW) {
            int count = mFlipperMain.getChildCount();
            // Only when something sits above the first child. The last child is the one added most
            // recently, and it is refreshed only when it is a CustomerProposalView.
            if (count > 1) {
                View chidView = mFlipperMain.getChildAt(count - 1);
                if (chidView instanceof CustomerProposalView) {
                    ((CustomerProposalView) chidView).refresh();
                }
            }
        }
    }

    private void setupListener() {
        mMainView.setOnMainViewListener(this);
    }

}
