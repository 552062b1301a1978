// Stands in for Fabric API's net.fabricmc.fabric.api.event.Event: listeners kept in order of registration.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;

public final class Event<T> {
    private final List<T> listeners = new ArrayList<>();

    public void register(final T listener) {
        this.listeners.add(listener);
    }

    /**
     * The stand-in host calls these in turn where the real event's invoker would.
     */
    public List<T> listeners() {
        return this.listeners;
    }
}
