/*
 * Shows one line of text that can be set through onTitleSelected before or after its view exists:
 * the text is stored in a field for onCreateView to apply, and once the view exists it is also
 * updated directly.
 */
package com.calvivik.app.mproposal.ui;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvivik.app.R;

public class DetailFragmentTab4 extends Fragment implements DetailFragment.TitleSelectListener {
    private View rootView;
    private TextView textView;
    private Context context;

    private String text;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.proposal_detail_tab4, container, false);
        context = getActivity();

        textView = (TextView) rootView.findViewById(R.id.proposal_tab4_test);
        textView.setText(text);

        return rootView;
    }

    @Override
    public void onTitleSelected(String title) {
        text = title;
        // textView is still null before onCreateView runs, so only the stored text is kept until
        // then.
        if (textView != null) {
            textView.setText(title);
        }
    }
}
