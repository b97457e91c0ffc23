/*
 * Lets JavaScript open a store link through openAppMarket. The method reads a "path" URI from the
 * argument map and picks the first installed store package in a fixed order. It then starts a view
 * intent bound to that package. The promise resolves with an empty string once the launch call
 * returns, or rejects with the exception's message.
 */
package com.zenmeria.nal;

import android.content.Intent;
import android.net.Uri;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableNativeMap;

public class NALModule extends ReactContextBaseJavaModule {
    private static final String TAG = "NALModule";
    private static final String packageNameBD="com.baidu.appsearch"; // 百度应用市场
    private static final String packageNameGoogle="com.android.vending"; // 谷歌应用市场
    private static final String packageNameHW="com.huawei.appmarket"; // 华为应用市场

    public NALModule(ReactApplicationContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "NALModule";
    }

    /**
     * 查看应用市场app是否安装
     */
    public boolean checkAPKInstalled(String packageName) {
        if (packageName == "" || packageName == null) {
            return false;
        }

        // getPackageInfo throws when the package isn't installed, so true means the package
        // manager found it.
        try {
            this.getReactApplicationContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @ReactMethod
    public void openAppMarket(ReadableMap map, Promise promise) {
        try {
            String marketPackageName;

            // Assumes the bridge passed a native map; any other map type throws here and the
            // promise is rejected.
            ReadableNativeMap nativeMap = (ReadableNativeMap) map;
            // A missing "path" yields null, and Uri.parse then throws, which rejects the promise.
            String path = (String) nativeMap.toHashMap().get("path");

            // 打开应用市场，谷歌、百度、华为应用市场
            if (this.checkAPKInstalled(packageNameGoogle)) {
                // Preference order is Google, then Baidu, then Huawei.
                marketPackageName = packageNameGoogle;
            } else {
                if (this.checkAPKInstalled(packageNameBD)){
                    marketPackageName = packageNameBD;
                }else {
                    if (this.checkAPKInstalled(packageNameHW)){
                        marketPackageName = packageNameHW;
                    }else {
                        // With no store installed, Google's package is still set; startActivity
                        // then finds no matching activity and throws, which rejects the promise.
                        marketPackageName = packageNameGoogle;
                    }
                }

            }
            Uri uri = Uri.parse(path);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage(marketPackageName);
            // Needed because the launch comes from the application context rather than an
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.getReactApplicationContext().startActivity(intent);
            promise.resolve("");
        } catch (Exception e) {
            // The message can be null for exceptions created without one.
            promise.reject(e.getMessage());
        }
    }
}
