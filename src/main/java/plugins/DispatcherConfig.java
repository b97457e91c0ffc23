package plugins;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executors;

import core.Dispatcher;

import impl.ExecutorDispatcher;

/**
 * Supplies no dispatcher of its own: a config registered with Plugins overrides the getters, and
 * CoroutineDispatchers builds one with the matching factory wherever a getter returns null.
 */
public class DispatcherConfig {
    public Dispatcher getIoDispatcher() {
        return null;
    }

    public Dispatcher getDefaultDispatcher() {
        return null;
    }

    public Dispatcher getMainDispatcher() {
        return null;
    }

    /**
     * Blocking work: the pool grows with it, and idle threads are let go.
     */
    public static Dispatcher createIoDispatcher() {
        return new ExecutorDispatcher(Executors.newCachedThreadPool());
    }

    /**
     * Computation: one thread per processor.
     */
    public static Dispatcher createDefaultDispatcher() {
        return new ExecutorDispatcher(Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors()));
    }

    /**
     * The Android main thread, through the main Looper's queue.
     */
    public static Dispatcher createMainDispatcher() {
        return new Handler(Looper.getMainLooper())::post;
    }
}
