package com.calvivik.app;

import android.app.Fragment;

/**
 * One entry of a module's fragment stack in AppManager: the fragment, its tag and the container
 * it is placed in.
 */
public class FragmentBean {

	private final int containerViewId;
	private final Fragment fragment;
	private final String tag;

	public FragmentBean(int containerViewId, Fragment fragment, String tag) {
		this.containerViewId = containerViewId;
		this.fragment = fragment;
		this.tag = tag;
	}

	public int getContainerViewId() {
		return containerViewId;
	}

	public Fragment getFragment() {
		return fragment;
	}

	public String getTag() {
		return tag;
	}
}
