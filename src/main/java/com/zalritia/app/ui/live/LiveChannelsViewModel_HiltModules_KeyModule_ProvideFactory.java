/*
 * Wraps KeyModule.provide as a stateless Dagger Factory of Boolean for the LiveChannelsViewModel
 * key-set entry; create returns one shared instance.
 */
package com.zalritia.app.ui.live;

import dagger.internal.Factory;

public final class LiveChannelsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static LiveChannelsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return LiveChannelsViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    /**
     * The instance is held in a nested class that is initialized on first access, giving lazy,
     * one-time creation.
     */
    private static final LiveChannelsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new LiveChannelsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
