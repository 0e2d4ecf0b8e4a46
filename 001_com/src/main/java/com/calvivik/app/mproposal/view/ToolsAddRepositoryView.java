/*
 * Wraps a repository picker in a flipper child page and, when the page's finish button is pressed,
 * turns the picked repositories into proposal tools. setDataProvider gives the picker its own
 * repository data source. onFinishButtonClicked hands the converted list to the proposal provider
 * and then lets the base class finish.
 */
package com.calvivik.app.mproposal.view;

import android.content.Context;
import android.util.AttributeSet;

import com.calvivik.app.R;
import com.calvivik.app.common.bean.VRepository;
import com.calvivik.app.common.data.RepositoryData;
import com.calvivik.app.mrepository.view.RepositorySelectDetailView;
import com.calvivik.data.entity.ProposalToolsInfo;
import com.calvivik.data.provider.ProposalProvider;

import java.util.ArrayList;
import java.util.List;


public class ToolsAddRepositoryView extends FlipperChildBaseView {

    private RepositorySelectDetailView repositoryView;

    /**
     * Constructor of <code>ToolsAddRepositoryView</code>.
     *
     * @param context
     */
    public ToolsAddRepositoryView(Context context) {
        this(context, null);
    }

    /**
     * Constructor of <code>ToolsAddRepositoryView</code>.
     *
     * @param context
     * @param attrs
     */
    public ToolsAddRepositoryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Constructor of <code>ToolsAddRepositoryView</code>.
     *
     * @param context
     * @param attrs
     * @param defStyle
     */
    public ToolsAddRepositoryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, R.layout.proposal_view_tools_respository, this);        
        repositoryView = (RepositorySelectDetailView) findViewById(R.id.proposal_repositoryView);
        setupListener();
    }

    /**
     * set a real data provider
     * 
     * @param dataProvider
     */
    @Override
    public void setDataProvider(ProposalProvider dataProvider) {
        // The picker gets a fresh RepositoryData built from this view's context; the proposal
        // provider itself is only passed on to the base class.
        repositoryView.setDataProvider(new RepositoryData(getContext()));
        super.setDataProvider(dataProvider);
    }
    
    @Override
    public void onFinishButtonClicked() {
        // A capacity of 3 is only the starting size: the list grows for any number of picked
        // repositories and stays empty when none are picked.
        List<ProposalToolsInfo> toAddTools =  new ArrayList<ProposalToolsInfo>(3);
        List<VRepository> list=repositoryView.getSelectedRepositories();
        for (VRepository v : list) {
            // Each repository carries its id, widened to long, plus its name and description into
            // one tool entry.
            ProposalToolsInfo p = new ProposalToolsInfo(v.getId().longValue(), v.getName(), v.getDescription());
            toAddTools.add(p);
        }
        // The tools are handed over before the base class handles the finish.
        dataProvider.addTools(toAddTools);
        super.onFinishButtonClicked();
    }
}
