/*
 * A flipper page that inflates the cloud-follow layout and, through the base setupListener, routes
 * its back and optional finish buttons to the page listener.
 */
package com.calvivik.app.mproposal.view;

import android.content.Context;
import android.util.AttributeSet;

import com.calvivik.app.R;

public class CloudFollowView extends FlipperChildBaseView {

    public CloudFollowView(Context context) {
        this(context, null);
    }

    public CloudFollowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CloudFollowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, R.layout.proposal_view_cloud_follow, this);
        setupListener();
    }

}
