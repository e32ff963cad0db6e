/*
 * One callback that reports an event by category and action, with key–value data.
 */
package com.lanlerio.aqsh.ui.common.core;

import java.util.Map;

public interface EventTracker {
    void trackEvent(String category, String action, Map<String, Object> events);
}
