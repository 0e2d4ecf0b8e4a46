package com.calvivik.ida.utils;

/**
 * The ida layer's name for the app's HTMLSpirit.
 */
public class HTMLSpirit extends com.calvivik.utils.HTMLSpirit {
}
