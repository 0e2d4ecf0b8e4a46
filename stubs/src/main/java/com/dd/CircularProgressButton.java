/*
 * Stand-in for the app's modified copy of CircularProgressButton (the served 1.1.3 AAR lacks the
 * members the app calls): a Button whose text follows its progress state - idle text at 0, the
 * percentage while running (or "..." in indeterminate mode), complete text at 100, error text at -1.
 */
package com.dd;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class CircularProgressButton extends Button {

    public enum State {
        PROGRESS, IDLE, COMPLETE, ERROR
    }

    private State mState = State.IDLE;
    private int mProgress;
    private boolean mIndeterminateProgressMode;
    private String mIdleText = "";
    private String mCompleteText = "";
    private String mErrorText = "!";

    public CircularProgressButton(Context context) {
        super(context);
    }

    public CircularProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularProgressButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** 0 idle, 1..99 running, 100 complete, -1 error; the text follows at once. */
    public void setProgress(int progress) {
        setProgressByCache(progress);
        updateText();
    }

    /** Sets the progress and its state (as a recycled list row restores it) without redrawing the text. */
    public void setProgressByCache(int progress) {
        mProgress = progress;
        if (progress >= 100) {
            mState = State.COMPLETE;
        } else if (progress > 0) {
            mState = State.PROGRESS;
        } else if (progress == 0) {
            mState = State.IDLE;
        } else {
            mState = State.ERROR;
        }
    }

    public State getState() {
        return mState;
    }

    public void updateText() {
        switch (mState) {
            case COMPLETE:
                setText(mCompleteText);
                break;
            case PROGRESS:
                setText(mIndeterminateProgressMode ? "..." : mProgress + "%");
                break;
            case ERROR:
                setText(mErrorText);
                break;
            default:
                setText(mIdleText);
                break;
        }
    }

    public void setIdleText(String text) {
        mIdleText = text;
    }

    public void setCompleteText(String text) {
        mCompleteText = text;
    }

    public void setIndeterminateProgressMode(boolean indeterminateProgressMode) {
        mIndeterminateProgressMode = indeterminateProgressMode;
    }
}
