/*
 * Holds the options chosen for a product: a calculate type, a list of SelProductOption, and one
 * coverage option and one premium option. Options are found by a linear scan of the list, either
 * by field name or by model field name, and the first match is returned, or null if nothing
 * matches.
 */
package com.calvivik.ida.ebtservice.bean.productoption;

import com.calvivik.ida.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class ProductOptionList extends BaseBean {
	
	private int calculateType;
	/**
	 * Starts as an empty ArrayList, so adding and looking up work without a call to setOptionList;
	 * setting it to null makes them throw.
	 */
	private List<SelProductOption> optionList = new ArrayList<SelProductOption>();
	
	private CoverageOption coverageOption;
	private PremiumOption primiumOption;
	
	public int getCalculateType() {
		return calculateType;
	}
	public void setCalculateType(int calculateType) {
		this.calculateType = calculateType;
	}
	public List<SelProductOption> getOptionList() {
		return optionList;
	}
	public void setOptionList(List<SelProductOption> optionList) {
		this.optionList = optionList;
	}
	
	public void addSelOption(SelProductOption option){
		optionList.add(option);
	}
	public boolean removeSelOption(SelProductOption option){
		return optionList.remove(option);
	}
	public CoverageOption getCoverageOption() {
		return coverageOption;
	}
	public void setCoverageOption(CoverageOption coverageOption) {
		this.coverageOption = coverageOption;
	}
	public PremiumOption getPrimiumOption() {
		return primiumOption;
	}
	public void setPrimiumOption(PremiumOption primiumOption) {
		this.primiumOption = primiumOption;
	}
	
	/**
	 * The option's field name is the receiver of equals, so a null argument matches nothing, but
	 * an option with a null field name stops the scan with an exception.
	 */
	public SelProductOption getOptionByFieldName(String fieldName){
		for(SelProductOption option:optionList){
			if(option.getFieldName().equals(fieldName)){
				return option;
			}
		}
		
		return null;
	}
	
	/**
	 * This is the reverse of getOptionByFieldName: options with a null model field name are
	 * skipped, but modeName itself must not be null.
	 */
	public SelProductOption getOptionByModelName(String modeName){
		for(SelProductOption option:optionList){
			if(modeName.equals(option.getModelFieldName())){
				return option;
			}
		}
		
		return null;
	}
	
	
	
}
