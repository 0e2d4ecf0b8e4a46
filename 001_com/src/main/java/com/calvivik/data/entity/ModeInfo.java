/*
 * Simple holder for a mode's title, description and using/offline flags.
 */
package com.calvivik.data.entity;

public class ModeInfo {
    public String Title;
    public String Desc;
    public boolean Using;
    public boolean Offline;
    public ModeInfo() {
    }

    /**
     * Takes offline before using, the reverse of the field order.
     */
    public ModeInfo(String title, String desc, boolean offline, boolean using) {
        Title = title;
        Desc = desc;
        Offline = offline;
        Using = using;
    }
}
