/*
 * Sets up React Native for the whole app. It builds a host that loads the bundle's "index" module
 * with developer support off and adds NALPackage to the autolinked packages. It wraps that host in
 * HostWrapper and returns it from getReactNativeHost. A second host built on MainReactNativeHost
 * is also created and wrapped. On creation it turns TurboModules off, initialises SoLoader, forces
 * the instance manager to exist, then passes application lifecycle events to LifecycleDispatcher.
 */
package com.zenmeria;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.zenmeria.nal.NALPackage;
import com.facebook.react.config.ReactFeatureFlags;
import com.facebook.react.PackageList;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.soloader.SoLoader;

import java.util.List;

import lifecycle.HostWrapper;
import lifecycle.LifecycleDispatcher;

public class MainApplication extends Application implements ReactApplication {
    private final ReactNativeHost reactNativeHost = new HostWrapper(
            this,
            new ReactNativeHost(this) {
                @Override
                protected List<ReactPackage> getPackages() {
                    @SuppressWarnings("UnnecessaryLocalVariable")
                    List<ReactPackage> packages = new PackageList(this).getPackages();
                    // Packages that cannot be autolinked are added manually here
                    packages.add(new NALPackage());
                    return packages;
                }

                @Override
                protected String getJSMainModuleName() {
                    return "index";
                }

                @Override
                public boolean getUseDeveloperSupport() {
                    return false;
                }
            });

    private final ReactNativeHost alternateReactNativeHost =
            new HostWrapper(
                    this,
                    new MainReactNativeHost(this)
            );

    @Override
    public ReactNativeHost getReactNativeHost() {
        return reactNativeHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the instance manager is built below, so the flag is already in place when the
        // runtime is constructed.
        ReactFeatureFlags.useTurboModules = false;
        // SoLoader has to be ready before any native library loads, and building the instance
        // manager on the next line loads them.
        SoLoader.init(this, /* native exopackage */ false);
        // The argument getReactInstanceManager() creates the instance manager on its first call,
        // so startup builds the runtime here even though initializeFlipper does nothing.
        initializeFlipper(this, getReactNativeHost().getReactInstanceManager());
        // Runs after native setup, so lifecycle listeners see an initialised runtime.
        LifecycleDispatcher.onApplicationCreate(this);
    }

    /**
     * The body is empty; the only effect of the call in onCreate is evaluating its arguments.
     */
    private static void initializeFlipper(
            Context context, ReactInstanceManager reactInstanceManager) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwarded after the framework's own handling so listeners see the updated configuration.
        LifecycleDispatcher.onConfigurationChanged(this, newConfig);
    }
}
