/*
 * Supplies LiveChannelsViewModel objects from a live repository provider and a favorite channel
 * store provider. create wraps the providers, and get draws one value from each and passes them to
 * newInstance, the only place here that calls the constructor.
 */
package com.zalritia.app.ui.live;

import com.zalritia.app.data.local.FavoriteChannelStore;
import com.zalritia.app.domain.repository.LiveRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LiveChannelsViewModel_Factory implements Factory<LiveChannelsViewModel> {
  private final Provider<LiveRepository> repositoryProvider;

  private final Provider<FavoriteChannelStore> favoriteStoreProvider;

  public LiveChannelsViewModel_Factory(Provider<LiveRepository> repositoryProvider,
      Provider<FavoriteChannelStore> favoriteStoreProvider) {
    this.repositoryProvider = repositoryProvider;
    this.favoriteStoreProvider = favoriteStoreProvider;
  }

  @Override
  public LiveChannelsViewModel get() {
    // Both providers are read on every call, so each get returns a new view model.
    return newInstance(repositoryProvider.get(), favoriteStoreProvider.get());
  }

  public static LiveChannelsViewModel_Factory create(Provider<LiveRepository> repositoryProvider,
      Provider<FavoriteChannelStore> favoriteStoreProvider) {
    return new LiveChannelsViewModel_Factory(repositoryProvider, favoriteStoreProvider);
  }

  /**
   * The parameter order matches the constructor: repository first, then store.
   */
  public static LiveChannelsViewModel newInstance(LiveRepository repository,
      FavoriteChannelStore favoriteStore) {
    return new LiveChannelsViewModel(repository, favoriteStore);
  }
}
