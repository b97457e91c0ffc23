/*
 * Launches the app under Robolectric and checks what comes up. It checks the host's instance
 * manager with its packages, JS entry module and developer support, then the activity's root view,
 * then a configuration change reaching registered listeners. A second test builds an instance
 * manager through HostWrapper around MainReactNativeHost. It reads that manager's private fields
 * by reflection to see that the new-architecture settings carried over.
 */
package com.zenmeria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.res.Configuration;
import android.view.ViewGroup;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.config.ReactFeatureFlags;
import com.facebook.react.devsupport.DisabledDevSupportManager;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.react.uimanager.common.UIManagerType;
import com.facebook.soloader.SoLoader;
import com.zenmeria.nal.NALPackage;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import lifecycle.HostWrapper;
import lifecycle.LifecycleDispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/**
 * The start: launches the app from its manifest, MainApplication.onCreate and then MainActivity,
 * and checks what comes up. The JS engine is native code that the JVM cannot load, so React
 * Native's own thread stops there, after this has been checked.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class AppLaunchTest {
    /**
     * Filled by the listener below in the order events arrive: index 0 is the create event, index
     * 1 the configuration change.
     */
    private final List<String> events = new ArrayList<>();

    @Test
    public void appStartsWithItsHostAndShowsTheRootComponent() throws Exception {
        // Native libraries cannot load on the JVM: every load becomes a no-op.
        SoLoader.setInTestMode();
        // Registered before the application exists: with LazyApplication on, the app is only
        // created at the first RuntimeEnvironment.getApplication call, so this listener hears its
        // creation.
        LifecycleDispatcher.register(new LifecycleDispatcher.ApplicationLifecycleListener() {
            @Override
            public void onApplicationCreate(Application application) {
                // The assertion below expects true, so the host must have built its instance
                // manager before listeners hear of creation.
                boolean built = ((MainApplication) application).getReactNativeHost().hasInstance();
                events.add("create, instance built: " + built);
            }

            @Override
            public void onConfigurationChanged(Application application, Configuration newConfig) {
                events.add("configuration " + newConfig.orientation);
            }
        });

        // First access creates MainApplication and runs its onCreate, which relays the create
        // event to the listener above.
        MainApplication application = (MainApplication) RuntimeEnvironment.getApplication();
        assertEquals(List.of("create, instance built: true"), events);
        assertFalse(ReactFeatureFlags.useTurboModules);

        ReactInstanceManager instanceManager = application.getReactNativeHost().getReactInstanceManager();
        // React Native puts its CoreModulesPackage first, and a DebugCorePackage only with
        // developer support on.
        List<String> packages = new ArrayList<>();
        // Class names rather than instances are compared, so both the order and the exact package
        // types are checked.
        instanceManager.getPackages().forEach(reactPackage -> packages.add(reactPackage.getClass().getName()));
        // The expected order is core, then React Native's main package, then NALPackage; there is
        // no DebugCorePackage, matching developer support being off.
        assertEquals(List.of("com.facebook.react.CoreModulesPackage", MainReactPackage.class.getName(),
                NALPackage.class.getName()), packages);
        // The JS main module path is private, so it is read through the field helper.
        assertEquals("index", field(instanceManager, "mJSMainModulePath"));
        assertTrue(instanceManager.getDevSupportManager() instanceof DisabledDevSupportManager);

        // setup drives the activity through create, start and resume; its content view's first
        // child is expected to be the React root view.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        ReactRootView rootView = (ReactRootView) content.getChildAt(0);
        assertEquals("ZenmeRia", rootView.getJSModuleName());
        assertEquals(UIManagerType.DEFAULT, rootView.getUIManagerType());
        // Identity check: the root view runs on the manager the host built, not on a second one.
        assertSame(instanceManager, rootView.getReactInstanceManager());

        Configuration landscape = new Configuration();
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The handler is called directly; the listener records the orientation number, and the
        // event must be the second one recorded.
        application.onConfigurationChanged(landscape);
        assertEquals("configuration " + Configuration.ORIENTATION_LANDSCAPE, events.get(1));
    }

    @Test
    public void wrapperTakesTheNewArchitectureSettingsOfMainReactNativeHost() throws Exception {
        // Each test sets test mode itself, since it may run on its own.
        SoLoader.setInTestMode();
        Application application = RuntimeEnvironment.getApplication();
        // HostWrapper reaches MainReactNativeHost's protected getters by reflection, so this
        // manager takes its JSI module package and turbo module delegate builder from that host.
        ReactInstanceManager instanceManager =
                new HostWrapper(application, new MainReactNativeHost(application)).getReactInstanceManager();
        assertNotNull(field(instanceManager, "mJSIModulePackage"));
        assertTrue(field(instanceManager, "mTMMDelegateBuilder")
                instanceof MainApplicationTurboModuleManagerDelegate.TurboModuleManagerDelegateBuilder);
    }

    /**
     * Reads a private ReactInstanceManager field by name; an unknown name throws
     * NoSuchFieldException and fails the test.
     */
    private static Object field(ReactInstanceManager instanceManager, String name) throws Exception {
        Field field = ReactInstanceManager.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(instanceManager);
    }
}
