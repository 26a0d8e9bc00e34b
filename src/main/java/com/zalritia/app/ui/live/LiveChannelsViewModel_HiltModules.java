/*
 * Registers LiveChannelsViewModel with Hilt's view model map using two Dagger modules keyed by the
 * same class: BindsModule adds the binding and KeyModule adds the key-set entry.
 */
package com.zalritia.app.ui.live;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class LiveChannelsViewModel_HiltModules {
  private LiveChannelsViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(LiveChannelsViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(LiveChannelsViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(LiveChannelsViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // The value is a constant marker; the entry's key is what registers the view model.
      return true;
    }
  }
}
