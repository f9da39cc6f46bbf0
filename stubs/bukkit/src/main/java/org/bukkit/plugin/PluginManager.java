// Stand-in for Bukkit's PluginManager: registers @EventHandler methods and calls them for matching events.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager {
    private record Handler(Listener listener, Method method) {}

    private final List<Handler> handlers = new ArrayList<>();

    /**
     * Ignores plugin and finds public methods only, unlike Bukkit.
     */
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method m : listener.getClass().getMethods())
            if (m.isAnnotationPresent(EventHandler.class) && m.getParameterCount() == 1
                    && Event.class.isAssignableFrom(m.getParameterTypes()[0]))
                handlers.add(new Handler(listener, m));
    }

    /**
     * Handler exceptions propagate here; Bukkit logs them and continues.
     */
    public void callEvent(Event event) {
        for (Handler h : handlers) {
            if (!h.method.getParameterTypes()[0].isInstance(event)) continue;
            try { h.method.invoke(h.listener, event); }
            catch (IllegalAccessException e) { throw new IllegalStateException(e); }
            catch (InvocationTargetException e) { throw new IllegalStateException(e.getCause()); }
        }
    }
}
