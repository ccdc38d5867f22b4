// Stand-in for App Inventor's runtime: hands a component's event to the forms registered for it.
package com.google.appinventor.components.runtime;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class EventDispatcher {
    // Event name, then each form with the component names it registered for that event.
    private static final Map<String, Map<Form, Set<String>>> registry = new LinkedHashMap<>();

    public static void registerEventForDelegation(Form form, String componentName, String eventName) {
        registry.computeIfAbsent(eventName, e -> new LinkedHashMap<>())
                .computeIfAbsent(form, f -> new LinkedHashSet<>()).add(componentName);
    }

    public static boolean dispatchEvent(Component component, String eventName, Object... args) {
        for (Map.Entry<Form, Set<String>> entry : registry.getOrDefault(eventName, Map.of()).entrySet()) {
            for (String componentName : entry.getValue()) {
                if (entry.getKey().dispatchEvent(component, componentName, eventName, args)) {
                    return true;
                }
            }
        }
        return false;
    }
}
