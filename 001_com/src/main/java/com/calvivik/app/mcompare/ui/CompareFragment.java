/*
 * Shows a static screen by inflating the compare layout, with no logic or state of its own.
 */
package com.calvivik.app.mcompare.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvivik.app.R;

public class CompareFragment extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.compare, container, false);
	}

}
