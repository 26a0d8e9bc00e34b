/*
 * Lets Hilt find and build SearchViewModel through two Dagger modules keyed by the same class.
 * BindsModule maps that key to the instance binding in the ViewModel map, and KeyModule enters the
 * class in the key set Hilt consults to tell which view models it injects.
 */
package com.zalritia.app.ui.search;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class SearchViewModel_HiltModules {
  private SearchViewModel_HiltModules() {
  }

  @Module
  @SuppressWarnings("ClassNameShadowing")
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(SearchViewModel.class)
    @HiltViewModelMap
    @SuppressWarnings("unused")
    public abstract ViewModel binds(SearchViewModel vm);
  }

  @Module
  @SuppressWarnings({
      "ClassNameShadowing",
      "ProvidedBindingOutsideOfRootComponent"
  })
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(SearchViewModel.class)
    @HiltViewModelMap.KeySet
    @SuppressWarnings("unused")
    public static boolean provide() {
      // The constant true is a marker; only the presence of the key is read.
      return true;
    }
  }
}
