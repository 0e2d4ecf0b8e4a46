/*
 * Base for pages pushed onto a ViewFlipper. A host sets a FlipperListener and then calls
 * setDataProvider, which stores the provider and asks that listener to add the page. Back and
 * finish clicks ask the same listener to remove it, and finish also requests a refresh.
 */
package com.calvivik.app.mproposal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.calvivik.app.R;
import com.calvivik.data.provider.ProposalProvider;

import unnamed.FlipperListener;

public abstract class FlipperChildBaseView extends LinearLayout implements View.OnClickListener {

    protected ProposalProvider dataProvider;
    private FlipperListener mListener;

    public FlipperChildBaseView(Context context) {
        this(context, null);
    }

    public FlipperChildBaseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlipperChildBaseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnFlipperViewListener(FlipperListener l) {
        mListener = l;
    }

    /**
     * If no listener has been set yet, the provider is stored but the page is never added.
     */
    public void setDataProvider(ProposalProvider dataProvider) {
        this.dataProvider = dataProvider;
        if (mListener != null) {
            mListener.onAddView(this);
        }
    }

    /**
     * Call only after the layout is inflated. proposal_btnback must exist because it is used
     * without a null check; proposal_btnfinish is optional.
     */
    public void setupListener() {
        View btnBack = findViewById(R.id.proposal_btnback);
        View btnFinish = findViewById(R.id.proposal_btnfinish);
        btnBack.setOnClickListener(this);
        if (btnFinish != null) {
            btnFinish.setOnClickListener(this);
        }
    }

    /**
     * Reached from onClick only after mListener was checked to be non-null.
     */
    public void onFinishButtonClicked() {
        mListener.onRemoveView(this, true);
    }

    @Override
    public void onClick(View source) {
        // Clicks that arrive before a listener is set are ignored, as are ids other than back and
        // finish.
        if (mListener != null) {
            switch (source.getId()) {
                case R.id.proposal_btnback:
                    mListener.onRemoveView(this, false);
                    break;
                case R.id.proposal_btnfinish:
                    onFinishButtonClicked();
                    break;
            }
        }
    }

}
