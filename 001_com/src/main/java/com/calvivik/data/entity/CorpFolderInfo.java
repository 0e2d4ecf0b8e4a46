/*
 * Serializable folder record that adds company id, name, thumbnail, sort position and timestamps
 * to the SummationInfo fields.
 */
package com.calvivik.data.entity;

import java.io.Serializable;
import java.util.Date;

public class CorpFolderInfo extends SummationInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public int CorpCompanyID;// 公司ID
    public String CFolderName;
    public String Thumbnail;
    public int ListSequence;// 负数排前面
    public Date CreatedDateTime;// 创建日期
    public Date UpdatedDateTime;// 修改日期

}
