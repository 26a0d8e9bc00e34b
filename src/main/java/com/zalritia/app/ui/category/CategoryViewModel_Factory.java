/*
 * Supplies CategoryViewModel objects to the dependency graph from two providers, a saved state
 * handle and a content repository. create wraps the providers, and get pulls one value from each
 * and passes them to newInstance, the only place here that calls the constructor.
 */
package com.zalritia.app.ui.category;

import androidx.lifecycle.SavedStateHandle;

import com.zalritia.app.domain.repository.ContentRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CategoryViewModel_Factory implements Factory<CategoryViewModel> {
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<ContentRepository> repositoryProvider;

  public CategoryViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<ContentRepository> repositoryProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public CategoryViewModel get() {
    // Both providers are queried on every call, so each get returns a new view model.
    return newInstance(savedStateHandleProvider.get(), repositoryProvider.get());
  }

  public static CategoryViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<ContentRepository> repositoryProvider) {
    return new CategoryViewModel_Factory(savedStateHandleProvider, repositoryProvider);
  }

  public static CategoryViewModel newInstance(SavedStateHandle savedStateHandle,
      ContentRepository repository) {
    return new CategoryViewModel(savedStateHandle, repository);
  }
}
