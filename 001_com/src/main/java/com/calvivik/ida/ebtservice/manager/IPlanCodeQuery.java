/*
 * Declares queries that return plan codes as Strings. Only the attached-plan query is narrowed by
 * a given code.
 */
package com.calvivik.ida.ebtservice.manager;

import java.util.List;

public interface IPlanCodeQuery
{
	public List<String> queryDelMainPlans() throws Exception;
	
	public List<String> queryDelAttachPlans(String code) throws Exception;
	
	public List<String> queryDelPowerPlans() throws Exception;
}
