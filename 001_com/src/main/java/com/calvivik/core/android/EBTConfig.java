/*
 * A public class with no members; it adds nothing beyond Object.
 */
package com.calvivik.core.android;

public class EBTConfig {
}
