/*
 * Holds one process-wide listener list and relays each application lifecycle event to it. All
 * methods are static, so every caller shares the same list. Nothing removes a listener, so one
 * stays registered for the life of the process, and one registered twice is called twice.
 */
package lifecycle;

import android.app.Application;
import android.content.res.Configuration;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the application's lifecycle events on to the listeners registered here, in the order
 * registered.
 */
public final class LifecycleDispatcher {
    /**
     * Copy-on-write, so each dispatch loop walks a snapshot: a listener registered while an event
     * is being relayed is first called on the next event.
     */
    private static final List<ApplicationLifecycleListener> listeners = new CopyOnWriteArrayList<>();

    private LifecycleDispatcher() {
    }

    public interface ApplicationLifecycleListener {
        void onApplicationCreate(Application application);

        void onConfigurationChanged(Application application, Configuration newConfig);
    }

    public static void register(ApplicationLifecycleListener listener) {
        listeners.add(listener);
    }

    public static void onApplicationCreate(Application application) {
        for (ApplicationLifecycleListener listener : listeners) {
            listener.onApplicationCreate(application);
        }
    }

    public static void onConfigurationChanged(Application application, Configuration newConfig) {
        for (ApplicationLifecycleListener listener : listeners) {
            listener.onConfigurationChanged(application, newConfig);
        }
    }
}
