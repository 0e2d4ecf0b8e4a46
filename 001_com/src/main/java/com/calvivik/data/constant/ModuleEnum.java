/*
 * Declares six module constants, from Login through Calendar.
 */
package com.calvivik.data.constant;

public enum ModuleEnum {
    Login,Wiki,Repository,Favorite,Customer,Calendar;
}
