package impl;

import core.Dispatcher;

/**
 * A dispatcher that holds threads of its own, released by shutdown.
 */
public interface ShutdownableDispatcher extends Dispatcher {
    void shutdown();
}
