/*
 * A static table maps string keys to EnsureItem descriptors, each holding a display name, a shape
 * type int, a color string and separate body and border color ints.
 */
package com.calvivik.config;

import android.graphics.Color;

import java.util.HashMap;

public class EbtMapConfig {
  /**
   * Raw HashMap, so get returns Object and callers must cast to EnsureItem; it is public and
   * mutable, so any code can add or replace entries.
   */
  public static HashMap systemSignMap = new HashMap();

  static {
    // Arguments run name, shape, hex string, body color, border color: here a body matching the
    // hex string with a black border.
    systemSignMap.put("LARM1ProfitArray", new EnsureItem("生存保险金", 1, "#ffbe00",
        Color.parseColor("#ffbe00"), Color.BLACK));
    // colorString and bodyColor are stored independently; here the string is #0bff01 while the
    // body uses Color.GREEN.
    systemSignMap.put("SDB1ProfitArray", new EnsureItem("特别身故保险金", 1, "#0bff01",
        Color.GREEN, Color.BLACK));
    systemSignMap.put("XXSlCProfitArray", new EnsureItem("保险金利益", 1, "#0090ff",
        Color.parseColor("#0090ff"), Color.BLACK));
  }

  public static class EnsureItem {
    private String name;
    private int shapeType;
    private String colorString;
    private int borderColor;
    private int bodyColor;

    /**
     * Body color comes before border color in the arguments, the reverse of the field order.
     */
    public EnsureItem(String name, int shapeType, String colorString, int bodyColor,
        int borderColor) {
      this.name = name;
      this.shapeType = shapeType;
      this.colorString = colorString;
      this.bodyColor = bodyColor;
      this.borderColor = borderColor;
    }

    public String getName() {
      return name;
    }

    public void setName(String name) {
      this.name = name;
    }

    public int getShapeType() {
      return shapeType;
    }

    public void setShapeType(int shapeType) {
      this.shapeType = shapeType;
    }

    public String getColorString() {
      return colorString;
    }

    /**
     * The only setter that writes colorString.
     */
    public void setIconId(String iconId) {
      this.colorString = iconId;
    }

    public int getBorderColor() {
      return borderColor;
    }

    public void setBorderColor(int borderColor) {
      this.borderColor = borderColor;
    }

    public int getBodyColor() {
      return bodyColor;
    }

    public void setBodyColor(int bodyColor) {
      this.bodyColor = bodyColor;
    }
  }
}
