/*
 * A contract for a component that supplies its view and reports form submission, with field values
 * keyed by name, or cancellation.
 */
package com.calvivik.app.mcustomer.ui;

import android.view.View;

import java.util.HashMap;

public interface IWindow
{
    public View getView();

    public void setOnFormSubmitedListener(OnFormSubmitedListener listener);
    
    public interface OnFormSubmitedListener
    {
        public void submit(HashMap<String, Object> formValue);
        
        public void cancel();
    }
}
