package com.calvivik.app.demoProposal.provider;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the screens of the proposal flow that is open, so that leaving the flow (or reaching the
 * finished proposal) closes them all at once, and the HTML of the proposal being previewed, which
 * the preview screens show.
 */
public class DemoProActManager {

    /** The proposal HTML that ActDemoProPreview, ActDemoProTemplateShow and the full screen show. */
    public static String htmlPreviewProposal;

    private static DemoProActManager instance;

    private final List<Activity> activityList = new ArrayList<Activity>();

    private DemoProActManager() {
    }

    public static synchronized DemoProActManager getInstance() {
        if (instance == null) {
            instance = new DemoProActManager();
        }
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        if (!activityList.contains(activity)) {
            activityList.add(activity);
        }
    }

    /** Forgets a screen of the flow that finishes by itself. */
    public synchronized void popupTopAct(Activity activity) {
        activityList.remove(activity);
    }

    /** Finishes every screen of the flow. */
    public void clearActivityList() {
        List<Activity> activities;
        synchronized (this) {
            // finish() of some screens calls popupTopAct, so the list is copied first
            activities = new ArrayList<Activity>(activityList);
            activityList.clear();
        }
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
