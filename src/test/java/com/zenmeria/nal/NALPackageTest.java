/*
 * Tests NALPackage's native modules on a Robolectric app. The tests cover the package's module
 * list, the store app that openAppMarket chooses and starts, its rejection of bad arguments, and
 * the delayed result of connectBle. Installed apps are faked through the package manager's shadow.
 * Started activities are read back from the application's shadow, so no device is needed.
 */
package com.zenmeria.nal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.after;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.timeout;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReadableNativeMap;
import com.facebook.soloader.SoLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/**
 * Reaches the native modules as React Native does, through NALPackage on a context of the app;
 * mocks play the JS bridge's native map and promise.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class NALPackageTest {
    /**
     * Passed as the path argument; the tests expect it back as the started intent's data.
     */
    private static final String PATH = "market://details?id=com.zenmeria";

    private Application application;
    private ReactApplicationContext context;
    /**
     * Shared by tests that need one promise; JUnit makes a new test instance per test, so each
     * test gets a fresh mock.
     */
    private final Promise promise = mock(Promise.class);

    @Before
    public void setUp() {
        SoLoader.setInTestMode();
        application = RuntimeEnvironment.getApplication();
        context = new ReactApplicationContext(application);
    }

    /**
     * Builds a new module list on each call, so two calls return different module instances. An
     * unknown name throws AssertionError. The cast is unchecked, so asking for the wrong type
     * fails with ClassCastException at the caller.
     */
    private <T> T module(String name) {
        for (NativeModule module : new NALPackage().createNativeModules(context)) {
            if (module.getName().equals(name)) {
                @SuppressWarnings("unchecked")
                T found = (T) module;
                return found;
            }
        }
        throw new AssertionError("no module " + name);
    }

    private static ReadableNativeMap bridgeMap(Map<String, Object> arguments) {
        // Real ReadableNativeMap instances come from native code, so only toHashMap is stubbed.
        // Copying into a HashMap returns a mutable map even when given Map.of. Other methods
        // return Mockito defaults.
        ReadableNativeMap map = mock(ReadableNativeMap.class);
        when(map.toHashMap()).thenReturn(new HashMap<>(arguments));
        return map;
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Adding a PackageInfo to the shadow package manager makes that package look installed to
        // anything querying the package manager.
        shadowOf(application.getPackageManager()).installPackage(info);
    }

    /**
     * Requires the call to resolve with an empty string, then pops the next started activity,
     * which is null if none started. Each call consumes its own intent, so repeated calls in one
     * test don't see earlier ones.
     */
    private Intent openedMarket() {
        NALModule module = module("NALModule");
        Promise opened = mock(Promise.class);
        module.openAppMarket(bridgeMap(Map.of("path", PATH)), opened);
        verify(opened).resolve("");
        return shadowOf(application).getNextStartedActivity();
    }

    @Test
    public void packageGivesBothModulesAndNoViewManagers() {
        List<NativeModule> modules = new NALPackage().createNativeModules(context);
        assertEquals("NALBleModule", modules.get(0).getName());
        assertEquals("NALModule", modules.get(1).getName());
        assertEquals(2, modules.size());
        assertTrue(new NALPackage().createViewManagers(context).isEmpty());
    }

    @Test
    public void openAppMarketOpensThePathInGooglesMarketWhenNoneIsInstalled() {
        Intent intent = openedMarket();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse(PATH), intent.getData());
        // With no store app installed, the Google Play package is chosen.
        assertEquals("com.android.vending", intent.getPackage());
        // Only this bit is checked; other flags may be set too.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void openAppMarketTakesTheFirstInstalledMarket() {
        // Installs accumulate, and each newly installed store wins over those before it. This
        // shows the preference order is Google Play, then Baidu, then Huawei.
        install("com.huawei.appmarket");
        assertEquals("com.huawei.appmarket", openedMarket().getPackage());
        install("com.baidu.appsearch");
        assertEquals("com.baidu.appsearch", openedMarket().getPackage());
        install("com.android.vending");
        assertEquals("com.android.vending", openedMarket().getPackage());
    }

    @Test
    public void openAppMarketRejectsAMapNotFromTheBridgeOrWithoutPath() {
        NALModule module = module("NALModule");
        ArgumentCaptor<String> message = ArgumentCaptor.forClass(String.class);

        // JavaOnlyMap is a ReadableMap but not a ReadableNativeMap; the rejection message must
        // name the class that was expected.
        module.openAppMarket(new JavaOnlyMap(), promise);
        verify(promise).reject(message.capture());
        assertTrue(message.getValue().contains(ReadableNativeMap.class.getName()));

        Promise noPath = mock(Promise.class);
        // An empty bridge map has no path key, so it must be rejected, with any message.
        module.openAppMarket(bridgeMap(Map.of()), noPath);
        verify(noPath).reject(any(String.class));
        verify(promise, never()).resolve(any());
        verify(noPath, never()).resolve(any());
        // Neither rejected call started an activity.
        assertNull(shadowOf(application).getNextStartedActivity());
    }

    @Test
    public void connectBleResolvesWithSuccessAfterAboutASecond() throws Exception {
        BleModule module = module("NALBleModule");
        module.connectBle(bridgeMap(Map.of()), promise);

        // Waits 700 ms and requires no resolve in that window, then waits up to 2 s more. The
        // result must therefore arrive between about 0.7 and 2.7 s after the call.
        verify(promise, after(700).never()).resolve(any());
        ArgumentCaptor<Object> result = ArgumentCaptor.forClass(Object.class);
        verify(promise, timeout(2000)).resolve(result.capture());
        // The result is a JSON string holding exactly two keys: result "0" and data "Success".
        JSONObject json = new JSONObject((String) result.getValue());
        assertEquals("0", json.getString("result"));
        assertEquals("Success", json.getString("data"));
        assertEquals(2, json.length());
    }
}
