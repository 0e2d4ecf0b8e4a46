/*
 * A plain holder for one accordion header: an index, a title, and the IsShow and CanExpand flags
 * that the accordion adapter reads for visibility and expandability.
 */
package com.calvivik.app.accountCreate.bean;

public class BeanAccordionHeaderChannel {

    public int Index = 0;
    public String Title;
    public boolean IsShow;
    public boolean CanExpand;

    public BeanAccordionHeaderChannel() {
        super();
    }

    public BeanAccordionHeaderChannel(int index, String title, boolean isShow, boolean canExpand) {
        super();
        this.Index = index;
        this.Title = title;
        this.IsShow = isShow;
        this.CanExpand = canExpand;
    }
}
