/*
 * Empty BaseBean subtype that declares no fields or methods of its own.
 */
package com.calvivik.ida.ebtservice.bean;

import com.calvivik.ida.BaseBean;

public class InsuranceBrand extends BaseBean{

}
