/*
 * A bounded history with a cursor, like back and forward navigation: push adds a record after the
 * cursor, next and back move the cursor, and an optional listener is told whether the cursor sits
 * at the oldest or the newest record.
 */
package com.calvivik.utils;

import java.util.Stack;

public class RecordStack<E> extends Stack<E> {
	private static final long serialVersionUID = -1479872621365562683L;
	private int currentI = 0;
    private int maxCount = 3;
    private OnBoundaryListener onBoundaryListener = null;

    @Override
    public E push(E object) {
        // Records above the cursor are dropped first. This is skipped when empty because currentI
        // + 1 would lie past size(). Example with maxCount 3: push A, B, C, go back twice to A,
        // then push D, giving [A, D] with cursor 1.
        if (!this.empty()) {
            removeRange(currentI + 1, size());
        }
        E result = super.push(object);
        // Oldest entries are trimmed until at most maxCount remain.
        while ((this.size()) > maxCount) {
            this.remove(0);
        }
        // The cursor always ends on the new record. Pushing A, B, C, D with maxCount 3 leaves [B,
        // C, D].
        currentI = size() - 1;
        checkPosition();
        return result;
    }

    /**
     * With a single record, both isBottom and isTop receive true.
     */
    private void checkPosition() {
        if (onBoundaryListener != null) {
            if (currentI <= 0) {
                onBoundaryListener.isBottom(true);
            } else {
                onBoundaryListener.isBottom(false);
            }
            if (currentI >= (size() - 1)) {
                onBoundaryListener.isTop(true);
            } else {
                onBoundaryListener.isTop(false);
            }
        }
    }

    public E next() {
        if (this.empty()) {
            return null;
        }

        // Stays on the top record when already there; a cursor beyond the top is pulled back to
        // it.
        if (currentI < (size() - 1)) {
            currentI++;
        } else if (currentI > (size() - 1)) {
            currentI = size() - 1;
        }
        E result = this.get(currentI);
        checkPosition();
        return result;
    }

    public E back() {
        if (this.empty()) {
            return null;
        }
        if (currentI > 0) {
            currentI--;
        } else if (currentI < 0) {
            currentI = 0;
        }
        E result = this.get(currentI);
        checkPosition();
        return result;
    }

    /**
     * Requires a non-empty stack; Vector.get throws otherwise.
     */
    public E getCurrentElement() {
        E result = this.get(currentI);
        return result;
    }

    public synchronized E pop() {
        E result = super.pop();
        // Emptying the stack leaves the cursor at -1; next and back then return null.
        currentI = size() - 1;
        return result;
    }

    public int getCurrentI() {
        return currentI;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public RecordStack(int maxCount) {
        // Values below 1 become 1, so at least one record is always kept.
        this.maxCount = maxCount < 1 ? 1 : maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount < 1 ? 1 : maxCount;
    }

    @Override
    public void clear() {
        super.clear();
        // Resetting to 0 on an empty stack reports both bottom and top as true.
        currentI = 0;
        checkPosition();
    }

    public OnBoundaryListener getOnBoundaryListener() {
        return onBoundaryListener;
    }

    public void setOnBoundaryListener(OnBoundaryListener onBoundaryListener) {
        this.onBoundaryListener = onBoundaryListener;
    }

    public void removeOnBoundaryListener() {
        this.onBoundaryListener = null;
    }

    public interface OnBoundaryListener {
        public void isBottom(boolean bottom);

        public void isTop(boolean top);
    }
}
