/*
 * An ID and name pair with a selection flag; toString yields the name, and getPosition finds an
 * entry's index in a list.
 */
package com.calvivik.config;

import java.util.List;

public class SimpleInfo {
  public int ID;
  public boolean isSelected;
  public String Name;

  public SimpleInfo() {
    super();
  }

  public SimpleInfo(int nId, String strName) {
    super();
    ID = nId;
    Name = strName;
  }

  public String toString() {
    return Name;
  }

  /**
   * Returns the index of the first matching ID, or 0 when none matches or the list is empty, the
   * same as a hit at index 0.
   */
  public static int getPosition(List<SimpleInfo> list, int nId) {
    int nRet = 0;
    int nCount = list.size();
    for (int nIndex = 0; nIndex < nCount; nIndex++) {
      SimpleInfo info = list.get(nIndex);
      if (info.ID == nId) {
        nRet = nIndex;
        break;
      }
    }

    return nRet;
  }
}
