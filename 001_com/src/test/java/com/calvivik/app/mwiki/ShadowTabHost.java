package com.calvivik.app.mwiki;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The host's part for TabHost, which Robolectric plays here: Robolectric's own TabHost shadow keeps the tabs in a list and never
 * puts their indicators in the TabWidget, which the detail screen's tabs (ui.TabsView) read and retitle. This
 * one and Spec stand in its place for the wiki's tests (@Config shadows), so the framework's TabHost runs as on
 * a device.
 */
@Implements(TabHost.class)
public class ShadowTabHost extends ShadowViewGroup {

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}
}
