/*
 * Record tying a tag's name, content and link to a company, brand and product, with create,
 * update, start and end dates.
 */
package com.calvivik.data.entity;

import java.util.Date;

public class CorpCompTagInfo {
    public int CorpCompanyID;
    public int BrandID;
    public int ProductID;
    public Date CreateTime;
    public Date UpdateTime;

    public String ShowArea;
    public String TagName;
    public String TagContent;
    public String TagLink;
    public Date StartDate;
    public Date EndDate;
}
