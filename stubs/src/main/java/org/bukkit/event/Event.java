// Stand-in of the Bukkit server API for building and testing RP_Sensor; not a server.
package org.bukkit.event;

/** Something that happened on the server, passed to listeners by PluginManager.callEvent. */
public abstract class Event {
    private final boolean async;

    protected Event() {
        this(false);
    }

    /** An asynchronous event is fired off the main thread. */
    protected Event(boolean isAsync) {
        this.async = isAsync;
    }

    public String getEventName() {
        return getClass().getSimpleName();
    }

    public final boolean isAsynchronous() {
        return async;
    }
}
