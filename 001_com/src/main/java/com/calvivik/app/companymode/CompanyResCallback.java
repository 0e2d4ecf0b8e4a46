/*
 * Process-wide dispatcher that keeps a list of listeners for each type string and calls them when
 * data of that type is published. getInstance lazily creates the single shared instance, and
 * screens register an IEventListener for a type. dispatchEvent calls every listener registered for
 * that type, in registration order, on the caller's thread, before returning.
 */
package com.calvivik.app.companymode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 异步回调接口
 *
 */
public class CompanyResCallback {
    private static CompanyResCallback instance;
    /**
     * Keys are event types; each list holds listeners distinct by identity, in registration order.
     */
    private Map<String, List<IEventListener>> mapNodeEventListeners = new HashMap<String, List<IEventListener>>();

    public static synchronized CompanyResCallback getInstance() {
        if (instance == null)
            instance = new CompanyResCallback();
        return instance;
    }

    public void dispatchEvent(Object data, String type) {
        // Null data is dropped without calling anyone; a type with no listeners is a no-op.
        if(data!=null) {
            if (mapNodeEventListeners.containsKey(type)) {
                List<IEventListener> lstListeners = mapNodeEventListeners.get(type);
                for (int i = 0; i < lstListeners.size(); i++) {
                    lstListeners.get(i).onCompanyInfoUpdated(data, type);
                }
            }
        }
    }

    public void registerNodeEventListener(IEventListener listener, String type) {
        // A null listener or type is ignored. Registering the same object twice for one type keeps
        // one entry, but one object may be registered under several types.
        if (listener == null || type == null)
            return;
        if (mapNodeEventListeners.containsKey(type)) {
            List<IEventListener> lstListeners = mapNodeEventListeners.get(type);
            for (int i = 0; i < lstListeners.size(); i++) {
                if (lstListeners.get(i) == listener) {
                    //exists,don't register
                    return;
                }
            }
            //register new listener
            mapNodeEventListeners.get(type).add(listener);
        } else {  //register a new eventtype
            List<IEventListener> lstListeners = new ArrayList<IEventListener>();
            lstListeners.add(listener);
            mapNodeEventListeners.put(type, lstListeners);
        }
    }

    public void unregisterNodeEventListener(IEventListener listener, String type) {
        // A screen unregisters when it is destroyed, so the map does not keep it.
        if (mapNodeEventListeners.containsKey(type)) {
            // Removes one entry equal to the listener; an emptied list stays in the map under its
            // type.
            mapNodeEventListeners.get(type).remove(listener);
        }
    }

    public interface IEventListener {
        public void onCompanyInfoUpdated(Object data, String type);
    }
}
