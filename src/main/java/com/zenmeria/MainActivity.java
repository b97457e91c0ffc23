/*
 * Hosts the React Native app in one Android activity. Its delegate builds a root view with Fabric
 * turned off and reports the concurrent root as disabled, so the JS component named here renders
 * through the legacy renderer.
 */
package com.zenmeria;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactRootView;

public class MainActivity extends ReactActivity {
    @Override
    protected ReactActivityDelegate createReactActivityDelegate() {
        return new MainActivityDelegate(this, this.getMainComponentName());
    }

    @Override
    protected String getMainComponentName() {
        // The JS bundle must register a component under exactly this name, or the activity has
        // nothing to mount.
        return "ZenmeRia";
    }

    public static class MainActivityDelegate extends ReactActivityDelegate {
        public MainActivityDelegate(ReactActivity activity, String mainComponentName) {
            super(activity, mainComponentName);
        }

        @Override
        protected ReactRootView createRootView() {
            ReactRootView rootView = new ReactRootView(this.getContext());
            rootView.setIsFabric(false);
            return rootView;
        }

        @Override
        protected boolean isConcurrentRootEnabled() {
            return false;
        }
    }
}
