/*
 * Builds one SimpleInfo from an item element's id and name attributes.
 */
package com.calvivik.config;

import org.w3c.dom.Element;

public class SimpleInfoParse extends BaseConfigParse<SimpleInfo> {
  @Override
  protected SimpleInfo parse(Element node) {
    SimpleInfo simpleInfo = new SimpleInfo();
    // A missing or non-numeric id makes Integer.parseInt throw NumberFormatException.
    simpleInfo.ID = Integer.parseInt(node.getAttribute("id"));
    simpleInfo.Name = node.getAttribute("name");

    return simpleInfo;
  }
}
