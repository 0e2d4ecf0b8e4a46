/*
 * Plain field holder for one row of the event log, filled by LogEventData.
 */
package com.calvivik.util.android.movement.entity;

import java.util.Date;

public class EventLog {
    public Integer Id;
    public Integer eventId;
    public String eventContent;
    public Date createTime;
    public String remark;
}
