package com.calvivik.ida.utils;

import com.calvivik.utils.TimeUtils;

/**
 * The date helpers of the ida layer: the app's TimeUtils.
 */
public class DateUtils extends TimeUtils {
}
