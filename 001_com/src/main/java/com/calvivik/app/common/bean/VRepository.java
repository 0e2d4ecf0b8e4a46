/*
 * Carries one resource library row from v_repository: its category, its launch details (package,
 * class, intent string, icon), its display order and a checked flag for lists. getEbtFile turns it
 * into the EbtFile that thumbnail and file-opening code use, replacing null numbers with zero.
 */
package com.calvivik.app.common.bean;

import com.calvivik.app.common.bean.EbtFile;
import com.calvivik.app.mrepository.provider.FileTypeHelper;
import java.util.Date;

/**
 * 资料库中的一项及其分类、在产品中的顺序（v_repository 视图）
 */
public class VRepository {

    private Long id;
    private Long repositoryCategoryId;
    private String name;
    private Integer contentType;
    private Integer size;
    private String localPath;
    private String author;
    private String description;
    private String packageName;
    private String className;
    private String intentString;
    private byte[] shortcutIcon;
    private Integer isCover;
    private Integer coverIndex;
    private Integer repFrom;
    /**
     * sequency and sequence are separate values with their own accessors. getEbtFile copies
     * neither, so order can only be read from the bean itself.
     */
    private Integer sequency;
    private Integer sequence;
    private Date createTime;
    private Date updateTime;
    /**
     * A selection flag, false on a new bean. isChecked and getChecked both return it.
     */
    private boolean checked;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getRepositoryCategoryId() {
        return repositoryCategoryId;
    }

    public void setRepositoryCategoryId(Long repositoryCategoryId) {
        this.repositoryCategoryId = repositoryCategoryId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getContentType() {
        return contentType;
    }

    public void setContentType(Integer contentType) {
        this.contentType = contentType;
    }

    public Integer getSize() {
        return size;
    }

    public void setSize(Integer size) {
        this.size = size;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getIntentString() {
        return intentString;
    }

    public void setIntentString(String intentString) {
        this.intentString = intentString;
    }

    public byte[] getShortcutIcon() {
        return shortcutIcon;
    }

    public void setShortcutIcon(byte[] shortcutIcon) {
        this.shortcutIcon = shortcutIcon;
    }

    public Integer getIsCover() {
        return isCover;
    }

    public void setIsCover(Integer isCover) {
        this.isCover = isCover;
    }

    public Integer getCoverIndex() {
        return coverIndex;
    }

    public void setCoverIndex(Integer coverIndex) {
        this.coverIndex = coverIndex;
    }

    public Integer getRepFrom() {
        return repFrom;
    }

    public void setRepFrom(Integer repFrom) {
        this.repFrom = repFrom;
    }

    public Integer getSequency() {
        return sequency;
    }

    public void setSequency(Integer sequency) {
        this.sequency = sequency;
    }

    public Integer getSequence() {
        return sequence;
    }

    public void setSequence(Integer sequence) {
        this.sequence = sequence;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean getChecked() {
        return checked;
    }

    /** 用于缩略图与打开文件的描述。 */
    public EbtFile getEbtFile() {
        // A new EbtFile is made on every call, so changes to the result do not reach this bean,
        // and later changes to the bean do not reach the result.
        EbtFile f = new EbtFile();
        f.path = localPath;
        // A null contentType is passed to FileTypeAll.valueOf as 0.
        f.type = FileTypeHelper.FileTypeAll.valueOf(contentType == null ? 0 : contentType);
        f.name = name;
        // A null id, size or update time becomes 0 here, so a 0 in the EbtFile can mean either a
        // stored zero or no value.
        f.dbId = id == null ? 0 : id;
        f.packageName = packageName;
        f.activityName = className;
        f.intentString = intentString;
        f.shortcutIcon = shortcutIcon;
        f.description = description;
        f.author = author;
        f.size = size == null ? 0 : size;
        // lastModify is the update time in milliseconds since the epoch; createTime is not copied.
        f.lastModify = updateTime == null ? 0 : updateTime.getTime();
        return f;
    }
}
