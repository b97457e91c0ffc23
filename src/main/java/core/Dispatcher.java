package core;

/**
 * Runs each task given to it, on the thread or threads that the implementation stands for.
 */
public interface Dispatcher {
    void dispatch(Runnable task);
}
