/*
 * Empty Serializable base class with a fixed serialVersionUID, giving subclasses one shared
 * supertype.
 */
package com.calvivik.ida;

import java.io.Serializable;

public class BaseBean implements Serializable{

	/**
	 * 序列化标识
	 */
	private static final long serialVersionUID = 1L;
}
