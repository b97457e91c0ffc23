/*
 * Holds one lazily created, process-wide set of IO, default and main dispatchers. Each is taken
 * from the plugin configuration or, when that returns null, built by DispatcherConfig. getInstance
 * publishes the set with a compare-and-set loop, so concurrent first callers share one set and a
 * losing set is shut down. Only the IO getter passes its dispatcher through DispatcherHooks.
 * fromExecutor and getUnconfined never touch the shared set.
 */
package dispatchers;

import plugins.DispatcherConfig;
import plugins.DispatcherHooks;
import plugins.Plugins;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

import core.Dispatcher;

import impl.ExecutorDispatcher;
import impl.ShutdownableDispatcher;
import impl.UnconfinedDispatcher;

public final class CoroutineDispatchers {
    private static final AtomicReference<CoroutineDispatchers> instanceRef = new AtomicReference<>();
    private final Dispatcher ioDispatcher;
    private final Dispatcher defaultDispatcher;
    private final Dispatcher mainDispatcher;

    private CoroutineDispatchers() {
        // Configuration is read once, when the shared instance is first built; later changes to it
        // don't reach an existing instance.
        DispatcherConfig config = Plugins.getInstance().getDispatcherConfig();

        Dispatcher dispatcher = config.getIoDispatcher();

        // Null means no override was configured, so a built-in dispatcher is created.
        if (dispatcher == null) {
            dispatcher = DispatcherConfig.createIoDispatcher();
        }

        ioDispatcher = dispatcher;

        dispatcher = config.getDefaultDispatcher();

        if (dispatcher == null) {
            dispatcher = DispatcherConfig.createDefaultDispatcher();
        }

        defaultDispatcher = dispatcher;

        dispatcher = config.getMainDispatcher();

        if (dispatcher == null) {
            dispatcher = DispatcherConfig.createMainDispatcher();
        }

        mainDispatcher = dispatcher;
    }

    public static Dispatcher getDispatcher() {
        // The hook runs on every call, so the result can differ from the stored dispatcher.
        return DispatcherHooks.onIoDispatcher(getInstance().ioDispatcher);
    }

    public static Dispatcher getDefaultDispatcher() {
        return getInstance().defaultDispatcher;
    }

    public static Dispatcher getMainDispatcher() {
        return getInstance().mainDispatcher;
    }

    public static Dispatcher fromExecutor(Executor executor) {
        // Returns a new wrapper on each call; it isn't cached or shut down by shutdownAll.
        return new ExecutorDispatcher(executor);
    }

    private static CoroutineDispatchers getInstance() {
        // Example: threads A and B both read null and each build a set. A's compare-and-set
        // succeeds, so B's fails and B shuts its own set down. B loops, reads A's set and returns
        // it.
        while (true) {
            CoroutineDispatchers current = instanceRef.get();

            if (current != null) {
                return current;
            }

            // Several threads may construct sets at the same moment, each creating its own
            // dispatchers.
            CoroutineDispatchers dispatchers = new CoroutineDispatchers();

            if (instanceRef.compareAndSet(null, dispatchers)) {
                return dispatchers;
            }

            // Another thread won the race; release the dispatchers created here
            dispatchers.shutdownAll();
        }
    }

    public static Dispatcher getUnconfined() {
        return UnconfinedDispatcher.INSTANCE;
    }

    /**
     * Only dispatchers implementing ShutdownableDispatcher are stopped; others are left as they
     * are.
     */
    synchronized void shutdownAll() {
        Dispatcher dispatcher = ioDispatcher;

        if (dispatcher instanceof ShutdownableDispatcher) {
            ((ShutdownableDispatcher) dispatcher).shutdown();
        }

        dispatcher = defaultDispatcher;

        if (dispatcher instanceof ShutdownableDispatcher) {
            ((ShutdownableDispatcher) dispatcher).shutdown();
        }

        dispatcher = mainDispatcher;

        if (dispatcher instanceof ShutdownableDispatcher) {
            ((ShutdownableDispatcher) dispatcher).shutdown();
        }
    }
}
