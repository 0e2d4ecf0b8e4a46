/*
 * Callback that receives the View of a clicked bar item.
 */
package com.calvivik.app.mcustomer.listener;

import android.view.View;

public interface OnBarItemClickedListener {
    void itemClicked(View view);
}
