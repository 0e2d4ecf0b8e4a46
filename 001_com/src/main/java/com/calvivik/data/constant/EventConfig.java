/*
 * Maps event names to integer ids through a static map; a name with no entry yields null.
 */
package com.calvivik.data.constant;

import java.util.HashMap;
import java.util.Map;

public class EventConfig {
    private static Map<String, Integer> moventMap = new HashMap<>();

    public static void init() {
    }

    public static Integer getEventIdByName(String name) {
        Integer eventId = moventMap.get(name);
        return eventId;
    }

}
