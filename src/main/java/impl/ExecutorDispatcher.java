package impl;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public class ExecutorDispatcher implements ShutdownableDispatcher {
    private final Executor executor;

    public ExecutorDispatcher(Executor executor) {
        this.executor = executor;
    }

    @Override
    public void dispatch(Runnable task) {
        executor.execute(task);
    }

    /**
     * Only an ExecutorService can be shut down. Any other executor is left as it is.
     */
    @Override
    public void shutdown() {
        if (executor instanceof ExecutorService) {
            ((ExecutorService) executor).shutdown();
        }
    }
}
