/*
 * Describes one proposal tool entry, either a local file or an app shortcut, and converts it into
 * an EbtFile for use elsewhere.
 */
package com.calvivik.data.entity;

import com.calvivik.app.common.bean.EbtFile;
import com.calvivik.utils.IntentUtils;

public class ProposalToolsInfo {
    public int Id;
    public int RepositoryId;
    public String Name;
    public String Description;
    public String LocalPath;
    public int ContentType;
    public byte[] ShortcutIcon;
    public boolean Checked;
    public String IntentString;
    public String PackageName;
    public String ClassName;

    public ProposalToolsInfo() {}

    /**
     * The id is narrowed to int, so values beyond the int range wrap.
     */
    public ProposalToolsInfo(long repositoryId, String name, String description) {
        RepositoryId = (int) repositoryId;
        Name = name;
        Description = description;
    }

    /**
     * Copies path, type, name and component names, then sets the intent string, icon bytes and an
     * intent rebuilt from IntentString.
     */
    public EbtFile getEbtFile() {
        EbtFile file = new EbtFile(LocalPath, ContentType, Name, PackageName, ClassName);
        file.intentString = IntentString;
        file.shortcutIcon = ShortcutIcon;
        file.intent = IntentUtils.getShortcutIntent(IntentString);
        return file;
    }
}
