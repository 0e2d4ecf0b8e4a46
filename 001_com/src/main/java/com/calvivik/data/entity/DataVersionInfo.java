/*
 * Holds an id with local and server version numbers plus create and update times, with a readable
 * toString.
 */
package com.calvivik.data.entity;

import java.util.Date;

public class DataVersionInfo {

    public Integer Id;
    public Integer localVersion;
    public Integer ServerVersion;

    public Date createTime;
    public Date updateTime;

    @Override
    public String toString() {
        // Each null value prints as the word null; e.g. Id 1, local 2, server 3 and no dates give
        // " Id :1  localVersion:2 ServerVersion:3  createTime: null  updateTime: null".
        StringBuffer str = new StringBuffer();
        str.append(" Id :"+this.Id + "  localVersion:"+this.localVersion).append(" ServerVersion:" + this.ServerVersion);
        if(this.createTime != null){
           str.append("  createTime: " + this.createTime.toGMTString());
        }else{
            str.append("  createTime: " + "null");
        }
        if(this.updateTime != null){
            str.append("  updateTime: " + this.updateTime.toGMTString());
        }else{
            str.append("  updateTime: " + "null");
        }
        return  str.toString();
    }

}
