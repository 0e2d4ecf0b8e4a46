/*
 * Fragment whose view is the rp_type layout, inflated anew on each onCreateView call.
 */
package com.calvivik.app.mrepository.ui;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvivik.app.R;

public class NetResFragment extends Fragment {

    private View rootView;
    private Context activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        activity = this.getActivity();
        // With no parent passed, the root's layout attributes are not resolved against the
        // container, and the view is returned unattached for the framework to add.
        rootView = inflater.inflate(R.layout.rp_type,
                null, false);
        return rootView;
    } 
    
}
