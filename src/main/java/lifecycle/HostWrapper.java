package lifecycle;

import android.app.Application;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactPackageTurboModuleManagerDelegate;
import com.facebook.react.bridge.JSIModulePackage;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Takes each setting from the host it wraps, so the instance manager that this host builds is the
 * one that the wrapped host describes.
 */
public class HostWrapper extends ReactNativeHost {
    private final ReactNativeHost host;

    public HostWrapper(Application application, ReactNativeHost host) {
        super(application);
        this.host = host;
    }

    @Override
    public boolean getUseDeveloperSupport() {
        return host.getUseDeveloperSupport();
    }

    @Override
    protected List<ReactPackage> getPackages() {
        return call("getPackages");
    }

    @Override
    protected String getJSMainModuleName() {
        return call("getJSMainModuleName");
    }

    @Override
    protected JSIModulePackage getJSIModulePackage() {
        return call("getJSIModulePackage");
    }

    @Override
    protected ReactPackageTurboModuleManagerDelegate.Builder getReactPackageTurboModuleManagerDelegateBuilder() {
        return call("getReactPackageTurboModuleManagerDelegateBuilder");
    }

    /**
     * The wrapped host's settings are protected members of another package, so they are reached
     * through reflection.
     */
    @SuppressWarnings("unchecked")
    private <T> T call(String methodName) {
        try {
            Method method = ReactNativeHost.class.getDeclaredMethod(methodName);
            method.setAccessible(true);
            return (T) method.invoke(host);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
