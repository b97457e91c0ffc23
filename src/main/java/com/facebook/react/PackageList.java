package com.facebook.react;

import com.facebook.react.shell.MainReactPackage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The autolinked package list. The app declares no third-party native module, so it holds React
 * Native's own package alone, in a list that a host may add its packages to.
 */
public class PackageList {
    public PackageList(ReactNativeHost reactNativeHost) {
    }

    public List<ReactPackage> getPackages() {
        return new ArrayList<>(Arrays.asList(new MainReactPackage()));
    }
}
