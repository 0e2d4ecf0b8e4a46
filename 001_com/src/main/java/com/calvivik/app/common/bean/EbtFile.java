/*
 * Mutable record with public fields that describe one file-like entry. Callers fill in whichever
 * fields they need. Only the five-argument constructor and toString contain any logic.
 */
package com.calvivik.app.common.bean;

import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.calvivik.app.mrepository.provider.FileTypeHelper;

public class EbtFile {
  public String path;
  public FileTypeHelper.FileTypeAll type;
  public boolean isHidden;
  public String dbUuid;
  public long dbId;
  public String name;
  public String packageName;
  public String activityName;
  public Drawable appIcon;
  public String intentString;
  public Intent intent;
  public boolean isFolder;
  public int imageResource;
  public boolean choosed;
  public byte[] shortcutIcon;
  public int childs;
  public int count;
  public String description;
  public String url;
  public String HashKey;
  public String author;
  public long size;
  public long lastModify;
  public boolean canRead;
  public boolean canWrite;

  public EbtFile() {}

  /**
   * The int type is turned into a FileTypeAll through its valueOf. Every field not passed here
   * keeps its Java default of null, 0 or false.
   */
  public EbtFile(String path, int type, String name, String packageName, String activityName) {
    this.path = path;
    this.type = FileTypeHelper.FileTypeAll.valueOf(type);
    this.name = name;
    this.packageName = packageName;
    this.activityName = activityName;
  }

  @Override
  public String toString() {
    // Only dbUuid, path, type and name appear in the text, so other fields must be read directly
    // when debugging.
    String result = " EBTFile : { dbUuid : " + dbUuid + " , path : " + path + " , type : " + type + " , name : " + name;

    return result;
  }

}
