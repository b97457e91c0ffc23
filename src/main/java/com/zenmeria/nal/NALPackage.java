/*
 * Registers the two app-specific native modules, BleModule and NALModule, each built with the
 * context passed in, and contributes no view managers. MainApplication adds this package to its
 * list by hand.
 */
package com.zenmeria.nal;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.ReactPackage;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NALPackage implements ReactPackage {

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new BleModule(reactContext));
        modules.add(new NALModule(reactContext));
        return modules;
    }
}
