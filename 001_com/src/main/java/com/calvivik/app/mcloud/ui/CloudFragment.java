/*
 * Shows a screen built around a ViewFlipper and moves between its pages by gesture. Tapping the
 * cloud_service view advances to the next page, and a rightward swipe on the cloud_inner view goes
 * back to the previous page. Both moves go through UiUtils, using the host activity captured in
 * onCreateView.
 */
package com.calvivik.app.mcloud.ui;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import com.calvivik.app.R;

import unnamed.UiUtils;

public class CloudFragment extends Fragment {
    private View rootView;
    private ViewGroup innerView;
    private ViewGroup serviceView;
    private ViewFlipper flipper;
    private Context activity;

    /**
     * Shared click handler; cloud_service is the only view it is attached to, so that is the only
     * id it handles.
     */
    private View.OnClickListener serviceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch(v.getId()) {
                case R.id.cloud_service:
                    UiUtils.flipNext(activity, flipper);
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();

        rootView = inflater.inflate(R.layout.cloud, container, false);
        flipper = (ViewFlipper) rootView.findViewById(R.id.cloud_flipper);
        serviceView = (ViewGroup) rootView.findViewById(R.id.cloud_service);
        innerView = (ViewGroup) rootView.findViewById(R.id.cloud_inner);

        serviceView.setOnClickListener(serviceClickListener);

        innerView.setOnTouchListener(new View.OnTouchListener() {
            // Coordinates persist across callbacks, so the down position stays available when the
            // matching up event arrives.
            float startX, startY, endX, endY;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_DOWN){
                    startX = event.getX();
                    startY = event.getY();
                    // The down event must be consumed, or the view stops receiving the rest of the
                    // gesture, including ACTION_UP.
                    return true;
                }
                if(event.getAction()==MotionEvent.ACTION_UP){
                    endX = event.getX();
                    endY = event.getY();

                    // Rightward movement over 50px with an upward rise under 100px counts as a
                    // back swipe; down (10,200) → up (80,150) rises 50 and moves 70, so it flips
                    // back. Downward movement of any size passes the first test.
                    if((startY-endY)<100 && (endX-startX)>50){
                        UiUtils.flipPrevious(activity, flipper);
                        return true;
                    }
                }
                // The down event and a qualifying swipe are consumed. Everything else goes to default handling.
                return false;
            }
        });

        return rootView;
    }
}
