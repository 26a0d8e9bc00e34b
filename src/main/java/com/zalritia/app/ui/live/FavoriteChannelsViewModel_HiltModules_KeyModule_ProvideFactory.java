/*
 * Wraps KeyModule.provide as a stateless Dagger Factory of Boolean for the
 * FavoriteChannelsViewModel key-set entry; create returns one shared instance.
 */
package com.zalritia.app.ui.live;

import dagger.internal.Factory;

public final class FavoriteChannelsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static FavoriteChannelsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return FavoriteChannelsViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    /**
     * The nested holder is initialized on first access, so this instance is created lazily and
     * once.
     */
    private static final FavoriteChannelsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new FavoriteChannelsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
