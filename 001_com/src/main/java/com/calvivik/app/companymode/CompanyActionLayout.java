package com.calvivik.app.companymode;

import com.calvivik.data.bean.CompanyAction;

/**
 * The certified company's actions, as tabs; a screen that shows them hears which one was tapped.
 */
public class CompanyActionLayout {

    public interface OnTabClickListener {
        void onTabClick(int postion, CompanyAction action);
    }
}
