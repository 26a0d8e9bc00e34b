/*
 * Registers FavoriteChannelsViewModel with Hilt's view model map through two Dagger modules keyed
 * by the same class: BindsModule adds the binding and KeyModule adds the key-set entry.
 */
package com.zalritia.app.ui.live;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class FavoriteChannelsViewModel_HiltModules {
  private FavoriteChannelsViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(FavoriteChannelsViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(FavoriteChannelsViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(FavoriteChannelsViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
