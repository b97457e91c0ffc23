package plugins;

import java.util.function.UnaryOperator;

import core.Dispatcher;

public final class DispatcherHooks {
    private static volatile UnaryOperator<Dispatcher> ioDispatcherHook;

    private DispatcherHooks() {
    }

    /**
     * A null hook hands the io dispatcher out as it is again.
     */
    public static void setIoDispatcherHook(UnaryOperator<Dispatcher> hook) {
        ioDispatcherHook = hook;
    }

    public static Dispatcher onIoDispatcher(Dispatcher dispatcher) {
        UnaryOperator<Dispatcher> hook = ioDispatcherHook;
        return hook != null ? hook.apply(dispatcher) : dispatcher;
    }
}
