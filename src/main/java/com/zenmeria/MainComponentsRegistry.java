/*
 * Java peer of a native component registry. Loading fabricjni in the static block makes initHybrid
 * resolvable, and register binds a native object to the given ComponentFactory through the stored
 * HybridData.
 */
package com.zenmeria;

import com.facebook.proguard.annotations.DoNotStrip;

import com.facebook.jni.HybridData;
import com.facebook.react.fabric.ComponentFactory;
import com.facebook.soloader.SoLoader;

@DoNotStrip
public class MainComponentsRegistry {
  static {
    SoLoader.loadLibrary("fabricjni");
  }

  @DoNotStrip
  private final HybridData mHybridData;

  @DoNotStrip
  private MainComponentsRegistry(ComponentFactory componentFactory) {
    mHybridData = initHybrid(componentFactory);
  }

  @DoNotStrip
  private native HybridData initHybrid(ComponentFactory componentFactory);

  @DoNotStrip
  public static MainComponentsRegistry register(ComponentFactory componentFactory) {
    return new MainComponentsRegistry(componentFactory);
  }
}
