/*
 * Makes each View in the given Vector a drag handle for the same toolbar by giving it its own
 * DragListener. The whole bar then moves whichever handle is touched, and entries that are not
 * Views are only logged.
 */
package com.calvivik.graph.graffiti;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.Iterator;
import java.util.Vector;

public class DragToolBarCtrl {

    private ViewGroup dragToolbar;

    /**
     * @param dragToolbar 所占区域要跟随其中的元素的根元素（移动是该元素整体移动）
     * @param vector      可以拖动改变dragToolbar位置的元素
     */
    public DragToolBarCtrl(Context context, ViewGroup dragToolbar, Vector vector) {
        this.dragToolbar = dragToolbar;
        Iterator iter = vector.iterator();
        while (iter.hasNext()) {
            Object obj = iter.next();
            if (obj instanceof View) {
                View ib = (View) obj;
                // Each handle has a separate listener, so each keeps its own last touch point.
                ib.setOnTouchListener(new DragListener(context, dragToolbar));
            } else if (obj instanceof Button) {
                Button ib = (Button) obj;
                ib.setOnTouchListener(new DragListener(context, dragToolbar));
            } else {
                Log.i("my", "DragToolBarCtrl 无效的元素");
            }
        }
    }
}
