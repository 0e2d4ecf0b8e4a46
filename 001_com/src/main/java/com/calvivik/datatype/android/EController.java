/*
 * Models a selectable list: items holds the numeric choices, itemDisPlay their labels and enabled
 * a flag per item, alongside a default index, a selected index and a text for automatic selection.
 * toJson writes the whole object through Gson. fromJson parses a temporary instance of the runtime
 * class and copies its fields here. setSelectedIndex accepts only an index inside items. The two
 * selected getters fall back to 0.0 or an empty label when the stored index is outside their
 * array.
 */
package com.calvivik.datatype.android;

import com.calvivik.Log.ELog;
import com.calvivik.Log.LogFactory;
import com.google.gson.Gson;

import java.util.Arrays;

public class EController implements IEDataType{

	
	private double[] items;
	private int[] enabled;
	private String[] itemDisPlay;
	
	private int				defalutIndex ;						//默认选中了第几个
	private String			autoSelLogic;						//自动选择的逻辑
	private int				selectedIndex;
	
	private int displayWeight;
	private String displayName;
	
	public String toJson() {
	
		Gson gson = new Gson();
		String result = gson.toJson(this);
		return result;
	}

	public void fromJson(String strJsonValue) {

		Gson gson = new Gson();
		EController ec = gson.fromJson(strJsonValue, this.getClass());

		if (ec != null) {
			
			// enabled is never read from the JSON; it is rebuilt with one slot per item. If the
			// JSON has no items, items is null and enabled is left empty.
			this.items = ec.getItems();
			
			// every item starts out enabled
			this.enabled = new int[items == null ? 0 : items.length];
			for (int i = 0; i < this.enabled.length; i++) {
				this.enabled[i] = 1; 
			}
			
			this.defalutIndex = ec.getDefalutIndex();
			// Copied as given, without the bounds check of setSelectedIndex, so only the getters'
			// own range checks guard the arrays.
			this.selectedIndex = ec.getSelectedIndex();
			this.autoSelLogic = ec.getAutoSelLogic();
			this.itemDisPlay = ec.getItemDisPlay();
			
			this.displayName = ec.getDisplayName();
			this.displayWeight = ec.getDisplayWeight();
		}

	}
	
	public int getDisplayWeight(){
		return displayWeight;
	}
	
	public String getDisplayName(){
		return displayName;
	}

	public int[] getEnabled() {
		return enabled;
	}

	public void setEnabled(int[] enabled) {
		this.enabled = enabled;
	}

	public String[] getItemDisPlay() {
		return itemDisPlay;
	}

	public double[] getItems() {
		return items;
	}
	
	public int getDefalutIndex() {
		return defalutIndex;
	}

	public String getAutoSelLogic() {
		return autoSelLogic;
	}
	
	public void setAutoSelLogic(String logic){
		autoSelLogic = logic;
	}

	public double getSelectedValue() {
		return (selectedIndex >= 0 && selectedIndex < items.length)?items[selectedIndex]:0.0;
	}
	
	public String getSelectedName(){
		return (selectedIndex >= 0 && selectedIndex<itemDisPlay.length )?itemDisPlay[selectedIndex]:"";
	}
	
	public void setSelectedIndex( int index )
	{
		// With items [10.0, 20.0], an index of 2 or -1 is logged and the previous selection stays,
		// while an index of 1 is stored.
		if( items == null || items.length <= 0 || index >= items.length || index < 0  )
		{
			ELog log = LogFactory.createLog();
			log.e("赋值:"+index+ "可选值为空或者前台赋值不准确,");
			return ;
		}
		selectedIndex = index;
	}
	
	public int getSelectedIndex(){
		return selectedIndex;
	}
	
	public String toString() {
		String result ="前台可选值:"+Arrays.toString(getItems())+
				"\n默认选中:"+getDefalutIndex()+
				"\n自动选择规则:"+getAutoSelLogic()+
				"\n前台选中的值:"+getSelectedIndex();
		return result ;
	}
}
