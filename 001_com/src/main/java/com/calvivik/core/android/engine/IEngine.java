/*
 * A one-method interface taking a current and a previous version number and returning an int.
 */
package com.calvivik.core.android.engine;

public interface IEngine {
  public int engine1(int currentVersion, int previousVer);
}
