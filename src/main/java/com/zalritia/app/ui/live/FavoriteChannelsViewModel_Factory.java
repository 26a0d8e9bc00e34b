/*
 * Supplies FavoriteChannelsViewModel objects from a live repository provider and a favorite
 * channel store provider. create wraps the providers, and get draws one value from each and hands
 * them to newInstance, which calls the constructor. It takes the same two dependency types as
 * LiveChannelsViewModel_Factory.
 */
package com.zalritia.app.ui.live;

import com.zalritia.app.data.local.FavoriteChannelStore;
import com.zalritia.app.domain.repository.LiveRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FavoriteChannelsViewModel_Factory implements Factory<FavoriteChannelsViewModel> {
  private final Provider<LiveRepository> repositoryProvider;

  private final Provider<FavoriteChannelStore> favoriteStoreProvider;

  public FavoriteChannelsViewModel_Factory(
      Provider<LiveRepository> repositoryProvider,
      Provider<FavoriteChannelStore> favoriteStoreProvider) {
    this.repositoryProvider = repositoryProvider;
    this.favoriteStoreProvider = favoriteStoreProvider;
  }

  @Override
  public FavoriteChannelsViewModel get() {
    // Each call reads both providers and builds a new view model, so no instance is cached here.
    return newInstance(repositoryProvider.get(), favoriteStoreProvider.get());
  }

  public static FavoriteChannelsViewModel_Factory create(
      Provider<LiveRepository> repositoryProvider,
      Provider<FavoriteChannelStore> favoriteStoreProvider) {
    return new FavoriteChannelsViewModel_Factory(repositoryProvider, favoriteStoreProvider);
  }

  public static FavoriteChannelsViewModel newInstance(LiveRepository repository,
      FavoriteChannelStore favoriteStore) {
    return new FavoriteChannelsViewModel(repository, favoriteStore);
  }
}
