/*
 * Supplies DetailViewModel objects from three providers: a saved state handle, a content
 * repository and a stream resolver. create wraps the providers, and get pulls one value from each
 * in constructor order and passes them to newInstance. newInstance calls the constructor directly
 * and can also be used without the providers.
 */
package com.zalritia.app.ui.detail;

import androidx.lifecycle.SavedStateHandle;

import com.zalritia.app.data.player.StreamResolver;
import com.zalritia.app.domain.repository.ContentRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DetailViewModel_Factory implements Factory<DetailViewModel> {
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<ContentRepository> repositoryProvider;

  /**
   * The resolver provider is only read inside get, not at construction.
   */
  private final Provider<StreamResolver> streamResolverProvider;

  public DetailViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<ContentRepository> repositoryProvider,
      Provider<StreamResolver> streamResolverProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.repositoryProvider = repositoryProvider;
    this.streamResolverProvider = streamResolverProvider;
  }

  @Override
  public DetailViewModel get() {
    // Every call builds a new view model. The argument order must match newInstance, which mirrors
    // the constructor's parameter order.
    return newInstance(savedStateHandleProvider.get(), repositoryProvider.get(), streamResolverProvider.get());
  }

  public static DetailViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<ContentRepository> repositoryProvider,
      Provider<StreamResolver> streamResolverProvider) {
    return new DetailViewModel_Factory(savedStateHandleProvider, repositoryProvider, streamResolverProvider);
  }

  public static DetailViewModel newInstance(SavedStateHandle savedStateHandle,
      ContentRepository repository, StreamResolver streamResolver) {
    return new DetailViewModel(savedStateHandle, repository, streamResolver);
  }
}
