/*
 * A serializable bean of five action strings, each with a getter and setter, and a no-argument
 * constructor that leaves all of them null.
 */
package com.calvivik.data.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so one is computed from the class shape and changes when fields
 * change, which breaks reading objects serialized before.
 */
public class CompanyAction implements Serializable{
	/**
	 * Fields have package access, so other classes in this package can read and write them without
	 * the accessors.
	 */
	String ActionType;
	String ActionName;
	String ActionTo;
	String ActionDesc;
	String ActionLogo;

	public CompanyAction(){};

	public String getActionLogo() {
		return ActionLogo;
	}

	public void setActionLogo(String actionLogo) {
		ActionLogo = actionLogo;
	}

	public String getActionDesc() {
		return ActionDesc;
	}

	public void setActionDesc(String actionDesc) {
		ActionDesc = actionDesc;
	}

	public String getActionType() {
		return ActionType;
	}

	public void setActionType(String actionType) {
		ActionType = actionType;
	}

	public String getActionName() {
		return ActionName;
	}

	public void setActionName(String actionName) {
		ActionName = actionName;
	}

	public String getActionTo() {
		return ActionTo;
	}

	public void setActionTo(String actionTo) {
		ActionTo = actionTo;
	}

}
