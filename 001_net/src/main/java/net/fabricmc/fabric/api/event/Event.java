/*
 * Keeps listeners in registration order for KnolNeo's adapters, which iterate the list directly.
 */
package net.fabricmc.fabric.api.event;

public class Event<T> {
    public final java.util.List<Object> listeners =
            new java.util.concurrent.CopyOnWriteArrayList<>();

    public void register(T listener) {
        listeners.add(listener);
    }
}
