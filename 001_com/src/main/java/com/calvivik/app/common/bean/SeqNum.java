/*
 * Bean with a sync sequence number and its sync time, whose fields match the SeqNum table's
 * columns in DBConstant.
 */
package com.calvivik.app.common.bean;

/**
 *
 * 类说明： 数据同步信息
 *
 */
public class SeqNum {

    private Integer SeqNum;
    private String syncTime;

    public Integer getSeqNum() {
        return SeqNum;
    }

    public void setSeqNum(Integer seqNum) {
        // this is required here because the field shares the class name, SeqNum.
        this.SeqNum = seqNum;
    }

    public String getSyncTime() {
        return syncTime;
    }

    public void setSyncTime(String syncTime) {
        this.syncTime = syncTime;
    }
}
