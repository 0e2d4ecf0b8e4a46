/*
 * A product option holding a list of items and the position of the selected one. Each of the three
 * selected-value getters reads the item at that position and returns its getItemValue,
 * getRItemValue or getTdItemValue result.
 */
package com.calvivik.ida.ebtservice.bean.productoption;

import java.util.ArrayList;
import java.util.List;

public class SelProductOption extends AbsProductOption {

	/**
	 * This is a position in optionItemList. It defaults to 0 and is never checked against the list
	 * size, so an out-of-range index makes the selected-value getters throw
	 * IndexOutOfBoundsException.
	 */
	private int selectedItemIndex;
	private String optionType;
	private List<ProductOptionItem> optionItemList = new ArrayList<ProductOptionItem>();

	public int getSelectedItemIndex() {
		return selectedItemIndex;
	}

	/**
	 * Returns null when the list is null or the chosen slot holds null. With items A, B and C and
	 * an index of 1, it returns B's item value.
	 */
	public String getSelectedItemValue(){
		if(optionItemList!=null){
			ProductOptionItem item = optionItemList.get(selectedItemIndex);
			if(item!=null){
				return item.getItemValue();
			}
		}
		return null;
	}

	public String getRSelctedItemValue(){
		if(optionItemList!=null){
			ProductOptionItem item = optionItemList.get(selectedItemIndex);
			if(item!=null){
				return item.getRItemValue();
			}
		}
		return null;
	}


	public String getTDSelectedItemValue(){
		if(optionItemList!=null){
			ProductOptionItem item = optionItemList.get(selectedItemIndex);
			if(item!=null){
				return item.getTdItemValue();
			}
		}
		return null;
	}
	
	public void setSelectedItemIndex(int selectedItemIndex) {
		this.selectedItemIndex = selectedItemIndex;
	}
	public String getOptionType() {
		return optionType;
	}
	public void setOptionType(String optionType) {
		this.optionType = optionType;
	}

	public List<ProductOptionItem> getOptionItemList() {
		return optionItemList;
	}


	public void setOptionItemList(List<ProductOptionItem> optionItemList) {
		this.optionItemList = optionItemList;
	}
	
	public void addOptionItem(ProductOptionItem optionItem){
		optionItemList.add(optionItem);
	}
	
	public boolean removeOptionItem(ProductOptionItem optionItem){
		return optionItemList.remove(optionItem);
	}
	
	/**
	 * Plain positional access; it follows the same bounds rule as the selected-value getters.
	 */
	public ProductOptionItem getOptionItem(int index){
		return optionItemList.get(index);
	}
	
}
