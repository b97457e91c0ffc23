/*
 * Provides a TurboModule manager delegate whose native half is created through initHybrid. Before
 * other modules are resolved, the delegate loads the app's native module library. The nested
 * builder is how a host plugs this delegate in, as MainReactNativeHost does.
 */
package com.zenmeria;

import com.facebook.jni.HybridData;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactPackageTurboModuleManagerDelegate;
import com.facebook.soloader.SoLoader;

import java.util.List;

public class MainApplicationTurboModuleManagerDelegate extends ReactPackageTurboModuleManagerDelegate {
    /**
     * Static, so a later delegate instance sees the library as already loaded and skips loading it
     * again.
     */
    private static volatile boolean soLibsLoaded;

    protected MainApplicationTurboModuleManagerDelegate(
            ReactApplicationContext context, List<ReactPackage> packages) {
        super(context, packages);
    }

    @Override
    protected native HybridData initHybrid();

    /**
     * Implemented in the native library, which answers whether it can build the named module.
     */
    native boolean canCreateTurboModule(String moduleName);

    @Override
    protected synchronized void maybeLoadOtherSoLibraries() {
        if (!soLibsLoaded) {
            SoLoader.loadLibrary("rndiffapp_appmodules");
            // The flag is set only after loadLibrary returns, so a load that throws leaves it
            // false and the next call tries again.
            soLibsLoaded = true;
        }
    }

    public static class TurboModuleManagerDelegateBuilder
            extends ReactPackageTurboModuleManagerDelegate.Builder {
        @Override
        protected MainApplicationTurboModuleManagerDelegate build(ReactApplicationContext context, List<ReactPackage> packages) {
            return new MainApplicationTurboModuleManagerDelegate(context, packages);
        }
    }
}
