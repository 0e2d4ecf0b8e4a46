package com.calvivik.mid;

/**
 * The mid layer's name for the app's DataValidation.
 */
public class DataValidation extends com.calvivik.DataValidation {
}
