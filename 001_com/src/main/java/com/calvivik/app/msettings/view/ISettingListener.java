/*
 * Declares a single no-argument callback, onViewResume, for implementers.
 */
package com.calvivik.app.msettings.view;

public interface ISettingListener {
	public void onViewResume();
}
