/*
 * Listener asked to reload its data, optionally as a forced refresh.
 */
package com.calvivik.app.mrepository.listener;

public interface OnRpLoadListener {
    /**
     *
     * @param isForce  是否强制刷新
     */
    void refresh(boolean isForce);
}
