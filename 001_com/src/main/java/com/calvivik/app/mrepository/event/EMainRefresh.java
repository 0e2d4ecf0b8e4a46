/*
 * Event object that carries one flag saying whether the main screen should refresh.
 */
package com.calvivik.app.mrepository.event;

/**
 *主界面Refresh
 */
public class EMainRefresh {
    public boolean isNeedRefresh;

    public EMainRefresh(boolean isNeedRefresh) {
        this.isNeedRefresh = isNeedRefresh;
    }
}
