/*
 * Configures a React Native host for the new architecture. It supplies the TurboModule delegate
 * builder and a JSI module package whose one spec provides a Fabric UIManager. When that provider
 * is requested, it builds a ComponentFactory and registers core and app components into it. It
 * then collects view managers from this host's instance manager and wraps everything in a
 * FabricJSIModuleProvider. The bundle entry matches the host in MainApplication, but NALPackage is
 * not added here.
 */
package com.zenmeria;

import android.app.Application;

import com.facebook.react.bridge.JSIModulePackage;
import com.facebook.react.bridge.JSIModuleProvider;
import com.facebook.react.bridge.JSIModuleSpec;
import com.facebook.react.bridge.JSIModuleType;
import com.facebook.react.bridge.JavaScriptContextHolder;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.UIManager;
import com.facebook.react.fabric.ComponentFactory;
import com.facebook.react.fabric.CoreComponentsRegistry;
import com.facebook.react.fabric.ReactNativeConfig;
import com.facebook.react.fabric.FabricJSIModuleProvider;
import com.facebook.react.PackageList;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.uimanager.ViewManagerRegistry;
import com.facebook.react.ReactPackageTurboModuleManagerDelegate;

import java.util.ArrayList;
import java.util.List;

public class MainReactNativeHost extends ReactNativeHost {
    public MainReactNativeHost(Application application) {
        super(application);
    }

    @Override
    public boolean getUseDeveloperSupport() {
        return false;
    }

    @Override
    protected String getJSMainModuleName() {
        return "index";
    }

    @Override
    protected ReactPackageTurboModuleManagerDelegate.Builder getReactPackageTurboModuleManagerDelegateBuilder() {
        // The builder creates MainApplicationTurboModuleManagerDelegate, which loads the app's
        // native module library.
        return new MainApplicationTurboModuleManagerDelegate.TurboModuleManagerDelegateBuilder();
    }

    @Override
    protected List<ReactPackage> getPackages() {
        // Only autolinked packages, so BleModule and NALModule are not reachable through this
        // host.
        return new PackageList(this).getPackages();
    }

    @Override
    protected JSIModulePackage getJSIModulePackage() {
        return new JSIModulePackage() {
            @Override
            public List<JSIModuleSpec> getJSIModules(ReactApplicationContext reactApplicationContext, JavaScriptContextHolder javaScriptContextHolder) {
                // Ends up holding exactly one spec, for the UIManager.
                final List<JSIModuleSpec> specs = new ArrayList<>();
                specs.add(new JSIModuleSpec() {
                    @Override
                    public JSIModuleType getJSIModuleType() {
                        return JSIModuleType.UIManager;
                    }

                    @Override
                    public JSIModuleProvider<UIManager> getJSIModuleProvider() {
                        // A new factory is built on every provider request, not shared across
                        // requests.
                        final ComponentFactory componentFactory = new ComponentFactory();
                        // Core components go in first, then the app's registry adds its own to the
                        // same factory.
                        CoreComponentsRegistry.register(componentFactory);

                        // Here we register a Components Registry.
                        MainComponentsRegistry.register(componentFactory);

                        // Refers to the enclosing host's instance manager; getOrCreateViewManagers
                        // supplies the view managers for this context so the Fabric provider can
                        // still reach them.
                        ReactInstanceManager reactInstanceManager = MainReactNativeHost.this.getReactInstanceManager();
                        ViewManagerRegistry viewManagerRegistry = new ViewManagerRegistry(
                                reactInstanceManager.getOrCreateViewManagers(reactApplicationContext));

                        // Uses the library's default configuration, with no app-specific
                        // overrides.
                        return new FabricJSIModuleProvider(
                                reactApplicationContext,
                                componentFactory,
                                ReactNativeConfig.DEFAULT_CONFIG,
                                viewManagerRegistry);
                    }
                });

                return specs;
            }
        };
    }
}
