/*
 * Checks each dispatcher that CoroutineDispatchers hands out. Io must run off the caller's thread
 * and be replaceable by a hook. Default is taken from the registered config, and main posts to the
 * main Looper. A dispatcher built from an executor must run and shut down that executor, and
 * unconfined must run a task inline. Each test learns where a task ran by capturing
 * Thread.currentThread from inside it.
 */
package dispatchers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import core.Dispatcher;

import impl.ShutdownableDispatcher;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import plugins.DispatcherConfig;
import plugins.DispatcherHooks;
import plugins.Plugins;

/**
 * CoroutineDispatchers builds its dispatchers once per process, so the config is registered before
 * any test reaches it. The library needs the main Looper alone, not the app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CoroutineDispatchersTest {
    /**
     * Runs tasks inline; it is compared by identity, so the test shows the config's own instance
     * comes back unwrapped.
     */
    private static final Dispatcher suppliedDefault = Runnable::run;

    @BeforeClass
    public static void registerConfig() {
        // Only the default getter is overridden; io and main still return null, so those two are
        // built by the library.
        Plugins.getInstance().registerDispatcherConfig(new DispatcherConfig() {
            @Override
            public Dispatcher getDefaultDispatcher() {
                return suppliedDefault;
            }
        });
    }

    private static Thread threadThatRuns(Dispatcher dispatcher) throws Exception {
        CompletableFuture<Thread> ran = new CompletableFuture<>();
        dispatcher.dispatch(() -> ran.complete(Thread.currentThread()));
        // Waits at most 5 seconds, so a dispatcher that never runs the task fails with
        // TimeoutException instead of hanging the test.
        return ran.get(5, TimeUnit.SECONDS);
    }

    @Test
    public void ioDispatcherRunsOffTheCallersThreadUnlessAHookSwapsIt() throws Exception {
        assertNotEquals(Thread.currentThread(), threadThatRuns(CoroutineDispatchers.getDispatcher()));

        // The hook ignores the io dispatcher it gets and returns unconfined; the swap must show on
        // the very next getDispatcher call.
        DispatcherHooks.setIoDispatcherHook(io -> CoroutineDispatchers.getUnconfined());
        try {
            assertSame(CoroutineDispatchers.getUnconfined(), CoroutineDispatchers.getDispatcher());
        } finally {
            // The hook is static, so it is cleared in finally to keep other tests in the process
            // on the unhooked io dispatcher even if the assertion fails.
            DispatcherHooks.setIoDispatcherHook(null);
        }
        assertNotEquals(CoroutineDispatchers.getUnconfined(), CoroutineDispatchers.getDispatcher());
    }

    @Test
    public void registeredConfigSuppliesTheDefaultDispatcher() {
        assertSame(suppliedDefault, CoroutineDispatchers.getDefaultDispatcher());
    }

    @Test
    public void mainDispatcherRunsOnTheMainThread() throws Exception {
        List<Thread> ran = new ArrayList<>();
        // Dispatched from a separate thread and joined; posting only queues the task, so nothing
        // has run yet.
        Thread caller = new Thread(() -> CoroutineDispatchers.getMainDispatcher().dispatch(
                () -> ran.add(Thread.currentThread())));
        caller.start();
        caller.join();
        assertTrue(ran.isEmpty());

        // Idling the main Looper runs the queued task, which must then report the main Looper's
        // thread.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(Looper.getMainLooper().getThread()), ran);
    }

    @Test
    public void fromExecutorRunsOnTheExecutorAndShutsItDown() throws Exception {
        // Naming the executor's only thread lets the test tell it apart from the caller's thread.
        ExecutorService executor = Executors.newSingleThreadExecutor(task -> new Thread(task, "given"));
        Dispatcher dispatcher = CoroutineDispatchers.fromExecutor(executor);
        assertEquals("given", threadThatRuns(dispatcher).getName());

        ((ShutdownableDispatcher) dispatcher).shutdown();
        assertTrue(executor.isShutdown());
    }

    @Test
    public void unconfinedRunsTheTaskInline() throws Exception {
        assertSame(Thread.currentThread(), threadThatRuns(CoroutineDispatchers.getUnconfined()));
    }
}
