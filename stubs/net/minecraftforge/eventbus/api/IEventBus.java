// Stand-in for Forge's IEventBus: subscribers and listeners, and posting events to them.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** An object subscribes its non-static @SubscribeEvent methods; a Class its static ones. */
    void register(Object target);

    /** A listener for the one event type it takes. */
    <T extends Event> void addListener(Consumer<T> listener);

    /** Calls each listener whose event type the event is an instance of. */
    boolean post(Event event);
}
