/*
 * Loads lookup lists from the config.xml asset into a static registry and answers queries against
 * them. The static block binds each key constant to its own parser, either SimpleInfoParse or
 * ComplexInfoParse. init parses the asset as a DOM, finds the element whose tag equals each key,
 * and passes that element's item children to the bound parser. The list getters cast the bound
 * parser back to its concrete type and return its data, and the name and value lookups scan those
 * lists in order, so init is expected to run before any lookup.
 */
package com.calvivik.config;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class EbtConfig {
  public static final String REPOSITORY_ACCOUNTCATEGORY = "repository_accountCategory";
  public static final String REPOSITORY_CUSTOMERCATEGORY = "repository_customerCategory";
  public static final String REPOSITORY_AGEGROUP = "repository_ageGroup";
  public static final String REPOSITORY_CAREERCATEGORY = "repository_careerCategory";

  public static final String REPOSITORY_SEXGROUP = "repository_sexGroup";
  // 日历计划类型
  public static final String CALENDAR_PLANTYPE = "calendar_planType";
  // 日历提醒时间
  public static final String CALENDAR_REMINDTIME = "calendar_remindTime";

  // 日历事件渠道类型
  public static final String CALENDAR_EVENT_CHANNEL = "calendar_event_channel";

  // WikiHistory value
  public static final String WIKI_HISTORY = "wiki_history";

  // 我们的推荐管理配置项
  public static final String WIKI_RECOMMENDED_PRODUCT_TYPE = "recommended_product_type";

  // regular customer management
  // 提醒周期
  public static final String CUSTOMER_ALERT_PERIOD = "customer_alert_period";
  // 身份 职称
  public static final String CUSTOMER_CAREER_TYPE = "customer_career_type";
  // 性别
  public static final String CUSTOMER_SEX = "customer_sex";
  // 称呼
  public static final String CUSTOMER_TITLE = "customer_title";
  public static final String CUSTOMER_ORDER = "customer_order";
  // 用户登录
  public static final String LOGIN_AUTO = "login_auto";

  public static final String CUSTOMER_CONTACT_CONTACT = "customer_contact_contact";
  public static final String CUSTOMER_CONTACT_EMAIL = "customer_contact_email";
  /**
   * Each key string doubles as the XML tag that init looks up, and each key owns a separate parser
   * instance, so parsed lists never mix between keys.
   */
  private static Map<String, BaseConfigParse<?>> configMaps = new Hashtable<String, BaseConfigParse<?>>();

  static {
    // The parser class chosen here fixes which getter works for a key: getSimpleInfoList on a key
    // bound to ComplexInfoParse, or the reverse, throws ClassCastException.
    configMaps.put(REPOSITORY_AGEGROUP, new SimpleInfoParse());
    configMaps.put(REPOSITORY_CUSTOMERCATEGORY, new SimpleInfoParse());
    configMaps.put(REPOSITORY_ACCOUNTCATEGORY, new SimpleInfoParse());
    configMaps.put(REPOSITORY_SEXGROUP, new SimpleInfoParse());

    configMaps.put(REPOSITORY_CAREERCATEGORY, new SimpleInfoParse());
    configMaps.put(CALENDAR_PLANTYPE, new SimpleInfoParse());
    configMaps.put(CALENDAR_REMINDTIME, new ComplexInfoParse());
    configMaps.put(CALENDAR_EVENT_CHANNEL, new SimpleInfoParse());

    configMaps.put(WIKI_HISTORY, new SimpleInfoParse());
    configMaps.put(WIKI_RECOMMENDED_PRODUCT_TYPE, new SimpleInfoParse());

    configMaps.put(CUSTOMER_ALERT_PERIOD, new ComplexInfoParse());
    configMaps.put(CUSTOMER_CAREER_TYPE, new ComplexInfoParse());
    configMaps.put(CUSTOMER_SEX, new ComplexInfoParse());
    configMaps.put(CUSTOMER_TITLE, new ComplexInfoParse());
    configMaps.put(CUSTOMER_ORDER, new ComplexInfoParse());

    configMaps.put(LOGIN_AUTO, new SimpleInfoParse());

    configMaps.put(CUSTOMER_CONTACT_CONTACT, new ComplexInfoParse());
    configMaps.put(CUSTOMER_CONTACT_EMAIL, new ComplexInfoParse());
  }

  public static void init(Context mContext) {
    DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
    InputStream inputStream = null;

    try {
      DocumentBuilder dombuilder = domfac.newDocumentBuilder();

      // The file must sit at the root of the assets folder; if it is absent, open throws
      // IOException and no parser receives any items.
      inputStream = mContext.getResources().getAssets().open("config.xml");
      Document doc = dombuilder.parse(inputStream);

      Element root = doc.getDocumentElement();

      for (String key : configMaps.keySet()) {
        BaseConfigParse<?> configParse = configMaps.get(key);

        // getElementsByTagName searches all descendants of the root, and only the first match is
        // used. If a key has no element, item(0) returns null and the next line throws
        // NullPointerException, which no catch clause here handles, so init exits and keys not yet
        // reached get no items.
        Element configNode = (Element) root.getElementsByTagName(key).item(0);
        // Matches item elements at any depth under the section, not only direct children.
        NodeList configList = configNode.getElementsByTagName("item");
        configParse.parse(configList);
      }
    } catch (IOException e) {
      e.printStackTrace();
    } catch (SAXException e) {
      e.printStackTrace();
    } catch (ParserConfigurationException e) {
      e.printStackTrace();
    } finally {
      try {
        if (inputStream != null) {
          inputStream.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * An unregistered key makes get return null, so getConfigData throws NullPointerException; the
   * key must be one bound to SimpleInfoParse.
   */
  public static List<SimpleInfo> getSimpleInfoList(String key) {
    SimpleInfoParse parse = (SimpleInfoParse) configMaps.get(key);
    return parse.getConfigData();
  }


  public static List<ComplexInfo> getComplexInfoList(String key) {
    ComplexInfoParse parse = (ComplexInfoParse) configMaps.get(key);
    return parse.getConfigData();
  }

  /**
   * Returns an empty string when no entry has the ID; with duplicate IDs the first in list order
   * wins.
   */
  public static String getNameFromSimpleInfoList(int id, String key) {
    String str = "";
    List<SimpleInfo> list = getSimpleInfoList(key);
    for (SimpleInfo simpleInfo : list) {
      if (simpleInfo.ID == id) {
        str = simpleInfo.Name;
        break;
      }
    }

    return str;
  }

  public static String getNameFromComplexInfoList(int id, String key) {
    String str = "";
    List<ComplexInfo> list = getComplexInfoList(key);
    for (ComplexInfo simpleInfo : list) {
      // Null list entries are skipped rather than dereferenced.
      if (simpleInfo != null && simpleInfo.ID == id) {
        str = simpleInfo.Name;
        break;
      }
    }

    return str;
  }

  /**
   * Returns 0 when no entry matches, so a missing ID 7 and an ID 7 whose Value is 0 both give 0.
   */
  public static long getValueFromComplexInfoList(int id, String key) {
    long nVal = 0;
    List<ComplexInfo> list = getComplexInfoList(key);
    for (ComplexInfo simpleInfo : list) {
      if (simpleInfo.ID == id) {
        nVal = simpleInfo.Value;
        break;
      }
    }

    return nVal;
  }
}
