/*
 * Models one search filter: a field name plus selectable items whose Checked flags callers toggle,
 * singly or radio-style, and then read back as joined names or values. Range filters instead store
 * a min|max pair through setExtraValue, which replaces the items with a single checked item.
 */
package com.calvivik.data.entity;

import java.util.ArrayList;
import java.util.List;

public class WikiSearchInfo {
	public static final String FIELD_GUARANTEEPERIOD = "d_baoZhangQiJian";
	public static final String FIELD_PAYMENTPERIOD = "d_jiaoFeiQiJian";
	/**
	 * Holds two field names joined by "|", matching the min|max pair that setExtraValue stores.
	 */
	public static final String FIELD_AGE = "d_touBaoNianLing_min|d_touBaoNianLing_max";
	public static final String FIELD_SALECHANNEL = "d_SaleChannelIDs";
	public static final String FIELD_SALEDATE = "d_startSellingDate";
	public int Id;
	public String Name;
	public String FieldName;
	public int Groups;
	private List<WikiSearchItemInfo> items;

	/**
	 * Creates an empty list on first access. The other methods read items directly, so it must be
	 * set, or this getter called, before they run.
	 */
	public List<WikiSearchItemInfo> getItems() {
		if (items == null)
			items = new ArrayList<WikiSearchItemInfo>();
		return items;
	}

	public void setItems(List<WikiSearchItemInfo> items) {
		this.items = items;
	}

	private String extraValue;

	/**
	 * The -1 limit keeps trailing empty parts, so "5|" gives ["5", ""]. When nothing has been set,
	 * the result is two empty strings.
	 */
	public String[] getExtraValue() {
		if (extraValue != null)
			return extraValue.split("\\|", -1);
		return new String[] { "", "" };
	}

	/**
	 * FieldName must be non-null. For the age field, inputs "18岁" and "" become min "18" and max
	 * "100", with label "18岁~100岁" and extraValue "18|100". Other fields store the raw strings.
	 */
	public void setExtraValue(String min, String max) {
		items = new ArrayList<WikiSearchItemInfo>();
		WikiSearchItemInfo itemInfo = new WikiSearchItemInfo();
		itemInfo.Checked = true;
		if (FieldName.equals(FIELD_AGE)) {
			min = min.replaceAll("岁", "");
			if (min.length() == 0)
				min = "0";
			max = max.replaceAll("岁", "");
			if (max.length() == 0)
				max = "100";
			itemInfo.Name = min + "岁~" + max + "岁";
		} else if (FieldName.equals(FIELD_SALEDATE)) {
			itemInfo.Name = "×××";
		}
		extraValue = min + "|" + max;
		items.add(itemInfo);
	}

	/**
	 * Flips only the first item whose Id matches; no match changes nothing.
	 */
	public void toogleCheckedItem(WikiSearchItemInfo info) {
		for (WikiSearchItemInfo item : items) {
			if (item.Id == info.Id) {
				item.Checked = !item.Checked;
				break;
			}
		}
	}

	/**
	 * Checks the matching item and unchecks all the others.
	 */
	public void setSingleSelectedItem(WikiSearchItemInfo info) {
		for (WikiSearchItemInfo item : items) {
			if (item.Id == info.Id) {
				item.Checked = true;
			} else {
				item.Checked = false;
			}
		}
	}

	/**
	 * Joins checked names with "、"; returns "" when none are checked.
	 */
	public String getCheckedName() {
		StringBuilder stringBuilder = new StringBuilder();
		boolean isFirst = true;
		for (WikiSearchItemInfo item : items) {
			if (item.Checked) {
				if (!isFirst)
					stringBuilder.append("、");
				stringBuilder.append(item.Name);
				isFirst = false;
			}
		}
		return stringBuilder.toString();
	}

	/**
	 * Joins checked FieldValues with "|", so checked values 3 and 5 give "3|5".
	 */
	public String getCheckedValue() {
		StringBuilder stringBuilder = new StringBuilder();
		boolean isFirst = true;
		for (WikiSearchItemInfo item : items) {
			if (item.Checked) {
				if (!isFirst)
					stringBuilder.append("|");
				stringBuilder.append(item.FieldValue);
				isFirst = false;
			}
		}
		return stringBuilder.toString();
	}

	public boolean hasChecked() {
		boolean hasChecked = false;
		for (WikiSearchItemInfo item : items) {
			if (item.Checked) {
				hasChecked = true;
				break;
			}
		}
		return hasChecked;
	}

	public void clearChecked() {
		for (WikiSearchItemInfo item : items) {
			item.Checked = false;
		}
	}

	/**
	 * Zero counts as positive here.
	 */
	public List<WikiSearchItemInfo> getPositiveItems() {
		List<WikiSearchItemInfo> list = new ArrayList<WikiSearchItemInfo>();
		for (WikiSearchItemInfo item : items) {
			if (item.FieldValue >= 0) {
				list.add(item);
			}
		}
		return list;
	}

	public List<WikiSearchItemInfo> getNegativeItems() {
		List<WikiSearchItemInfo> list = new ArrayList<WikiSearchItemInfo>();
		for (WikiSearchItemInfo item : items) {
			if (item.FieldValue < 0) {
				list.add(item);
			}
		}
		return list;
	}
}
