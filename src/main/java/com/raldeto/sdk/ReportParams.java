/*
 * Holds one tracking event, a name and a map of values, which U8Platform.trackEvent hands to the
 * channel unchanged.
 */
package com.raldeto.sdk;

import java.util.Map;

/**
 * A tracking event as the game sends it (JS trackEvent): {"eventName":..,"eventValues":{..}}.
 */
public class ReportParams {
    private String eventName;
    private Map<String, Object> eventValues;

    public String getEventName() { return eventName; }
    public Map<String, Object> getEventValues() { return eventValues; }
}
