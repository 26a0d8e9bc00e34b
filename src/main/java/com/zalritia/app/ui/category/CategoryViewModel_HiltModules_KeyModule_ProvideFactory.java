/*
 * Wraps KeyModule.provide as a stateless Dagger Factory of Boolean for the CategoryViewModel
 * key-set entry; create always returns one shared instance.
 */
package com.zalritia.app.ui.category;

import dagger.internal.Factory;

public final class CategoryViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static CategoryViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return CategoryViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    /**
     * The nested holder is initialized on first access, which creates the instance lazily and
     * once.
     */
    private static final CategoryViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CategoryViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
