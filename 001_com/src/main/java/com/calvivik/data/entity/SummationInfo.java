/*
 * Base for listable records with an id, a count and a visibility flag, plus static helpers that
 * sum counts and find positions by id.
 */
package com.calvivik.data.entity;

import java.io.Serializable;
import java.util.List;

public abstract class SummationInfo implements Serializable {

    public int Id;
    public int Count;
    public boolean IsShow;
    private static final long serialVersionUID = -3464780968613005431L;

    /**
     * A null list sums to 0.
     */
    public static int getSum(List<? extends SummationInfo> infos) {
        int sum = 0;
        if (infos == null) return sum;
        for (SummationInfo info : infos) {
            sum += info.Count;
        }
        return sum;
    }

    /**
     * Stops at the first entry with the id and returns its index only if that entry is shown;
     * otherwise, or when no entry matches, it returns -1.
     */
    public static int getPositionWithShow(List<? extends SummationInfo> infos, int folderId) {
        int position = -1;
        int size = infos.size();
        for (int i = 0; i < size; i++) {
            SummationInfo info = infos.get(i);
            if (info.Id == folderId) {
                if (info.IsShow) {
                    position = i;
                }
                break;
            }
        }
        return position;
    }

    /**
     * Returns 0 when no entry matches, which cannot be told apart from a match at index 0.
     */
    public static int getPosition(List<? extends SummationInfo> infos, long customerId) {
        int position = 0;
        int size = infos.size();
        for (int i = 0; i < size; i++) {
            SummationInfo info = infos.get(i);
            if (info.Id == customerId) {
                position = i;
                break;
            }
        }
        return position;
    }

}
