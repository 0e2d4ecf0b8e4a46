/*
 * Serves as an abstract fragment base that builds tabs on a subclass-supplied TabHost and loads
 * each tab's content lazily. The subclass supplies the host, the tab list and the loading step,
 * and setupTabs must run first, because it stores the entries and the tab widget that later calls
 * read. Each tab change finds the entry by tag and passes its position to displayTabAt, which
 * calls displayTab only the first time a position is shown. Count badges can then be updated per
 * tab, and removeTabFragment drops fragments registered under the entries' tags.
 */
package com.calvivik.app.ui;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.calvivik.app.R;

import java.util.List;

public abstract class TabsFragment extends Fragment
{
    /**
     * Assigned by setupTabs; getTabEntry and displayTabAt read it, so neither works before setup.
     */
    private List <TabEntry> mTabEntries;
    /**
     * Records which tab positions have already been passed to displayTab; unseen positions read as
     * false.
     */
    private SparseBooleanArray initializedTabs = new SparseBooleanArray();

    private static final int TAB_INDEX_FIRST = 0;
    private static final int TAB_INDEX_MIDDLE = 1;
    private static final int TAB_INDEX_LAST = 2;

    private TabHost mTabHost;
    private TabWidget mTabWidget;

    /**
     * May return null, in which case setupTabs builds nothing.
     */
    protected abstract TabHost getTabHost();

    protected abstract List <TabEntry> getTabEntries();

    /**
     * Called at most once per tab position, on the first switch to that tab.
     */
    protected abstract void displayTab(TabEntry tabEntry);

    /**
     * Inflates the indicator without a parent and picks the background from the position class: 0
     * gives the first style, 1 the middle style, and any other value the last style.
     */
    protected View getTabIndicator(Context context, String title, int index)
    {
        View view = LayoutInflater.from(context)
            .inflate(R.layout.widget_tab_indicator, null);
        TextView tv
            = (TextView) view.findViewById(R.id.widget_tab_indicator_title);
        tv.setText(title);
        switch (index) {
            case TAB_INDEX_FIRST:
                view.setBackgroundResource(R.drawable.widget_tabindicator_first);
                break;
            case TAB_INDEX_MIDDLE:
                view.setBackgroundResource(
                    R.drawable.widget_tabindicator_middle);
                break;
            default: view.setBackgroundResource(
                R.drawable.widget_tabindicator_last);
                break;
        }
        return view;
    }

    /**
     * Registers one TabSpec per entry in list order and stores each entry's position in it, so a
     * tag found later can be mapped back to its index.
     */
    protected void setupTabs(Context context)
    {
        mTabHost = getTabHost();
        if (mTabHost != null) {
            mTabHost.setup();
            mTabEntries = getTabEntries();
            int count = mTabEntries.size();
            for (int i = 0; i < count; ++i) {
                TabEntry tab = mTabEntries.get(i);
                int index;
                tab.setIndex(i);
                // The first-position test comes before the last-position test, so 3 tabs give
                // first, middle, last, 2 tabs give first, last, and a single tab gets the first
                // style.
                if (i == 0)
                    index = TAB_INDEX_FIRST;
                else if ((i + 1) == count)
                    index = TAB_INDEX_LAST;
                else
                    index = TAB_INDEX_MIDDLE;

                TabHost.TabSpec tabSpec = mTabHost.newTabSpec(tab.getTag());
                tabSpec.setIndicator(getTabIndicator(context, tab.getTitle(),
                                                     index));
                tabSpec.setContent(tab.getViewId());
                mTabHost.addTab(tabSpec);
            }
            // Tab ids are the entry tags, so the change is resolved by tag lookup and then by
            // position.
            mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
                @Override
                public void onTabChanged(String tabId)
                {
                    TabEntry tabEntry = getTabEntry(tabId);
                    displayTabAt(tabEntry.getIndex());
                }
            });
            // Kept for the count-badge methods, which read the widget's children in tab order.
            mTabWidget = mTabHost.getTabWidget();
            mTabWidget.setShowDividers(TabWidget.SHOW_DIVIDER_NONE);
        }
    }

    /**
     * Matches tags case-insensitively and returns the first match, or null if no tag matches.
     */
    private TabEntry getTabEntry(String tabId)
    {
        TabEntry ret = null;
        for (TabEntry tab : mTabEntries) {
            if (tab.getTag().equalsIgnoreCase(tabId)) {
                ret = tab;
                break;
            }
        }
        return ret;
    }

    /**
     * Calls getTabEntries again rather than using the stored list, and commits all removals in one
     * transaction; tags with no registered fragment are skipped.
     */
    protected void removeTabFragment()
    {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        List <TabEntry> tabs = getTabEntries();
        for (TabEntry tab : tabs) {
            Fragment fragment = fm.findFragmentByTag(tab.getTag());
            if (fragment != null)
                ft.remove(fragment);
        }
        ft.commit();
    }

    /**
     * Only records the position and delegates loading; it does not switch the host's current tab.
     */
    protected void displayTabAt(int index)
    {
        Boolean initialized = initializedTabs.get(index);
        if (!initialized) {
            initializedTabs.put(index, true);
            displayTab(mTabEntries.get(index));
        }
    }

    /**
     * countArray needs at least one entry per tab widget child, with element i going to tab i.
     */
    protected void updateTabIndicatorCount(int[] countArray)
    {
        for (int i = 0; i < mTabWidget.getChildCount(); ++i) {
            updateTabIndicatorCount(i, countArray[i]);
        }
    }

    /**
     * Positive counts are shown as decimal text; zero or negative counts hide the badge with GONE,
     * so it takes no space.
     */
    protected void updateTabIndicatorCount(int index, int count)
    {
        View tab = mTabWidget.getChildAt(index);
        TextView tv
            = (TextView) tab.findViewById(R.id.widget_tab_indicator_count);
        if (count > 0) {
            tv.setText("" + count);
            tv.setVisibility(View.VISIBLE);
        }
        else
            tv.setVisibility(View.GONE);
    }

    /**
     * Non-static inner class, so each entry needs an enclosing TabsFragment instance; index stays
     * 0 until setupTabs assigns it.
     */
    public class TabEntry
    {
        private int viewId;
        private String tag;
        private String title;
        private int index;

        public TabEntry(int viewId, String tag, String title)
        {
            this.viewId = viewId;
            this.tag = tag;
            this.title = title;
        }

        public int getViewId()
        {
            return viewId;
        }

        public String getTag()
        {
            return tag;
        }

        public String getTitle()
        {
            return title;
        }

        public int getIndex()
        {
            return index;
        }

        public void setIndex(int index)
        {
            this.index = index;
        }
    }
}
