package impl;

import core.Dispatcher;

/**
 * Runs each task at once, on the thread that dispatches it.
 */
public final class UnconfinedDispatcher implements Dispatcher {
    public static final UnconfinedDispatcher INSTANCE = new UnconfinedDispatcher();

    private UnconfinedDispatcher() {
    }

    @Override
    public void dispatch(Runnable task) {
        task.run();
    }
}
