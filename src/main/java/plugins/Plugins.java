package plugins;

public final class Plugins {
    private static final Plugins instance = new Plugins();
    private volatile DispatcherConfig dispatcherConfig;

    private Plugins() {
    }

    public static Plugins getInstance() {
        return instance;
    }

    /**
     * Read by CoroutineDispatchers when it first builds its dispatchers, so register before that.
     */
    public void registerDispatcherConfig(DispatcherConfig config) {
        dispatcherConfig = config;
    }

    public DispatcherConfig getDispatcherConfig() {
        DispatcherConfig config = dispatcherConfig;
        return config != null ? config : new DispatcherConfig();
    }
}
