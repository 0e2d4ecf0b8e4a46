/*
 * Declares an empty public class with no fields or methods.
 */
package com.calvivik.app.update;

public class GloableConfig {
}
